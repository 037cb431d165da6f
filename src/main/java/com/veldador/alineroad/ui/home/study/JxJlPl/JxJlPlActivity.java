/*
 * Shows one of three fragments at a time in a single container, switched by a radio group. The
 * starting fragment comes from the launching intent's "position" extra, defaulting to 0, and is
 * added with its list index as its tag. Checking another radio button hides the shown fragment and
 * either adds or re-shows the chosen one, so each fragment is created once and then kept. The
 * field nowFragment tracks which fragment is visible and is read and updated on every switch.
 */
package com.veldador.alineroad.ui.home.study.JxJlPl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class JxJlPlActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private AutoLinearLayout mLayoutTitleLeft;
    private RadioGroup mGroupJxjlpl;
    private Fragment nowFragment;
    /**
     * Index order here must match both the tags given to the fragment manager and the order of the
     * radio buttons in the group.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jx_jl_pl);
        initViews();
        initDatas();
        // Listeners are attached after initDatas, so checking the starting button there does not
        // fire onCheckedChanged.
        initListeners();
    }

    private void initViews() {
        mLayoutTitleLeft = (AutoLinearLayout) findViewById(R.id.layout_title_left);
        mGroupJxjlpl = (RadioGroup) findViewById(R.id.group_jxjlpl);
    }

    private void initDatas() {
        fragments.add(new JiaxiaoFragment());
        fragments.add(new CoachListFragment());
        fragments.add(new PeilianFragment());
        // On recreation the manager has restored the fragments added before, tagged by their index:
        // those are used instead of new ones, and the restored radio button then shows its own.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) fragments.set(i, restored);
        }

        Intent intent = getIntent();
        int position = intent.getIntExtra("position", 0);
        // A position outside 0 to 2 makes this get throw, since only three fragments exist.
        nowFragment = fragments.get(position);
        if (!nowFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_jxjlpl_container,nowFragment,String.valueOf(position)).commit();
        }
        // Assumes the group's child at each index is the button for the fragment at that index.
        RadioButton radioButton = (RadioButton) mGroupJxjlpl.getChildAt(position);
        radioButton.setChecked(true);
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mGroupJxjlpl.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                this.onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_jiaxiao:
                changeFragment(nowFragment,fragments.get(0));
                break;
            case R.id.rbtn_jiaolian:
                changeFragment(nowFragment,fragments.get(1));
                break;
            case R.id.rbtn_peilian:
                changeFragment(nowFragment,fragments.get(2));
                break;
        }
    }

    private void changeFragment(Fragment fromFragment, Fragment toFragment) {
        // Reselecting the shown fragment does nothing.
        if(nowFragment != toFragment){
            // Updated before committing so the next switch hides this fragment.
            nowFragment = toFragment;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if(!toFragment.isAdded()){
                // Tagging with the list index lets the lookup in initDatas find this fragment
                // after recreation.
                ft.hide(fromFragment).add(R.id.layout_jxjlpl_container,toFragment,String.valueOf(fragments.indexOf(toFragment))).commit();
            }else {
                // Already added fragments are only shown, keeping their views and state.
                ft.hide(fromFragment).show(toFragment).commit();
            }
        }
    }
}
