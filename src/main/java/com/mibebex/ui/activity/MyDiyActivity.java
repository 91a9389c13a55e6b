/*
 * Shows the user's saved rings on two pager tabs, cut rings first and recorded ones second, and
 * opens on the tab given by the int extra "item" (0 by default). The edit button toggles an
 * editing flag for the current tab and posts a RingSlot with the tab position and the new flag on
 * RxBus. It does nothing while that tab has no saved rings. Changing tabs, or any MyDiyActivity
 * object posted on RxBus, puts the button back to its non-editing label.
 */
package com.mibebex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.mibebex.R;
import com.mibebex.adapter.RingFragmentAdapter;
import com.mibebex.data.db.RingDao;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.model.RingSlot;
import com.mibebex.model.RxBus;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ui.fragment.MyCutFragment;
import com.mibebex.ui.fragment.MyReadFragment;
import com.mibebex.util.TabIndicatorUtil;

import java.util.ArrayList;
import java.util.List;

public class MyDiyActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ImageView backButton;
    private TextView editButton;
    private RingDao dbHelper;
    /**
     * The titles follow the order of the fragments list: index 0 is the cut fragment and index 1
     * the recorded one.
     */
    String[] tabTitles = {"我的剪辑", "我的录制"};
    /**
     * True while the current tab is in edit mode; the button label is taken from it before it
     * flips.
     */
    private Boolean editing = false;
    private Disposable busDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_diy);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backButton = (ImageView) findViewById(R.id.iv_back);
        editButton = (TextView) findViewById(R.id.tv_editer);
        fragments = new ArrayList<>();
        fragments.add(new MyCutFragment());
        fragments.add(new MyReadFragment());
        viewPager.setAdapter(new RingFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles));
        Intent intent = getIntent();
        int item = intent.getIntExtra("item", 0);
        tabLayout.setupWithViewPager(viewPager);
        TabIndicatorUtil.setTabIndicatorMargins(tabLayout, 60, 60);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set before the page listener is attached, so this initial jump does not pass through
        // onPageSelected.
        viewPager.setCurrentItem(item);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                editButton.setText("编辑");
                // Switching pages leaves edit mode locally but posts no RingSlot.
                editing = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewPager.getCurrentItem();
                //为了统计各个页面的条目
                dbHelper = new RingDao(MyDiyActivity.this);
                // The pager position doubles as the ring type, so tab 0 queries type "0" and tab 1
                // type "1". A new RingDao is opened on every tap.
                List<SaveRingEntity> list = dbHelper.queryByType(position + "");
                if (list == null || list.size() == 0) {
                    return;
                }
                // The label is chosen from the old value. With editing false the button shows 完成
                // and the flag becomes true, and the posted RingSlot then carries true.
                editButton.setText(editing ? "编辑" : "完成");
                editing = !editing;
                RingSlot ringSlot = new RingSlot(position, editing);
                RxBus.getInstance().post(ringSlot);
                LogReporter.getInstance().reportEvent("click_edit_button");
            }
        });
        RxBus.getInstance().toObservable(MyDiyActivity.class).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                busDisposable = d;
            }

            @Override
            public void onNext(Object t) {
                handleEditReset((MyDiyActivity) t);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            // The posted object itself is not used; its arrival alone resets the label and the
            // flag.
            public void handleEditReset(MyDiyActivity activity) {
                editButton.setText("编辑");
                editing = false;
            }

        });


    }

    @Override
    protected void onDestroy() {
        if (busDisposable != null) {
            busDisposable.dispose();
        }
        super.onDestroy();
    }
}
