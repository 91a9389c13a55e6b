package com.mibebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mibebex.data.network.ApiClient;
import com.mibebex.dialog.OpenDialog;
import com.mibebex.ringset.AppBootstrap;
import com.mibebex.ringset.SessionManager;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.ui.activity.UnsubscribeActivity;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.SpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Account states for tests, reached through the app's own classes against the stand-in server:
 * the start-up login (AppBootstrap, as HomeActivity runs it) and opening VIP through OpenDialog
 * (send_vcode, check_vcode with the code the server printed) and the OpenBizActivity it starts.
 */
public final class AppFlows {
    /** A China Unicom number of the server's phone rules (the HTTP paths). */
    public static final String UNICOM = "18600000001";

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private AppFlows() {
    }

    /** Builds and shows a screen (intent may be null); closeAll() destroys it. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(0, controller);
        return controller.get();
    }

    /** Destroys the screens open() built, so none stays on the EventBus or the ActivityStack (call in @After). */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished or destroyed by the flow already
            }
        }
        OPENED.clear();
    }

    /** The app's home screen, whose start-up logs a new user in; the screens the jobs open lie on it. */
    public static HomeActivity start() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        TestServer.await(() -> !TextUtils.isEmpty(SpUtil.getString("uid")) && CarrierPrefs.getInstance().getCarrierType(UNICOM) == 1);
        return home;
    }

    /** Runs the main looper for ms of fake time. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The start-up login: a new user at the server (fresh preferences) with the phone rules loaded. */
    public static void login() throws Exception {
        AppBootstrap.initLoginWithProgress(null);
        TestServer.await(() -> !TextUtils.isEmpty(SpUtil.getString("uid")) && CarrierPrefs.getInstance().getCarrierType(UNICOM) == 1);
    }

    /** Binds the number to the user at the server (SMS code), then logs in again as the relogin does. */
    public static void bindNumber(String phone) throws Exception {
        ApiClient.getInstance().getVcode(phone, 6).blockingFirst();
        ApiClient.getInstance().bindPhone(phone, TestServer.smsCode(phone)).blockingFirst();
        assertEquals(1, ApiClient.getInstance().updateUser(1, phone, 1).blockingFirst().getCode());
        AppBootstrap.initLoginWithProgress(null);
        TestServer.await(() -> phone.equals(SessionManager.getInstance().getUserEntity(false).getMobile()));
    }

    /** login(), then opens VIP for phone through an OpenDialog on host: the user is VIP with that mobile. */
    public static void openVip(Activity host, String phone) throws Exception {
        login();
        OpenDialog dialog = new OpenDialog(host, "", "开业务弹窗");
        dialog.show();
        confirmOpen(dialog, phone);
    }

    /**
     * Types phone into the showing OpenDialog (when its inputs are shown), gets and types the SMS
     * code, confirms, and runs the OpenBizActivity it starts until it closes (a success dialog on
     * the way is acknowledged). Answers that activity.
     */
    public static OpenBizActivity confirmOpen(Dialog dialog, String phone) throws Exception {
        EditText phoneInput = dialog.findViewById(R.id.et_phone);
        if (phoneInput.isShown()) {
            phoneInput.setText(phone);
            ((EditText) dialog.findViewById(R.id.et_vcode)).setText(newSmsCode(phone, dialog.findViewById(R.id.tv_get_vcode)));
        }
        dialog.findViewById(R.id.tv_confirm).performClick();
        return runOpenBiz();
    }

    /** Runs the OpenBizActivity the app started until it closes, acknowledging a success dialog on the way. */
    public static OpenBizActivity runOpenBiz() throws Exception {
        OpenBizActivity biz = open(OpenBizActivity.class, nextStarted(OpenBizActivity.class));
        TestServer.await(() -> {
            idle(50);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof com.mibebex.dialog.ImagePromptDialog && latest.isShowing()) {
                latest.findViewById(R.id.btn_right).performClick();
            }
            return biz.isFinishing();
        });
        idle(50);
        return biz;
    }

    /**
     * Unsubscribes the VIP of phone through UnsubscribeActivity (its SMS code, confirm): the user
     * keeps the number and is no longer VIP.
     */
    public static void unsubscribe(String phone) throws Exception {
        Activity screen = open(UnsubscribeActivity.class, new Intent(RuntimeEnvironment.getApplication(), UnsubscribeActivity.class).putExtra("type", phone));
        ((EditText) screen.findViewById(R.id.et_textvcode_input)).setText(newSmsCode(phone, screen.findViewById(R.id.tv_get_text_vcode)));
        screen.findViewById(R.id.btn_confirm).performClick();
        TestServer.await(() -> {
            idle(50);
            return !SessionManager.getInstance().isVip();
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
    }

    /**
     * The list (ListView, RecyclerView, ...) with id on screen once it shows rows past its headers;
     * loading screens create their content view only when the data came.
     */
    public static <T extends ViewGroup> T rows(Activity screen, int id) throws Exception {
        TestServer.await(() -> {
            idle(50);
            ViewGroup list = screen.findViewById(id);
            int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
            return list != null && list.getChildCount() > headers;
        });
        return screen.findViewById(id);
    }

    /** Taps a get-code button and answers the new SMS code the server printed for phone. */
    public static String newSmsCode(String phone, View getCode) throws Exception {
        int before = TestServer.smsCount(phone);
        getCode.performClick();
        TestServer.await(() -> {
            idle(50);
            return TestServer.smsCount(phone) > before;
        });
        return TestServer.smsCode(phone);
    }

    /** The next activity the app started of the given class (others started before it are skipped). */
    public static Intent nextStarted(Class<? extends Activity> cls) throws Exception {
        Intent[] found = new Intent[1];
        TestServer.await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
