/*
 * Runs the "mine" page: it shows the user's login and VIP state, the current ring, alarm and SMS
 * tone names, and opens other activities when its rows are tapped. createView builds the rows and
 * the login holder, then draws the cached state through updateLoginView. If the user is logged in,
 * it also starts checkUserState at once. checkUserState may run two UserVerifyTask passes before
 * executeCheckUserState, and that method's onComplete calls updateLoginView again to pick one of
 * the three show methods. onOpenEvent reacts to OpenEvent types by redrawing, re-checking or
 * opening a progress dialog. The fields mobile, progressDialog and userStateChecker are shared by
 * these paths and released in onDestroyView.
 */
package com.mibebex.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a.f.g;
import b.a.i.e_2;

import com.mibebex.R;
import com.mibebex.event.OpenEvent;
import com.mibebex.event.RingTextEvent;
import com.mibebex.event.RxBus;
import com.mibebex.manager.EventTracker;
import com.mibebex.manager.UserManager;
import com.mibebex.data.api.UserVerifyTask;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.domain.UserStateChecker;
import com.mibebex.holder.mine.LoginedHolder;
import com.mibebex.ui.activity.ChangeMobileActivity;
import com.mibebex.ui.activity.MessageActivity;
import com.mibebex.ui.activity.MyringActivity;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.ui.activity.PersonActivity;
import com.mibebex.ui.activity.RingTypeActivity;
import com.mibebex.ui.activity.SettingActivity;
import com.mibebex.ui.activity.SingleLikeActivity;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.PreferenceUtil;
import com.mibebex.util.LogUtil;
import com.mibebex.util.ResourceUtil;
import com.mibebex.util.VipStatusManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c_2;
import org.greenrobot.eventbus.j;

public class NewMineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set from preferences in loadData and from the logged-in user in updateLoginView; canRefresh
     * allows pull-to-refresh only while it is non-empty.
     */
    private String mobile;
    /**
     * Time in milliseconds of the last check started from onHiddenChanged; it starts at 0, so the
     * first time the fragment is shown again it passes the five-second test.
     */
    private long lastCheckTime;
    private RelativeLayout ringLayout;
    private RelativeLayout ringToneLayout;
    private ImageView backButton;
    private ImageView msgButton;
    private RelativeLayout likeLayout;
    private RelativeLayout settingLayout;
    private TextView systemRingText;
    private RelativeLayout alarmLayout;
    private RelativeLayout openVipLayout;
    private TextView smsText;
    private TextView alarmText;
    private RelativeLayout smsLayout;
    private FrameLayout contentLayout;


    /**
     * Built in createView around the inflated login layout, which is added to contentLayout; every
     * show method makes its root visible and then sets its mode.
     */
    private LoginedHolder loginedHolder;

    /**
     * Created on the first checkUserState call and reused by later ones; onDestroyView calls
     * cancel on it, and the null test there covers the case where no check ever ran.
     */
    private UserStateChecker userStateChecker;
    /**
     * Created only for type 0 or 2 events; later events cancel it, and onDestroyView dismisses it.
     */
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes this fragment to c_2.a().a before the view is built; onDestroyView passes it to
        // c_2.a().c, so the two calls must stay paired.
        c_2.a().a(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        c_2.a().c(this);
        if (userStateChecker != null) {
            userStateChecker.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onReload() {
    }

    @Override
    protected void loadData() {
        // Defaults to "", so with nothing stored the page cannot be refreshed until
        // updateLoginView fills the field from a logged-in user.
        mobile = PreferenceUtil.getMobile("");
        // The page is marked loaded at once; the login and VIP state comes from updateLoginView
        // and checkUserState, not from a load here.
        setPageState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        // The refresh frame is passed through so every failure or completion path of the check can
        // call d() on it.
        checkUserState(frame);
    }

    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.frag_new_mine, null);
        backButton = (ImageView) findView(view, R.id.iv_back);
        contentLayout = (FrameLayout) findView(view, R.id.fl_content);
        msgButton = (ImageView) findView(view, R.id.iv_msg);
        ringLayout = (RelativeLayout) findView(view, R.id.rl_ring);
        ringToneLayout = (RelativeLayout) findView(view, R.id.rl_ring_tong);
        likeLayout = (RelativeLayout) findView(view, R.id.rl_like);
        settingLayout = (RelativeLayout) findView(view, R.id.rl_setting);
        systemRingText = (TextView) findView(view, R.id.tv_system_ring);
        alarmLayout = (RelativeLayout) findView(view, R.id.rl_alarm);
        openVipLayout = (RelativeLayout) findView(view, R.id.rl_open_vip);
        smsText = (TextView) findView(view, R.id.tv_sms);
        alarmText = (TextView) findView(view, R.id.tv_alarm);
        smsLayout = (RelativeLayout) findView(view, R.id.rl_sms);
        PtrClassicFrameLayout ptrLayout = (PtrClassicFrameLayout) findView(view, R.id.ptr_refresh);
        initRefreshLayout(ptrLayout, null);
        View loginView = View.inflate(getActivity(), R.layout.hodler_logininfo, null);
        loginedHolder = new LoginedHolder(loginView, getActivity());
        contentLayout.addView(loginView);
        msgButton.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        ringToneLayout.setOnClickListener(this);
        ringLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        openVipLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        UserEntity userEntity = UserManager.getInstance().getUser(false);
        // The message button is only ever made visible, never hidden, and only when a stored user
        // has a mobile number; onPause repeats this test.
        if (userEntity != null && !TextUtils.isEmpty(userEntity.getMobile())) {
            msgButton.setVisibility(View.VISIBLE);
        }
        // Draws the cached state right away; executeCheckUserState calls this again once the
        // server check completes.
        updateLoginView();
        //已登录时页面加载后立即检测一次会员状态
        if (UserManager.getInstance().checkLogin(false)) {
            checkUserState(null);
        }

        //监听铃声名称变化，更新来电铃声或闹钟名称
        RxBus.getDefault().toObservable(RingTextEvent.class).c(b.a.l.a_2.b()).a(b.a.a.b.a_2.a()).j(new g<RingTextEvent>() {
            @Override
            public void accept(RingTextEvent ringTextEvent) throws Exception {
                if (TextUtils.isEmpty(ringTextEvent.getText())) {
                    return;
                }
                // Type 1 updates the system ring name and any other type updates the alarm name;
                // empty text returns early, so an existing name is never blanked.
                if (ringTextEvent.getType() == 1) {
                    systemRingText.setText(ringTextEvent.getText());
                } else {
                    alarmText.setText(ringTextEvent.getText());
                }
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // loaded comes from BaseFragment, so a hide or show before the first load starts no check.
        if (!hidden && loaded) {
            if (UserManager.getInstance().checkLogin(true)) {
                long time = System.currentTimeMillis();
                //如果跟上次检测时间超过5秒，则再次检测
                if (time - lastCheckTime > 5 * 1000) {
                    lastCheckTime = time;
                    checkUserState(null);
                }
            }
        }
        // All three text views are set together in createView, so one null test guards them;
        // getPrefValue turns a missing preference into "".
        if (systemRingText != null) {
            systemRingText.setText(getPrefValue("RINGTONE"));
            alarmText.setText(getPrefValue("ALARM"));
            smsText.setText(getPrefValue("SMS"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UserEntity userEntity = UserManager.getInstance().getUser(false);
        if (userEntity != null && !TextUtils.isEmpty(userEntity.getMobile())) {
            msgButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Picks one of three views: the login view when nobody is logged in or the user has no mobile,
     * the VIP view for a VIP, and otherwise the non-VIP view. It also refreshes the mobile field
     * that canRefresh reads.
     */
    private void updateLoginView() {
        if (UserManager.getInstance().checkLogin(true)) {
            mobile = UserManager.getInstance().getUser(true).getMobile();
            if (TextUtils.isEmpty(mobile)) {
                showLoginView();
            } else if (UserManager.getInstance().isVip()) {
                showLoginedVipView();
            } else {
                showLoginedNonVipView();
            }
        } else {
            showLoginView();
        }
    }

    private void showLoginView() {
        LogUtil.log("mine===>showLoginView");
        loginedHolder.getRootView().setVisibility(View.VISIBLE);
        loginedHolder.showUnloginedView();
        // The open-VIP row is shown both here and in the non-VIP view; only the VIP view hides it.
        openVipLayout.setVisibility(View.VISIBLE);
    }

    private void showLoginedNonVipView() {
        LogUtil.log("mine===>showLoginedNonVIPView");
        loginedHolder.getRootView().setVisibility(View.VISIBLE);
        loginedHolder.setLogined(true);
        openVipLayout.setVisibility(View.VISIBLE);
        // Only status 2 changes the status text; any other status leaves the holder's previous
        // text in place.
        int vipStatus = VipStatusManager.getInstance().getVipStatus(mobile);
        if (vipStatus == 2) {
            int ad_code = WebJsAPI.getInstance((Context) null).getCode();
            int ad_status = WebJsAPI.getInstance((Context) null).getStatus();
            // The non-VIP string appears only when the code is -4 and the status is -2 together;
            // any other pair, e.g. code -4 with status 0, shows the pending text.
            if (ad_code != -4 || ad_status != -2) {
                loginedHolder.setStatusText("会员状态获取中……", LoginedHolder.STATUS_STYLE);
            } else {
                loginedHolder.setStatusText(ResourceUtil.getString(R.string.nonvip), LoginedHolder.STATUS_STYLE);
            }
        }
    }

    private void showLoginedVipView() {
        LogUtil.log("mine===>showLoginedVIPView");
        loginedHolder.getRootView().setVisibility(View.VISIBLE);
        loginedHolder.setLogined(true);
        openVipLayout.setVisibility(View.GONE);
    }

    @j(a = ThreadMode.MAIN)
    public void onOpenEvent(OpenEvent event) {
        int type = event.getType();
        LogUtil.log("onOpenEvent==" + event);
        // Types 1 and 3 close the dialog and redraw, type 5 re-runs the state check without a
        // refresh frame, and any type not listed is ignored.
        switch (type) {
            case 1:
            case 3:
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                updateLoginView();
                break;
            case 5:
                checkUserState(null);
                break;
            case 2:
            case 0:
                // Each type 0 or 2 event cancels any dialog still open before opening a new one,
                // so a later type 1 or 3 event cancels the one left. The business
                // page opens only when the code is 0 or 7.
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(ResourceUtil.getString(R.string.loading_data));
                progressDialog.show();
                if (event.getCode() == 0 || event.getCode() == 7) {
                    OpenBizActivity.start(getActivity(), event.getData(), event.getType(), 0);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_msg:
                startActivityByClass(MessageActivity.class);
                EventTracker.getInstance().track("click_msg_button", "我的页");

                break;
            case R.id.rl_like:
                // When nobody is logged in, this row and rl_ring both open ChangeMobileActivity
                // with a login extra and return without sending a tracking event.
                if (!UserManager.getInstance().isLogined()) {
                    Intent intent = new Intent(getActivity(), ChangeMobileActivity.class);
                    intent.putExtra("login", "登录");
                    startActivity(intent);
                    return;
                } else {
                    EventTracker.getInstance().track("click_my_like", "我的页");

                    startActivityByClass(SingleLikeActivity.class);
                }
                break;
            case R.id.rl_setting:
                EventTracker.getInstance().track("click_system_settings", "我的页");
                startActivityByClass(SettingActivity.class);
                break;
            case R.id.rl_ring_tong:
                // Each tone row opens RingTypeActivity with its own type extra: 1 for the ring
                // tone, 4 for the alarm and 2 for SMS. The SMS row sends no tracking event.
                Intent intent1 = new Intent(getActivity(), RingTypeActivity.class);
                intent1.putExtra("type", 1);
                startActivity(intent1);
                EventTracker.getInstance().track("click_my_ring_tone", "我的页");

                break;
            case R.id.rl_alarm:
                EventTracker.getInstance().track("click_my_alarm", "我的页");
                Intent intent2 = new Intent(getActivity(), RingTypeActivity.class);
                intent2.putExtra("type", 4);
                startActivity(intent2);

                break;
            case R.id.rl_sms:
                Intent intent4 = new Intent(getActivity(), RingTypeActivity.class);
                intent4.putExtra("type", 2);
                startActivity(intent4);
                break;
            case R.id.rl_ring:
                if (!UserManager.getInstance().isLogined()) {
                    Intent intent3 = new Intent(getActivity(), ChangeMobileActivity.class);
                    intent3.putExtra("login", "登录");
                    startActivity(intent3);
                    return;
                } else {
                    EventTracker.getInstance().track("click_my_crbt", "我的页");
                    startActivityByClass(MyringActivity.class);
                }
                break;
            case R.id.rl_open_vip:
                Intent intent = new Intent();
                // This local mobile hides the field of the same name and is read fresh from the
                // stored user, so it reflects the current login rather than the last
                // updateLoginView.
                String mobile = UserManager.getInstance().getUser(false) == null ? null : UserManager.getInstance().getUser(false).getMobile();
                // With no mobile the login screen opens with type 2, and the upgrade click is
                // tracked with "2".
                if (TextUtils.isEmpty(mobile)) {
                    intent.setClass(getActivity(), ChangeMobileActivity.class);
                    intent.putExtra("login", "登录");
                    intent.putExtra("type", 2);
                    EventTracker.getInstance().track("click_upgrade_button", "升级会员页", "2");
                    EventTracker.getInstance().track("unlisted", "我的页");
                } else {
                    int vipStatus = VipStatusManager.getInstance().getVipStatus(mobile);
                    // Status 0 opens ChangeMobileActivity with the upgrade label, and any other
                    // status opens PersonActivity; both paths track the click with "1".
                    if (vipStatus == 0) {
                        intent.setClass(getActivity(), ChangeMobileActivity.class);
                        intent.putExtra("login", "升级会员");
                        intent.putExtra("type", 2);
                    } else {
                        intent.setClass(getContext(), PersonActivity.class);
                        intent.putExtra("type", 2);
                    }
                    EventTracker.getInstance().track("listed", "我的页");
                    EventTracker.getInstance().track("click_upgrade_button", "升级会员页", "1");
                }
                startActivity(intent);
                break;
        }

    }

    /**
     * frame is null when the call does not come from pull-to-refresh. With VIP status 2 the user
     * is verified twice in a row before the state check; if either verification fails the chain
     * stops and the refresh frame is finished without redrawing the view.
     */
    public void checkUserState(final PtrFrameLayout frame) {
        final UserEntity courent_userEntity = UserManager.getInstance().getUser(false);
        LogUtil.log("====>checkUserState userEntity=" + courent_userEntity);
        if (userStateChecker == null) {
            userStateChecker = new UserStateChecker();
        }
        // Any status other than 2 skips verification and goes straight to executeCheckUserState.
        int vip = VipStatusManager.getInstance().getVipStatus(courent_userEntity.getMobile());
        if (vip == 2) {
            // The outer task is started with the activity and false, and the inner one only with
            // the activity; the state check runs only after the inner task succeeds.
            new UserVerifyTask() {

                @Override
                protected void onSuccess() {
                    //鉴权成功后，再鉴权一次，然后检测当前的用户状态
                    new UserVerifyTask() {
                        @Override
                        protected void onSuccess() {
                            executeCheckUserState(frame, courent_userEntity);
                        }

                        @Override
                        protected void onFailure() {
                            if (frame != null) {
                                frame.d();
                            }
                        }
                    }.execute(getActivity());

                }

                @Override
                protected void onFailure() {
                    if (frame != null) {
                        frame.d();
                    }
                }
            }.execute(getActivity(), false);
        } else {
            executeCheckUserState(frame, courent_userEntity);
        }
    }

    private void executeCheckUserState(final PtrFrameLayout frame, final UserEntity courent_userEntity) {
        LogUtil.log("====>executeCheckUserState userEntity=" + courent_userEntity);
        // onNext only logs. The view is redrawn only in onComplete, so an error calls d() on the
        // frame but keeps the old display.
        userStateChecker.check(new e_2<Object>() {
            @Override
            public void onNext(Object value) {
                LogUtil.log("====>executeCheckUserState onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log("====>executeCheckUserState onError e=" + e);
                if (frame != null) {
                    frame.d();
                }
            }

            @Override
            public void onComplete() {
                if (frame != null) {
                    frame.d();
                }
                LogUtil.log("====>executeCheckUserState onComplete  phone=" + courent_userEntity.getMobile());
                updateLoginView();

            }
        }, UserStateChecker.Params.create(courent_userEntity.getMobile(), 2, WebJsAPI.getInstance(getActivity())));
    }

    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header, ViewState state) {
        // Refresh needs both a non-empty mobile and the base class's own pull test.
        return !TextUtils.isEmpty(mobile) && super.canRefresh(frame, content, header, state);
    }

    public void startActivityByClass(Class cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * Maps a null or empty preference to "" so setText always gets a non-null string.
     */
    public String getPrefValue(String preference) {
        String name = PreferenceUtil.getValue(preference);
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }
}
