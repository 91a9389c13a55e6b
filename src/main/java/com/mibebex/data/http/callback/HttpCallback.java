package com.mibebex.data.http.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The callback of a request sent with HttpClient's execute(callback) or enqueue(callback).
 * parseNetworkResponse runs on OkHttp's thread; every other method is called on the main thread,
 * in this order: onBefore, inProgress (while a request body is uploaded, or a FileCallback
 * downloads), then onResponse or onError, then onAfter. id is the request's id, 0 for every
 * request this app makes.
 */
public abstract class HttpCallback {

    public void onBefore(Request request, int id) {
    }

    /**
     * progress is the part done, from 0 to 1, of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Turns a successful (2xx) response into the result handed to onResponse; by default the body
     * as a string.
     */
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    /**
     * A failed connection, a non-2xx answer, or an exception thrown by parseNetworkResponse.
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * Receives whatever parseNetworkResponse returned; by default passes the string body to
     * onResponse(String, int).
     */
    public void onResponse(Object response, int id) {
        onResponse((String) response, id);
    }

    public void onResponse(String response, int id) {
    }

    public void onAfter(int id) {
    }
}
