/*
 * Shows the user's liked rings in a list under its own title, backed by a UserLikePresenter that
 * is created in loadData and handles reload, refresh and paging. An RxBus subscription made in
 * createView reloads the list whenever a LikeChangedEvent is posted. loadData must therefore have
 * created the presenter before such an event arrives. Errors and messages are only logged.
 */
package com.mibebex.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import com.mibebex.R;
import com.mibebex.rxbus.LikeChangedEvent;
import com.mibebex.rxbus.RxBus;
import com.mibebex.contract.RingListView;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.presenter.UserLikePresenter;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.ui.view.listview.UserLikeListView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.LogUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class SingleLikeActivity extends BaseLoadDataActivity implements RingListView<List<RingEntity>>, LoadMoreHolder.LoadMoreListener{
    private UserLikeListView likeListView;
    private UserLikePresenter likePresenter;
    private final CompositeDisposable busDisposables = new CompositeDisposable();

    private LinearLayout emptyLayout;
    private TextView emptyText;


    @Override
    protected View createView() {
        View view = View.inflate(this, R.layout.frag_ring_like, null);
        likeListView = (UserLikeListView) findView(view, R.id.lv_single_like);
        leftImage.setImageResource(R.drawable.home_icon_back);
        titleText.setText("收藏");
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Subscribed on every createView call. It reads likePresenter when an event arrives, and
        // that field is null until loadData runs.
        busDisposables.add(RxBus.getInstance().toObservable(LikeChangedEvent.class).subscribe(new Consumer<LikeChangedEvent>() {
            @Override
            public void accept(LikeChangedEvent likeChangedEvent) throws Exception {
                likePresenter.reload();
            }
        }));
        return view;
    }

    @Override
    protected void onDestroy() {
        busDisposables.clear();
        super.onDestroy();
    }
    @Override
    protected void loadData() {
        // The loading page stays up until onRingListLoaded switches it to success.
        showPage(PageContainer.PageState.LOADING);
        likePresenter=new UserLikePresenter(this,this,1);
        likePresenter.start();
    }

    @Override
    public void onRingListLoaded(List<RingEntity> list) {
        showPage(PageContainer.PageState.SUCCESS);
        // The success page is shown even when the list view is missing; the null check only guards
        // setData.
        if(likeListView!=null){
            likeListView.setData(list);
        }

    }

    @Override
    public void onError(String msg) {
        // Errors are only logged and the page state is left as is, so a failed first load stays on
        // the loading page.
        LogUtil.e("sssss=>msg"+msg);
    }

    @Override
    public void onRingListAppended(List<RingEntity> list) {
        // Appends go through setData just like a first load, so the view gets whatever list the
        // presenter hands over.
        likeListView.setData(list);

    }

    @Override
    public void onRingListCleared(List<RingEntity> list) {
    }

    @Override
    protected void onReload() {
        // Reload, refresh and load-more all delegate to the presenter, passing along the
        // pull-to-refresh frame or load-more holder involved.
        likePresenter.reload();
    }

    @Override
    public void onMessage(String msg) {
        LogUtil.e("sssss=>mmsg"+msg);

    }

    @Override
    public void onDataMessage(String msg) {
        LogUtil.e("sssss=>dmsg"+msg);
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        likePresenter.refresh(frame);

    }

    @Override
    public void onLoadMore(LoadMoreHolder loadMoreHolder) {
        likePresenter.loadMore(loadMoreHolder);
    }




}
