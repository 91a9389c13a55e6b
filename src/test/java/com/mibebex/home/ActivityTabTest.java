package com.mibebex.home;

import static com.mibebex.home.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mibebex.R;
import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.ui.activity.HomeActivity;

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
}
