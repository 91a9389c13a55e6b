package com.mibebex.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.api.WebJsStateChecker;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.exception.ApiException;
import com.mibebex.remote.LoginRequest;
import com.mibebex.remote.ResultRequest;
import com.mibebex.remote.UserLoginRequest;
import com.mibebex.remote.UserStateRequest;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.SessionManager;
import com.mibebex.util.LogUtil;
import com.mibebex.view.UserView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * The open-business flow of OpenBizActivity: bind the number (user_binding), log in (login), check
 * the user state, open the business (open_crbt, or WebJsAPI.pay for carrier type 2), check again.
 * Each step reports through UserView, and the activity chooses the next step:
 * <ul>
 * <li>showNoticeError: a step starts (loading dialog);</li>
 * <li>showUserError(phone) / showRenameResult(phone, msg): bind succeeded / failed;</li>
 * <li>showError(phone) / showPasswordResult(phone, msg): login succeeded / failed;</li>
 * <li>showUser(user, checkType, actionType) / showUserAction(msg, user, checkType, actionType):
 * state check succeeded / failed;</li>
 * <li>showOrderResult(msg, openType) / showActionResult(msg, openType): open succeeded / failed.</li>
 * </ul>
 */
public class UserBizPresenter extends BasePresenter {
    /**
     * The answer of open_crbt (res other than 1 is a failure).
     */
    public static final int OPEN_TYPE_CRBT = 10;
    /**
     * The open_crbt request itself failed (server error code or network failure).
     */
    public static final int OPEN_TYPE_CRBT_ERROR = 20;
    /**
     * Carrier type 2 orders through WebJsAPI.pay (toPay); its msg reads like "00open_crbt|text" or
     * "-3…|text".
     */
    public static final int OPEN_TYPE_MOB = 34;

    private UserView view;
    /**
     * Page label of the analytics events (login page or open-business popup).
     */
    private String pageName;

    private LoginRequest loginRequest = new LoginRequest();
    private UserLoginRequest userLoginRequest = new UserLoginRequest();
    private UserStateRequest userStateRequest = new UserStateRequest();
    private ResultRequest resultRequest = new ResultRequest();
    private CompositeDisposable mobDisposables = new CompositeDisposable();

    public UserBizPresenter(Context context, UserView view, String pageName) {
        super(context);
        this.view = view;
        this.pageName = pageName;
    }

    /**
     * Binds the number to the user (user_binding, type 1, operating 1).
     */
    public void bindUser(final String phone) {
        view.showNoticeError(null);
        loginRequest.request(new DisposableObserver<ResponseEntity>() {
            @Override
            public void onNext(ResponseEntity value) {
                LogUtil.error("====>bindUser onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("====>bindUser onError e=" + e);
                view.showRenameResult(phone, errorMessage(e));
            }

            @Override
            public void onComplete() {
                view.showUserError(phone);
            }
        }, LoginRequest.LoginParams.create(phone));
    }

    /**
     * Logs in (login); UserLoginRequest stores the user in SessionManager and fetches the CRBT state,
     * the order state and the information.
     */
    public void login(final String phone) {
        view.showNoticeError(null);
        userLoginRequest.request(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                LogUtil.error("====>login onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("====>login onError e=" + e);
                view.showPasswordResult(phone, errorMessage(e));
            }

            @Override
            public void onComplete() {
                SessionManager.getInstance().setLoggedIn(true);
                view.showError(phone);
            }
        }, null);
    }

    /**
     * Checks the session user's state.
     *
     * @param checkType  UserStateRequest mode (0 VIP only, 2 VIP and CRBT), handed back as is
     * @param actionType the step asking (3 on entry, 1 after login, 2 after opening), handed back as is
     */
    public void checkUserState(final int checkType, final int actionType) {
        final UserEntity user = SessionManager.getInstance().getUserEntity(false);
        String mobile = user == null ? null : user.getMobile();
        // UserStateRequest makes no callback for an empty number, so the failure is reported here
        // and the screen can end the flow.
        if (TextUtils.isEmpty(mobile)) {
            view.showUserAction("", user, checkType, actionType);
            return;
        }
        view.showNoticeError(null);
        userStateRequest.request(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                LogUtil.error("====>checkUserState onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("====>checkUserState onError e=" + e);
                view.showUserAction(errorMessage(e), SessionManager.getInstance().getUserEntity(false), checkType, actionType);
            }

            @Override
            public void onComplete() {
                view.showUser(SessionManager.getInstance().getUserEntity(false), checkType, actionType);
            }
        }, UserStateRequest.UserStateParams.create(mobile, checkType, WebJsAPI.getInstance(context)));
    }

    /**
     * Opens the business: carrier type 2 through WebJsAPI.pay, the others through open_crbt.
     */
    public void openBiz(String phone, int userType) {
        view.showNoticeError(null);
        if (userType == 2) {
            openMobBiz(phone);
        } else {
            openCrbt(phone);
        }
    }

    private void openCrbt(String phone) {
        // The number was verified by SMS code before this screen (check_vcode), so no code is sent.
        resultRequest.request(new DisposableObserver<ResultEntity>() {
            @Override
            public void onNext(ResultEntity value) {
                LogUtil.error("====>openCrbt onNext res=" + value.getRes() + " message=" + value.getMessage());
                String message = value.getMessage() == null ? "" : value.getMessage();
                if (value.getRes() == 1) {
                    view.showOrderResult(message, OPEN_TYPE_CRBT);
                } else {
                    view.showActionResult(message, OPEN_TYPE_CRBT);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("====>openCrbt onError e=" + e);
                view.showActionResult(errorMessage(e), OPEN_TYPE_CRBT_ERROR);
            }

            @Override
            public void onComplete() {
            }
        }, ResultRequest.ResultParams.create(phone, "", ResultRequest.TYPE_PRIMARY, 1));
    }

    private void openMobBiz(final String phone) {
        new WebJsStateChecker() {
            @Override
            protected void onReady() {
                pay(phone);
            }

            @Override
            protected void onFailed() {
                LogReporter.getInstance().reportEventFull("open_fail", pageName, LogReporter.FailReason.JS_INIT_FAILED);
                view.showActionResult("", OPEN_TYPE_MOB);
            }
        }.checkInitState(context, false);
    }

    private void pay(final String phone) {
        // The page answers on the JS bridge thread; the result is handed to the screen on the main
        // thread.
        mobDisposables.add(Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> emitter) throws Exception {
                WebJsAPI.getInstance(context).pay(phone, new WebJsAPI.ResultCallback() {
                    @Override
                    public void onResult(MobBizOperateResultEntity resultEntity) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(resultEntity);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MobBizOperateResultEntity>() {
                    @Override
                    public void onNext(MobBizOperateResultEntity value) {
                        LogUtil.error("====>pay onNext code=" + value.getCode() + " msg=" + value.getMessage());
                        String message = value.getMessage() == null ? "" : value.getMessage();
                        if (value.getCode() == 1) {
                            view.showOrderResult(message, OPEN_TYPE_MOB);
                        } else {
                            view.showActionResult(message, OPEN_TYPE_MOB);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showActionResult(errorMessage(e), OPEN_TYPE_MOB);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * A message of the server (or the page) is handed on as is; other failures (network) give an
     * empty text, for which the screen shows its default prompt.
     */
    private static String errorMessage(Throwable e) {
        if (e instanceof ApiException && e.getMessage() != null) {
            return e.getMessage();
        }
        return "";
    }

    @Override
    public void stop() {
        loginRequest.dispose();
        userLoginRequest.dispose();
        userStateRequest.dispose();
        resultRequest.dispose();
        mobDisposables.dispose();
    }
}
