/*
 * Frame that shows one of four full-size child views (loading, empty, error or content) for a page
 * whose data is loading, absent, failed or ready. setState picks the matching show method, which
 * inflates and adds that view the first time and hides whichever of the other three exist.
 * Subclasses supply the content view and the retry action for a click on the error view. Each new
 * container starts in the loading state.
 */
package com.mibebex.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mibebex.R;

/**
 * @desc : 页面容器，在页面加载数据的时候，没有数据，错误，或者有数据应该显示对应的UI
 */

public abstract class PageContainer extends FrameLayout {
    /**
     * This start value is replaced at once by the constructor's LOADING.
     */
    private PageState state = PageState.UNKNOWN;
    private View loadingView;
    private View emptyView;
    private View errorView;
    private View contentView;

    public PageContainer(Context context) {
        super(context);
        // Construction makes only the loading view; showLoading calls no abstract method, so no
        // subclass method runs before the subclass constructor does.
        initState();
    }
    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }
    public PageContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    /**
     * 初始化页面状态
     */
    private void initState(){
        //初始化为加载中的控件
        setState(PageState.LOADING);
    }

    /**
     * 设置页面状态
     */
    public void setState(PageState state){
        this.state = state;
        if (this.state == PageState.LOADING){
            showLoading();
        }else if (this.state == PageState.SUCCESS){
            showContent();
        }else if (this.state == PageState.EMPTY){
            showEmpty();
        }else if (this.state == PageState.ERROR){
            showError();
        }else {
            // UNKNOWN and a null state both fall through to the error view.
            showError();
        }
    }

    /**
     * 显示加载中
     */
    private void showLoading() {
        // Each view is created once and kept; later calls only change visibility.
        if (loadingView == null) {
            loadingView = createLoadingView();
            addView(loadingView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        }
        loadingView.setVisibility(VISIBLE);
        hideEmpty();
        hideError();
        hideContent();
    }

    /**
     * 展示空数据
     */
    private void showEmpty() {
        if (emptyView == null) {
            emptyView = createEmptyView();
            addView(emptyView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        }
        emptyView.setVisibility(VISIBLE);
        hideLoading();
        hideContent();
        hideError();
    }

    /**
     * 显示内容的view
     */
    private void showContent() {
        if (contentView == null) {
            // createContentView is called on the first SUCCESS only, and its result is added to
            // this frame, so it must not already have a parent.
            contentView = createContentView();
            addView(contentView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        }
        contentView.setVisibility(VISIBLE);
        hideLoading();
        hideEmpty();
        hideError();
    }

    /**
     * 显示错误的view
     */
    private void showError() {
        if (errorView == null) {
            errorView = createErrorView();
            addView(errorView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        }
        errorView.setVisibility(VISIBLE);
        hideEmpty();
        hideLoading();
        hideContent();
    }

    /**
     * 创建加载视图
     * @return 自定义加载视图
     */
    private View createLoadingView(){
        return View.inflate(getContext(), R.layout.default_loading_view,null);
    }

    /**
     * 创建数据为空视图
     * @return 自定义内容内容为空视图
     */
    private View createEmptyView(){
        View inflate = View.inflate(getContext(), R.layout.default_empty_view, null);
        return inflate;
    }

    /**
     * 创建错误视图，点击后重试
     */
    private View createErrorView(){
        View inflate = View.inflate(getContext(), R.layout.default_error_view, null);
        // A tap anywhere on the error view calls onRetry; the tap itself does not change the shown
        // state.
        inflate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        return inflate;
    }

    /**
     * 隐藏列表为空视图
     */
    private void hideEmpty(){
        // The hide methods skip views not yet created, since each is built on its first show.
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    /**
     * 隐藏加载中视图
     */
    private void hideLoading(){
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * 隐藏错误视图
     */
    private void hideError(){
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    /**
     * 隐藏内容视图
     */
    private void hideContent(){
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
    }

    /*
     * 抽象方法，需要子类自己实现重试CICK
     */
    protected abstract  void onRetry();
    /**
     * Called once, on the first SUCCESS; the returned view is sized to match this frame.
     */
    protected abstract   View createContentView();

    /**
     * UNKNOWN is only the field's start value before construction sets LOADING; passing it to
     * setState shows the error view.
     */
    public enum PageState {
        /**
         * 加载中
         */
        LOADING,

        /**
         * 加载完成
         */
        SUCCESS,

        /**
         * 加载错误
         */
        ERROR,

        /**
         * 数据为空
         */
        EMPTY,

        /**
         * 未知
         */
        UNKNOWN
    }
}
