package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.remote.BaseRequest;
import com.mibebex.remote.RingRequest;
import com.mibebex.ringset.SessionManager;
import com.mibebex.view.DualDataView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The user's liked rings (get_userlikelist with type 1, by the session's mobile). The service has
 * no paging: the whole list comes in one answer.
 */
public class CategoryRingPresenter extends ListPresenter<DataEntity<RingEntity>> {
    private int type;

    public CategoryRingPresenter(DualDataView view, Context context, int type) {
        super(view, context);
        this.type = type;
    }

    @Override
    protected void beginLoad(LoadMoreHolder loadMoreHolder, PtrFrameLayout refreshLayout) {
        if (loading) {
            return;
        }
        super.beginLoad(loadMoreHolder, refreshLayout);
        String mobile = SessionManager.getInstance().getUserEntity(true).getMobile();
        request.request(new ResultSubscriber(loadMoreHolder, refreshLayout), RingRequest.RingParams.of(mobile, type));
    }

    /**
     * The list came whole, so there is never a next page.
     */
    @Override
    public void loadMore(LoadMoreHolder loadMoreHolder) {
        loadMoreHolder.setData(LoadMoreHolder.STATE_COMPLETE);
    }

    @Override
    protected BaseRequest createRequest() {
        return new RingRequest();
    }
}
