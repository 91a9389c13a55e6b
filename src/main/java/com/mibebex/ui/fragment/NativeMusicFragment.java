/*
 * Lists music found on the device and plays a tapped song through the shared RingPlayer. initViews
 * runs from onActivityCreated and stacks a song list and a scan prompt in one container. If the
 * musicData preference says an earlier scan found music, songs are loaded at once; otherwise the
 * list is hidden until the scan button triggers a load. Row taps start or stop playback and mark
 * the active row. The player listener, an RxBus event and losing visibility in a pager all keep
 * playback and the row display in step.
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

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.mibebex.R;
import com.mibebex.event.RxBus;
import com.mibebex.adapter.MusicListAdapter;
import com.mibebex.data.entity.MusicEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.player.PlayListener;
import com.mibebex.player.RingPlayer;
import com.mibebex.util.MusicRepository;
import com.mibebex.util.PreferenceUtil;
import com.mibebex.util.ResourceUtil;

import java.util.List;

public class NativeMusicFragment extends Fragment implements View.OnClickListener {
    private View nativeListView;
    MusicListAdapter adapter;
    private View scanListView;
    private FrameLayout container;
    private TextView scanButton;
    private ListView ringListView;
    private List<MusicEntity> musicList;
    private MusicEntity currentMusic;
    private RingPlayer player;
    private Disposable busDisposable;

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
        // The container is found through the activity, so the fragment's view must already be
        // attached, which holds once onActivityCreated runs.
        container = (FrameLayout) getActivity().findViewById(R.id.fl_native_music);
        nativeListView = LayoutInflater.from(getActivity()).inflate(R.layout.native_ring_list, null);
        scanListView = LayoutInflater.from(getActivity()).inflate(R.layout.scan_ring_list, null);
        scanButton = (TextView) scanListView.findViewById(R.id.tv_scan);
        // Both views go into the same FrameLayout, and which one the user sees is decided by the
        // visibility changes below.
        container.addView(nativeListView);
        container.addView(scanListView);

        // 初始化音乐列表
        ringListView = (ListView) nativeListView.findViewById(R.id.lv_native_ringlist);
        // An empty entry gives the first tap something to compare against, so currentMusic is not
        // null at the click check.
        currentMusic = new MusicEntity();
        player = RingPlayer.getInstance();
        // The flag is written after each successful load and records whether that load found
        // songs. When it reads false, the list view is hidden and the scan prompt is left showing.
        boolean booleanValue = PreferenceUtil.getBoolean("musicData");
        if (booleanValue) {
            MusicRepository.getInstance(getContext()).loadMusic(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onMusicLoaded((List<MusicEntity>) o);
                }

                public void onMusicLoaded(List<MusicEntity> musicEntities) throws Exception {
                    // An empty result leaves the views unchanged and writes nothing, so the saved
                    // true flag stays and the next start loads again.
                    if (musicEntities.size() != 0){
                        PreferenceUtil.putBoolean("musicData", musicEntities.size() > 0);
                        musicList = musicEntities;
                        nativeListView.setVisibility(View.VISIBLE);
                        scanListView.setVisibility(View.GONE);
                        ringListView.setAdapter(adapter);
                    }

                }

            });
        } else {
            nativeListView.setVisibility(View.GONE);
        }
        scanButton.setOnClickListener(this);
        ringListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // clicking the song that is playing stops it, any other song starts playing
                if (player.isPlaying() && TextUtils.equals(musicList.get(position).getPath(), currentMusic.getPath())){
                        player.stop();
                    }else {
                    player.play(musicList.get(position).getPath());
                    currentMusic = musicList.get(position);
                }
                // Every row is reset to "0" and the tapped row is set to "1", even when the tap
                // stopped playback, so exactly one row carries state "1".
                for (int i = 0; i < musicList.size(); i++) {
                    musicList.get(i).setState("0");
                }
                musicList.get(position).setState("1");
                // Example: tapping row 2 while row 2 plays stops it, marks row 2 "1" and passes
                // false here. Tapping row 4 instead starts row 4 and passes the player's current
                // isPlaying().
                adapter.updatePlayState(player.isPlaying());
            }
        });

        // Any NativeMusicFragment posted on the bus, whatever the instance, stops playback; the
        // payload itself is ignored.
        RxBus.getDefault().toObservable(NativeMusicFragment.class).subscribe(new Observer<NativeMusicFragment>() {
            @Override
            public void onSubscribe(Disposable d) {
                busDisposable = d;
            }

            @Override
            public void onNext(NativeMusicFragment nativeMusicFragment) {
                onFragmentEvent(nativeMusicFragment);
            }

            public void onFragmentEvent(NativeMusicFragment nativeMusicFragment) {
                if (player != null && player.isPlaying()){
                    player.stop();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        // Play-state changes and errors refresh the adapter from player.isPlaying(), so the rows
        // also reflect stops that did not come from a tap. An error also shows a toast.
        player.setPlayListener(new PlayListener() {
            @Override
            public void onPlayStart() {

            }

            @Override
            public void onRingReady(RingEntity ring) {

            }

            @Override
            public void onPlayChanged() {
                adapter.updatePlayState(player.isPlaying());
            }

            @Override
            public void onPlayPause() {

            }

            @Override
            public void onPlayStop() {

            }

            @Override
            public void onPlayError(Throwable throwable) {
                ResourceUtil.showToast("播放失败,换一首试下吧!");
                adapter.updatePlayState(player.isPlaying());
            }
        });
    }

    @Override
    public void onDestroy() {
        if (busDisposable != null) {
            busDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before initViews has set player, hence the null check.
        // Leaving the page stops playback and clears the play display.
        if (!isVisibleToUser && player != null && player.isPlaying()){
            player.stop();
            adapter.updatePlayState(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.tv_scan:
                MusicRepository.getInstance(getContext()).loadMusic(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onMusicLoaded((List<MusicEntity>) o);
                    }

                    public void onMusicLoaded(List<MusicEntity> musicEntities) throws Exception {
                        // A null result only shows a toast. A non-null but empty list still
                        // switches to the list view but saves false, so the next start hides the
                        // list again.
                        if (musicEntities != null) {
                            PreferenceUtil.putBoolean("musicData", musicEntities.size() > 0);
                            musicList = musicEntities;
                            nativeListView.setVisibility(View.VISIBLE);
                            scanListView.setVisibility(View.GONE);
                            ringListView.setAdapter(adapter);
                        } else {
                            ResourceUtil.showToast("未检测到本地音乐！");
                        }
                    }

                });
                break;
        }
    }
}
