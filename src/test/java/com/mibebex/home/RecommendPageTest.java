package com.mibebex.home;

import static com.mibebex.home.Screens.await;
import static com.mibebex.home.Screens.names;
import static com.mibebex.home.Screens.next;
import static com.mibebex.home.Screens.text;
import static com.mibebex.home.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.mibebex.R;
import com.mibebex.data.cache.CacheManager;
import com.mibebex.dialog.MoreDialog;
import com.mibebex.dialog.ShareDialog;
import com.mibebex.model.RxBus;
import com.mibebex.model.StatusInfo;
import com.mibebex.player.PlayerManager;
import com.mibebex.ui.activity.DayRecommendOneActivity;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The ring library tab, its recommend page and where the page's parts lead. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPageTest {

    @Test
    public void libraryTabShowsTheServersRecommendPage() throws Exception {
        HomeActivity home = Screens.home();
        ViewPager page = home.findViewById(R.id.view_pager);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText());
        }
        assertEquals(Arrays.asList("推荐", "排行", "专题", "分类"), titles);
        // The two banners, the first five of the daily ten, today's single, the signs, the type-5 parts.
        assertEquals(2, ((ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        assertEquals(Arrays.asList("清晨的风", "一路向南", "月亮船", "星河", "奔跑吧少年"),
                texts(home.findViewById(R.id.fl_week_recommend), R.id.tv_ring_name));
        Calendar today = Calendar.getInstance();
        assertNotNull(text(page, (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日·每日铃声推荐"));
        assertEquals(12, texts(home.findViewById(R.id.gv_constellation), R.id.tv_constellation_title).size());
        assertEquals(Arrays.asList("流行", "搞笑", "经典", "影视", "民谣", "摇滚"),
                texts(home.findViewById(R.id.fl_class), R.id.tv_class_recommend_item_title));

        // The class strip's "more" goes to the classify page; a StatusInfo names the bottom tab and the page.
        home.findViewById(R.id.iv_class_more).performClick();
        await(() -> page.getCurrentItem() == 3 && text(page, "热门歌手") != null);
        home.findViewById(R.id.bottom_diy).performClick();
        StatusInfo status = new StatusInfo();
        status.setMessage(HomeActivity.HOME_TAG);
        status.setCode(2);
        RxBus.getInstance().post(status);
        await(() -> page.isShown() && page.getCurrentItem() == 2 && text(page, "开学季") != null);
        assertTrue(home.findViewById(R.id.bottom_home).isSelected());
    }

    @Test
    public void bannerOpensTheBrowserForAWebAddressElseItsList() throws Exception {
        HomeActivity home = Screens.home();
        ViewGroup banners = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        banners.getChildAt(0).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/m/helps.html"));

        banners.getChildAt(1).performClick();
        DetailActivity detail = next(home, DetailActivity.class);
        assertEquals(Arrays.asList("旧时光", "雨后的街", "星河", "竹林听雨", "春江花月夜", "民谣小酒馆"), names(Screens.rings(detail)));
        assertNotNull(text(detail, "雨天专属铃声"));
        assertNotNull(text(detail, "一一本期小编：小编阿铃"));
    }

    /** A banner's list that failed to load comes on a tap on the error page. */
    @Test
    public void bannerListLoadsOnRetryAfterAFailure() throws Exception {
        HomeActivity home = Screens.home();
        CacheManager.getInstance().clearCache();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0)).getChildAt(1).performClick();
        DetailActivity detail = next(home, DetailActivity.class);
        await(() -> text(detail, "加载失败，点击重试") != null);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        ((View) text(detail, "加载失败，点击重试").getParent()).performClick();
        assertEquals(Arrays.asList("旧时光", "雨后的街", "星河", "竹林听雨", "春江花月夜", "民谣小酒馆"), names(Screens.rings(detail)));
    }

    @Test
    public void weekMoreListsTheDailyTen() throws Exception {
        HomeActivity home = Screens.home();
        home.findViewById(R.id.iv_recommend_more).performClick();
        DetailActivity detail = next(home, DetailActivity.class);
        ListView list = Screens.rings(detail);
        assertEquals(Arrays.asList("清晨的风", "一路向南", "月亮船", "星河", "奔跑吧少年", "老板来电话了", "新年好", "竹林听雨",
                "夜跑", "只想对你说"), names(list));
        assertNotNull(text(detail, "每日十首"));
        // The ten came whole with the screen: the list ends there.
        Screens.scrollToEnd(list);
        assertEquals(10, names(list).size());
    }

    /** Today's ring: play, colour ring, download and share each reach their own manager. */
    @Test
    public void todaysRingShowsAndItsButtonsReachTheirManagers() throws Exception {
        HomeActivity home = Screens.home();
        ((ViewGroup) home.findViewById(R.id.fl_day_recommend)).getChildAt(0).performClick();
        DayRecommendOneActivity one = next(home, DayRecommendOneActivity.class);
        assertNotNull(text(one, "今日一首"));
        assertNotNull(text(one, "花开半夏"));
        assertNotNull(text(one, "苏晚晴"));

        ImageView play = one.findViewById(R.id.btn_play);
        play.performClick();
        assertEquals("300112", PlayerManager.getInstance().getRingEntity().getRingid());
        // The player starts once the server named the ring's file.
        await(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.btn_stop);
        // Setting it as colour ring waits for the carrier bridge, whose page cannot run here.
        one.findViewById(R.id.btn_set_ring).performClick();
        assertEquals("数据正在初始化，请稍后……", ShadowToast.getTextOfLatestToast());
        one.findViewById(R.id.btn_download).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoreDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        one.findViewById(R.id.btn_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // Leaving the screen (BaseActivity.onStop) stops the player.
        PlayerManager.getInstance().release();
    }

    @Test
    public void constellationListsItsRings() throws Exception {
        HomeActivity home = Screens.home();
        Screens.tapItem(home.findViewById(R.id.gv_constellation), "白羊座");
        DetailActivity detail = next(home, DetailActivity.class);
        assertEquals(Arrays.asList("清晨的风", "晚安城市", "纸飞机", "夏日汽水"), names(Screens.rings(detail)));
        assertNotNull(text(detail, "白羊座\n(3/21-4/20)"));
        assertNotNull(text(detail, "　　白羊座今日运势：心情不错，适合换一首新铃声。"));
    }
}
