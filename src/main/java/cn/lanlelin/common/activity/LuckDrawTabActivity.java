/*
 * Hosts two tabbed pages, ongoing draws and recent results, in a ViewPager fed by a
 * TabFragmentAdapter, with a back button and an icon that opens the joined-records screen.
 * onCreate reads the intent first because initTabData later selects the starting page from the
 * position extra. initView finds the views before initTabData uses them.
 */
package cn.lanlelin.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.lanlelin.common.fragment.LuckDrawFragment;
import cn.lanlelin.common.fragment.LuckDrawRecordsFragment;
import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.braroren.quicklibrary.ui.adapter.TabFragmentAdapter;

import com.custom.config.AppConfig;
import com.google.android.material.tabs.TabLayout;

import lib.util.statusbar.StatusBarUtil;

/**
 * 福利列表界面
 */
public class LuckDrawTabActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Fragment[] fragments;
    private String[] mClassNames;
    private String[] tabTitles;
    private String[] types;
    FromEnum fromEnum;
    int position;

    /**
     * Passes fromEnum as a Serializable extra under the key parseIntent reads; neither start
     * method sets the position extra, so both open on the first tab.
     */
    public static void start(Context context, FromEnum fromEnum) {
        Intent activity = new Intent(context, LuckDrawTabActivity.class);
        activity.putExtra("fromEnum", fromEnum);
        context.startActivity(activity);
    }

    /**
     * Starts with no extras, so parseIntent reads fromEnum back as null.
     */
    public static void start(Context context) {
        Intent activity = new Intent(context, LuckDrawTabActivity.class);
        context.startActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_draw_tab);
        parseIntent();
        initView();
        initDatas();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // A missing position extra defaults to 0, the first tab.
        position = intent.getIntExtra("position", 0);
        fromEnum = (FromEnum) intent.getSerializableExtra("fromEnum");
    }

    private void initView() {
        StatusBarUtil.setTransparent(mActivity);
        StatusBarUtil.setLightStatusBar(false, mActivity);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vPager);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_joined_record).setOnClickListener(this);
    }

    private void initDatas() {
        initTabData();
    }

    private void initTabData() {
        // The class names, titles and type strings are parallel arrays: index 0 is the ongoing
        // page and index 1 the recent page.
        mClassNames = new String[]{
                LuckDrawFragment.class.getName(), LuckDrawRecordsFragment.class.getName()};
        tabTitles = new String[]{AppConfig.getString(R.string.benefits_in_progress), AppConfig.getString(R.string.recent_results)};
        types = new String[]{"ongoing", "recent"};
        // fragments starts with one empty slot per page and is handed to the adapter together with
        // the three arrays.
        fragments = new Fragment[mClassNames.length];
        // The offscreen limit equals the page count, 2, so neither page is torn down while the
        // other is shown.
        viewPager.setOffscreenPageLimit(mClassNames.length);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles, mClassNames, types));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setupWithViewPager so the tab strip follows the chosen page.
        viewPager.setCurrentItem(position);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_joined_record:
                // Opens the joined-records list as its own activity on top of this one.
                LuckDrawRecordsActivity.start(mContext);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
