/*
 * Shows a ranked part list inside a pull-to-refresh frame, with loading done by a
 * PartListPresenter that reports back through the PartListView callbacks. The first result sets
 * the list, refresh and load-more results update it, and failures leave it unchanged.
 */
package com.mibebex.ui.fragment;

import android.view.View;

import com.mibebex.view.PartListView;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.presenter.ListPresenter;
import com.mibebex.presenter.PartListPresenter;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.ui.view.listview.RankListView;
import com.mibebex.ui.widget.PageContainer;

import com.mibebex.ui.widget.MPtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class RankFragment extends BaseLoadDataFragment implements PartListView, LoadMoreHolder.LoadMoreListener {

    private RankListView rankListView;
    private ListPresenter presenter;

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        presenter.refresh(frame);
    }

    @Override
    protected void onRetry() {
        // Switches the page to its loading state before asking the presenter to load again.
        onPageChanged(PageContainer.PageState.LOADING);
        presenter.load();
    }

    /**
     * The presenter is created here, so onRefresh and both onRetry methods must not run before
     * loadData.
     */
    @Override
    protected void loadData() {
        presenter = new PartListPresenter(this, getActivity());
        presenter.start();
    }

    @Override
    protected View createView() {
        MPtrClassicFrameLayout frame = new MPtrClassicFrameLayout(getActivity());
        setupDefaultRefresh(frame);
        // The list reports footer retries back through onRetry(LoadMoreHolder).
        rankListView = new RankListView(getActivity());
        rankListView.setOnLoadMoreDataListener(this);
        frame.setContentView(rankListView);
        return frame;
    }

    /**
     * A footer retry is ignored while the presenter is already loading, so load-more requests do
     * not overlap.
     */
    @Override
    public void onRetry(LoadMoreHolder holder) {
        if (!presenter.isLoading()){
            presenter.loadMore(holder);
        }
    }

    @Override
    public void onSuccess(List<PartEntity> data) {
        rankListView.setData(data);
    }

    /**
     * Refresh and load-more both hand their list to updateData.
     */
    @Override
    public void onRefresh(List<PartEntity> data) {
        rankListView.updateData(data);
    }

    @Override
    public void onLoadMore(List<PartEntity> data) {
        rankListView.updateData(data);
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onRefreshFailure(String message) {
    }

    @Override
    public void onLoadMoreFailure(String message) {
    }

}
