/*
 * Lists saved ring entries from RingDao (type "1"), in reverse of query order, and lets the user
 * play them or, in edit mode, select and delete them. Outside edit mode an item tap toggles
 * playback through PlayerManager and marks that row as playing, and the PlayListener redraws rows
 * when playback ends or fails. RingSlot events from RxBus turn edit mode on and off, showing or
 * hiding the select-all/delete bar in dialogLayout. A deletion removes the file, the database row
 * and the list entry together. Playback is stopped when the fragment is hidden, when its view is
 * destroyed, or when a slot event arrives.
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
import io.reactivex.disposables.Disposable;

import com.mibebex.R;
import com.mibebex.model.RingSlot;
import com.mibebex.model.RxBus;
import com.mibebex.model.StatusInfo;
import com.mibebex.adapter.MyDiyAdapter;
import com.mibebex.data.db.RingDao;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.dialog.PromptDialog;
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

public class MyReadFragment extends Fragment implements View.OnClickListener {

    private ListView readList;
    private TextView selectAllView; //是否全选
    private TextView deleteView;
    private RingDao database;
    /**
     * The item, click and slot handlers all share this list. They change it in place (reverse,
     * select flags, play marks, removal) and then redraw through the adapter built from it.
     */
    private List<SaveRingEntity> entities;
    private MyDiyAdapter adapter;
    /**
     * True while item taps toggle selection instead of playing. Only RingSlot events set it, and
     * it is cleared when the fragment becomes visible.
     */
    private Boolean editing = false;
    private RelativeLayout dialogLayout;
    private Boolean created = false;
    private LinearLayout nullLayout;
    private TextView diyView;
    private PlayerManager player;
    /**
     * The last entity started from a tap. Tapping an entity with the same name while the player is
     * playing stops playback instead of restarting it.
     */
    private SaveRingEntity currentEntity;
    private Disposable ringSlotDisposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are later found with getActivity().findViewById, so this layout must already
        // be attached to the activity when onActivityCreated runs.
        return inflater.inflate(R.layout.frag_read, null, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        readList = getActivity().findViewById(R.id.lv_read_list);
        selectAllView = getActivity().findViewById(R.id.tv_all_select);
        dialogLayout = getActivity().findViewById(R.id.rl_dialog);
        deleteView = getActivity().findViewById(R.id.tv_delete);
        nullLayout = getActivity().findViewById(R.id.ll_read_null);
        diyView = getActivity().findViewById(R.id.tv_read_diy);

        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        diyView.setOnClickListener(this);

        database = new RingDao(getContext());
        currentEntity = new SaveRingEntity();
        player = PlayerManager.getInstance();
        entities = database.queryByType("1");

        // With no entries only the empty layout is shown. The adapter, item listener, play
        // listener and bus subscription are created only in the non-empty branch, so adapter stays
        // null otherwise.
        if (entities == null || entities.size() == 0) {
            nullLayout.setVisibility(View.VISIBLE);
        } else {
            // The list is reversed in place, so position 0 holds the last row the query returned.
            Collections.reverse(entities);

            adapter = new MyDiyAdapter(entities, getContext(), false, 0);
            readList.setAdapter(adapter);
            readList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In edit mode a tap flips that entry's selection instead of playing it.
                    if (editing) {
                        entities.get(position).setSelect(!entities.get(position).getSelect());
                        // Colours the delete label by this entry's new state; the loop below then
                        // sets the final state from the whole list.
                        deleteView.setTextColor(entities.get(position).getSelect() ? getResources().getColor(R.color.mine_tab_color)
                                : getResources().getColor(R.color.ring_name));
                        int firstPosition = readList.getFirstVisiblePosition();
                        if (position - firstPosition >= 0) {
                            readList.getChildAt(position - firstPosition);
                            // Redraws every row in edit mode, with no row marked as playing.
                            adapter.setEditMode(true, false);
                        }

                        // Ends with delete enabled if any entry is selected and disabled
                        // otherwise. The first selected entry enables it and breaks, and each
                        // unselected entry before it disables it. For example, flags [false, true]
                        // give disabled, then enabled, then stop.
                        for (SaveRingEntity entity : entities) {
                            if (entity.getSelect()) {
                                deleteView.setEnabled(true);
                                deleteView.setTextColor(getResources().getColor(R.color.mine_tab_color));
                                break;
                            }
                            deleteView.setTextColor(getResources().getColor(R.color.ring_name));
                            deleteView.setEnabled(false);
                        }
                        // Any single tap clears the select-all toggle and resets its label, even
                        // when every entry is now selected.
                        selectAllView.setSelected(false);
                        selectAllView.setText(selectAllView.isSelected() ? "全不选" : "全选");
                    } else {
                        // Entities are matched by name. Tapping the playing row stops it; any
                        // other tap, or a tap while nothing plays, starts that row's file.
                        if (player.isPlaying() && entities.get(position).getName().equals(currentEntity.getName())) {
                            player.stop();
                        } else {
                            player.playLocal(entities.get(position).getUrl());
                            currentEntity = entities.get(position);
                        }
                        // Only the tapped row is marked "1", and setEditMode then redraws the rows
                        // with the player's current playing state.
                        for (int i = 0; i < entities.size(); i++) {
                            entities.get(i).setIsPlay("0");
                        }
                        entities.get(position).setIsPlay("1");
                        adapter.setEditMode(false, player.isPlaying());
                    }
                }
            });//点击的item内容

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
                    // Once a clip ends, the rows are redrawn outside edit mode with the player's
                    // state.
                    adapter.setEditMode(false, player.isPlaying());
                }

                @Override
                public void onPlayError(Throwable throwable) {
                    // When playback fails, a toast is shown and the rows are redrawn the same way.
                    AppUtil.showToast("播放失败,换一首试下吧!");
                    adapter.setEditMode(false, player.isPlaying());
                }
            });

            // The subscription is disposed in onDestroyView, so this handler stops receiving slot
            // events once the view is gone.
            RxBus.getInstance().toObservable(RingSlot.class).subscribe(new Observer<RingSlot>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so that onDestroyView can dispose this subscription.
                    ringSlotDisposable = d;
                }

                @Override
                public void onNext(RingSlot ringSlot) {
                    handleRingSlot(ringSlot);
                }

                public void handleRingSlot(RingSlot slot) {
                    // Every slot event first stops playback, so a playing row does not carry into
                    // or out of edit mode.
                    if (player != null && player.isPlaying()) player.stop();
                    // Only slot index 1 with the default flag set enters edit mode. Every other
                    // event, whether index 1 with the flag false or any other index, leaves it,
                    // hides the bar, and shows the empty layout if the list has been emptied.
                    if (slot.getSlotIndex() == 1 && slot.getDefaultFlag()) {
                        editing = slot.getDefaultFlag();
                        dialogLayout.setVisibility(View.VISIBLE);
                        adapter.setEditMode(true, false);
                    } else {
                        if (entities == null || entities.size() == 0) {
                            nullLayout.setVisibility(View.VISIBLE);
                        }
                        editing = false;
                        adapter.setEditMode(false, false);
                        dialogLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding takes the rows out of edit mode, hides the bar and stops playback. The adapter
        // check also guards dialogLayout, since both exist only after a non-empty list was loaded.
        // This hint can arrive before onActivityCreated, while player is still null.
        if (!isVisibleToUser) {
            if (adapter != null) {
                adapter.setEditMode(false, false);
                dialogLayout.setVisibility(View.GONE);
            }
            if (player != null && player.isPlaying()) {
                player.stop();
            }
        } else {
            // Becoming visible resets only the flag; the rows keep the mode they were last drawn
            // in.
            editing = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops playback, detaches this fragment's play listener and disposes the bus
        // subscription. Nulling the disposable makes a repeated call do nothing.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (player != null) {
            player.setPlayListener(null);
        }
        if (ringSlotDisposable != null) {
            ringSlotDisposable.dispose();
            ringSlotDisposable = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_select:

                // Toggles the select-all state and copies it to every entry. The first tap selects
                // all and enables delete; the second clears all and disables it.
                selectAllView.setSelected(!selectAllView.isSelected());
                for (int i = 0; i < entities.size(); i++) {
                    entities.get(i).setSelect(selectAllView.isSelected());
                }

                adapter.notifyDataSetChanged();
                selectAllView.setText(selectAllView.isSelected() ? "全不选" : "全选");
                deleteView.setEnabled(selectAllView.isSelected());
                deleteView.setTextColor(selectAllView.isSelected() ? getResources().getColor(R.color.mine_tab_color)
                        : getResources().getColor(R.color.ring_name));
                break;
            case R.id.tv_delete:
                PromptDialog.Builder builder = new PromptDialog.Builder(getContext());
                builder.setContent(AppUtil.getString2(R.string.delete_read));
                // This runs only when the prompt's right button is pressed.
                builder.setRightListener(new PromptDialog.RightClickListener() {
                    @Override
                    public void onRightClick(View view) {
                        // Removal goes through the iterator so the list can shrink while it is
                        // walked.
                        Iterator<SaveRingEntity> iterator = entities.iterator();

                        while (iterator.hasNext()) {
                            SaveRingEntity entity = iterator.next();
                            // An entry is removed only when it is selected and its file deletion
                            // returns true; its database row is then deleted by name. If the file
                            // deletion fails, both the entry and the row stay.
                            if (entity.getSelect() && StorageUtil.deleteFile(entity.getUrl())) {
                                database.deleteByName(entity.getName());
                                iterator.remove();
                            }
                        }

                        // Once every entry is gone, the bar is hidden, the empty layout is shown,
                        // and a MyDiyActivity object is posted on RxBus for subscribers of that
                        // type.
                        if (entities.size() == 0) {
                            dialogLayout.setVisibility(View.GONE);
                            nullLayout.setVisibility(View.VISIBLE);
                            RxBus.getInstance().post(new MyDiyActivity());
                        }

                        deleteView.setTextColor(getResources().getColor(R.color.ring_name));
                        adapter.notifyDataSetChanged();
                    }
                });
                builder.build().show();
                break;
            case R.id.tv_read_diy:
                // Opens HomeActivity, posts a StatusInfo with message "diy_tag" and code 2 on
                // RxBus, and reports the click event.
                startActivity(new Intent(getActivity(), HomeActivity.class));
                StatusInfo info = new StatusInfo();
                info.setMessage("diy_tag");
                info.setCode(2);
                RxBus.getInstance().post(info);
                LogReporter.getInstance().reportEvent("click_make_diy_ring");
                break;
        }
    }
}
