/*
 * Shows the user's liked items as two swipeable tabs, one holding SingleFragment and one holding
 * SubjectLikeFragment.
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
import com.mibebex.ui.fragment.SingleFragment;
import com.mibebex.ui.fragment.SubjectLikeFragment;
import com.mibebex.util.TabIndicatorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Is an AppCompatActivity despite its name, and is started like any other activity.
 */
public class UserlikeFragment  extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;
    /**
     * The titles match the fragments list by index, so "单曲" labels SingleFragment and "专题" labels
     * SubjectLikeFragment.
     */
    String[] titles = {"单曲", "专题"};
    private Disposable tabListener;

    private ImageView backImage;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_like);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backImage = (ImageView) findViewById(R.id.iv_back);
        fragments = new ArrayList<>();
        fragments.add(new SingleFragment());
        fragments.add(new SubjectLikeFragment());

        // The adapter gets the fragment list and the titles together, so both must keep the same
        // length and order.
        RingFragmentAdapter fragmentAdapter = new RingFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(fragmentAdapter);
        // Fills the tabs from the adapter's pages and keeps tab selection and swiping in step.
        tabLayout.setupWithViewPager(viewPager);
        // Applies margins of 75 on each side to the tab indicator after the tabs exist.
        TabIndicatorUtil.setTabIndicatorMargins(tabLayout,75,75);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
