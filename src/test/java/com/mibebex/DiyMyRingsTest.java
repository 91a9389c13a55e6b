package com.mibebex;

import static com.mibebex.DiyDevice.row;
import static com.mibebex.DiyDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mibebex.data.db.RingDao;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.dialog.OpenDialog;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.diy.WaveformView;
import com.mibebex.player.PlayerManager;
import com.mibebex.ui.activity.EditRingActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.MyDiyActivity;
import com.mibebex.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** My DIY rings: play one, set it as colour ring (opening VIP on the way), delete it. */
@RunWith(RobolectricTestRunner.class)
public class DiyMyRingsTest {

    @Test
    public void playSetAsColourRingAndDelete() throws Exception {
        TestServer.start();
        DiyDevice.speaker();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A ring cut before: the first 3 s of a song.
        Intent cut = new Intent(Intent.ACTION_EDIT, Uri.parse(new File("stubs/server/files/tone_mi.mp3").getAbsolutePath()));
        EditRingActivity editor = Robolectric.buildActivity(EditRingActivity.class, cut).setup().get();
        WaveformView waveform = editor.findViewById(R.id.waveform);
        TestServer.await(() -> waveform.getEnd() > 0);
        editor.findViewById(R.id.iv_save).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_title).setText("夏夜");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestServer.await(editor::isFinishing);

        home.findViewById(R.id.bottom_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_diy).performClick();
        MyDiyActivity mine = DiyDevice.open(MyDiyActivity.class);
        ListView list = mine.findViewById(R.id.lv_cut_list);
        assertEquals("夏夜", text(row(list, 0), R.id.tv_ring_name));

        // A tap plays it, a second tap stops it.
        list.performItemClick(row(list, 0), 0, 0);
        TestServer.await(() -> PlayerManager.getInstance().isPlaying());
        list.performItemClick(row(list, 0), 0, 0);
        assertFalse(PlayerManager.getInstance().isPlaying());

        // Not a VIP yet: the open dialog comes first, then the ring is uploaded and set.
        row(list, 0).findViewById(R.id.iv_set_crbt).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof OpenDialog);
        AppFlows.confirmOpen(ShadowDialog.getLatestDialog(), AppFlows.UNICOM);
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("恭喜您，彩铃设置成功，12小时内生效，请耐心等待哈~！",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_prompt_dialog_content));
        SaveRingEntity kept = new RingDao(mine).queryByType("0").get(0);
        assertTrue(kept.getUploadurl().startsWith(System.getProperty("ringset.server") + "/files/diy/"));
        assertFalse(kept.getDiyringid().isEmpty());

        // The more dialog deletes it: row and file.
        row(list, 0).findViewById(R.id.iv_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        assertFalse(new File(kept.getUrl()).exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_null).getVisibility());
    }
}
