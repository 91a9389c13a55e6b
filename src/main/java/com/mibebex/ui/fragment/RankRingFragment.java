/*
 * Shows one ranked ring list selected by the "pid" argument. loadData creates the
 * RingListPresenter once and asks it for that list; the presenter answers through
 * onRingDataLoaded, which replaces the rows, and onRingListLoaded, which adds rows. loadMore hands
 * the list's LoadMoreHolder back to the presenter with the same pid. A scroll listener records the
 * height and top of each first-visible row, and getItemOffset can turn those records into a pixel
 * offset. Hiding the page while a ring plays stops the player and resets the rows' play state.
 */
package com.mibebex.ui.fragment;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import com.mibebex.R;
import com.mibebex.view.RingListView2;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.player.RingPlayer;
import com.mibebex.presenter.RingListPresenter;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.ui.view.listview.RankRingListView;
import com.mibebex.ui.widget.PageContainer;

import java.util.List;

public class RankRingFragment extends BaseFragment
        implements RingListView2, LoadMoreHolder.LoadMoreListener {

    private RingListPresenter ringPresenter;
    private RankRingListView ringListView;
    /**
     * Two thirds of the screen height in pixels, computed in createView.
     */
    private int scrollThreshold;
    /**
     * Read from the arguments on every loadData call; loadMore reuses the last value.
     */
    private String pid;

    @Override
    protected void onReload() {
        // Shows the loading state before requesting the list again.
        setPageState(PageContainer.PageState.LOADING);
        loadData();
    }

    @Override
    protected void loadData() {
        // The presenter is made once, so a reload reuses it and its view callback.
        if (ringPresenter == null) ringPresenter = new RingListPresenter(getContext(), this);
        pid = getArguments().getString("pid");
        ringPresenter.loadRingList(pid);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected View createView() {
        View view = View.inflate(getContext(), R.layout.rank_ring_fra, null);
        ringListView = (RankRingListView) findView(view, R.id.lv_ring_list);
        ringListView.setOnLoadMoreDataListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division comes first, so a 1000-pixel screen gives 1000 / 3 = 333, then 333 * 2
        // = 666, not 667.
        scrollThreshold = dm.heightPixels / 3 * 2;
        ringListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Keys are adapter positions; each value holds the latest height and top seen for that
            // row while it was first visible.
            private SparseArray itemInfos = new SparseArray(0);

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // getChildAt(0) is null while the list has no rows, and then nothing is recorded.
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    final ScrollItemInfo itemInfo = (ScrollItemInfo) itemInfos.get(firstVisibleItem);
                    ScrollItemInfo scrollItemInfo;
                    if (itemInfo == null) {
                        scrollItemInfo = new ScrollItemInfo();
                    } else {
                        scrollItemInfo = itemInfo;
                    }
                    scrollItemInfo.height = firstView.getHeight();
                    scrollItemInfo.top = firstView.getTop();
                    // append stores the entry under the position and replaces any earlier entry
                    // for the same position.
                    itemInfos.append(firstVisibleItem, scrollItemInfo);
                }
            }
        });
        return view;
    }

    /**
     * Adds the recorded heights of all rows before position, then subtracts that row's top. Rows
     * never recorded count as 0. Example: rows 0 and 1 at 100 and 120 pixels, with row 2's top at
     * -30, give 220 - (-30) = 250.
     */
    private int getItemOffset(int position, SparseArray firstItemInfo) {
        int offset = 0;
        int i = 0;
        while (i < position) {
            ScrollItemInfo itemInfo = (ScrollItemInfo) firstItemInfo.get(i);
            if (itemInfo != null) {
                offset += itemInfo.height;
            }
            i++;
        }
        final ScrollItemInfo info = (ScrollItemInfo) firstItemInfo.get(position);
        ScrollItemInfo scrollItemInfo;
        if (info == null) {
            scrollItemInfo = new ScrollItemInfo();
        } else {
            scrollItemInfo = info;
        }
        return offset - scrollItemInfo.top;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // True only when the page is not visible and a ring is playing; becoming visible never
        // starts or stops playback here.
        if (!(isVisibleToUser || !RingPlayer.getInstance().isPlaying())) {
            RingPlayer.getInstance().stop();
            // ringListView is null until createView runs, and this hint can arrive before that.
            if (ringListView != null) ringListView.resetPlayState();
        }
    }

    @Override
    public void onRingDataLoaded(RingListDataEntity data) {
        // Replaces the rows with the loaded list, while onRingListLoaded adds to the current rows.
        ringListView.setData(data.getList());
    }

    @Override
    public void onRingDataRefreshed(RingListDataEntity data) {

    }

    @Override
    public void onRingListLoaded(List<RingEntity> data) {
        ringListView.addData(data);
    }

    @Override
    public void onRingListAppended(List<RingEntity> data) {

    }

    @Override
    public void onRingDataAppended(RingListDataEntity data) {

    }

    @Override
    public void onRingListCleared(List<RingEntity> data) {

    }

    @Override
    public void onRingDataCleared(RingListDataEntity data) {

    }

    @Override
    public void onRingDataUpdated(RingListDataEntity data) {

    }

    @Override
    public void onConstellationLoaded(ConstellationContentDataEntity data) {

    }

    @Override
    public void onDayRecommendLoaded(DayRecommendDataEntity data) {

    }

    @Override
    public void onDataMessage(String message) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onWarning(String message) {

    }

    @Override
    public void onNotice(String message) {

    }

    @Override
    public void onSuccessMessage(String message) {

    }

    @Override
    public void onFailMessage(String message) {

    }

    @Override
    public void onTip(String message) {

    }

    @Override
    public void onInfo(String message) {

    }

    @Override
    public void loadMore(LoadMoreHolder loadMoreHolder) {
        ringPresenter.loadMore(pid, loadMoreHolder);
    }

    /**
     * Both fields start at 0, so getItemOffset treats a position with no record as adding nothing
     * to the offset.
     */
    class ScrollItemInfo {
        int height;
        int top;

        ScrollItemInfo() {
            height = 0;
            top = 0;
        }
    }
}
