package com.mibebex.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Narrows a TabLayout's indicator by giving each tab a left and right margin.
 */
public class TabIndicatorUtil {

    /**
     * leftDp and rightDp are in dp. The work is posted, so it applies to the tabs the layout
     * holds once the current work is done (for example right after setupWithViewPager). Each tab
     * gets an equal share of the width, minus the margins; the indicator follows the tab's width.
     */
    public static void setTabIndicatorMargins(final TabLayout tabLayout, final int leftDp, final int rightDp) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The only child of a TabLayout is the strip that holds the tab views.
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                int left = AppUtil.dp2px(leftDp);
                int right = AppUtil.dp2px(rightDp);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    tab.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = left;
                    params.rightMargin = right;
                    tab.setLayoutParams(params);
                    tab.invalidate();
                }
            }
        });
    }
}
