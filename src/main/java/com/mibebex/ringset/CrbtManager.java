/*
 * Handles three ringtone flows: setting a carrier ring-back tone through a remote buy request,
 * installing a local mp3 as the device ringtone, notification or alarm sound, and deleting a ring
 * from a user's ring box. Ring-back setting starts in setCrbtByPhoneType or setCrbt.
 * setCrbtByPhoneType reads the phone's carrier type from CarrierPrefs, checks the ids, then shows
 * the open-service dialog or the confirmation dialog, whose confirm button calls setCrbtRequest.
 * Local rings go from setLocalRing (downloading first if the file is missing) to applyRingtoneFile
 * and then registerRingtone. Results reach other screens as RxBus posts of RingNameHolder,
 * RingInfo or RingDeletedEvent. The only shared state is the lazily created singleton.
 */
package com.mibebex.ringset;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Toast;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.http.HttpClient;
import com.mibebex.data.http.callback.FileCallback;
import com.mibebex.data.cache.StoragePaths;
import com.mibebex.data.db.HistoryRingDao;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.FileUrlEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.ResultEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.dialog.DownloadDialog;
import com.mibebex.dialog.OpenDialog;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.model.OpenResult;
import com.mibebex.model.RingDeletedEvent;
import com.mibebex.model.RingInfo;
import com.mibebex.model.RingNameHolder;
import com.mibebex.model.RxBus;
import com.mibebex.remote.BuyRingRequest;
import com.mibebex.remote.FileUrlRequest;
import com.mibebex.remote.SubscribeOrderRequest;
import com.mibebex.remote.UserStateRequest;
import com.mibebex.ui.activity.EditRingActivity;
import com.mibebex.util.AppUtil;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.LogUtil;
import com.mibebex.util.SpUtil;

import okhttp3.Request;

import java.io.File;
import java.util.List;

public class CrbtManager {

    /**
     * Created on the first getInstance call and kept for the process lifetime.
     */
    private static CrbtManager mInstance;

    private CrbtManager() {

    }

    public static CrbtManager getInstance() {
        // The null check is repeated inside the lock on the class, so two threads racing on the
        // first call still end up with one instance.
        if (mInstance == null) {
            synchronized (CrbtManager.class) {
                if (mInstance == null) {
                    mInstance = new CrbtManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 直接设置彩铃
     */
    public void setCrbt(Context context, String ringId, String springId, String phone, String pageName, String ringname) {

        final ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setMessage("数据加载中，请稍后");
        LogUtil.error("====>onClick pageName " + pageName);
        LogUtil.error("====>onClick  iv_set_crbt PhoneType MOB");
        // This result only chooses the progress message; the request below is sent either way. An
        // empty springId also triggers checkRingId's toast and error report.
        if (checkRingId(springId)) {
            progressDialog.setMessage("努力加载中，请稍后");
        }
        progressDialog.show();

        CarrierPrefs carrierPrefs = CarrierPrefs.getInstance();
        int phoneType = carrierPrefs.getPhoneType(phone);
        // Carrier type 2 (logged as MOB) sends ringId and every other type sends springId. For
        // example, type 2 with ringId "A" and springId "B" requests "A".
        String ringId2Request = phoneType == 2 ? ringId : springId;
        // The progress dialog is handed to setCrbtRequest, whose callbacks close it; type 1 goes
        // into the buy parameters.
        setCrbtRequest(context, progressDialog, phone, ringId2Request, ringname, 1);
    }


    /**
     * Routes by carrier type. -1 (unknown) needs both ids to pass checkRingIds and then opens the
     * open-service dialog with an empty phone. 2 also needs the web JS bridge to be ready,
     * otherwise nothing happens and no message is shown. Any other type needs only a non-empty
     * ringId before the user-state check.
     */
    public void setCrbtByPhoneType(Context context, String ringId, String springId, String phone, String pageName, String ringName) {
        LogUtil.error("====>onClick  iv_set_crbt");

        LogUtil.error("====>onClick iv_set_crbt " + pageName);

        LogUtil.error("====>onClick iv_set_crbt name" + ringName);

        CarrierPrefs carrierPrefs = CarrierPrefs.getInstance();
        int phoneType = carrierPrefs.getPhoneType(phone);

        if (phoneType == -1) {
            LogUtil.error("====>onClick  iv_set_crbt PhoneType ERROR");
            if (checkRingIds(ringId, springId)) {
                showOpenDialog(context, "", ringId, springId, ringName, pageName);
            }

        } else if (phoneType == 2) {
            LogUtil.error("====>onClick  iv_set_crbt PhoneType MOB");
            // The instance fetched with null is used only to ask whether the web view is ready;
            // the one passed on is fetched with the real context.
            if (WebJsAPI.getInstance(null).isWebViewReady()) {

                if (checkRingIds(ringId, springId)) {
                    checkUserStateAndSet(context, phone, ringId, springId, 0, WebJsAPI.getInstance(context), ringName, pageName);
                }

            }
        } else {
            LogUtil.error("====>onClick  iv_set_crbt PhoneType UM|TEL");
            if (checkRingId(ringId)) {
                checkUserStateAndSet(context, phone, ringId, springId, 0, WebJsAPI.getInstance(AppUtil.getContext()), ringName, pageName);
            }
        }
    }

    /**
     * Returns false for a null or empty id, after showing the "can't set this ring" toast and
     * sending an error report to analytics. Callers use it as a guard, so that toast is the user's
     * only feedback.
     */
    public boolean checkRingId(String ringId) {
        boolean result = true;
        if (TextUtils.isEmpty(ringId)) {
            AppUtil.showToast("该首铃音暂无法设置，换一首试试呦");
            com.umeng.analytics.MobclickAgent.reportError(AppUtil.getContext(), "setRing exception[checkRingId ringId isEmpty ringId=" + ringId);
            result = false;
        }

        return result;

    }

    //springId 须非空且长度为32或12
    private boolean checkRingIds(String ringId, String springId) {
        boolean result = true;
        // ringId must also be non-empty. A springId of length 20, for example, fails here and gets
        // the same toast and error report as checkRingId.
        if (TextUtils.isEmpty(ringId) || TextUtils.isEmpty(springId) || (!(springId.length() == 32 || springId.length() == 12))) {
            AppUtil.showToast("该首铃音暂无法设置，换一首试试呦");
            com.umeng.analytics.MobclickAgent.reportError(AppUtil.getContext(), "setRing exception[checkRingId ringId||springId isEmpty ringId=" + ringId + " springId=" + springId);
            result = false;
        }

        return result;
    }

    /**
     * Chooses a dialog at once from the cached VIP flag in SessionManager, then also sends a
     * user-state request. onNext only logs the value. onError closes the progress dialog and opens
     * the confirmation dialog on top of whichever dialog was already shown. The type argument is
     * only logged; the request always gets 0.
     */
    private void checkUserStateAndSet(final Context context, final String phone, final String ringId, final String springId, int type, WebJsAPI webJsAPI, final String ringName, final String pageName) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("数据加载中，请稍后");
        progressDialog.show();
        LogUtil.error("====>executeCheckUserState phone=" + phone + " type=" + type);
        if (SessionManager.getInstance().isVip()) {
            showSetCrbtDialog(context, phone, ringId, springId, ringName);
        } else {
            showOpenDialog(context, phone, ringId, springId, ringName, pageName);
        }

        UserStateRequest userStateRequest = new UserStateRequest();
        userStateRequest.request(new io.reactivex.observers.DisposableObserver<Object>() {

            @Override
            public void onNext(Object value) {


                LogUtil.error("====>executeCheckUserState onNext value=" + value);
            }

            @Override
            public void onError(Throwable e) {

                LogUtil.error("====>executeCheckUserState onError e=" + e);
                progressDialog.cancel();
                showSetCrbtDialog(context, phone, ringId, springId, ringName);
            }

            @Override
            public void onComplete() {
                progressDialog.cancel();
                LogUtil.error("====>executeCheckUserState onComplete");
            }
        }, UserStateRequest.UserStateParams.create(phone, 0, webJsAPI));
    }

    /**
     * Only a result code of 1 closes this dialog and moves on to confirmation. The phone used
     * there is the one the dialog returns, which matters when the caller passed an empty phone.
     */
    private void showOpenDialog(final Context context, String phone, final String ringId, final String springId, final String ringName, final String pageName) {
        LogUtil.error("====>showOpenDialog phone=" + phone);
        final OpenDialog openDialog = new OpenDialog(context, phone, pageName);
        openDialog.setOnReciveResultListener(new OpenDialog.ResultListener() {

            @Override
            public void onResult(OpenResult result) {
                if (result.getResultCode() == 1) {
                    openDialog.cancel();
                    showSetCrbtDialog(context, result.getPhone(), ringId, springId, ringName);
                }
            }
        });
        openDialog.show();

    }

    /**
     * The progress dialog is created here but shown only after the right button is clicked. From
     * then on setCrbtRequest owns it and closes it.
     */
    private void showSetCrbtDialog(final Context context, final String phone, final String ringId, final String springId, final String ringName) {

        final ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setMessage("数据加载中，请稍后");
        LogUtil.error("====>showSetCrbtDialog phone=" + phone);
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        SpannableString spString = new SpannableString(AppUtil.getStringWithArg(R.string.dialog_setcrbt_prompt, phone));

        // These are fixed character offsets into the formatted prompt, so they depend on the
        // resource wording and the phone length. If the text is shorter than 44 characters,
        // setSpan throws IndexOutOfBoundsException.
        int start = 36;

        int end = 40;
        int start2 = 44;
        int color = AppUtil.getColor2(R.color.open_dialog_prompt_text_phone_color);
        spString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Everything from offset 44 to the end is struck through and coloured. With
        // exclusive-inclusive flags, text inserted at the end of a span would also take the style.
        spString.setSpan(new StrikethroughSpan(), start2, spString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spString.setSpan(new ForegroundColorSpan(color), start2, spString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setContent(spString);

        builder.setRightListener(new PromptDialog.RightClickListener() {
            @Override
            public void onRightClick(View view) {
                progressDialog.show();

                /** 点击后设置crbt **/
                CarrierPrefs carrierPrefs = CarrierPrefs.getInstance();
                int phoneType = carrierPrefs.getPhoneType(phone);
                // On this path carrier type 2 sends springId and other types send ringId.
                String ringId2Request = phoneType == 2 ? springId : ringId;
                setCrbtRequest(context, progressDialog, phone, ringId2Request, ringName, 1);
            }
        });
        builder.build().show();
    }

    /**
     * Sends the buy request for ringId on phone. Result 1 shows the VIP success dialog and posts
     * the ring name on RxBus. 1003, 1004, 1006, 1007 and 1008 each show their own string resource
     * as a toast. Any other code opens the generic failure dialog. It is static, so callers
     * outside this singleton can use it directly.
     */
    public static void setCrbtRequest(final Context context, final ProgressDialog progressDialog, final String phone, final String ringId, final String ringName, int type) {
        LogUtil.error("====>setCrbt phone=" + phone + " ringId=" + ringId);

        BuyRingRequest buyRingRequest = new BuyRingRequest();
        buyRingRequest.request(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object value) {
                // The cast assumes BuyRingRequest emits a ResultEntity; any other type throws
                // ClassCastException.
                ResultEntity result = (ResultEntity) value;
                handleResult(result);
            }

            public void handleResult(ResultEntity result) {
                LogUtil.error("====>setCrbt onNext value=" + result);

                if (result.getRes() == 1) {
                    PromptDialog.Builder builder = new PromptDialog.Builder(context);
                    builder.setTitle("最亲爱的VIP会员");
                    builder.setContent("恭喜您，彩铃设置成功，12小时内生效，请耐心等待哈~！");
                    builder.setHideLeft(true);
                    builder.setRightText("朕知道了");
                    //设置铃音名称
                    RxBus.getInstance().post(new RingNameHolder(ringName));
                    builder.build().show();
                } else {
                    if (result.getRes() == 1003) {
                        AppUtil.showToast(R.string.set_crbt_buzhichi);
                    } else if (result.getRes() == 1004) {
                        AppUtil.showToast(R.string.set_crbt_dgsb);
                    } else if (result.getRes() == 1006) {
                        AppUtil.showToast(R.string.set_crbt_shenhe);
                    } else if (result.getRes() == 1007) {
                        AppUtil.showToast(R.string.set_crbt_lygq);
                    } else if (result.getRes() == 1008) {
                        AppUtil.showToast(R.string.set_crbt_bcz);
                    } else {
                        showSetCrbtFailDialog(context);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

                LogUtil.error("====>setCrbt onError  e=" + e + "thread=" + Thread.currentThread().getName());
                if (TextUtils.isEmpty(e.getMessage())) {
                    AppUtil.getString2(R.string.set_crbt_fail);
                }
                // Every error ends in the same failure dialog, whatever its message.
                showSetCrbtFailDialog(context);

                LogUtil.error("====>setCrbt thread=" + Thread.currentThread().getName());

                // The isShowing guard makes closing harmless when the dialog was never shown or is
                // already gone.
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onComplete() {
                LogUtil.error("====>setCrbt onComplete ");
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        }, BuyRingRequest.BuyRingParams.create(phone, ringId, type));
    }

    /**
     * Has only the right-hand button. It is shared by the unmatched result code path and the
     * onError path.
     */
    private static void showSetCrbtFailDialog(final Context context) {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setTitle("sorry ~亲，彩铃设置失败咯");
        builder.setContent("可能是因为：\n1. 网络连接超时，请稍后再试~\n2. 您的彩铃铃音库已满，请登录个人中心进行删除~\n3.您还未开通彩铃功能，请详询本地运营商。");
        builder.setHideLeft(true);
        builder.setRightText("朕知道了");
        builder.build().show();
    }


    /**
     * 设置本地铃音，文件不存在时先下载
     *
     * @param context           上下文对象
     * @param ringId            铃音ID
     * @param ringname          铃音名字
     * @param ringtoneType      设置铃音的类型
     * @param isShowVideoEditer 是否出铃音编辑
     */
    public void setLocalRing(final Context context, String ringId, final String ringname, String memberRingBoxId, final int ringtoneType, final boolean isShowVideoEditer) {
        // The cached file is ringname + ".mp3" under the music path, so the same name always maps
        // to the same file, and a later call skips the download. memberRingBoxId is not used.
        final String musicPath = StoragePaths.getInstance().getMusicPath();
        final File f = new File(musicPath, ringname + ".mp3");
        if (f.exists()) {
            if (isShowVideoEditer) {
                // Files under 10 * 1024 = 10240 bytes are rejected for editing. A 9000-byte file,
                // for example, shows the failure toast instead of opening the editor.
                if (f.length() < 10 * 1024) {
                    Toast.makeText(context, "选择失败，换一首试试吧!", Toast.LENGTH_LONG).show();
                } else {
                    // The editor receives the plain file path as the intent's data URI.
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(f.toString()));
                    intent.setClass(context, EditRingActivity.class);
                    context.startActivity(intent);
                }
            } else {
                applyRingtoneFile(f, context, ringtoneType);
            }
        } else {
            // The file is missing, so the server is first asked for a download URL (request type 1
            // for ringId) while a loading dialog shows.
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(AppUtil.getString2(R.string.loading_data));
            dialog.show();
            FileUrlRequest fileUrlRequest = new FileUrlRequest();
            fileUrlRequest.request(new io.reactivex.observers.DisposableObserver() {
                @Override
                public void onNext(Object value) {
                    DataEntity<FileUrlEntity> fileUrlEntities = (DataEntity<FileUrlEntity>) value;
                    handleData(fileUrlEntities);
                }

                public void handleData(DataEntity<FileUrlEntity> fileUrlEntities) {
                    // Only the first URL in the list is used; an empty list throws
                    // IndexOutOfBoundsException here.
                    dialog.cancel();
                    // The download target is the same directory and name the existence check used,
                    // so onAfter can find the file at that path.
                    HttpClient.getInstance().url(fileUrlEntities.getList().get(0).getUrl()).build().execute(new FileCallback(musicPath, ringname + ".mp3") {
                        DownloadDialog downloadDialog = null;

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onAfter(int id) {
                            // Acts only if the file exists at this point. It then either opens the
                            // editor or applies the file, the same as the cached-file branch but
                            // without the size check.
                            super.onAfter(id);
                            final File file = new File(musicPath, ringname + ".mp3");
                            if (file.exists()) {
                                if (isShowVideoEditer) {
                                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(file.toString()));
                                    intent.setClass(context, EditRingActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    applyRingtoneFile(file, context, ringtoneType);
                                }


                            }
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                        }

                        @Override
                        public void onError(okhttp3.Call call, Exception e, int id) {
                            // The failure text depends on whether the caller wanted the editor or
                            // a direct setting.
                            if (isShowVideoEditer) {
                                AppUtil.showToast("铃声导出失败,换一首试试");
                            } else {
                                AppUtil.showToast("设置失败,换一首试试");
                            }
                        }

                        @Override
                        public void onResponse(File response, int id) {

                        }
                    });
                }

                @Override
                public void onError(Throwable t) {
                    // A failed URL lookup closes the loading dialog, and no download is attempted.
                    dialog.cancel();
                    AppUtil.showToast("设置失败,换一首试试");
                }

                @Override
                public void onComplete() {

                }
            }, FileUrlRequest.FileUrlParams.of(1, ringId));
        }
    }

    /**
     * 彩铃盒删除铃音
     *
     * @param context     上下文对象
     * @param ringEntity  删除铃音的详情
     * @param phoneNumber 手机号码
     */
    public void deleteRing(final Context context, final List<RingEntity> boxingList, final RingEntity ringEntity, String phoneNumber, final int order) {
        // order must be the index of ringEntity in boxingList; that position is removed after the
        // server confirms the deletion.
        confirmDeleteRing(context, boxingList, ringEntity, phoneNumber, order);

    }

    /**
     * Chooses the id by carrier type (2 uses springid, others use ringid), checks it, and asks for
     * confirmation. On confirm it sends the delete request with the phone and that id. Success is
     * judged in onComplete: it shows a toast, removes the list item and posts RingDeletedEvent so
     * listeners refresh. onNext ignores the response.
     */
    private void confirmDeleteRing(final Context context, final List<RingEntity> boxingList, final RingEntity ringEntity, final String phoneNumber, final int order) {
        CarrierPrefs carrierPrefs = CarrierPrefs.getInstance();

        final String cid = carrierPrefs.getPhoneType(phoneNumber) == 2 ? ringEntity.getSpringid() : ringEntity.getRingid();
        boolean success = checkRingId(cid);
        if (success) {
            PromptDialog.Builder builder = new PromptDialog.Builder(context);
            builder.setContentRes(R.string.delete_crbt_ask);
            builder.setRightListener(new PromptDialog.RightClickListener() {

                @Override
                public void onRightClick(View v) {
                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage(AppUtil.getString2(R.string.loading_data));
                    dialog.show();
                    SubscribeOrderRequest subscribeOrderRequest = new SubscribeOrderRequest();
                    subscribeOrderRequest.request(new io.reactivex.observers.DisposableObserver() {
                        @Override
                        public void onNext(Object value) {
                            ResponseEntity responseEntity = (ResponseEntity) value;
                            handleResponse(responseEntity);
                        }

                        public void handleResponse(ResponseEntity responseEntity) {

                        }

                        @Override
                        public void onError(Throwable t) {
                            if (t != null) {
                                String errorMsg = t.getMessage();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    // An error with exactly this message shows its own toast
                                    // first; the generic "删除失败" toast below still follows.
                                    if (errorMsg.equals("系统赠送铃音不能被删除")) {
                                        AppUtil.showToast("系统赠送铃音不能被删除");
                                    }
                                }
                            }
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.cancel();
                                }
                            }
                            AppUtil.showToast("删除失败");
                        }

                        @Override
                        public void onComplete() {

                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.cancel();
                                }
                            }
                            AppUtil.showToast("删除成功");
                            // remove(int) removes by position, so order must still be a valid
                            // index in the list the caller shows, or it throws
                            // IndexOutOfBoundsException.
                            boxingList.remove(order);
                            RxBus.getInstance().post(new RingDeletedEvent());
                        }
                    }, SubscribeOrderRequest.SubscribeOrderParams.create(phoneNumber, cid));
                }
            });
            builder.build().show();
        }
    }

    /**
     * 应用铃音设置到指定铃音
     */
    public void applyRingtoneFile(File f, Context context, int ringtoneType) {
        // From Android M on, writing system settings needs a per-app user grant. Without it, the
        // system settings page for this package opens and nothing is applied, so the user has to
        // trigger the action again after granting. NEW_TASK lets a non-activity context start that
        // page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                HistoryRingDao dao = new HistoryRingDao(context);
                // The path is recorded in ring history before the ring is registered.
                dao.addKeyword(f.toString());
                final RingInfo ringInfo = new RingInfo();
                String[] tmp = f.toString().split("/");
                // The title is the last path segment, extension included; for example
                // ".../music/abc.mp3" gives "abc.mp3".
                final String ringName = tmp[tmp.length - 1];
                ringInfo.setTitle(ringName);
                // ringtoneType travels in the count field, so RxBus listeners can tell which sound
                // was changed.
                ringInfo.setCount(ringtoneType);

                RxBus.getInstance().post(ringInfo);
                registerRingtone(context, ringtoneType, f.toString(), ringName);
            }
        } else {
            // Before M no settings grant exists, so the same steps run with no permission check.
            HistoryRingDao dao = new HistoryRingDao(context);
            dao.addKeyword(f.toString());
            final RingInfo ringInfo = new RingInfo();
            String[] tmp = f.toString().split("/");
            final String ringName = tmp[tmp.length - 1];
            ringInfo.setTitle(ringName);
            ringInfo.setCount(ringtoneType);

            RxBus.getInstance().post(ringInfo);
            registerRingtone(context, ringtoneType, f.toString(), ringName);
        }

    }


    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Builds a MediaStore row for the file, flagged as ringtone, notification, alarm and music. It
     * then replaces any existing row with that path and sets the new URI as the default for
     * ringtoneType. Any exception during query, delete or insert is only printed and leaves newUri
     * null, so no default changes and no toast appears.
     */
    public static void registerRingtone(final Context context, final int ringtoneType, String path, String ringName) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        // The content URI is chosen from the file path, internal or external storage.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        Uri newUri = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            }
            // Deleting rows with the same DATA path before inserting keeps a single MediaStore
            // entry per file across repeated settings.
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            newUri = context.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (newUri != null) {
            // Only these three types are handled; any other value registers the file but changes
            // no default. Ringtone and alarm names are saved in SpUtil under "RINGTONE" and
            // "ALARM"; the notification name is not stored.
            switch (ringtoneType) {
                case RingtoneManager.TYPE_RINGTONE: {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                    Toast.makeText(context.getApplicationContext(), "设置来电铃声成功！", Toast.LENGTH_SHORT).show();
                    SpUtil.put("RINGTONE", ringName);
                    break;
                }
                case RingtoneManager.TYPE_NOTIFICATION: {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
                    Toast.makeText(context.getApplicationContext(), "设置通知铃声成功！", Toast.LENGTH_SHORT).show();
                    break;
                }
                case RingtoneManager.TYPE_ALARM: {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
                    Toast.makeText(context.getApplicationContext(), "设置闹钟铃声成功！", Toast.LENGTH_SHORT).show();
                    SpUtil.put("ALARM", ringName);
                    break;
                }

            }
        }
    }


}
