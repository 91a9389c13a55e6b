/*
 * RxJava Observer of WebJsAPI values that logs each callback. onNext hands the value to
 * onLoadState, which subclasses can override instead of onNext. WebJsStateChecker overrides
 * onComplete and onError to drive its load-state rounds.
 */
package com.mibebex.data.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.mibebex.util.LogUtil;

public class WebJsLoadStateObserver implements Observer<WebJsAPI> {
    @Override
    public void onSubscribe(Disposable d) {
        LogUtil.error("====>WebJsLoadStateObserver onSubscribe ");
    }

    @Override
    public void onNext(WebJsAPI value) {
        onLoadState(value);
    }

    public void onLoadState(WebJsAPI value) {
        LogUtil.error("====>WebJsLoadStateObserver onNext ");
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.error("====>WebJsLoadStateObserver onError e " + e);
    }

    @Override
    public void onComplete() {
        LogUtil.error("====>WebJsLoadStateObserver onComplete ");
    }
}
