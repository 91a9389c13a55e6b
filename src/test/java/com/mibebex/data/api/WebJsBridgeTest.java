package com.mibebex.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.ConsoleMessage;
import android.widget.TextView;

import com.mibebex.AppFlows;
import com.mibebex.R;
import com.mibebex.TestServer;
import com.mibebex.data.entity.MobBizOperateResultEntity;
import com.mibebex.ui.activity.MyringActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The carrier page's bridge, with the page's part played by the test: the page can't run here, so
 * its replies are handed to the "obj" interface it calls.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest {
    /** China Mobile by the server's phone rules, so its requests go through the page. */
    private static final String MOBILE = "13800000001";

    private final List<MobBizOperateResultEntity> answers = new ArrayList<>();
    private final List<Throwable> undelivered = new ArrayList<>();

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** A new process: the bridge is made again, with the server's phone rules known. */
    private static WebJsAPI newBridge() throws Exception {
        TestServer.start();
        AppFlows.login();
        Field instance = WebJsAPI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return WebJsAPI.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void pageSays(WebJsAPI bridge, String reply) {
        ((WebJsAPI.JsInterface) shadowOf(bridge.getWebView()).getJavascriptInterface("obj")).notifiy_state(reply);
    }

    private static String lastUrl(WebJsAPI bridge) {
        return shadowOf(bridge.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void startEmptiesTheWebCacheFolders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File kept = new File(app.getCacheDir(), "webviewCache/page.html");
        File stored = new File(app.getFilesDir(), "webcache/page.html");
        for (File file : new File[]{kept, stored}) {
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        newBridge();
        assertFalse(kept.getParentFile().exists());
        assertFalse(stored.getParentFile().exists());
    }

    @Test
    public void requestsBeforeThePageIsReadyAreAnswered() throws Exception {
        WebJsAPI bridge = newBridge();
        // Left as at exit: the request loads the page again and is told to wait.
        bridge.destroy();
        bridge.getOrderState(MOBILE, answers::add);
        assertEquals(1, answers.size());
        assertEquals(-1, answers.get(0).getCode());
        assertEquals(WebJsAPI.INIT_IDLE, bridge.getInitState());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        bridge.getOrderState(MOBILE, answers::add);
        assertEquals(2, answers.size());
        assertEquals(-1, answers.get(1).getCode());
    }

    @Test
    public void unansweredRequestReloadsThePageAndLaterRequestsGoThrough() throws Exception {
        RxJavaPlugins.setErrorHandler(undelivered::add);
        WebJsAPI bridge = newBridge();
        pageSays(bridge, "{\"type\":\"toinit\"}");
        bridge.getOrderState(MOBILE, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastUrl(bridge).startsWith("javascript:toGetOrderState('" + MOBILE + "'"));
        // A screen waits for the request, which the page answers.
        bridge.subscribeLoadStateObserver(new WebJsLoadStateObserver());
        pageSays(bridge, "{\"type\":\"toGetOrderState\",\"code\":1}");
        assertEquals(1, answers.get(0).getCode());

        // The page then fails a request in its console, and leaves the next one unanswered.
        bridge.getOrderState(MOBILE, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(bridge.getWebView()).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("XMLHttpRequest cannot load", "", 1, ConsoleMessage.MessageLevel.ERROR));
        bridge.getOrderState(MOBILE, answers::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(WebJsAPI.INIT_FAILED, bridge.getInitState());

        // The reloaded page is ready again and takes the next request.
        pageSays(bridge, "{\"type\":\"toinit\"}");
        bridge.getOrderState(MOBILE, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertTrue(lastUrl(bridge).startsWith("javascript:toGetOrderState("));
        assertEquals(WebJsAPI.LOAD_ERROR, bridge.getLoadState());
        assertEquals(new ArrayList<Throwable>(), undelivered);
    }

    /** My colour rings, from the page; a default-ring reply that names no ring leaves the label. */
    @Test
    public void myRingsWithNoDefaultRingNamed() throws Exception {
        // What fails on the main thread's scheduler comes here (on a phone it ends the app).
        RxJavaPlugins.setErrorHandler(undelivered::add);
        WebJsAPI bridge = newBridge();
        AppFlows.bindNumber(MOBILE);
        pageSays(bridge, "{\"type\":\"toinit\"}");

        MyringActivity screen = Robolectric.buildActivity(MyringActivity.class).setup().get();
        TestServer.await(() -> lastUrl(bridge).startsWith("javascript:toGetUserRingBase("));
        pageSays(bridge, "{\"type\":\"toGetUserRingBase\",\"code\":1,\"msg\":\"{'toneInfos':[{'contentId':'600902000001','toneName':'星河'}]}\"}");
        TestServer.await(() -> lastUrl(bridge).startsWith("javascript:toQryDefRing("));
        TextView label = screen.findViewById(R.id.tv_default_ring);
        CharSequence before = label.getText();
        pageSays(bridge, "{\"type\":\"toQryDefRing\",\"code\":1,\"msg\":\"{'toneInfos':[]}\"}");
        TestServer.await(() -> true);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.lv_crbt_list1)).getAdapter().getItemCount());
        assertEquals(before, label.getText());
        assertEquals(new ArrayList<Throwable>(), undelivered);
    }
}
