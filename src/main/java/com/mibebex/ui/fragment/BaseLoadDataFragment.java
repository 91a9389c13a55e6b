/*
 * Variant of the lazy-loading base that keeps its own created, visible and loaded flags and its
 * own page container, and attaches a pull-to-refresh handler to each frame it sets up. Its
 * onCreateView replaces the parent's without calling it, so the parent's tryLoadData never passes
 * its created check, and only this class's tryLoadData starts loadData. Subclasses supply
 * createView, loadData and onRefresh. LoadDataRefreshHandler asks canRefresh before a pull and
 * calls onRefresh when a refresh begins. Unlike the parent, onDestroyView clears the loaded flag,
 * so a rebuilt view loads again on the next hint that finds it visible.
 */
package com.mibebex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.LogUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class BaseLoadDataFragment extends BaseFragment {
    /**
     * These fields have the same roles as the parent's fields, but this class's onCreateView
     * drives only these.
     */
    protected boolean created2 = false; //是否被创建
    protected boolean visible2 = true; //是否可见
    protected boolean loaded2 = false; //是否加载过数据
    protected PageContainer pageContainer2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.error("===onCreate==" + getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.error("===setUserVisibleHint==" + getClass().getSimpleName() + " isCreated=" + created2 + "isVisibleToUser=" + isVisibleToUser);
        // The parent's setUserVisibleHint has already run through super; only this flag affects
        // this class's load.
        this.visible2 = isVisibleToUser;
        tryLoadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.error("===onCreateView==" + getClass().getSimpleName() + " isVisibleToUser=" + visible2);
        created2 = true;
        onPrepare();
        // The container outlives its view. A second onCreateView returns it without a load
        // attempt, even though onDestroyView cleared loaded2.
        if (pageContainer2 == null) {
            pageContainer2 = new PageContainer(getActivity()) {
                @Override
                protected View createContentView() {
                    return createView();
                }

                @Override
                protected void onRetry() {
                    BaseLoadDataFragment.this.onRetry();
                }
            };
            pageContainer2.setState(PageContainer.PageState.LOADING);
            tryLoadData();
        }
        return pageContainer2;
    }

    @Override
    protected void onPrepare() {
    }

    protected void setupDefaultRefresh(PtrFrameLayout refresh) {
        // Passing null makes setupRefresh attach a LoadDataRefreshHandler.
        setupRefresh(refresh, null);
    }

    @Override
    protected void setupRefresh(PtrFrameLayout refresh, PtrHandler handler) {
        if (refresh != null) {
            refresh.setResistance(1.7f);
            refresh.setRatioOfHeaderHeightToRefresh(1.2f);
            refresh.setDurationToClose(3000);
            refresh.setDurationToCloseHeader(1000);
            refresh.disableWhenHorizontalMove(true);
            refresh.setPullToRefresh(false);
            refresh.setKeepHeaderWhenRefresh(true);
            PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
            refresh.setHeaderView(header);
            refresh.addPtrUIHandler(header);
            if (handler == null) {
                handler = new LoadDataRefreshHandler();
            }
            refresh.setPtrHandler(handler);
        }
    }

    /**
     * The default allows a refresh only when the content cannot scroll up any further;
     * ActivityChildFragment overrides this with its own list check.
     */
    protected boolean canRefresh(PtrFrameLayout refresh, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(refresh, content, header);
    }

    private void tryLoadData() {
        LogUtil.error("===lazyLoadData==" + "isVisibleToUser=" + visible2 + " isCreated=" + created2 + " isLoadedData=" + loaded2 + getClass().getSimpleName());
        // Same rule as in the parent: the load starts only once both the view and the visibility
        // hint allow it, and only once per loaded2 cycle.
        if (visible2 && created2 && !loaded2) {
            LogUtil.error("===loadData==" + "isVisibleToUser=" + visible2 + " isCreated=" + created2 + " isLoadedData=" + loaded2 + getClass().getSimpleName());
            loaded2 = true;
            loadData();
        }
    }

    @Override
    public void onPageChanged(PageContainer.PageState state) {
        // Points at this class's container; the parent's container is never built for these
        // subclasses, so without this override state changes would not show.
        if (pageContainer2 != null) {
            pageContainer2.setState(state);
        }
    }

    @Override
    protected abstract void loadData();

    /**
     * Declared abstract again, so every subclass must handle a pull instead of inheriting the
     * parent's empty version.
     */
    @Override
    protected abstract void onRefresh(PtrFrameLayout frame);

    @Override
    protected abstract View createView();

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        created2 = false;
        // Reset so the next visible hint after the view is rebuilt loads again. Subclasses that
        // build their presenter in loadData, such as ActivityChildFragment, then get a fresh
        // presenter.
        loaded2 = false;
        // Assumes onCreateView has run and built the container.
        ViewParent parent = pageContainer2.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(pageContainer2);
        }
        LogUtil.error("===onDestroyView==" + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.error("===onDestroy==" + getClass().getSimpleName());
        created2 = false;
    }

    class LoadDataRefreshHandler implements PtrHandler {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
            // Each pull is checked through canRefresh, so subclasses change the rule by overriding
            // that method.
            return canRefresh(ptrFrameLayout, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            onRefresh(ptrFrameLayout);
        }
    }
}
