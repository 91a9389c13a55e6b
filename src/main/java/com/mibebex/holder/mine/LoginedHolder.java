/*
 * Drives the header of the "mine" page: it picks a logged-out, VIP or non-VIP layout from the
 * session state, sends taps to the login, upgrade, profile and photo screens, and runs a login
 * through loginSdk. initViews must run before updateViews or updateVipState, because it finds the
 * views and creates the static handler. The handler and updateViews share the "photo" preference
 * key: the handler saves a picked image path there, and updateViews reloads it into the circular
 * avatar. A login chains the listener callback, an HTTP user-info request, and then either an
 * EventBus post with OpenBizActivity or a fallback to ChangeMobileActivity.
 */
package com.mibebex.holder.mine;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cm.pass.sdk.c.a_2;
import cm.pass.sdk.c.b_2;

import com.mibebex.R;
import com.mibebex.model.OpenResult;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.SessionManager;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.http.HttpClient;
import com.mibebex.data.http.callback.HttpCallback;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.ui.activity.ChangeActivity;
import com.mibebex.ui.activity.ChangeMobileActivity;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.ui.activity.PersonActivity;
import com.mibebex.util.AppUtil;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.ImageLoader2;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetworkUtil;
import com.mibebex.util.SpUtil;

import okhttp3.Call;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginedHolder extends BaseHolder<Boolean> implements View.OnClickListener {
    /**
     * Host activity used for image loading, the telephony service and loginWithSdk; set once in
     * the constructor.
     */
    private Activity activity;

    private TextView tvSubtitle;
    private TextView tvExtra;
    private TextView tvPrompt;
    private ImageView ivAvatar;
    private TextView tvVipState;
    private ImageView ivIconVip;
    private ImageView ivPhoto;
    private TextView tvPhoneNumber;
    private TextView tvUpVip;
    private TextView btnLogin;
    private ImageView ivCustinfo;
    private a_2 loginSdk;
    b_2 loginListener;
    /**
     * Static, so code can reach it through the class without a holder reference. Each initViews
     * replaces it, so messages reach the avatar of the holder that was initialized most recently.
     */
    public static Handler handler;
    public  ContentResolver contentResolver;

    public static int MSG_PHOTO_FILE = 1;

    public LoginedHolder(View root, Activity one) {
        super(root);
        this.activity = one;
    }

    @Override
    protected void initViews() {
        tvVipState = (TextView) findViewById(R.id.tv_vip_state);

        ivIconVip = (ImageView) findViewById(R.id.iv_icon_vip);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        tvUpVip = (TextView) findViewById(R.id.tv_up_vip);
        btnLogin = (TextView) findViewById(R.id.btn_login);
        ivCustinfo = (ImageView) findViewById(R.id.iv_custinfo);
        btnLogin.setOnClickListener(this);
        ivCustinfo.setOnClickListener(this);
        tvUpVip.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        // Branches on msg.arg1, not msg.what: 1 carries a file path String in obj, 2 carries a
        // content Uri, and other values are ignored. Handler() with no Looper binds to the calling
        // thread's looper, so initViews must run on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.arg1) {
                    case 1:
                        String fileName = (String) msg.obj;
                        // Saving the path lets updateViews load the same avatar again later.
                        SpUtil.putString("photo", fileName);
                        File pathName = new File((String) msg.obj);
                        ImageLoader2.loadCircleFile(activity, pathName, ivPhoto);
                        break;
                    case 2:
                        Uri uri = (Uri) msg.obj;
                        // Resolves the Uri to a file path first; if the query yields no row, the
                        // message is ignored and the saved path is kept.
                        String pathFile = getPathFromUri(uri);
                        if (pathFile == null) {
                            break;
                        }
                        SpUtil.putString("photo", pathFile);
                        ImageLoader2.loadCircleUrl(activity, pathFile, ivPhoto);
                        break;
                }

            }
        };
    }

    /**
     * Picks one of four layouts: VIP with a positive end time shows the due date, VIP without one
     * shows a plain label, non-VIP shows the upgrade button, and the logged-out case shows the
     * login button. Whatever the layout, it then sets the phone text and reloads any saved avatar
     * path.
     */
    @Override
    protected void updateViews() {
        UserEntity userEntity = SessionManager.getInstance().getUserEntity(true);
        final OrderStateEntity state = SessionManager.getInstance().getOrderStateEntity();
        // Logged-in layout is chosen only when data is true and an order state exists; otherwise
        // the login button is shown and the logged-in views except the photo are hidden.
        if (data && state != null) {
            // Example: an end time of 0 or -1 falls to the next branch, so the VIP user sees only
            // the "VIP会员" label and no due date.
            if (SessionManager.getInstance().isVip() && state.getOrderendtime() != -1 && state.getOrderendtime() > 0) {
                tvVipState.setText(AppUtil.getStringWithArg(R.string.vip_due_time, SessionManager.getInstance().formatTime(state.getOrderendtime())));
                ivIconVip.setVisibility(View.VISIBLE);
                tvVipState.setVisibility(View.VISIBLE);
                tvUpVip.setVisibility(View.GONE);
                btnLogin.setVisibility(View.GONE);
                tvPhoneNumber.setVisibility(View.VISIBLE);
                ivCustinfo.setVisibility(View.VISIBLE);
                ivPhoto.setVisibility(View.VISIBLE);
            } else if (SessionManager.getInstance().isVip()) {
                ivIconVip.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.GONE);
                tvUpVip.setVisibility(View.GONE);
                tvVipState.setVisibility(View.VISIBLE);
                tvPhoneNumber.setVisibility(View.VISIBLE);
                ivCustinfo.setVisibility(View.VISIBLE);
                ivPhoto.setVisibility(View.VISIBLE);
                tvVipState.setText("VIP会员");
            } else {
                ivIconVip.setVisibility(View.INVISIBLE);
                btnLogin.setVisibility(View.GONE);
                tvUpVip.setVisibility(View.VISIBLE);
                tvVipState.setVisibility(View.GONE);
                tvPhoneNumber.setVisibility(View.VISIBLE);
                ivPhoto.setVisibility(View.VISIBLE);
                ivCustinfo.setVisibility(View.VISIBLE);
                tvVipState.setText("");
            }
        } else { //未登陆
            btnLogin.setVisibility(View.VISIBLE);
            ivIconVip.setVisibility(View.INVISIBLE);
            tvUpVip.setVisibility(View.GONE);
            tvPhoneNumber.setVisibility(View.GONE);
            ivCustinfo.setVisibility(View.GONE);
            tvVipState.setText("");
            tvVipState.setVisibility(View.GONE);
        }
        // Runs for every layout, including the logged-out one where the phone view is hidden, so
        // userEntity must be non-null here.
        tvPhoneNumber.setText(userEntity.getMobile());
        // An empty or missing "photo" value leaves the avatar as it is; otherwise the stored path
        // is loaded as a circular image.
        String photoName = SpUtil.getString("photo");
        if (!TextUtils.isEmpty(photoName)) {
            File pathName = new File(photoName);
            ImageLoader2.loadCircleFile(activity, pathName, ivPhoto);
        }
    }

    /**
     * Applies a VIP state given by the caller without reading the session. A type equal to
     * STATE_VIP_NONE shows the upgrade button and hides the state text; any other type shows
     * stateStr as the VIP label. Both paths hide the login button, so this assumes a logged-in
     * user.
     */
    public void updateVipState(String stateStr, int type){

        if(type== STATE_VIP_NONE){
            ivIconVip.setVisibility(View.INVISIBLE);
            btnLogin.setVisibility(View.GONE);
            tvUpVip.setVisibility(View.VISIBLE);
            tvVipState.setVisibility(View.GONE);
            tvPhoneNumber.setVisibility(View.VISIBLE);
            ivPhoto.setVisibility(View.VISIBLE);
            ivCustinfo.setVisibility(View.VISIBLE);

        }else{
            ivIconVip.setVisibility(View.VISIBLE);
            tvVipState.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
            tvUpVip.setVisibility(View.GONE);
            tvPhoneNumber.setVisibility(View.VISIBLE);
            ivPhoto.setVisibility(View.VISIBLE);
            tvVipState.setText(stateStr);
            ivCustinfo.setVisibility(View.VISIBLE);

        }
        btnLogin.setVisibility(View.GONE);

    }

    /**
     * Value that updateVipState compares against; 0 selects the non-VIP layout.
     */
    public static int STATE_VIP_NONE = 0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_up_vip://开通VIP
                // Stops without feedback when the login check fails or no network is available.
                if(!SessionManager.getInstance().checkLogin(true) || !NetworkUtil.isNetworkAvailable()){
                    return;
                }
                String fou = SessionManager.getInstance().getUserEntity(true).getMobile();
                // For operator type 2 the open request is posted only when the web view is ready,
                // and a web view that isn't ready drops the tap. Every other type posts at once.
                // The OpenResult goes to whichever EventBus subscriber handles opening, with user
                // type 2.
                int type = CarrierPrefs.getInstance().getOperatorType(fou);
                if (type == 2) {
                    if (WebJsAPI.getInstance(null).isWebViewReady()) {
                        OpenResult openResult = new OpenResult();
                        openResult.setPhone(SessionManager.getInstance().getUserEntity(false).getMobile());
                        openResult.setUserType(2);
                        // This call replaces the phone set two lines up, so the phone sent is the
                        // one read with getUserEntity(true).
                        openResult.setPhone(fou);
                        EventBus.getDefault().post(openResult);
                        LogReporter.getInstance().reportEventWithLabel("doOpenServe", "我的页");
                    }
                } else {
                    OpenResult openResult = new OpenResult();
                    openResult.setPhone(SessionManager.getInstance().getUserEntity(false).getMobile());
                    openResult.setUserType(2);
                    openResult.setPhone(fou);
                    EventBus.getDefault().post(openResult);
                    LogReporter.getInstance().reportEventWithLabel("doOpenServe", "我的页");
                }
                break;
            case R.id.btn_login://登录
                // The SIM operator string picks the path: the three listed values go to
                // loginWithSdk, any other value opens ChangeMobileActivity for manual entry, and
                // null does nothing.
                TelephonyManager mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                String fout = mTelephonyManager.getSimOperator();
                if (fout != null) {
                    if (fout.equals("46000") || fout.equals("46002") || fout.equals("46007")) {
                        loginWithSdk();
                    } else {
                        Intent changeMobileIntent = new Intent(getContext2(), ChangeMobileActivity.class);
                        changeMobileIntent.putExtra("login", "登录");
                        getContext2().startActivity(changeMobileIntent);
                        LogReporter.getInstance().reportEventWithLabel("click_login_button", "我的页");
                    }
                }
                break;
            case R.id.iv_custinfo://进入个人中心页面
                UserEntity user = SessionManager.getInstance().getUserEntity(true);
                Intent intent = new Intent();
                // An empty mobile sends the user to ChangeMobileActivity instead of the profile,
                // and no event is reported.
                if (!"".equals(user.getMobile())) {
                    intent.setClass(getContext2(), PersonActivity.class);
                    LogReporter.getInstance().reportEventWithLabel("click_personal_data", "个人资料页");
                } else {
                    intent.setClass(getContext2(), ChangeMobileActivity.class);
                }
                getContext2().startActivity(intent);
                break;
            case R.id.iv_photo:
                LogReporter.getInstance().reportEventWithLabel("click_take_photo", "我的页");
                Intent infoIntent = new Intent(getContext2(), ChangeActivity.class);
                getContext2().startActivity(infoIntent);
                break;
        }
    }

    // 根据Uri 获取路径
    public String getPathFromUri(Uri uri) {
        // Reads only the first row's MediaStore DATA column. Returns null when the resolver gives
        // no cursor, the cursor is empty, or the column is absent.
        String path = null;
        String[] pojo = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContext2().getContentResolver().query(uri, pojo, null, null,
                null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
               int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Builds a new loginListener and passes it to loginSdk along with the app id and key. When its
     * a(JSONObject) callback runs, it reads accessToken and uniqueid, sends them in an
     * Authorization header to the user-info endpoint, and acts on the msisdn and province that
     * come back.
     */
    public void loginWithSdk() {
        loginListener = new b_2() {
            @Override
            public void a(JSONObject obj) {
                String accessToken = null;
                String uniqueid = null;
                try {
                    accessToken = obj.getString("accessToken");
                    uniqueid = obj.getString("uniqueid");
                    HttpClient.get().url("https://open.mmarket.com:443/omp/2.0/idmp/getUserInfo")
                            .addHeader("Authorization", toUnicodeEscaped(
                                    "OMPAUTH\u00a0realm=OMP,clientId=" + "YOUR_APP_ID" + ",accessToken=" + accessToken + ",uniqueId=" + uniqueid + ",apptype=1"))
                            .build().execute(new HttpCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network and HTTP failures are only logged; unlike the parse-failure
                            // path, this path opens no fallback screen.
                            LogUtil.error("response====>1" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject= new JSONObject(response);
                                String msisdn = jsonObject.getString("msisdn");
                                String province = jsonObject.getString("province");
                                if (!TextUtils.isEmpty(msisdn) && !TextUtils.isEmpty(province)) {
                                    // Stores the province minus its last character, so "ABC" is
                                    // stored as "AB". Province is non-empty here, so substring
                                    // never gets a negative end. "pro" is then copied from
                                    // "t_pro", so both keys hold the same trimmed value.
                                    SpUtil.putString("t_pro", province.substring(0, province.length() - 1));
                                    SpUtil.putString("pro", SpUtil.getString("t_pro"));
                                    if (!TextUtils.isEmpty(msisdn)) {
                                        // If the web view isn't ready, nothing happens: no
                                        // EventBus post, no OpenBizActivity and no manual-entry
                                        // fallback. Otherwise the same phone, operate type 2 and
                                        // user type 0 are both posted and passed to
                                        // OpenBizActivity.start.
                                        if (WebJsAPI.getInstance(null).isWebViewReady()) {
                                            OpenResult openResult = new OpenResult();
                                            openResult.setPhone(msisdn);
                                            openResult.setOperateType(2);
                                            openResult.setUserType(0);
                                            EventBus.getDefault().post(openResult);
                                            OpenBizActivity.start(activity, openResult.getPhone(), openResult.getOperateType(), openResult.getUserType());
                                        }
                                    }
                                } else {
                                    // Missing msisdn or province falls back to manual number
                                    // entry; a JSON error falls back the same way.
                                    Intent changeMobileIntent = new Intent(getContext2(), ChangeMobileActivity.class);
                                    changeMobileIntent.putExtra("login", "登录");
                                    getContext2().startActivity(changeMobileIntent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Intent changeMobileIntent = new Intent(getContext2(), ChangeMobileActivity.class);
                                changeMobileIntent.putExtra("login", "登录");
                                getContext2().startActivity(changeMobileIntent);
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Reached when accessToken or uniqueid is missing from the callback object;
                    // the trace is printed and no user-info request is made.
                    e.printStackTrace();
                }
            }
        };
        loginSdk.a(activity).a("YOUR_APP_ID", "YOUR_APP_KEY", 1, loginListener, true);
    }

    private static String toUnicodeEscaped(String string) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0, l = string.length(); i < l; i++) {
            char ch = string.charAt(i);

            if (ch <= 31 || ch >= 127) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();

    }
}
