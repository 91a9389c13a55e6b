/*
 * Provides the pieces a request class chains into an Observable. A subclass supplies
 * fetchResponse, and RequestEmitter runs it once per subscription and emits the raw body. One of
 * three mapper types then parses that body, rejects any result code other than 1, and can store a
 * fresh body in CacheManager under a key built from the request parameters. The mappers differ in
 * what they return: the whole ResponseEntity, only its data, or the data marked with whether it
 * came from cache.
 */
package com.mibebex.data.network;

import android.text.TextUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import com.mibebex.data.cache.CacheManager;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.exception.ApiException;
import com.mibebex.exception.ResponseException;
import com.mibebex.util.LogUtil;

import java.util.Map;
import java.util.Set;

public abstract  class BaseRequest {

    /**
     * Called synchronously inside subscribe, so it runs on the subscribing thread.
     */
    protected abstract RawResponse fetchResponse(Map<String, String> params);
    class RequestEmitter implements ObservableOnSubscribe<RawResponse> {
        private Map<String, String> params;
        public RequestEmitter(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public void subscribe(ObservableEmitter<RawResponse> e) throws Exception {
            LogUtil.error("service="+params.get("service"));
            LogUtil.error("ObservableEmitter="+e);
            // A subscriber that has already disposed gets nothing, and fetchResponse is not
            // called.
            if(!e.isDisposed()){
                RawResponse rawResponse = fetchResponse(params);
                LogUtil.error("response="+rawResponse.body);
                // TextUtils.isEmpty covers both null and empty bodies, which end the stream with
                // ResponseException instead of reaching the mappers.
                if(TextUtils.isEmpty(rawResponse.body)){
                    e.onError(new ResponseException());
                }else {
                    e.onNext(rawResponse);
                    e.onComplete();
                }
            }
        }
    }

    abstract class ResponseMapper implements Function<RawResponse,ResponseEntity>{
        private Map<String, String> params;
        private boolean useCache;

        public ResponseMapper(Map<String, String> params, boolean useCache) {
            this.params = params;
            this.useCache = useCache;
        }

        public ResponseMapper() {
        }

        @Override
        public ResponseEntity apply(RawResponse rawResponse) throws Exception {
            ResponseEntity responseEntity = fetchEntity(rawResponse.body);
            int code = responseEntity.getCode();
            // Any code other than 1 is thrown as ApiException, which RxJava delivers to onError;
            // the check comes before caching, so failed responses are not stored.
            if (code != 1) {
                throw new ApiException(code, responseEntity.getMsg());
            }
            // Skipping bodies that came from cache keeps a cached reply from being written back;
            // the no-argument constructor leaves useCache false, so those mappers never cache.
            if (useCache && params != null && params.size() > 0 && !rawResponse.fromCache) {
                // 保存对应请求的onSuccess
                String cacheKey = buildCacheKey(params);
                LogUtil.error("==save cache===response=" + rawResponse.body);
                CacheManager.getInstance().put(cacheKey, rawResponse.body);
            }
            return responseEntity;
        }
        protected abstract ResponseEntity fetchEntity(String body);
    }

    abstract class ResponseDataMapper<T>  implements Function<RawResponse, T>  {

        private Map<String, String> params;
        private boolean useCache;

        public ResponseDataMapper(Map<String, String> params, boolean useCache) {
            this.params = params;
            this.useCache = useCache;
        }

        public ResponseDataMapper() {
        }

        @Override
        public T apply(RawResponse rawResponse) throws Exception {
            ResponseEntity<T> responseEntity = fetchEntity(rawResponse.body);
            int code = responseEntity.getCode();
            if (code != 1) {
                throw new ApiException(code, responseEntity.getMsg());
            }
            if (useCache && params != null && params.size() > 0 && !rawResponse.fromCache) {
                // 保存对应请求的onSuccess
                String cacheKey = buildCacheKey(params);
                LogUtil.error("==save cache===response=" + rawResponse.body);
                CacheManager.getInstance().put(cacheKey, rawResponse.body);
            }
            // Unlike ResponseMapper, only the payload is returned, so callers do not see the code
            // or message.
            return responseEntity.getData();
        }

        protected abstract ResponseEntity<T> fetchEntity(String body);
    }

    abstract class DataEntityMapper<T extends DataEntity<?>>  implements Function<RawResponse, T>  {

        private Map<String, String> params;
        private boolean useCache;

        public DataEntityMapper(Map<String, String> params, boolean useCache) {
            this.params = params;
            this.useCache = useCache;
        }

        public DataEntityMapper() {
        }

        @Override
        public T apply(RawResponse rawResponse) throws Exception {
            ResponseEntity<T> responseEntity = fetchEntity(rawResponse.body);
            int code = responseEntity.getCode();
            if (code != 1) {
                throw new ApiException(code, responseEntity.getMsg());
            }
            if (useCache && params != null && params.size() > 0 && !rawResponse.fromCache) {
                // 保存对应请求的onSuccess
                String cacheKey = buildCacheKey(params);
                LogUtil.error("==save cache===response=" + rawResponse.body);
                CacheManager.getInstance().put(cacheKey, rawResponse.body);
            }
            T t = responseEntity.getData();
            // Copies the cache flag onto the payload so callers can tell data read from cache from
            // a freshly fetched reply.
            t.setFromCache(rawResponse.fromCache);
            return t;
        }

        protected abstract ResponseEntity<T> fetchEntity(String body);
    }

    /**
     * Joins entries as key=value& in the map's iteration order and ends with @; entries a=1 and
     * b=2 give a=1&b=2&@. Maps with equal entries give equal keys only if they iterate in the same
     * order.
     */
    protected String buildCacheKey(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            builder.append(key)
                    .append("=")
                    .append(params.get(key))
                    .append("&");
        }
        builder.append("@");
        return builder.toString();
    }



    /**
     * Carries the body from RequestEmitter to the mappers; fromCache stops the mappers from saving
     * it again.
     */
    class RawResponse {
        String body;
        boolean fromCache;
    }

}
