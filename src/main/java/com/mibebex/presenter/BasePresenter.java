/*
 * Base for presenters that run one request at a time: start and load go through loadIfIdle, which
 * calls loadData only when nothing is loading and a request exists. Subclasses override loadData
 * to send the request with a LoadSubscriber. Its completion or error clears loading so the next
 * call can proceed, and stop disposes the request.
 */
package com.mibebex.presenter;

import android.content.Context;

import io.reactivex.observers.DisposableObserver;

import com.mibebex.remote.BaseRequest;
import com.mibebex.util.LogUtil;

public class BasePresenter implements PresenterLifecycle {
    protected Context context;
    protected boolean loading;
    protected BaseRequest request;

    public BasePresenter(Context context) {
        this(context, null);
    }

    public BasePresenter(Context context, BaseRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void start() {
        load();
    }

    public void load() {
        loadIfIdle();
    }

    protected void loadIfIdle() {
        if (!loading && request != null) {
            loading = true;
            loadData();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    protected void loadData() {

    }

    @Override
    public void stop() {
        request.dispose();
    }

    abstract class LoadSubscriber<T> extends DisposableObserver<T> {

        @Override
        public void onError(Throwable e) {
            LogUtil.error("==onError==" + e);
            loading = false;
        }

        @Override
        public void onComplete() {
            loading = false;
        }
    }
}
