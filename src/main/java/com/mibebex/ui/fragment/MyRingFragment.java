/*
 * Shows the names returned by HistoryRingDao.getLastSegments in a list, with a title read from
 * SpUtil under "RINGTONE" or "ALARM" depending on RingFragment.currentType. While the view exists,
 * each RingInfo posted on RxBus with a non-empty title replaces the shown title.
 */
package com.mibebex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.mibebex.R;
import com.mibebex.model.RingInfo;
import com.mibebex.model.RxBus;
import com.mibebex.adapter.PlayHistoryAdapter;
import com.mibebex.data.db.HistoryRingDao;
import com.mibebex.util.SpUtil;

import java.util.List;

public class MyRingFragment extends Fragment {

    private ListView ringList;
    private HistoryRingDao database;
    private TextView titleView;
    private Disposable ringSubscription;
    public static MyRingFragment instance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are found via getActivity().findViewById later, so this view must be attached
        // to the activity by onActivityCreated.
        return inflater.inflate(R.layout.myringlist, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ringList = getActivity().findViewById(R.id.lv_history_ring);
        titleView = getActivity().findViewById(R.id.tv_ring);

        database = new HistoryRingDao(getActivity());
        List<String> names = database.getLastSegments();

        // A currentType of 1 reads the "RINGTONE" key; any other value reads "ALARM".
        showTitle(RingFragment.currentType == 1 ? "RINGTONE" : "ALARM");

        // The list and the title updates from the bus are set up only when the name query returns
        // a list. The subscription is disposed when the view is destroyed.
        if (names != null) {
            ringList.setAdapter(new PlayHistoryAdapter(names, getActivity(), RingFragment.currentType));
            // Events are observed on the main thread, so accept can set the title directly.
            ringSubscription = RxBus.getInstance().toObservable(RingInfo.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<RingInfo>() {
                        @Override
                        public void accept(RingInfo ringInfo) throws Exception {
                            // An empty title is ignored and the one already shown stays.
                            if (!TextUtils.isEmpty(ringInfo.getTitle())) {
                                titleView.setText(ringInfo.getTitle());
                            }
                        }
                    });
        }

    }

    @Override
    public void onDestroyView() {
        // Disposing here stops title updates before the view is torn down.
        if (ringSubscription != null) {
            ringSubscription.dispose();
            ringSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Needs titleView from onActivityCreated. A missing or empty stored value shows the fixed "未知"
     * text instead.
     */
    public void showTitle(String tag) {
        String title = SpUtil.getString(tag);
        if (TextUtils.isEmpty(title)) {
            titleView.setText("未知");
        } else {
            titleView.setText(title);
        }
    }
}
