/*
 * Shows the user's liked rings in a UserLikeListView and swaps in an empty view when the list has
 * no entries. Views are looked up through the activity in onActivityCreated. A
 * CategoryRingPresenter built with 1 is then started and delivers lists through onSuccess and
 * onRefresh, and load-more retries go to its loadMore. Tapping the empty view's link opens
 * HomeActivity and posts a StatusInfo on RxBus. Any EmptyModelM posted on RxBus restarts the
 * presenter, which fetches the list again. Playback stops when the page is hidden or its view is
 * destroyed.
 */
package com.mibebex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.mibebex.R;
import com.mibebex.model.RxBus;
import com.mibebex.model.StatusInfo;
import com.mibebex.model.EmptyModelM;
import com.mibebex.view.DualDataView;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.player.PlayerManager;
import com.mibebex.presenter.CategoryRingPresenter;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.view.listview.UserLikeListView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.LogUtil;

import java.util.List;

/**
 * 说明：个人中心页单曲和用户fragment
 */
public class SingleFragment extends Fragment implements DualDataView<List<RingEntity>>, LoadMoreHolder.OnRetryListener {
    private CategoryRingPresenter singlePresenter;
    private UserLikeListView likeListView;
    private LinearLayout emptyView;
    private TextView toRingView;
    private Disposable modelDisposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views inside are not looked up here. onActivityCreated finds them through the
        // activity.
        return inflater.inflate(R.layout.frag_ring_like, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These are found through the activity's whole view tree, so the ids must be unique within
        // the activity and this fragment's view must already be attached.
        likeListView = (UserLikeListView) getActivity().findViewById(R.id.lv_ring_like_list);
        emptyView = (LinearLayout) getActivity().findViewById(R.id.ll_single_like);
        toRingView = (TextView) getActivity().findViewById(R.id.tv_to_ring);
        likeListView.setOnLoadMoreDataListener(this);
        // The presenter reports to this fragment through the DualDataView callbacks below.
        singlePresenter = new CategoryRingPresenter(this, getActivity(), 1);
        singlePresenter.start();
        toRingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                startActivity(intent);
                //发送事件切换
                StatusInfo statusInfo = new StatusInfo();
                statusInfo.setMessage("home_tag");
                statusInfo.setCode(0);
                RxBus.getInstance().post(statusInfo);
                LogReporter.getInstance().reportEventWithLabel("click_to_like", "我的点赞页");
            }
        });

        // Every EmptyModelM event restarts the presenter so the liked list is fetched again. The
        // event's content is not read.
        RxBus.getInstance().toObservable(EmptyModelM.class).subscribe(new Observer<EmptyModelM>() {
            @Override
            public void onSubscribe(Disposable d) {
                modelDisposable = d;
            }

            @Override
            public void onNext(EmptyModelM model) {
                onModelEvent(model);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            private void onModelEvent(EmptyModelM model) {
                singlePresenter.start();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stops shared playback only when the page becomes hidden while playing, and clears the
        // list's playing marker so no row still shows as playing.
        if (!isVisibleToUser && PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().stop();
            if (likeListView != null) {
                likeListView.resetPlaying();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (modelDisposable != null) {
            modelDisposable.dispose();
            modelDisposable = null;
        }
        // Stops any ring still playing when the fragment's view is torn down.
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().stop();
        }
    }

    //显示点赞列表
    @Override
    public void onSuccess(List<RingEntity> data) {
        // data is read without a null check. An empty list shows the empty view and hides the
        // list; otherwise the list is filled and shown.
        if (data.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            likeListView.setVisibility(View.GONE);
        } else {
            likeListView.setData(data);
            likeListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    //点赞列表获取错误
    @Override
    public void onFailure(String message) {
        LogUtil.error("sssss=>msg" + message);
    }

    @Override
    public void onRefresh(List<RingEntity> data) {
        // Uses the same switching as onSuccess, so a refresh that empties the likes brings the
        // empty view back.
        if (data.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            likeListView.setVisibility(View.GONE);
        } else {
            likeListView.setData(data);
            likeListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshFailure(String message) {
        LogUtil.error("sssss=>dmsg" + message);
    }

    @Override
    public void onLoadMore(List<RingEntity> data) {
    }

    @Override
    public void onLoadMoreFailure(String message) {
        LogUtil.error("sssss=>mmsg" + message);
    }

    @Override
    public void onPageChanged(PageContainer.PageState pageState) {

    }

    @Override
    public void onRetry(LoadMoreHolder holder) {
        // Passes the footer holder so the presenter can load the next page for that footer.
        singlePresenter.loadMore(holder);
    }
}
