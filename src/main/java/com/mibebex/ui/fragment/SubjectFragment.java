/*
 * Lists PartEntity items in a SubjectListView placed inside a pull-to-refresh frame that
 * createView builds in code. loadData creates and starts a PartListPresenter2. Its first result
 * replaces the rows in onSuccess; refresh and load-more hand over the presenter's whole list. A
 * pull calls refresh, a page retry reloads, and the list footer's retry asks for the next page.
 */
package com.mibebex.ui.fragment;

import android.view.View;

import com.mibebex.view.DualDataView;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.presenter.ListPresenter;
import com.mibebex.presenter.PartListPresenter2;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.ui.view.listview.SubjectListView;
import com.mibebex.ui.widget.PageContainer;

import com.mibebex.ui.widget.MPtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 说明：发现fragment
 */
public class SubjectFragment extends BaseLoadDataFragment implements DualDataView<List<PartEntity>>, LoadMoreHolder.OnRetryListener {
    private SubjectListView subjectListView;
    /**
     * Typed as ListPresenter, so only the ListPresenter methods (start, load, refresh, loadMore)
     * are used on it.
     */
    private ListPresenter subjectPresenter;

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        // The frame that is refreshing is handed to the presenter.
        subjectPresenter.refresh(frame);
    }

    @Override
    protected void onRetry() {
        // Shows the loading state before the reload starts.
        onPageChanged(PageContainer.PageState.LOADING);
        subjectPresenter.load();
    }

    @Override
    protected void loadData() {
        subjectPresenter = new PartListPresenter2(this, getActivity());
        subjectPresenter.start();
    }

    @Override
    protected View createView() {
        MPtrClassicFrameLayout v = new MPtrClassicFrameLayout(getActivity());
        setupDefaultRefresh(v);
        subjectListView = new SubjectListView(getContext());
        subjectListView.setOnLoadMoreDataListener(this);
        // A divider height of 0 removes the gap between rows.
        subjectListView.setDividerHeight(0);
        v.setContentView(subjectListView);
        return v;
    }

    @Override
    public void onRetry(LoadMoreHolder holder) {
        // The footer holder goes to the presenter with the request for the next page.
        subjectPresenter.loadMore(holder);
    }

    @Override
    public void onSuccess(List<PartEntity> data) {
        subjectListView.setData(data);
    }

    @Override
    public void onRefresh(List<PartEntity> data) {
        subjectListView.updateData(data);
    }

    @Override
    public void onLoadMore(List<PartEntity> data) {
        subjectListView.updateData(data);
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
