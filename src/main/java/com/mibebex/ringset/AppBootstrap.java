/*
 * Static helpers that handle app startup and shutdown: login, carrier number rules, user-state
 * checks, update checks, logo download and process exit, along with shared endpoint constants.
 * initLogin starts the user request and, without waiting for it, the phone-rule request. When the
 * user request completes or fails, SessionManager gets a user, and then checkInitStatus and
 * loadInformation run in that order. checkInitStatus either sends the user-state request at once
 * or waits until WebJsAPI reports that its init is complete. Most later callbacks only log, so a
 * failure in one of these steps does not stop the others from being sent.
 */
package com.mibebex.ringset;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.api.WebJsInitObserver;
import com.mibebex.data.http.HttpClient;
import com.mibebex.data.http.callback.FileCallback;
import com.mibebex.data.cache.StoragePaths;
import com.mibebex.data.db.LogoDbWriter;
import com.mibebex.data.entity.ChecKInEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.InformationEntity;
import com.mibebex.data.entity.LogoEntity;
import com.mibebex.data.entity.PhoneRegularEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.data.network.ApiClient;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.remote.CheckInRequest;
import com.mibebex.remote.InformationRequest;
import com.mibebex.remote.PhoneRegularRequest;
import com.mibebex.remote.UserRequest;
import com.mibebex.remote.UserStateRequest;
import com.mibebex.service.UpdateApkService;
import com.mibebex.ui.activity.BaseActivity;
import com.mibebex.util.ActivityStack;
import com.mibebex.util.AppUtil;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.CommonUtil;
import com.mibebex.util.LogUtil;
import com.mibebex.util.SpUtil;

import java.io.File;

public class AppBootstrap {
    public static final String DB_NAME = "RingSetting.db3";
    public static final boolean DEBUG_MODE = false;
    public static final String APP_SECRET = "YOUR_KEY";
    /**
     * Partner code that LogReporter writes as the second field of every log record.
     */
    public static final String PARTNER_CODE = "YOUR_PARTNER_CODE";
    public static final String DEFAULT_TYPE = "40";
    public static final String HELP_URL = "http://m.tonehub.example/m/helps.html";
    public static final String PHONE_REGULAR_URL = "http://api.tonehub.example:8808/ringsetclientv3/phone.htm?";
    public static final String TEST_URL = "https://m.tonehub.example/m/test,YOUR_PARTNER_CODE.html";
    public static final String IP_QUERY_URL = "http://ip.chinaz.com/getip.aspx";
    public static final String SERVER_IP = "203.0.113.10";
    public static final String CRACK_URL = "http://crm.tonehub.example:8089/crack/crack.htm?";
    public static final String SHARE_ICON_URL = "https://m.tonehub.example/m/images/share_appicon.png";
    public static final String DOWNLOAD_URL = "https://m.tonehub.example/download/?appinstall=0";
    /**
     * Endpoint that LogReporter posts each event record to, as the info form parameter.
     */
    public static final String LOG_URL = "http://203.0.113.20:8080/l/addLog.htm?";
    public static final String USER_INFO_URL = "https://open.mmarket.com:443/omp/2.0/idmp/getUserInfo";

    /**
     * Holds static members only, and the private constructor keeps it from being instantiated.
     */
    private AppBootstrap() {
    }

    /**
     * Shows the optional progress dialog, sends the user request, and then starts
     * loadPhoneRegulars right away without waiting for the login result. A null dialog is allowed,
     * and every callback skips it.
     */
    private static void initLogin(final ProgressDialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
        new UserRequest().request(new DisposableObserver<UserEntity>() {
            @Override
            public void onNext(UserEntity value) {
                handleLogin(value);
            }

            // Stores the fetched user and marks the session as logged in. The follow-up checks run
            // later in onComplete, after this value is already in SessionManager.
            public void handleLogin(UserEntity value) {
                if (dialog != null) {
                    dialog.cancel();
                }
                SessionManager.getInstance().setUserEntity(value);
                SessionManager.getInstance().setLoggedIn(true);
                LogUtil.error("init Login onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                if (dialog != null) {
                    dialog.cancel();
                }
                // On failure the session is marked logged out but still gets a UserEntity rebuilt
                // from the stored mobile and uid. This lets checkInitStatus below go ahead if a
                // mobile number was saved earlier.
                SessionManager.getInstance().setLoggedIn(false);
                UserEntity userEntity = new UserEntity();
                userEntity.setMobile(SpUtil.getMobile(""));
                userEntity.setUid(SpUtil.getString("uid"));
                SessionManager.getInstance().setUserEntity(userEntity);
                LogUtil.error("init Login onError e=" + e);
                checkInitStatus();
                loadInformation();
            }

            @Override
            public void onComplete() {
                LogUtil.error("init Login onComplete");
                // Runs after onNext has stored the user. The dialog is cancelled again here too,
                // which covers a completion that delivered no value.
                checkInitStatus();
                loadInformation();
                if (dialog != null) {
                    dialog.cancel();
                }
                // VIP users are reported as a regular-user event when a login completes
                // successfully.
                if (SessionManager.getInstance().isVip()) {
                    LogReporter.getInstance().reportEvent(LogReporter.ClickEvent.REGULAR_USER);
                }
            }
        }, UserRequest.UserParams.of(""));
        loadPhoneRegulars();
    }

    private static void loadPhoneRegulars() {
        new PhoneRegularRequest().request(new DisposableObserver<DataEntity<PhoneRegularEntity>>() {
            @Override
            public void onNext(DataEntity<PhoneRegularEntity> value) {
                handlePhoneRegulars(value);
            }

            public void handlePhoneRegulars(DataEntity<PhoneRegularEntity> value) {
                // Each entry's carrier text is checked against three fixed substrings in order.
                // The first match decides which CarrierPrefs rule gets the entry's value, and an
                // entry that matches none is ignored. A later entry for the same carrier
                // overwrites an earlier one.
                for (PhoneRegularEntity entity : value.getList()) {
                    if (entity.getCarrier().contains("移动")) {
                        CarrierPrefs.getInstance().setMobileRegular(entity.getValue());
                    } else if (entity.getCarrier().contains("联通")) {
                        CarrierPrefs.getInstance().setUnicomRegular(entity.getValue());
                    } else if (entity.getCarrier().contains("电信")) {
                        CarrierPrefs.getInstance().setTelecomRegular(entity.getValue());
                    }
                }
            }

            // Failures are dropped, so CarrierPrefs keeps whatever rules it already held.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, null);
    }

    private static void loadInformation() {
        new InformationRequest().request(new DisposableObserver<DataEntity<InformationEntity>>() {
            @Override
            public void onNext(DataEntity<InformationEntity> value) {
                handleInformation(value);
            }

            // The information result is only logged, and nothing else in this class reads it.
            public void handleInformation(DataEntity<InformationEntity> value) {
                LogUtil.error("init getInformation onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("init getInformation onError e=" + e);
            }

            @Override
            public void onComplete() {
                LogUtil.error("init getInformation onComplete ");
            }
        }, null);
    }

    private static void checkInitStatus() {
        // With no user or an empty mobile there is no number to check, so no request is sent.
        final UserEntity userEntity = SessionManager.getInstance().getUserEntity(false);
        if (userEntity == null || TextUtils.isEmpty(userEntity.getMobile())) {
            return;
        }
        final WebJsAPI webJsAPI = WebJsAPI.getInstance((Context) null);
        int initState = webJsAPI.getInitState();
        // Carrier type 2 waits for the JS bridge to finish initializing first
        if (CarrierPrefs.getInstance().getCarrierType(userEntity.getMobile()) != 2 || initState == -4) {
            // Any carrier type other than 2, or an init state of -4, goes straight to the
            // user-state request.
            checkUserState(userEntity);
        } else {
            // When the check is deferred, checkUserState runs only from this observer's
            // onComplete. If the bridge reports an error, it is logged and the user-state check is
            // skipped.
            webJsAPI.subscribeInitObserver(new WebJsInitObserver("init Checkinit") {
                @Override
                public void onError(Throwable e) {
                    LogUtil.error("init Checkinit onError e= " + e);
                }

                @Override
                public void onComplete() {
                    LogUtil.error("init Checkinit onComplete ");
                    checkUserState(userEntity);
                }
            });
        }
    }

    /**
     * Sends the user's mobile, a fixed 2 and the WebJsAPI instance as user-state parameters. Every
     * outcome is only logged.
     */
    private static void checkUserState(UserEntity userEntity) {
        new UserStateRequest().request(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                LogUtil.error("init CheckUserState onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("init CheckUserState onError e=" + e);
            }

            @Override
            public void onComplete() {
                LogUtil.error("init CheckUserState onComplete ");
            }
        }, UserStateRequest.UserStateParams.create(userEntity.getMobile(), 2, WebJsAPI.getInstance(AppUtil.getContext())));
    }

    /**
     * Fetches logo metadata and downloads the image as a side effect. doOnNext sits upstream of
     * the observeOn in subscribeAndLog, so downloadLogo is called before the value reaches the
     * main thread, and the final observer only logs.
     */
    public static void loadLogo() {
        subscribeAndLog(ApiClient.getInstance().getLogo().doOnNext(new Consumer<LogoEntity>() {
            @Override
            public void accept(LogoEntity logoEntity) throws Exception {
                handleLogo(logoEntity);
            }

            public void handleLogo(LogoEntity logoEntity) throws Exception {
                downloadLogo(logoEntity);
            }
        }));
    }

    /**
     * Builds a loading dialog on the given activity that the user cannot cancel, so it stays up
     * while the login request runs. With a null activity, login runs with no dialog.
     */
    public static void initLoginWithProgress(Activity context) {
        ProgressDialog dialog = null;
        if (context != null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setMessage(context.getString(R.string.loading_data));
        }
        initLogin(dialog);
    }

    /**
     * Does nothing unless the check-in result has a non-empty update field. An isupdate of "0"
     * shows an optional prompt whose right button starts the download. An isupdate of "1" shows a
     * prompt that cannot be cancelled: its right button shows a progress dialog and starts the
     * download, and its left button exits the app. Any other value shows no prompt.
     */
    private static void showUpdatePrompt(final Activity activity, final ChecKInEntity entity) {
        if (entity.getUpdate() != null && !entity.getUpdate().equals("")) {
            if (entity.getIsupdate().equals("0")) {
                PromptDialog.Builder builder = new PromptDialog.Builder(activity);
                builder.setContent((CharSequence) AppUtil.getResString(R.string.upload_apk));
                builder.setLeftText(AppUtil.getResString(R.string.no_update));
                builder.setRightTextRes(R.string.start_upload_apk);
                builder.setRightListener(new PromptDialog.RightClickListener() {
                    @Override
                    public void onRightClick(View which) {
                        startUpdateService(activity, entity);
                    }
                });
                builder.build().show();
            } else if (entity.getIsupdate().equals("1")) {
                // Created up front so the right-button listener can show it. Nothing in this class
                // dismisses it afterwards.
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage("正在下载");
                dialog.setCancelable(false);
                PromptDialog.Builder builder = new PromptDialog.Builder(activity);
                builder.setContent((CharSequence) AppUtil.getResString(R.string.upload_apk));
                builder.setLeftText(AppUtil.getResString(R.string.no_update));
                builder.setRightTextRes(R.string.start_upload_apk);
                builder.setRightListener(new PromptDialog.RightClickListener() {
                    @Override
                    public void onRightClick(View which) {
                        dialog.show();
                        startUpdateService(activity, entity);
                    }
                });
                builder.setLeftListener(new PromptDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick(View which) {
                        // Declining a forced update closes every activity and kills the process.
                        exitApp();
                    }
                });
                builder.setCancelable(false);
                builder.build().show();
            }
        }
    }

    /**
     * Passes the download address and a force flag to UpdateApkService. The flag is true only when
     * isupdate is "1", so an update started from the "0" prompt is sent with false.
     */
    private static void startUpdateService(Context context, ChecKInEntity entity) {
        Intent intent = new Intent(context, UpdateApkService.class);
        intent.putExtra("UPDATE_URL", entity.getUpdateaddress());
        intent.putExtra("is_force_update", entity.getIsupdate().equals("1"));
        context.startService(intent);
    }

    /**
     * Asks the server for the current version. A fixed version value returns early and changes
     * nothing. A version equal to the installed version name stores can_update false and toasts
     * tip if it is non-empty. Any other version stores can_update true and opens the update prompt
     * on whichever activity ActivityStack reports as current. Request errors are ignored.
     */
    public static void checkUpdate(final Activity activity, final String tip) {
        new CheckInRequest().request(new DisposableObserver<ChecKInEntity>() {
            @Override
            public void onNext(ChecKInEntity value) {
                handleCheckIn(value);
            }

            public void handleCheckIn(ChecKInEntity value) {
                if (value.getVer().equals("1010027")) {
                    return;
                }
                if (value.getVer().equals(CommonUtil.getVersionName())) {
                    if (!TextUtils.isEmpty(tip)) {
                        AppUtil.showToast(tip);
                    }
                    SpUtil.putBoolean("can_update", false);
                } else {
                    SpUtil.putBoolean("can_update", true);
                    showUpdatePrompt(ActivityStack.getInstance().getCurrentActivity(), value);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, null);
    }

    /**
     * Runs the same check with a null tip, so an up-to-date result shows no toast.
     */
    public static void checkUpdateSilently(final Activity activity) {
        checkUpdate(activity, null);
    }

    /**
     * Downloads the picture to logo.temp in the logo folder first. Because onError does nothing, a
     * failed download leaves the existing logo.png untouched.
     */
    private static void downloadLogo(final LogoEntity entity) {
        HttpClient.get()
                  .url(entity.getPicPath())
                  .build()
                  .enqueue(new FileCallback(StoragePaths.getInstance().getLogoPath(), "logo.temp") {
                      @Override
                      public void onError(Call call, Exception e, int id) {
                      }

                      @Override
                      public void onResponse(File response, int id) {
                          LogUtil.error("==response==" + response + " id=" + id);
                          // The old logo.png is removed so the renamed temp file can take its
                          // place, and then the entity is saved through LogoDbWriter.
                          File file = new File(StoragePaths.getInstance().getLogoPath(), "logo.png");
                          if (file.exists()) {
                              file.delete();
                          }
                          response.renameTo(file);
                          new LogoDbWriter(AppUtil.getContext()).saveLogo(entity);
                      }
                  });
    }

    /**
     * Does the work on a new thread and delivers callbacks on the main thread. Every callback only
     * logs, so the observable is subscribed only for its side effects.
     */
    private static <T> void subscribeAndLog(Observable<T> observable) {
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<T>() {
                    @Override
                    public void onNext(T value) {
                        LogUtil.error("==onNext==" + value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("==onError==" + e);
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.error("==onComplete==");
                    }
                });
    }

    /**
     * Finishes every non-null activity in the stack, destroys the WebJsAPI bridge and notifies the
     * analytics agent, then kills the process. The cleanup has to come before killProcess because
     * nothing runs after it.
     */
    public static void exitApp() {
        for (BaseActivity activity : ActivityStack.getInstance().getActivities()) {
            if (activity != null) {
                activity.finish();
            }
        }
        WebJsAPI.getInstance(AppUtil.getContext()).destroy();
        com.umeng.analytics.MobclickAgent.onKillProcess(AppUtil.getContext());
        Process.killProcess(Process.myPid());
    }

    /**
     * Reads the integer UMENG_CHANNEL entry from the application's manifest metadata, and falls
     * back to 40006041 when the key is absent. If the package lookup throws NameNotFoundException,
     * the same default is kept.
     */
    public static int getChannelId() {
        int appid = 40006041;
        try {
            ApplicationInfo info = AppUtil.getContext()
                                          .getPackageManager()
                                          .getApplicationInfo(AppUtil.getContext().getPackageName(), PackageManager.GET_META_DATA);
            appid = info.metaData.getInt("UMENG_CHANNEL", 40006041);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.error("appid=" + appid);
        return appid;
    }
}
