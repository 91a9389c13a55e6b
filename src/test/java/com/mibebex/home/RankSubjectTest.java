package com.mibebex.home;

import static com.mibebex.home.Screens.next;
import static com.mibebex.home.Screens.names;
import static com.mibebex.home.Screens.text;
import static com.mibebex.home.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mibebex.AppFlows;
import com.mibebex.R;
import com.mibebex.model.CountHolder;
import com.mibebex.model.RxBus;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.view.listview.RankListView;
import com.mibebex.ui.view.listview.SubjectListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** The rank and subject tabs, their ring lists, and liking a subject. */
@RunWith(RobolectricTestRunner.class)
public class RankSubjectTest {

    @Test
    public void rankShowsChartsWithTheirTopThreeAndOpensAChart() throws Exception {
        HomeActivity home = Screens.home();
        View page = Screens.tab(home, 1, "= 热歌榜 =");
        assertEquals(Arrays.asList("= 飙升榜 =", "= 新歌榜 =", "= 热歌榜 ="), texts(page, R.id.tv_top_name));
        assertEquals(Arrays.asList("1.清晨的风 - 林小溪", "1.街头故事 - MC阿杰", "1.清晨的风 - 林小溪"), texts(page, R.id.tv_ring_first));
        assertEquals("3.纸飞机 - 林小溪", texts(page, R.id.tv_ring_third).get(2));
        // Three charts are one short page: the footer asks for no more, a pull loads them afresh.
        RankListView charts = Screens.find(page, RankListView.class);
        Object first = charts.getItemAtPosition(0);
        Screens.pull((PtrFrameLayout) charts.getParent(), () -> charts.getItemAtPosition(0) != first);
        Screens.scrollToEnd(charts);
        assertEquals(Arrays.asList("飙升榜", "新歌榜", "热歌榜"), names(charts));

        Screens.tapItem(page, "= 热歌榜 =");
        DetailActivity chart = next(home, DetailActivity.class);
        List<String> rings = names(Screens.rings(chart));
        assertEquals(20, rings.size());
        assertEquals(Arrays.asList("清晨的风", "晚安城市", "纸飞机"), rings.subList(0, 3));
        assertNotNull(text(chart, "热歌榜"));
    }

    @Test
    public void subjectOpensItsListAndALoggedInNumberLikesIt() throws Exception {
        HomeActivity home = Screens.home();
        View page = Screens.tab(home, 2, "开学季");
        assertEquals(Arrays.asList("雨天专属铃声", "开学季", "节日祝福"), names(Screens.find(page, SubjectListView.class)));
        assertEquals(Arrays.asList("2024-06-10", "2024-08-31"), texts(page, R.id.tv_subject_time_text));

        Screens.tapItem(page, "开学季");
        DetailActivity subject = next(home, DetailActivity.class);
        assertEquals(Arrays.asList("清晨的风", "纸飞机", "奔跑吧少年", "起床号", "夜跑"), names(Screens.rings(subject)));
        assertNotNull(text(subject, "新学期新铃声"));
        assertNotNull(text(subject, "一一本期小编：小编阿铃"));
        View like = subject.findViewById(R.id.iv_like);
        assertTrue(like.isShown());
        // Without a number there is no like.
        like.performClick();
        assertEquals("登录以后才能点赞", ShadowToast.getTextOfLatestToast());

        AppFlows.bindNumber("18600000073");
        List<Object> counts = new ArrayList<>();
        Disposable bus = RxBus.getInstance().toObservable(CountHolder.class).subscribe(counts::add);
        like.performClick();
        Screens.await(like::isSelected);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, counts.size());

        // The server keeps it: the subject opens liked.
        Screens.tapItem(page, "开学季");
        DetailActivity again = next(home, DetailActivity.class);
        Screens.rings(again);
        View likeAgain = again.findViewById(R.id.iv_like);
        Screens.await(likeAgain::isSelected);
        likeAgain.performClick();
        Screens.await(() -> !likeAgain.isSelected());
        assertEquals("取消点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, counts.size());
        bus.dispose();
    }
}
