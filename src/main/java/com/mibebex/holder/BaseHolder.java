/*
 * Base RecyclerView holder that keeps the bound item and its adapter position, and splits the work
 * into two hooks. initViews runs once from the constructor to find child views. updateViews runs
 * on each non-null bind, through bindData or setData.
 */
package com.mibebex.holder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * base ViewHolder
 *
 * @param <DATA> data type
 */
public abstract class BaseHolder<DATA> extends RecyclerView.ViewHolder {
    protected int position;
    protected DATA data;
    protected View itemView;

    public BaseHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // This runs before a subclass constructor body, so any field a subclass sets there, such
        // as a listener, is still null here. Such fields must be read later, for example at click
        // time.
        initViews();
    }

    /**
     * 获取该 holder 对应的条目 view
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * 获取 holder 内部的 context
     */
    public Context getContext2() {
        return itemView != null ? itemView.getContext() : null;
    }

    public Context getContext() {
        return getContext2();
    }

    /**
     * 获取 data
     */
    public DATA getData() {
        return data;
    }

    public void bindData(DATA data, int position) {
        this.position = position;
        setData(data);
    }

    public void setData(DATA data) {
        this.data = data;

        // A null item skips updateViews, so the views keep whatever the previous bind put there.
        if (data != null) {
            updateViews();
        }
    }

    protected abstract void initViews();

    protected abstract void updateViews();

    /**
     * findViewById
     */
    protected <T extends View> T findViewById(@IdRes int resId) {
        return (T) itemView.findViewById(resId);
    }

}
