/*
 * Plays one ring at a time through an Android MediaPlayer, either from a local path or while
 * downloading an HTTP URL into a temp file. start() moves both state fields to STARTED and
 * launches a polling thread. prepareAndPlay() then either plays the local file directly or hands
 * the download to the thread pool. There writeStream() writes chunks, estimates how many
 * milliseconds are on disk and builds the player once enough is buffered. The polling thread is
 * what actually starts, pauses and resumes playback, by comparing that buffered duration with the
 * playback position. playState and bufferState are shared by the caller, the download, the polling
 * thread and MediaPlayer callbacks, and listeners hear of each transition.
 */
package com.mibebex.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.http.HttpClient;
import com.mibebex.data.http.callback.HttpCallback;
import com.mibebex.media.probe.AudioFileParser;
import com.mibebex.media.probe.Mp3Parser;
import com.mibebex.media.probe.WavParser;
import com.mibebex.util.AppUtil;
import com.mibebex.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

public class AudioPlayer implements Player {
    /**
     * Static, yet each constructor assigns a new three-thread pool to it; download jobs queued by
     * prepareAndPlay() run here.
     */
    private static ExecutorService executor = null;

    private String playUrl;
    /**
     * Set through setTempPath() to a bare name. For an HTTP URL, start() turns it into the full
     * temp file path, and writeStream() compares each download's path with it to tell whether that
     * download still belongs to the current playback.
     */
    private String tempPath;
    private RingEntity ringEntity;

    //已经下载缓冲的
    private float bufferedDuration;

    private MediaPlayer mediaPlayer;

    private BufferListener bufferListener;
    private PlayListener playListener;

    private PlayState playState = PlayState.RESET;
    private BufferState bufferState = BufferState.RESET;

    private Thread checkThread;
    private Thread downloadThread;

    private String basePath;
    private AudioType audioType = AudioType.UNKNOWN;
    /**
     * Counts 100 ms polling passes since startCheckThread(); only the STARTED/PREPARING wait reads
     * it, for the slow-network toast.
     */
    private int checkCounter = 0;
    /**
     * Set only by pause() and cleared by start(). Volatile because the polling thread reads it to
     * tell a user pause, which it never undoes, from its own buffer-underrun pause, which it
     * resumes.
     */
    private volatile boolean userPaused = false;

    public AudioPlayer(String basePath) {
        this.basePath = basePath;
        executor = Executors.newFixedThreadPool(3);
    }

    @Override
    public void start() {
        // Clearing userPaused lets the polling thread resume after underruns again. Both states go
        // to STARTED before any check, so listeners and isPlaying() see a start even when the URL
        // turns out to be empty.
        userPaused = false;
        playState = PlayState.STARTED;
        bufferState = BufferState.STARTED;
        if (bufferListener != null) {
            bufferListener.onBufferStart();
        }
        if (playListener != null) {
            playListener.onPlayStart();
        }
        // An empty URL reports the error to both listeners and starts nothing, leaving both states
        // at STARTED.
        if (TextUtils.isEmpty(playUrl)) {
            if (bufferListener != null) {
                bufferListener.onBufferError(new Throwable("playUrl is null"));
            }
            if (playListener != null) {
                playListener.onPlayError(new Throwable("playUrl is null"));
            }
        } else {
            File file = new File(playUrl);
            // An existing local file is prepared right away. The startPlay() reached again through
            // prepareAndPlay() then returns at its guard, because setupMediaPlayer has already
            // moved playState off STARTED.
            if (file.isFile() && file.exists()) {
                startPlay(playUrl);
            }

            if (playUrl.startsWith("http")) {
                // Wraps whatever tempPath currently holds, so setTempPath() has to be called
                // before every start() of a URL; with base path B and name 42 the file is
                // B42.temp.
                tempPath = basePath + tempPath + ".temp";
            }

            //下载缓冲线程监控
            startCheckThread();

            // The polling thread is already running before any player or download exists; it waits
            // in its STARTED/PREPARING branch until a player has been prepared.
            prepareAndPlay();
        }
    }

    private void prepareAndPlay() {
        bufferState = BufferState.PREPARED;
        if (bufferListener != null) {
            bufferListener.onBufferPrepared(ringEntity);
        }

        // A non-HTTP URL is treated as fully buffered: listeners see PREPARED, a progress of -1 of
        // -1 instead of byte counts, and COMPLETE in one go, then the file is prepared.
        if (!playUrl.startsWith("http")) {
            bufferState = BufferState.BUFFERING;
            if (bufferListener != null) {
                bufferListener.onBufferProgress(-1, -1);
            }
            bufferState = BufferState.COMPLETE;
            if (bufferListener != null) {
                bufferListener.onBufferComplete(ringEntity);
            }

            //启动播放
            startPlay(playUrl);
        } else {
            // For HTTP the type comes from the URL text and replaces whatever setAudioType()
            // stored.
            audioType = detectAudioType(playUrl);
            // The Runnable reads playUrl, tempPath, audioType and ringEntity from the fields when
            // it runs, not when it is queued.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    downloadMusic(playUrl, tempPath, audioType, ringEntity);
                }
            });
        }
    }

    /**
     * Case-insensitive substring match on the whole URL, with MP3 checked first: "song.Mp3" gives
     * MP3. A URL containing neither gives UNKNOWN, which turns off duration estimation during the
     * download.
     */
    private AudioType detectAudioType(String playUrl) {
        if (playUrl.toUpperCase().contains("MP3")) {
            return AudioType.MP3;
        } else if (playUrl.toUpperCase().contains("WAV")) {
            return AudioType.WAV;
        }
        return AudioType.UNKNOWN;
    }

    private void startCheckThread() {
        checkCounter = 0;
        checkThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Ends only through a return: play state ERROR, buffer state COMPLETE, or a buffer
                // state not handled below, namely RESET or ERROR. Each pass snapshots both states
                // first, so one pass acts on a single pair of values.
                for (; ; ) {
                    BufferState currentBufferState = bufferState;
                    PlayState currentPlayState = playState;
                    LogUtil.errorWithTag("player", "runCheckThread[currentBufferState=" + currentBufferState + " currentPlayState:" + currentPlayState + " bufferedDuration:" + bufferedDuration + "]");
                    if (currentPlayState == PlayState.ERROR) {
                        return;
                    }
                    // While the player is still being prepared, every 100 ms pass counts up, so
                    // the warning appears at about 5 s and again at about 15 s.
                    if (currentPlayState == PlayState.STARTED || currentPlayState == PlayState.PREPARING) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // An interrupt, as sent by release(), only cuts the sleep short; the
                            // loop still ends through the state checks.
                            e.printStackTrace();
                        }
                        if (checkCounter == 50 || checkCounter == 150) {
                            AppUtil.showToast("您的网络貌似不太好哦");
                        }
                        checkCounter++;
                        continue;
                    }
                    // Reached only once playState has left STARTED and PREPARING, because the
                    // branch above catches those first.
                    if (currentBufferState == BufferState.STARTED ||
                            currentBufferState == BufferState.PREPARED) {
                        // buffering has not produced data yet, keep waiting
                    } else if (currentBufferState == BufferState.BUFFERING) {
                        if (currentPlayState == PlayState.PREPARED) {
                            // A null player at PREPARED ends polling after the toast, without
                            // starting anything.
                            if (mediaPlayer == null) {
                                AppUtil.showToast("您的网络貌似不太好哦");
                                return;
                            }
                            mediaPlayer.start();
                            playState = PlayState.PLAYING;
                        } else if (currentPlayState == PlayState.PAUSE && !userPaused) {
                            int currentDuration = mediaPlayer.getCurrentPosition();
                            LogUtil.errorWithTag("player", "runCheckThread[currentBufferState=" + currentBufferState + " currentPlayState:" + currentPlayState + " bufferedDuration:" + bufferedDuration + " currentDuration=" + currentDuration + "]");
                            // Resumes an underrun pause once at least 3 s is buffered ahead.
                            // Example: buffered 11000 ms, position 7500 ms gives a gap of 3500, so
                            // playback restarts.
                            if (bufferedDuration - currentDuration >= 3000) {
                                mediaPlayer.start();
                                playState = PlayState.PLAYING;
                            }
                        } else if (currentPlayState == PlayState.PLAYING) {
                            int currentDuration = mediaPlayer.getCurrentPosition();
                            LogUtil.errorWithTag("player", "runCheckThread[currentBufferState=" + currentBufferState + " currentPlayState:" + currentPlayState + " bufferedDuration:" + bufferedDuration + " currentDuration=" + currentDuration + "]");
                            // Pauses when less than 3 s remains buffered ahead. Example: buffered
                            // 10000 ms, position 7500 ms; 10000 - 3000 = 7000 <= 7500, so playback
                            // pauses until the download catches up.
                            if (bufferedDuration - 3000 <= currentDuration) {
                                mediaPlayer.pause();
                                playState = PlayState.PAUSE;
                            }
                        }
                    } else if (currentBufferState == BufferState.COMPLETE) {
                        // With the whole file on disk, a prepared player or one paused for lack of
                        // data is started, and polling ends. A user pause is left as it is.
                        if (currentPlayState == PlayState.PREPARED
                                || (currentPlayState == PlayState.PAUSE && !userPaused)) {
                            mediaPlayer.start();
                            playState = PlayState.PLAYING;
                        }
                        return;
                    } else {
                        // RESET, as set by release(), or ERROR. A prepared player is still
                        // started, then polling ends. release() also resets playState, so after it
                        // this branch only returns.
                        if (currentPlayState == PlayState.PREPARED) {
                            mediaPlayer.start();
                            playState = PlayState.PLAYING;
                        }
                        return;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    checkCounter++;
                }
            }
        });
        checkThread.start();
    }

    /**
     * The body is written to disk inside parseNetworkResponse, so the whole download and its
     * progress callbacks run within that callback.
     */
    public void downloadMusic(final String playUrl, final String filePath,
                              final AudioType audioType, final RingEntity ringEntity) {
        LogUtil.error("player downloadMusic playUrl=" + playUrl + " filePath=" + filePath + " audioType=" + audioType + " ringEntity=" + ringEntity);
        HttpClient.get().url(playUrl).build().execute(new HttpCallback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                LogUtil.error("FileCallBack parseNetworkResponse response=" + response);
                InputStream inputStream = response.body().byteStream();
                writeStream(inputStream, response, filePath);
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {

                LogUtil.error("FileCallBack onError e=" + e);

                // Ring ids are compared so that a failed download for a ring the player has since
                // moved on from leaves the current states alone. The buffer listener is told
                // either way.
                if (AudioPlayer.this.ringEntity.getRingid().equals(ringEntity.getRingid())) {
                    bufferState = BufferState.ERROR;
                }
                if (bufferListener != null) {
                    bufferListener.onBufferError(e);
                }

                if (AudioPlayer.this.ringEntity.getRingid().equals(ringEntity.getRingid())) {
                    playState = PlayState.ERROR;
                    if (playListener != null) {
                        playListener.onPlayError(e);
                    }
                }

                // Each download failure is also sent to the analytics error report with the URL
                // and message.
                com.umeng.analytics.MobclickAgent.reportError(AppUtil.getContext(), "player exception[downloadMusic onError playUrl=" + playUrl + "\n" + " msg:" + e.getMessage());

            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtil.error("FileCallBack onResponse response=" + response);
            }
        });
    }

    /**
     * Streams the body, read again from response.body(), into filePath. Each state change and
     * playback trigger is gated on filePath equalling the current tempPath, so an outdated
     * download only writes its file and reports progress.
     */
    private void writeStream(InputStream inputStream, Response response, String filePath) throws IOException {
        InputStream is = response.body().byteStream();

        long fileSize = response.body().contentLength();

        // OkHttp reports -1 for an unknown length, so an unknown length and an empty body both
        // stop here before any file is created.
        if (fileSize < 1) {
            LogUtil.errorWithTag("player", "response is too small fileSize=" + fileSize);
            if (filePath.equals(tempPath)) {
                bufferState = BufferState.ERROR;
                playState = PlayState.ERROR;
                if (bufferListener != null) {
                    bufferListener.onBufferError(new Throwable("response is too small"));
                }
                if (playListener != null) {
                    playListener.onPlayError(new Throwable("response is too small"));
                }
            }
            return;
        }

        File file = new File(filePath);
        if (file != null && !file.exists()) {
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            file.createNewFile();
        }
        BufferedInputStream bis = new BufferedInputStream(is);
        RandomAccessFile fos = null;
        AudioFileParser audioFileParser = null;
        try {
            // "rwd" writes each chunk's content through to storage. setLength() sizes the file to
            // the full body up front, so the file length does not show how much has arrived.
            fos = new RandomAccessFile(filePath, "rwd");
            fos.setLength(fileSize);
            // Reads up to 100 KB per pass; each pass fires one progress callback with the bytes so
            // far and the total.
            byte[] buffer = new byte[100 * 1024];

            if (filePath.equals(tempPath)) {
                bufferState = BufferState.BUFFERING;
            }
            long bytesRead = 0;
            long bytesTotalRead = 0;
            while ((bytesRead = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, (int) bytesRead);
                bytesTotalRead += bytesRead;

                if (bufferListener != null) {
                    bufferListener.onBufferProgress(bytesTotalRead, fileSize);
                }

                if (filePath.equals(tempPath)) {
                    if (audioType != AudioType.UNKNOWN) {
                        // The parser is built once, on the first chunk, with the byte count then
                        // on disk; later chunks only ask it for a new estimate.
                        if (audioFileParser == null) {
                            if (audioType == AudioType.MP3) {
                                audioFileParser = new Mp3Parser(filePath, bytesTotalRead);
                            } else if (audioType == AudioType.WAV) {
                                audioFileParser = new WavParser(filePath, bytesTotalRead);
                            }
                        }
                        bufferedDuration = audioFileParser.estimateDuration(bytesTotalRead);
                        LogUtil.errorWithTag("player", "downloadMusic: bufferedDuration=" + bufferedDuration);
                        // Example: if the first 100 KB estimate to 6000 ms, startPlay() prepares
                        // the partial file, and later chunks call it again but hit its STARTED
                        // guard. A non-positive estimate switches the type to UNKNOWN, which stops
                        // estimating and defers playback until the download completes.
                        if (bufferedDuration > 0) {
                            if (bufferedDuration > 2000) {
                                startPlay(filePath);
                            }
                        } else {
                            audioType = AudioType.UNKNOWN;
                        }
                    }
                }
            }
        } finally {
            // The file, the parser and the input are closed even when a read or write throws; the
            // completion steps below then do not run.
            if (fos != null) {
                fos.close();
            }
            if (audioFileParser != null) {
                audioFileParser.close();
            }
            bis.close();
        }

        if (filePath.equals(tempPath)) {
            bufferState = BufferState.COMPLETE;

            // Points the entity at the finished temp file before notifying, so the listener can
            // store that local path.
            ringEntity.setPlayUrl(filePath);
            if (bufferListener != null) {
                bufferListener.onBufferComplete(ringEntity);
            }
        }

        if (filePath.equals(tempPath)) {
            // Prepares the finished file only when the type is UNKNOWN, that is when it was never
            // known or an estimate came back non-positive.
            if (audioType == AudioType.UNKNOWN) {
                startPlay(filePath);
            }
        }
    }

    /**
     * Builds a player only while playState is STARTED. Once setupMediaPlayer has set PREPARING, or
     * a failure has set ERROR, repeat calls from the download loop do nothing.
     */
    public void startPlay(String playUrl) {
        LogUtil.error("====>player startPlay filePath=" + playUrl + " currentPlayState=" + playState);

        if (playState != PlayState.STARTED) {
            return;
        }

        mediaPlayer = buildMediaPlayer(playUrl);
    }

    /**
     * Releases the player held in the field first, then returns the new one even when setup threw,
     * by which time playState is ERROR and the listener has been told.
     */
    private MediaPlayer buildMediaPlayer(String playUrl) {
        LogUtil.error("====>player buildMediaPlayer playUrl=" + playUrl + " currentPlayState=" + playState);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            setupMediaPlayer(mediaPlayer, playUrl);
        } catch (IOException e) {
            e.printStackTrace();
            playState = PlayState.ERROR;
            if (playListener != null) {
                playListener.onPlayError(e);
            }
        }
        return mediaPlayer;
    }

    /**
     * Sets the source and callbacks, then prepares on the calling thread. It never starts
     * playback; that is left to the polling thread once onPrepared sets PREPARED.
     */
    public void setupMediaPlayer(final MediaPlayer mediaPlayer, final String playUrl) throws IOException {

        LogUtil.error("====>player setupMediaPlayer playUrl=" + playUrl);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(playUrl);

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.error("====>player setupMediaPlayer onError playUrl=" + playUrl);
                playState = PlayState.ERROR;

                // Deletes the temp file, so a partly written or unplayable download is not left
                // under that name.
                if (!TextUtils.isEmpty(tempPath)) {
                    File file = new File(tempPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (playListener != null) {
                    playListener.onPlayError(new Throwable("what=" + what + " extra=" + extra));
                }
                com.umeng.analytics.MobclickAgent.reportError(AppUtil.getContext(), "player exception[mediaPlayer onError playUrl=" + playUrl + "\n" + " what:" + what + " extra:" + extra);
                // Returning false makes MediaPlayer go on to call the completion listener, so
                // playState moves from ERROR to COMPLETE and onPlayComplete follows onPlayError.
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playState = PlayState.COMPLETE;
                if (playListener != null) {
                    playListener.onPlayComplete();
                }
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playState = PlayState.PREPARED;
                if (playListener != null) {
                    playListener.onPlayPrepared(ringEntity);
                }
                LogUtil.errorWithTag("player","==PREPARED==");
            }
        });
        // prepare() is synchronous and calls onPrepared before returning, so PREPARING is set
        // first and PREPARED then replaces it.
        playState = PlayState.PREPARING;
        mediaPlayer.prepare();
        LogUtil.errorWithTag("player","==re PREPARED==");
    }

    @Override
    public void pause() {
        // Acts only while PLAYING or STARTED with a player present. Setting userPaused keeps the
        // polling thread from resuming it.
        if (playState == PlayState.PLAYING || playState == PlayState.STARTED) {
            if (mediaPlayer != null) {
                userPaused = true;
                playState = PlayState.PAUSE;
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void stop() {
        // The listener hears onPlayStop even when there was nothing to stop.
        if (playState == PlayState.PLAYING || playState == PlayState.STARTED
                || playState == PlayState.PAUSE) {
            if (mediaPlayer != null) {
                playState = PlayState.STOP;
                mediaPlayer.stop();
            }
        }

        if (playListener != null) {
            playListener.onPlayStop();
        }
    }

    @Override
    public void release() {
        if (playListener != null) {
            playListener.onPlayReset();
        }

        // Resetting both states makes a running polling thread leave through its final branch on
        // its next pass, and bufferedDuration starts again from zero for the next ring.
        bufferState = BufferState.RESET;
        playState = PlayState.RESET;

        bufferedDuration = 0;

        // Only wakes a sleeping poll; the state reset above is what stops it.
        if (checkThread != null && checkThread.isAlive()) {
            checkThread.interrupt();
        }

        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.interrupt();
        }

        // Nulling the field keeps buildMediaPlayer() from releasing this player a second time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        // A ring still being fetched or prepared already counts as playing, while PAUSE does not;
        // PlayerManager relies on this when deciding whether a call interrupted playback.
        return playState == PlayState.STARTED || playState == PlayState.PREPARING ||
                playState == PlayState.PLAYING;
    }

    public void setOnBufferListener(BufferListener bufferListener) {
        this.bufferListener = bufferListener;
    }

    public void setOnPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }


    public void setAudioType(AudioType audioType) {
        this.audioType = audioType;
    }

    public void setRingEntity(RingEntity ringEntity) {
        this.ringEntity = ringEntity;
    }

    /**
     * Chooses the parser used to estimate buffered duration; UNKNOWN means no estimate and
     * playback only after the full download.
     */
    public enum AudioType {
        WAV, MP3, UNKNOWN
    }

    /**
     * Download progress as seen by the polling thread; only writeStream, prepareAndPlay and the
     * error paths advance it.
     */
    public enum BufferState {
        STARTED,
        PREPARED,
        BUFFERING,
        COMPLETE,
        RESET,
        ERROR;
    }

    /**
     * Playback progress, shared by caller methods, MediaPlayer callbacks and the polling thread.
     */
    public enum PlayState {
        STARTED,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSE,
        STOP,
        COMPLETE,
        RESET,
        ERROR
    }

}
