/*
 * Runs a flow with no layout of its own that binds or logs in a phone number, checks the user's
 * state, opens the business, then records the outcome and closes. start packs phone, page type and
 * operate type into the intent, init reads them back, and onCreate chooses the first presenter
 * call from page type and operate type. Each presenter outcome comes back through a UserView
 * callback, which either makes the next presenter call or ends the flow in operateVip. For carrier
 * type 2, the shared WebJsAPI WebView becomes this screen's content.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.mibebex.R;
import com.mibebex.model.OpenResult;
import com.mibebex.view.UserView;
import com.mibebex.ringset.SessionManager;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.dialog.ImagePromptDialog;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.presenter.UserBizPresenter;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.ringset.LogReporter;
import com.mibebex.util.AppUtil;
import com.mibebex.util.LogUtil;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class OpenBizActivity extends BaseActivity implements UserView {
    public static final String KEY_PHONE = "phone";
    public static final String KEY_OPERATE_TYPE = "operate_type";

    public static final int STEP_BIND = 1;
    public static final int STEP_LOGIN = 2;
    public static final int STEP_CHECK_USER = 3;
    public static final int STEP_OPEN = 4;

    public static final int SMS_TYPE_MONTH = 1;
    public static final int SMS_TYPE_DIRECTIONAL = 2;
    public static final int SMS_TYPE_GSM = 3;

    /**
     * Page source, read from the "type" extra. Values 0 and 1 start the same way, 2 always binds
     * first, and any other value, including the -1 default, finishes at once.
     */
    private int pageType;

    /**
     * Operate type from the intent. 0 starts with binding and maps to OpenResult type 1, and 2
     * maps to type 3.
     */
    private int operateType;
    private String phone;
    /**
     * Carrier type of phone. The value 2 selects the WebView content and the checkUserState(2, …)
     * variants.
     */
    private int userType;

    private UserBizPresenter presenter;
    private ProgressDialog progressDialog;

    /**
     * @param type        页面来源 登录页（0）和开业务弹框
     * @param orderOpen   操作类型
     * @param phoneNumber 手机号
     */
    public static void start(Context context, String phoneNumber, int orderOpen, int type) {
        Intent intent = new Intent(context, OpenBizActivity.class);
        intent.putExtra(KEY_PHONE, phoneNumber);
        // The page type uses the literal key "type", which init reads back with a -1 default.
        intent.putExtra("type", type);
        intent.putExtra(KEY_OPERATE_TYPE, orderOpen);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebJsAPI api = WebJsAPI.getInstance(this);
        WebView webView = api.getWebView();
        // The shared WebView is detached from its current parent before setContentView(webView),
        // because Android refuses to add a view that already has a parent.
        api.removeParent();

        presenter = new UserBizPresenter(this, this, getStatPageName());
        userType = CarrierPrefs.getInstance().getCarrierType(phone);

        if (userType == 2) {
            setContentView(webView);
            webView.setBackgroundColor(AppUtil.getColor2(R.color.translate2));
        }
        progressDialog = new ProgressDialog(this);
        LogUtil.error("====> onCreate pageType=" + pageType + " operateType=" + operateType);
        // For page types 0 and 1, operate type 0 binds the phone first, and any other value checks
        // the user state directly with checkUserState(2 or 0, 3). The second argument is 3 here, 1
        // after login and 2 after opening, the same values showUser branches on as actionType.
        if (pageType == 0) {
            if (operateType == 0) {
                presenter.bindUser(phone);
            } else if (userType == 2) {
                presenter.checkUserState(2, 3);
            } else {
                presenter.checkUserState(0, 3);
            }
        } else if (pageType == 1) {
            if (operateType == 0) {
                presenter.bindUser(phone);
            } else if (userType == 2) {
                presenter.checkUserState(2, 3);
            } else {
                presenter.checkUserState(0, 3);
            }
        } else if (pageType == 2) {
            presenter.bindUser(phone);
        } else {
            finish();
        }
    }

    @Override
    protected void init() {
        pageType = getIntent().getIntExtra("type", -1);
        operateType = getIntent().getIntExtra(KEY_OPERATE_TYPE, -1);
        phone = getIntent().getStringExtra(KEY_PHONE);
    }

    /**
     * Ends the flow: dismisses the progress dialog, packs operate type, page type, phone and the
     * in-process flag into an OpenResult, passes it to EventBus.getDefault() and finishes. Only
     * operate types 0 and 2 set a result type; for example, operateType 2 with inProcess true
     * gives type 3 and inProcess 1.
     */
    private void operateVip(int opearte, boolean inProcess) {
        loadUser();
        LogUtil.error("====>operateVIP operateType=" + operateType);
        OpenResult result = new OpenResult();
        if (operateType == 0) {
            result.setOperateType(1);
        } else if (operateType == 2) {
            result.setOperateType(3);
        }
        result.setPageType(pageType);
        result.setPhone(phone);
        result.setInProcess(inProcess ? 1 : 0);
        LogUtil.error("====>operateVIP post openEvent=" + result);
        EventBus.getDefault().post(result);
        finish();
    }

    @Override
    public void showUserError(String dataMsg) {
        LogUtil.error("====>bindSuccess  phone=" + dataMsg);
        // The flow continues with a login on dataMsg. The "t_pro" preference is copied into "pro"
        // here with no carrier check, unlike in showRenameResult.
        presenter.login(dataMsg);
        SpUtil.put("pro",SpUtil.get("t_pro"));
    }

    @Override
    public void showRenameResult(String phone, String msg) {
        LogUtil.error("====>bindFail  phone=" + phone + " msg=" + msg);
        AppUtil.showToast(R.string.login_fail);
        // finish() only schedules the close, so the report and the preference copy below still
        // run.
        operateVip(1, false);
        LogReporter.getInstance().reportEventFull("open_fail",getStatPageName(),"bindFailed");
        // Here "t_pro" is copied into "pro" only for a non-empty phone of carrier type 2.
        if (!TextUtils.isEmpty(phone) && CarrierPrefs.getInstance().getCarrierType(phone) == 2){
            SpUtil.put("pro",SpUtil.get("t_pro"));
        }
    }

    @Override
    public void showError(String msg) {
        LogUtil.error("====>loginSuccess  phone=" + msg);
        // The next step is a state check with actionType 1, which showUser answers either by
        // opening the business or by closing.
        if (userType == 2) {
            presenter.checkUserState(2, 1);
        } else {
            presenter.checkUserState(0, 1);
        }
    }

    @Override
    public void showPasswordResult(String phone, String msg) {
        LogUtil.error("====>loginFail  phone=" + phone + " msg=" + msg);
        // An empty message falls back to the login_fail string; any other message is shown as is.
        if (TextUtils.isEmpty(msg)) {
            AppUtil.showToast(R.string.login_fail);
        } else {
            AppUtil.showToast(msg);
        }
        operateVip(2, false);
        LogReporter.getInstance().reportEventFull("open_fail",getStatPageName(),"loginFailed");
    }

    @Override
    public void showActionResult(String msg, int openType) {
        LogUtil.error("====>showOpenFailMsg  openType=" + openType + " msg=" + msg);
        // This first step only chooses the analytics event by openType, and the user-facing
        // handling follows below. Type 34 is reported, as cannotOrder, only when msg starts with
        // "-3".
        if (openType == 33) {
            LogReporter.getInstance().reportEventFull("cannotOrder",getStatPageName(), "crack");
        } else if (openType == 20 || openType == 10) {
            LogReporter.getInstance().reportEventFull("open_fail",getStatPageName(),"openCrbtFailed");
        } else if (openType == 34){
            if (!TextUtils.isEmpty(msg) && msg.startsWith("-3")){
                LogReporter.getInstance().reportEventFull("cannotOrder",getStatPageName(),"normal");
            }
        }else {
            LogReporter.getInstance().reportEventFull("open_fail",getStatPageName(),"openCrbtFailed");
        }

        // Type 34 messages longer than 5 characters are read as a two-character code, an action
        // name, a '|' and display text. For example, "-3xx|No balance" starts with -3, so "No
        // balance" is shown and the flow closes. "00open_crbt|text" gives actionType "open_crbt"
        // and dataMsg "text".
        if (openType == 34 && msg.length() > 5) {
            final String dataMsg = msg.substring(msg.indexOf("|") + 1, msg.length());
            if (msg.startsWith("-3")) {
                operateVip(4, false);
                AppUtil.showToast(dataMsg);
            } else {
                final String actionType = msg.indexOf("|") < 0 ? "" : msg.substring(2, msg.indexOf("|"));
                // A message containing the cancel-payment text opens a retention dialog whose body
                // depends on actionType. An actionType other than open_crbt or open_order leaves
                // the body unset.
                if (dataMsg.contains("用户取消支付")) {
                    PromptDialog.Builder builder = new PromptDialog.Builder(this);
                    builder.setTitle("您真要舍弃会员特权吗？");
                    if (actionType.equals("open_crbt")) {
                        builder.applyStrikethrough("您已取消开通【中国移动-彩铃服务】，开通彩铃" +
                                "服务+音乐包服务即可享受VIP会员特权：\n" +
                                "• 0元彩铃（原价2元/首）：百万高清彩铃\n" +
                                "• 0元振铃（原价1元/首）：百万高清振铃\n" +
                                "• 免费抽奖（每月抽1次）：话费流量红包");
                    } else if (actionType.equals("open_order")) {
                        builder.applyStrikethrough("您已取消开通【中国移动-口袋铃声" +
                                "音乐包服务】，开通音乐包服务即可享受VIP" +
                                "会员特权：\n" +
                                "• 0元彩铃（原价2元/首）：百万高清彩铃\n" +
                                "• 0元振铃（原价1元/首）：百万高清振铃\n" +
                                "• 免费抽奖（每月抽1次）：话费流量红包");
                    }
                    builder.setLeftText("残忍舍弃");
                    builder.setRightText("再给次机会");
                    builder.setRightListener(new PromptDialog.RightClickListener() {
                        @Override
                        public void onRightClick(View v) {
                            // Retries the open with userType fixed at 2 rather than this.userType.
                            // The activity stays open while the retry runs.
                            presenter.openBiz(phone, 2);
                            LogReporter.getInstance().reportEventWithLabel("click_mobContinueSubscribe",getStatPageName());
                        }
                    });
                    builder.setLeftListener(new PromptDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick(View v) {
                            AppUtil.showToast(dataMsg);
                            // Declining shows the display text and closes the flow as not in
                            // process.
                            operateVip(4, false);
                            LogReporter.getInstance().reportEventWithLabel("click_mobCancelSubscribe",getStatPageName());
                        }
                    });
                    builder.build().show();
                } else {
                    AppUtil.showToast(dataMsg);
                    operateVip(4, false);
                }
            }
        } else {
            // Any other type, or a type 34 message of 5 characters or fewer, ends up here. An
            // empty message shows a timeout dialog and closes only when it is dismissed, so the
            // activity stays until the user acknowledges it.
            if (TextUtils.isEmpty(msg)) {
                ImagePromptDialog.Builder builder = new ImagePromptDialog.Builder(this);
                builder.setLeftHidden(true);
                builder.setTitle(R.string.open_fail_title);
                builder.setContent(R.string.open_fail_content);
                builder.setImageRes(R.drawable.icon_timeout);
                builder.setRightText(R.string.dialog_known);

                ImagePromptDialog dialog = builder.build();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        operateVip(4, false);
                    }
                });
                dialog.show();
            } else {
                AppUtil.showToast(msg);
                operateVip(4, false);
            }
        }
    }

    @Override
    public void showOrderResult(String msg, int openType) {
        // A type 34 success is not reported as open_success here.
        if (openType != 34){
            LogReporter.getInstance().reportEventWithLabel("open_success", getStatPageName());
        }
        LogUtil.error("====>showOpenSuccessMsg  openType=" + openType + " msg=" + msg);
        // With a session user, the state is checked again with actionType 2 so showUser can
        // confirm VIP status. The first argument follows pageType (0 for pages 0 and 2, 2 for page
        // 1), not userType. Without a user the flow closes with a toast.
        if (SessionManager.getInstance().getUserEntity(true) != null) {
            if (pageType == 0 || pageType == 2) {

                presenter.checkUserState(0, 2);
            } else if (pageType == 1) {
                presenter.checkUserState(2, 2);
            }
        } else {
            AppUtil.showToast("用户信息获取异常");
            operateVip(4, false);
        }

    }


    @Override
    public void showCount(String msg, int openType) {
        LogUtil.error("====>showOpenningMsg  openType=" + openType + " msg=" + msg);
        if (openType != 34){
            LogReporter.getInstance().reportEventWithLabel("open_inProcess", getStatPageName());
        }

        if (TextUtils.isEmpty(msg)) {
            AppUtil.showToast(R.string.open_ing);
        } else {
            AppUtil.showToast(msg);
        }
        // This callback always closes with inProcess 1, whatever the message.
        operateVip(4, true);
    }

    @Override
    public void showStatus(String msg, int openType) {
        LogUtil.error("====>showOpenedMsg  openType=" + openType + " msg=" + msg);

        // The same re-check as in showOrderResult, without the analytics event.
        if (SessionManager.getInstance().getUserEntity(true) != null) {
            if (pageType == 0 || pageType == 2) {
                presenter.checkUserState(0, 2);
            } else if (pageType == 1) {
                presenter.checkUserState(2, 2);
            }
        } else {
            AppUtil.showToast("用户信息获取异常");
            operateVip(4, false);
        }

    }


    @Override
    public void showUser(UserEntity userEntity, int type, int actionType) {
        LogUtil.error("====>checkUserStateSuccess  userEntity=" + userEntity + " checkType=" + type + " fromType=" + actionType);
        // actionType 3 is the first check from onCreate: an existing VIP closes at once and others
        // go to openBiz. actionType 1 follows login and opens only when isNeedOpenBiz is true.
        // actionType 2 follows opening: a VIP on page 0 or 2 sees a success dialog and closes on
        // dismiss, page 1 closes directly, and a non-VIP gets the open_ing toast but still closes
        // in process. Any other value makes no call.
        if (actionType == 3) {
            if (SessionManager.getInstance().isVip()) {
                operateVip(3, true);
            } else {
                presenter.openBiz(phone, userType);
            }
        } else if (actionType == 1) {
            if (SessionManager.getInstance().isNeedOpenBiz()) {
                presenter.openBiz(phone, userType);
            } else {
                operateVip(3, true);
            }
        } else if (actionType == 2) {
            if (SessionManager.getInstance().isVip()) {
                if (pageType == 0 || pageType == 2) {
                    ImagePromptDialog.Builder builder = new ImagePromptDialog.Builder(this);
                    builder.setLeftHidden(true);
                    builder.setTitle(R.string.open_success_title);
                    builder.setContent(R.string.open_success_content);
                    builder.setImageRes(R.drawable.icon_success);
                    builder.setRightText(R.string.dialog_known);

                    ImagePromptDialog dialog = builder.build();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            operateVip(3, true);
                        }
                    });
                    dialog.show();
                } else {
                    operateVip(3, true);
                }
            } else {
                AppUtil.showToast(R.string.open_ing);
                operateVip(3, true);
            }
        }
    }


    @Override
    public void showUserAction(String msg, UserEntity userEntity, int type, int actionType) {
        LogUtil.error("====>checkUserStateFail  userEntity=" + userEntity + " msg=" + msg);
        if (TextUtils.isEmpty(msg)) {
            AppUtil.showToast(R.string.check_user_state_fail);
        } else {
            AppUtil.showToast(msg);
        }
        // A failed state check always closes with inProcess 0.
        operateVip(3, false);
    }

    @Override
    public void showNoticeError(String msg) {
        // Shows the dialog only if it is not already up, so repeated calls don't stack. An empty
        // message falls back to a default loading text.
        if (progressDialog != null && !progressDialog.isShowing()) {
            if (TextUtils.isEmpty(msg)) {
                progressDialog.setMessage("数据加载中");
            } else {
                progressDialog.setMessage(msg);
            }
            progressDialog.show();
        }

    }

    @Override
    public void loadUser() {
        // Dismisses the progress dialog if it is shown. operateVip calls this before posting its
        // result.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }



    @Override
    public void onPageChanged(PageContainer.PageState state) {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and operateVip then still posts an OpenResult
        // with inProcess 0, so backing out also produces a result.
        super.onBackPressed();
        operateVip(0, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is stopped whenever the activity is destroyed, whichever path closed it.
        presenter.stop();
        WebJsAPI api = WebJsAPI.getInstance(this);
        if (userType == 2 && api.getWebView().getRootView() == getWindow().getDecorView()) {
            api.removeParent();
        }
    }


    private String getStatPageName() {
        // Page type 0 maps to the login page label and every other value to the open-business
        // popup label. This label is used in every analytics event.
        return pageType == 0 ? "登录页" : "开业务弹窗";
    }
}
