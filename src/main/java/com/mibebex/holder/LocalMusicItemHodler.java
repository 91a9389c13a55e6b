/*
 * Shows one local MusicEntity as a ranked row with song and singer names. When this row's file is
 * the one playing, the rank number is swapped for an animated playing icon. updateViews asks
 * PlayerManager whether playback is active and compares file paths with playingEntity;
 * updatePlayState then swaps the views on the UI thread.
 */
package com.mibebex.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.MusicEntity;
import com.mibebex.player.PlayerManager;
import com.mibebex.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class LocalMusicItemHodler extends BaseHolder<MusicEntity> implements View.OnClickListener {
    public ImageView playView;
    public TextView rankView;
    public TextView nameView;
    public TextView singerView;
    public TextView updateView;
    public TextView selectView;
    public static final  int TYPE_NORMAL = 0;
    public static  final int  TYPE_PLAYING = 1;

    //Playing 音乐对象
    public MusicEntity playingEntity;

    public LocalMusicItemHodler(View itemView, int type) {
        super(itemView);
        switch (type) {
            case TYPE_NORMAL:

                break;
            case TYPE_PLAYING:
                break;
        }
    }

    @Override
    protected void initViews() {
        playView = findViewById(R.id.iv_play);
        rankView = findViewById(R.id.tv_rank);
        nameView = findViewById(R.id.tv_ring_name);
        singerView = findViewById(R.id.tv_ring_singer);
        selectView = findViewById(R.id.tv_select_ring);
        updateView = findViewById(R.id.tv_update_ring);
    }

    @Override
    protected void updateViews() {
        // position is zero-based, so position 0 shows rank "1".
        rankView.setText(position + 1 + "");
        nameView.setText(data.getSong());
        singerView.setText(data.getSinger());
        if (PlayerManager.getInstance().isPlaying()) {
            // A row shows the playing animation only when the player is active and its file path
            // equals that of playingEntity.
            updatePlayState(playingEntity == null ? false : TextUtils.equals(playingEntity.getPath(), data.getPath()) );
        } else { // 如果没有在播放则全部不显示
            updatePlayState(false);
            playingEntity = data;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Posts to the UI thread through AppUtil.runOnUiThread, so callers on other threads can use
     * it. When playing, the rank hides and Glide plays the btn_playing GIF, caching its source on
     * disk. Otherwise the static btn_play image is restored and the rank shows again.
     */
    public void updatePlayState(final boolean playing) {
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //正在播放时显示播放动画,否则显示排名
                if (playing) {
                    playView.setVisibility(View.VISIBLE);
                    rankView.setVisibility(View.GONE);
                    Glide.with(AppUtil.getContext()).load(R.drawable.btn_playing).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(playView);
                } else {
                    playView.setVisibility(View.GONE);
                    rankView.setVisibility(View.VISIBLE);
                    playView.setImageResource(R.drawable.btn_play);
                }
            }
        });
    }


}
