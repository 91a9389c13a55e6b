/*
 * Lists saved search-history strings in the shared history_item layout, showing the history text
 * and position section for every row. Taps are forwarded to an OnItemClickListener with the row
 * view and its current layout position. The listener must be set before rows are bound, because
 * binding attaches a click handler only when one exists.
 */
package com.mibebex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHodler> {

    private Context context;
    public HistoryAdapter.OnItemClickListener onItemClickListener;
    private List<String> items;


    public HistoryAdapter(Context context, List<String> strings) {
        this.context = context;
        this.items = strings;
    }

    /**
     * item点击接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the tapped row view and the row's layout position at the moment of the tap.
         */
        void onItemClick(View view, int position);
    }

    /**
     * 设置item点击监听
     */
    public void setOnItemClickLitener(HistoryAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public HistoryAdapter.ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(context, R.layout.history_item, null);
        return new HistoryAdapter.ViewHodler(inflate);
    }

    @Override
    public void onBindViewHolder(final HistoryAdapter.ViewHodler holder, int position) {
        holder.historyText.setText(items.get(position));
        holder.positionLayout.setVisibility(View.VISIBLE);
        holder.historyText.setVisibility(View.VISIBLE);
        // With no listener set, the row gets no click handler. Rows bound earlier keep whatever
        // handler they had when they were bound.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time rather than captured at bind time, so it
                    // follows items that have moved since binding.
                    int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, layoutPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHodler extends RecyclerView.ViewHolder {

        private TextView historyText;
        private LinearLayout positionLayout;

        public ViewHodler(View itemView) {
            super(itemView);
            historyText = (TextView) itemView.findViewById(R.id.tv_history);
            positionLayout = (LinearLayout) itemView.findViewById(R.id.ll_position);
        }
    }
}
