/*
 * Shows one history search string, and its delete icon reports the row's position and text to an
 * OnItemOperateListener.
 */
package com.mibebex.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;

public class HistorySearchItemHolder extends BaseHolder<String> {
    private TextView textView;
    private ImageView deleteView;
    private TextView updateView;
    private OnItemOperateListener listener;

    public HistorySearchItemHolder(View itemView, OnItemOperateListener listener) {
        super(itemView);
        // Set after super() ran initViews. The delete handler reads it at click time and skips the
        // call while it is null.
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        deleteView = findViewById(R.id.iv_delete_history);
        textView = findViewById(R.id.tv_history_text);
        updateView = findViewById(R.id.tv_update_ring);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position, data);
                }
            }
        });
    }

    @Override
    protected void updateViews() {
        // Concatenating with an empty string turns the value into text without an explicit cast.
        // setData only calls here for non-null items.
        textView.setText(data + "");
    }

    public interface OnItemOperateListener {
        void onDelete(int position, String data);
    }
}
