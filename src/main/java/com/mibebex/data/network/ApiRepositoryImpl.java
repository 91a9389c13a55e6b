package com.mibebex.data.network;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.mibebex.exception.ApiException;
import com.mibebex.exception.ResponseException;
import com.mibebex.data.api.ApiClient;
import com.mibebex.data.api.RequestParams;
import com.mibebex.data.cache.CacheManager;
import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.data.entity.AdvertisementEntity;
import com.mibebex.data.entity.BannerEntity;
import com.mibebex.data.entity.ChecKInEntity;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.ConstellationDataEntity;
import com.mibebex.data.entity.CrbtStateEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.FileUrlEntity;
import com.mibebex.data.entity.IPEntity;
import com.mibebex.data.entity.InformationEntity;
import com.mibebex.data.entity.LogoEntity;
import com.mibebex.data.entity.MsgEntity;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.PhoneRegularEntity;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.entity.TEntity;
import com.mibebex.data.entity.TagEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.data.entity.VcodeEntity;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetworkUtil;
import com.mibebex.util.SpUtil;
import com.mibebex.util.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Single shared repository. The request mappers are inner classes of BaseRequest, so each one is
 * created through this instance and reads its parser from `service`.
 */
public class ApiRepositoryImpl extends BaseRequest implements ApiService{

    /**
     * Parser shared by every mapper and by the unsubscribe and IP lookups; the mappers reach it as
     * repository.service.
     */
    ResponseParser service = new ResponseParser() ;
    private static volatile ApiRepositoryImpl instance = null ;
    /**
     * Double-checked lazy creation. The field is volatile, so the unlocked null check only sees a
     * fully constructed repository.
     */
    public static ApiRepositoryImpl getInstance(){
        if(null == instance){
            synchronized (ApiRepositoryImpl.class){
                if(null == instance) instance = new ApiRepositoryImpl() ;
            }
        }
        return instance ;
    }
    /**
     * Private so that getInstance stays the only way to obtain the repository.
     */
    private ApiRepositoryImpl() {
    }

    @Override
    public Observable<UserEntity> getUser(int type, String number, int tag) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().loginParams(type, number, tag)))
                .map(new UserRequest(this));
    }

    @Override
    public Observable<ResponseEntity> updateUser(int type, String number, int tag){
        return Observable.create(new RequestEmitter(RequestParams.getInstance().userBindingParams(type, number, tag)))
                .map(new UpdateUserRequest(this));
    }

    /**
     * 签到
     */
    @Override
    public Observable<ChecKInEntity> checkIn(String userId,String cityCode, String channel){
        return Observable.create(new RequestEmitter(RequestParams.getInstance().checkInParams(userId, cityCode, channel)))
                .map(new CheckInRequest(this));
    }

    /**
     * 获取LOGO
     */
    @Override
    public Observable<LogoEntity> getLogo() {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().logoParams()))
                .map(new LogoRequest(this));
    }

    /**
     * 获取资讯
     */
    @Override
    public Observable<DataEntity<InformationEntity>> getInformation(String cityId) {
        // The same params map goes to both the emitter and the mapper, so the mapper can build the
        // cache key from the exact request that was sent.
        Map<String, String> params = RequestParams.getInstance().informationParams(cityId);
        return Observable.create(new RequestEmitter(params))
                .map(new InformationRequest(this, params, true));
    }

    @Override
    public Observable<CrbtStateEntity> getCrbtState(String msisdn) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().userCrbtStateParams(msisdn)))
                .map(new CrbtStateRequest(this));
    }

    @Override
    public Observable<OrderStateEntity> getOrderState(String orderId) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().userOrderStateParams(orderId)))
                .map(new OrderStateRequest(this));
    }

    @Override
    public Observable<RingListDataEntity> getRingList(String cacheKey, int pageNo, int pageSize){
        // Only page 0 is marked as cached (isCached true); later pages are always passed false.
        Map<String, String> params = RequestParams.getInstance().ringListParams(cacheKey, pageNo, pageSize);
        return Observable.create(new RequestEmitter(params))
                .map(new RingListCachedRequest(this, params, pageNo == 0 ? true : false));
    }

    /**
     * 取得分区的铃音（get_ring_list by pid）
     */
    @Override
    public Observable<RingListDataEntity> getPartRings(String pid, int start, int records) {
        return getRingList(pid, start, records);
    }

    @Override
    public Observable<RingListDataEntity> getRingListPaged(String channel, String cityId, int pageNo, int pageSize, int order){
        return Observable.create(new RequestEmitter(RequestParams.getInstance().crbtListParams(channel, cityId, pageNo, pageSize, order)))
                .map(new RingListSource2Request(this));
    }

    @Override
    public Observable<DataEntity<PartEntity>> getParts(int categoryId, int subCategoryId, int pageNo, int pageSize, int order){
        Map<String, String> params = RequestParams.getInstance().partListParams(categoryId, subCategoryId, pageNo, pageSize, order);
        // As with ring lists, caching is requested only for the first page.
        return Observable.create(new RequestEmitter(params))
                .map(new PartRequest(this, params, pageNo == 0 ? true : false));
    }

    /**
     * 获取星座内容
     */
    @Override
    public Observable<ConstellationContentDataEntity> getConstellationContent(String constellationId, int pageNo){
        Map<String, String> params = RequestParams.getInstance().constellationRingListParams(constellationId, pageNo);
        return Observable.create(new RequestEmitter(params))
                .map(new ConstellationContentRequest(this, params, true));
    }

    /**
     * 获取星座列表
     */
    @Override
    public Observable<DataEntity<ConstellationDataEntity>> getConstellationData(){
        Map<String, String> params = RequestParams.getInstance().constellationListParams();
        return Observable.create(new RequestEmitter(params))
                .map(new ConstellationRequest(this, params, true));
    }

    /**
     * 获取铃声文件地址
     */
    @Override
    public Observable<DataEntity<FileUrlEntity>> getFileUrl(String ringId, int pairId){
        Map<String, String> params = RequestParams.getInstance().fileUrlListParams(ringId, pairId);
        // File URLs are requested with isCached false.
        return Observable.create(new RequestEmitter(params))
                .map(new FileUrlRequest(this, params, false));
    }

    /**
     * 获取每日推荐
     */
    @Override
    public Observable<DayRecommendDataEntity> getDayRecommend(){
        Map<String, String> params = RequestParams.getInstance().dailyRecommendParams();
        return Observable.create(new RequestEmitter(params))
                .map(new DayRecommendRequest(this, params, true));
    }

    @Override
    public Observable<DataEntity<TagEntity>> getTags(String type, int pageNo, int pageSize) {
        Map<String, String> params = RequestParams.getInstance().tagListParams(type, pageNo, pageSize);
        return Observable.create(new RequestEmitter(params))
                .map(new TagRequest(this, params, true));
    }

    @Override
    public Observable<RingListDataEntity> getRingListByType(String type, String code, int pageNo, int pageSize) {
        Map<String, String> params = RequestParams.getInstance().searchRingParams(type, code, pageNo, pageSize);
        return Observable.create(new RequestEmitter(params))
                .map(new RingListRequest(this, params, false));
    }

    /**
     * 获取推荐
     */
    @Override
    public Observable<DataEntity<RecommendEntity>> getRecommendations(int code) {
        Map<String, String> params = RequestParams.getInstance().recommendByPositionParams(code);
        return Observable.create(new RequestEmitter(params))
                .map(new RecommendRequest(this, params, false));
    }

    /**
     * 获取活动列表
     */
    @Override
    public Observable<DataEntity<ActivityEntity>> getActivities(int mobileOs, int pageNo, int pageSize) {
        Map<String, String> params = RequestParams.getInstance().activityListParams(mobileOs, pageNo, pageSize);
        // Only the first page of activities is marked cacheable.
        return Observable.create(new RequestEmitter(params))
                .map(new ActivitiesRequest(this, params, pageNo == 0 ? true : false));
    }

    @Override
    public Observable<VcodeEntity> getVcode(String number, int type) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().sendVcodeParams(number, type)))
                .map(new VcodeRequest(this));
    }

    @Override
    public Observable<ResultEntity> getResultByPair(String cityId, String number, int type, int cmcc) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().openCrbtParams(cityId, number, type, cmcc)))
                .map(new ResultByPairRequest(this));
    }

    @Override
    public Observable<ResponseEntity> requestWithPair(String userId, String code) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().feedbackParams(userId, code)))
                .map(new PairRequest(this));
    }

    @Override
    public Observable<ResultEntity> placeOrder(String userId, String code, String number, int type, int cmcc, String channel, int payment, int cycle, int provider, int ringType, int bizType) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().setUserCrbtParams(userId, code, number, type, cmcc, channel, payment, cycle, provider, ringType, bizType)))
                .map(new PlaceOrderRequest(this));
    }

    @Override
    public Observable<ResponseEntity> requestWithTriple(String userId, String ringId, String number, int type) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().delCrbtSettingParams(userId, ringId, number, type)))
                .map(new TripleRequest(this));
    }

    @Override
    public Observable<OrderStateEntity>  getOrderStateByCode(String code, int type, String channel) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().unsubscribeParams(code, type, channel)))
                .map(new OrderStateByCodeRequest(this));
    }

    @Override
    public Observable<ResponseEntity> unsubscribe(final String number, final String code) {

        // Looks up an IP address first, then sends it with the number and code to the unsubscribe
        // URL.
        return getIp().flatMap(new Function<IPEntity, ObservableSource<? extends ResponseEntity>>() {
            @Override
            public ObservableSource<? extends ResponseEntity> apply(IPEntity ipEntity) throws Exception {
                return openMob(ipEntity);
            }

            public  ObservableSource<ResponseEntity> openMob(IPEntity ipEntity) throws Exception{
                // A missing "pro" value becomes an empty string so URLEncoder.encode does not
                // receive null.
                String cpId = SpUtil.getString("pro");
                cpId = cpId == null ? "" : cpId;
                String pro = URLEncoder.encode(cpId, "UTF-8");
                String ip = ipEntity.getIp();
                // The IP is encoded the same way. A null IP is sent as an empty parameter.
                ip = URLEncoder.encode(ip == null ? "" : ip, "UTF-8");
                String url = "http://crm.service.example:8089/crack/crack.htm?ip=" + ip + "&phone=" + StringUtil.encodePhone(number) + "&spinfocode=YOUR_SP_INFO_CODE&type=" + code + "&pro=" + pro;
                LogUtil.error("openmob url=" + url);
                // Blocking GET on whatever thread runs this step.
                final String response = new ApiClient().getByUrl(url);
                ResponseEntity entity3 = service.parseRawResponse(response);
                // A negative code from the raw parse ends the chain with ApiException before
                // anything is emitted.
                if(entity3.getCode() < 0){
                    throw new ApiException(entity3.getCode(), entity3.getMsg());
                }
                return Observable.create(new ObservableOnSubscribe<ResponseEntity>() {
                    @Override
                    public void subscribe(ObservableEmitter<ResponseEntity> emitter) throws Exception {
                        // Nothing is emitted once the subscriber has disposed.
                        if(emitter.isDisposed()){
                            return ;
                        }
                        if(TextUtils.isEmpty(response)){
                            emitter.onError(new ResponseException());
                            return ;
                        }

                        ResponseEntity<IPEntity> entity2 = service.parseIp(response);
                        // The second parse of the same response needs a code above zero. Zero or
                        // less is thrown as ApiException.
                        if(entity2.getCode() <= 0){
                            throw new ApiException(entity2.getCode(), entity2.getMsg());
                        }
                        emitter.onNext(entity2);
                        emitter.onComplete();
                    }
                });


            }
        });

    }

    @Override
    public Observable<IPEntity> getIp() {

        return Observable.create(new ObservableOnSubscribe<IPEntity>() {
            @Override
            public void subscribe(ObservableEmitter<IPEntity> emitter) throws Exception {
                // The IP service is fetched before the dispose check, so the network call always
                // runs even if the subscriber has left.
                final String response = new ApiClient().getByUrl("http://ip.chinaz.com/getip.aspx");
                if(emitter.isDisposed()){
                    return ;
                }
                if(TextUtils.isEmpty(response)){
                    emitter.onError(new ResponseException());
                    return ;
                }

                ResponseEntity<IPEntity> entity = service.parseIp(response);
                // Only code 0 counts as success here. Any other code is thrown as ApiException.
                if(entity.getCode() != 0){
                    throw new ApiException(entity.getCode(), entity.getMsg());
                }
                emitter.onNext(entity.getData());
                emitter.onComplete();
            }
        })
        .onErrorResumeNext(Observable.create(new ObservableOnSubscribe<IPEntity>() {
            @Override
            public void subscribe(ObservableEmitter<IPEntity> emitter) throws Exception {
                // Fallback source for the local IP address, used when the remote lookup does not
                // give one.
                IPEntity t = new IPEntity();
                String ip = NetworkUtil.getIpAddress();
                // 本机地址为空、内网或回环地址时使用默认地址
                ip = (TextUtils.isEmpty(ip) || ip.startsWith("192.168") || ip.startsWith("127.0")) ? "203.0.113.46" : ip ;
                t.setIp(ip);
                emitter.onNext(t);
                emitter.onComplete();
            }
        }));

    }

    @Override
    public Observable<DataEntity<PhoneRegularEntity>> getPhoneRegular() {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().phoneRegularParams()))
                .map(new PhoneRegularRequest(this));
    }

    @Override
    public Observable<ResponseEntity> fetchById(int code, String number) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().openOrderReportParams(number, code)))
                .map(new FetchByIdRequest(this));
    }

    @Override
    public Observable<DataEntity<TEntity>> getTData(String code, int cmcc) {
        Map<String, String> params = RequestParams.getInstance().userLikeListParams(code, cmcc);
        return Observable.create(new RequestEmitter(params)).map(new TRequest(this));
    }

    @Override
    public Observable<ResponseEntity> requestWithPairAndCode(String number, String code, int cmcc) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().partLikeParams(number, code, cmcc)))
                .map(new PairAndCodeRequest(this));
    }

    @Override
    public Observable<DataEntity<MsgEntity>> getMessages(String version, String code, String name, String type) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().messageParams(version, code, name, type)))
                .map(new MessagesRequest(this));
    }

    @Override
    public Observable<DataEntity<BannerEntity>> getBanners() {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().recommendParams()))
                .map(new BannersRequest(this));
    }

    @Override
    public Observable<AdvertisementEntity> getAdvertisement() {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().logoInfoParams()))
                .map(new AdvertisementRequest(this));
    }



    @Override
    public Observable<ResponseEntity> cancelOrder(String version, String code, int type) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().ringLikeParams(version, code, type)))
                .map(new ResponseRequest(this));
    }

    @Override
    public Observable<DataEntity<RingEntity>> getRing(String code, int type) {
        Map<String, String> params = RequestParams.getInstance().userLikeListParams(code, type);
        return Observable.create(new RequestEmitter(params)).map(new RingRequest(this));
    }

    @Override
    public Observable<ResponseEntity> bindPhone(String code, String name) {
        return Observable.create(new RequestEmitter(RequestParams.getInstance().checkVcodeParams(code, name)))
                .map(new ResponseRawRequest(this));
    }

    @Override
    protected RawResponse fetchResponse(Map<String, String> params) {
        RawResponse response = new RawResponse();
        response.fromCache = false;
        if(NetworkUtil.isNetworkAvailable()){
            try {
                // The request gets its own copy of the params, so the caller's map stays as it was
                // for buildCacheKey below.
                Map<String, String> copyOfParams = new HashMap<String, String>();
                copyOfParams.putAll(params);
                response.body = new ApiClient().getByParams(copyOfParams);
            } catch (Exception e) {
                // A network exception is only printed. The empty body then triggers the cache
                // fallback.
                e.printStackTrace();
            }
        }
        // 请求结果为空时从缓存读取
        if(TextUtils.isEmpty(response.body)){
            String key = buildCacheKey(params);
            LogUtil.error("==from cache===response="+response.body+" key="+key);
            response.body = CacheManager.getInstance().get(key);
            // fromCache is set even if the cache has no entry for the key, so body may still be
            // empty here.
            response.fromCache = true ;
        }
        return response;
    }

}
