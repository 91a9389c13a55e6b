package com.mibebex.diy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Draws a SoundFile's frame gains as a waveform, one vertical line a pixel, scrolled by an offset,
 * with the selected span (start to end, in waveform pixels) and the playback position marked.
 * There are several zoom levels: level 0 draws 2 pixels a frame, level 1 one pixel a frame, and
 * each further level half as many as the one before. A new sound file is shown at level 0 when
 * it fits the view's width that way, else at level 1. Touches, flings, pinches and each redraw
 * are reported to the listener, which moves the offset and the span through setParameters.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void onWaveformTouchStart(float x);

        void onWaveformTouchMove(float x);

        void onWaveformTouchEnd();

        void onWaveformFling(float velocityX);

        void onWaveformDraw();

        void onWaveformZoomIn();

        void onWaveformZoomOut();
    }

    /** A pinch zooms one level each time its span grows or shrinks by this many dp. */
    private static final float ZOOM_SPAN_DP = 40;

    private WaveformListener listener;
    private SoundFile soundFile;
    /** Heights from 0 to 1 for each pixel at each zoom level. */
    private float[][] heightsByZoomLevel;
    /** Pixels a frame at each zoom level. */
    private double[] zoomFactors;
    private int zoomLevel;
    private int sampleRate;
    private int samplesPerFrame;

    private int selectionStart;
    private int selectionEnd;
    private int offset;
    private int playbackPos = -1;
    private boolean drawBorders;
    private String selectTime;
    private String startTime;
    private String endTime;
    private float density = 1;

    private final Paint selectedLinePaint = new Paint();
    private final Paint unselectedLinePaint = new Paint();
    private final Paint selectedBackgroundPaint = new Paint();
    private final Paint centerLinePaint = new Paint();
    private final Paint borderLinePaint = new Paint();
    private final Paint playbackLinePaint = new Paint();
    private final Paint timeTextPaint = new Paint();

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private float zoomStartSpan;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedLinePaint.setColor(Color.rgb(39, 199, 175));
        unselectedLinePaint.setColor(Color.rgb(169, 169, 169));
        selectedBackgroundPaint.setColor(Color.argb(40, 39, 199, 175));
        centerLinePaint.setColor(Color.rgb(169, 169, 169));
        borderLinePaint.setColor(Color.rgb(246, 131, 126));
        playbackLinePaint.setColor(Color.rgb(230, 74, 95));
        timeTextPaint.setColor(Color.rgb(51, 51, 51));
        timeTextPaint.setAntiAlias(true);
        applyDensity(context.getResources().getDisplayMetrics().density);

        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                           float velocityY) {
                        if (listener != null) {
                            listener.onWaveformFling(velocityX);
                        }
                        return true;
                    }
                });
        scaleGestureDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        zoomStartSpan = detector.getCurrentSpan();
                        return true;
                    }

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float span = detector.getCurrentSpan();
                        if (listener != null) {
                            if (span - zoomStartSpan > ZOOM_SPAN_DP * density) {
                                listener.onWaveformZoomIn();
                                zoomStartSpan = span;
                            } else if (zoomStartSpan - span > ZOOM_SPAN_DP * density) {
                                listener.onWaveformZoomOut();
                                zoomStartSpan = span;
                            }
                        }
                        return true;
                    }
                });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        sampleRate = soundFile.getSampleRate();
        samplesPerFrame = soundFile.getSamplesPerFrame();
        computeHeightsForAllZoomLevels();
        zoomLevel = heightsByZoomLevel[0].length <= getMeasuredWidth() ? 0 : 1;
        selectionStart = 0;
        selectionEnd = 0;
        offset = 0;
        playbackPos = -1;
        invalidate();
    }

    /** Sizes the lines and the time labels for the screen's density. */
    public void applyDensity(float density) {
        this.density = density;
        borderLinePaint.setStrokeWidth(2 * density);
        playbackLinePaint.setStrokeWidth(density);
        timeTextPaint.setTextSize(12 * density);
        invalidate();
    }

    public void setDrowBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
        invalidate();
    }

    public void setSelectTime(String selectTime) {
        this.selectTime = selectTime;
        invalidate();
    }

    public void setStarTime(String startTime) {
        this.startTime = startTime;
        invalidate();
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        invalidate();
    }

    /** The waveform's width in pixels at the present zoom level. */
    public int maxPos() {
        return soundFile == null ? 0 : heightsByZoomLevel[zoomLevel].length;
    }

    public int getMaxPosition() {
        return maxPos();
    }

    public int secondsToPixels(double seconds) {
        return (int) (seconds * zoomFactors[zoomLevel] * sampleRate / samplesPerFrame + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels * (double) samplesPerFrame / (sampleRate * zoomFactors[zoomLevel]);
    }

    public int millisecsToPixels(int millisecs) {
        return (int) (millisecs * zoomFactors[zoomLevel] * sampleRate / (1000.0 * samplesPerFrame)
                + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixels * 1000.0 * samplesPerFrame / (sampleRate * zoomFactors[zoomLevel])
                + 0.5);
    }

    /** The pixel of a player position (milliseconds). */
    public int positionToPixels(int position) {
        return millisecsToPixels(position);
    }

    /** The player position (milliseconds) of a pixel. */
    public int pixelsToPosition(int pixels) {
        return pixelsToMillisecs(pixels);
    }

    public void setParameters(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    public int getStart() {
        return selectionStart;
    }

    public int getEnd() {
        return selectionEnd;
    }

    public int getOffset() {
        return offset;
    }

    /** The playback line's pixel, or -1 for none. */
    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    public void zoomIn() {
        if (soundFile != null && zoomLevel > 0) {
            setZoomLevel(zoomLevel - 1);
        }
    }

    public void zoomOut() {
        if (soundFile != null && zoomLevel < zoomFactors.length - 1) {
            setZoomLevel(zoomLevel + 1);
        }
    }

    /**
     * Rescales the span, the playback position and the offset to the new level, keeping the
     * moment at the middle of the view in the middle.
     */
    private void setZoomLevel(int level) {
        double scale = zoomFactors[level] / zoomFactors[zoomLevel];
        int halfWidth = getMeasuredWidth() / 2;
        zoomLevel = level;
        selectionStart = (int) (selectionStart * scale);
        selectionEnd = (int) (selectionEnd * scale);
        if (playbackPos >= 0) {
            playbackPos = (int) (playbackPos * scale);
        }
        offset = (int) ((offset + halfWidth) * scale) - halfWidth;
        if (offset + halfWidth > maxPos()) {
            offset = maxPos() - halfWidth;
        }
        if (offset < 0) {
            offset = 0;
        }
        invalidate();
    }

    /**
     * Smooths the gains over three frames, maps them to 0..1 between the quietest and the
     * loudest frames (the lowest and highest 1% left out, so a few extreme frames do not flatten
     * the rest), and builds each zoom level from that.
     */
    private void computeHeightsForAllZoomLevels() {
        int numFrames = soundFile.getNumFrames();
        int[] gains = soundFile.getFrameGains();
        double[] smoothed = new double[numFrames];
        for (int i = 0; i < numFrames; i++) {
            int from = Math.max(0, i - 1);
            int to = Math.min(numFrames - 1, i + 1);
            double sum = 0;
            for (int j = from; j <= to; j++) {
                sum += gains[j];
            }
            smoothed[i] = sum / (to - from + 1);
        }

        int[] histogram = new int[256];
        for (double value : smoothed) {
            histogram[Math.min(255, Math.max(0, (int) value))]++;
        }
        int low = 0;
        int count = 0;
        while (low < 255 && count + histogram[low] <= numFrames / 100) {
            count += histogram[low];
            low++;
        }
        int high = 255;
        count = 0;
        while (high > low && count + histogram[high] <= numFrames / 100) {
            count += histogram[high];
            high--;
        }
        float[] heights = new float[numFrames];
        for (int i = 0; i < numFrames; i++) {
            double height = high > low ? (smoothed[i] - low) / (high - low) : (smoothed[i] > 0 ? 1 : 0);
            heights[i] = (float) Math.max(0, Math.min(1, height));
        }

        int levels = 2;
        for (int length = numFrames; length > 1; length /= 2) {
            levels++;
        }
        heightsByZoomLevel = new float[levels][];
        zoomFactors = new double[levels];

        // Level 0: two pixels a frame, the second one halfway to the next frame.
        float[] doubled = new float[numFrames * 2];
        for (int i = 0; i < numFrames; i++) {
            doubled[2 * i] = heights[i];
            doubled[2 * i + 1] = i + 1 < numFrames ? (heights[i] + heights[i + 1]) / 2 : heights[i];
        }
        heightsByZoomLevel[0] = doubled;
        zoomFactors[0] = 2;
        heightsByZoomLevel[1] = heights;
        zoomFactors[1] = 1;
        // Further levels: each pixel the mean of two pixels of the level before.
        for (int level = 2; level < levels; level++) {
            float[] previous = heightsByZoomLevel[level - 1];
            float[] halved = new float[(previous.length + 1) / 2];
            for (int i = 0; i < halved.length; i++) {
                halved[i] = 2 * i + 1 < previous.length
                        ? (previous[2 * i] + previous[2 * i + 1]) / 2 : previous[2 * i];
            }
            heightsByZoomLevel[level] = halved;
            zoomFactors[level] = zoomFactors[level - 1] / 2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        if (scaleGestureDetector.isInProgress() || event.getPointerCount() > 1) {
            return true;
        }
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (listener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onWaveformTouchStart(event.getX());
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onWaveformTouchMove(event.getX());
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onWaveformTouchEnd();
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile == null) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float center = height / 2f;
        float halfHeight = height / 2f - timeTextPaint.getTextSize() * 2;
        float[] heights = heightsByZoomLevel[zoomLevel];
        boolean hasSelection = selectionEnd > selectionStart;

        if (hasSelection) {
            canvas.drawRect(selectionStart - offset, 0, selectionEnd - offset, height,
                    selectedBackgroundPaint);
        }
        canvas.drawLine(0, center, width, center, centerLinePaint);
        for (int x = 0; x < width && offset + x < heights.length; x++) {
            int pos = offset + x;
            if (pos < 0) {
                continue;
            }
            Paint paint = !hasSelection || (pos >= selectionStart && pos < selectionEnd)
                    ? selectedLinePaint : unselectedLinePaint;
            float h = heights[pos] * halfHeight;
            canvas.drawLine(x, center - h, x, center + 1 + h, paint);
        }
        if (drawBorders && hasSelection) {
            canvas.drawLine(selectionStart - offset, 0, selectionStart - offset, height,
                    borderLinePaint);
            canvas.drawLine(selectionEnd - offset, 0, selectionEnd - offset, height,
                    borderLinePaint);
        }
        if (playbackPos >= 0) {
            canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, height,
                    playbackLinePaint);
        }

        float textSize = timeTextPaint.getTextSize();
        if (selectTime != null) {
            float textWidth = timeTextPaint.measureText(selectTime);
            canvas.drawText(selectTime, (width - textWidth) / 2, textSize * 1.2f, timeTextPaint);
        }
        if (startTime != null) {
            canvas.drawText(startTime, selectionStart - offset + 4 * density, textSize * 2.4f,
                    timeTextPaint);
        }
        if (endTime != null) {
            float textWidth = timeTextPaint.measureText(endTime);
            canvas.drawText(endTime, selectionEnd - offset - textWidth - 4 * density,
                    textSize * 2.4f, timeTextPaint);
        }

        if (listener != null) {
            listener.onWaveformDraw();
        }
    }
}
