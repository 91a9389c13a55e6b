package com.mibebex.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.mibebex.R;

/**
 * The bound Integer is one of the STATE_ constants and selects which footer layout is visible.
 */
public class LoadMoreHolder extends BaseHolder<Integer> {
    public static final int STATE_ERROR = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_COMPLETE = 2;

    private RelativeLayout loadingLayout;
    private RelativeLayout errorLayout;

    private OnRetryListener listener;

    public LoadMoreHolder(View itemView, OnRetryListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        loadingLayout = findViewById(R.id.rl_loading);
        errorLayout = findViewById(R.id.rl_load_error);

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Switching to loading redraws the footer as a spinner, and updateViews makes
                    // the retry request.
                    data = STATE_LOADING;
                    setData(data);
                }
            }
        });
    }

    @Override
    protected void updateViews() {
        // The comparison unboxes the Integer, so the data must not be null here; setData already
        // ensures this.
        if (data == STATE_ERROR) { //显示 错误界面
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else if (data == STATE_LOADING) { //显示加载更多
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

            if (listener != null) {
                listener.onRetry(LoadMoreHolder.this);
            }
        } else { //显示 都不显示
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 失败重试监听
     */
    public interface OnRetryListener {
        void onRetry(LoadMoreHolder holder);
    }

    /**
     * 加载更多监听: the footer asks for the next page through onRetry, when it shows loading and
     * when a failed load is tapped.
     */
    public interface LoadMoreListener extends OnRetryListener {
    }
}
