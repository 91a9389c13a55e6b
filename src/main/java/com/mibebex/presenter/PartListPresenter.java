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
 * 排行榜: the rank parts, 20 a page. They are of PartListRequest.TYPE_NEW, the type that comes with
 * the first three rings of each part, which the rank rows show.
 */
public class PartListPresenter extends ListPresenter<DataEntity<PartEntity>> {

    public PartListPresenter(DualDataView view, Context context) {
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
                PartListRequest.PartListParams.of(partType(), 0, offset, 20, 1));
    }

    protected int partType() {
        return PartListRequest.TYPE_NEW;
    }

    @Override
    protected BaseRequest createRequest() {
        return new PartListRequest();
    }
}
