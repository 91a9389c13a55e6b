/*
 * Builds the user's "mine" page. createView inflates the layout, wires each menu row to onClick
 * and adds one account view whose state tryLoadData picks from the session's login, mobile and VIP
 * flags. The user state is fetched again through checkUserState when the view is created for a
 * logged-in session, on pull-to-refresh, when the page is shown after more than 5 seconds, and on
 * an OpenResult event with state 5; a completed fetch ends in tryLoadData. EventBus registration
 * lives from onCreateView to onDestroyView, while the RxBus ring-title subscription lives until
 * onDestroy. The ringtone and alarm labels come from SpUtil on every resume and from RingInfo
 * events in between.
 */
package com.mibebex.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import com.mibebex.R;
import com.mibebex.model.OpenResult;
import com.mibebex.model.RingInfo;
import com.mibebex.model.RxBus;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.SessionManager;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.api.WebJsStateChecker;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.remote.MobRingListRequest;
import com.mibebex.remote.UserStateRequest;
import com.mibebex.holder.mine.LoginHolder;
import com.mibebex.holder.mine.LoginedHolder;
import com.mibebex.holder.mine.NonVIPContentHolder;
import com.mibebex.holder.mine.VIPContentHolder;
import com.mibebex.ui.activity.ChangeMobileActivity;
import com.mibebex.ui.activity.FeedBackActvity;
import com.mibebex.ui.activity.HelpActivity;
import com.mibebex.ui.activity.MessageActivity;
import com.mibebex.ui.activity.MyDiyActivity;
import com.mibebex.ui.activity.MyringActivity;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.ui.activity.SettingActivity;
import com.mibebex.ui.activity.UserlikeFragment;
import com.mibebex.ui.view.listview.UserCrbtListView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.AppUtil;
import com.mibebex.util.LogUtil;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.SpUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class New_MineFragment extends BaseFragment implements View.OnClickListener{
    private ImageView backButton;
    private FrameLayout contentContainer;
    private ImageView messageButton;
    private RelativeLayout ringRow;
    private RelativeLayout ringtoneRow;
    private RelativeLayout likeRow;
    private RelativeLayout settingRow;
    private RelativeLayout feedbackRow;
    private RelativeLayout helpRow;
    /**
     * Ringtone label, filled from the stored "RINGTONE" value on resume and from RingInfo events
     * whose count is 1.
     */
    private TextView ringtoneStatusText;
    private RelativeLayout alarmRow;
    /**
     * Alarm label, filled from the stored "ALARM" value on resume and from RingInfo events with
     * any count other than 1.
     */
    private TextView alarmStatusText;
    private RelativeLayout diyRow;


    /**
     * Current user's mobile. It is read from SpUtil in loadData and replaced from the session in
     * tryLoadData. An empty value blocks pull-to-refresh in checkRefresh, and the value picks the
     * carrier in showLoginedNonVipView and loadCrbtList.
     */
    private String mobile;
    /**
     * The only holder built in createView; every show method makes its item view visible and
     * updates it.
     */
    private LoginedHolder loginedHolder;
    private LoginHolder loginHolder;
    private NonVIPContentHolder nonVipHolder;
    private VIPContentHolder vipHolder;
    /**
     * Loading dialog created by OpenResult states 0 and 2, cancelled by states 1 and 3, and
     * dismissed in onDestroyView.
     */
    private ProgressDialog progressDialog;

    /**
     * Millisecond time of the last check started by onHiddenChanged. It starts at 0, so the first
     * showing always checks.
     */
    private long lastCheckTime;
    /**
     * Created on the first checkUserState call and reused after that, so onDestroyView has a
     * single request to dispose.
     */
    private UserStateRequest checkUserStateHelper;
    private UserCrbtListView crbtListView;

    private FrameLayout frameContainer;

    /**
     * Kept so onDestroy can dispose the RingInfo subscription made in createView.
     */
    private Disposable ringInfoDisposable;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView keeps onOpenEvent active only while
        // the view exists. EventBus throws if the same object registers twice, so the two calls
        // must stay paired.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (checkUserStateHelper != null) {
            checkUserStateHelper.dispose();
        }
        // The dialog is dismissed with the view so it does not outlive the window it was shown
        // over.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The ring-title subscription is made once, in createView, so it ends with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ringInfoDisposable != null) {
            ringInfoDisposable.dispose();
        }
    }

    @Override
    protected void loadData() {
        // Reads the stored mobile with an empty default, so checkRefresh has a value before any
        // session lookup. The page is then marked successful at once because its content is built
        // in createView.
        mobile = SpUtil.getMobile("");
        onPageChanged(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        // Passes the frame so checkUserState can complete the refresh header on failure or
        // completion.
        checkUserState(frame);
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected View createView() {
        View rootView = View.inflate(getActivity(),R.layout.frag_new_mine,null);
        backButton=(ImageView) findView(rootView,R.id.iv_back);
        contentContainer=(FrameLayout) findView(rootView,R.id.fl_content);
        messageButton=(ImageView) findView(rootView,R.id.iv_msg);
        ringRow=(RelativeLayout) findView(rootView,R.id.rl_ring);
        ringtoneRow=(RelativeLayout) findView(rootView,R.id.rl_ring_tong);
        likeRow=(RelativeLayout) findView(rootView,R.id.rl_like);
        settingRow=(RelativeLayout) findView(rootView,R.id.rl_setting);
        feedbackRow=(RelativeLayout) findView(rootView,R.id.rl_feedback);
        helpRow=(RelativeLayout) findView(rootView,R.id.rl_help);
        ringtoneStatusText=(TextView) findView(rootView,R.id.tv_system_ring);
        alarmRow=(RelativeLayout) findView(rootView,R.id.rl_alarm);
        alarmStatusText=(TextView) findView(rootView,R.id.tv_alarm);
        diyRow=(RelativeLayout) findView(rootView,R.id.rl_diy);

        //加载并刷新理新页面
        PtrClassicFrameLayout ptrRefresh= (PtrClassicFrameLayout) findView(rootView,R.id.ptr_refresh);
        setupRefresh(ptrRefresh,(in.srain.cube.views.ptr.PtrHandler) null);
        //创建登录用户展示View
        View loginedView=View.inflate(getActivity(),R.layout.hodler_logininfo,null);
        // The account view is built once and added to the content container; later state changes
        // only update this one holder.
        loginedHolder=new LoginedHolder(loginedView,getActivity());
        contentContainer.addView(loginedView);

        messageButton.setOnClickListener(this);
        helpRow.setOnClickListener(this);
        feedbackRow.setOnClickListener(this);
        settingRow.setOnClickListener(this);
        likeRow.setOnClickListener(this);
        ringtoneRow.setOnClickListener(this);
        ringRow.setOnClickListener(this);
        ringtoneRow.setOnClickListener(this);
        alarmRow.setOnClickListener(this);
        diyRow.setOnClickListener(this);

        // The message button is shown only when the session holds a user with a non-empty mobile.
        // onResume repeats the check, so a login made in another screen shows the button on
        // return.
        UserEntity userEntity=SessionManager.getInstance().getUserEntity(false);
        if (userEntity!=null&&!TextUtils.isEmpty(userEntity.getMobile())){
            messageButton.setVisibility(View.VISIBLE);
        }
        // Sets the account view from the session as it stands, before any network check answers.
        tryLoadData();

        // Only a logged-in session starts the first state request. It passes a null frame because
        // no pull-to-refresh is running.
        if (SessionManager.getInstance().checkLogin(false)){
            checkUserState(null);
        }

        // RingInfo posts arrive on the main thread because the handler sets TextView text.
        ringInfoDisposable = RxBus.getInstance().toObservable(RingInfo.class).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RingInfo>() {
                    @Override
                    public void accept(RingInfo ringInfo) throws Exception {
                        // An empty title is ignored, so the stored label stays. A count of 1
                        // updates the ringtone label and any other count, for example 4, updates
                        // the alarm label.
                        if (! TextUtils.isEmpty(ringInfo.getTitle())){
                            if (ringInfo.getCount()==1){
                                ringtoneStatusText.setText(ringInfo.getTitle());
                            }else {
                                alarmStatusText.setText(ringInfo.getTitle());
                            }
                        }
                    }
                });
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The created flag keeps this from running before createView has bound the views. Checks
        // run only for a logged-in session and at most once per 5000 ms: after a check at t=7000,
        // showing again at t=10000 gives 3000, so no request is made, while t=12001 gives 5001 and
        // a request starts.
        if (!hidden && created) {
            if (SessionManager.getInstance().checkLogin(true)){
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastCheckTime > 5000) {
                    lastCheckTime = currentTime;
                    checkUserState(null);
                }
            }
        }
    }

    /**
     * Refreshes the ringtone and alarm labels from stored values when the page resumes, so they
     * reflect any change made in the screens opened from here; a missing value shows "未知".
     */
    @Override
    public void onResume() {
        super.onResume();
        String ringtoneState=getDisplayValue("RINGTONE");
        ringtoneStatusText.setText(ringtoneState);

        String alarmState=getDisplayValue("ALARM");
        alarmStatusText.setText(alarmState);

        UserEntity userEntity=SessionManager.getInstance().getUserEntity(false);
        if (userEntity!=null&&!TextUtils.isEmpty(userEntity.getMobile())){
            messageButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * No login or an empty mobile gives the login view; otherwise the session's VIP flag picks the
     * VIP or non-VIP view. It also overwrites the mobile field, which checkRefresh and
     * loadCrbtList read afterwards.
     */
    private void tryLoadData() {
        if (SessionManager.getInstance().checkLogin(true)) {
            // Reads the user entity only after checkLogin(true) has passed.
            mobile = SessionManager.getInstance().getUserEntity(true).getMobile();
            if (TextUtils.isEmpty(mobile)) {
                showLoginView();
            } else {
                if (SessionManager.getInstance().isVip()) {
                    showLoginedVipView();
                } else {
                    showLoginedNonVipView();
                }
            }
        } else {
            showLoginView();
        }
    }

    /**
     * 展示登录View
     */
    private void showLoginView(){
        LogUtil.error("mine===>showLoginView");
        loginedHolder.getItemView().setVisibility(View.VISIBLE);
    }

    /**
     * 展示非VIP用户View
     */
    private void showLoginedNonVipView(){
        LogUtil.error("mine===>showLoginedNonVIPView");
        loginedHolder.getItemView().setVisibility(View.VISIBLE);
        loginedHolder.setData(true);
        // Only carrier 2 gets a membership line. When the WebJsAPI init state is -4 and its load
        // state is -2, the line is the non-VIP string; otherwise it says the membership state is
        // being fetched.
        if (CarrierPrefs.getInstance().getCarrier(mobile) == 2) {
            if (WebJsAPI.getInstance((Context) null).getInitState() == -4 && WebJsAPI.getInstance((Context) null).getLoadState() == -2) {
                loginedHolder.updateVipState(AppUtil.getString2(R.string.nonvip),LoginedHolder.STATE_VIP_NONE);
            } else {
                loginedHolder.updateVipState("会员状态获取中……",LoginedHolder.STATE_VIP_NONE);
            }
        }
    }

    private void showLoginedVipView(){
        LogUtil.error("mine===>showLoginedVIPView");
        loginedHolder.getItemView().setVisibility(View.VISIBLE);
        loginedHolder.setData(true);
    }

    /**
     * Runs on the main thread because it shows dialogs and starts activities. States 0 and 2 open
     * a loading dialog and, for type 0, start OpenBizActivity with the event's data and state.
     * States 1 and 3 close the dialog and rebuild the account view, state 5 checks the user state
     * again, and other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(OpenResult event) {
        LogUtil.error("onOpenEvent==" + event);
        switch (event.getState()) {
            case 0:
            case 2:
                // A dialog still open from an earlier event is closed before the new one.
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                progressDialog=new ProgressDialog(getActivity());
                progressDialog.setMessage(AppUtil.getString2(R.string.loading_data));
                progressDialog.show();
                if (event.getType() == 0) {
                    OpenBizActivity.start(getActivity(), event.getData(), event.getState(), 0);
                }
                break;
            case 1:
            case 3:
                // Expects an earlier state 0 or 2 event to have created the dialog.
                progressDialog.cancel();
                tryLoadData();
                break;
            case 5:
                checkUserState(null);
                break;
            default:
                break;
        }
    }


    /**
     * Requests the ring list for the current mobile's carrier. When a VIP holder exists the list
     * is handed to it on the UI thread; errors and completion are only logged.
     */
    private void loadCrbtList() {
        LogUtil.error("mine===>getCrbtList");
        new MobRingListRequest().execute(new DisposableObserver<RingListDataEntity>() {
            @Override
            public void onNext(final RingListDataEntity value) {
                LogUtil.error("mine===>getCrbtList onNext value="+value);
                if (vipHolder != null) {
                    // Posted to the UI thread because onNext may be delivered on the request's
                    // thread.
                    AppUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vipHolder.setData(value.getList());

                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("mine===>getCrbtList onError e="+e);
            }

            @Override
            public void onComplete() {
                LogUtil.error("mine===>getCrbtList onComplete=");
            }
        }, MobRingListRequest.MobRingListParams.of(CarrierPrefs.getInstance().getCarrier(mobile)));
    }

    @Override
    public void onClick(View v) {
        // Each branch opens its screen and reports a click event labelled with the page name.
        switch (v.getId()) {
            case R.id.iv_msg:
                openActivity(MessageActivity.class);
                LogReporter.getInstance().reportEventWithLabel("click_msg_button","我的页");
                break;
            case R.id.rl_ring:
                // The owned-ring and like rows need a stored user with a mobile; without one they
                // open ChangeMobileActivity with the "login" extra instead. A non-VIP user on the
                // ring row gets only a centred toast.
                if (SessionManager.getInstance().getUserEntity(false) == null || TextUtils.isEmpty(SessionManager.getInstance().getUserEntity(false).getMobile())) {
                    Intent intent=new Intent(getActivity(),ChangeMobileActivity.class);
                    intent.putExtra("login","登录");
                    startActivity(intent);
                } else if (!SessionManager.getInstance().isVip()) {
                    Toast toast=Toast.makeText(getContext(),"人家只给会员看啦~",Toast.LENGTH_SHORT);
                    //设置位置
                    toast.setGravity(Gravity.CENTER,0,0);
                    //显示Toast
                    toast.show();
                } else {
                    LogReporter.getInstance().reportEventWithLabel("click_my_crbt", "我的页");
                    openActivity(MyringActivity.class);

                }

                break;
            case R.id.rl_ring_tong:
                // The ringtone and alarm rows open the same target and differ only in the "type"
                // extra: 1 for ringtone, 4 for alarm.
                Intent ringtoneIntent=new Intent(getActivity(),RingFragment.class);
                ringtoneIntent.putExtra("type",1);
                startActivity(ringtoneIntent);
                LogReporter.getInstance().reportEventWithLabel("click_my_ring_tone", "我的页");
                break;
            case R.id.rl_alarm:
                LogReporter.getInstance().reportEventWithLabel("click_my_alarm", "我的页");
                Intent alarmIntent=new Intent(getActivity(),RingFragment.class);
                alarmIntent.putExtra("type",4);
                startActivity(alarmIntent);
                break;
            case R.id.rl_diy:
                LogReporter.getInstance().reportEventWithLabel("click_my_diy", "我的页");
                openActivity(MyDiyActivity.class);
                break;
            case R.id.rl_like:
                if (SessionManager.getInstance().getUserEntity(false) == null || TextUtils.isEmpty(SessionManager.getInstance().getUserEntity(false).getMobile())) {
                    Intent intent=new Intent(getActivity(),ChangeMobileActivity.class);
                    intent.putExtra("login","登录");
                    startActivity(intent);
                }else {
                    LogReporter.getInstance().reportEventWithLabel("click_my_like", "我的页");
                    openActivity(UserlikeFragment.class);
                }
                break;
            case R.id.rl_setting:
                LogReporter.getInstance().reportEventWithLabel("click_system_settings", "我的页");
                openActivity(SettingActivity.class);
                break;
            case R.id.rl_feedback:
                LogReporter.getInstance().reportEventWithLabel("click_feedback_button", "我的页");
                openActivity(FeedBackActvity.class);
                break;
            case R.id.rl_help:
                openActivity(HelpActivity.class);
                LogReporter.getInstance().reportEventWithLabel("click_help_button", "我的页");
                break;
            default:
                break;
        }
    }




    /**
     * Requires a stored user entity, because its mobile is read without a null check. For carrier
     * 2 the web JS init state and then the load state must both be ready before the request runs;
     * if either fails, the request is skipped and only the refresh header is completed.
     */
    public void checkUserState(final PtrFrameLayout frame) {
        // A null frame means there is no refresh header to complete, as on creation, on showing
        // the page and on events.
        final UserEntity userEntity = SessionManager.getInstance().getUserEntity(false);
        LogUtil.error("====>checkUserState userEntity=" + userEntity);
        if (checkUserStateHelper == null) {
            checkUserStateHelper = new UserStateRequest();
        }

        if (CarrierPrefs.getInstance().getCarrier(userEntity.getMobile()) == 2) {
            // The load-state check is started inside the init-state onReady, which keeps the two
            // checks in order.
            new WebJsStateChecker() {
                @Override
                protected void onReady() {
                    new WebJsStateChecker() {
                        @Override
                        protected void onReady() {
                            executeCheckUserState(frame, userEntity);
                        }

                        @Override
                        protected void onFailed() {
                            if (frame != null) {
                                frame.refreshComplete();
                            }
                        }
                    }.checkLoadState(getActivity());
                }

                @Override
                protected void onFailed() {
                    if (frame != null) {
                        frame.refreshComplete();
                    }
                }
            }.checkInitState(getActivity(), false);
        } else {
            executeCheckUserState(frame, userEntity);
        }
    }

    /**
     * Sends the user's mobile, 0 and the WebJsAPI instance through the shared UserStateRequest.
     * onNext only logs; an error completes the refresh; completion completes the refresh and then
     * rebuilds the account view with tryLoadData.
     */
    private void executeCheckUserState(final PtrFrameLayout frame, final UserEntity userEntity) {
        LogUtil.error("====>executeCheckUserState userEntity=" + userEntity);
        checkUserStateHelper.request(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                LogUtil.error("====>executeCheckUserState onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("====>executeCheckUserState onError e=" + e);
                if (frame != null) {
                    frame.refreshComplete();
                }
            }

            @Override
            public void onComplete() {
                if (frame != null) {
                    frame.refreshComplete();
                }
                LogUtil.error("====>executeCheckUserState onComplete  phone=" + userEntity.getMobile());
                tryLoadData();
            }
        }, UserStateRequest.UserStateParams.create(userEntity.getMobile(), 0, WebJsAPI.getInstance(getActivity())));
    }



    @Override
    protected boolean checkRefresh(PtrFrameLayout frame, View content, View header, BaseFragment.RefreshHandler handler) {
        // Pull-to-refresh is allowed only with a non-empty mobile and only if the base class also
        // allows it. With an empty mobile the base check is skipped.
        return !TextUtils.isEmpty(mobile) && super.checkRefresh(frame, content, header, handler);
    }

    /**
     * Starts the given activity class with no extras.
     */
    public void openActivity(Class activity){
        Intent intent=new Intent(getActivity(),activity);
        startActivity(intent);
    }
    /**
     * Returns the stored string for the key, or "未知" when it is null or empty; with no stored
     * "ALARM" value, for example, the alarm label shows "未知".
     */
    public String getDisplayValue(String key){
        String state=SpUtil.getString(key);
        if (TextUtils.isEmpty(state)) {
            state="未知";
        }
        return state;
    }
}
