/*
 * Shows exam questions passed in the intent under "exam" as swipeable pages, one
 * SimulationFragment per question, with a "current/total" counter in the title bar. initDatas
 * builds the fragment list once, and both the counter and the pager adapter read that same list,
 * so its size is the page count.
 */
package com.veldador.alineroad.ui.jiakao.k1k4.simulation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.db.ExamInfosBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题详解
 */
public class WrongActivity extends BaseActivity {
    private LinearLayout mLayoutTitleLeft;
    private RelativeLayout mLayoutTitleRight;
    private TextView mTvTitleRight;

    private ViewPager mViewpager;

    private List<ExamInfosBean> exams;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong);

        initViews();
        initDatas();
        initListeners();
        initAdapters();
    }

    private void initViews(){
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mLayoutTitleRight = (RelativeLayout) findViewById(R.id.layout_title_right);
        mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);

        mLayoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas(){
        // The caller must put a List of ExamInfosBean under "exam", because the list is cast
        // unchecked and its size is read right away.
        exams = (List<ExamInfosBean>) getIntent().getSerializableExtra("exam");

        fragments = new ArrayList<>();
        for (int i=0;i<exams.size();i++){
            // Question numbers start at 1, so the first entry shows as question 1.
            fragments.add(new SimulationFragment().setData(exams.get(i),i+1));
        }

        // The pager opens on the first page, so with three questions the title starts as "1/3".
        mTvTitleRight.setText("1/"+fragments.size());
    }
    private void initListeners(){
        mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so the fourth page of ten shows "4/10".
                mTvTitleRight.setText((position+1)+"/"+fragments.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private void initAdapters(){
        // The adapter hands out the fragments built in initDatas rather than creating new ones, so
        // each page keeps the question and number set there.
        mViewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
    }
}
