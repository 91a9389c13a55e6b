/*
 * Binds a list of MusicEntity rows to a BaseAdapter, one row per song with rank, name, singer, a
 * play marker and two action buttons. getView recycles rows through MusicViewHolder and hands each
 * one to fillItem, which reads the entry at that position. Two flags drive every row: selectMode
 * decides which button shows, and editMode, together with a state of "1", decides whether the
 * animated playing icon replaces the rank. Both setters call notifyDataSetChanged so the visible
 * rows are bound again. One button applies the song file as a ringtone or alarm after a prompt;
 * the other opens it in EditRingActivity.
 */
package com.mibebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.MusicEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.model.RxBus;
import com.mibebex.ringset.CrbtManager;
import com.mibebex.ui.activity.EditRingActivity;
import com.mibebex.ui.fragment.Ocal_musicFragment;
import com.mibebex.util.AppUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class MusicAdapter extends BaseAdapter {

    /**
     * Read directly at each position by getCount, getItem and every row bind, so the list must
     * hold an entry for each position the adapter reports.
     */
    private List<MusicEntity> musicList;
    public Context context;
    /**
     * Passed unchanged to CrbtManager; the prompt uses change_ringtone when it is 1 and
     * change_alarm for any other value.
     */
    private int ringType;//识别来电铃声还是闹钟
    /**
     * Boxed flag that fillItem unboxes, so it must not be null when a row is bound.
     */
    private Boolean selectMode;
    /**
     * Starts false, so no row shows the playing animation until setEditMode(true) is called.
     */
    private Boolean editMode = false;

    public MusicAdapter(Context context, List<MusicEntity> musicList, int ringType, Boolean selectMode) {
        this.musicList = musicList;
        this.context = context;
        this.ringType = ringType;
        this.selectMode = selectMode;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicViewHolder holder;
        // Only a new row is inflated and has its six views looked up; a recycled row brings its
        // holder back through the view tag.
        if (convertView == null) {
            holder = new MusicViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.holder_music_item_view, null);
            holder.rankView = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_ring_name);
            holder.singerView = (TextView) convertView.findViewById(R.id.tv_ring_singer);
            holder.updateView = (TextView) convertView.findViewById(R.id.tv_update_ring);
            holder.playView = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.selectView = (TextView) convertView.findViewById(R.id.tv_select_ring);
            convertView.setTag(holder);
        } else {
            holder = (MusicViewHolder) convertView.getTag();
        }
        // Binding runs on every call, for new and recycled rows alike, so every view state and
        // listener is set afresh for the current position.
        fillItem(holder, position, editMode);
        return convertView;
    }

    public void setEditMode(Boolean editMode) {
        this.editMode = editMode;
        // Binds the visible rows again so the playing icon follows the new flag.
        notifyDataSetChanged();
    }

    private void fillItem(final MusicViewHolder holder, final int position, final Boolean editModes) {
        // Rank is one-based: position 0 shows "1".
        holder.rankView.setText("" + (position + 1));
        holder.nameView.setText(musicList.get(position).getSong());
        holder.singerView.setText(musicList.get(position).getSinger());
        //如果是多选模式
        if (selectMode) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.updateView.setVisibility(View.GONE);
        } else {//非多选模式
            holder.selectView.setVisibility(View.GONE);
            holder.updateView.setVisibility(View.VISIBLE);
        }
        // Only a state of exactly "1" counts as playing; null, empty or any other state takes the
        // else branch, which shows the rank and resets the play image.
        if (!TextUtils.isEmpty(musicList.get(position).getState()) && musicList.get(position).getState().equals("1")) {
            //如果正在播放,加上播放图标轮播动画：

            AppUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A playing row shows the GIF only in edit mode; otherwise it gets the same
                    // rank-and-static-icon state as a row that is not playing.
                    if (editModes) {
                        holder.playView.setVisibility(View.VISIBLE);
                        holder.rankView.setVisibility(View.GONE);
                        // The GIF is loaded with the context from AppUtil.getContext and its
                        // source data is cached on disk.
                        Glide
                                .with(AppUtil.getContext())
                                .load(R.drawable.btn_playing)
                                .asGif()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                                .into(holder.playView);
                    } else {
                        holder.playView.setVisibility(View.GONE);
                        holder.rankView.setVisibility(View.VISIBLE);
                        holder.playView.setImageResource(R.drawable.btn_play);
                    }
                }
            });
        } else {
            holder.playView.setVisibility(View.GONE);
            holder.rankView.setVisibility(View.VISIBLE);
            holder.playView.setImageResource(R.drawable.btn_play);
        }
        // Listeners are replaced on each bind, so the captured position is the one this row was
        // most recently bound to.
        holder.updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.Builder builder = new PromptDialog.Builder(context);
                builder.setContentRes(ringType == 1 ? R.string.change_ringtone : R.string.change_alarm);
                builder.setRightListener(new PromptDialog.RightClickListener() {
                    @Override
                    public void onRightClick(View view) {
                        // The path is resolved only when the user confirms, and a missing file
                        // ends in a toast instead of a call to CrbtManager.
                        File file = new File(musicList.get(position).getPath());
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
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = musicList.get(position).getPath();
                // Takes the text after the last dot as the extension, e.g. song.flac gives flac; a
                // path with no dot yields the whole path, since lastIndexOf returns -1 and
                // substring(0) follows.
                String endName = url.substring(url.lastIndexOf(".") + 1);
                if (endName.equals("flac")) {
                    AppUtil.showToast("目前暂不支持改格式的剪辑");
                } else {
                    // Posts a new Ocal_musicFragment on RxBus before the editor starts; the intent
                    // then carries the path as a Uri with ACTION_EDIT and targets EditRingActivity
                    // explicitly.
                    RxBus.getInstance().post(new Ocal_musicFragment());
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(musicList.get(position).getPath()));
                    intent.setClass(context, EditRingActivity.class);
                    context.startActivity(intent);
                    // Puts this row back to the rank display, the same state the non-playing
                    // branch of fillItem sets.
                    holder.playView.setVisibility(View.GONE);
                    holder.rankView.setVisibility(View.VISIBLE);
                    holder.playView.setImageResource(R.drawable.btn_play);
                }
            }
        });
    }

    public void setSelectMode(Boolean selectMode) {
        // Binds the rows again so each shows either the select button or the update button.
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views; created once per inflated row and stored as that row's tag.
     */
    public class MusicViewHolder {
        private TextView rankView;
        private TextView nameView;
        private TextView singerView;
        private TextView updateView;
        private ImageView playView;
        private TextView selectView;
    }
}
