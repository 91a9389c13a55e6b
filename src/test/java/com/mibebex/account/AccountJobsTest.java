package com.mibebex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.mibebex.AppFlows;
import com.mibebex.MediaStoreStandIn;
import com.mibebex.R;
import com.mibebex.TestServer;
import com.mibebex.ringset.SessionManager;
import com.mibebex.ui.activity.ChangeActivity;
import com.mibebex.ui.activity.ChangeMobileActivity;
import com.mibebex.ui.activity.FeedBackActvity;
import com.mibebex.ui.activity.HelpActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.MyDiyActivity;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.ui.activity.PersonActivity;
import com.mibebex.ui.activity.SettingActivity;
import com.mibebex.ui.fragment.RingFragment;
import com.mibebex.util.CarrierPrefs;
import com.mibebex.util.SpUtil;

import cm.pass.sdk.activity.OAuthActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Logging in, changing the number, personal info, the avatar and the tab's rows, from the mine tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Builds a screen the app started; closeAll destroys it, so no finished screen stays on the EventBus. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(0, controller);
        return controller.get();
    }

    @After
    public void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already paused or destroyed by the flow
            }
        }
        OPENED.clear();
        AppFlows.closeAll();
    }

    /** Leaves the screen and comes back to it. */
    static void pauseAndResume(Activity activity) {
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
    }

    /** The app from its home screen, a new user logged in at start-up, on the mine tab. */
    static HomeActivity mineTab() throws Exception {
        TestServer.start();
        HomeActivity home = open(HomeActivity.class, null);
        TestServer.await(() -> SpUtil.getString("uid") != null && CarrierPrefs.getInstance().getCarrierType(AppFlows.UNICOM) == 1);
        home.findViewById(R.id.bottom_mine).performClick();
        AppFlows.idle(100);
        return home;
    }

    /** The next screen the app started: it must be of class cls. */
    static Intent started(Class<? extends Activity> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * On the number entry screen of entry: types phone, gets the SMS code, confirms, and runs the
     * OpenBizActivity it starts to its end (its success dialog acknowledged). Answers the screen.
     */
    static ChangeMobileActivity logIn(Intent entry, String phone) throws Exception {
        ChangeMobileActivity screen = open(ChangeMobileActivity.class, entry);
        ((EditText) screen.findViewById(R.id.et_phone_input)).setText(phone);
        // send_vcode's answer stores the province; the server printed the code before it.
        SpUtil.put("t_pro", "");
        screen.findViewById(R.id.tv_get_text_vcode).performClick();
        TestServer.await(() -> !TextUtils.isEmpty(SpUtil.getString("t_pro")));
        ((EditText) screen.findViewById(R.id.et_textvcode_input)).setText(TestServer.smsCode(phone));
        screen.findViewById(R.id.btn_confirm).performClick();
        OpenBizActivity biz = AppFlows.runOpenBiz();
        assertEquals(2, biz.getIntent().getIntExtra("type", -1));
        TestServer.await(screen::isFinishing);
        AppFlows.idle(50);
        return screen;
    }

    @Test
    public void logInByPhoneAndSmsCode() throws Exception {
        HomeActivity home = mineTab();
        String uid = SpUtil.getString("uid");
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_login).getVisibility());
        home.findViewById(R.id.btn_login).performClick();
        ChangeMobileActivity screen = logIn(started(ChangeMobileActivity.class), AppFlows.UNICOM);

        assertEquals("登录", text(screen, R.id.tv_title_text));
        assertTrue(text(screen, R.id.tv_message).contains("5元/月"));
        assertEquals(AppFlows.UNICOM, SpUtil.getMobile(""));
        assertEquals(uid, SpUtil.getString("uid"));
        assertEquals(AppFlows.UNICOM, text(home, R.id.tv_phone_number));
        assertEquals(View.GONE, home.findViewById(R.id.btn_login).getVisibility());
        // Logging in on this page opens VIP too (bind, login, state, open_crbt, state).
        assertEquals("VIP会员", text(home, R.id.tv_vip_state));
    }

    @Test
    public void carrierSignInOnChinaMobileSim() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperator("46000");
        HomeActivity home = mineTab();
        home.findViewById(R.id.btn_login).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        OAuthActivity signIn = open(OAuthActivity.class, started(OAuthActivity.class));

        // The carrier's sign-in service can't be reached: the SDK screen tells so and signs nobody in.
        ((EditText) signIn.findViewById(R.id.umcsdk_oauth_account)).setText("13800000001");
        signIn.findViewById(R.id.umcsdk_smscode_btn).performClick();
        AppFlows.idle(100);
        assertEquals("网络异常，无法连接登录服务器", text(signIn, R.id.umcsdk_exception_text));
        ((EditText) signIn.findViewById(R.id.umcsdk_oauth_passwd)).setText("123456");
        signIn.findViewById(R.id.umcsdk_login_btn).performClick();
        AppFlows.idle(100);
        assertEquals("验证ID失败", text(signIn, R.id.umcsdk_exception_text));

        // Back hands the listener a result without a token: no getUserInfo, the tab still asks to log in.
        signIn.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppFlows.idle(500);
        assertTrue(signIn.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(SpUtil.getString("t_pro"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void changeNumber() throws Exception {
        HomeActivity home = mineTab();
        home.findViewById(R.id.btn_login).performClick();
        logIn(started(ChangeMobileActivity.class), AppFlows.UNICOM);
        home.findViewById(R.id.iv_custinfo).performClick();
        PersonActivity person = open(PersonActivity.class, started(PersonActivity.class));

        person.findViewById(R.id.btn_change_mobile).performClick();
        assertTrue(person.isFinishing());
        ChangeMobileActivity screen = logIn(started(ChangeMobileActivity.class), "18900000001");
        assertEquals("更换号码", text(screen, R.id.tv_title_text));
        assertEquals("18900000001", SpUtil.getMobile(""));
        assertEquals("18900000001", text(home, R.id.tv_phone_number));
        home.findViewById(R.id.iv_custinfo).performClick();
        assertEquals("18900000001", text(open(PersonActivity.class, started(PersonActivity.class)), R.id.tv_phone_number));
    }

    @Test
    public void personalInfo() throws Exception {
        HomeActivity home = mineTab();
        home.findViewById(R.id.btn_login).performClick();
        logIn(started(ChangeMobileActivity.class), AppFlows.UNICOM);

        home.findViewById(R.id.iv_custinfo).performClick();
        PersonActivity person = open(PersonActivity.class, started(PersonActivity.class));
        assertEquals(AppFlows.UNICOM, text(person, R.id.tv_phone_number));
        person.findViewById(R.id.iv_back).performClick();
        assertTrue(person.isFinishing());
    }

    /** A picture file on the phone, indexed in its media store as the gallery shows it; answers its row. */
    static Uri pictureInGallery(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreStandIn.install();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void avatarFromGallery() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        Uri row = pictureInGallery(picture);
        HomeActivity home = mineTab();
        ImageView avatar = home.findViewById(R.id.iv_photo);
        avatar.performClick();
        ChangeActivity change = open(ChangeActivity.class, started(ChangeActivity.class));

        change.findViewById(R.id.tv_photo).performClick();
        Intent pick = shadowOf(change).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(change).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
        assertTrue(change.isFinishing());
        TestServer.await(() -> avatar.getDrawable() instanceof GlideDrawable);
        assertEquals(picture.getPath(), SpUtil.getString("photo"));
    }

    @Test
    public void mineTabRowsOpenTheirScreens() throws Exception {
        HomeActivity home = mineTab();
        // A new user has no number: the tab asks to log in, hides messages, and the number rows ask to log in.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_msg).getVisibility());
        for (int row : new int[]{R.id.rl_ring, R.id.rl_like}) {
            home.findViewById(row).performClick();
            assertEquals("登录", started(ChangeMobileActivity.class).getStringExtra("login"));
        }
        // So do they while the start-up login has not answered yet and no user is known.
        SessionManager.getInstance().setUserEntity(null);
        home.findViewById(R.id.rl_ring).performClick();
        assertEquals("登录", started(ChangeMobileActivity.class).getStringExtra("login"));
        home.findViewById(R.id.rl_ring_tong).performClick();
        assertEquals(1, started(RingFragment.class).getIntExtra("type", 0));
        home.findViewById(R.id.rl_alarm).performClick();
        assertEquals(4, started(RingFragment.class).getIntExtra("type", 0));
        home.findViewById(R.id.rl_diy).performClick();
        started(MyDiyActivity.class);
        home.findViewById(R.id.rl_feedback).performClick();
        started(FeedBackActvity.class);
        home.findViewById(R.id.rl_setting).performClick();
        started(SettingActivity.class);
        home.findViewById(R.id.rl_help).performClick();
        started(HelpActivity.class);
    }
}
