package com.mibebex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.RingtoneManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibebex.MediaStoreStandIn;
import com.mibebex.R;
import com.mibebex.TestServer;
import com.mibebex.data.db.HistoryRingDao;
import com.mibebex.player.PlayerManager;
import com.mibebex.ringset.CrbtManager;
import com.mibebex.ui.activity.FeedBackActvity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.view.listview.SearchResultListView;
import com.mibebex.ui.widget.FlowLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search tab (hot words, search_ring results, history, the "tell the editor" link). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bottom_search).performClick();
        TestServer.await(() -> home.findViewById(R.id.fl_hot_tag) != null);
    }

    private void search(String keyword) throws Exception {
        EditText input = home.findViewById(R.id.et_search_keyword);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private SearchResultListView results() {
        return home.findViewById(R.id.lv_search_result_list);
    }

    @Test
    public void hotWordSearchesPlaysAndKeepsHistory() throws Exception {
        FlowLayout tags = home.findViewById(R.id.fl_hot_tag);
        TestServer.await(() -> tags.getChildCount() == 6);
        assertEquals("林小溪", ((TextView) tags.getChildAt(0)).getText().toString());

        tags.getChildAt(0).performClick();
        TestServer.await(() -> home.findViewById(R.id.rl_search_result).isShown());
        assertEquals("林小溪", ((EditText) home.findViewById(R.id.et_search_keyword)).getText().toString());
        assertEquals(4, results().getListData().size());
        assertEquals("清晨的风", results().getListData().get(0).getName());

        View row = results().getAdapter().getView(1, null, results());
        results().performItemClick(row, 1, 1);
        assertEquals("300102", PlayerManager.getInstance().getRingEntity().getRingid());

        ListView history = home.findViewById(R.id.lv_history_list);
        assertEquals("林小溪", history.getAdapter().getItem(0));
    }

    @Test
    public void noResultLeadsToFeedback() throws Exception {
        search("没有这首歌");
        TestServer.await(() -> home.findViewById(R.id.ll_no_search_result).isShown());
        assertTrue(home.findViewById(R.id.ll_feedback).isShown());
        home.findViewById(R.id.tv_feed_back).performClick();
        assertEquals(FeedBackActvity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The footer of the result list, as the list shows it when scrolled to the end. */
    private View footer() {
        SearchResultListView list = results();
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void loadMoreUntilShortPageAndNewSearchStartsOver() throws Exception {
        StringBuilder more = new StringBuilder();
        for (int i = 10; i < 32; i++) {
            more.append("{\"ringid\": \"3002").append(i).append("\", \"springid\": \"6009020002").append(i)
                    .append("\", \"name\": \"合唱").append(i).append("\", \"songer\": \"校园合唱团\", \"playtime\": 4, \"file\": \"tone_do.mp3\", \"parts\": []},\n  ");
        }
        String server = System.getProperty("ringset.server");
        System.setProperty("ringset.server", TestServer.startEdited("{\"ringid\": \"300001\"", more + "{\"ringid\": \"300001\""));
        try {
            search("合唱团");
            TestServer.await(() -> results().isShown() && results().getListData().size() >= 20);
            assertEquals("热血动漫主题", results().getListData().get(0).getName());
            footer();
            TestServer.await(() -> results().getListData().size() == 24);
            assertEquals("合唱31", results().getListData().get(23).getName());
            // A page short of 20 was the last: the footer says nothing more and asks for nothing.
            View last = footer();
            TestServer.await(() -> true);
            assertEquals(View.GONE, last.findViewById(R.id.rl_loading).getVisibility());
            assertEquals(View.GONE, last.findViewById(R.id.rl_load_error).getVisibility());
            assertEquals(24, results().getListData().size());

            search("林小溪");
            TestServer.await(() -> results().getListData().size() == 4);
            assertEquals("清晨的风", results().getListData().get(0).getName());
        } finally {
            System.setProperty("ringset.server", server);
        }
    }

    @Test
    public void historyNewestFirstDeleteAndClear() throws Exception {
        search("星河");
        search("夜跑");
        // A ringtone set in between stays out of the search words, and the search page's clearing
        // leaves the ringtone history alone.
        MediaStoreStandIn.install();
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        File ring = new File(home.getFilesDir(), "晨曲.mp3");
        new FileOutputStream(ring).close();
        CrbtManager.getInstance().applyRingtoneFile(ring, home, RingtoneManager.TYPE_RINGTONE);
        search("星河");
        TestServer.await(() -> results().isShown());
        home.findViewById(R.id.iv_search_delete).performClick();
        assertTrue(home.findViewById(R.id.fl_history_search).isShown());
        ListView history = home.findViewById(R.id.lv_history_list);
        assertEquals(2, history.getAdapter().getCount() - 1);
        assertEquals("星河", history.getAdapter().getItem(0));

        history.getAdapter().getView(1, null, history).findViewById(R.id.iv_delete_history).performClick();
        assertEquals(1, history.getAdapter().getCount() - 1);
        assertEquals("星河", history.getAdapter().getItem(0));

        home.findViewById(R.id.tv_delete_history).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(home.findViewById(R.id.fl_history_search).isShown());
        assertEquals(Collections.singletonList("晨曲.mp3"), new HistoryRingDao(home).getLastSegments());

        search("");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }
}
