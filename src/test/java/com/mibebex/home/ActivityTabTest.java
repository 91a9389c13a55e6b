package com.mibebex.home;

import static com.mibebex.home.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mibebex.R;
import com.mibebex.TestServer;
import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.ui.activity.HomeActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The hidden activity tab: ActivityFragment's first page lists act_getlist (type 1) and an item opens its page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTabTest {

    @Test
    public void activityTabListsTheServersActivitiesAndOpensOne() throws Exception {
        HomeActivity home = Screens.home();
        home.findViewById(R.id.bottom_activity).performClick();
        await(() -> {
            ListView list = home.findViewById(R.id.lv_activity);
            return list != null && list.isShown() && list.getChildCount() > 0;
        });
        ListView list = home.findViewById(R.id.lv_activity);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent browse = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertTrue(browse.getDataString().endsWith("/m/act-recharge.html"));
        assertEquals(Arrays.asList("充值送彩铃", "会员月月领"), Arrays.asList(((ActivityEntity) list.getItemAtPosition(0)).getName(),
                ((ActivityEntity) list.getItemAtPosition(1)).getName()));
    }

    /** After a pull starts the list again, the next page is added below it. */
    @Test
    public void pageAfterAPullIsAddedBelow() throws Exception {
        StringBuilder more = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            more.append("{\"atype\": 1, \"name\": \"活动").append(i).append("\", \"logopath\": \"\", \"url\": \"\"},\n  ");
        }
        String server = TestServer.start();
        System.setProperty("ringset.server", TestServer.startEdited("{\"atype\": 1, \"name\": \"充值送彩铃\"", more + "{\"atype\": 1, \"name\": \"充值送彩铃\""));
        try {
            HomeActivity home = Screens.home();
            home.findViewById(R.id.bottom_activity).performClick();
            await(() -> home.findViewById(R.id.lv_activity) != null && activities(home.findViewById(R.id.lv_activity)) == 20);
            ListView list = home.findViewById(R.id.lv_activity);
            View frame = list;
            while (!(frame instanceof PtrFrameLayout)) {
                frame = (View) frame.getParent();
            }
            Screens.pull((PtrFrameLayout) frame, () -> activities(list) == 20);
            Screens.scrollToEnd(list);
            await(() -> activities(list) == 22);
            assertEquals("活动1", ((ActivityEntity) list.getItemAtPosition(0)).getName());
        } finally {
            System.setProperty("ringset.server", server);
        }
    }

    private static int activities(ListView list) {
        int count = 0;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ActivityEntity) {
                count++;
            }
        }
        return count;
    }
}
