/*
 * An activity that hosts three ring pages in a ViewPager tied to a TabLayout, with titles taken
 * from titles. The intent extra "type" is stored in the static currentType and picks the header: 1
 * gives the incoming-call title, and any other value gives the alarm title. The back button only
 * finishes the activity.
 */
package com.mibebex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import com.mibebex.R;
import com.mibebex.adapter.RingFragmentAdapter;
import com.mibebex.util.TabIndicatorUtil;

import java.util.ArrayList;
import java.util.List;

public class RingFragment extends AppCompatActivity {

    private ViewPager viewPager;
    private List<Fragment> fragments;
    private TabLayout tabLayout;
    private Disposable disposable;

    /**
     * Passed to RingFragmentAdapter together with fragments, so its order and length must match
     * the three fragments added in onCreate.
     */
    String[] titles = {"最新铃声", "我的铃声", "本地音乐"};
    private TextView titleView;
    /**
     * Static, so it keeps the last type set by any instance. It falls back to 0, the alarm title,
     * when the intent has no "type" extra.
     */
    public static int currentType=0;
    private ImageView backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_ring);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        fragments = new ArrayList<>();
        fragments.add(new HotRingFragment());
        fragments.add(new MyRingFragment());
        fragments.add(new NativeFragment());
        //类型 1为来电铃声，其他为闹铃
        currentType = getIntent().getIntExtra("type",0);
        titleView.setText(currentType==1?"来电铃声":"闹铃");

        viewPager.setAdapter(new RingFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        // Tabs are created from the adapter's pages, which is why the adapter must be set first.
        tabLayout.setupWithViewPager(viewPager);
        TabIndicatorUtil.setTabIndicatorMargins(tabLayout, 30, 30);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingFragment.this.finish();
            }
        });
    }
}
