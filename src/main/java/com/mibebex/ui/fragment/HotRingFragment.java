/*
 * Shows one ring category in a RingDetailListView as a plain Fragment, outside the lazy-loading
 * base classes. onActivityCreated looks up its views, makes itself the list's scroll and load-more
 * listener, and starts a RingListPresenter on category "1124". Results come back through the
 * HomeView callbacks; only showRingList and showRings act, and the rest ignore their input. The
 * footer retry asks the presenter for more of the same category, and any playing audio is stopped
 * when the view is destroyed.
 */
package com.mibebex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.mibebex.R;
import com.mibebex.view.HomeView;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.player.PlayerManager;
import com.mibebex.presenter.RingListPresenter;
import com.mibebex.ui.view.listview.RingDetailListView;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HotRingFragment extends Fragment implements AbsListView.OnScrollListener, HomeView, LoadMoreHolder.LoadMoreListener {
    private PtrClassicFrameLayout refreshLayout;
    private RingDetailListView ringList;
    /**
     * Holds the last full list from showRingList; it starts empty.
     */
    private List<RingEntity> rings = new ArrayList<>();
    private RingListPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root parameters from XML are dropped.
        View contentView = inflater.inflate(R.layout.hodler_new_ring,null);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Found through the activity, which searches its whole view tree rather than this
        // fragment's view, so the first view there with each id is used.
        refreshLayout= (PtrClassicFrameLayout) getActivity().findViewById(R.id.ptr_frame);
        ringList = (RingDetailListView) getActivity().findViewById(R.id.lv_ring_list);

        ringList.setOnScrollListener(this);
        ringList.setOnLoadMoreDataListener(this);
        // onPageChanged is empty here, so this call changes nothing on screen.
        onPageChanged(PageContainer.PageState.LOADING);
        presenter = new RingListPresenter(getActivity(), this);
        presenter.start();
        // The category id is fixed, and onRetry uses the same id for load-more.
        presenter.reloadCategory("1124");
    }

    @Override
    public void onPageChanged(PageContainer.PageState state) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared player is stopped only when it is playing.
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().stop();
        }
    }

    @Override
    public void showDayRecommend(DayRecommendDataEntity dayRecommendDataEntity) {

    }

    @Override
    public void showConstellation(ConstellationContentDataEntity constellationContentDataEntity) {

    }

    @Override
    public void showError(String mMessage) {

    }

    @Override
    public void showRingList(RingListDataEntity ringListDataEntity) {
        // Replaces the stored list with the new result before showing it.
        rings = ringListDataEntity.getList();
        ringList.setData(rings);
    }

    @Override
    public void showMoreError(String mMessage) {

    }

    @Override
    public void showMoreRingList(RingListDataEntity ringListDataEntity) {

    }

    @Override
    public void showNewError(String mMessage) {

    }

    @Override
    public void showRings(List<RingEntity> ringEntities) {
        // Passed to updateData rather than setData, unlike showRingList.
        ringList.updateData(ringEntities);
    }

    @Override
    public void showHotError(String mMessage) {

    }

    @Override
    public void showNewRingList(RingListDataEntity ringListDataEntity) {

    }

    @Override
    public void showFeaturedError(String mMessage) {

    }

    @Override
    public void showMoreRings(List<RingEntity> ringEntities) {

    }

    @Override
    public void showBannerError(String mMessage) {

    }

    @Override
    public void showHotRingList(RingListDataEntity ringListDataEntity) {

    }

    @Override
    public void showConstellationError(String mMessage) {

    }

    @Override
    public void showFeaturedRingList(RingListDataEntity ringListDataEntity) {

    }

    @Override
    public void showDayError(String mMessage) {

    }

    @Override
    public void showNewRings(List<RingEntity> ringEntities) {

    }

    @Override
    public void showPartError(String mMessage) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRetry(LoadMoreHolder holder) {
        presenter.loadMoreCategory("1124",holder);
    }
}
