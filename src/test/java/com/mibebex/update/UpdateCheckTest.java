package com.mibebex.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.TestServer;
import com.mibebex.service.UpdateApkService;
import com.mibebex.ui.activity.AboutActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The update check (check_in) at the start and from the about screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private String server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        System.setProperty("ringset.server", server);
    }

    /** Points the app at a server whose catalogue knows a newer, forced version 4.1. */
    private HomeActivity startWithNewerVersion() throws Exception {
        System.setProperty("ringset.server", TestServer.startEdited(
                "{\"ver\": \"4.0\", \"file\": \"ringset-4.0.apk\", \"isupdate\": \"0\"",
                "{\"ver\": \"4.1\", \"file\": \"ringset-4.0.apk\", \"isupdate\": \"1\""));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否更新？", ((TextView) prompt.findViewById(R.id.tv_prompt_dialog_content)).getText().toString());
        assertTrue(SpUtil.getBoolean("can_update"));
        return home;
    }

    @Test
    public void upToDateFromAbout() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.ll_update_version).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertFalse(SpUtil.getBoolean("can_update"));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());
    }

    @Test
    public void forcedUpdateDownloadsOffersInstallAndExits() throws Exception {
        HomeActivity home = startWithNewerVersion();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();

        Intent start = shadowOf(home).getNextStartedService();
        String address = start.getStringExtra(UpdateApkService.updateUrlExtra);
        assertTrue(address, address.endsWith("/files/ringset-4.0.apk"));
        Robolectric.buildService(UpdateApkService.class, start).create().startCommand(0, 1);
        Application app = RuntimeEnvironment.getApplication();
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.boxring.fileProvider", install.getData().getAuthority());
        File apk = new File(app.getCacheDir(), "apk/com.mibebex.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/ringset-4.0.apk")), Files.readAllBytes(apk.toPath()));
        // The download's thread closes the screens, then ends the process.
        TestServer.await(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(home.isFinishing());
    }

    @Test
    public void refusedForcedUpdateExits() throws Exception {
        HomeActivity home = startWithNewerVersion();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(home).getNextStartedService());
    }
}
