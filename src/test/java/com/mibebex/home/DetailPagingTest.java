package com.mibebex.home;

import static com.mibebex.home.Screens.await;
import static com.mibebex.home.Screens.next;
import static com.mibebex.home.Screens.names;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.mibebex.R;
import com.mibebex.data.cache.CacheManager;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;

/** A detail list pages by 20, stops after a short page, and a pull starts again from the first page. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagingTest {

    @Test
    public void chartPagesByTwentyStopsWhenShortAndRefreshes() throws Exception {
        DetailActivity chart = chart();
        ListView list = Screens.rings(chart);
        assertEquals(20, names(list).size());
        pageThrough(list, 29);
        // The nine of the last page were fewer than 20: no further page is asked for.
        Screens.scrollToEnd(list);
        assertEquals(29, names(list).size());

        refresh(chart, list);
        pageThrough(list, 29);
        assertEquals(29, new HashSet<>(names(list)).size());
    }

    @Test
    public void classPagesAfterARefreshWithoutRepeatingRings() throws Exception {
        HomeActivity home = Screens.home();
        Screens.tapItem(Screens.tab(home, 3, "热门歌手"), "经典");
        DetailActivity classRings = next(home, DetailActivity.class);
        ListView list = Screens.rings(classRings);
        pageThrough(list, 25);
        refresh(classRings, list);
        pageThrough(list, 25);
        List<String> names = names(list);
        assertEquals(names.toString(), 25, new HashSet<>(names).size());
    }

    /** A page that failed to come is asked for once more when its footer is tapped. */
    @Test
    public void tappingAFailedPageAsksForItOnce() throws Exception {
        DetailActivity chart = chart();
        ListView list = Screens.rings(chart);
        // Offline, with nothing kept to fall back on.
        CacheManager.getInstance().clearCache();
        ConnectivityManager connectivity = (ConnectivityManager) chart.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screens.scrollToEnd(list);
        View failed = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.rl_load_error);
        await(() -> failed.getVisibility() == View.VISIBLE);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        failed.performClick();
        await(() -> names(list).size() >= 29);
        Thread.sleep(500);
        await(() -> true);
        assertEquals(29, names(list).size());
    }

    /** The library's chart tab, its first chart opened. */
    private static DetailActivity chart() throws Exception {
        HomeActivity home = Screens.home();
        Screens.tapItem(Screens.tab(home, 1, "= 热歌榜 ="), "= 热歌榜 =");
        return next(home, DetailActivity.class);
    }

    /** Scrolls to the footer until the list holds this many rings. */
    private static void pageThrough(ListView list, int rings) throws Exception {
        await(() -> {
            Screens.scrollToEnd(list);
            return names(list).size() >= rings;
        });
        assertEquals(rings, names(list).size());
    }

    /** Back to the top and pulled down: the first page again. */
    private static void refresh(DetailActivity detail, ListView list) throws Exception {
        list.setSelection(0);
        await(() -> !list.isLayoutRequested());
        Screens.pull(detail.findViewById(R.id.ptr_frame), () -> names(list).size() == 20);
    }
}
