/*
 * Shows one ring category in a CutListView. createView inflates the list and registers this
 * fragment as its load-more listener. loadData then creates a RingListPresenter with this fragment
 * as its view, starts it and asks it to reload category "1124". Of the many HomeView callbacks,
 * only showRingList (replace the rows) and showRings (append rows) touch the list. Retry in the
 * list footer requests the next page of the same category. Hiding the page stops any ring that is
 * playing.
 */
package com.mibebex.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.mibebex.R;
import com.mibebex.view.HomeView;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.player.PlayerManager;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.presenter.RingListPresenter;
import com.mibebex.ui.view.listview.CutListView;

import java.util.List;

public class RcommendRingFragment extends BaseFragment implements AbsListView.OnScrollListener, HomeView, LoadMoreHolder.OnRetryListener {
    private CutListView ringListView;
    private RingListPresenter ringPresenter;

    @Override
    protected void onRetry() {

    }

    @Override
    protected void loadData() {
        // The presenter gets this fragment as its view, so its results come back through
        // showRingList and showRings below.
        ringPresenter = new RingListPresenter(getContext(), this);
        ringPresenter.start();
        // loadMoreCategory in onRetry uses the same category id, so the two strings must change
        // together.
        ringPresenter.reloadCategory("1124");
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hodler_recommend_ring, null);
        ringListView = (CutListView) findView(view, R.id.lv_recommend_ring);
        // When its load-more footer needs another page, the list calls onRetry(LoadMoreHolder) on
        // this fragment.
        ringListView.setOnLoadMoreDataListener(this);
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void showDayRecommend(DayRecommendDataEntity dayRecommendDataEntity) {

    }

    @Override
    public void showConstellation(ConstellationContentDataEntity entity) {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showRingList(RingListDataEntity entity) {
        // Replaces all rows with the returned page; entity is read without a null check, so it
        // must be non-null.
        ringListView.setData(entity.getList());
    }

    @Override
    public void showMoreError(String message) {

    }

    @Override
    public void showMoreRingList(RingListDataEntity ringListDataEntity) {

    }

    @Override
    public void showNewError(String s) {

    }

    @Override
    public void showRings(List<RingEntity> data) {
        // The presenter hands over its whole accumulated list, so each page adds to the rows shown.
        ringListView.updateData(data);
    }

    @Override
    public void showHotError(String s) {

    }

    @Override
    public void showNewRingList(RingListDataEntity ringListDataEntity) {

    }

    @Override
    public void showMoreRings(List<RingEntity> data) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the page becomes hidden while the shared PlayerManager is playing;
        // resetting the list clears its playing marker, so no row shows a player that has stopped.
        if (!isVisibleToUser && PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().stop();
            if (ringListView != null) {
                ringListView.resetPlaying();
            }
        }
    }

    @Override
    public void showFeaturedError(String s) {

    }

    @Override
    public void showHotRingList(RingListDataEntity entity) {

    }

    @Override
    public void showBannerError(String s) {

    }

    @Override
    public void showConstellationError(String s) {

    }

    @Override
    public void showFeaturedRingList(RingListDataEntity entity) {

    }

    @Override
    public void showDayError(String s) {

    }

    @Override
    public void showNewRings(List<RingEntity> data) {

    }

    @Override
    public void showPartError(String s) {

    }

    @Override
    public void onRetry(LoadMoreHolder holder) {
        // The footer holder is handed to the presenter together with the category id, so the
        // presenter has the footer that asked for this page.
        ringPresenter.loadMoreCategory("1124", holder);
    }
}
