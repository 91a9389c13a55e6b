/*
 * Lists local music files and plays them as previews. On first display it scans again when the
 * "musicData" flag is set; otherwise it hides the list and leaves the scan prompt, whose button
 * runs MusicScanner on demand. A non-empty scan fills the list through a new MusicAdapter and sets
 * the flag. Tapping an item plays it through the shared PlayerManager, or stops it if it is the
 * one playing, and marks it "1" and all others "0". Playback stops when the page becomes invisible
 * or when an Ocal_musicFragment object is posted on the RxBus, and the adapter's edit mode follows
 * whether the player is playing.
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
import com.mibebex.adapter.MusicAdapter;
import com.mibebex.data.entity.MusicEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.player.PlayListener;
import com.mibebex.player.PlayerManager;
import com.mibebex.model.RxBus;
import com.mibebex.util.AppUtil;
import com.mibebex.util.MusicScanner;
import com.mibebex.util.SpUtil;

import java.util.List;

/**
 * 本地音乐
 */
public class Ocal_musicFragment extends Fragment implements View.OnClickListener{
    private FrameLayout container;
    private View nativeRingListView;
    private View scanView;
    private TextView scanButton;
    private ListView listView;
    /**
     * Item started last; a second tap on the same path while playing stops it. It starts as an
     * empty MusicEntity so the first comparison has an object to read.
     */
    private MusicEntity currentMusic;
    private PlayerManager player;
    /**
     * Set only from a non-empty scan result; item clicks index into it.
     */
    private List<MusicEntity> musicList;
    /**
     * Bus subscription captured in onSubscribe and disposed in onDestroyView.
     */
    private Disposable busDisposable;
    MusicAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.frag_nativemusic,null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initViews finds its container through the activity's view tree, so it runs once the
        // fragment view exists rather than in onCreateView.
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews(){
        container=(FrameLayout) getActivity().findViewById(R.id.fl_native_music);
        nativeRingListView= LayoutInflater.from(getActivity()).inflate(R.layout.native_ring_list,null);
        scanView=LayoutInflater.from(getActivity()).inflate(R.layout.scan_ring_list,null);
        scanButton=(TextView) scanView.findViewById(R.id.tv_scan);
        // Both views sit stacked in one FrameLayout, and visibility decides which one shows.
        container.addView(nativeRingListView);
        container.addView(scanView);
        listView=(ListView) nativeRingListView.findViewById(R.id.lv_native_ringlist);
        currentMusic=new MusicEntity();
        player=PlayerManager.getInstance();
        // The flag only records that an earlier scan found music, so the list is rebuilt by
        // scanning again rather than from stored entries.
        if (SpUtil.getBoolean("musicData")){
            MusicScanner.scan(getContext()).subscribe(new Consumer<List<MusicEntity>>() {
                @Override
                public void accept(List<MusicEntity> musicEntities) throws Exception {
                    // Only a non-empty result replaces the list and adapter and hides the scan
                    // prompt; an empty one changes nothing and leaves the flag set.
                    if (musicEntities.size()!=0){
                        SpUtil.putBoolean("musicData",musicEntities.size()>0);
                        musicList=musicEntities;
                        nativeRingListView.setVisibility(View.VISIBLE);
                        scanView.setVisibility(View.GONE);
                        adapter=new MusicAdapter(getActivity(),musicEntities, RingFragment.currentType,true);
                        listView.setAdapter(adapter);
                    }
                }
            });
        }else{
            nativeRingListView.setVisibility(View.GONE);
        }
        scanButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the path already playing stops playback; any other tap plays that path
                // and remembers the item. TextUtils.equals treats two null paths as equal.
                if (player.isPlaying()&&TextUtils.equals(musicList.get(position).getPath(), currentMusic.getPath())){
                    player.stop();
                }else {
                    player.playLocal((musicList.get(position).getPath()));
                    currentMusic=musicList.get(position);
                }
                // All states are reset before the tapped one becomes "1", so exactly one item is
                // marked after each tap; edit mode then follows whether playback is running.
                for (int i = 0; i < musicList.size(); i++) {
                    musicList.get(i).setState("0");
                }
                musicList.get(position).setState("1");
                adapter.setEditMode(player.isPlaying());
            }
        });
        // Any Ocal_musicFragment object posted on the RxBus acts as a signal to stop playback
        // here.
        RxBus.getInstance().toObservable(Ocal_musicFragment.class).subscribe(new Observer<Ocal_musicFragment>() {

            @Override
            public void onSubscribe(Disposable d) {
                busDisposable = d;
            }

            @Override
            public void onNext(Ocal_musicFragment s) {
                if (player!=null&&player.isPlaying()){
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
        // Completion and errors set edit mode from isPlaying, so the list reflects the player
        // after it stops; an error also shows a toast.
        player.setPlayListener(new PlayListener() {
            @Override
            public void onPlayStart() {

            }

            @Override
            public void onPlayPrepared(RingEntity entity) {

            }

            @Override
            public void onPlayStop() {

            }

            @Override
            public void onPlayReset() {

            }

            @Override
            public void onPlayComplete() {
                adapter.setEditMode(player.isPlaying());
            }

            @Override
            public void onPlayError(Throwable e) {
                AppUtil.showToast("播放失败,换一首试下吧!");
                adapter.setEditMode(player.isPlaying());
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Disposed and nulled before super so the bus no longer stops the player through a
        // destroyed view, and a later initViews can subscribe again.
        if (busDisposable != null) {
            busDisposable.dispose();
            busDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager calls this when the page changes; leaving the page stops preview playback and
        // clears edit mode. The adapter is null until a scan has filled the list.
        if (!isVisibleToUser && player != null && player.isPlaying()) {
            player.stop();
            if (adapter != null) {
                adapter.setEditMode(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_scan:
                // A manual scan replaces the list, adapter and flag in the same way as the startup
                // scan.
                MusicScanner.scan(getContext()).subscribe(new Consumer<List<MusicEntity>>() {
                    @Override
                    public void accept(List<MusicEntity> musicEntities) throws Exception {
                        // A null or empty result clears "musicData", shows the toast and keeps
                        // the scan prompt.
                        if (musicEntities!=null&&musicEntities.size()>0) {
                            SpUtil.putBoolean("musicData",musicEntities.size()>0);
                            musicList=musicEntities;
                            nativeRingListView.setVisibility(View.VISIBLE);
                            scanView.setVisibility(View.GONE);
                            adapter=new MusicAdapter(getActivity(),musicEntities,RingFragment.currentType,true);
                            listView.setAdapter(adapter);
                        }else {
                            SpUtil.putBoolean("musicData",false);
                            AppUtil.showToast("未检测到本地音乐！");
                        }
                    }
                });
                break;
        }
    }
}
