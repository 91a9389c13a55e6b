/*
 * Shows the user's messages in a ListView, fed by a MsgListPresenter that receives this activity
 * as its view. loadData puts the page into LOADING and asks the presenter to load, and
 * pull-to-refresh hands the frame to the presenter. The messages arrive through onSuccess,
 * which replaces the adapter on each call.
 */
package com.mibebex.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.mibebex.R;
import com.mibebex.adapter.MsgAdapter;
import com.mibebex.data.entity.MsgEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.presenter.ListPresenter;
import com.mibebex.presenter.MsgListPresenter;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.LogUtil;
import com.mibebex.view.DualDataView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class MessageActivity extends BaseLoadDataActivity implements DualDataView<List<MsgEntity>>, LoadMoreHolder.OnRetryListener {
    private ListView messageList;

    /**
     * Created in initView, so loadData and onRefresh depend on initView having run first.
     */
    private ListPresenter messagePresenter;

    @Override
    protected void loadData() {
        onPageChanged(PageContainer.PageState.LOADING);
        messagePresenter.load();
    }

    @Override
    protected void initView() {
        messagePresenter = new MsgListPresenter(this, this);
        messagePresenter.start();

        leftButton.setImageResource(R.drawable.btn_back);
        leftButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.message);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_msg_list, null);
        messageList = (ListView) findChildView(view, R.id.lv_msg);
        return view;
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

        messagePresenter.refresh(frame);
    }

    @Override
    public void onRefresh(List<MsgEntity> entities) {

    }

    @Override
    public void onLoadMore(List<MsgEntity> entities) {

    }

    @Override
    public void onRetry(LoadMoreHolder holder) {

    }

    @Override
    public void onRefreshFailure(String msg) {

    }

    @Override
    public void onLoadMoreFailure(String msg) {

    }

    @Override
    public void onFailure(String msg) {

    }

    @Override
    public void onSuccess(List<MsgEntity> msgEntities) {
        LogUtil.error("MessageActivity===>"+(msgEntities == null ? 0 : msgEntities.size()));
        // A null or empty result returns early and keeps whatever adapter the list already had, so
        // an empty load does not clear earlier messages.
        if (msgEntities == null || msgEntities.size() == 0) {
            return;
        }
        // A new adapter is built on every call instead of updating the old one.
        messageList.setAdapter(new MsgAdapter(msgEntities, this));
    }
}
