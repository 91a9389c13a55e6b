/*
 * Lets the user select a span of an audio file on a scrollable, zoomable waveform, audition it,
 * and save the span as a new audio file through ffmpeg. initView takes the file path from the
 * intent data, and createContentView wires the markers, waveform and buttons before loadSoundFile
 * decodes the file on a background thread and posts onSoundFileLoaded back through handler. The
 * selection lives in startPos and endPos as waveform pixels, and the scroll position lives in
 * offset. targetOffset and flingVelocity drive the animated scrolling, and updateUi re-applies all
 * of this and is called again from onWaveformDraw until motion settles. Saving asks for a name
 * through SaveDialog, whose Message handler runs ffmpeg, and onSaveComplete records the new file
 * in RingDao.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibebex.R;
import com.mibebex.data.db.RingDao;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.dialog.DownloadDialog;
import com.mibebex.dialog.SaveDialog;
import com.mibebex.diy.RingFileInfo;
import com.mibebex.diy.SoundFile;
import com.mibebex.diy.SoundPlayer;
import com.mibebex.diy.WaveformView;
import com.mibebex.ringset.CrbtManager;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ui.view.MarkerView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.AppUtil;
import com.mibebex.util.Constants;
import com.mibebex.util.LogUtil;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.IOException;

/**
 * 铃声剪裁
 */
public class EditRingActivity extends BaseLoadDataActivity implements
        WaveformView.WaveformListener, MarkerView.MarkerListener {

    /**
     * Set to this in initView and used as the SaveDialog context.
     */
    private Context context;
    /**
     * The waveform's measured width, refreshed in onWaveformDraw; it is 0 until the first draw, so
     * the centring maths (viewWidth / 2) treats the view as zero-wide before then.
     */
    private int viewWidth;

    private String title;
    private String artist;
    private ImageView backButton;
    private TextView ringNameView;
    /**
     * Time of the last progress-dialog update, in nanoTime-based milliseconds, used to throttle
     * updates from the loader thread.
     */
    private long lastProgressTime;
    private boolean fromContentIntent;

    /**
     * saveStarted is set only the first time a name arrives from the save dialog; saveFinished
     * guards onSaveComplete.
     */
    private boolean saveStarted = false;
    private boolean saveFinished = false;
    String savedPath;
    /**
     * Name chosen in the save dialog, taken from msg.obj; used for the output file name and the
     * database record.
     */
    CharSequence ringName;
    private boolean needSave;
    private ImageView saveButton;

    private File ringFile;
    private String filePath;
    private SoundFile soundFile;
    private WaveformView waveform;
    private ImageView playButton;
    private boolean playing;
    private MarkerView startMarker;
    private MarkerView endMarker;
    /**
     * Selection ends in waveform pixels at the current zoom; pixelsToSeconds and pixelsToMillisecs
     * turn them into time.
     */
    private int startPos;
    private int endPos;
    private boolean startMarkerVisible;
    private boolean endMarkerVisible;
    private boolean dragging;
    /**
     * offset is the pixel scrolled to the left edge of the view; updateUi eases it toward
     * targetOffset unless a touch is active.
     */
    private int offset;
    private int targetOffset;
    /**
     * Fling speed taken from the gesture; updateUi moves offset by a thirtieth of it per pass and
     * lowers it by 80 per pass until it reaches zero.
     */
    private int flingVelocity;
    /**
     * Playback window in milliseconds; updateUi stops playback once the player position reaches
     * playEndPos.
     */
    private int playStartPos;
    private int playEndPos;
    /**
     * True while a finger is on the waveform or a marker; it suspends fling and easing in updateUi
     * and makes setTargetOffset ignore calls.
     */
    private boolean touchActive;
    private float touchStartX;
    /**
     * Largest pixel position of the waveform at the current zoom; 0 until the file is loaded,
     * which pins every clamp to 0.
     */
    private int maxPos;
    private int touchStartOffset;
    private int startMarkerStart;
    private int endMarkerStart;
    private long touchDownTime;
    private float density;
    /**
     * Marker offsets converted from dp to pixels in createContentView.
     */
    private int markerPadding;
    private int endMarkerPadding;
    private int markerBottomOffset;
    private SoundPlayer player;
    private Thread loadThread;
    /**
     * Handed back to SoundFile from every progress report and checked after decoding to decide
     * whether onSoundFileLoaded is posted.
     */
    private boolean loading;
    private boolean finishOnLoadFail;
    private ProgressDialog progressDialog;
    private DownloadDialog downloadDialog;

    /**
     * Created in initView, so it posts to the thread that ran initView; the loader thread uses it
     * to run UI work there.
     */
    private Handler handler;

    @Override
    protected void loadData() {
    }

    @Override
    protected void initView() {
        player = null;
        playing = false;
        progressDialog = null;

        Intent intent = getIntent();
        fromContentIntent = intent.getBooleanExtra(
                "was_get_content_intent", false);

        needSave = false;
        filePath = intent.getData().toString().replaceFirst("file://", "")
                .replaceAll("%20", " ");
        soundFile = null;
        dragging = false;

        handler = new Handler();
        context = this;
        titleBar.setVisibility(View.GONE);
        onPageChanged(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected View createContentView() {
        // Marker sizes scale with screen density; at density 2.0, markerPadding is 8,
        // endMarkerPadding is 81 and markerBottomOffset is -30 pixels.
        View view = View.inflate(this, R.layout.activity_cut, null);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        markerPadding = (int) (4 * density);
        endMarkerPadding = (int) (40.5 * density);
        markerBottomOffset = (int) (-15 * density);
        maxPos = 0;

        if (soundFile != null && !waveform.hasSoundFile()) {
            waveform.setSoundFile(soundFile);
            waveform.applyDensity(density);
            maxPos = waveform.maxPos();
        }
        // Both markers report drags, key nudges and focus back to this activity through
        // MarkerListener.
        startMarker = findView(view, R.id.mv_star);
        startMarker.setListener(this);
        startMarker.setAlpha(255);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;

        endMarker = findView(view, R.id.mv_end);
        endMarker.setListener(this);
        endMarker.setAlpha(255);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;

        // The waveform reports touches, flings, draws and zoom gestures back through
        // WaveformListener.
        waveform = (WaveformView) findView(view, R.id.waveform);
        waveform.setDrowBorders(true);
        waveform.setListener(this);
        playButton = (ImageView) findView(view, R.id.iv_play);
        playButton.setOnClickListener(playClickListener);
        saveButton = (ImageView) findView(view, R.id.iv_save);
        saveButton.setOnClickListener(saveClickListener);
        ringNameView = (TextView) findView(view, R.id.tv_ring_name);
        backButton = (ImageView) findView(view, R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReporter.getInstance().reportEventWithLabel("click_back_button","剪辑页");
                finish();
            }
        });
        // Lays out the markers once before loading; with maxPos still 0, every position clamps to
        // 0.
        updateUi();
        // Must come after ringNameView is found, because loadSoundFile writes the title into it.
        loadSoundFile();
        return view;
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }

    private void loadSoundFile() {
        ringFile = new File(filePath);
        RingFileInfo fileInfo = new RingFileInfo(this, filePath);
        title = fileInfo.title;
        artist = fileInfo.artist;
        // The label is "title - artist", or just the title when the artist is null or empty.
        String titleLabel = title;

        if (artist != null && artist.length() > 0)
            titleLabel += " - " + artist;
        setTitle(titleLabel);
        ringNameView.setText(titleLabel);
        // Restarts the throttle clock so the first report is also held back for 100 ms.
        lastProgressTime = currentTimeMillis();
        loading = true;
        finishOnLoadFail = false;

        // progressDialog is created but not shown here; only downloadDialog displays load
        // progress.
        progressDialog = new ProgressDialog(this);
        downloadDialog = new DownloadDialog(this);
        downloadDialog.show();
        downloadDialog.setTitle("歌曲文件正在载入中,请稍后......");

        SoundFile.ProgressListener progressListener = new SoundFile.ProgressListener() {
            @Override
            public boolean reportProgress(double fractionComplete) {
                long now = currentTimeMillis();

                // Updates the dialog at most once per 100 ms; a fraction of 0.42 shows as 42.
                if (now - lastProgressTime > 100) {
                    lastProgressTime = now;
                    downloadDialog.setProgress((int) (100 * fractionComplete));
                }
                return loading;
            }
        };

        loadThread = new Thread() {
            public void run() {
                try {
                    // Runs on loadThread, so decoding does not block the UI thread; soundFile and
                    // player are written here and read later on the UI thread.
                    soundFile = SoundFile.create(ringFile.getAbsolutePath(),
                            progressListener);
                    // A null result fails like an exception: no player is built and
                    // onSoundFileLoaded never runs. player stays null, so startPlayback returns at
                    // once.
                    if (soundFile == null) {
                        throw new IOException("not a readable sound file: " + ringFile);
                    }
                    player = new SoundPlayer(soundFile);
                } catch (final Exception e) {
                    progressDialog.dismiss();
                    downloadDialog.dismiss();
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EditRingActivity.this, "歌曲文件载入失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // Success path: the dialogs close before the waveform is set up.
                downloadDialog.dismiss();
                progressDialog.dismiss();
                if (loading) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the handler's thread because it touches the waveform view.
                            onSoundFileLoaded();
                        }
                    };
                    handler.post(runnable);
                } else if (finishOnLoadFail) {
                    EditRingActivity.this.finish();
                }
            }
        };

        loadThread.start();
    }

    /**
     * Attaches the decoded audio to the waveform, resets scrolling and selects the first three
     * seconds.
     */
    private void onSoundFileLoaded() {
        waveform.setSoundFile(soundFile);
        waveform.applyDensity(density);
        maxPos = waveform.maxPos();
        touchActive = false;
        offset = 0;
        targetOffset = 0;
        flingVelocity = 0;
        resetSelection();

        // For clips shorter than three seconds the default end lies past the waveform; for a
        // 2-second clip endPos is clamped to maxPos.
        if (endPos > maxPos) {
            endPos = maxPos;
        }
        updateTimeLabels();
        updateUi();
    }

    /**
     * Called after every change to selection, scroll or playback; it moves offset one step, pushes
     * state to the waveform and repositions both markers.
     */
    private synchronized void updateUi() {
        if (playing) {
            // While playing, the view follows the cursor: with viewWidth 720 and the cursor at
            // pixel 1000, the target offset becomes 640, which centres the cursor.
            int playPos = player.getCurrentPosition();
            int playerX = waveform.millisecsToPixels(playPos);
            waveform.setPlayback(playerX);
            setTargetOffset(playerX - viewWidth / 2);
            if (playPos >= playEndPos)
                stopPlayback();
        }

        if (!touchActive) {
            if (flingVelocity != 0) {
                // Fling step: velocity 2000 moves offset by 66 and leaves velocity at 1920;
                // anything between -80 and 80 drops straight to 0.
                int offsetDelta = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }
                offset += offsetDelta;
                // Hitting either scroll bound ends the fling at once.
                if (offset + viewWidth / 2 > maxPos) {
                    offset = maxPos - viewWidth / 2;
                    flingVelocity = 0;
                }
                if (offset < 0) {
                    offset = 0;
                    flingVelocity = 0;
                }
                targetOffset = offset;
            } else {
                // Easing: each pass covers a tenth of the gap, or one pixel when the gap is 10 or
                // less. A gap of 55 gives 5 and a gap of -55 gives -5 (integer division truncates
                // toward zero), and a gap of 7 gives 1.
                int offsetDelta = targetOffset - offset;
                if (offsetDelta > 10) {
                    offsetDelta /= 10;
                } else if (offsetDelta > 0) {
                    offsetDelta = 1;
                } else if (offsetDelta < -10) {
                    offsetDelta /= 10;
                } else if (offsetDelta < 0) {
                    offsetDelta = -1;
                } else {
                    offsetDelta = 0;
                }
                offset += offsetDelta;
            }
        }

        waveform.setParameters(startPos, endPos, offset);
        waveform.invalidate();
        // Screen x of the start marker; once its right edge scrolls past 0 it is hidden and pinned
        // at x 0.
        int startX = startPos - offset - markerPadding;
        if (startX + startMarker.getWidth() >= 0) {
            if (!startMarkerVisible) {
                // Showing the marker again is posted with zero delay, so it happens after the
                // current layout pass.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        startMarkerVisible = true;
                        startMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (startMarkerVisible) {
                startMarker.setAlpha(0f);
                startMarkerVisible = false;
            }
            startX = 0;
        }

        // The end marker is drawn to the left of endPos, shifted back by endMarkerPadding, and is
        // hidden and pinned the same way as the start marker.
        int endX = endPos - offset - endMarker.getWidth() + endMarkerPadding;
        if (endX + endMarker.getWidth() >= 0) {
            if (!endMarkerVisible) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        endMarkerVisible = true;
                        endMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (endMarkerVisible) {
                endMarker.setAlpha(0f);
                endMarkerVisible = false;
            }
            endX = 0;
        }

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top margin places the markers near the waveform bottom; with a 300-pixel waveform, a
        // 60-pixel marker and markerBottomOffset -30, the top is 270. Both markers use the end
        // marker's height.
        params1.setMargins(startX, waveform.getMeasuredHeight() - endMarker.getHeight() - markerBottomOffset,
                -startMarker.getWidth(), -startMarker.getHeight());
        startMarker.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(endX, waveform.getMeasuredHeight() - endMarker.getHeight() - markerBottomOffset,
                -startMarker.getWidth(), -startMarker.getHeight());
        endMarker.setLayoutParams(params2);
    }

    /**
     * Clamps the target to [0, maxPos - viewWidth/2]; when maxPos is under half the view width the
     * result is 0. Calls made during a touch are dropped.
     */
    private void setTargetOffset(int targetOffset) {
        if (!touchActive) {
            this.targetOffset = targetOffset;
            if (this.targetOffset + viewWidth / 2 > maxPos) {
                this.targetOffset = maxPos - viewWidth / 2;
            }
            if (this.targetOffset < 0)
                this.targetOffset = 0;
        }
    }

    /**
     * Pauses the player only if it is actually playing; setPlayback(-1) removes the cursor from
     * the waveform.
     */
    private synchronized void stopPlayback() {
        if (player != null) {
            if (player.isPlaying())
                player.pause();
        }
        waveform.setPlayback(-1);
        playing = false;
        updatePlayButton();
    }

    /**
     * Default selection is 0 to 3 seconds, converted to pixels at the current zoom.
     */
    private void resetSelection() {
        startPos = waveform.secondsToPixels(0.0);
        endPos = waveform.secondsToPixels(3.0);
    }

    private long currentTimeMillis() {
        // Derived from nanoTime, so intervals are unaffected by wall-clock changes; values only
        // mean anything as differences.
        return System.nanoTime() / 1000000;
    }

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Always starts at the selection start; a second tap stops playback because
            // startPlayback toggles.
            startPlayback(startPos);
        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogReporter.getInstance().reportEventWithLabel("click_save_button","我的DIY-剪辑");
            saveRing();
        }
    };

    private void updatePlayButton() {
        if (playing) {
            playButton.setSelected(true);
        } else {
            playButton.setSelected(false);
        }
    }

    private synchronized void startPlayback(int startPosition) {
        // The event is logged before the toggle, labelled "stop" when playing is already true.
        LogReporter.getInstance().reportEventFull("click_audition_button","我的DIY-剪辑",playing?"stop":"play");
        if (playing) {
            stopPlayback();
            return;
        }
        // player is null until loading succeeds, so taps before that or after a failed load do
        // nothing.
        if (player == null) {
            return;
        }
        try {
            playStartPos = waveform.pixelsToMillisecs(startPosition);
            // The end depends on where playback starts: before the selection it runs up to the
            // waveform's start, past the selection to the end of the file, and inside it to the
            // selection end.
            if (startPosition < startPos) {
                playEndPos = waveform.pixelsToMillisecs(waveform.getStart());
            } else if (startPosition > endPos) {
                playEndPos = waveform.pixelsToMillisecs(waveform.maxPos());
            } else {
                playEndPos = waveform.pixelsToMillisecs(waveform.getEnd());
            }
            // Covers reaching the end of the audio itself; updateUi handles reaching playEndPos
            // first.
            player.setOnCompletionListener(new SoundPlayer.PlaybackCompletionListener() {
                @Override
                public void onCompletion() {
                    stopPlayback();
                }
            });
            // playing is set before updateUi so that the first pass already tracks the cursor.
            playing = true;
            player.seekTo(playStartPos);
            player.start();
            updateUi();
            updatePlayButton();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Clamps to [0, maxPos]; when nothing is loaded every position becomes 0.
     */
    private int clampToRange(int pos) {
        if (pos < 0)
            return 0;
        if (pos > maxPos)
            return maxPos;
        return pos;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player exists only after a successful load.
        if (player != null)
            player.release();
    }

    @Override
    public void onMarkerDown(MarkerView marker, float x) {
        // Records the finger and both ends at touch-down; onMarkerMove measures from these values
        // rather than adding up small steps.
        touchActive = true;
        touchStartX = x;
        startMarkerStart = startPos;
        endMarkerStart = endPos;
    }

    @Override
    public void onMarkerMove(MarkerView marker, float x) {
        // The local offset is the finger travel in pixels and hides the scroll field of the same
        // name.
        float offset = x - touchStartX;
        // Dragging the start marker slides the whole selection: start 100 and end 400 dragged +50
        // become 150 and 450. Each end is clamped on its own, so the span shrinks at the edges.
        if (marker == startMarker) {
            startPos = clampToRange((int) (startMarkerStart + offset));
            endPos = clampToRange((int) (endMarkerStart + offset));
        } else {
            // Dragging the end marker changes only the end, which cannot pass the start.
            endPos = clampToRange((int) (endMarkerStart + offset));
            if (endPos < startPos)
                endPos = startPos;
        }
        updateTimeLabels();
        updateUi();
        // Any marker drag stops playback.
        stopPlayback();
    }

    @Override
    public void onMarkerUp(MarkerView marker) {
        // After the drag, the view eases toward the released marker.
        touchActive = false;
        if (marker == startMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    @Override
    public void onMarkerFocus(MarkerView marker) {
        dragging = false;
        if (marker == startMarker) {
            // Only sets a target; the delayed updateUi starts the easing, and onWaveformDraw keeps
            // it going.
            scrollToStartSelection();
        } else {
            scrollToEndSelection();
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                updateUi();
            }
        }, 100);
    }

    @Override
    public void onMarkerLeft(MarkerView marker, int old_x) {
        // dragging pauses the easing in onWaveformDraw until onKeyReleased clears it.
        dragging = true;
        if (marker == startMarker) {
            // The start moves left by old_x, and the end follows by the amount the start actually
            // moved: start 5 with old_x 10 clamps to 0, so the end also moves by only 5.
            int delta = startPos;
            startPos = clampToRange(startPos - old_x);
            delta = delta - startPos;
            endPos = clampToRange(endPos - delta);
            scrollToStartMarker();
        }
        if (marker == endMarker) {
            // When the selection has no width, both ends move left together; otherwise only the
            // end moves.
            if (endPos == startPos) {
                startPos = clampToRange(startPos - old_x);
                endPos = startPos;
            } else {
                endPos = clampToRange(endPos - old_x);
            }
            scrollToEndMarker();
        }
        updateTimeLabels();
        updateUi();
    }

    @Override
    public void onMarkerRight(MarkerView marker, int old_x) {
        dragging = true;
        if (marker == startMarker) {
            // Mirror of onMarkerLeft: the start moves right up to maxPos, and the end follows by
            // the amount actually applied, also capped at maxPos.
            int delta = startPos;
            startPos += old_x;
            if (startPos > maxPos)
                startPos = maxPos;
            delta = startPos - delta;
            endPos += delta;
            if (endPos > maxPos)
                endPos = maxPos;
            scrollToStartMarker();
        }
        if (marker == endMarker) {
            // The end moves right on its own, capped at maxPos.
            endPos += old_x;
            if (endPos > maxPos)
                endPos = maxPos;
            scrollToEndMarker();
        }
        updateTimeLabels();
        updateUi();
    }

    public void updateTimeLabels() {
        // The labels show the selected length and both ends, each rounded by formatSeconds and
        // shown as m:s.
        double t1 = waveform.pixelsToSeconds(startPos);
        double t2 = waveform.pixelsToSeconds(endPos);
        String s = formatSeconds(t2 - t1);
        waveform.setSelectTime("\u5df2\u9009" + formatTime(s) + "秒");
        waveform.setStarTime(formatTime(formatSeconds(t1)));
        waveform.setEndTime(formatTime(formatSeconds(t2)));
    }

    public String formatTime(String s) {
        // Splits a whole-second string into minutes and seconds with no zero padding: "75" gives
        // "1:15" and "65" gives "1:5". The input must parse as a long.
        String minutes = Long.parseLong(s) / 60 + "";
        String seconds = Long.parseLong(s) % 60 + "";
        return minutes + ":" + seconds;
    }

    @Override
    public void onMarkerClick(MarkerView marker) { }

    @Override
    public void onKeyReleased() {
        // Ends the key-nudge state so that onWaveformDraw resumes easing toward the target.
        dragging = false;
        updateUi();
    }

    @Override
    public void onMarkerDraw() { }

    private void scrollToStartMarker() {
        // Centres the start marker and starts easing right away.
        scrollTo(startPos - viewWidth / 2);
    }

    private void scrollTo(int target) {
        setTargetOffset(target);
        updateUi();
    }

    private void scrollToEndMarker() {
        // Places the end position at the right edge of the view rather than in the centre.
        scrollTo(endPos - viewWidth);
    }

    private void scrollToStartSelection() {
        // Unlike the scrollTo variants, these only set the target and leave the redraw to the
        // caller.
        setTargetOffset(startPos - viewWidth / 2);
    }

    private void scrollToEndSelection() {
        setTargetOffset(endPos - viewWidth / 2);
    }

    // WaveformListener
    @Override
    public void onWaveformTouchStart(float x) {
        // Records the touch origin and stops any fling so the finger takes over the scroll.
        touchActive = true;
        touchStartX = x;
        touchStartOffset = offset;
        flingVelocity = 0;
        touchDownTime = currentTimeMillis();
    }

    @Override
    public void onWaveformTouchMove(float x) {
        // Scroll follows the finger in reverse: dragging 50 pixels left from offset 200 gives 250.
        // This clamps to [0, maxPos], not to the half-view bound used by setTargetOffset.
        offset = clampToRange((int) (touchStartOffset + (touchStartX - x)));
        updateUi();
    }

    @Override
    public void onWaveformTouchEnd() {
        touchActive = false;
        // Copying offset to targetOffset keeps the easing from pulling the view back after the
        // finger lifts.
        targetOffset = offset;

        // A touch shorter than 300 ms counts as a tap on the pixel touchStartX + offset.
        if (currentTimeMillis() - touchDownTime < 300) {
            if (playing) {
                // Despite its name, playerX holds milliseconds; inside the playing window it
                // seeks, and outside it stops playback.
                int playerX = waveform.pixelsToMillisecs((int) (touchStartX + offset));
                if (playerX >= playStartPos && playerX < playEndPos) {
                    player.seekTo(playerX);
                } else {
                    stopPlayback();
                }
            } else {
                // When not playing, a tap starts playback from the tapped pixel, and startPlayback
                // picks the end from where that pixel lies.
                startPlayback((int) (touchStartX + offset));
            }
        }
    }

    @Override
    public void onWaveformFling(float velocityX) {
        touchActive = false;
        targetOffset = offset;
        // Negated because a leftward swipe (negative velocity) should increase offset.
        flingVelocity = (int) (-velocityX);
        updateUi();
    }

    @Override
    public void onWaveformDraw() {
        // Keeps the animation going: updateUi invalidates the waveform, which draws and calls back
        // here, until easing (unless a key nudge is in progress), playback and fling have all
        // stopped.
        viewWidth = waveform.getMeasuredWidth();
        if (targetOffset != offset && !dragging)
            updateUi();
        else if (playing)
            updateUi();
        else if (flingVelocity != 0)
            updateUi();
    }

    @Override
    public void onWaveformZoomIn() {
        // Zooming changes the pixel scale, so the selection, maxPos and offset are all read back
        // from the waveform rather than kept.
        waveform.zoomIn();
        startPos = waveform.getStart();
        endPos = waveform.getEnd();
        maxPos = waveform.maxPos();
        offset = waveform.getOffset();
        targetOffset = offset;
        updateUi();
    }

    @Override
    public void onWaveformZoomOut() {
        // Same as zoom in: every pixel value is read back from the waveform at the new scale.
        waveform.zoomOut();
        startPos = waveform.getStart();
        endPos = waveform.getEnd();
        maxPos = waveform.maxPos();
        offset = waveform.getOffset();
        targetOffset = offset;
        updateUi();
    }

    // 储存铃声
    private void saveRing() {
        // Playback stops before saving so that the selection is read while no playback is under
        // way.
        if (playing) {
            stopPlayback();
        }

        double t1 = waveform.pixelsToSeconds(startPos);
        double t2 = waveform.pixelsToSeconds(endPos);

        // Length is checked on the exact span between the two ends, truncated to whole seconds.
        // A selection from 0.9 s to 3.5 s spans 2.6 s and is rejected.
        int ss = (int) (t2 - t1);
        if (ss < 3) {
            Toast.makeText(this, "铃声最短时长不能少于3秒!", Toast.LENGTH_SHORT).show();
        } else {
            // The Message's handler runs once SaveDialog sends it back with the chosen name in
            // msg.obj; t1 and t2 are captured from the selection at this point.
            Message msg = Message.obtain(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                        ringName = (CharSequence) msg.obj;
                        if (!saveStarted) {
                            saveStarted = true;
                            needSave = true;
                        }

                        // A new indeterminate, non-cancelable dialog replaces the loader's
                        // progressDialog and stays up until ffmpeg succeeds or fails.
                        progressDialog = new ProgressDialog(
                                EditRingActivity.this);
                        progressDialog
                                .setProgressStyle(ProgressDialog.BUTTON_NEGATIVE);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage("保存中,请稍后...");
                        progressDialog.setCancelable(false);

                        progressDialog.show();
                        // The output goes into the DIY directory under a name that does not
                        // already exist, with the .wav extension chosen there.
                        savedPath = buildOutputPath(ringName.toString(),
                                Constants.DirConfig.DIY_DIR);
                        // Start and length are passed as decimal seconds built with "" + double,
                        // for example "1.5" and "4.25".
                        String command_array[] = buildFfmpegArgArray(filePath,
                                savedPath, "" + t1, "" + (t2 - t1));
                        runFfmpeg(command_array, savedPath);
                }
            });

            // Default name is the title up to its first dot plus a suffix from resources:
            // "song.mp3" becomes "song" plus that suffix.
            String title2[] = this.title.split("\\.");
            SaveDialog saveDialog = new SaveDialog(context, msg, title2[0]
                    + getString(R.string.save_name_cut), "我的DIY-剪辑");
            saveDialog.show();
        }
    }

    public String formatSeconds(double seconds) {
        // Returns whole seconds as text, rounding up once the fraction reaches about 0.095: 2.05
        // gives "2", 2.1 gives "3" and 2.999 gives "3".
        String text = "";
        int whole = (int) seconds;
        double fraction = seconds - whole;
        double hundredthsExact = fraction * 100.0D;
        int hundredths = (int) (0.5D + hundredthsExact);

        // A fraction of 0.995 or more rounds to 100 hundredths; it carries into whole and leaves
        // 0, so nothing is added again below.
        if (hundredths >= 100) {
            whole++;
            hundredths -= 100;
            if (hundredths < 10)
                hundredths *= 10;
        }

        if (hundredths < 10) {
            text += whole;
        } else {
            whole++;
            text += whole;
        }
        return text;
    }

    // 截取歌曲
    private void runFfmpeg(String[] args, final String fileName) {
        try {
            // Of these callbacks, onSuccess passes the output path on to onSaveComplete, and onFailure closes the
            // progress dialog and shows a failure toast. The rest only log or do nothing.
            ffmpegLoader.execute(args, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String result) {
                    LogUtil.error("gbf===sss==" + result);
                    onSaveComplete(fileName);
                }

                @Override
                public void onFailure(String result) {
                    LogUtil.error("gbf===Failure==" + result);
                    // Closes the save dialog so the user can try again.
                    progressDialog.cancel();
                    AppUtil.showToast("操作失败，换首歌试试吧!");
                }

                @Override
                public void onProgress(String result) {
                    LogUtil.error("gbf===Progress==" + result);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onStart() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Thrown when ffmpegLoader is already running a command; the save is dropped with the
            // same message as a failure.
            LogUtil.error("gbf===Exception==" + e.getMessage());
            progressDialog.cancel();
            AppUtil.showToast("操作失败，换首歌试试吧!");
        }

    }

    /**
     * saveFinished makes this body run at most once per activity. The stored duration is the same
     * whole-second span that saveRing checks.
     */
    private void onSaveComplete(String path) {
        if (!saveFinished) {
            saveFinished = true;
            // Duration is stored as whole seconds, truncated: a 4.8-second span is recorded as
            // "4".
            progressDialog.cancel();

            String text = "";
            double t1 = waveform.pixelsToSeconds(startPos);
            double t2 = waveform.pixelsToSeconds(endPos);
            int duration = (int) (t2 - t1);
            // MyDiyActivity is started, the record is added, and then this screen closes.
            Intent mIntent = new Intent(this, MyDiyActivity.class);
            startActivity(mIntent);
            RingDao dao = new RingDao(this);
            dao.add(new SaveRingEntity(ringName.toString(), path, duration + ""
                    , "0", false, text, text , text , text , text ));
            this.finish();
        }
    }

    public String buildOutputPath(String savedName, String savedPath) {
        // Creates the target directory if needed and picks an extension by directory: .wav for the
        // decode, DIY and mixing directories, .mp3 for the encode directory, and none for any
        // other.
        String tempPath = File.separator;
        String fix = "";
        File outputDir = new File(savedPath);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        if (savedPath.equals(Constants.DirConfig.DECODE_DIR)
                || savedPath.equals(Constants.DirConfig.DIY_DIR)) {
            fix = ".wav";
        }else if(savedPath.equals(Constants.DirConfig.MIXING_DIR)){
            fix = ".wav";
        }else if(savedPath.equals(Constants.DirConfig.ENCODE_DIR)){
            fix = ".mp3";
        }

        // Tries the plain name first, then the name with the index formatted by R.string.str_d for
        // 1 to 999; the first path that does not exist wins. If all 1000 exist, the directory path
        // itself is returned.
        for (int i = 0; i < 1000; i++) {
            String content = String.format(getString(R.string.str_d), i);
            String str;
            if (i == 0) {
                str = savedName + fix;
            } else {
                str = savedName + content + fix;
            }

            if (!CrbtManager.fileExists(savedPath + tempPath + str)) {
                savedPath = savedPath + tempPath + str;
                break;
            }
        }
        return savedPath;
    }

    public String buildFfmpegArgs(String input, String output, String duration,
            String time) {
        // Single-string form of the same arguments: duration goes to -ss as the start offset and
        // time goes to -t as the length.
        String str = "-i " + input + " -vn " + "-ss " + duration + " ";
        str += "-t " + time + " -ar 8000 -ac 1 -ab 64k -acodec pcm_alaw "
                + output + " -map 0:0";
        return str;
    }

    private String[] buildFfmpegArgArray(String input, String output,
            String duration, String time) {
        // Each path stays one array element, so spaces in the path need no quoting. The output is
        // resampled to 8000 Hz mono A-law PCM at 64k, without video.
        return new String[]{"-i", input, "-vn", "-ss", duration, "-t", time,
                "-ar", "8000", "-ac", "1", "-ab", "64k", "-acodec", "pcm_alaw",
                output, "-map", "0:0"};
    }
}
