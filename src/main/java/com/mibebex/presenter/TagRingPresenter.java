package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.TEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.remote.BaseRequest;
import com.mibebex.remote.TEntityRequest;
import com.mibebex.ringset.SessionManager;
import com.mibebex.view.DualDataView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The user's liked subjects (get_userlikelist with type 0, by the session's mobile). The service has
 * no paging: the whole list comes in one answer.
 */
public class TagRingPresenter extends ListPresenter<DataEntity<TEntity>> {
    private int type;

    public TagRingPresenter(DualDataView view, Context context, int type) {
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
        request.request(new ResultSubscriber(loadMoreHolder, refreshLayout), TEntityRequest.TEntityParams.of(mobile, type));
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
        return new TEntityRequest();
    }
}
