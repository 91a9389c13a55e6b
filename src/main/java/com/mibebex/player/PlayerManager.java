/*
 * Lazily created singleton that owns the app's one AudioPlayer and decides what it should play.
 * play() resolves a ring's URL from the entity itself, from a downloaded copy stored in the
 * database, or from a remote request. playUrl() then picks WAV or MP3 and starts the player.
 * Player and buffer events pass through the inner wrapper listeners to whatever listeners callers
 * have set; the buffer wrapper also stores finished downloads, so later plays of the same ring
 * find the local file. A phone-state listener pauses playback when a call rings or is answered and
 * restarts it when the line goes idle.
 */
package com.mibebex.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mibebex.R;
import com.mibebex.data.cache.StoragePaths;
import com.mibebex.data.db.dao.RingEntityDao;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.FileUrlEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.remote.FileUrlRequest;
import com.mibebex.ringset.DatabaseManager;
import com.mibebex.util.AppUtil;
import com.mibebex.util.IoUtils;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import io.reactivex.observers.DisposableObserver;

public class PlayerManager {

    private static PlayerManager instance;
    private AudioPlayer audioPlayer;

    private BufferListener bufferListener;
    private PlayListener playListener;
    private RingEntity ringEntity;
    /**
     * Set only when a ringing or answered call pauses something isPlaying() counted as playing;
     * the idle state resumes playback and clears it.
     */
    public static boolean pausedByCall = false; //是否由于来电中止播放
    private TelephonyManager telephonyManager;//电话服务

    private PlayerManager() {
        // One AudioPlayer for the whole app, writing temp downloads under the storage cache path.
        audioPlayer = new AudioPlayer(StoragePaths.getInstance().getCachePath());

        telephonyManager = (TelephonyManager) AppUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // phoneListener is a field initializer, which Java runs before this constructor body, so
        // it is already set when registered.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        // The wrappers are installed once. setPlayListener() and setBufferListener() only change
        // where they forward, so callers never touch the AudioPlayer.
        audioPlayer.setOnPlayListener(new PlayListenerImpl());
        audioPlayer.setOnBufferListener(new BufferListenerImpl());
    }

    //手机来电监听器
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://通话结束或挂机
                    // start() runs the whole start path again with the URL already set, rather
                    // than continuing the paused MediaPlayer.
                    if (audioPlayer != null && pausedByCall) {
                        audioPlayer.start();
                        pausedByCall = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听
                    //先停止播放
                    if (audioPlayer != null) {
                        // Ringing then answering: ringing sets the flag and pauses. At off-hook
                        // isPlaying() is false because the state is PAUSE, but the flag stays
                        // true, so hanging up still resumes.
                        if (audioPlayer.isPlaying()) {
                            pausedByCall = true;
                        }
                        audioPlayer.pause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://响铃，拨打方式
                    if (audioPlayer != null) {
                        if (audioPlayer.isPlaying()) {
                            pausedByCall = true;
                        }
                        audioPlayer.pause();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    public void play(final RingEntity ringEntity) {

        LogUtil.errorWithTag("ringlistview player", "Play onComplete: playerEngie.isPlaying()=" + audioPlayer.isPlaying());
        // Runs before the new ring is stored: it resets the old states, which ends the old polling
        // thread, releases the old player and fires the reset callback.
        release();
        this.ringEntity = ringEntity;
        String playUrl = ringEntity.getPlayUrl();
        if (TextUtils.isEmpty(playUrl)) {
            //从数据库查询有没有已经下载好的
            List<RingEntity> list = DatabaseManager.getInstance().getDao(true).getRingEntityDao().queryBuilder()
                    .where(RingEntityDao.Properties.ringid.eq((Object) ringEntity.getRingid()))
                    .list();
            // Exactly one stored row whose file still exists is played from disk; no row, several
            // rows or a missing file fall through to the network request.
            if (list != null && list.size() == 1) {
                String localPlayUrl = list.get(0).getPlayUrl();
                File localFile = new File(localPlayUrl);
                if (localFile.exists()) {
                    ringEntity.setPlayUrl(localPlayUrl);
                    playUrl(localPlayUrl, ringEntity.getRingid());
                    return;
                }
            }
            // A loading toast is shown only for network type codes 11 and 12.
            if (NetworkUtil.getNetworkType() == 11 || NetworkUtil.getNetworkType() == 12) {
                AppUtil.showToast(R.string.loading_data);
            }
            FileUrlRequest fileUrlRequest = new FileUrlRequest();
            fileUrlRequest.request(new DisposableObserver<DataEntity<FileUrlEntity>>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    // A failed request only shows a toast; no listener is told, and AudioPlayer
                    // stays as release() left it.
                    AppUtil.showToast(R.string.load_data_error);
                }

                @Override
                public void onNext(DataEntity<FileUrlEntity> dataEntity) {
                    handleFileUrlEntity(dataEntity);
                }

                public void handleFileUrlEntity(DataEntity<FileUrlEntity> dataEntity) {
                    List<FileUrlEntity> list = dataEntity.getList();
                    // Only the first returned URL is used; an empty list plays nothing.
                    if (list != null && list.size() > 0) {
                        FileUrlEntity fileUrlEntity = list.get(0);
                        String playUrl = fileUrlEntity.getUrl();
                        // A response for a ring that is no longer the current one is ignored.
                        if (PlayerManager.this.ringEntity != ringEntity) {
                            return;
                        }
                        playUrl(playUrl, ringEntity.getRingid());
                    }

                }

            }, FileUrlRequest.FileUrlParams.of(ringEntity.getSource(), ringEntity.getRingid()));
        } else {
            //判断本地是否已经有连接
            if (playUrl.startsWith("/storage")) {
                // Local paths under /storage and http URLs take the same route; a non-empty URL
                // with any other prefix plays nothing after the release above.
                playUrl(playUrl, ringEntity.getRingid());
            } else if (playUrl.startsWith("http")) {
                playUrl(playUrl, ringEntity.getRingid());
            }
        }

    }

    /**
     * Needs ringEntity to have been set by play(). The ring id passed as tempPath becomes the temp
     * file name when the URL is HTTP.
     */
    public void playUrl(String playUrl, String tempPath) {
        audioPlayer.setTempPath(tempPath);
        audioPlayer.setPlayUrl(playUrl);

        AudioPlayer.AudioType audioType = AudioPlayer.AudioType.UNKNOWN;
        // sourcetype 1, or source 2 or 5, selects WAV, and every other ring MP3; for HTTP URLs
        // AudioPlayer later derives the type from the URL text instead.
        if (ringEntity.getSourcetype() == 1) {
            audioType = AudioPlayer.AudioType.WAV;
        } else {
            if (ringEntity.getSource() == 2 || ringEntity.getSource() == 5) {
                audioType = AudioPlayer.AudioType.WAV;
            } else {
                audioType = AudioPlayer.AudioType.MP3;
            }
        }
        audioPlayer.setAudioType(audioType);
        audioPlayer.setRingEntity(ringEntity);
        audioPlayer.start();
    }

    /**
     * Unlike play(), it calls neither release(), setRingEntity() nor setTempPath(), so those keep
     * the values from the previous playback.
     */
    public void playLocal(String playUrl) {
        audioPlayer.setPlayUrl(playUrl);
        AudioPlayer.AudioType audioType = AudioPlayer.AudioType.WAV;
        audioPlayer.setAudioType(audioType);
        audioPlayer.start();
    }

    public void pause() {
        audioPlayer.pause();
    }

    public void stop() {
        audioPlayer.stop();
    }

    public void release() {
        audioPlayer.release();
    }

    public boolean isPlaying() {
        return audioPlayer.isPlaying();
    }

    public void setBufferListener(BufferListener bufferListener) {
        this.bufferListener = bufferListener;
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public RingEntity getRingEntity() {
        return ringEntity;
    }

    /**
     * Returns milliseconds from a synchronous prepare, or 0 when the path is empty or opening
     * fails; the player and stream are released in every case.
     */
    public static long getDuration(Context context, String filePath) {
        long duration = 0;
        MediaPlayer mediaPlayer = null;
        FileInputStream inputStream = null;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                inputStream = new FileInputStream(filePath);
                mediaPlayer = new MediaPlayer();
                if (mediaPlayer != null) {
                    mediaPlayer
                            .setDataSource(inputStream.getFD());
                    mediaPlayer.prepare();

                    duration = mediaPlayer.getDuration();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                IoUtils.close(inputStream);
            }
        }
        return duration;
    }

    /**
     * 功能描述：播放监听的类
     */
    public class PlayListenerImpl implements PlayListener {
        @Override
        public void onPlayPrepared(RingEntity ringEntity) {
            if (playListener != null) {
                playListener.onPlayPrepared(ringEntity);
            }

        }

        @Override
        public void onPlayStart() {
            if (playListener != null) {
                playListener.onPlayStart();
            }
        }

        @Override
        public void onPlayStop() {
            LogUtil.errorWithTag("playermanager", "OnPlayListenerImpl onStop==");
            if (playListener != null) {
                playListener.onPlayStop();
            }
        }

        @Override
        public void onPlayReset() {
            // ringEntity here is the manager's field; since play() calls release() before
            // assigning it, the name logged is the ring being replaced.
            if (ringEntity != null) {
                LogUtil.errorWithTag("playermanager", "OnPlayListenerImpl onReset==" + ringEntity.getName());
            }

            if (playListener != null) {
                playListener.onPlayReset();
            }
        }

        @Override
        public void onPlayComplete() {
            LogUtil.errorWithTag("player manager", "OnPlayListenerImpl onComplete==");
            if (playListener != null) {
                playListener.onPlayComplete();
            }
        }

        @Override
        public void onPlayError(Throwable e) {
            LogUtil.errorWithTag("playermanager", "OnPlayListenerImpl onError==" + e.getMessage());
            if (playListener != null) {
                playListener.onPlayError(e);
            }
        }
    }

    /**
     * 功能描述：缓存监听的类
     */
    public class BufferListenerImpl implements BufferListener {
        @Override
        public void onBufferPrepared(RingEntity ringEntity) {
            LogUtil.errorWithTag("player", "OnBufferListenerImpl onPrepared==ringEntity:" + ringEntity);
            if (bufferListener != null) {
                bufferListener.onBufferPrepared(ringEntity);
            }

        }

        @Override
        public void onBufferStart() {
            LogUtil.errorWithTag("player", "OnBufferListenerImpl onStart==");
            if (bufferListener != null) {
                bufferListener.onBufferStart();
            }
        }

        @Override
        public void onBufferProgress(long pro, long max) {
            if (bufferListener != null) {
                bufferListener.onBufferProgress(pro, max);
            }
        }

        @Override
        public void onBufferComplete(RingEntity ringEntity) {
            LogUtil.errorWithTag("player", "OnBufferListenerImpl onComplete==" + ringEntity);
            // Stores the ring so a later play() with an empty URL finds it by ring id. AudioPlayer
            // has just pointed its playUrl at the downloaded file, and the row is written only if
            // that file exists. Local playback reports completion too, so local rings are stored
            // as well.
            if (ringEntity != null) {
                String playUrl = ringEntity.getPlayUrl();
                if (!TextUtils.isEmpty(playUrl)) {
                    File file = new File(playUrl);
                    if (file.exists()) {
                        DatabaseManager.getInstance().getDao(false).getRingEntityDao().insertOrReplace(ringEntity);
                    }
                }
            }
            if (bufferListener != null) {
                bufferListener.onBufferComplete(ringEntity);
            }
        }

        @Override
        public void onBufferError(Throwable e) {
            LogUtil.errorWithTag("player", "OnBufferListenerImpl onError==" + e.getMessage());
            if (bufferListener != null) {
                bufferListener.onBufferError(e);
            }
        }
    }
}
