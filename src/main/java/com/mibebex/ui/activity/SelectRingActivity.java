/*
 * Builds the music-picker screen on the frag_diy layout, hiding its edit button and titling it
 * "选择音乐". A ViewPager pages between a recommended-ring fragment and a local-music fragment, and
 * the TabLayout is linked to it for the tab headers.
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
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.adapter.RingFragmentAdapter;
import com.mibebex.ui.fragment.Ocal_musicFragment;
import com.mibebex.ui.fragment.RcommendRingFragment;
import com.mibebex.util.TabIndicatorUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectRingActivity extends AppCompatActivity {
    /**
     * Titles are matched to fragments by index in RingFragmentAdapter, so this order must follow
     * the order fragments are added below.
     */
    String[]tabTitles={"最新推荐","本地音乐"};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment>fragments;
    private ImageView backImage;
    private TextView titleText;
    private TextView editButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_diy);
        tabLayout=findViewById(R.id.tab_layout);
        viewPager=findViewById(R.id.view_pager);
        titleText=findViewById(R.id.tv_title);
        editButton=findViewById(R.id.tv_editer);
        editButton.setVisibility(View.GONE);
        titleText.setText("选择音乐");
        backImage=findViewById(R.id.iv_back);
        fragments=new ArrayList<Fragment>();
        fragments.add(new RcommendRingFragment());
        fragments.add(new Ocal_musicFragment());
        RingFragmentAdapter adapter=new RingFragmentAdapter(getSupportFragmentManager(),fragments,tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Called after setupWithViewPager, once the tabs have been created from the adapter.
        TabIndicatorUtil.setTabIndicatorMargins(tabLayout,60,60);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only closes this screen; no result is returned.
                finish();
            }
        });
    }
}
