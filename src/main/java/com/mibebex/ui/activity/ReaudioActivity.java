/*
 * Records microphone audio into a WAV file while drawing a live waveform, then loads the finished
 * file into a waveform view for playback and finally converts it under a name the user picks.
 * Control runs from onClick. The star button either starts a take through startRecording, or stops
 * the running take and calls loadAudioFile. That method's background thread builds soundFile and
 * soundPlayer and posts onSoundLoaded back to the main thread. elapsedSeconds is counted by
 * timerRunnable, while the playback countdown, the -t duration in buildFfmpegCommand and the
 * saved entity use recordedSeconds, copied when a take stops; elapsedSeconds is reset to zero
 * whenever recording or playback starts. Saving runs saveRecording,
 * then SaveDialog, saveWithName, convertAudio and runFfmpeg, whose callback stores the entry and
 * leaves the screen.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ringset.CrbtManager;
import com.mibebex.ringset.LogReporter;
import com.mibebex.data.db.RingDao;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.dialog.SaveDialog;
import com.mibebex.diy.WaveformView;
import com.mibebex.diy.SoundPlayer;
import com.mibebex.diy.SoundFile;
import com.mibebex.ui.view.WaveSurfaceView;
import com.mibebex.ui.view.WaveRecorder;
import com.mibebex.util.Constants;
import com.mibebex.util.AppUtil;
import com.mibebex.util.DateUtils;
import com.mibebex.util.LogUtil;
import com.mibebex.util.StorageUtil;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;

/**
 * Acts as click listener for all five buttons and as WaveformListener for the waveform view; among
 * the listener methods only onWaveformDraw does any work.
 */
public class ReaudioActivity extends AppCompatActivity implements View.OnClickListener ,WaveformView.WaveformListener{
    public  static final int RECORD_FLAG = 0x1;
    private LinearLayout recordLayout;
    private ImageView starImage;
    private WaveSurfaceView waveSurface;
    private WaveformView waveform;
    private ImageView backImage;
    private ImageView playImage;
    private LinearLayout saveLayout;
    //保存录音的文件名
    private String baseFileName="reaudio";
    private WaveRecorder waveRecorder;
    private AudioRecord  audioRecord;
    /**
     * Minimum size from AudioRecord.getMinBufferSize for the three constants below; it sizes
     * audioRecord and is also handed to WaveRecorder.start.
     */
    private int bufferSize;
    private SoundPlayer soundPlayer;
    private Thread loadThread;
    private Handler mainHandler;
    /**
     * Assigned on loadThread and read on the main thread in onSoundLoaded, which only runs after
     * the thread posts it.
     */
    private SoundFile soundFile;
    private float density;
    private int lastOffset;
    private boolean playing;
    private int playStartFrame;
    /**
     * Taken from waveform.getMaxPosition() once a sound file is set; togglePlayback uses it when
     * the start pixel lies past maxPixel.
     */
    private int maxPosition;
    private int minPixel;
    private int maxPixel;
    private int endPixel;
    private int measuredWidth;
    private File audioFile;

    private ProgressDialog progressDialog;
    private long lastUpdateTime;
    /**
     * Returned by the load progress listener on every call, and checked when loading ends to
     * decide whether to post onSoundLoaded; cleared by a dialog cancel and by onDestroy.
     */
    private boolean loading;
    private boolean cancelRequested;
    private int prevPosition;
    private Thread saveThread;
    private int pendingScroll;
    private boolean touching;
    /**
     * True until the first take starts and again after the conversion callback; the back button
     * finishes at once only while it is true.
     */
    private boolean idle=true;
    //采样率，建议在[8000,44100]这个范围内，44100是目前的标准。
    private static final int SAMPLE_RATE = 16000;
    // MONO单声道
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    //16位PCM编码
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    //计时用
    Handler timerHandler = new Handler();
    private int elapsedSeconds = 0;
    private int recordedSeconds = 0;
    /**
     * True at start and after a confirmed re-record; cleared when playback completes or the
     * countdown finishes, so later plays run without a countdown.
     */
    private Boolean countdownEnabled=true;
    private TextView timerText;
    //播放时按录制时长倒计时，结束后停止播放
    private CountDownTimer countDownTimer;

    /**
     * Set in initAudio from FFmpeg.getInstance(this); runFfmpeg hands it the split command array together with
     * the result callback.
     */
    protected FFmpeg ffmpegRunner;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reaudio);
        recordLayout=findViewById(R.id.ll_record);
        starImage=findViewById(R.id.iv_star);
        playImage=findViewById(R.id.iv_play);
        saveLayout=findViewById(R.id.ll_save);
        waveSurface=findViewById(R.id.wavesfv);
        waveform=findViewById(R.id.waveform);
        backImage=findViewById(R.id.iv_back);
        timerText=findViewById(R.id.timer);

        waveform.setListener(this);
        playing=false;
        mainHandler=new Handler();
        maxPosition=0;
        lastOffset=0;
        prevPosition=0;
        pendingScroll=0;

    if (soundFile != null && !waveform.hasSoundFile()) {
        waveform.setSoundFile(soundFile);
        waveform.applyDensity(density);
        maxPosition = waveform.getMaxPosition();
    }
        recordLayout.setOnClickListener(this);
        starImage.setOnClickListener(this);
        playImage.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        initAudio();
    }

    /**
     * Builds the single AudioRecord that every take reuses, makes sure the storage root directory
     * exists and sets up ffmpegRunner. The FFmpegLoadBinaryResponseHandler callbacks are empty, and a FFmpegNotSupportedException thrown during setup is
     * only printed.
     */
    public void initAudio(){
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,SAMPLE_RATE,CHANNEL_CONFIG,
                AudioFormat.ENCODING_DEFAULT,bufferSize);
        StorageUtil.createRootDir();

        ffmpegRunner = FFmpeg.getInstance(this);
        try {
            ffmpegRunner.loadBinary(new FFmpegLoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                }
                @Override
                public void onSuccess() {
                }
                @Override
                public void onStart() {}
                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }

    }
    /**
     * Creates a fresh WaveRecorder for each take and sets its baseLine to half of waveSurface's
     * height before starting it on the shared audioRecord; its callback ignores every message. It
     * then marks the screen as not idle and restarts the second counter from zero.
     */
    private void  startRecording(){
        waveRecorder=new WaveRecorder();
        waveRecorder.baseLine=waveSurface.getHeight()/2;
        waveRecorder.start(audioRecord,bufferSize,waveSurface,baseFileName, StorageUtil.ROOT_PATH,new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // do nothig
                return true;
            }
        });
        idle=false;
        //开始计时
        elapsedSeconds=0;
        // The first tick comes one second later, so timerText reads 0:1 after one second of
        // recording.
        timerHandler.postDelayed(timerRunnable, 1000);
        starImage.setImageResource(R.drawable.record_icon_in_record);
    }
    //加载录音文件并显示波形
    private void loadAudioFile(String filePath){
        audioFile=new File(filePath);
        loading = true;
        cancelRequested = false;
        progressDialog =new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("录音加载中,请稍后");
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                loading = false;
                cancelRequested = true;
            }
        });
        progressDialog.show();

        final SoundFile.ProgressListener listener = new SoundFile.ProgressListener() {
            // Throttles dialog updates to one per 100 ms of lastUpdateTime; with the dialog's
            // default maximum of 100, a frac of 0.25 sets progress to 25.
            public boolean reportProgress(double frac) {
                long now = nowMillis();
                if (now - lastUpdateTime > 100) {
                    progressDialog.setProgress(
                            (int)(progressDialog.getMax() * frac));
                    lastUpdateTime = now;
                }
                return loading;

            }
        };

        // Load the sound file in a background thread
        loadThread = new Thread() {
            public void run() {
                try {
                    soundFile = SoundFile.create(audioFile.getAbsolutePath(), listener);
                    // When SoundFile.create returns null or throws, the thread only dismisses the
                    // dialog and returns, so the waveform stays empty and soundPlayer keeps its
                    // previous value.
                    if (soundFile == null) {
                        progressDialog.dismiss();
                        return;
                    }
                    soundPlayer = new SoundPlayer(soundFile);
                } catch (final Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    return;
                }
                progressDialog.dismiss();

                // When onDestroy has cleared loading without a cancel, neither branch runs and the
                // thread simply ends.
                if (loading) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            onSoundLoaded();
                        }
                    };
                    // Posted through mainHandler, which was created in onCreate on the main
                    // thread, because onSoundLoaded changes views.
                    mainHandler.post(runnable);
                } else if (cancelRequested) {
                    finish();
                }
            }
        };
        loadThread.start();
    }

    /**
     * Runs on the main thread after a successful load. It hands soundFile to the waveform, scales
     * it by the screen density, then reads maxPosition and the 0 s and 50 s pixel bounds that
     * togglePlayback uses.
     */
    private void onSoundLoaded() {
        waveform.setSoundFile(soundFile);
        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density=metrics.density;
        waveform.applyDensity(density);
        maxPosition=waveform.getMaxPosition();
        computePixelRange();
        updatePlaybackPosition();
    }
     /**
      * Shares the activity lock with stopPlayback and togglePlayback. While playing, it moves the
      * marker to the pixel of the player's current position and stops playback once that position
      * reaches endPixel; it always redraws. Nothing here reschedules it: it runs again only when
      * togglePlayback or onWaveformDraw calls it.
      */
     private synchronized void updatePlaybackPosition(){
        if(playing){
            int frame=soundPlayer.getCurrentPosition();
            int pos=waveform.positionToPixels(frame);
            waveform.setPlayback(pos);
            if(frame>=endPixel){
                stopPlayback();
            }
        }
        waveform.invalidate();
     }
     /**
      * Blocks the caller until the thread ends; a null or finished thread is skipped, and an
      * interrupt just ends the wait.
      */
     private void joinThread(Thread thread){
        if(thread!=null&&thread.isAlive()){
            try{
                thread.join();
            }catch (InterruptedException e){

            }
        }
     }

    @Override
    protected void onDestroy() {
        // Cleared before the joins so the load progress listener returns false, and the load
        // thread skips posting to this activity as it finishes.
        loading=false;
        timerHandler.removeCallbacks(timerRunnable);
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        joinThread(loadThread);
        joinThread(saveThread);
        loadThread=null;
        saveThread=null;
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
        if(soundPlayer!=null){
            // The player is stopped only when playing or paused, and is always released before the
            // reference is dropped.
            if(soundPlayer.isPlaying()||soundPlayer.isPaused()){
                soundPlayer.stop();
            }
              soundPlayer.release();
              soundPlayer=null;
        }
        super.onDestroy();
        //停止仍在进行的录音
        if(waveRecorder!=null&&waveRecorder.isRecording==true){
            waveRecorder.stop();
            waveRecorder.release();
        }
        if(audioRecord!=null){
            audioRecord.release();
        }
    }
    /**
     * Pauses rather than stops, so the next togglePlayback can seek and restart the same
     * soundPlayer.
     */
    private synchronized void stopPlayback(){
        if(soundPlayer!=null&&soundPlayer.isPlaying()){
            soundPlayer.pause();
        }
        waveform.setPlayback(-1);
        playing=false;
        updatePlayIcon();
    }
    /**
     * Toggles audition of the take. Stopping cancels the countdown and the timer and shows the
     * save and re-record buttons again. Starting converts setPosition to a start frame and picks
     * endPixel by region. For example, from the play button setPosition is 0 and minPixel is 0, so
     * neither outer test holds and endPixel becomes pixelsToPosition(maxPixel), the 50-second
     * mark.
     */
    private synchronized void togglePlayback(int setPosition){
        LogReporter.getInstance().reportEventFull("click_audition_button", "我的DIY-录制", playing ? "stop" : "play");
        if(playing) {
            stopPlayback();
            if (countDownTimer!=null){
                countDownTimer.cancel();
            }
            timerHandler.removeCallbacks(timerRunnable);
            saveLayout.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.VISIBLE);
        } else {

            if (soundPlayer != null) {
                try{
                playStartFrame=waveform.pixelsToPosition(setPosition);
                if(setPosition<minPixel){
                    endPixel=waveform.pixelsToPosition(minPixel);
                }else if(setPosition>maxPixel){
                    endPixel=waveform.pixelsToPosition(maxPosition);
                }else{endPixel=waveform.pixelsToPosition(maxPixel);}
                //播放完成接口方法
                soundPlayer.setOnCompletionListener(new SoundPlayer.PlaybackCompletionListener() {
                    @Override
                    public void onCompletion() {
                        stopPlayback();
                        timerHandler.removeCallbacks(timerRunnable);
                        countdownEnabled=false;
                        saveLayout.setVisibility(View.VISIBLE);
                        recordLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                });
                // Set before starting, so the updatePlaybackPosition call below takes its playing
                // branch.
                playing = true;
                soundPlayer.seekTo(playStartFrame);
                soundPlayer.start();
                saveLayout.setVisibility(View.INVISIBLE);
                recordLayout.setVisibility(View.INVISIBLE);
                if (countdownEnabled==true){
                    // The countdown lasts one second longer than the counted time: after a
                    // 12-second take, recordedSeconds is 12 and the timer runs 13000 ms before
                    // onFinish stops playback.
                    countDownTimer=new CountDownTimer((recordedSeconds+1)*1000,1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            stopPlayback();
                            timerHandler.removeCallbacks(timerRunnable);
                            countdownEnabled=false;
                            saveLayout.setVisibility(View.VISIBLE);
                            recordLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    };
                    countDownTimer.start();
                }
                // Reset after the countdown was sized, so timerText and elapsedSeconds now count
                // playback seconds from zero.
                elapsedSeconds=0;
                timerHandler.postDelayed(timerRunnable, 1000);//播放计时从0开始
                updatePlaybackPosition();
                updatePlayIcon();
                }catch (Exception e){

                }
            }
        }
    }
    /**
     * Monotonic milliseconds from System.nanoTime, used only for the 100 ms difference in the load
     * listener, so wall-clock changes do not affect the throttling.
     */
    private long nowMillis() {
        return System.nanoTime() / 1000000;
    }
    /**
     * Shows cut_icon_play while playing and record_icon_stop_record otherwise.
     */
    private  void  updatePlayIcon(){
        if(playing) {
            playImage.setImageResource(R.drawable.cut_icon_play);
        } else {
            playImage.setImageResource(R.drawable.record_icon_stop_record);
        }

    }
    //计算0秒和50秒处对应的像素位置
    private void computePixelRange() {
        minPixel = waveform.secondsToPixels(0.0);
        maxPixel = waveform.secondsToPixels(50.0);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; ids not listed are ignored.
        switch (view.getId()){
            case R.id.iv_back:
                LogReporter.getInstance().reportEventWithLabel("click_back_button", "我的DIY-录制");
                // With nothing recorded, or after a save, the screen closes at once; otherwise a
                // prompt asks first, and its right button finishes while its left button
                // dismisses.
                if(idle){
                    finish();
                }else{
                    final PromptDialog.Builder builder=new PromptDialog.Builder(this);
                    builder.setContent("确定不保存您的大作吗?");
                    builder.setRightListener(new PromptDialog.RightClickListener() {
                        @Override
                        public void onRightClick(View view) {
                            finish();
                            builder.build().dismiss();
                        }
                    });
                    builder.setLeftListener(new PromptDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick(View view) {
                            builder.build().dismiss();
                        }
                    });
                    builder.build().show();

                }
                break;
            case R.id.iv_play:
                // Playback from this button always starts at pixel 0.
                togglePlayback(0);
                break;
            case R.id.iv_star:
                // With a take running, this stops it, swaps the live surface for the waveform and
                // loads the file. It also stops the timer, so elapsedSeconds keeps the take's
                // length in seconds.
                if(waveRecorder!=null&&waveRecorder.isRecording==true){
                    waveRecorder.stop();
                    waveSurface.setVisibility(View.GONE);
                    starImage.setVisibility(View.GONE);
                    playImage.setVisibility(View.VISIBLE);
                    waveform.setVisibility(View.VISIBLE);
                    loadAudioFile(StorageUtil.ROOT_PATH+baseFileName+".wav");
                    timerHandler.removeCallbacks(timerRunnable);
                    recordedSeconds=elapsedSeconds;
                    saveLayout.setVisibility(View.VISIBLE);
                    recordLayout.setVisibility(View.VISIBLE);

                }else{
                    waveSurface.setVisibility(View.VISIBLE);
                    saveLayout.setVisibility(View.INVISIBLE);
                    recordLayout.setVisibility(View.INVISIBLE);
                    startRecording();
                }
                break;
            case R.id.ll_record:
                // Re-recording is confirmed by a prompt. The right button stops the current
                // recorder, re-enables the countdown and starts a new take into the same file,
                // returning the views to their recording state.
                final PromptDialog.Builder builder=new PromptDialog.Builder(this);
                builder.setContent("确定重新录制?");
                builder.setRightListener(new PromptDialog.RightClickListener() {
                    @Override
                    public void onRightClick(View v) {
                        timerText.setText("0:0");
                        waveRecorder.stop();
                        timerHandler.removeCallbacks(timerRunnable);
                        countdownEnabled=true;
                        startRecording();
                        waveSurface.setVisibility(View.VISIBLE);
                        waveform.setVisibility(View.GONE);
                        starImage.setVisibility(View.VISIBLE);
                        playImage.setVisibility(View.GONE);
                        saveLayout.setVisibility(View.INVISIBLE);
                        recordLayout.setVisibility(View.INVISIBLE);
                    }
                });
                builder.setLeftListener(new PromptDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        builder.build().dismiss();
                    }
                });
                builder.build().show();
                LogReporter.getInstance().reportEventWithLabel("click_rerecording_button", "我的DIY-录制");
                // The player is stopped as soon as the prompt opens, whichever button is later
                // chosen.
                if(soundPlayer!=null&&soundPlayer.isPlaying()){
                    soundPlayer.stop();
                }
                break;
            case R.id.ll_save:
                saveRecording();
                break;
            default:
                break;
        }
    }
    //主要用于计时器
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                timerHandler.postDelayed(this, 1000);//每秒重新调度一次
                elapsedSeconds++;
                String timerStr = (elapsedSeconds / 60) + ":" + (elapsedSeconds % 60);
                timerText.setText(timerStr);
            }catch (Exception e){
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    /*
        以下方法为WaveformListener实现
     */
    @Override
    public void onWaveformTouchStart(float pos) {

    }

    @Override
    public void onWaveformTouchMove(float x) {

    }

    @Override
    public void onWaveformZoomIn() {

    }

    @Override
    public void onWaveformZoomOut() {

    }

    /**
     * Stores the waveform's measured width and, when the listed conditions hold, re-syncs the
     * playback marker after each redraw of the waveform.
     */
    @Override
    public void onWaveformDraw() {
        measuredWidth=waveform.getMeasuredWidth();
        if(prevPosition!=lastOffset&&!touching){
            updatePlaybackPosition();
        }else if(playing){
            updatePlaybackPosition();
        }else if(pendingScroll!=0){
            updatePlaybackPosition();
        }
    }

    @Override
    public void onWaveformTouchEnd() {

    }

    @Override
    public void onWaveformFling(float velocityX) {

    }
    /**
     * Stops playback, then opens SaveDialog with a reply Message and a default name made of the
     * compact current date-time followed by save_name_rea. The reply's handler casts msg.obj to
     * CharSequence and passes it to saveWithName.
     */
    private void saveRecording(){
        if(playing){
            stopPlayback();
        }
        Message response=Message.obtain(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                CharSequence title=(CharSequence)msg.obj;
                saveWithName(title);
            }
        });
        long mTime=System.currentTimeMillis();
        Date aDate=new Date(mTime);
        String startTime= DateUtils.formatCompactDateTime(aDate);
        new SaveDialog(this, response,startTime + this.getString(R.string.save_name_rea), "我的DIY-录制").show();


    }
    /**
     * Shows a non-cancelable spinner and, on saveThread, finds a free name in DIY_DIR, then
     * converts the recorded WAV into it.
     */
    private void saveWithName(final CharSequence title) {
        progressDialog =
                new ProgressDialog(ReaudioActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("保存中...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        saveThread = new Thread() {
            @Override
            public void run() {
                // Concatenation turns the CharSequence into a String; a null title becomes the
                // text "null".
                String cleanTitle = title + "";
                String outPath = getUniqueFile(cleanTitle, Constants.DirConfig.DIY_DIR);
                convertAudio(StorageUtil.ROOT_PATH+ baseFileName+".wav", outPath, title + "");
            }
        };
        saveThread.start();
    }
    /**
     * Builds a path under external storage's media/audio/ringtones/, falling back to the storage
     * root if that directory cannot be made. It keeps only letters and digits of the title and
     * tries up to 100 names: "My Song!" with ".mp3" gives "MySong.mp3", then "MySong1.mp3" and so
     * on. A name counts as free when opening it read-only throws; null is returned when all 100
     * exist.
     */
    private String buildRingtonePath(
            CharSequence title,
            String extension) {
        String externalRootDir = Environment.getExternalStorageDirectory().getPath();
        if (!externalRootDir.endsWith("/")) {
            externalRootDir += "/";
        }
        String parentDir = externalRootDir + "media/audio/ringtones/";
        File dirFile = new File(parentDir);
        dirFile.mkdirs();
        String recordDir = externalRootDir + "media/audio/record/";
        String dir = dirFile.isDirectory() ? parentDir : externalRootDir;

        String cleanTitle = "";
        // 只保留字母和数字
        for (int i = 0; i < title.length(); i++) {
            if (Character.isLetterOrDigit(title.charAt(i))) {
                cleanTitle += title.charAt(i);
            }
        }

        String outPath = null;
        RandomAccessFile file;

        for (int i = 0; i < 100; i++) {
            if (i > 0) {
                outPath = dir + cleanTitle + i + extension;
            }else {
                outPath = dir + cleanTitle + extension;
            }
            try {
                file = new RandomAccessFile(new File(outPath), "r");
                file.close();
            } catch (Exception e) {
                // 文件不存在，可以使用该路径
                return outPath;
            }
        }
        return null;
    }
    /**
     * Creates dir if needed and picks the extension by directory: ".wav" for decode, DIY and
     * mixing, ".mp3" for encode, none otherwise. It tries index 0 with no suffix, then indexes 1
     * to 999 with the suffix formatted from str_d, and returns the first path
     * CrbtManager.fileExists rejects. If all 1000 exist, dir itself is returned.
     */
    public String getUniqueFile(String name, String dir) {
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String extension = "";
        if (dir.equals(Constants.DirConfig.DECODE_DIR) || dir.equals(Constants.DirConfig.DIY_DIR)) {
            extension = ".wav";
        } else if (dir.equals(Constants.DirConfig.MIXING_DIR)) {
            extension = ".wav";
        } else if (dir.equals(Constants.DirConfig.ENCODE_DIR)) {
            extension = ".mp3";
        }
        String result = dir;
        for (int i = 0; i < 1000; i++) {
            String suffix = String.format(getString(R.string.str_d), i);
            String suffixName = "";
            if (i == 0) {
                suffixName = name + extension;
            } else {
                suffixName = name + suffix + extension;
            }
            if (!CrbtManager.fileExists(dir + "/" + suffixName)) {
                result = dir + "/" + suffixName;
                break;
            }
        }
        return result;
    }


    /**
     * Splits the command text on single spaces into the argument array for runFfmpeg, then puts
     * the output path back as one argument; any exception is only printed.
     */
    public void convertAudio(String origin, String out,final String name) {
        try {
            String cmd = buildFfmpegCommand(origin, "-");
            String[] lines = cmd.split(" ");
            lines[lines.length - 3] = out;
            runFfmpeg(lines,out,name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies source to target in buffer-sized chunks, printing the running byte total; a missing
     * source leaves target untouched.
     */
    public void copyFile(String source,String target){
        try {
            int totalRead=0;
            File oldFile=new File(source);
            if(oldFile.exists()){
                InputStream inputStream=new FileInputStream(source);
                FileOutputStream  outputStream=new FileOutputStream(target);
                byte[] buffer=new byte[1444];
                int byteRead;
                while ((byteRead=inputStream.read(buffer))!=-1){
                    totalRead+=byteRead;
                    System.out.println(totalRead);
                    outputStream.write(buffer,0,byteRead);
                }
                inputStream.close();
                outputStream.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Runs the command through ffmpegRunner. Callback onProgress only logs; onFailure logs, dismisses the spinner and shows a toast. Callback onSuccess, which logs
     * onSuccess, marks the screen idle, opens MyDiyActivity with item 1, shows a toast, stores a
     * SaveRingEntity and finishes. An FFmpegCommandAlreadyRunningException thrown by the call is caught and ignored.
     */
    private void runFfmpeg(String[] commands,final String outPath,final  String name) {

        try {
            ffmpegRunner.execute(commands, new com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    LogUtil.error("dev===onFailure>" + s);
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    AppUtil.showToast("保存失败");
                }
                @Override
                public void onSuccess(String s) {
                    LogUtil.error("dev===onSuccess>" + s);
                    idle=true;
                    Intent intent = new Intent(ReaudioActivity.this, MyDiyActivity.class);
                    intent.putExtra("item", 1);
                    startActivity(intent);
                    AppUtil.showToast("保存成功");
                    new RingDao(ReaudioActivity.this)
                            .add(new SaveRingEntity(name, outPath, recordedSeconds+"", "1", false, "", "0", "", "", ""));
                    finish();
                }

                @Override
                public void onProgress(String s) {
                    LogUtil.error("dev===String>" + s);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException e) {

        }
    }

    /**
     * With recordedSeconds at 12, this yields "-i ROOT_PATH/reaudio.wav -vn -ss 0 -t 12 -ar 8000
     * -ac 1 -ab 64k -acodec pcm_alaw OUT -map 0:0". By ffmpeg's option meanings, that takes the
     * first 12 seconds as audio only, resampled to 8000 Hz mono and encoded as A-law PCM.
     */
    public String buildFfmpegCommand(String origin, String out) {
        StringBuilder cmd = new StringBuilder();
        cmd.append("-i ");
        cmd.append(origin).append(" ");
        cmd.append("-vn ");
        cmd.append("-ss 0 ");
        cmd.append("-t ").append(recordedSeconds).append(" ");
        cmd.append("-ar 8000 ");
        cmd.append("-ac 1 ");
        cmd.append("-ab 64k ");
        cmd.append("-acodec pcm_alaw ");
        cmd.append(out).append(" ");
        cmd.append("-map 0:0");
        return cmd.toString();

    }
}
