/*
 * Base list of ring rows that plays a ring when its row is tapped, for every ring item type except
 * 1. onItemSelected hands the row's RingItemHolder and entity to playRing. playRing drops taps
 * that come less than 500 ms after the previous tap and registers a listener on the shared
 * PlayerManager that refreshes the rows on start, reset, completion and error. It then either
 * releases the player for the ring already playing or starts the tapped one. Subclasses choose the
 * item type, which is also passed to each row holder.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.mibebex.R;
import com.mibebex.ringset.LogReporter;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.player.PlayListener;
import com.mibebex.player.PlayerManager;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.RingItemHolder;
import com.mibebex.util.AppUtil;
import com.mibebex.util.LogUtil;

import java.util.List;

public abstract class RingListView extends BaseListView<RingEntity> {

    private long lastClickTime;
    /**
     * Holder and entity of the ring last started here; package-private, so other classes in this
     * package can reach them, and cleared by resetPlaying.
     */
    RingItemHolder playingHolder;
    RingEntity playingEntity;

    /**
     * Page label sent with the click_play_ring event; empty until setPageName is called.
     */
    private String pageName = "";

    public RingListView(Context context) {
        super(context);
    }

    public RingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Rows are split by a 0.6 dp line in the ring_item_line color.
        setDivider(new ColorDrawable(AppUtil.getColor2(R.color.ring_item_line)));
        setDividerHeight(AppUtil.dp2px(0.6f));
    }

    @Override
    protected void onItemSelected(View view, int position, List<RingEntity> items) {
        // Type 1 rows do not play on a tap, and among the others only rows whose tag is a
        // RingItemHolder do.
        if (getRingItemType() != 1) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof RingItemHolder) {
                    playRing((RingItemHolder) tag, items.get(position));
                    // All rows are redrawn right after the tap, before any player callback
                    // arrives.
                    adapter.notifyDataSetChanged();
            }
        }
    }

    public void playRing(RingItemHolder holder, RingEntity item) {
        // 防止快速重复点击
        long currentClickTime = System.currentTimeMillis();
        // A tap inside the window also moves the window forward, so a steady run of quick taps is
        // all ignored: taps at 0, 300 and 600 ms play only the first, since 300 − 0 and 600 − 300
        // are both under 500.
        if (currentClickTime - lastClickTime < 500) {
            lastClickTime = currentClickTime;
            return;
        }
        lastClickTime = currentClickTime;

        // On the first play these are filled before the listener is set; afterwards they change
        // only when a new ring is started.
        if (playingHolder == null) {
            playingHolder = holder;
        }

        if (playingEntity == null) {
            playingEntity = item;
        }

        // The listener is set again on every tap, pointing the shared player's callbacks at this
        // list.
        PlayerManager.getInstance().setPlayListener(new PlayListener() {
            @Override
            public void onPlayStart() {
                LogUtil.error("ringlistview onStart==");
                refreshAdapter();
            }

            @Override
            public void onPlayPrepared(RingEntity mp) {
                LogUtil.error("ringlistview onPrepared==" + "" + mp.getName());
            }



            @Override
            public void onPlayStop() {
                LogUtil.error("ringlistview onStop==");
            }

            @Override
            public void onPlayReset() {
                LogUtil.error("ringlistview onReset==");
                refreshAdapter();

            }

            @Override
            public void onPlayComplete() {
                LogUtil.error("ringlistview onComplete==");
                refreshAdapter();
            }

            @Override
            public void onPlayError(Throwable e) {
                LogUtil.error("ringlistview onError == throwable=" + e);
                AppUtil.showToast("铃音播放失败");
                refreshAdapter();
            }
        });

        // Tapping the ring that is playing, matched by ring id, stops it by releasing the player;
        // any other tap starts the tapped ring whether or not another one is playing.
        if (PlayerManager.getInstance().isPlaying() && PlayerManager.getInstance().getRingEntity().getRingid().equals(item.getRingid())) {
            PlayerManager.getInstance().release();
        } else {
            PlayerManager.getInstance().play(item);
            playingHolder = holder;
            playingEntity = item;

            // Reports the play with the page label and the ring id, name and singer joined by |.
            LogReporter.getInstance().reportEventFull("click_play_ring", pageName, item.getRingid() + "|" +item.getName() + "|" + item.getSonger());
        }
    }


    @Override
    protected BaseHolder<RingEntity> getItemViewHolder() {
        View view = View.inflate(getContext(), R.layout.holder_ring_item_view, null);
        // Each row holder is told this list's item type and given the list itself.
        return new RingItemHolder(view, getRingItemType(), this);
    }


    /**
     * Clears the playing marker and redraws the rows, which then show the player's current state.
     */
    public void resetPlaying() {
        playingHolder = null;
        playingEntity = null;
        refreshAdapter();
    }

    /*
     * 获取listView的数据
     */
    public List<RingEntity> getListData() {
        return items;
    }



    protected abstract int getRingItemType();
}
