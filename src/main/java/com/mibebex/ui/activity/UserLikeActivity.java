/*
 * Shows a screen with a tab strip bound to a view pager, plus a back button. onCreate inflates the
 * layout, looks up the three views, builds a fragment list holding one SubjectLikeFragment, links
 * the tabs to the pager and sets their width through TabIndicatorUtil, and the back button ends the
 * activity.
 */
package com.mibebex.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import io.reactivex.disposables.Disposable;

import com.mibebex.R;
import com.mibebex.adapter.RingFragmentAdapter;
import com.mibebex.ui.fragment.SubjectLikeFragment;
import com.mibebex.util.TabIndicatorUtil;

import java.util.ArrayList;
import java.util.List;

public class UserLikeActivity extends AppCompatActivity {

    private ViewPager viewPager;

    private TabLayout tabLayout;
    private List<Fragment> fragments;
    private Disposable disposable;
    String[] titles = {"单曲", "专题"};

    private ImageView backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_like);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backButton = (ImageView) findViewById(R.id.iv_back);
        fragments = new ArrayList<>();
        fragments.add(new SubjectLikeFragment());
        // The one page lists liked subjects, the second title.
        viewPager.setAdapter(new RingFragmentAdapter(getSupportFragmentManager(), fragments, new String[]{titles[1]}));
        // Tabs are then taken from the pager's adapter and kept in step with the pager's
        // scrolling.
        tabLayout.setupWithViewPager(viewPager);
        TabIndicatorUtil.setTabIndicatorMargins(tabLayout, 75, 75);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing removes this activity, so the previous screen is shown again.
                UserLikeActivity.this.finish();
            }
        });

    }
}
