/*
 * Loads the banner list through ListPresenter's shared paging and display code, using a
 * BannerRequest.
 */
package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.view.DualDataView;
import com.mibebex.data.entity.BannerEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.remote.BannerRequest;
import com.mibebex.remote.BaseRequest;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class BannerPresenter extends ListPresenter<DataEntity<BannerEntity>> {

    public BannerPresenter(DualDataView view, Context context) {
        super(view, context);
    }

    @Override
    protected void beginLoad(LoadMoreHolder loadMoreHolder, PtrFrameLayout refreshLayout) {
        // The guard is repeated here so a running load returns before a subscriber is built; the
        // base beginLoad then sets loading, and the params carry no offset.
        if (loading) {
            return;
        }
        super.beginLoad(loadMoreHolder, refreshLayout);
        ListPresenter.ResultSubscriber subscriber = new ResultSubscriber(loadMoreHolder, refreshLayout);
        request.request(subscriber, BannerRequest.BannerParams.create());
    }

    @Override
    protected BaseRequest createRequest() {
        return new BannerRequest();
    }
}
