package com.mibebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibebex.ui.activity.MyDiyActivity;
import com.mibebex.util.Constants;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The phone around the DIY screens: a microphone that hears a tone, a speaker that plays files for
 * their real length, a screen that draws a view's frames, a finger, and the host's ffprobe and
 * ffmpeg reading and making audio files; plus the steps the DIY tests share.
 */
final class DiyDevice {
    private DiyDevice() {
    }

    /** A 440 Hz tone at 16 kHz, handed out as fast as a real microphone would (reads block for their length). */
    static ShadowAudioRecord.AudioRecordSource microphone() {
        return new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                try {
                    Thread.sleep(size * 1000L / 16000); // real time: SystemClock.sleep would move the looper's clock
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++, sample++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
                }
                return size;
            }
        };
    }

    /** MediaPlayer plays each local file for the length ffprobe finds in it. */
    static void speaker() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            return new ShadowMediaPlayer.MediaInfo((int) (seconds(path) * 1000), 0);
        });
    }

    /** What ffprobe says of the file, e.g. probe(path, "stream=codec_name,sample_rate") is "pcm_alaw,8000". */
    static String probe(String path, String entries) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            p.waitFor();
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static double seconds(String path) {
        return Double.parseDouble(probe(path, "format=duration"));
    }

    /** A tone of the given length, kept as the app keeps its rings (8 kHz A-law WAV), made by ffmpeg. */
    static File tone(File out, int seconds) throws Exception {
        out.getParentFile().mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-ar", "8000", "-ac", "1", "-acodec", "pcm_alaw", out.getPath()).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        p.waitFor();
        return out;
    }

    /** Lets millis pass while the screen draws the view every 50 ms (Robolectric draws nothing itself). */
    static void frames(View view, long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            view.draw(new Canvas());
        }
    }

    /** A finger on the view, moved by dx pixels and lifted. */
    static void drag(View view, int dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
    }

    /** Builds the screen of this class the app started last. */
    static <T extends Activity> T open(Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, AppFlows.nextStarted(type)).setup().get();
    }

    /** The list's row at this position, as the list shows it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Names the ring in the save dialog of screen and confirms: the screen closes, the ring is kept
     * as 3 s of 8 kHz A-law WAV, and list listId of my DIY rings shows it first. Answers that list.
     */
    static ListView saveAs(Activity screen, String name, int listId) throws Exception {
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_title).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        TestServer.await(screen::isFinishing);
        String saved = Constants.DirConfig.DIY_DIR + "/" + name + ".wav";
        assertEquals("pcm_alaw,8000", probe(saved, "stream=codec_name,sample_rate"));
        assertEquals(3.0, seconds(saved), 0.1);
        ListView list = open(MyDiyActivity.class).findViewById(listId);
        assertEquals(name, text(row(list, 0), R.id.tv_ring_name));
        assertEquals("0:3", text(row(list, 0), R.id.tv_ring_time));
        return list;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
