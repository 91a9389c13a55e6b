package com.mibebex;

import static com.mibebex.DiyDevice.row;
import static com.mibebex.DiyDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mibebex.diy.WaveformView;
import com.mibebex.ui.activity.EditRingActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.SelectRingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Pick an online ring, cut a span of it and keep it under my DIY rings. */
@RunWith(RobolectricTestRunner.class)
public class DiyCutTest {

    @Test
    public void cutOnlineRingShowsInMyCuts() throws Exception {
        TestServer.start();
        DiyDevice.speaker();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bottom_diy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.ll_cut).performClick();
        SelectRingActivity select = DiyDevice.open(SelectRingActivity.class);
        TestServer.await(() -> {
            ListView list = select.findViewById(R.id.lv_recommend_ring);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 4;
        });
        ListView rings = select.findViewById(R.id.lv_recommend_ring);
        int i = 0;
        while (!"一路向南".equals(text(row(rings, i), R.id.tv_ring_name))) {
            i++;
        }
        row(rings, i).findViewById(R.id.tv_select_ring).performClick(); // downloads it, then opens the editor
        EditRingActivity editor = DiyDevice.open(EditRingActivity.class);
        WaveformView waveform = editor.findViewById(R.id.waveform);
        TestServer.await(() -> waveform.getEnd() > 0);
        assertEquals("一路向南.mp3", text(editor, R.id.tv_ring_name));
        assertEquals(8.07, waveform.pixelsToSeconds(waveform.maxPos()), 0.05);

        // The selection starts as the first 3 s; dragging the start marker 2 s right moves it to 2..5 s.
        DiyDevice.drag(editor.findViewById(R.id.mv_star), waveform.secondsToPixels(2.0));
        assertEquals(2.0, waveform.pixelsToSeconds(waveform.getStart()), 0.05);
        assertEquals(5.0, waveform.pixelsToSeconds(waveform.getEnd()), 0.05);

        // It plays the span: 3 s of the 8 s file.
        View play = editor.findViewById(R.id.iv_play);
        play.performClick();
        assertTrue(play.isSelected());
        long started = SystemClock.uptimeMillis();
        while (play.isSelected() && SystemClock.uptimeMillis() - started < 8000) {
            DiyDevice.frames(waveform, 50);
        }
        assertEquals(3000, SystemClock.uptimeMillis() - started, 150);

        editor.findViewById(R.id.iv_save).performClick();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et_title);
        assertTrue(name.getText().toString().startsWith("一路向南"));
        DiyDevice.saveAs(editor, "南风", R.id.lv_cut_list);
    }
}
