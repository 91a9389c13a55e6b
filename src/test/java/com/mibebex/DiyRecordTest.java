package com.mibebex;

import static com.mibebex.DiyDevice.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.mibebex.diy.WaveformView;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.ReaudioActivity;
import com.mibebex.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;

/** Record a ring from the DIY tab, play it, save it under a name, find it under my DIY rings. */
@RunWith(RobolectricTestRunner.class)
public class DiyRecordTest {

    @Test
    public void recordPlaySaveShowsInMyRecordings() throws Exception {
        TestServer.start();
        DiyDevice.speaker();
        ShadowAudioRecord.setSource(DiyDevice.microphone());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bottom_diy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.ll_record).performClick();
        ReaudioActivity recorder = DiyDevice.open(ReaudioActivity.class);

        // Three seconds pass for the microphone (real time) and for the screen's timer (looper time).
        recorder.findViewById(R.id.iv_star).performClick();
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("0:3", text(recorder, R.id.timer));
        Thread.sleep(500); // the stop comes half a second after the third tick
        recorder.findViewById(R.id.iv_star).performClick();
        WaveformView waveform = recorder.findViewById(R.id.waveform);
        TestServer.await(waveform::hasSoundFile);
        assertEquals(View.VISIBLE, waveform.getVisibility());
        double take = DiyDevice.seconds(StorageUtil.ROOT_PATH + "reaudio.wav");
        assertEquals("pcm_s16le,16000", DiyDevice.probe(StorageUtil.ROOT_PATH + "reaudio.wav", "stream=codec_name,sample_rate"));
        assertEquals(3.5, take, 0.3);

        // Playing the take hides save and re-record until it has played through.
        recorder.findViewById(R.id.iv_play).performClick();
        assertEquals(View.INVISIBLE, recorder.findViewById(R.id.ll_save).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (take * 1000) + 50));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.ll_save).getVisibility());
        // Played again and stopped after a second, the take still saves whole, under a name with a space.
        recorder.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
        recorder.findViewById(R.id.iv_play).performClick();

        recorder.findViewById(R.id.ll_save).performClick();
        assertEquals(1, DiyDevice.saveAs(recorder, "晨 跑", R.id.lv_read_list).getAdapter().getCount());
    }
}
