/*
 * Shows ring lists of one kind, chosen by the "type" intent extra, as two swipeable tabs: a
 * HotRingFragment, then a NativeFragment. RingFragmentAdapter receives the fragments together with
 * the type. The TabLayout builds its tabs from the ViewPager, and the back arrow closes the
 * screen.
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
import com.mibebex.ui.fragment.HotRingFragment;
import com.mibebex.ui.fragment.NativeFragment;
import com.mibebex.util.StatusBarUtil;
import com.mibebex.util.TabLayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class RingTypeActivity extends AppCompatActivity {
    private ImageView backView;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    public int ringType;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_ring);
        StatusBarUtil.setStatusBar(this, true, true);
        // A missing extra gives 0, which falls through to the alarm title below.
        ringType = getIntent().getIntExtra("type", 0);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        // List order is tab order: index 0 is the hot tab and index 1 is the native tab.
        fragments = new ArrayList<>();
        fragments.add(new HotRingFragment());
        fragments.add(new NativeFragment());
        RingFragmentAdapter adapter = new RingFragmentAdapter(getSupportFragmentManager(), fragments, ringType);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so that the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        TabLayoutUtil.setIndicator(tabLayout, 60, 60);
        // Type 1 gives the incoming-call ringtone title, 2 gives the SMS ringtone title, and any
        // other value, including the default 0, gives the alarm title.
        String title=ringType==1?"来电铃声":ringType==2?"短信铃声":"闹铃";
        titleView.setText(title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
