/*
 * Lists search history strings with no divider and forwards user actions to a
 * HistoryOperateListener. Row taps arrive through the base onItemSelected, and row deletes arrive
 * through the callback given to each HistorySearchItemHolder. Both go to the listener set by
 * setOnHistoryOperateListener and are dropped while none is set. onMeasure lets the list take the
 * full height of its rows.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mibebex.R;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.HistorySearchItemHolder;

import java.util.List;

public class HistorySearchListView extends BaseListView<String> {
    private HistoryOperateListener operateListener;

    public HistorySearchListView(Context context) {
        super( context );
    }

    public HistorySearchListView(Context context, AttributeSet attrs) {
        super( context, attrs );
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Called from the base constructor, so the zero divider height is in place before any data
        // is shown.
        setDividerHeight(0);
    }

    @Override
    protected void onItemSelected(View view, int position, List<String> items) {
        if( operateListener != null ){
            operateListener.onItemSelected( position, items );
        }
    }

    public void setOnHistoryOperateListener(HistoryOperateListener listener ){
        this.operateListener = listener;
    }

    @Override
    protected BaseHolder<String> getItemViewHolder() {
        View view = View.inflate( getContext(), R.layout.holder_history_search_item, null );
        return new HistorySearchItemHolder( view, new HistorySearchItemHolder.OnItemOperateListener() {
            @Override
            public void onDelete(int position, String item) {
                // operateListener is read when the delete happens, so a listener set after the
                // holders were made still receives it.
                if( operateListener != null ){
                    operateListener.onDelete( position, item );
                }
            }
        } );
    }

    public interface HistoryOperateListener{
        public void onItemSelected( int position, List<String> items );
        public void onDelete(int position, String item );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
