/*
 * Lets the user pick any mix of ringtone, notification sound and alarm for one piece of content,
 * then applies each pick through RingSetter. Checkbox changes keep selectedOptions in step with
 * the boxes. On confirm, an RxJava Observable emits each selected type to a consumer that sets the
 * ring and dismisses the dialog, and one tracking event is logged per type. No scheduler is given,
 * so the whole chain runs synchronously on the clicking thread.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import com.mibebex.R;
import com.mibebex.manager.EventTracker;
import com.mibebex.manager.RingSetter;

import java.util.HashMap;
import java.util.Map;

public class SetRingDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView cancelView;

    private TextView confirmView;
    private CheckBox ringToneBox;
    private CheckBox notificationBox;
    private CheckBox alarmBox;
    private String contentId;
    private String contentName;

    private String contentType;

    /**
     * Selected ring types, each keyed by itself: 1 for the ringtone box, 2 for the notification
     * box and 4 for the alarm box. Unchecking removes the key, so the map never holds duplicates.
     */
    Map<Integer, Integer> selectedOptions;

    public SetRingDialog(@NonNull Context context, String contentId, String contentName, String contentType) {
        super(context, R.style.open_dialog);
        this.contentId = contentId;
        this.contentName = contentName;
        this.contentType = contentType;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_ring;
    }

    @Override
    protected void initViews() {
        ringToneBox = (CheckBox) findView(R.id.cb_ring_tong);
        notificationBox = (CheckBox) findView(R.id.cb_sms);
        alarmBox = (CheckBox) findView(R.id.cb_alarm);
        confirmView = (TextView) findView(R.id.tv_confirm);
        cancelView = (TextView) findView(R.id.tv_cancel);

        ringToneBox.setOnCheckedChangeListener(this);
        notificationBox.setOnCheckedChangeListener(this);
        alarmBox.setOnCheckedChangeListener(this);
        // The map starts empty whatever the boxes' initial state is; only later check changes add
        // entries.
        selectedOptions = new HashMap<>();

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_ring_tong:
                if (isChecked) {
                    selectedOptions.put(1, 1);
                } else {
                    selectedOptions.remove(1);
                }
                break;
            case R.id.cb_sms:
                if (isChecked) {
                    selectedOptions.put(2, 2);
                } else {
                    selectedOptions.remove(2);
                }


                break;
            case R.id.cb_alarm:
                if (isChecked) {
                    selectedOptions.put(4, 4);
                } else {
                    selectedOptions.remove(4);
                }

                break;


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        // With nothing selected, no item is emitted, so confirm sets nothing and
                        // leaves the dialog open.
                        for (Map.Entry<Integer, Integer> entry : selectedOptions.entrySet()) {
                            String event_id;
                            // onNext runs the consumer immediately, so each ring is set and the
                            // dialog dismissed before that type's tracking event is logged.
                            emitter.onNext(entry.getValue());
                            // Value 1 maps to the ringtone event and 2 to the notification event;
                            // anything else, which here can only be 4, maps to the alarm event.
                            if (entry.getValue() == 1) {
                                event_id = "click_set_ring_tone";
                            } else if (entry.getValue() == 2) {
                                event_id = "click_set_notification";
                            } else {
                                event_id = "click_set_alarm";
                            }
                            // The label joins id and name with a trailing separator; for example,
                            // id "a" and name "b" give "a|b|".
                            EventTracker.getInstance().onEvent(event_id, contentType,
                                    contentId+"|"+ contentName+"|");
                        }
                    }
                }).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        RingSetter.getInstance().setRing(getContext(), contentId, contentName, contentType, integer, false);
                        dismiss();
                    }
                });
        }
    }
}
