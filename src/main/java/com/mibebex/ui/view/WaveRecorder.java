package com.mibebex.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import com.mibebex.ui.activity.ReaudioActivity;
import com.mibebex.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * One take from the microphone: start has the given AudioRecord record 16-bit PCM on a thread of
 * its own, writes it as a WAV file (path + name + ".wav", the header's sizes filled in when the
 * take ends) and draws the sound's level on the WaveSurfaceView as it comes: one line every two
 * pixels around the height baseLine, filling from the left and then scrolling so the newest stays
 * at the right, between the guide lines the surface keeps line_off for, with the surface's pink
 * head line at the newest level. stop ends the take and
 * returns once the file is complete; the callback is then sent ReaudioActivity.RECORD_FLAG on the
 * main thread.
 */
public class WaveRecorder {

    /** Levels a second of sound, each drawn as one line. */
    private static final int LEVELS_PER_SECOND = 50;
    /** Pixels between two level lines. */
    private static final int LEVEL_SPACING = 2;
    private static final int HEADER_SIZE = 44;

    /** Height of the level lines' middle on the surface, in pixels. */
    public int baseLine;
    /** True from start until stop. */
    public volatile boolean isRecording;

    private AudioRecord audioRecord;
    private Thread recordThread;
    private Handler callbackHandler;
    private final List<Integer> levels = new ArrayList<>();

    public void start(final AudioRecord audioRecord, final int bufferSize,
                      final WaveSurfaceView surfaceView, String audioName, String path,
                      Handler.Callback callback) {
        this.audioRecord = audioRecord;
        callbackHandler = new Handler(Looper.getMainLooper(), callback);
        final File file = new File(path + audioName + ".wav");
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        audioRecord.startRecording();
        isRecording = true;
        recordThread = new Thread() {
            @Override
            public void run() {
                record(bufferSize, surfaceView, file);
            }
        };
        recordThread.start();
    }

    /** Ends the take and waits until the WAV file is written; does nothing once stopped. */
    public void stop() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        audioRecord.stop();
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void release() {
        audioRecord.release();
    }

    private void record(int bufferSize, WaveSurfaceView surfaceView, File file) {
        int sampleRate = audioRecord.getSampleRate();
        int channels = audioRecord.getChannelCount();
        int samplesPerLevel = Math.max(1, sampleRate * channels / LEVELS_PER_SECOND);
        short[] samples = new short[Math.max(samplesPerLevel, bufferSize / 2)];
        byte[] bytes = new byte[samples.length * 2];
        long dataSize = 0;
        int levelPeak = 0;
        int levelCount = 0;
        RandomAccessFile out = null;
        boolean failed = false;
        try {
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(wavHeader(sampleRate, channels, 0));
            while (isRecording) {
                int read = audioRecord.read(samples, 0, samples.length);
                if (read < 0) {
                    LogUtil.error("WaveRecorder: AudioRecord.read answered " + read);
                    break;
                }
                for (int i = 0; i < read; i++) {
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                    levelPeak = Math.max(levelPeak, Math.abs(samples[i]));
                    if (++levelCount == samplesPerLevel) {
                        addLevel(levelPeak);
                        levelPeak = 0;
                        levelCount = 0;
                    }
                }
                out.write(bytes, 0, read * 2);
                dataSize += read * 2;
                drawLevels(surfaceView);
            }
            out.seek(0);
            out.write(wavHeader(sampleRate, channels, dataSize));
        } catch (IOException e) {
            LogUtil.error("WaveRecorder: " + e.getMessage());
            failed = true;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        if (failed) {
            // The microphone stops at once; isRecording stays set so the screen's stop still
            // ends the take as usual.
            audioRecord.stop();
            return;
        }
        callbackHandler.sendEmptyMessage(ReaudioActivity.RECORD_FLAG);
    }

    private void addLevel(int peak) {
        synchronized (levels) {
            levels.add(peak);
        }
    }

    private void drawLevels(WaveSurfaceView surfaceView) {
        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        Canvas canvas = surfaceView.getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        int lineOff = surfaceView.getLine_off();
        float maxHeight = Math.max(0, Math.min(baseLine - lineOff, height - lineOff - baseLine));
        canvas.drawARGB(255, 239, 239, 239);
        Paint guidePaint = new Paint();
        guidePaint.setColor(Color.rgb(169, 169, 169));
        canvas.drawLine(0, lineOff / 2, width, lineOff / 2, guidePaint);
        canvas.drawLine(0, height - lineOff / 2 - 1, width, height - lineOff / 2 - 1, guidePaint);
        Paint wavePaint = new Paint();
        wavePaint.setColor(Color.rgb(39, 199, 175));
        canvas.drawLine(0, baseLine, width, baseLine, wavePaint);

        int x;
        synchronized (levels) {
            int shown = Math.min(levels.size(), width / LEVEL_SPACING);
            x = (shown - 1) * LEVEL_SPACING;
            for (int i = 0; i < shown; i++) {
                int level = levels.get(levels.size() - shown + i);
                float h = level / 32768f * maxHeight;
                float lineX = i * LEVEL_SPACING;
                canvas.drawLine(lineX, baseLine - h, lineX, baseLine + h, wavePaint);
            }
            levels.subList(0, levels.size() - shown).clear();
        }
        Paint headPaint = new Paint();
        headPaint.setColor(Color.rgb(246, 131, 126));
        headPaint.setAntiAlias(true);
        x = Math.max(0, x);
        canvas.drawLine(x, 0, x, height, headPaint);
        canvas.drawCircle(x, lineOff / 4, lineOff / 4, headPaint);
        canvas.drawCircle(x, height - lineOff / 4, lineOff / 4, headPaint);
        surfaceView.getHolder().unlockCanvasAndPost(canvas);
    }

    /** A 44-byte RIFF/WAVE header for 16-bit PCM with dataSize bytes of samples. */
    private static byte[] wavHeader(int sampleRate, int channels, long dataSize) {
        int byteRate = sampleRate * channels * 2;
        byte[] header = new byte[HEADER_SIZE];
        putTag(header, 0, "RIFF");
        putInt(header, 4, (int) (dataSize + HEADER_SIZE - 8));
        putTag(header, 8, "WAVE");
        putTag(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1); // PCM
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, byteRate);
        putShort(header, 32, channels * 2);
        putShort(header, 34, 16);
        putTag(header, 36, "data");
        putInt(header, 40, (int) dataSize);
        return header;
    }

    private static void putTag(byte[] data, int offset, String tag) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) tag.charAt(i);
        }
    }

    private static void putShort(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
    }

    private static void putInt(byte[] data, int offset, int value) {
        putShort(data, offset, value);
        putShort(data, offset + 2, value >> 16);
    }
}
