/*
 * Runs the VIP unsubscribe flow: the screen shows a login-style header and the non-VIP content,
 * and waits for an OpenResult with status 4 on EventBus. That event starts an OrderStateRequest
 * behind a progress dialog. Each returned entity is saved to SessionManager. On completion the
 * activity posts an OpenResult with status 5 and shows an operator-specific success dialog whose
 * button closes the screen. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, which also disposes any request still running.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.reactivex.observers.DisposableObserver;

import com.mibebex.R;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.model.OpenResult;
import com.mibebex.holder.mine.LoginHolder;
import com.mibebex.holder.mine.NonVIPContentHolder;
import com.mibebex.remote.OrderStateRequest;
import com.mibebex.ringset.SessionManager;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.AppUtil;
import com.mibebex.util.CarrierPrefs;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:退订vip
 */
public class UnsubscribeActivity extends BaseLoadDataActivity {

    /**
     * Set in createContentView from the header layout, and its label is replaced with "确定".
     */
    private TextView confirmButton;
    /**
     * Read from the "type" intent extra in init. The same string goes to the header phone text,
     * the operator check and the request params.
     */
    private String unsubscribeType;
    /**
     * Created fresh for each code-4 event and cancelled on both error and completion.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null until the first code-4 event, so onDestroy checks for null before disposing.
     */
    private OrderStateRequest unsubscribeRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must stay paired with the unregister in onDestroy, otherwise EventBus keeps
        // a reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unsubscribeRequest != null) {
            unsubscribeRequest.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        titleText.setText(R.string.unsubcribe_vip);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.btn_back);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // No data is loaded, so the page is switched straight to SUCCESS.
        onPageChanged(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void init() {
        super.init();
        unsubscribeType = getIntent().getStringExtra("type");
    }

    @Override
    protected View createContentView() {
        // Reuses the change-mobile layout, placing the login header in fl_header and the non-VIP
        // view in fl_content.
        View contentView = View.inflate(this, R.layout.activity_change_mobile, null);
        View headerView = View.inflate(this, R.layout.holder_login_view, null);
        View nonVipContentView = View.inflate(this, R.layout.holder_non_vip_content_view, null);
        confirmButton = (TextView) findChildView(headerView, R.id.btn_confirm);
        confirmButton.setText("确定");
        ((FrameLayout) findChildView(contentView, R.id.fl_header)).addView(headerView);
        ((FrameLayout) findChildView(contentView, R.id.fl_content)).addView(nonVipContentView);

        LoginHolder loginHolder = new LoginHolder(headerView);
        new NonVIPContentHolder(nonVipContentView);
        // Puts the login holder into mode 3 before the type string is written into its phone text.
        loginHolder.setData(Integer.valueOf(3));
        loginHolder.setPhoneText(unsubscribeType);

        return contentView;
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }

    /**
     * MAIN thread mode lets this handler create dialogs even when the event is posted from another
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(OpenResult event) {
        switch (event.getStatus()) {
            // Only code 4 starts an unsubscribe; every other code is ignored.
            case 4:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(AppUtil.getString(R.string.loading_data));
                progressDialog.show();
                unsubscribeRequest = new OrderStateRequest();
                unsubscribeRequest.request(new DisposableObserver() {

                    @Override
                    public void onNext(Object entity) {
                        // Each emitted item is cast to OrderStateEntity and becomes the session's
                        // order state.
                        saveOrderState((OrderStateEntity) entity);
                    }

                    public void saveOrderState(OrderStateEntity orderState) {
                        SessionManager.getInstance().setOrderStateEntity(orderState);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only cancels the progress dialog and shows "退订失败"; no code-5
                        // event is posted and the screen stays open.
                        progressDialog.cancel();
                        AppUtil.showToast("退订失败");
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.cancel();
                        // Posts code 5 so other subscribers learn that the unsubscribe finished;
                        // this handler itself ignores code 5.
                        OpenResult openResult = new OpenResult();
                        openResult.setStatus(5);
                        EventBus.getDefault().post(openResult);
                        PromptDialog.Builder dialogBuilder =
                                new PromptDialog.Builder(UnsubscribeActivity.this);
                        // An operator type of 2 for the type string selects the
                        // unsubscribe_success_mob message; every other value gets the generic one.
                        if(CarrierPrefs.getInstance().getOperatorType(unsubscribeType) == 2){
                            dialogBuilder.setContentRes(R.string.unsubscribe_success_mob);
                        } else {
                            dialogBuilder.setContentRes(R.string.unsubscribe_success);
                        }
                        dialogBuilder.setHideLeft(true);
                        dialogBuilder.setRightListener(new PromptDialog.RightClickListener() {
                            @Override
                            public void onRightClick(View v) {

                                // The dialog's single button closes the activity.
                                finish();
                            }

                        });
                        dialogBuilder.build().show();
                    }
                }, OrderStateRequest.OrderStateParams.create(unsubscribeType));
                break;
        }
    }
}
