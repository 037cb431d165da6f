/*
 * Hosts two child fragments, JiaxiaoFragment and CoachListFragment, in one container and swaps
 * between them as the RadioGroup selection changes. On first creation it inflates the view, wires
 * the group, adds the first child and checks the first button. onCheckedChanged maps the checked
 * button's index to the same index in fragments and passes that fragment to changeFragment.
 * changeFragment hides the current child and adds or shows the target, and nowFragment records
 * which child is visible.
 */
package com.veldador.alineroad.ui.apply;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.ui.home.study.JxJlPl.CoachListFragment;
import com.veldador.alineroad.ui.home.study.JxJlPl.JiaxiaoFragment;

import java.util.ArrayList;
import java.util.List;

public class ApplyFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private View mView;
    private List<Fragment> fragments = new ArrayList<>();
    private Fragment nowFragment;
    private RadioGroup mGroupJxjl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so a later onCreateView returns it unchanged and does not add the
        // children a second time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_apply, container, false);
            initViews();
            initListeners();
            fragments.add(new JiaxiaoFragment());
            fragments.add(new CoachListFragment());
            // Checking the first button below fires onCheckedChanged with index 0, which finds
            // nowFragment already equal to fragments.get(0) and does nothing.
            nowFragment = fragments.get(0);
            getChildFragmentManager().beginTransaction().add(R.id.layout_jxjlpl_container, nowFragment).commit();
            ((RadioButton) mGroupJxjl.getChildAt(0)).setChecked(true);
        }
        return mView;
    }

    @Override
    public void initViews() {
        super.initViews();
        mGroupJxjl = (RadioGroup) mView.findViewById(R.id.rg_jxjl);
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        mGroupJxjl.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The button's position in the group indexes fragments, so button order in the layout must
        // match list order: index 1 selects CoachListFragment.
        int postion = radioGroup.indexOfChild(mView.findViewById(i));
        changeFragment(nowFragment, fragments.get(postion));
    }

    /**
     * Fragment切换
     *
     * @param fromFragment 源Fragment
     * @param toFragment   目标Fragment
     */
    private void changeFragment(Fragment fromFragment, Fragment toFragment) {
        // Children are hidden rather than removed, so each keeps its state; isAdded decides
        // whether the target needs its first add or only a show.
        if (nowFragment != toFragment) {
            nowFragment = toFragment;
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (!toFragment.isAdded()) { // 先判断是否被add过
                ft.hide(fromFragment).add(R.id.layout_jxjlpl_container, toFragment).commitAllowingStateLoss();
            } else {
                ft.hide(fromFragment).show(toFragment).commitAllowingStateLoss();
            }
        }
    }
}
