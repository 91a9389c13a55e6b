package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.data.entity.RecommendPage;
import com.mibebex.exception.ExceptionErrorInfo;
import com.mibebex.remote.RecommendPageRequest;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.view.RecommendPageView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Recommend page (banners, daily ten and one, constellations, class strip) in one request. The
 * first page builds the sections (showRecommendPage); later loads, by pull-to-refresh or reload,
 * only update them (onSuccess).
 */
public class RecommendPresenter extends BasePresenter {

    private RecommendPageView view;
    private PtrFrameLayout refreshLayout;
    /**
     * The page on show; null until the first load succeeds.
     */
    private RecommendPage recommendPage;

    public RecommendPresenter(RecommendPageView view, Context context) {
        super(context, new RecommendPageRequest());
        this.view = view;
    }

    @Override
    protected void loadData() {
        super.loadData();
        BasePresenter.LoadSubscriber subscriber = new LoadSubscriber() {
            @Override
            public void onNext(Object response) {
                applyResult((RecommendPage) response);
            }

            public void applyResult(RecommendPage page) {
                if (recommendPage == null) {
                    recommendPage = page;
                    view.onPageChanged(PageContainer.PageState.SUCCESS);
                    view.showRecommendPage(page);
                } else {
                    recommendPage = page;
                    view.onSuccess(page);
                }
                completeRefresh();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String message = new ExceptionErrorInfo((Exception) e).getErrorMessage();
                // A failed reload keeps the page on show; only a first load shows the error page.
                if (recommendPage != null) {
                    view.onRefreshFailure(message);
                } else {
                    view.onPageChanged(PageContainer.PageState.ERROR);
                    view.onFailure(message);
                }
                completeRefresh();
            }
        };
        // This request takes no parameters.
        request.request(subscriber, null);
    }

    /**
     * Pull-to-refresh: the layout's indicator is stopped when the load (or the one already
     * running) ends.
     */
    public void bindRefreshLayout(PtrFrameLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        loadIfIdle();
    }

    public void reload() {
        loadIfIdle();
    }

    private void completeRefresh() {
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
            refreshLayout = null;
        }
    }
}
