package com.mibebex.data.api;

import b.a.ad;
import b.a.c.c_2;

import com.mibebex.util.LogUtil;

public class WebJsLoadStateObserver implements ad<WebJsAPI> {
    @Override
    public void onSubscribe(c_2 d) {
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
