package com.mibebex.data.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mibebex.data.http.callback.HttpCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * The app's HTTP client, one OkHttpClient behind a small request builder:
 * <pre>
 * HttpClient.get().url(url).addParam("k", "v").build().enqueue(callback);   // GET, params in the query
 * HttpClient.post().url(url).addParam("info", line).build().execute();      // form POST, sync
 * HttpClient.postForm().url(url).addFile("file", name, file).build().execute(callback); // multipart
 * </pre>
 * post(), postForm() and builder() all build a POST: a form body, or a multipart body once a file
 * is added. execute() sends at once on the calling thread and returns the Response;
 * execute(callback) and enqueue(callback) both send on OkHttp's threads and call the callback on
 * the main thread.
 * <p>
 * When the system property {@code ringset.server} names a base URL (for example
 * {@code -Dringset.server=http://127.0.0.1:8808}), every request goes to that scheme, host and
 * port instead, with its path and query kept; unset, requests go where their URLs say.
 */
public class HttpClient {

    private static final String SERVER_PROPERTY = "ringset.server";
    /** No caller gives a request an id, so every callback gets 0. */
    private static final int REQUEST_ID = 0;

    private static volatile HttpClient instance;

    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new ServerInterceptor())
                .build();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static RequestBuilder postForm() {
        return new RequestBuilder(true);
    }

    public static RequestBuilder builder() {
        return new RequestBuilder(true);
    }

    /**
     * A GET of url.
     */
    public RequestBuilder url(String url) {
        return get().url(url);
    }

    /**
     * Sends the request to the server of the ringset.server property, when it is set.
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty(SERVER_PROPERTY);
            if (!TextUtils.isEmpty(server)) {
                HttpUrl base = HttpUrl.get(server);
                HttpUrl url = request.url().newBuilder()
                        .scheme(base.scheme())
                        .host(base.host())
                        .port(base.port())
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }

    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        private final List<FileInput> files = new ArrayList<FileInput>();

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestBuilder addParams(String key, String value) {
            return addParam(key, value);
        }

        public RequestBuilder addParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        /**
         * Replaces the params added so far.
         */
        public RequestBuilder params(Map<String, String> params) {
            this.params.clear();
            return addParams(params);
        }

        public RequestBuilder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * A multipart file part: form field name, the file name sent, and the file.
         */
        public RequestBuilder addFile(String name, String filename, File file) {
            files.add(new FileInput(name, filename, file));
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }

        /**
         * The OkHttp request; a callback, when given, hears the upload progress of the body.
         */
        Request createRequest(HttpCallback callback) {
            Request.Builder builder = new Request.Builder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            if (!post) {
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
                return builder.url(urlBuilder.build()).get().build();
            }
            RequestBody body;
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> param : params.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
                for (FileInput input : files) {
                    multipart.addFormDataPart(input.name, input.filename,
                            RequestBody.create(guessMediaType(input.filename), input.file));
                }
                body = multipart.build();
            }
            if (callback != null) {
                body = new ProgressRequestBody(body, callback);
            }
            return builder.url(url).post(body).build();
        }

        private static MediaType guessMediaType(String filename) {
            String type = URLConnection.getFileNameMap().getContentTypeFor(filename);
            return MediaType.parse(type == null ? "application/octet-stream" : type);
        }
    }

    private static class FileInput {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }

    public static class RequestCall {
        private final RequestBuilder builder;

        RequestCall(RequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * Sends the request on the calling thread; the caller closes the response.
         */
        public Response execute() throws IOException {
            return getInstance().okHttpClient.newCall(builder.createRequest(null)).execute();
        }

        /**
         * Same as enqueue: sent in the background, the callback is called on the main thread.
         */
        public void execute(HttpCallback callback) {
            enqueue(callback);
        }

        public void enqueue(final HttpCallback callback) {
            final Handler mainHandler = getInstance().mainHandler;
            final Request request = builder.createRequest(callback);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request, REQUEST_ID);
                }
            });
            getInstance().okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            deliverError(call, new IOException("request failed, response code: " + response.code()));
                            return;
                        }
                        final Object result = callback.parseNetworkResponse(response, REQUEST_ID);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, REQUEST_ID);
                                callback.onAfter(REQUEST_ID);
                            }
                        });
                    } catch (Exception e) {
                        deliverError(call, e);
                    } finally {
                        response.close();
                    }
                }

                private void deliverError(final Call call, final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, REQUEST_ID);
                            callback.onAfter(REQUEST_ID);
                        }
                    });
                }
            });
        }
    }

    /**
     * Reports how much of the wrapped body has been written, through callback.inProgress on the
     * main thread.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final HttpCallback callback;

        ProgressRequestBody(RequestBody delegate, HttpCallback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final float progress = total > 0 ? written * 1.0f / total : 0f;
                    getInstance().mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.inProgress(progress, total, REQUEST_ID);
                        }
                    });
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
