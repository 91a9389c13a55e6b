package com.mibebex.home;

import static com.mibebex.home.Screens.await;
import static com.mibebex.home.Screens.next;
import static com.mibebex.home.Screens.names;
import static com.mibebex.home.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.GridView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.ringset.DatabaseManager;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The classify tab's boutique classes and singers, each to its ring list, the tap recorded. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

    @Test
    public void boutiqueClassAndSingerOpenTheirRingsAndAreRecorded() throws Exception {
        HomeActivity home = Screens.home();
        Screens.tab(home, 3, "热门歌手");
        View boutique = home.findViewById(R.id.fl_boutique);
        View singers = home.findViewById(R.id.fl_hot);
        assertNotNull(text(boutique, "精品分类"));
        assertEquals(16, names(Screens.find(boutique, GridView.class)).size());
        assertEquals(Arrays.asList("林小溪", "陈默", "周一舟", "苏晚晴", "白鹭乐队"), names(Screens.find(singers, GridView.class)));

        Screens.tapItem(boutique, "搞笑");
        DetailActivity classRings = next(home, DetailActivity.class);
        assertEquals(Arrays.asList("老板来电话了", "快接电话呀", "猫咪叫你接电话", "起床号", "短信提示音", "龙门阵"),
                names(Screens.rings(classRings)));
        assertNotNull(text(classRings, "搞笑"));

        Screens.tapItem(singers, "林小溪");
        DetailActivity singerRings = next(home, DetailActivity.class);
        assertEquals(Arrays.asList("清晨的风", "晚安城市", "纸飞机", "夏日汽水"), names(Screens.rings(singerRings)));
        assertNotNull(text(singerRings, "林小溪"));

        // Shortly after each tap the part is stored with the time of the tap.
        await(() -> clicked("5102") > 0 && clicked("1101") > 0);
    }

    private static long clicked(String pid) {
        PartEntity part = DatabaseManager.getInstance().getDao(true).getPartEntityDao().load(pid);
        return part == null ? 0 : part.getLastClickTime();
    }
}
