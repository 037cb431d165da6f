/*
 * Hosts two tabs, practice statistics and exam records, as a tab indicator above a ViewPager that
 * holds one fragment per tab. The subject and car type come in as the "ke" and "carType" extras.
 * They are kept here so that the fragments can read them through getKe and getCarType. Selection
 * is mirrored both ways: picking a tab moves the pager, and changing the page moves the tab.
 */
package com.veldador.alineroad.ui.jiakao.k1k4.record;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity implements Indicator.OnItemSelectedListener {

    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleLeft;
    private Indicator indicator;
    private RelativeLayout mLayoutTitleRight;
    private ImageView mIvTitleRight;
    private TextView mTvTitleRight;
    private ViewPager mViewpager;

    /**
     * These are the tab labels. Their count sets the pager's page count, so the indicator count of
     * 2 passed in initAdapters and the two fragments built in initDatas have to match it.
     */
    private String[] tabNames = {"练习统计", "考试记录"};
    private List<Fragment> fragments;
    private String ke, carType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initViews();
        initDatas();
        initListeners();
        initAdapters();
    }

    private void initViews() {
        mLayoutTitleLeft = findViewById(R.id.layout_title_left);
        mTvTitleLeft = findViewById(R.id.tv_title_left);
        indicator = (FixedIndicatorView) findViewById(R.id.statistics_indicator);
        mLayoutTitleRight = findViewById(R.id.layout_title_right);
        mIvTitleRight = findViewById(R.id.iv_title_right);
        mTvTitleRight = findViewById(R.id.tv_title_right);
        mViewpager = findViewById(R.id.viewpager);
    }

    private void initDatas() {
        fragments = new ArrayList<>();
        // The order of this list is the page order: index 0 is statistics and index 1 is exam
        // records.
        fragments.add(new StatisticsFragment());
        fragments.add(new RecordFragment());
        ke = getIntent().getStringExtra("ke");
        carType = getIntent().getStringExtra("carType");


        Resources res = getResources();
        // Draws a bar of height 5 in the main bar color under the selected tab.
        indicator.setScrollBar(new ColorBar(this, res.getColor(R.color.main_bar_base), 5));
        indicator.setCurrentItem(0);
        float unSelectSize = 16;
        // Selected and unselected text share size 16, so only the text color changes on selection.
        float selectSize = unSelectSize;
        int selectColor = res.getColor(R.color.main_bar_base);
        int unSelectColor = res.getColor(R.color.text_second);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));
    }

    private void initListeners() {
        indicator.setOnItemSelectListener(this);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator on the page reached by swiping.
                indicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initAdapters() {
        // Creates two tabs, one for each entry of tabNames.
        indicator.setAdapter(new MyAdapter(2));
        mViewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return tabNames.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the instance built in initDatas rather than creating a new one, so those
                // fragment objects are the ones shown.
                return fragments.get(position);
            }
        });
    }

    @Override
    public void onItemSelected(View selectItemView, int select, int preSelect) {
        // Skips the pager move when the tab that is already selected is chosen again.
        if (select != preSelect) {
            mViewpager.setCurrentItem(select);
        }
    }

    /**
     * Both fragments read this after casting their activity to RecordActivity.
     */
    public String getKe() {
        return ke;
    }

    public String getCarType() {
        return carType;
    }

    private class MyAdapter extends Indicator.IndicatorAdapter {
        private final int count;

        public MyAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // Inflates a tab only when there is no view to reuse. The root of tab_top is cast
                // to TextView below, so it must be a TextView.
                convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);
            return convertView;
        }


    }
}
