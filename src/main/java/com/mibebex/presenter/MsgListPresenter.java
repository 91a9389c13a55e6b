/*
 * Loads the message list for a DualDataView through the generic ListPresenter flow. createRequest
 * supplies a MessageListRequest, and beginLoad sends one request whose results and errors go to a
 * ResultSubscriber bound to the given load-more holder and pull-to-refresh layout.
 */
package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.view.DualDataView;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.MsgEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.remote.BaseRequest;
import com.mibebex.remote.MessageListRequest;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 消息列表
 */
public class MsgListPresenter extends ListPresenter<DataEntity<MsgEntity>> {

    public MsgListPresenter(DualDataView view, Context context) {
        super(view, context);
    }

    /**
     * Nothing is asked for while a load runs; super.beginLoad then marks the load as running.
     */
    @Override
    protected void beginLoad(LoadMoreHolder holder, PtrFrameLayout refreshLayout) {
        if (loading) {
            return;
        }
        super.beginLoad(holder, refreshLayout);
        // The current time in milliseconds is sent as a string timestamp, alongside the two fixed
        // "0" values and a null last argument.
        String timeStamp = String.valueOf(System.currentTimeMillis());//时间戳
        request.request(new ResultSubscriber(holder, refreshLayout), MessageListRequest.MessageListParams.of("0", "0", timeStamp
                , null));
    }

    @Override
    protected BaseRequest createRequest() {
        return new MessageListRequest();
    }
}
