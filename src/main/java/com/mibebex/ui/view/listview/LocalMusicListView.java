/*
 * Lists MusicEntity items and plays or stops local files when rows are tapped. A tap goes to
 * onItemSelected, which needs the row view's tag to be a LocalMusicItemHodler, and then to
 * playMusic. playMusic ignores taps under 500 ms apart, installs a PlayListener on the shared
 * PlayerManager, and either starts the tapped file or releases the player. The listener's
 * callbacks redraw the rows. Subclasses supply the item type given to each holder.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mibebex.R;
import com.mibebex.data.entity.MusicEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.LocalMusicItemHodler;
import com.mibebex.player.PlayListener;
import com.mibebex.player.PlayerManager;
import com.mibebex.util.AppUtil;
import com.mibebex.util.LogUtil;

import java.util.List;

public abstract class LocalMusicListView extends BaseListView<MusicEntity> {

    LocalMusicItemHodler playingHolder;
    MusicEntity playingEntity;
    private long lastClickTime;
    private MusicEntity lastPlayedEntity;

    public LocalMusicListView(Context context) {
        super( context );
    }

    public LocalMusicListView(Context context, AttributeSet attrs) {
        super( context, attrs );
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // setDivider resets the divider height to the drawable's intrinsic height, so the height
        // must be set after it.
        setDivider( new ColorDrawable( AppUtil.getColor2( R.color.ring_item_line ) ) );
        setDividerHeight( AppUtil.dp2px( 0.6f ) );
    }

    @Override
    public void setData(List<MusicEntity> items) {
        super.setData( items );
    }

    @Override
    protected void onItemSelected(View view, int position, List<MusicEntity> items) {

        Object obj = view.getTag();
        if( obj != null && obj instanceof LocalMusicItemHodler ){
            playMusic( (LocalMusicItemHodler) obj, items.get( position ) );
            adapter.notifyDataSetChanged();
        }
    }

    public void playMusic(LocalMusicItemHodler holder, MusicEntity entity) {
        long currTime = System.currentTimeMillis();
        // Every tap updates lastClickTime, even an ignored one. Taps at 0, 300 and 700 ms
        // therefore play only at 0: the 300 ms tap is 300 ms after the first, and the 700 ms tap
        // is 400 ms after the second.
        if (currTime - lastClickTime < 500) {
            lastClickTime = currTime;
            return;
        }
        lastClickTime = currTime;

        // Before the first playback, these take the first tapped holder and entity; a started
        // playback overwrites both below.
        if( playingHolder == null ){
            playingHolder = holder;
        }
        if( playingEntity == null ){
            playingEntity = entity;
        }
        // A new listener is built on every tap that passes the time check.
        PlayerManager.getInstance().setPlayListener( new PlayListener() {
            @Override
            public void onPlayStart() {
                LogUtil.error( "ringlistview onStart==" );
                refreshAdapter();
            }

            @Override
            public void onPlayPrepared(RingEntity ringEntity) {
            }

            // Stop only logs, while start, reset, complete and error refresh the rows.
            @Override
            public void onPlayStop() {
                LogUtil.error( "ringlistview onStop==" );
            }

            @Override
            public void onPlayReset() {
                LogUtil.error( "ringlistview onReset==" );
                refreshAdapter();
            }

            @Override
            public void onPlayComplete() {
                LogUtil.error( "ringlistview onComplete==" );
                refreshAdapter();
            }

            @Override
            public void onPlayError(Throwable throwable) {
                LogUtil.error( "ringlistview onError == throwable="+throwable );
                AppUtil.showToast( "铃音播放失败" );
                refreshAdapter();
            }
        } );

        // Starts playback when nothing is playing or the file differs. Tapping the file that is
        // already playing releases the player instead.
        if (!PlayerManager.getInstance().isPlaying() || lastPlayedEntity == null || !TextUtils.equals( lastPlayedEntity.getPath(), entity.getPath() ) ) {
            PlayerManager.getInstance().playLocal( entity.getPath() );
            lastPlayedEntity = entity;
            playingHolder = holder;
            playingEntity = entity;
        } else {
            PlayerManager.getInstance().release();
        }

    }

    protected abstract int getRingItemType();

    @Override
    protected BaseHolder<MusicEntity> getItemViewHolder() {
        // Each holder gets the subclass's getRingItemType value.
        return new LocalMusicItemHodler( LayoutInflater.from( getContext() ).inflate( R.layout.holder_music_item_view, null ), getRingItemType() );
    }
}
