package com.mibebex.home;

import static com.mibebex.home.Screens.await;
import static com.mibebex.home.Screens.next;
import static com.mibebex.home.Screens.names;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.mibebex.R;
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
        HomeActivity home = Screens.home();
        Screens.tapItem(Screens.tab(home, 1, "= 热歌榜 ="), "= 热歌榜 =");
        DetailActivity chart = next(home, DetailActivity.class);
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
