package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.remote.BaseRequest;
import com.mibebex.remote.PartListRequest;
import com.mibebex.view.DualDataView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 专题: the subject parts (PartListRequest.TYPE_HOT), 20 a page.
 */
public class PartListPresenter2 extends ListPresenter<DataEntity<PartEntity>> {

    public PartListPresenter2(DualDataView view, Context context) {
        super(view, context);
    }

    @Override
    protected void beginLoad(LoadMoreHolder loadMoreHolder, PtrFrameLayout refreshLayout) {
        if (loading) {
            return;
        }
        super.beginLoad(loadMoreHolder, refreshLayout);
        // getParts(type, pid (unused), start, records, pictype), by position.
        request.request(new ResultSubscriber(loadMoreHolder, refreshLayout),
                PartListRequest.PartListParams.of(PartListRequest.TYPE_HOT, 0, offset, 20, 1));
    }

    @Override
    protected BaseRequest createRequest() {
        return new PartListRequest();
    }
}
