/*
 * Base for tab pages that build their content lazily. onCreateView wraps the subclass view in a
 * PageContainer that starts in the loading state, and loadData runs only when the fragment is both
 * created and visible to the user. setUserVisibleHint and onCreateView share the visible, created
 * and loaded flags, so whichever of the two comes last triggers the single load. The container
 * sends its retry to onRetry, and subclasses report results through onPageChanged. The class also
 * sets up the pull-to-refresh frame, releases the shared player on stop and reports page start and
 * end to the analytics agent.
 */
package com.mibebex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.mibebex.player.PlayerManager;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class BaseFragment extends Fragment {
    protected boolean created = false; //是否被创建
    /**
     * Defaults to true, so a fragment that never receives setUserVisibleHint, such as one outside
     * a pager, loads as soon as its view is created.
     */
    protected boolean visible = true; //是否可见
    /**
     * Never reset in this class, so a view rebuilt after onDestroyView does not load again.
     */
    protected boolean loaded = false; //是否加载过数据
    protected PageContainer pageContainer;

    @Nullable
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.error("===onCreate==" + getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pagers often call this before onCreateView; created is still false then, so the load
        // waits for onCreateView.
        this.visible = isVisibleToUser;
        tryLoadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.error("===onCreateView==" + getClass().getSimpleName() + " isVisibleToUser=" + visible);
        created = true;
        onPrepare();
        // The container is kept after the view is destroyed. A later onCreateView returns the same
        // container with its content and state, and makes no new load attempt.
        if (pageContainer == null) {
            pageContainer = new PageContainer(getActivity()) {
                @Override
                protected View createContentView() {
                    return createView();
                }

                @Override
                protected void onRetry() {
                    BaseFragment.this.onRetry();
                }
            };
            pageContainer.setState(PageContainer.PageState.LOADING);
            tryLoadData();
        }
        return pageContainer;
    }

    protected void onPrepare() {
    }

    private void tryLoadData() {
        // Example: a pager sets the hint to true before the view exists, so nothing happens yet,
        // and the load then fires from onCreateView. Because loaded is set first, later hint
        // changes never repeat the load.
        if (visible && created && !loaded) {
            loaded = true;
            loadData();
        }
    }

    public void onPageChanged(PageContainer.PageState state) {
        // A state reported before the container exists is dropped.
        if (pageContainer != null) {
            pageContainer.setState(state);
        }
    }

    protected abstract void loadData();

    protected abstract void onRetry();

    protected abstract View createView();

    /**
     * Unchecked cast to whatever type the caller assigns the result to; a wrong type fails with
     * ClassCastException at that assignment.
     */
    protected <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop of any subclass releases the shared player, so playback started from this page
        // is released when the page leaves the screen.
        PlayerManager.getInstance().release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that tryLoadData ignores visibility changes until a view exists again.
        created = false;
        if (pageContainer != null) {
            // The kept container is detached from its old parent so that the next onCreateView can
            // return it; a view that still has a parent cannot be added to another one.
            ViewParent parent = pageContainer.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(pageContainer);
            }
        }
        LogUtil.error("===onDestroyView==" + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.error("===onDestroy==" + getClass().getSimpleName());
        created = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name is the runtime class's simple name, so each subclass is tracked
        // separately.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Default handler: it asks checkRefresh whether the content can be pulled, and it calls
     * onRefresh when a refresh begins.
     */
    class RefreshHandler implements PtrHandler {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
            return checkRefresh(ptrFrameLayout, content, header, this);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            onRefresh(ptrFrameLayout);
        }

        /**
         * 判断是否滚动到顶部
         */
        public boolean isListAtTop(ListView absListView) {
            return absListView.getFirstVisiblePosition() == 0 && absListView.getChildAt(0).getTop() == 0;
        }
    }

    /**
     * Applies one refresh style to the frame and ignores a null frame. The default RefreshHandler
     * is attached only when handler is null.
     */
    protected void setupRefresh(PtrFrameLayout refresh, PtrHandler handler) {
        if (refresh != null) {
            // Pull resistance is 1.7, and a refresh triggers once the frame is pulled to 1.2 times
            // the header height.
            refresh.setResistance(1.7f);
            refresh.setRatioOfHeaderHeightToRefresh(1.2f);
            // Close durations are in milliseconds.
            refresh.setDurationToClose(3000);
            refresh.setDurationToCloseHeader(1000);
            // Horizontal moves are not treated as pulls, so swipes between pager tabs still reach
            // the pager.
            refresh.disableWhenHorizontalMove(true);
            // False: the refresh starts on release after passing the threshold, not as soon as the
            // threshold is reached.
            refresh.setPullToRefresh(false);
            refresh.setKeepHeaderWhenRefresh(true);
            // The header is both the view that is shown and a UI handler, so it follows the pull
            // and refresh state.
            PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
            refresh.setHeaderView(header);
            refresh.addPtrUIHandler(header);
            if (handler == null) {
                refresh.setPtrHandler(new RefreshHandler());
            }

        }
    }

    /**
     * Empty by default, so a pull only animates the header unless a subclass overrides this.
     */
    protected void onRefresh(PtrFrameLayout ptrFrameLayout) {

    }

    protected boolean checkRefresh(PtrFrameLayout ptrFrameLayout, View content, View header, RefreshHandler handler) {
        // The library's default test allows a pull when the content cannot scroll up any further.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }


}
