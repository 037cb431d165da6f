/*
 * Shows a three-page swipeable guide by building three GuideFragment pages numbered 1 to 3 and
 * handing them to a ViewPager through a FragmentPagerAdapter. Page numbers start at 1 while pager
 * indexes start at 0, so pager index 2 shows the page set to position 3.
 */
package com.veldador.alineroad.ui.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {


    private ViewPager mViewpager;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        fragments = new ArrayList<>();
        fragments.add(new GuideFragment().setPosition(1));
        fragments.add(new GuideFragment().setPosition(2));
        fragments.add(new GuideFragment().setPosition(3));

        // The adapter serves the prebuilt pages by index, so getItem and getCount both follow the
        // fragments list.
        mViewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });


    }
}
