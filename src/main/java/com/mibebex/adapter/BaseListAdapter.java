package com.mibebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mibebex.R;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.LoadMoreHolder;

import java.util.List;

/**
 * Rows of BaseListView: one holder per row (kept as the row view's tag), and a LoadMoreHolder
 * footer as the last row. When the footer comes into view it asks its listener for the next page;
 * the listener answers with new data (setData), or sets the footer to STATE_COMPLETE (no more) or
 * STATE_ERROR (tap to retry).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOAD_MORE = 1;

    protected List<T> items;
    protected Context context;
    private LoadMoreHolder.OnRetryListener loadMoreListener;
    private LoadMoreHolder loadMoreHolder;
    private boolean hasMore = true;

    public BaseListAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    protected abstract BaseHolder<T> createItemHolder();

    /**
     * New rows arm the footer again, so the next time it shows it asks for the following page.
     */
    public void setData(List<T> items) {
        this.items = items;
        if (loadMoreHolder != null) {
            loadMoreHolder.setData(null);
        }
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(LoadMoreHolder.OnRetryListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * false drops the footer row.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    private int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getCount() {
        return hasMore ? getItemCount() + 1 : getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return position < getItemCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getItemCount() ? TYPE_ITEM : TYPE_LOAD_MORE;
    }

    /**
     * The footer is no row: a tap on it goes to its own retry view, not to the list's item click.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            if (loadMoreHolder == null) {
                loadMoreHolder = new LoadMoreHolder(View.inflate(context, R.layout.holder_load_more_view, null), loadMoreListener);
            }
            // Only an armed footer asks (once); a loading, failed or complete one is left as it is.
            if (loadMoreHolder.getData() == null) {
                loadMoreHolder.setData(LoadMoreHolder.STATE_LOADING);
            }
            return loadMoreHolder.getItemView();
        }
        BaseHolder<T> holder;
        if (convertView == null) {
            holder = createItemHolder();
            convertView = holder.getItemView();
            convertView.setTag(holder);
        } else {
            holder = (BaseHolder<T>) convertView.getTag();
        }
        holder.bindData(items.get(position), position);
        return convertView;
    }
}
