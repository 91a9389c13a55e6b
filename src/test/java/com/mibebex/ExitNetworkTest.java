package com.mibebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.mibebex.broadcastreceiver.NetBroadcastReceiver;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.ringset.SessionManager;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.SettingActivity;
import com.mibebex.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.List;

/** Leaving the app by the back key, and the network-change receiver. */
@RunWith(RobolectricTestRunner.class)
public class ExitNetworkTest {

    @Test
    public void backPressAsksThenExits() throws Exception {
        TestServer.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        home.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出应用吗？", ((TextView) ask.findViewById(R.id.tv_prompt_dialog_content)).getText().toString());
        ask.findViewById(R.id.btn_left).performClick();
        assertFalse(home.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals(WebJsAPI.INIT_ERROR, WebJsAPI.getInstance(null).getInitState());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Delivers a broadcast as the system does to the receivers the manifest declares for it (this
     * Robolectric setup registers none of them itself): each named class is made and handed it.
     */
    private static void broadcastToManifestReceivers(Context app, Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(NetBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    @Test
    public void networkReturnLogsInAndReloadsBridge() throws Exception {
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A new process, started with no network.
        Field bridge = WebJsAPI.class.getDeclaredField("instance");
        bridge.setAccessible(true);
        bridge.set(null, null);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The failed start-up login leaves a user without uid, logged out.
        TestServer.await(() -> SessionManager.getInstance().getUserEntity(false) != null
                && SessionManager.getInstance().getUserEntity(false).getUid() == null);
        assertFalse(SessionManager.getInstance().isLoggedIn());
        WebView offlinePage = WebJsAPI.getInstance(null).getWebView();
        assertEquals(WebJsAPI.INIT_NO_NETWORK, WebJsAPI.getInstance(null).getInitState());

        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        broadcastToManifestReceivers(app, change);
        TestServer.await(() -> true);
        assertFalse(SessionManager.getInstance().isLoggedIn());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        broadcastToManifestReceivers(app, change);
        TestServer.await(() -> SessionManager.getInstance().isLoggedIn());
        assertFalse(TextUtils.isEmpty(SpUtil.getString("uid")));
        assertEquals(WebJsAPI.INIT_IDLE, WebJsAPI.getInstance(null).getInitState());
        WebView page = WebJsAPI.getInstance(null).getWebView();
        assertNotSame(offlinePage, page);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://"));
    }
}
