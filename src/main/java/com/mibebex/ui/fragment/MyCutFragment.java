/*
 * Lists saved rings of type "0" from RingDao in reverse of the query order, and lets the user play
 * them or, in edit mode, select and delete them. Listeners and the RxBus subscription are set up
 * only when that list is non-empty; otherwise the empty view is shown. RingSlot events switch edit
 * mode: slot 0 with the default flag set turns it on and shows the select bar, and any other event
 * turns it off. Item taps, select-all and delete all work on the select flags stored on the
 * SaveRingEntity objects in ringList, which MyDiyAdapter draws. Playback through the shared
 * PlayerManager stops when the page is hidden, a slot event arrives or the view is destroyed.
 */
package com.mibebex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observer;

import com.mibebex.R;
import com.mibebex.adapter.MyDiyAdapter;
import com.mibebex.data.db.RingDao;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.model.RingSlot;
import com.mibebex.model.RxBus;
import com.mibebex.model.StatusInfo;
import com.mibebex.player.PlayListener;
import com.mibebex.player.PlayerManager;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.MyDiyActivity;
import com.mibebex.util.AppUtil;
import com.mibebex.util.StorageUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MyCutFragment extends Fragment implements View.OnClickListener {

    private ListView listView;
    private MyDiyAdapter ringAdapter;
    private TextView selectAllText;
    private TextView deleteText;
    private RelativeLayout selectBar;
    private RingDao saveRingDb;
    /**
     * Each entity carries its own select and play flags, which the click handlers change before
     * asking the adapter to redraw.
     */
    private List<SaveRingEntity> ringList;
    private LinearLayout emptyView;
    private PlayerManager player;
    /**
     * Last ring started, compared by name to decide whether a tap stops playback; it starts as an
     * empty entity so the first comparison has an object to read.
     */
    private SaveRingEntity currentEntity;
    private TextView diyText;
    /**
     * Kept from onSubscribe so onDestroyView can end the RxBus subscription.
     */
    private io.reactivex.disposables.Disposable slotDisposable;
    /**
     * Set only by slot events and reset to false when the page becomes visible; it decides whether
     * an item tap toggles selection or plays.
     */
    private Boolean editMode = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_cut, null, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity rather than the fragment's own view, so these ids
        // must resolve in the activity's view tree once it is created.
        listView = (ListView) getActivity().findViewById(R.id.lv_cut_list);
        selectAllText = (TextView) getActivity().findViewById(R.id.tv_ctu_select);
        selectBar = (RelativeLayout) getActivity().findViewById(R.id.rl_cut_select);
        deleteText = (TextView) getActivity().findViewById(R.id.tv_cut_delete);
        emptyView = (LinearLayout) getActivity().findViewById(R.id.ll_null);
        diyText = (TextView) getActivity().findViewById(R.id.tv_cut_diy);


        selectAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        diyText.setOnClickListener(this);

        saveRingDb = new RingDao(getContext());
        ringList = saveRingDb.queryByType("0");

        player = PlayerManager.getInstance();

        currentEntity = new SaveRingEntity();

        // With no saved rings only the empty view is shown: no adapter, item listener, slot
        // subscription or play listener is set up.
        if ((ringList != null && ringList.size() != 0)) {
            Collections.reverse(ringList);
            ringAdapter = new MyDiyAdapter(ringList, getContext(), false, 1);
            listView.setAdapter(ringAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // In edit mode a tap flips that item's select flag and tints the delete button
                    // from it before the full scan below settles it.
                    if (editMode) {
                        ringList.get(position).setSelect(!ringList.get(position).getSelect());
                        deleteText.setTextColor(ringList.get(position).getSelect() ? getResources().getColor(R.color.mine_tab_color) : getResources().getColor(R.color.ring_name));

                        int visibility = listView.getFirstVisiblePosition();

                        if (position - visibility >= 0) {
                            //得到要更新的item的view
                            View view1 = listView.getChildAt(position - visibility);

                            //调用adapter更新界面
                            ringAdapter.setEditMode(true, false);
                        }

                        // The first selected entity enables delete and stops the scan; if none is
                        // selected the last pass leaves it disabled and grey. Example: with flags
                        // false, true, false, the first pass greys it and the second enables it
                        // and breaks.
                        for (SaveRingEntity entity : ringList) {
                            if (entity.getSelect()) {
                                deleteText.setEnabled(true);
                                deleteText.setTextColor(getResources().getColor(R.color.mine_tab_color));
                                break;
                            } else {
                                deleteText.setTextColor(getResources().getColor(R.color.ring_name));
                                deleteText.setEnabled(false);
                            }
                        }

                        // Any single tap clears the select-all state, so the label returns to
                        // select all (全选).
                        selectAllText.setSelected(false);
                        selectAllText.setText(selectAllText.isSelected() ? "全不选" : "全选");

                    } else {

                        // Tapping the ring that is playing stops it; tapping any other ring, or
                        // any ring while nothing plays, plays that ring's local file and records
                        // it as current.
                        if (player.isPlaying() && ringList.get(position).getName().equals(currentEntity.getName())) {
                            player.stop();
                        } else {
                            player.playLocal(ringList.get(position).getUrl());
                            currentEntity = ringList.get(position);
                        }

                        // All play flags are reset to "0" before the tapped one is marked "1", so
                        // at most one row shows as playing; the adapter also gets whether playback
                        // is now running.
                        for (int i = 0; i < ringList.size(); i++) {
                            ringList.get(i).setIsPlay("0");
                        }

                        ringList.get(position).setIsPlay("1");


                        ringAdapter.setEditMode(false, player.isPlaying());
                    }
                }
            });


            RxBus.getInstance().toObservable(RingSlot.class).subscribe(new Observer() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    slotDisposable = d;
                }

                @Override
                public void onNext(Object o) {
                    handleSlotChange((RingSlot) o);
                }

                void handleSlotChange(RingSlot event) {

                    // Any slot change stops playback so a ring doesn't keep playing across a mode
                    // switch.
                    if (player != null && player.isPlaying()) {
                        player.stop();
                    }

                    if (event.getSlotIndex() == 0 && event.getDefaultFlag()) {
                        editMode = event.getDefaultFlag();
                        selectBar.setVisibility(View.VISIBLE);
                        ringAdapter.setEditMode(true, false);
                    } else {
                        // Leaving edit mode with an empty list shows the empty view, which covers
                        // rings deleted while editing.
                        if (ringList == null || ringList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        editMode = false;
                        ringAdapter.setEditMode(false, false);
                        selectBar.setVisibility(View.GONE);
                    }


                }


                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
            player.setPlayListener(new PlayListener() {
                @Override
                public void onPlayPrepared(RingEntity ringentity) {

                }

                @Override
                public void onPlayStart() {

                }

                @Override
                public void onPlayStop() {

                }

                @Override
                public void onPlayReset() {

                }

                @Override
                public void onPlayError(Throwable e) {

                }

                @Override
                public void onPlayComplete() {

                }
            });
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // The adapter exists only after onActivityCreated found a non-empty list, so this
            // check also guarantees selectBar has been found.
            if (ringAdapter != null) {
                ringAdapter.setEditMode(false, false);
                selectBar.setVisibility(View.GONE);
            }
            if (player != null && player.isPlaying()) {
                player.stop();

            }
        } else {
            // Becoming visible always starts outside edit mode; the select bar was already hidden
            // when the page was last hidden.
            editMode = false;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after disposal so a repeated onDestroyView does not dispose twice.
        if (slotDisposable != null) {
            slotDisposable.dispose();
            slotDisposable = null;
        }
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ctu_select:

                // Select-all is a toggle: all entities get the new state and the delete button
                // follows it. Example: pressed once every ring is selected, delete is enabled and
                // the label reads deselect all (全不选); pressed again all are cleared.
                selectAllText.setSelected(!selectAllText.isSelected());
                for (int i = 0; i < ringList.size(); i++) {
                    ringList.get(i).setSelect(selectAllText.isSelected());
                }
                deleteText.setEnabled(selectAllText.isSelected());
                selectAllText.setText(selectAllText.isSelected() ? "全不选" : "全选");
                deleteText.setTextColor(selectAllText.isSelected() ? getResources().getColor(R.color.mine_tab_color) : getResources().getColor(R.color.ring_name));
                ringAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_cut_delete:
                // Deletion happens only after the user confirms with the dialog's right button.
                PromptDialog.Builder builder = new PromptDialog.Builder(getContext());
                builder.setContent((CharSequence) AppUtil.getString(R.string.delete_read));
                builder.setRightListener(new PromptDialog.RightClickListener() {
                    @Override
                    public void onRightClick(View View) {
                        // The iterator lets entries be removed while looping; an entry leaves the
                        // list and the database only when its file was deleted, so a failed file
                        // delete leaves it listed and still selected.
                        Iterator<SaveRingEntity> it = ringList.iterator();
                        while (it.hasNext()) {
                            SaveRingEntity entity = it.next();
                            if (entity.getSelect()) {
                                if (StorageUtil.deleteFile(entity.getUrl())) {
                                    saveRingDb.deleteByName(entity.getName());
                                    it.remove();
                                }

                            }
                        }

                        // Once the last ring is gone the select bar is hidden, the empty view
                        // shown and a new MyDiyActivity object is posted on RxBus.
                        if (ringList.size() == 0) {
                            selectBar.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            RxBus.getInstance().post(new MyDiyActivity());
                        }
                        ringAdapter.notifyDataSetChanged();

                    }
                });

                builder.build().show();
                break;
            case R.id.tv_cut_diy:

                // Opens HomeActivity and then posts a StatusInfo with message "diy_tag" and code 2
                // on RxBus for its subscribers.
                Intent homeIntent = new Intent(getActivity(), HomeActivity.class);
                startActivity(homeIntent);

                StatusInfo statusInfo=new StatusInfo();
                statusInfo.setMessage("diy_tag");
                statusInfo.setCode(2);
                RxBus.getInstance().post(statusInfo);

                LogReporter.getInstance().reportEventWithLabel("click_make_diy_ring", "我的DIY页");

                break;
        }


    }
}
