/*
 * Shared paging presenter: subclasses create the request and issue it from beginLoad, with a
 * ResultSubscriber holding that call's load-more holder or refresh layout. load, refresh and
 * loadMore all go through beginLoad, which ignores calls while loading, resets offset on refresh
 * and sets loading. The subscriber clears loading, records the page size, advances offset and
 * picks the display. items is set on first load, replaced on a non-empty refresh and extended by
 * load-more.
 */
package com.mibebex.presenter;

import android.content.Context;

import io.reactivex.observers.DisposableObserver;

import com.mibebex.view.DualDataView;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.remote.BaseRequest;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public abstract class ListPresenter<T extends DataEntity<?>> implements PresenterLifecycle {
    protected DualDataView view;
    protected Context context;
    protected BaseRequest request;

    protected List<?> items;
    protected int offset;
    protected int lastPageCount;
    protected boolean loading;

    public ListPresenter(DualDataView view, Context context) {
        this.view = view;
        this.context = context;
        request = createRequest();
    }

    @Override
    public void start() {
        load();
    }

    public void load() {
        beginLoad(null, null);
    }

    public void refresh(PtrFrameLayout refreshLayout) {
        beginLoad(null, refreshLayout);
    }

    public void loadMore(LoadMoreHolder loadMoreHolder) {
        // 上一页不足一整页（20条）时没有更多数据
        if (20 > lastPageCount) {
            // This also happens before any result, since lastPageCount starts at 0.
            loadMoreHolder.setData(2);
        } else {
            beginLoad(loadMoreHolder, null);
        }
    }

    /**
     * Subclasses return early while a load runs, then call super before they issue the request.
     */
    protected void beginLoad(LoadMoreHolder loadMoreHolder, PtrFrameLayout refreshLayout) {
        if (loading) {
            return;
        }
        // Only a refresh starts over; load() and loadMore keep the current offset.
        if (refreshLayout != null) {
            offset = 0;
        }
        loading = true;
    }

    protected abstract BaseRequest createRequest();

    /**
     * A null list shows the error page; an empty list shows the empty page but still passes the
     * list to the view.
     */
    private void showItems(T dataEntity) {
        items = dataEntity.getList();
        if (items == null) {
            view.onPageChanged(PageContainer.PageState.ERROR);
        } else if (items.size() == 0) {
            view.onPageChanged(PageContainer.PageState.EMPTY);
            view.onSuccess(items);
        } else {
            view.onPageChanged(PageContainer.PageState.SUCCESS);
            view.onSuccess(items);
        }
    }

    /**
     * A null or empty refresh keeps the old items and reports a message instead; the layout is
     * completed both here and in showRefreshError, each time guarded by isRefreshing.
     */
    private void refreshItems(T dataEntity, PtrFrameLayout refreshLayout) {
        List<?> it = dataEntity.getList();
        if (it == null) {
            showRefreshError("数据获取失败", refreshLayout);
        } else if (it.size() == 0) {
            showRefreshError("数据获取为空", refreshLayout);
        } else {
            items = it;
            view.onRefresh(items);
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Requires items to be non-null from an earlier load; an empty or null page sets the holder to
     * 2 instead of calling the view.
     */
    private void appendItems(T dataEntity, LoadMoreHolder loadMoreHolder) {
        List<?> items = dataEntity.getList();
        if (items != null && items.size() > 0) {
            ((List) this.items).addAll(items);
            view.onLoadMore(this.items);
        } else {
            loadMoreHolder.setData(2);
        }
    }

    private void showError(String message) {
        view.onPageChanged(PageContainer.PageState.ERROR);
        view.onFailure(message);
    }

    private void showRefreshError(String message, PtrFrameLayout refreshLayout) {
        view.onRefreshFailure(message);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    private void showLoadMoreError(LoadMoreHolder loadMoreHolder, String message) {
        loadMoreHolder.setData(0);
        view.onLoadMoreFailure(message);
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void stop() {
        request.dispose();
    }

    class ResultSubscriber extends DisposableObserver<T> {
        LoadMoreHolder loadMoreHolder;
        PtrFrameLayout refreshLayout;

        public ResultSubscriber(LoadMoreHolder loadMoreHolder, PtrFrameLayout refreshLayout) {
            this.loadMoreHolder = loadMoreHolder;
            this.refreshLayout = refreshLayout;
        }

        @Override
        public void onNext(T dataEntity) {
            applyResult(dataEntity);
        }

        /**
         * loading is cleared before display, so the view may start the next load. A load-more
         * holder takes priority over a refresh layout, though calls through load, refresh and
         * loadMore set at most one of them.
         */
        public void applyResult(T dataEntity){
            loading = false;
            // Example: pages of 20, then 20, then 5 leave offset at 45, and the next loadMore sets
            // the holder to 2 without a request.
            lastPageCount = dataEntity.getList_count();
            offset += lastPageCount;
            if (loadMoreHolder != null) {
                appendItems(dataEntity, loadMoreHolder);
            } else if (refreshLayout != null) {
                refreshItems(dataEntity, refreshLayout);
            } else {
                showItems(dataEntity);
            }
        }



        @Override
        public void onError(Throwable e) {
            // The path matching this call receives e.getMessage() directly, which can be null.
            loading = false;
            if (loadMoreHolder != null) {
                showLoadMoreError(loadMoreHolder, e.getMessage());
            } else if (refreshLayout != null) {
                showRefreshError(e.getMessage(), refreshLayout);
            } else {
                showError(e.getMessage());
            }
        }

        @Override
        public void onComplete() {
            loading = false;
        }
    }

}
