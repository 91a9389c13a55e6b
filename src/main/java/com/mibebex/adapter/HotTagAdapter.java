/*
 * Lists hot search tags as ranked rows in the shared history_item layout, each showing the tag
 * text and its 1-based rank. As in HistoryAdapter, taps go to an OnItemClickListener that must be
 * set before binding. The listener receives the row view and the row's layout position at tap
 * time.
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

public class HotTagAdapter extends RecyclerView.Adapter<HotTagAdapter.ViewHodler> {

    private Context context;

    private List<String> items;
    public HotTagAdapter.OnItemClickListener onItemClickListener;


    public HotTagAdapter(Context context, List<String> strings) {
        this.context =context;
        this.items=strings;
    }

    /**
     * item点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 设置item点击监听
     */
    public void setOnItemClickLitener(HotTagAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public HotTagAdapter.ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(context, R.layout.history_item, null);
        return new HotTagAdapter.ViewHodler(inflate);
    }

    @Override
    public void onBindViewHolder(final HotTagAdapter.ViewHodler holder, int position) {
        holder.historyText.setText(items.get(position));
        // Java evaluates left to right, so position+1 is added as a number before the string
        // conversion. Position 0 shows "1" and position 9 shows "10".
        holder.positionText.setText(position+1+"");
        holder.positionText.setVisibility(View.VISIBLE);
        holder.positionLayout.setVisibility(View.VISIBLE);
        // The handler is attached only when a listener exists at bind time; otherwise the row is
        // not clickable through this adapter.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The layout position is looked up when the row is tapped, so the reported
                    // index matches the row's current place in the list.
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

        private TextView historyText,positionText;
        private LinearLayout positionLayout;

        public ViewHodler(View itemView) {
            super(itemView);
            historyText = (TextView) itemView.findViewById(R.id.tv_history);
            positionText=(TextView)itemView.findViewById(R.id.tv_position);
            positionLayout = (LinearLayout) itemView.findViewById(R.id.ll_position);
        }
    }
}
