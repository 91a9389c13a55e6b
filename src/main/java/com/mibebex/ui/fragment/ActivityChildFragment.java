/*
 * Shows one filtered list of activities inside a pull-to-refresh frame, taking its filter value
 * from the fragment arguments. onPrepare runs before the page container that calls createView is
 * built, and loadData runs once the page is visible. loadData creates the presenter, which answers
 * through onSuccess, onLoadMore and the failure hooks. A pull starts a refresh only while the list
 * is scrolled to its top, and a retry from the list footer goes to the presenter's loadMore.
 */
package com.mibebex.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mibebex.R;
import com.mibebex.view.ActivityView;
import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.presenter.ActivityPresenter;
import com.mibebex.ui.view.listview.ActivityListView;

import com.mibebex.ui.widget.MPtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ActivityChildFragment extends BaseLoadDataFragment
        implements ActivityView, LoadMoreHolder.LoadMoreListener {
    /**
     * Filter value read from the "type" argument; it stays 0 until onPrepare runs, and both the
     * list and the presenter receive it.
     */
    private int type = 0;
    private ActivityPresenter presenter;
    private ActivityListView listView;

    /**
     * Unchecked cast: the object must be a list of ActivityEntity, and it then replaces the list
     * contents.
     */
    public void onDataLoaded(Object data) {
        showActivities((List<ActivityEntity>) data);
    }

    @Override
    protected boolean canRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return isListAtTop(listView);
    }


    @Override
    protected void loadData() {
        // A new presenter is built on each first load, so both onRetry methods and onRefresh
        // assume loadData has already run.
        presenter = new ActivityPresenter(getActivity(), this, type);
        presenter.start();
    }

    @Override
    protected void onRetry() {
        // A retry from the page container's error state reloads through the presenter that
        // loadData created.
        presenter.load();
    }

    @Override
    protected void onPrepare() {
        Bundle bundle = getArguments();
        // Runs in onCreateView before the page container exists, so type is set before createView
        // passes it to the list.
        type = bundle.getInt("type");
    }


    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        presenter.refresh(frame);
    }

    @Override
    protected View createView() {
        MPtrClassicFrameLayout refresh = new MPtrClassicFrameLayout(getActivity());
        View contentView = View.inflate(getActivity(), R.layout.frag_activity_view, null);
        listView = findView(contentView, R.id.lv_activity);
        listView.setType(type);
        // This fragment receives retry requests from the list's load-more footer.
        listView.setOnLoadMoreDataListener(this);
        setupDefaultRefresh(refresh);
        refresh.setContentView(contentView);
        return refresh;
    }


    public void showActivities(List<ActivityEntity> list) {
        listView.setData(list);
    }

    @Override
    public void onFailure(String errMsg) {
    }

    @Override
    public void onRetry(LoadMoreHolder holder) {
        // Footer retry: the footer holder is passed to the presenter's loadMore.
        presenter.loadMore(holder);
    }

    @Override
    public void onSuccess(List<ActivityEntity> activityEntities) {
        // A first or refreshed page replaces the list data through setData, while onLoadMore
        // passes its items to updateData instead.
        listView.setData(activityEntities);
    }

    @Override
    public void onRefreshFailure(String mMessage) {
    }


    @Override
    public void onLoadMore(List<ActivityEntity> activityEntities) {
        listView.updateData(activityEntities);
    }

    @Override
    public void onLoadMoreFailure(String mMessage) {

    }

    // 判断列表时滚动到顶部
    public boolean isListAtTop(ListView listView) {
        // The child count check keeps getChildAt(0) from returning null on an empty list; an empty
        // list is therefore always treated as at top.
        return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() == 0);
    }


}
