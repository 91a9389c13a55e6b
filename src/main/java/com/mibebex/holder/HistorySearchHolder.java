/*
 * Binds a list of history search strings into a HistorySearchListView. The same
 * HistoryOperateListener handles list operations and the delete button, which calls onDelete with
 * position -1 and a null item.
 */
package com.mibebex.holder;

import android.view.View;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ui.view.listview.HistorySearchListView;

import java.util.List;

public class HistorySearchHolder extends BaseHolder<List<String>> {
    private TextView deleteView;
    private HistorySearchListView listView;
    private HistorySearchListView.HistoryOperateListener listener;

    public HistorySearchHolder(View itemView, HistorySearchListView.HistoryOperateListener mListener) {
        super(itemView);

        // This is assigned after super() has already run initViews. That works because the delete
        // click handler reads the field only when tapped, and listView has already been found.
        this.listener = mListener;
        listView.setOnHistoryOperateListener(mListener);
    }

    @Override
    protected void initViews() {
        deleteView = findViewById(R.id.tv_delete_history);
        listView = findViewById(R.id.lv_history_list);
        //点击删除按钮
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(-1, null);
            }
        });
    }

    @Override
    protected void updateViews() {
        listView.setData(data);
    }

}
