package com.mibebex.rings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibebex.AppFlows;
import com.mibebex.R;
import com.mibebex.TestServer;
import com.mibebex.data.db.dao.RingEntityDao;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.dialog.OpenDialog;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.model.OpenResult;
import com.mibebex.model.RingNameHolder;
import com.mibebex.model.RxBus;
import com.mibebex.player.PlayerManager;
import com.mibebex.ringset.AppBootstrap;
import com.mibebex.ringset.CrbtManager;
import com.mibebex.ringset.DatabaseManager;
import com.mibebex.ringset.SessionManager;
import com.mibebex.ui.activity.DayRecommendOneActivity;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.MyringActivity;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.ui.fragment.RingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** Preview, colour ring from a ring row (with its gates, id checks and answers), VIP opening, my ring box. */
@RunWith(RobolectricTestRunner.class)
public class PlayColourRingTest {
    private static final String SET_PROMPT = "确定为手机号18600000001设置该彩铃吗？VIP会员本次设置只需：0元/首（原价：2元/首）";
    private static final String SET_DONE = "恭喜您，彩铃设置成功，12小时内生效，请耐心等待哈~！";
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<String> ringNames = new ArrayList<>();
    private final List<OpenResult> openResults = new ArrayList<>();
    private Disposable ringNameEvents;

    @Subscribe
    public void onOpenResult(OpenResult result) {
        openResults.add(result);
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        ringNameEvents = RxBus.getInstance().toObservable(RingNameHolder.class).subscribe(e -> ringNames.add(e.getRingName()));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        ringNameEvents.dispose();
        EventBus.getDefault().unregister(this);
        PlayerManager.getInstance().release();
        AppFlows.closeAll();
    }

    /** The rings of the subject 雨天专属铃声 (DetailActivity, as a liked subject or a banner opens it). */
    private static ListView subjectRings() throws Exception {
        return AppFlows.rows(AppFlows.open(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("lid", "2101")), R.id.lv_ring_list);
    }

    /** Taps the set button of the first ring (旧时光); answers the dialog it leads to. */
    private static Dialog tapSet(ListView list) {
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.rl_set_crbt).performClick();
        AppFlows.idle(50);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_prompt_dialog_content)).getText().toString();
    }

    private static void awaitPrompt(String text) throws Exception {
        TestServer.await(() -> {
            AppFlows.idle(50);
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof PromptDialog && dialog.isShowing() && text(dialog).equals(text);
        });
    }

    private static void awaitToast(String text) throws Exception {
        TestServer.await(() -> {
            AppFlows.idle(50);
            return text.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** The host's last MediaPlayer plays, and the app knows it. */
    private boolean playing() {
        return !players.isEmpty() && players.get(players.size() - 1).isPlaying() && PlayerManager.getInstance().isPlaying();
    }

    private static ListView hotRings() throws Exception {
        return AppFlows.rows(AppFlows.open(RingFragment.class, new Intent(RuntimeEnvironment.getApplication(), RingFragment.class).putExtra("type", 1)), R.id.lv_ring_list);
    }

    @Test
    public void rowStreamsCachesAndPlaysSecondTapStops() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ListView list = hotRings();
        RingEntity ring = (RingEntity) list.getItemAtPosition(0);
        assertEquals("300101", ring.getRingid());
        // No file url in the row: get_fileurllist, then the stream into the cache, where the ring then points.
        assertNull(ring.getPlayUrl());
        long size = new File("stubs/server/files/tone_do.mp3").length();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Buffered, the ring is kept in the greenDAO store with its file.
        List<RingEntity> stored = new ArrayList<>();
        TestServer.await(() -> {
            AppFlows.idle(50);
            stored.clear();
            stored.addAll(DatabaseManager.getInstance().getDao(true).getRingEntityDao().queryBuilder()
                    .where(RingEntityDao.Properties.ringid.eq("300101")).list());
            return ring.getPlayUrl() != null && new File(ring.getPlayUrl()).length() == size && playing() && !stored.isEmpty();
        });
        File cached = new File(ring.getPlayUrl());
        assertEquals("300101.temp", cached.getName());
        // Whole, the file is no longer held open (Linux lists open files under /proc/self/fd).
        try (DirectoryStream<Path> open = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : open) {
                assertNotEquals(cached.getCanonicalPath(), fd.toFile().getCanonicalPath());
            }
        }
        assertEquals(cached.getPath(), stored.get(0).getPlayUrl());

        Thread.sleep(600); // the row takes a second tap only 500 ms after the first
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppFlows.idle(50);
        assertFalse(PlayerManager.getInstance().isPlaying() || players.get(0).isPlaying());
        assertFalse(list.getChildAt(0).findViewById(R.id.iv_play).isShown());

        // On a new list the stored ring plays from its file, to the end.
        AppFlows.closeAll();
        ListView again = hotRings();
        players.clear();
        again.performItemClick(again.getChildAt(0), 0, 0);
        TestServer.await(() -> {
            AppFlows.idle(50);
            return playing();
        });
        assertEquals(cached.getPath(), PlayerManager.getInstance().getRingEntity().getPlayUrl());
        AppFlows.idle(31000);
        assertFalse(playing());
        assertEquals(30000, players.get(0).getCurrentPosition());
    }

    @Test
    public void ringRowOpensVipThenSetsTheColourRing() throws Exception {
        AppFlows.start();
        // A new user has no number: the open dialog asks for one.
        Dialog open = tapSet(subjectRings());
        assertTrue(open instanceof OpenDialog);
        AppFlows.confirmOpen(open, AppFlows.UNICOM);
        assertTrue(SessionManager.getInstance().isVip());
        Dialog set = ShadowDialog.getLatestDialog();
        assertEquals(SET_PROMPT, text(set));
        set.findViewById(R.id.btn_right).performClick();
        awaitPrompt(SET_DONE);
        assertEquals("旧时光", ringNames.get(ringNames.size() - 1));
    }

    @Test
    public void loginAndVipGates() throws Exception {
        // The server can't be reached at start-up: the app stays logged out.
        String server = System.getProperty("ringset.server");
        System.setProperty("ringset.server", "http://127.0.0.1:1");
        try {
            AppBootstrap.initLoginWithProgress(null);
            TestServer.await(() -> {
                UserEntity user = SessionManager.getInstance().getUserEntity(false);
                return user != null && TextUtils.isEmpty(user.getUid()) && !SessionManager.getInstance().isLoggedIn();
            });
        } finally {
            System.setProperty("ringset.server", server);
        }
        ListView rings = subjectRings();
        Dialog relogin = tapSet(rings);
        assertEquals("已从个人中心断开，是否重新连接", text(relogin));
        relogin.findViewById(R.id.btn_right).performClick();
        TestServer.await(() -> SessionManager.getInstance().checkLogin(false));

        AppFlows.confirmOpen(tapSet(rings), AppFlows.UNICOM);
        ShadowDialog.getLatestDialog().dismiss();
        // A VIP goes straight to the set dialog.
        Dialog set = tapSet(rings);
        assertEquals(SET_PROMPT, text(set));
        set.dismiss();

        // No longer VIP, the known number is offered without inputs; confirming opens VIP again.
        AppFlows.unsubscribe(AppFlows.UNICOM);
        Dialog open = tapSet(rings);
        assertFalse(open.findViewById(R.id.et_phone).isShown());
        assertTrue(((TextView) open.findViewById(R.id.tv_open_prompt)).getText().toString().contains(AppFlows.UNICOM));
        OpenBizActivity biz = AppFlows.confirmOpen(open, AppFlows.UNICOM);
        assertEquals(2, biz.getIntent().getIntExtra(OpenBizActivity.KEY_OPERATE_TYPE, -1));
        assertTrue(SessionManager.getInstance().isVip());
        assertEquals(SET_PROMPT, text(ShadowDialog.getLatestDialog()));

        // The daily single ring's set button waits for the carrier page, which can't run here.
        DayRecommendDataEntity daily = new DayRecommendDataEntity();
        daily.setOneringid("300112");
        daily.setOnespringid("e826595f00f9d420e2e2048cb569e40f");
        DayRecommendOneActivity one = AppFlows.open(DayRecommendOneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DayRecommendOneActivity.class).putExtra("data", daily));
        Dialog before = ShadowDialog.getLatestDialog();
        one.findViewById(R.id.btn_set_ring).performClick();
        assertEquals("数据正在初始化，请稍后……", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ringIdChecksAndSetAnswers() throws Exception {
        AppFlows.login();
        android.content.Context host = subjectRings().getContext();
        CrbtManager crbt = CrbtManager.getInstance();
        // Without a number the springid must have 12 or 32 characters; other carriers need the ring id.
        crbt.setCrbtByPhoneType(host, "300101", "60090200000", "", "测试", "清晨的风");
        crbt.setCrbtByPhoneType(host, "", "600902000001", AppFlows.UNICOM, "测试", "清晨的风");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("该首铃音暂无法设置，换一首试试呦", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof OpenDialog);
        crbt.setCrbtByPhoneType(host, "300101", "600902000001", "", "测试", "清晨的风");
        assertTrue(ShadowDialog.getLatestDialog() instanceof OpenDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // set_user_crbt: 1008 (no such ring) is a toast; other codes (-1, colour ring not open) the failure dialog.
        CrbtManager.setCrbtRequest(host, new ProgressDialog(host), AppFlows.UNICOM, "399999", "无", 1);
        awaitToast("该彩铃不存在");
        CrbtManager.setCrbtRequest(host, new ProgressDialog(host), AppFlows.UNICOM, "300101", "清晨的风", 1);
        awaitPrompt("可能是因为：\n1. 网络连接超时，请稍后再试~\n2. 您的彩铃铃音库已满，请登录个人中心进行删除~\n3.您还未开通彩铃功能，请详询本地运营商。");
        assertTrue(ringNames.isEmpty());
    }

    @Test
    public void codeAndConfirmOpenVip() throws Exception {
        HomeActivity home = AppFlows.start();
        OpenDialog dialog = new OpenDialog(home, "", "开业务弹窗");
        dialog.show();
        EditText phone = dialog.findViewById(R.id.et_phone);
        phone.setText("1860000");
        dialog.findViewById(R.id.tv_get_vcode).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

        // A wrong code: check_vcode refuses it and nothing opens.
        phone.setText(AppFlows.UNICOM);
        String code = AppFlows.newSmsCode(AppFlows.UNICOM, dialog.findViewById(R.id.tv_get_vcode));
        ((EditText) dialog.findViewById(R.id.et_vcode)).setText(code.equals("000000") ? "000001" : "000000");
        dialog.findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 20; i++) {
            AppFlows.idle(50);
            Thread.sleep(50);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(openResults.isEmpty());

        // bind, login, state, open_crbt, state again; the end is posted on the EventBus.
        OpenBizActivity biz = AppFlows.confirmOpen(dialog, AppFlows.UNICOM);
        assertEquals(0, biz.getIntent().getIntExtra(OpenBizActivity.KEY_OPERATE_TYPE, -1));
        OpenResult result = openResults.get(openResults.size() - 1);
        assertEquals(1, result.getType());
        assertEquals(1, result.getStatus());
        assertEquals(1, result.getResultCode());
        assertEquals(AppFlows.UNICOM, result.getPhone());
        assertEquals(AppFlows.UNICOM, SessionManager.getInstance().getUserEntity(false).getMobile());
        assertTrue(SessionManager.getInstance().isVip() && SessionManager.getInstance().isCrbtOpen());
    }

    private static String row(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void tapAndConfirm(RecyclerView list, int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
        AppFlows.idle(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
    }

    @Test
    public void ringBoxListsSetsDefaultAndDeletes() throws Exception {
        HomeActivity home = AppFlows.start();
        // Opening VIP puts the carrier's gift ring in the box; a ring set from a list goes first.
        AppFlows.openVip(home, AppFlows.UNICOM);
        ShadowDialog.getLatestDialog().dismiss();
        CrbtManager.setCrbtRequest(home, new ProgressDialog(home), AppFlows.UNICOM, "300105", "一路向南", 1);
        awaitPrompt(SET_DONE);
        ShadowDialog.getLatestDialog().dismiss();

        MyringActivity screen = AppFlows.open(MyringActivity.class, null);
        RecyclerView list = AppFlows.rows(screen, R.id.lv_crbt_list1);
        TextView defaultRing = screen.findViewById(R.id.tv_default_ring);
        assertEquals(2, list.getChildCount());
        assertEquals("一路向南|默认彩铃", row(list, 0, R.id.tv_ring_name) + "|" + row(list, 0, R.id.tv_set_default));
        assertEquals("系统默认彩铃|设为默认", row(list, 1, R.id.tv_ring_name) + "|" + row(list, 1, R.id.tv_set_default));
        assertEquals("一路向南", defaultRing.getText().toString());

        tapAndConfirm(list, 1, R.id.tv_set_default);
        awaitPrompt(SET_DONE);
        assertEquals("系统默认彩铃", defaultRing.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The gift ring can't be deleted: the server's message, then the failure; the other one goes.
        tapAndConfirm(list, 1, R.id.iv_delete);
        awaitToast("删除失败");
        assertTrue(ShadowToast.showedToast("系统赠送铃音不能被删除"));
        assertEquals(2, list.getAdapter().getItemCount());
        tapAndConfirm(list, 0, R.id.iv_delete);
        awaitToast("删除成功");
        AppFlows.idle(50);
        assertEquals(1, list.getChildCount());
        assertEquals("系统默认彩铃", row(list, 0, R.id.tv_ring_name));
        // The server's box agrees.
        RecyclerView again = AppFlows.rows(AppFlows.open(MyringActivity.class, null), R.id.lv_crbt_list1);
        assertEquals(1, again.getAdapter().getItemCount());
    }
}
