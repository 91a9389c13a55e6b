/*
 * Shows the user's own page, where a header frame and a content frame each hold two pre-inflated
 * views and each show method makes one of each pair visible, chosen from the session's login
 * state, the user's mobile number and VIP status. A user-state request runs in several cases:
 * after the view is built while logged in, on pull-to-refresh, when the fragment is shown again,
 * and on an OpenResult event of type 5. On completion that request re-runs tryLoadData to pick the
 * views again. For carrier type 2 the request waits for two nested WebJsStateChecker checks, init
 * state and then load state. Choosing the VIP layout also fetches the user's ring list into the
 * VIP content holder.
 */
package com.mibebex.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.reactivex.observers.DisposableObserver;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.api.WebJsStateChecker;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.holder.mine.LoginHolder;
import com.mibebex.holder.mine.LoginedHolder;
import com.mibebex.holder.mine.NonVIPContentHolder;
import com.mibebex.holder.mine.VIPContentHolder;
import com.mibebex.model.OpenResult;
import com.mibebex.remote.MobRingListRequest;
import com.mibebex.remote.UserStateRequest;
import com.mibebex.ringset.SessionManager;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.ui.activity.SettingActivity;
import com.mibebex.ui.view.listview.UserCrbtListView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.AppUtil;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.LogUtil;
import com.mibebex.util.SpUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;
    private FrameLayout flHeader;
    private FrameLayout flContent;
    private ImageView ivSetting;
    /**
     * Created and shown for operate types 0 and 2 in onOpenEvent, and cancelled for types 1 and 3.
     */
    private ProgressDialog progressDialog;

    private LoginHolder loginHolder;//未登录视图
    private LoginedHolder loginedHolder;//已登录视图
    private NonVIPContentHolder nonVipContentHolder;//非VIP未登录视图
    private VIPContentHolder vipContentHolder;//VIP已登录视图


    private UserCrbtListView crbtListView;

    /**
     * Number used to pick the carrier type and to allow pull-to-refresh; loadData reloads it from
     * SpUtil and tryLoadData overwrites it with the session user's mobile.
     */
    private String mobile;

    /**
     * Created on the first checkUserState call and reused for later checks, so onDestroyView has
     * one request to dispose.
     */
    private UserStateRequest userChecker;

    /**
     * Time in milliseconds of the last check started from onHiddenChanged; it starts at 0, so the
     * first re-show after creation always checks.
     */
    private long lastCheckTime;

    /**
     * Registers with EventBus before the base class builds the view so onOpenEvent can be
     * delivered; onDestroyView pairs it with unregister.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //事件订阅
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onRetry() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);

        // The checker exists only once checkUserState has run, so a view destroyed before any
        // check skips disposal.
        if (userChecker != null) {
            userChecker.dispose();
        }

    }

    /**
     * Reloads mobile from SpUtil and switches the page container to SUCCESS without issuing any
     * request; the holders are chosen in createView and later by tryLoadData.
     */
    @Override
    protected void loadData() {

        mobile = SpUtil.getString("");

        onPageChanged(PageContainer.PageState.SUCCESS);
    }

    /**
     * Passes the layout so each handled exit (either checker failing, request error or completion)
     * calls refreshComplete and ends the pull animation.
     */
    @Override
    protected void onRefresh(PtrFrameLayout layout) {
        checkUserState(layout);
    }

    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.frag_mine, null);

        ivBack = (ImageView) findView(view, R.id.iv_back);
        flHeader = (FrameLayout) findView(view, R.id.fl_header);
        flContent = (FrameLayout) findView(view, R.id.fl_content);
        ivSetting = (ImageView) findView(view, R.id.iv_setting);

        PtrClassicFrameLayout ptrFrameLayout = (PtrClassicFrameLayout) findView(view, R.id.ptr_refresh);
        setupRefresh(ptrFrameLayout, null);

        ivSetting.setOnClickListener(this);


        //创建头部View
        //初始化未登录View
        View loginView = View.inflate(getActivity(), R.layout.holder_login_view, null);
        loginHolder = new LoginHolder(loginView);
        loginHolder.setData(0);

        // Both header views share the same FrameLayout, as both content views do below; the show
        // methods decide through visibility which one appears.
        flHeader.addView(loginView);

        //初始化已登录View
        View loginedView = View.inflate(getActivity(), R.layout.holder_logined_view, null);
        loginedHolder = new LoginedHolder(loginedView, getActivity());
        flHeader.addView(loginedView);

        //初始化未登录非VIP用户界面
        View contentView = View.inflate(getActivity(), R.layout.holder_non_vip_content_view, null);
        nonVipContentHolder = new NonVIPContentHolder(contentView);
        flContent.addView(contentView);

        //初始化已登录VIP用户界面
        View vipContentView = View.inflate(getActivity(), R.layout.holder_vip_content_view, null);
        vipContentHolder = new VIPContentHolder(vipContentView);
        crbtListView = (UserCrbtListView) findView(vipContentView, R.id.lv_crbt_list);
        flContent.addView(vipContentView);

        //根据登录状态，分别显示
        tryLoadData();

        //打开界面后检查下用户状态
        if (SessionManager.getInstance().checkLogin(false)) {
            checkUserState(null);
        }

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // created guards against a show event arriving before createView has built the holders.
        if (!hidden && created) {
            //1、已登陆
            if (SessionManager.getInstance().checkLogin(true)) {
                //5秒内不重复检查
                long currentCheckTime = System.currentTimeMillis();
                // Example: if the last check was at 10,000 ms and the page is shown again at
                // 14,000 ms, the 4,000 ms gap is not above 5000 and no check runs; at 15,001 ms it
                // runs and lastCheckTime becomes 15,001.
                if (currentCheckTime - lastCheckTime > 5000L) {
                    lastCheckTime = currentCheckTime;
                    //检查登录状态
                    checkUserState(null);
                }
            }

        }
    }

    /**
     * Picks the layout from login state, the session user's mobile and the VIP flag, and is re-run
     * after each completed state check and on OpenResult types 1 and 3.
     */
    private void tryLoadData() {
        if (SessionManager.getInstance().checkLogin(true)) {
            mobile = SessionManager.getInstance().getUserEntity(true).getMobile();
            //登录后判断vip用户
            LogUtil.error("mine===>updatePage");
            // A logged-in session whose user has no mobile still gets the logged-out layout.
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
            //如果是非登陆、非会员用户显示登陆界面,
            showLoginView();
        }
    }

    /**
     * 显示未登录界面
     */
    private void showLoginView() {
        LogUtil.error("mine===>showLoginView");

        vipContentHolder.getItemView().setVisibility(View.GONE);
        loginedHolder.getItemView().setVisibility(View.GONE);

        loginHolder.getItemView().setVisibility(View.VISIBLE);
        nonVipContentHolder.getItemView().setVisibility(View.VISIBLE);

    }

    /**
     * 显示已登录非VIP界面
     */
    private void showLoginedNonVipView() {

        LogUtil.error("mine===>showLoginedNonVIPView");

        vipContentHolder.getItemView().setVisibility(View.GONE);
        loginHolder.getItemView().setVisibility(View.GONE);

        loginedHolder.getItemView().setVisibility(View.VISIBLE);
        nonVipContentHolder.getItemView().setVisibility(View.VISIBLE);

        // Passes false here and true in showLoginedVipView, telling the shared header holder which
        // of the two logged-in variants it shows.
        loginedHolder.setData(false);


        // Only for carrier type 2 is the VIP label overwritten: init state -4 together with load
        // state -2 shows the non-VIP string, any other pair shows a placeholder saying membership
        // status is being fetched.
        if (CarrierPrefs.getInstance().getCarrierType(mobile) == 2) {
            // 根据H5库的状态显示会员状态
            if (WebJsAPI.getInstance(null).getInitState() == -4
                    && WebJsAPI.getInstance(null).getLoadState() == -2) {
                loginedHolder.updateVipState(AppUtil.getString(R.string.nonvip), LoginedHolder.STATE_VIP_NONE);

            } else {
                loginedHolder.updateVipState("会员状态获取中……", LoginedHolder.STATE_VIP_NONE);

            }
        }


    }

    /**
     * 显示已登录VIP界面
     */
    private void showLoginedVipView() {
        LogUtil.error("mine===>showLoginedVIPView");
        loginHolder.getItemView().setVisibility(View.GONE);
        nonVipContentHolder.getItemView().setVisibility(View.GONE);

        loginedHolder.getItemView().setVisibility(View.VISIBLE);
        vipContentHolder.getItemView().setVisibility(View.VISIBLE);

        loginedHolder.setData(true);

        // The ring list is fetched again each time the VIP layout is chosen, so every completed
        // state check for a VIP reloads it.
        loadCrbtList();

    }

    /**
     * Delivered on the main thread, so the dialog and views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(OpenResult openResult) {

        LogUtil.error("onOpenEvent==" + openResult);

        switch (openResult.getOperateType()) {
            // Types 0 and 2 show the loading dialog; only user type 0 also opens OpenBizActivity
            // with the phone and operate type.
            case 0:
            case 2:
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(AppUtil.getString(R.string.loading_data));
                progressDialog.show();
                if (openResult.getUserType() == 0) {
                    OpenBizActivity.start(getActivity(), openResult.getPhone(), openResult.getOperateType(), 0);
                }
                break;
            // Types 1 and 3 close the dialog shown by an earlier type 0 or 2 event and pick the
            // layout again.
            case 1:
            case 3:
                progressDialog.cancel();

                tryLoadData();
                //update ui
                break;

            // Type 5 re-checks the user state without a refresh layout; any other type is ignored.
            case 5:
                checkUserState(null);
                break;
        }
    }


    /**
     * 加载用户彩铃列表数据
     */

    private void loadCrbtList() {

        LogUtil.error("mine===>getCrbtList");

        // The request uses the carrier type of the current mobile, and each emitted value is cast
        // to RingListDataEntity.
        new MobRingListRequest().execute(new DisposableObserver() {
            @Override
            public void onNext(Object value) {
                showCrbtList((RingListDataEntity) value);

            }

            void showCrbtList(final RingListDataEntity value) {
                LogUtil.error("mine===>getCrbtList onNext value=" + value);

                if (vipContentHolder != null) {
                    // Posts through AppUtil.runOnUiThread so the holder is updated on the UI
                    // thread whichever thread the request emits on.
                    AppUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vipContentHolder.setData(value.getList());
                        }
                    });

                }
            }


            // Errors are only logged; the VIP content keeps whatever list it showed before.
            @Override
            public void onError(Throwable e) {
                LogUtil.error("mine===>getCrbtList onError e=" + e);
            }

            @Override
            public void onComplete() {
                LogUtil.error("mine===>getCrbtList onComplete=");
            }
        }, MobRingListRequest.MobRingListParams.of(CarrierPrefs.getInstance().getCarrierType(mobile)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_setting) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }

    /**
     * 检查用户套餐状态
     */
    public void checkUserState(final PtrFrameLayout layout) {
        // The user is read once and captured for the nested callbacks, so the request and its
        // completion log use the same entity.
        final UserEntity userEntity = SessionManager.getInstance().getUserEntity(false);

        LogUtil.error("====>checkUserState userEntity=" + userEntity);

        if (userChecker == null) {
            userChecker = new UserStateRequest();
        }

        //运营商类型为2时先校验H5初始化
        if (CarrierPrefs.getInstance().getCarrierType(userEntity.getMobile()) == 2) {
            // For carrier type 2 the init-state check runs first, and only its onReady starts the
            // load-state check; the request runs only when both are ready, and a failure at either
            // stage just ends the refresh.
            new WebJsStateChecker() {
                @Override
                protected void onReady() {
                    // 校验H5库加载状态
                    new WebJsStateChecker() {
                        @Override
                        protected void onReady() {
                            // 执行套餐获取请求
                            executeCheckUserState(layout, userEntity);

                        }

                        @Override
                        protected void onFailed() {
                            // 加载失败，不再继续执行
                            if (layout != null) {
                                layout.refreshComplete();
                            }
                        }
                    }.checkLoadState(getActivity());
                }

                @Override
                protected void onFailed() {
                    // 初始化失败，不再继续执行
                    if (layout != null) {
                        layout.refreshComplete();
                    }
                }
            }.checkInitState(getActivity(), false);
        } else {
            // Other carrier types go straight to the request.
            executeCheckUserState(layout, userEntity);
        }

    }

    private void executeCheckUserState(final PtrFrameLayout layout, final UserEntity userEntity) {
        LogUtil.error("====>executeCheckUserState userEntity=" + userEntity);

        // The emitted value is only logged; the displayed layout changes only in onComplete,
        // through tryLoadData re-reading the session.
        userChecker.request(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                LogUtil.error("====>executeCheckUserState onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("====>executeCheckUserState onError e=" + e);
                // An error ends the refresh but does not re-pick the layout, so the views stay as
                // they were.
                if (layout != null) {
                    layout.refreshComplete();
                }

            }

            @Override
            public void onComplete() {
                if (layout != null) {
                    layout.refreshComplete();
                }

                LogUtil.error("====>executeCheckUserState onComplete  phone=" + userEntity.getMobile());
                tryLoadData();
            }
        }, UserStateRequest.UserStateParams.create(userEntity.getMobile(), 0, WebJsAPI.getInstance(getActivity())));
    }

    @Override
    protected boolean checkRefresh(PtrFrameLayout layout, View contentView, View headerView,
                                   BaseFragment.RefreshHandler ptrHandler) {
        // Pull-to-refresh is allowed only when a mobile number is known and the base class also
        // allows it.
        return !TextUtils.isEmpty(mobile) && super.checkRefresh(layout, contentView, headerView, ptrHandler);
    }
}
