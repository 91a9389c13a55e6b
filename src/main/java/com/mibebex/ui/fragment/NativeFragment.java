/*
 * Lists local music found by MusicScanner and plays a tapped song through PlayerManager. A list
 * panel and a scan-prompt panel are stacked in one FrameLayout, and their visibility decides which
 * one shows. The "musicData" preference records whether a scan found songs. When it is set, a scan
 * runs again on startup, and tapping the scan text runs a scan manually and updates the flag.
 * Tapping the playing song stops it, and playback is stopped when the fragment is hidden or
 * destroyed.
 */
package com.mibebex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.mibebex.R;
import com.mibebex.adapter.MusicAdapter;
import com.mibebex.data.entity.MusicEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.player.PlayListener;
import com.mibebex.player.PlayerManager;
import com.mibebex.util.AppUtil;
import com.mibebex.util.MusicScanner;
import com.mibebex.util.SpUtil;

import java.util.List;

public class NativeFragment extends Fragment implements View.OnClickListener {

    private View nativeListView;
    private View scanView;
    private TextView scanText;
    private ListView listView;
    private List<MusicEntity> musicList;
    private MusicAdapter musicAdapter;
    private FrameLayout container;
    private MusicEntity currentMusic;
    private PlayerManager player;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_nativemusic, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        container = getActivity().findViewById(R.id.fl_native_music);
        // Both panels are inflated without a parent and added to the container below. The scan
        // panel is added last, so it is drawn over the list while both are visible.
        nativeListView = LayoutInflater.from(getActivity()).inflate(R.layout.native_ring_list, null);
        scanView = LayoutInflater.from(getActivity()).inflate(R.layout.scan_ring_list, null);
        scanText = scanView.findViewById(R.id.tv_scan);

        container.addView(nativeListView);
        container.addView(scanView);

        listView = nativeListView.findViewById(R.id.lv_native_ringlist);
        currentMusic = new MusicEntity();
        player = PlayerManager.getInstance();

        // A saved true flag means an earlier scan found songs, so the scan runs again to refresh
        // the list. Otherwise the list panel is hidden and the scan prompt stays showing.
        if (SpUtil.getBoolean("musicData")) {
            MusicScanner.scanMusic(getContext()).subscribe(new Consumer<List<MusicEntity>>() {
                @Override
                public void accept(List<MusicEntity> musicEntities) throws Exception {
                    // An empty result changes nothing here and leaves the flag set. A non-empty
                    // result swaps to the list panel with a new adapter.
                    if (musicEntities.size() != 0) {
                        // The size is above zero in this branch, so this always stores true.
                        SpUtil.putBoolean("musicData", musicEntities.size() > 0);
                        musicList = musicEntities;
                        nativeListView.setVisibility(View.VISIBLE);
                        scanView.setVisibility(View.GONE);
                        musicAdapter = new MusicAdapter(getActivity(), musicEntities, RingFragment.currentType, false);
                        listView.setAdapter(musicAdapter);
                    }
                }
            });
        } else {
            nativeListView.setVisibility(View.GONE);
        }

        scanText.setOnClickListener(this);

        // Rows exist only after an adapter was built from musicList, so musicList is set whenever
        // this runs.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the song that is playing stops it; any other tap plays it. Songs are
                // matched by file path.
                if (player.isPlaying() && TextUtils.equals(musicList.get(position).getPath(), currentMusic.getPath())) {
                    player.stop();
                } else {
                    player.playLocal(musicList.get(position).getPath());
                    currentMusic = musicList.get(position);
                }

                // Clears every row's state, marks only the tapped row "1", and then redraws with
                // whether the player is now playing.
                for (int i = 0; i < musicList.size(); i++) {
                    musicList.get(i).setState("0");
                }

                musicList.get(position).setState("1");
                musicAdapter.setEditMode(player.isPlaying());
            }
        });

        player.setPlayListener(new PlayListener() {
            @Override
            public void onPlayStart() {

            }

            @Override
            public void onPlayPrepared(RingEntity ring) {

            }

            @Override
            public void onPlayStop() {

            }

            @Override
            public void onPlayReset() {

            }

            @Override
            public void onPlayComplete() {
                // Completion can arrive before any scan has built an adapter, hence the null
                // check.
                if (musicAdapter != null) musicAdapter.setEditMode(false);
            }

            @Override
            public void onPlayError(Throwable throwable) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback and resets the rows only when a list adapter exists.
        if (player != null && player.isPlaying() && musicAdapter != null) {
            player.stop();
            musicAdapter.setEditMode(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding stops playback under the same conditions; becoming visible does nothing.
        if (!isVisibleToUser) {
            if (player != null && player.isPlaying() && musicAdapter != null) {
                player.stop();
                musicAdapter.setEditMode(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                MusicScanner.scanMusic(getContext()).subscribe(new Consumer<List<MusicEntity>>() {
                    @Override
                    public void accept(List<MusicEntity> musicEntities) throws Exception {
                        // A null or empty result clears the saved flag, shows the toast and keeps
                        // the scan prompt.
                        if (musicEntities != null && musicEntities.size() > 0) {
                            SpUtil.putBoolean("musicData", musicEntities.size() > 0);
                            musicList = musicEntities;
                            nativeListView.setVisibility(View.VISIBLE);
                            scanView.setVisibility(View.GONE);
                            musicAdapter = new MusicAdapter(getActivity(), musicEntities, RingFragment.currentType, false);
                            listView.setAdapter(musicAdapter);
                        } else {
                            // With the flag cleared, the next initViews skips the startup scan and
                            // hides the list panel.
                            SpUtil.putBoolean("musicData", false);
                            AppUtil.showToast("未检测到本地音乐！");
                        }
                    }
                });
                break;
        }
    }
}
