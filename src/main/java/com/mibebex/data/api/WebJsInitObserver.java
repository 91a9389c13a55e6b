/*
 * RxJava Observer of Integer values that only logs each callback, tagged with the name given at
 * construction. WebJsStateChecker subclasses it anonymously, overriding onComplete and onError and
 * calling super so the log lines are kept.
 */
package com.mibebex.data.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.mibebex.util.LogUtil;

public class WebJsInitObserver implements Observer<Integer> {

    String name;

    public WebJsInitObserver(String name) {
        this.name = name;
    }

    @Override
    public void onSubscribe(Disposable d) {
        LogUtil.error("====>WebJsInitObserver onSubscribe name=" + name);
    }

    @Override
    public void onNext(Integer value) {
        LogUtil.error("====>WebJsInitObserver onNext value=" + value + "name=" + name);
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.error("====>WebJsInitObserver onError e " + e);
    }

    @Override
    public void onComplete() {
        LogUtil.error("====>WebJsInitObserver onComplete name=" + name);
    }
}
