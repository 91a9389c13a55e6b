package com.mibebex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.TestServer;
import com.mibebex.data.cache.CacheManager;
import com.mibebex.data.cache.DiskCache;
import com.mibebex.data.cache.StoragePaths;
import com.mibebex.dialog.ShareDialog;
import com.mibebex.ui.activity.AboutActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.SettingActivity;
import com.mibebex.ui.fragment.HomeChildFragment;
import com.mibebex.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.stream.Collectors;

/** Settings and about, and sharing the app, from the mine page's settings row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsShareTest {
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // A new process on this test's device: the cache singleton pointed at its folder, and no
        // home pages kept from an earlier test.
        CacheManager.getInstance().setCache(new DiskCache(new File(StoragePaths.getInstance().getCachePath())));
        HomeChildFragment.fragmentCache.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home page's daily pick and constellations are kept in the disk cache.
        TestServer.await(() -> CacheManager.getInstance().getCacheSize() >= 1024);
        home.findViewById(R.id.bottom_mine).performClick();
        TestServer.await(() -> home.findViewById(R.id.rl_setting) != null);
        // The other tabs' first pages are kept too: the size settles before the settings open.
        TestServer.await(() -> {
            long size = CacheManager.getInstance().getCacheSize();
            Thread.sleep(500);
            return size == CacheManager.getInstance().getCacheSize();
        });
        home.findViewById(R.id.rl_setting).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static String shareLog() {
        return ShadowLog.getLogsForTag("ShareAction").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void settingsRows() throws Exception {
        CheckBox network = settings.findViewById(R.id.cb_change_network);
        assertTrue(network.isChecked());
        network.performClick();
        assertTrue(SpUtil.getBoolean("wifi_network"));

        // Clearing the cache asks first, then empties it.
        TextView size = settings.findViewById(R.id.tv_cache_size);
        assertFalse(size.getText().toString().equals("(0k)"));
        settings.findViewById(R.id.ll_clear_cache).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_right).performClick();
        assertEquals("(0k)", size.getText().toString());
        settings.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("暂无缓存", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.ll_music).performClick();
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().startsWith("http"));

        settings.findViewById(R.id.ll_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version4.0", ((TextView) aboutScreen.findViewById(R.id.tv_current_version)).getText().toString());
    }

    @Test
    public void shareAppToWeixin() throws Exception {
        settings.findViewById(R.id.ll_recommend_app).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_share_weixin).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(dialog.isShowing());
        assertEquals("应用程序未安装", ShadowToast.getTextOfLatestToast());
        assertTrue(shareLog().contains("platform=WEIXIN"));
        assertTrue(shareLog().contains("url=https://m.app.example/download/?appinstall=0, title=铃声推荐"));
    }
}
