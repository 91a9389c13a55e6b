/*
 * Base list view that pairs a ListView with a BaseListAdapter whose item holders come from the
 * subclass's getItemViewHolder. The first setData creates and installs the adapter along with a
 * retry listener. Later setData or updateData calls only hand the new list to that adapter. Item
 * clicks are shifted past header views and passed, with the current list, to onItemSelected.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibebex.adapter.BaseListAdapter;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.util.AppUtil;
import com.mibebex.util.LogUtil;

import java.util.List;

public abstract class BaseListView<T> extends ListView implements AdapterView.OnItemClickListener {
    public static final int PAGE_SIZE = 20;
    public static final int NONE = -1;
    protected List<T> items;
    protected BaseListAdapter<T> adapter;
    private LoadMoreHolder.OnRetryListener loadMoreListener ;

    public BaseListView(Context context) {
        super( context );
        setupListeners();
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super( context, attrs );
        setupListeners();
    }

    /**
     * Runs from the constructors, before a subclass's own field initializers, so overrides must
     * not depend on subclass fields.
     */
    protected void setupListeners() {
        setOnItemClickListener( this );
    }

    public void setData(List<T> items) {
        this.items = items;
        // items must be non-null, since its size is read for logging.
        LogUtil.error( "===setData===" + items.size() );
        if (this.adapter == null) {
            this.adapter = createAdapter( items );
            LogUtil.error( "loadMoreDataListener="+loadMoreListener );
            // A listener set through setOnLoadMoreDataListener before the first setData is used
            // here; otherwise the default one calls setData(2) on the holder. Setting a listener
            // later has no effect, because the adapter is given its listener only here.
            if(loadMoreListener == null){
                this.loadMoreListener = new LoadMoreHolder.LoadMoreListener() {
                    @Override
                    public void onRetry(LoadMoreHolder holder) {
                        holder.setData(2);
                    }
                };
            }

            adapter.setLoadMoreListener( loadMoreListener );
            setAdapter( adapter );
        } else {
            adapter.setData( items );
        }
    }

    public void setOnLoadMoreDataListener( LoadMoreHolder.OnRetryListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadMoreEnabled(boolean enabled){
        if(adapter != null){
            adapter.setHasMore(enabled);
        }
    }

    /**
     * Requires an earlier setData, because adapter is used without a null check.
     */
    public void updateData(List<T> items) {
        this.items = items;
        adapter.setData( items );
    }

    public void refreshAdapter() {
        if (adapter != null) {
            AppUtil.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            } );
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Header rows give a negative realPos and are ignored. For example, with one header, a
        // click at position 3 selects item 2.
        int realPos = position - getHeaderViewsCount();
        if(realPos >= 0){
            onItemSelected(view, realPos, items);
        }
    }

    protected BaseListAdapter<T> createAdapter(List<T> items) {
        return new BaseListAdapter<T>( items, getContext() ) {
            @Override
            protected BaseHolder<T> createItemHolder() {
                return getItemViewHolder();
            }
        };
    }

    protected abstract void onItemSelected(View view, int position, List<T> items);

    protected abstract BaseHolder<T> getItemViewHolder();

}
