package com.mibebex;

import static com.mibebex.DiyDevice.row;
import static com.mibebex.DiyDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mibebex.data.db.RingDao;
import com.mibebex.data.network.ApiClient;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.dialog.SaveDialog;
import com.mibebex.ringset.AppBootstrap;
import com.mibebex.ringset.SessionManager;
import com.mibebex.diy.WaveformView;
import com.mibebex.ui.activity.EditRingActivity;
import com.mibebex.ui.activity.MyDiyActivity;
import com.mibebex.ui.activity.SelectRingActivity;
import com.mibebex.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The rules the DIY jobs rest on: 3 s at least, a free name, 48 s at most for a colour ring, deleting rows with their files. */
@RunWith(RobolectricTestRunner.class)
public class DiyRulesTest {
    private final RingDao dao = new RingDao(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        DiyDevice.speaker();
    }

    /** Rings as the editor keeps them (8 kHz A-law WAV and a row of type "0"); a null length keeps the row only. */
    private File keep(String name, Integer seconds) throws Exception {
        File file = new File(Constants.DirConfig.DIY_DIR, name + ".wav");
        if (seconds != null) {
            DiyDevice.tone(file, seconds);
        }
        dao.add(new SaveRingEntity(name, file.getPath(), "" + (seconds == null ? 4 : seconds), "0", false, "", "", "", "", ""));
        return file;
    }

    /** The cut's other entry, local music, cut to less than 3 s, then saved with no name, a taken name and a free one. */
    @Test
    public void localMusicCutNeedsThreeSecondsAndAFreeName() throws Exception {
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "wanfeng.mp3");
        song.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/files/tone_hi.mp3").toPath(), song.toPath());
        MediaStoreStandIn.install();
        ContentValues music = new ContentValues();
        music.put(MediaStore.Audio.Media.TITLE, "晚风");
        music.put(MediaStore.Audio.Media.ARTIST, "林小溪");
        music.put(MediaStore.Audio.Media.DATA, song.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music);

        SelectRingActivity select = Robolectric.buildActivity(SelectRingActivity.class).setup().get();
        select.findViewById(R.id.tv_scan).performClick();
        TestServer.await(() -> ((ListView) select.findViewById(R.id.lv_native_ringlist)).getAdapter() != null);
        View first = row(select.findViewById(R.id.lv_native_ringlist), 0);
        assertEquals("晚风", text(first, R.id.tv_ring_name));
        first.findViewById(R.id.tv_select_ring).performClick();
        EditRingActivity editor = DiyDevice.open(EditRingActivity.class);
        WaveformView waveform = editor.findViewById(R.id.waveform);
        TestServer.await(() -> waveform.getEnd() > 0);
        assertEquals("晚风 - 林小溪", text(editor, R.id.tv_ring_name));

        DiyDevice.drag(editor.findViewById(R.id.mv_end), -waveform.secondsToPixels(1.0)); // 0..2 s
        editor.findViewById(R.id.iv_save).performClick();
        assertEquals("铃声最短时长不能少于3秒!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SaveDialog);

        DiyDevice.drag(editor.findViewById(R.id.mv_end), waveform.secondsToPixels(1.0)); // 0..3 s
        editor.findViewById(R.id.iv_save).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        EditText name = save.findViewById(R.id.et_title);
        assertTrue(name.getText().toString().startsWith("晚风"));
        name.setText("");
        save.findViewById(R.id.btn_right).performClick();
        assertEquals("您的大作还没有名字呢!", ShadowToast.getTextOfLatestToast());
        assertTrue(save.isShowing());

        keep("晚风", 3);
        name.setText("晚风");
        save.findViewById(R.id.btn_right).performClick();
        assertEquals("文件名已存在,请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(save.isShowing());

        name.setText("晚风2");
        save.findViewById(R.id.btn_right).performClick();
        assertFalse(save.isShowing());
        TestServer.await(editor::isFinishing);
        assertEquals(3.0, DiyDevice.seconds(Constants.DirConfig.DIY_DIR + "/晚风2.wav"), 0.1);
        assertEquals("3", dao.queryByType("0").get(1).getTime());
    }

    /**
     * A VIP sets rings of 48 s at most: a longer one gets a toast and goes nowhere, one of 48 s is
     * uploaded; for a China Mobile number the app then only shows its reminder.
     */
    @Test
    public void colourRingIsAtMost48Seconds() throws Exception {
        keep("长48", 48);
        keep("长49", 49);
        MyDiyActivity mine = Robolectric.buildActivity(MyDiyActivity.class).setup().get();
        AppFlows.openVip(mine, AppFlows.UNICOM);
        // The VIP then binds a China Mobile number (whose state check runs in the carrier's page: the app keeps VIP).
        String mobile = "13800000001";
        ApiClient.getInstance().getVcode(mobile, 6).blockingFirst();
        ApiClient.getInstance().bindPhone(mobile, TestServer.smsCode(mobile)).blockingFirst();
        ApiClient.getInstance().updateUser(1, mobile, 1).blockingFirst();
        AppBootstrap.initLoginWithProgress(null);
        TestServer.await(() -> mobile.equals(SessionManager.getInstance().getUserEntity(false).getMobile()));
        ListView list = mine.findViewById(R.id.lv_cut_list); // newest first

        Dialog before = ShadowDialog.getLatestDialog();
        row(list, 0).findViewById(R.id.iv_set_crbt).performClick();
        assertEquals("超过48秒无法设置彩铃哦", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        row(list, 1).findViewById(R.id.iv_set_crbt).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(mine.getString(R.string.mob_remind), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_prompt_dialog_content));
        assertFalse(dao.queryByType("0").get(0).getUploadurl().isEmpty());
        assertTrue(dao.queryByType("0").get(1).getUploadurl().isEmpty());
    }

    /** Selected rows go with their files; the more dialog deletes one, and drops a row whose file is gone. */
    @Test
    public void deleteRemovesRowsAndTheirFiles() throws Exception {
        File a = keep("甲", 4);
        File b = keep("乙", 5);
        keep("丙", null); // its file was removed by a file manager
        MyDiyActivity mine = Robolectric.buildActivity(MyDiyActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lv_cut_list); // newest first: 丙, 乙, 甲

        mine.findViewById(R.id.tv_editer).performClick();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_cut_select).getVisibility());
        list.performItemClick(null, 2, 2);
        mine.findViewById(R.id.tv_cut_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, dao.queryByType("0").size());

        mine.findViewById(R.id.tv_editer).performClick();
        assertEquals("乙", text(row(list, 1), R.id.tv_ring_name));
        row(list, 1).findViewById(R.id.iv_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        assertFalse(b.exists());
        assertEquals(1, list.getAdapter().getCount());

        row(list, 0).findViewById(R.id.iv_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        assertEquals("该铃声不存在或者已经被清除,重新再制作一首吧!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertNull(dao.queryByType("0"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_null).getVisibility());
    }
}
