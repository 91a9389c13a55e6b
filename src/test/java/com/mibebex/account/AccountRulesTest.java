package com.mibebex.account;

import static com.mibebex.account.AccountJobsTest.logIn;
import static com.mibebex.account.AccountJobsTest.mineTab;
import static com.mibebex.account.AccountJobsTest.open;
import static com.mibebex.account.AccountJobsTest.pauseAndResume;
import static com.mibebex.account.AccountJobsTest.started;
import static com.mibebex.account.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.mibebex.AppFlows;
import com.mibebex.MediaStoreStandIn;
import com.mibebex.R;
import com.mibebex.TestServer;
import com.mibebex.data.network.ApiClient;
import com.mibebex.ringset.CrbtManager;
import com.mibebex.ui.activity.ChangeActivity;
import com.mibebex.ui.activity.ChangeMobileActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.MessageActivity;
import com.mibebex.ui.activity.MyringActivity;
import com.mibebex.ui.activity.UserlikeFragment;
import com.mibebex.util.SpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: number and code checks, the carrier answer, the camera, refresh, labels. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @After
    public void closeAll() {
        new AccountJobsTest().closeAll();
    }

    /** How many times the server answered service for the user uid. */
    @SuppressWarnings("unchecked")
    static int served(String service, String uid) {
        List<String> output = (List<String>) System.getProperties().get("ringserver.output");
        int count = 0;
        synchronized (output) {
            for (String line : output) {
                if (line.startsWith("[api] " + service + " uid=" + uid + " ")) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void wrongNumberOrCodeIsRefused() throws Exception {
        HomeActivity home = mineTab();
        home.findViewById(R.id.btn_login).performClick();
        ChangeMobileActivity screen = open(ChangeMobileActivity.class, started(ChangeMobileActivity.class));
        EditText phone = screen.findViewById(R.id.et_phone_input);
        EditText code = screen.findViewById(R.id.et_textvcode_input);

        screen.findViewById(R.id.tv_get_text_vcode).performClick();
        assertEquals("请输入手机号码", text(screen, R.id.tv_phone_error_prompt));
        phone.setText("10000000001");
        screen.findViewById(R.id.tv_get_text_vcode).performClick();
        assertEquals("手机号码格式不正确", text(screen, R.id.tv_phone_error_prompt));
        assertTrue(screen.findViewById(R.id.tv_get_text_vcode).isEnabled());

        phone.setText(AppFlows.UNICOM);
        SpUtil.put("t_pro", "");
        screen.findViewById(R.id.tv_get_text_vcode).performClick();
        assertFalse(screen.findViewById(R.id.tv_get_text_vcode).isEnabled());
        TestServer.await(() -> !SpUtil.getString("t_pro").isEmpty());
        String sent = TestServer.smsCode(AppFlows.UNICOM);
        // Fewer than 4 digits can't be confirmed.
        assertFalse(screen.findViewById(R.id.btn_confirm).isEnabled());
        code.setText("123");
        assertFalse(screen.findViewById(R.id.btn_confirm).isEnabled());
        code.setText(sent.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.btn_confirm).performClick();
        TestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertEquals("", SpUtil.getMobile(""));
    }

    @Test
    public void avatarFromCameraIsSavedAndShown() throws Exception {
        HomeActivity home = mineTab();
        home.findViewById(R.id.iv_photo).performClick();
        ChangeActivity change = open(ChangeActivity.class, started(ChangeActivity.class));
        change.findViewById(R.id.tv_take).performClick();
        Intent capture = shadowOf(change).getNextStartedActivityForResult().intent;

        // A cancelled capture keeps the choices open.
        shadowOf(change).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertFalse(change.isFinishing());
        assertNull(SpUtil.getString("photo"));

        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        shadowOf(change).receiveResult(capture, Activity.RESULT_OK, photo);
        assertTrue(change.isFinishing());
        AppFlows.idle(100);
        File saved = new File(SpUtil.getString("photo"));
        assertEquals("Boohee", saved.getParentFile().getName());
        assertTrue(saved.length() > 0);

        ImageView avatar = home.findViewById(R.id.iv_photo);
        TestServer.await(() -> avatar.getDrawable() instanceof GlideDrawable);
        // The cancel choice just closes.
        avatar.performClick();
        ChangeActivity second = open(ChangeActivity.class, started(ChangeActivity.class));
        second.findViewById(R.id.tv_cancel).performClick();
        assertTrue(second.isFinishing());
    }

    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /**
     * Waits for condition while the pull-down header moves (up to 4 s of its fake time): its
     * scroller re-posts itself until its time is up, so the looper runs task by task with the fake
     * clock 20 ms ahead each step.
     */
    private static void awaitMoving(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int step = 0; step < 500; step++) {
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            if (step > 200 && condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("condition not met");
    }

    private static void switchToMine(HomeActivity home) {
        home.findViewById(R.id.bottom_home).performClick();
        home.findViewById(R.id.bottom_mine).performClick();
        AppFlows.idle(100);
    }

    @Test
    public void mineTabFollowsTheServerOnRefreshAtMostEvery5s() throws Exception {
        HomeActivity home = mineTab();
        String uid = SpUtil.getString("uid");
        // Without a number, pulling down asks nothing.
        pullDown(home.findViewById(R.id.ptr_refresh));
        AppFlows.idle(500);
        assertEquals(0, served("get_user_orderstate", uid));

        home.findViewById(R.id.btn_login).performClick();
        logIn(started(ChangeMobileActivity.class), AppFlows.UNICOM);
        home.findViewById(R.id.rl_ring).performClick();
        started(MyringActivity.class);
        home.findViewById(R.id.rl_like).performClick();
        started(UserlikeFragment.class);

        // VIP ends at the server (as the unsubscribe job does); a pull-down shows the non-VIP tab.
        ApiClient.getInstance().getOrderStateByCode(AppFlows.UNICOM, 0, "").blockingFirst();
        int asked = served("get_user_orderstate", uid);
        pullDown(home.findViewById(R.id.ptr_refresh));
        awaitMoving(() -> home.findViewById(R.id.tv_up_vip).getVisibility() == View.VISIBLE);
        assertEquals(asked + 1, served("get_user_orderstate", uid));
        assertEquals(View.GONE, home.findViewById(R.id.tv_vip_state).getVisibility());
        home.findViewById(R.id.rl_ring).performClick();
        assertEquals("人家只给会员看啦~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Showing the tab again checks the state, but not twice within 5 s (of the wall clock).
        switchToMine(home);
        TestServer.await(() -> served("get_user_orderstate", uid) == asked + 2);
        switchToMine(home);
        Thread.sleep(3000);
        switchToMine(home);
        AppFlows.idle(500);
        assertEquals(asked + 2, served("get_user_orderstate", uid));
        Thread.sleep(2100);
        switchToMine(home);
        TestServer.await(() -> served("get_user_orderstate", uid) == asked + 3);

        // 开通会员 (opening VIP from the tab) opens the business for the number; the tab then shows VIP.
        home.findViewById(R.id.tv_up_vip).performClick();
        assertEquals(0, AppFlows.runOpenBiz().getIntent().getIntExtra("type", -1));
        TestServer.await(() -> home.findViewById(R.id.tv_vip_state).isShown());
        assertEquals("VIP会员", text(home, R.id.tv_vip_state));
        assertFalse(home.findViewById(R.id.tv_up_vip).isShown());
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("数据加载中 spinner left open", dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void ringtoneAndAlarmLabelsAndNumberRows() throws Exception {
        MediaStoreStandIn.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        HomeActivity home = mineTab();
        pauseAndResume(home);
        assertEquals("未知", text(home, R.id.tv_system_ring));
        assertEquals("未知", text(home, R.id.tv_alarm));
        // Without a number the personal page is number entry.
        home.findViewById(R.id.iv_custinfo).performClick();
        assertNull(started(ChangeMobileActivity.class).getStringExtra("login"));

        File ring = new File(RuntimeEnvironment.getApplication().getFilesDir(), "晨曲.mp3");
        new FileOutputStream(ring).close();
        CrbtManager.getInstance().applyRingtoneFile(ring, home, RingtoneManager.TYPE_RINGTONE);
        AppFlows.idle(100);
        assertEquals("晨曲.mp3", text(home, R.id.tv_system_ring));
        assertEquals("未知", text(home, R.id.tv_alarm));
        CrbtManager.getInstance().applyRingtoneFile(ring, home, RingtoneManager.TYPE_ALARM);
        AppFlows.idle(100);
        assertEquals("晨曲.mp3", text(home, R.id.tv_alarm));
        pauseAndResume(home);
        assertEquals("晨曲.mp3", text(home, R.id.tv_system_ring));

        // With a number, messages show and open.
        home.findViewById(R.id.btn_login).performClick();
        logIn(started(ChangeMobileActivity.class), AppFlows.UNICOM);
        pauseAndResume(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_msg).getVisibility());
        home.findViewById(R.id.iv_msg).performClick();
        started(MessageActivity.class);
    }
}
