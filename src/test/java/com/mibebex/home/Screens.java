package com.mibebex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.TestServer;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.ringset.SessionManager;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.fragment.HomeChildFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Steps the home-tab tests share: start the app, pick a tab, tap, follow to the next screen. */
final class Screens {
    private Screens() {
    }

    /** HomeActivity on a new device, logged in, its recommend page shown. */
    static HomeActivity home() throws Exception {
        TestServer.start();
        // A new process: the library tab's pages are cached in a static field.
        HomeChildFragment.fragmentCache.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> SessionManager.getInstance().checkLogin(false) && text(home.getWindow().getDecorView(), "每日十首") != null);
        return home;
    }

    /**
     * Runs the main looper a frame (16 ms) at a time until the condition holds (10 s at most). The
     * clock moves on between frames, so animations that repost themselves until their time is up
     * (a pull-to-refresh header) end as on a phone; the looper's own idle() would spin on them.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // Done once it holds and nothing reposts itself for this same moment (an animation).
            if (looper.isIdle() && condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            Thread.sleep(5);
        }
    }

    /** Selects a tab of the ring library and waits until its page shows the text. */
    static View tab(HomeActivity home, int position, String shows) throws Exception {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(position).select();
        ViewPager pager = home.findViewById(R.id.view_pager);
        await(() -> pager.getCurrentItem() == position && text(pager, shows) != null);
        return pager;
    }

    /** The shown view under root whose text is exactly this, or null. */
    static TextView text(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
                return (TextView) v;
            }
        }
        return null;
    }

    static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** The texts of the shown views with this id under root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The first view of this type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list or grid cell that shows this text. */
    static void tapItem(View root, String text) {
        View row = text(root, text);
        assertNotNull("no cell shows " + text, row);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Builds the activity the given one started last, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The ring list of a detail screen, once its first rows are in. */
    static ListView rings(Activity detail) throws Exception {
        await(() -> detail.findViewById(R.id.lv_ring_list) != null && ((ListView) detail.findViewById(R.id.lv_ring_list)).getCount() > 0);
        return detail.findViewById(R.id.lv_ring_list);
    }

    /** The names of the rings or parts a list or grid holds, in order. */
    static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof RingEntity || item instanceof PartEntity) {
                names.add(item instanceof RingEntity ? ((RingEntity) item).getName() : ((PartEntity) item).getName());
            }
        }
        return names;
    }

    /** Scrolls a list to its last row, which brings its load-more footer into view. */
    static void scrollToEnd(AbsListView list) throws Exception {
        list.setSelection(list.getCount() - 2);
        await(() -> !list.isLayoutRequested());
    }

    /** A finger drags the frame down by 300 px and lets go; waits for the reload and the header to close. */
    static void pull(PtrFrameLayout frame, Callable<Boolean> reloaded) throws Exception {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 310; y += 30) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 310, 0));
        await(() -> reloaded.call() && !frame.isRefreshing());
    }
}
