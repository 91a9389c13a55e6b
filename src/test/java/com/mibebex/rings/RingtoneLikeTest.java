package com.mibebex.rings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibebex.AppFlows;
import com.mibebex.MediaStoreStandIn;
import com.mibebex.R;
import com.mibebex.TestServer;
import com.mibebex.data.cache.StoragePaths;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.model.EmptyModelM;
import com.mibebex.model.RingInfo;
import com.mibebex.model.RxBus;
import com.mibebex.player.PlayerManager;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.UserlikeFragment;
import com.mibebex.ui.fragment.RingFragment;
import com.mibebex.ui.view.listview.UserLikeListView;
import com.mibebex.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** Online, local and history rings as ringtone or alarm; liking a ring; my likes. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneLikeTest {
    private final List<RingInfo> applied = new ArrayList<>();
    private int likeEvents;
    private final List<Disposable> events = new ArrayList<>();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        MediaStoreStandIn.install();
        events.add(RxBus.getInstance().toObservable(RingInfo.class).subscribe(applied::add));
        events.add(RxBus.getInstance().toObservable(EmptyModelM.class).subscribe(e -> likeEvents++));
        home = AppFlows.start();
    }

    @After
    public void tearDown() {
        events.forEach(Disposable::dispose);
        PlayerManager.getInstance().release();
        AppFlows.closeAll();
    }

    private static RingFragment ringScreen(int type, int tab) {
        RingFragment screen = AppFlows.open(RingFragment.class, new Intent(RuntimeEnvironment.getApplication(), RingFragment.class).putExtra("type", type));
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(tab);
        AppFlows.idle(100);
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the view id of the first row, checks the prompt and confirms it. */
    private static void tapAndConfirm(ListView list, int id, String prompt) {
        list.getChildAt(0).findViewById(id).performClick();
        AppFlows.idle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(prompt, text(dialog.getWindow().getDecorView(), R.id.tv_prompt_dialog_content));
        dialog.findViewById(R.id.btn_right).performClick();
    }

    /** The rings of the subject 雨天专属铃声 (旧时光 first). */
    private static ListView subjectRings() throws Exception {
        return AppFlows.rows(AppFlows.open(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("lid", "2101")), R.id.lv_ring_list);
    }

    /** The more dialog of the first ring row. */
    private static Dialog more(ListView list) {
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.rl_more).performClick();
        AppFlows.idle(50);
        return ShadowDialog.getLatestDialog();
    }

    private static void awaitToast(String text) throws Exception {
        TestServer.await(() -> {
            AppFlows.idle(50);
            return text.equals(ShadowToast.getTextOfLatestToast());
        });
        ShadowToast.reset();
    }

    /** The file of the media store row the system's default ring of this type names. */
    private static String defaultRing(int type) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type);
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns._ID + "=?", new String[]{uri.getLastPathSegment()}, null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    private static String music(String name) {
        return new File(StoragePaths.getInstance().getMusicPath(), name).getPath();
    }

    @Test
    public void onlineRingBecomesRingtoneAndAlarm() throws Exception {
        RingFragment screen = ringScreen(RingtoneManager.TYPE_RINGTONE, 0);
        assertEquals("来电铃声", text(screen.getWindow().getDecorView(), R.id.tv_title));
        tapAndConfirm(AppFlows.rows(screen, R.id.lv_ring_list), R.id.tv_update_ring, "确定更换为当前来电铃声?");
        awaitToast("设置来电铃声成功！");
        // get_fileurllist, the download into the music folder, the media store and the system setting.
        assertEquals(new File("stubs/server/files/tone_do.mp3").length(), new File(music("清晨的风.mp3")).length());
        assertEquals(music("清晨的风.mp3"), defaultRing(RingtoneManager.TYPE_RINGTONE));
        assertEquals("清晨的风.mp3", SpUtil.getString("RINGTONE"));
        assertEquals("清晨的风.mp3", applied.get(0).getTitle());

        more(subjectRings()).findViewById(R.id.ll_alarm).performClick();
        awaitToast("设置闹钟铃声成功！");
        assertEquals(music("旧时光.mp3"), defaultRing(RingtoneManager.TYPE_ALARM));
        assertEquals("旧时光.mp3", SpUtil.getString("ALARM"));
        assertEquals(music("清晨的风.mp3"), defaultRing(RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void localMusicIsScannedPlayedAndSetAsAlarm() throws Exception {
        // A song on the phone, indexed by its media store.
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "海风.mp3");
        song.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/files/tone_mi.mp3").toPath(), song.toPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, song.getPath());
        values.put(MediaStore.MediaColumns.TITLE, "海风");
        values.put(MediaStore.Audio.Media.ARTIST, "小林");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        RingFragment screen = ringScreen(RingtoneManager.TYPE_ALARM, 2);
        screen.findViewById(R.id.tv_scan).performClick();
        ListView list = AppFlows.rows(screen, R.id.lv_native_ringlist);
        assertEquals("海风|小林", text(list.getChildAt(0), R.id.tv_ring_name) + "|" + text(list.getChildAt(0), R.id.tv_ring_singer));
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestServer.await(() -> {
            AppFlows.idle(50);
            return !players.isEmpty() && players.get(players.size() - 1).isPlaying();
        });

        tapAndConfirm(list, R.id.tv_update_ring, "确定更换为当前闹铃？");
        awaitToast("设置闹钟铃声成功！");
        assertEquals(song.getPath(), defaultRing(RingtoneManager.TYPE_ALARM));
        assertEquals("海风.mp3", SpUtil.getString("ALARM"));
    }

    @Test
    public void historyShowsSetRingsAndSetsOneAgain() throws Exception {
        more(subjectRings()).findViewById(R.id.ll_setring).performClick();
        awaitToast("设置来电铃声成功！");
        RingFragment screen = ringScreen(RingtoneManager.TYPE_RINGTONE, 1);
        TextView current = screen.findViewById(R.id.tv_ring);
        assertEquals("旧时光.mp3", current.getText().toString());
        ListView history = AppFlows.rows(screen, R.id.lv_history_ring);
        assertEquals("旧时光.mp3", text(history.getChildAt(0), R.id.tv_history_text));

        // Another ringtone meanwhile (the hot tab); the history sets the earlier one again.
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(0);
        tapAndConfirm(AppFlows.rows(screen, R.id.lv_ring_list), R.id.tv_update_ring, "确定更换为当前来电铃声?");
        awaitToast("设置来电铃声成功！");
        assertEquals("清晨的风.mp3", current.getText().toString());
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppFlows.idle(100);
        tapAndConfirm(history, R.id.tv_update_ring, "确定更换为当前来电铃声？");
        awaitToast("设置来电铃声成功！");
        assertEquals(music("旧时光.mp3"), defaultRing(RingtoneManager.TYPE_RINGTONE));
        assertEquals("旧时光.mp3", current.getText().toString());
    }

    /** Taps the like entry of a more dialog and waits for the answer to close it. */
    private static void like(Dialog more) throws Exception {
        more.findViewById(R.id.ll_like).performClick();
        TestServer.await(() -> {
            AppFlows.idle(50);
            return !more.isShowing();
        });
    }

    @Test
    public void moreDialogLikesAndUnlikesRing() throws Exception {
        ListView rings = subjectRings();
        RingEntity ring = (RingEntity) rings.getItemAtPosition(rings.getHeaderViewsCount());
        // Without a number there is no like.
        more(rings).findViewById(R.id.ll_like).performClick();
        assertEquals("只有登录以后才能点赞哦!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ring.getIslike());

        AppFlows.openVip(home, AppFlows.UNICOM);
        ShadowDialog.getLatestDialog().dismiss();
        Dialog more = more(rings);
        assertEquals("点赞", text(more.getWindow().getDecorView(), R.id.tv_like));
        like(more);
        assertEquals(1, ring.getIslike());
        more = more(rings);
        assertEquals("已点赞", text(more.getWindow().getDecorView(), R.id.tv_like));
        like(more);
        assertEquals(0, ring.getIslike());
        assertEquals(2, likeEvents);
        // The server kept the state: a fresh list shows the ring not liked.
        ListView fresh = subjectRings();
        assertEquals(0, ((RingEntity) fresh.getItemAtPosition(fresh.getHeaderViewsCount())).getIslike());
    }

    @Test
    public void myLikesListRingsAndSubjects() throws Exception {
        AppFlows.openVip(home, AppFlows.UNICOM);
        ShadowDialog.getLatestDialog().dismiss();
        ListView rings = subjectRings();
        ((View) rings.getParent()).getRootView().findViewById(R.id.iv_like).performClick();
        awaitToast("点赞成功");
        like(more(rings));
        // A ring still playing as the likes open: the pager hides a page before its list exists.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        rings.performItemClick(rings.getChildAt(rings.getHeaderViewsCount()), rings.getHeaderViewsCount(), 0);
        TestServer.await(() -> {
            AppFlows.idle(50);
            return PlayerManager.getInstance().isPlaying();
        });

        UserlikeFragment likes = AppFlows.open(UserlikeFragment.class, null);
        UserLikeListView single = AppFlows.rows(likes, R.id.lv_ring_like_list);
        assertEquals(1, single.getListData().size());
        assertEquals("旧时光", text(single.getChildAt(0), R.id.tv_ring_name));
        ListView subjects = AppFlows.rows(likes, R.id.userlike);
        assertEquals(1, subjects.getCount());
        subjects.performItemClick(subjects.getChildAt(0), 0, 0);
        assertEquals("2101", AppFlows.nextStarted(DetailActivity.class).getStringExtra("lid"));

        // Unliked from the list, the ring leaves it and the empty view asks to go browse.
        Dialog more = more(single);
        assertEquals("已点赞", text(more.getWindow().getDecorView(), R.id.tv_like));
        like(more);
        View empty = likes.findViewById(R.id.ll_single_like);
        TestServer.await(() -> {
            AppFlows.idle(50);
            return empty.isShown();
        });
        assertFalse(single.isShown());
        likes.findViewById(R.id.tv_to_ring).performClick();
        AppFlows.nextStarted(HomeActivity.class);
    }
}
