/*
 * Template for screens with a standard title bar and a state-switching content area. onCreate
 * inflates activity_base_view and looks up the title views. It then adds a PageContainer whose
 * content comes from the subclass's createContentView and whose retry calls loadData, and finally
 * calls initView. Subclasses report progress through onPageChanged and can attach pull-to-refresh
 * through enableRefresh or setupRefresh, which routes pull events to onRefresh. It also keeps the
 * object returned by FFmpeg.getInstance in ffmpegLoader and passes it a FFmpegLoadBinaryResponseHandler whose callbacks are empty.
 */
package com.mibebex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ui.widget.PageContainer;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class BaseLoadDataActivity extends BaseActivity {

    protected TextView rightText;
    protected ImageView leftButton;
    protected ImageView rightButton;
    protected LinearLayout rootLayout;
    protected RelativeLayout titleBar;
    protected TextView titleText;
    private PageContainer pageContainer;
    protected FFmpeg ffmpegLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous subclass links PageContainer's hooks to this activity's abstract methods,
        // so a retry on an error page simply repeats loadData.
        pageContainer = new PageContainer(this) {

            @Override
            protected View createContentView() {
                return BaseLoadDataActivity.this.createContentView();
            }

            @Override
            protected void onRetry() {
                loadData();
            }
        };

        setContentView(R.layout.activity_base_view);
        rootLayout = findView(R.id.ll_root);
        titleBar = findView(R.id.rl_title_bar);
        leftButton = findView(R.id.iv_left);
        rightButton = findView(R.id.iv_right);
        titleText = findView(R.id.tv_title_text);
        rightText = findView(R.id.tv_right_text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // Weight 1.0 gives the container all the space rootLayout has left beside its other
        // children.
        rootLayout.addView(pageContainer, layoutParams);
        // initView runs only after the title views are found and the container is attached, so
        // subclasses can use leftButton, titleText and onPageChanged there.
        initView();
        ffmpegLoader = FFmpeg.getInstance(this);

        try {
            ffmpegLoader.loadBinary(new FFmpegLoadBinaryResponseHandler() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegNotSupportedException e) {
            // The exception is printed and swallowed, so onCreate still finishes normally.
            e.printStackTrace();
        }

    }

    public static int getStatusBarHeight(Context context) {
        // Returns 0 below API 19 or when the framework has no status_bar_height dimen, and
        // setStatusBarColor then does nothing.
        int result = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }


    // set color for status bar
    public static void setStatusBarColor(Activity activity, int color) {

        int statusBarHeight = getStatusBarHeight(activity);
        if (statusBarHeight > 0) {
            // The coloured strip is added as the last child of the window's content frame.
            FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            FrameLayout statusBarView = new FrameLayout(activity);
            statusBarView.setLayoutParams(params);
            TypedValue typedValue = new TypedValue();
            TypedArray ta = activity.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});
            ta.recycle();
            statusBarView.setBackgroundColor(color);
            frameLayout.addView(statusBarView);
        }
    }

    /**
     * Default PtrHandler that setupRefresh installs when no handler is given.
     */
    public class RefreshHandler implements PtrHandler {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
            // The handler passes itself so that an overriding checkCanDoRefresh can call isAtTop.
            return BaseLoadDataActivity.this.checkCanDoRefresh(ptrFrameLayout, content, header, this);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            onRefresh(ptrFrameLayout);
        }

        public boolean isAtTop(ListView absListView) {

            // True only when item 0 is the first visible item and either there are no children or
            // the first child's top is exactly 0. A list scrolled down 5 px has top -5 and returns
            // false.
            return absListView.getFirstVisiblePosition() == 0
                    && (absListView.getChildCount() == 0 || absListView.getChildAt(0).getTop() == 0);
        }
    }

    /**
     * 将下拉刷新设置给当前页面
     */
    protected void enableRefresh(PtrFrameLayout frame) {
        setupRefresh(frame, null);
    }

    /**
     * 设置下拉刷新
     *
     * @param frame   刷新类
     * @param handler 刷新代理类
     */
    protected void setupRefresh(PtrFrameLayout frame, PtrHandler handler) {
        // A null frame is ignored, so screens without a refresh layout can call this
        // unconditionally.
        if (frame != null) {
            frame.setResistance(1.7f);
            frame.setRatioOfHeaderHeightToRefresh(1.2f);
            // Both close durations are in milliseconds, 3000 and 1000.
            frame.setDurationToClose(3 * 1000);
            frame.setDurationToCloseHeader(1000);
            frame.disableWhenHorizontalMove(true);
            frame.setPullToRefresh(false);
            frame.setKeepHeaderWhenRefresh(true);
            PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
            frame.setHeaderView(header);
            frame.addPtrUIHandler(header);
            // Without a handler, RefreshHandler sends the pull check to checkCanDoRefresh and
            // refresh start to onRefresh.
            if (handler == null) {
                frame.setPtrHandler(new RefreshHandler());
            } else {
                frame.setPtrHandler(handler);
            }
        }
    }

    protected abstract View createContentView();

    protected abstract void initView();

    protected abstract void loadData();

    protected abstract void onRefresh(PtrFrameLayout frame);

    public void onPageChanged(PageContainer.PageState state) {
        // pageContainer is still null while BaseActivity.onCreate runs init(), so state changes
        // made that early are dropped.
        if (pageContainer != null) {
            pageContainer.setState(state);
        }
    }

    protected boolean checkCanDoRefresh(final PtrFrameLayout frame,
                                        final View content, final View header, RefreshHandler handler) {
        // By default a refresh is allowed whenever PtrDefaultHandler reports that the content can
        // be pulled down.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    protected View getTitleBar() {
        return titleBar;
    }
}
