/*
 * Lists ring file names from play history, each with a button that replaces the current ringtone.
 * A tap opens a PromptDialog whose right button looks the name up in the music directory. If the
 * file exists, it is passed with ringType to CrbtManager; otherwise a toast reports that the ring
 * is missing.
 */
package com.mibebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.cache.StoragePaths;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.ringset.CrbtManager;
import com.mibebex.util.AppUtil;

import java.io.File;
import java.util.List;

public class PlayHistoryAdapter extends BaseAdapter {
    public List<String> historyItems;
    public Context context;
    /**
     * Passed unchanged to CrbtManager.applyRingtoneFile.
     */
    private int ringType;

    public PlayHistoryAdapter(List<String> historyItems, Context context, int ringType) {
        this.historyItems = historyItems;
        this.context = context;
        this.ringType = ringType;
    }

    @Override
    public int getCount() {
        return historyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return historyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        HistoryViewHolder holder;
        // Rows are reused: their views are looked up once, on inflation, and cached in the tag.
        if (view == null) {
            holder = new HistoryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.holder_history_search_item, null);
            holder.deleteIcon = view.findViewById(R.id.iv_delete_history);
            holder.historyText = view.findViewById(R.id.tv_history_text);
            holder.updateText = view.findViewById(R.id.tv_update_ring);
            holder.itemLayout = view.findViewById(R.id.ll_item);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }
        // Visibility is set on every bind, so a recycled row always shows the update button and
        // hides the delete icon.
        holder.updateText.setVisibility(View.VISIBLE);
        holder.historyText.setText(historyItems.get(i).toString());
        holder.deleteIcon.setVisibility(View.GONE);
        // A new listener is set on each bind so that it captures this row's index i, not the index
        // the row was first inflated for.
        holder.updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PromptDialog.Builder builder = new PromptDialog.Builder(context);
                builder.setContent("确定更换为当前来电铃声？");
                // Only the right button applies the ring; no left listener is set here.
                builder.setRightListener(new PromptDialog.RightClickListener() {
                    @Override
                    public void onRightClick(View view) {
                        // The path is resolved when the user confirms, so a file removed after the
                        // list was built is caught by the exists check.
                        String musicPath = StoragePaths.getInstance().getMusicPath();
                        // Each history entry is a file name relative to the music directory.
                        File file = new File(musicPath, historyItems.get(i));
                        if (file.exists()) {
                            CrbtManager.getInstance().applyRingtoneFile(file, context, ringType);
                        } else {
                            AppUtil.showToast("设置铃声失败,此铃声不存在");
                        }
                    }
                });
                builder.build().show();
            }
        });
        return view;
    }

    public class HistoryViewHolder {
        private TextView historyText;
        private ImageView deleteIcon;
        private LinearLayout itemLayout;
        private TextView updateText;
    }
}
