/*
 * Drives the home screen's ring lists and a constellation panel, sending each request with a
 * subscriber that writes its results back into this presenter. Category lists, name searches and
 * part lists all share one offset and lastCount; part lists are split by level 4 (pid) or 5
 * (name). Subscribers update offset and lastCount before calling the show, append or refresh
 * methods here, which keep ringList as the shown list so that appends extend it. Refresh methods
 * first reset offset to 0, and load-more methods compare lastCount with the page size of 20 before
 * sending a request.
 */
package com.mibebex.presenter;

import android.content.Context;
import android.os.Handler;

import com.mibebex.view.HomeView;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.remote.ConstellationContentRequest;
import com.mibebex.remote.RingListRequest;
import com.mibebex.remote.RingListRequest2;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * Ringlist interaction, interact with model and view
 */
public class RingListPresenter extends BasePresenter {

    /* all ringtone  */
    private List<RingEntity> ringList;

    private int pageSize;
    /**
     * Package-private so the subscribers can add each page's count to it.
     */
    int offset;          //next query offset value
    /**
     * Starts at 0, so a load-more call made before any page has loaded ends at once with holder
     * state 2.
     */
    int lastCount;  //Last time the number of a query to return
    HomeView view;
    private Handler handler;

    public RingListPresenter(Context context,HomeView view) {
        super(context);
        this.view = view;
    }

    public void loadCategory(String param) {
        request = new ConstellationContentRequest();
        loadIfIdle();
        // The result goes to ConstellationSubscriber rather than to any of the ring list paths.
        request.request(new ConstellationSubscriber(this), param);
    }

    public void reloadCategory(String param) {
        // Neither a layout nor a holder is passed, so RingListSubscriber shows the whole page;
        // offset is not reset here, so the request starts at the current offset.
        requestCategory(param, null, null);
    }

    public void loadMoreCategory(String param, LoadMoreHolder holder) {
        if (lastCount < 20) {//fewer than a full page last time: no more data to load
            holder.setData(2);
        } else {
            // For example, after two full pages of 20, offset is 40 and the next category page is
            // requested from 40.
            requestCategory(param, null, holder);
        }
    }

    public void refreshCategory(String param, PtrFrameLayout ptrFrameLayout) {
        // Resetting offset first makes the refresh fetch from the first item; the subscriber then
        // sets offset to the returned count.
        offset = 0;
        requestCategory(param, ptrFrameLayout, null);
    }

    private void requestCategory(String param, PtrFrameLayout ptrFrameLayout, LoadMoreHolder holder) {
        request = new RingListRequest2();
        loadIfIdle();
        // Each request asks for 20 items from offset, the same size that the load-more checks
        // compare lastCount against.
        request.request(new RingListSubscriber(this, ptrFrameLayout, holder), RingListRequest2.RingListParams.of(param, offset, 20));
    }

    /**
     * Replaces ringList with the page's list so that later appends add to it, then marks the page
     * as loaded.
     */
    void showRingList(RingListDataEntity ringlist) {
        ringList = ringlist.getList();
        view.onPageChanged(PageContainer.PageState.SUCCESS);
        view.showRingList(ringlist);
    }

    /**
     * Reached when a category load with neither layout nor holder fails, so the whole page
     * switches to the error state.
     */
    final void showLoadError(String errorMsg) {
        view.onPageChanged(PageContainer.PageState.ERROR);
        view.showMoreError(errorMsg);
    }

    void appendRingList(DataEntity<RingEntity> ringlist, LoadMoreHolder holder) {
        List<RingEntity> list = ringlist.getList();
        if (list != null) {
            // A page with no list leaves ringList as it is, and the view is still given the whole
            // list.
            ringList.addAll(list);
        }
        view.showRings(ringList);
    }

    final void showLoadMoreError(String errorMsg, LoadMoreHolder holder) {
        view.showHotError(errorMsg);
        // On failure the holder gets state 0, the value every load-more error path in this class
        // sets.
        holder.setData(0);
    }

    void refreshRingList(RingListDataEntity ringlist, PtrFrameLayout ptrFrameLayout) {
        ringList = ringlist.getList();
        view.showMoreRingList(ringlist);
        // refreshComplete is called only while the layout is still refreshing, and a null layout
        // is skipped.
        if (ptrFrameLayout != null && ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
    }

    void showRefreshError(String error, PtrFrameLayout ptrFrameLayout) {
        view.showNewError(error);
        if (ptrFrameLayout != null && ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
    }

    public void loadRingsByName(String name) {
        // Passing no holder makes LoadMoreRingSubscriber replace the list and show the whole page.
        requestRingsByName(name, null);
    }

    public void loadMoreRingsByName(String name, LoadMoreHolder holder) {
        if (lastCount < 20) {//fewer than a full page last time: no more data to load
            holder.setData(2);
        } else {
            requestRingsByName(name, holder);
        }
    }

    public void requestRingsByName(String name, LoadMoreHolder holder) {
        request = new RingListRequest2();
        loadIfIdle();
        request.request(new LoadMoreRingSubscriber(this, holder), RingListRequest2.RingListParams.of(name, offset, 20));
    }

    final void showNameError(String errorMsg) {
        view.onPageChanged(PageContainer.PageState.ERROR);
        view.showFeaturedError(errorMsg);
    }

    final void showNameLoadMoreError(String errorMsg, LoadMoreHolder holder) {
        view.showBannerError(errorMsg);
        holder.setData(0);
    }

    void showNameList(RingListDataEntity ringlist) {
        ringList = ringlist.getList();
        view.onPageChanged(PageContainer.PageState.SUCCESS);
        view.showNewRingList(ringlist);
    }

    void appendNameList(DataEntity<RingEntity> ringlist) {
        List<RingEntity> list = ringlist.getList();
        if (list != null) {
            ringList.addAll(list);
        }
        view.showMoreRings(ringList);
    }


    /* level 4: query by pid, level 5: query by name */
    public void loadPartList(PartEntity partEntity, int level) {
        // Any level other than 4 or 5 sends no request.
        if (level == 4) {
            requestPidList(partEntity.getPid(), null, null);
        } else if (level == 5) {
            requestNameList(partEntity.getName(), null, null);
        }
    }

    public void refreshPartList(PartEntity partEntity, PtrFrameLayout ptrFrameLayout, int level) {
        offset = 0;
        if (level == 4) {
            requestPidList(partEntity.getPid(), ptrFrameLayout, null);
        } else if (level == 5) {
            requestNameList(partEntity.getName(), ptrFrameLayout, null);
        }
    }

    public void loadMorePartList(PartEntity partEntity, LoadMoreHolder holder, int level) {
        if (lastCount < 20) {//fewer than a full page last time: no more data to load
            holder.setData(2);
        } else {
            if (level == 4) {
                requestPidList(partEntity.getPid(), null, holder);
            } else if (level == 5) {
                requestNameList(partEntity.getName(), null, holder);
            }
        }
    }

    private void requestPidList(String pid, PtrFrameLayout ptrFrameLayout, LoadMoreHolder holder) {
        request = new RingListRequest2();
        loadIfIdle();
        // Pid queries use RingListRequest2 with a 20-item page, and their results reach
        // PartListSubscriber.
        request.request(new PartListSubscriber(this, ptrFrameLayout, holder), RingListRequest2.RingListParams.of(pid, offset, 20));
    }

    void showPartList(RingListDataEntity ringlist) {
        ringList = ringlist.getList();
        view.onPageChanged(PageContainer.PageState.SUCCESS);
        view.showHotRingList(ringlist);
    }

    final void showPartError(String errorMsg) {
        view.onPageChanged(PageContainer.PageState.ERROR);
        view.showError(errorMsg);
    }

    final void showPartLoadMoreError(String errorMsg, LoadMoreHolder holder) {
        view.showPartError(errorMsg);
        holder.setData(0);
    }

    void appendPartList(DataEntity<RingEntity> ringlist, LoadMoreHolder holder) {
        List<RingEntity> list = ringlist.getList();
        if (list != null) {
            ringList.addAll(list);
        }
        view.showNewRings(ringList);
    }

    /**
     * Like refreshRingList, this replaces ringList, so later appends extend the refreshed list.
     */
    void refreshPartResult(RingListDataEntity ringlist, PtrFrameLayout ptrFrameLayout) {
        ringList = ringlist.getList();
        view.showFeaturedRingList(ringlist);
        if (ptrFrameLayout != null && ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * Refresh failures on part lists, whether queried by pid or by name, end here.
     */
    void showNameRefreshError(String errorMsg, PtrFrameLayout ptrFrameLayout) {
        view.showDayError(errorMsg);
        if (ptrFrameLayout != null && ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
    }

    private void requestNameList(String name, PtrFrameLayout ptrFrameLayout, LoadMoreHolder holder) {
        request = new RingListRequest();
        loadIfIdle();
        // Name queries use RingListRequest, whose params carry only the name and offset, while
        // load-more still compares lastCount with 20.
        request.request(new PartLoadMoreSubscriber(this, ptrFrameLayout, holder), RingListRequest.RingListParams.create(name, offset));
    }

}
