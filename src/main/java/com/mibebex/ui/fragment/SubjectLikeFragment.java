/*
 * Shows the user's liked subjects as a list, with an empty-state panel linking back to the home
 * screen. A presenter loads the list and hands it to onSuccess, which builds the adapter and
 * subscribes to CountHolder events on RxBus. Tapping a row opens its detail screen and marks it
 * pending; the next CountHolder event then removes that row. selectedPosition and selectionPending
 * connect the tap handler to the event handler, and countDisposable holds the one live
 * subscription until onDestroyView releases it.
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
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.mibebex.R;
import com.mibebex.adapter.SubjectAdapter;
import com.mibebex.data.entity.TEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.model.CountHolder;
import com.mibebex.model.RxBus;
import com.mibebex.model.StatusInfo;
import com.mibebex.presenter.ListPresenter;
import com.mibebex.presenter.TagRingPresenter;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.view.DualDataView;

import java.util.List;

public class SubjectLikeFragment extends Fragment implements DualDataView<List<TEntity>>, LoadMoreHolder.LoadMoreListener {

    private ListView listView;
    private LinearLayout toSubLayout;
    private TextView toSubText;
    private ListPresenter presenter;
    /**
     * Index of the last tapped row; read by the CountHolder handler when it removes that row.
     */
    public int selectedPosition;
    /**
     * True between a row tap and the first CountHolder event after it.
     */
    private boolean selectionPending;
    /**
     * Current RxBus subscription. onSuccess replaces it and onDestroyView disposes it.
     */
    private Disposable countDisposable;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_userlike, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up through the activity rather than through the inflated view.
        listView = (ListView) getActivity().findViewById(R.id.userlike);
        toSubLayout = (LinearLayout) getActivity().findViewById(R.id.ll_to_sub);
        toSubText = (TextView) getActivity().findViewById(R.id.tv_to_sub);
        // The presenter reports back through the DualDataView callbacks below; only onSuccess
        // and onLoadMore do anything.
        presenter = new TagRingPresenter(this, getActivity(), 0);
        presenter.start();
        // The empty-state link opens HomeActivity, then posts a StatusInfo with message "home_tag"
        // and code 2 so RxBus listeners can react, then logs an analytics event.
        toSubText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                startActivity(intent);
                StatusInfo status = new StatusInfo();
                status.setMessage("home_tag");
                status.setCode(2);
                RxBus.getInstance().post(status);
                LogReporter.getInstance().reportEventWithLabel("click_to_like", "\u6211\u7684\u70b9\u8d5e\u9875");
            }
        });
    }

    /**
     * A failed load changes nothing on screen.
     */
    @Override
    public void onFailure(String tip) {
    }

    @Override
    public void onSuccess(List<TEntity> entity) {
        // An empty result shows toSubLayout and hides the list. A non-empty result only shows the
        // list and leaves toSubLayout as it was.
        if(entity.size() == 0){
            toSubLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            listView.setVisibility(View.VISIBLE);
        }
        // The tap listener and the CountHolder handler both capture this list, and rows are
        // removed from it directly.
        final List<TEntity> datas = entity;
        final SubjectAdapter adapter = new SubjectAdapter(datas, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("lid",datas.get(position).getRul_lid());
                intent.putExtra("editer",datas.get(position).getPartediter());
                // The position and flag are set before the detail screen starts, so the next count
                // event knows which row to drop.
                selectedPosition = position;
                selectionPending = true;
                startActivity(intent);
            }
        });

        //订阅监听，响应对象为CountHolder
        if (countDisposable != null) {
            // Dropping the previous subscription stops repeated onSuccess calls from stacking
            // handlers that would each try to remove a row.
            countDisposable.dispose();
        }
        RxBus.getInstance().toObservable(CountHolder.class).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {
                // The disposable is stored as soon as the subscription starts, so it can be
                // released later.
                countDisposable = d;
            }

            @Override
            public void onNext(Object o) {
                onCountChanged((CountHolder) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void onCountChanged(CountHolder countHolder) {
                // The first CountHolder event after a tap removes the row at selectedPosition,
                // whatever the event holds; events without a pending tap are ignored.
                if (datas != null && selectionPending && selectedPosition < datas.size()) {
                    // The flag is cleared first, so one tap removes at most one row. For example,
                    // with 3 rows and a tap on row 1, the first event removes row 1 and leaves 2
                    // rows; a second event is ignored.
                    selectionPending = false;
                    //更新数据
                    datas.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    // Removing the last row switches to the same empty-state layout that onSuccess
                    // uses.
                    if(datas.size() == 0){
                        toSubLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else {
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops count events from touching views after the view is gone. Nulling
        // the field keeps a later onSuccess from disposing it again.
        if (countDisposable != null) {
            countDisposable.dispose();
            countDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadMoreFailure(String tip) {
    }

    /**
     * Paging, refresh and page-state callbacks have no effect on this list.
     */
    @Override
    public void onLoadMore(List<TEntity> entity) {

    }

    @Override
    public void onRefreshFailure(String message) {

    }

    @Override
    public void onRefresh(List<TEntity> entity) {

    }

    @Override
    public void onPageChanged(PageContainer.PageState pageState) {

    }

    @Override
    public void onRetry(LoadMoreHolder holder) {
        // A retry from the load-more row is passed to the presenter together with the holder that
        // asked for it.
        presenter.loadMore(holder);
    }
}
