/*
 * Hosts five bottom-tab fragments in one container. It keeps the icon, label and fragment lists
 * aligned by index 0 to 4, in the same order as the two drawable arrays. Switching hides the
 * current fragment and adds or shows the target, so each fragment is added once and then kept. Tab
 * 2 opens only when sp holds a question bank id other than "0" and a language. Otherwise the
 * matching selection screen starts, and onActivityResult continues the flow and switches to tab 2
 * on success. Back must be pressed twice within two seconds to exit.
 */
package com.veldador.alineroad.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.ui.apply.ApplyFragment;
import com.veldador.alineroad.ui.friend.FriendsFragment;
import com.veldador.alineroad.ui.home.HomeFragment;
import com.veldador.alineroad.ui.jiakao.JiakaoFragment;
import com.veldador.alineroad.ui.mine.ChooseQuestionBankActivity;
import com.veldador.alineroad.ui.mine.MineFragment;
import com.veldador.alineroad.ui.mine.setting.ChooseLanguageActivity;
import com.veldador.alineroad.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面 -- 底部导航切换各个 Fragment
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    // 最下面的选项
    private List<ImageView> mRbtns1 = new ArrayList<>();
    /**
     * changeFragment loops over fragments.size() and indexes both tab lists and both drawable
     * arrays with the same k, so all five must stay the same length and order.
     */
    private List<TextView> mRbtns2 = new ArrayList<>();
    // 页签的fragment集合
    private List<Fragment> fragments = new ArrayList<>();
    // 最下方导航栏的选项对应的xml资源
    // 正常的
    private int[] resId_normal = new int[]{R.drawable.main_ic_home_normal, R.drawable.main_ic_apply_normal,
            R.drawable.main_ic_jiakao_normal, R.drawable.main_ic_friends_normal, R.drawable.main_ic_mine_normal};
    // 点击后的
    private int[] resId_seleter = new int[]{R.drawable.main_ic_home_selected, R.drawable.main_ic_apply_selected,
            R.drawable.main_ic_jiakao_selected, R.drawable.main_ic_friends_selected, R.drawable.main_ic_mine_selected};
    // 当前在哪个fragment页面
    private Fragment nowFragment;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long clickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initListeners();
    }

    /**
     * 1.设置数据
     * 2.设置显示
     */
    public void initViews() {
        //最下面导航栏按钮
        mRbtns1.add((ImageView) findViewById(R.id.iv_main_home));
        mRbtns1.add((ImageView) findViewById(R.id.iv_main_apply));
        mRbtns1.add((ImageView) findViewById(R.id.iv_main_jiakao));
        mRbtns1.add((ImageView) findViewById(R.id.iv_main_friends));
        mRbtns1.add((ImageView) findViewById(R.id.iv_main_mine));
        mRbtns2.add((TextView) findViewById(R.id.tv_main_home));
        mRbtns2.add((TextView) findViewById(R.id.tv_main_apply));
        mRbtns2.add((TextView) findViewById(R.id.tv_main_jiakao));
        mRbtns2.add((TextView) findViewById(R.id.tv_main_friends));
        mRbtns2.add((TextView) findViewById(R.id.tv_main_mine));

        //最下面视图控制器
        fragments.add(new HomeFragment());
        fragments.add(new ApplyFragment());
        fragments.add(new JiakaoFragment());
        fragments.add(new FriendsFragment());
        fragments.add(new MineFragment());
        // Tab 0's icon and label are set to selected here by hand, because changeFragment does
        // nothing when the target is already nowFragment.
        nowFragment = fragments.get(0);
        //设置显示第一个按钮
        mRbtns1.get(0).setBackgroundResource(resId_seleter[0]);
        mRbtns2.get(0).setTextColor(getResources().getColor(R.color.main_bar_base));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //重建时移除恢复出来的页签，只留新加的
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.layout_main_container) ft.remove(restored);
        }
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        ft.add(R.id.layout_main_container, nowFragment).commitAllowingStateLoss();
    }

    public void initListeners() {
        // Listeners go on the whole tab layouts, so a tap anywhere on a tab counts, not only on
        // its icon.
        findViewById(R.id.layout_main_home).setOnClickListener(this);
        findViewById(R.id.layout_main_apply).setOnClickListener(this);
        findViewById(R.id.layout_main_jiakao).setOnClickListener(this);
        findViewById(R.id.layout_main_friends).setOnClickListener(this);
        findViewById(R.id.layout_main_mine).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_main_home:
                click(0);
                break;
            case R.id.layout_main_apply:
                click(1);
                break;
            case R.id.layout_main_jiakao:
                click(2);
                break;
            case R.id.layout_main_friends:
                click(3);
                break;
            case R.id.layout_main_mine:
                click(4);
                break;
        }
    }


    /**
     * 判断点击了第几个tab，判断之后切换
     */
    private void click(int i) {
        // Example: bank_type_id "0" or empty opens bank selection; "3" with an empty key_language
        // opens language selection; both set switches straight to tab 2.
        if (i == 2) {
            String bank_id = sp.getStringValue("bank_type_id");
            if (TextUtils.isEmpty(bank_id) || TextUtils.equals(bank_id, "0")) {
                Intent intent = new Intent(this, ChooseQuestionBankActivity.class);
                startActivityForResult(intent, DeliverConsts.REQUEST_CODE_CHOOSE_QUESTION_BANK);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else {
                //已选题库，检查语言
                String language = sp.getStringValue("key_language");
                if (TextUtils.isEmpty(language)) {
                    Intent intent = new Intent(this, ChooseLanguageActivity.class);
                    startActivityForResult(intent, DeliverConsts.REQUEST_CODE_CHOOSE_LANGUAGE);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else {
                    changeFragment(i);
                }
            }
        } else {
            changeFragment(i);
        }
    }

    /**
     * 切换到点击的页签
     */
    public void changeFragment(int i) {
        Fragment showFragment = nowFragment;
        Fragment toFragment = fragments.get(i);
        // Tapping the tab that is already shown leaves fragments and tab colors unchanged.
        if (nowFragment != toFragment) {
            nowFragment = toFragment;

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The first visit adds the fragment; later visits only hide and show, so the fragment
            // and its views are kept between switches.
            if (!toFragment.isAdded()) {
                ft.hide(showFragment).add(R.id.layout_main_container, toFragment).commitAllowingStateLoss();
            } else {
                ft.hide(showFragment).show(toFragment).commitAllowingStateLoss();
            }

            // Every tab is repainted: index i gets its selected drawable and main_bar_base color,
            // and all others get their normal drawable and text_second.
            for (int k = 0; k < fragments.size(); k++) {
                if (k == i) {
                    mRbtns1.get(k).setBackgroundResource(resId_seleter[k]);
                    mRbtns2.get(k).setTextColor(getResources().getColor(R.color.main_bar_base));
                } else {
                    mRbtns1.get(k).setBackgroundResource(resId_normal[k]);
                    mRbtns2.get(k).setTextColor(getResources().getColor(R.color.text_second));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Mirrors the gate in click(): a chosen bank still needs a language before tab 2, and a
        // chosen language goes straight to tab 2. A cancelled screen leaves the current tab as it
        // was.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DeliverConsts.REQUEST_CODE_CHOOSE_QUESTION_BANK) {
            if (resultCode == RESULT_OK) {
                String language = sp.getStringValue("key_language");
                if (TextUtils.isEmpty(language)) {
                    Intent intent = new Intent(this, ChooseLanguageActivity.class);
                    startActivityForResult(intent, DeliverConsts.REQUEST_CODE_CHOOSE_LANGUAGE);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else {
                    // 跳转驾考页
                    changeFragment(2);
                }
            }
        } else if (requestCode == DeliverConsts.REQUEST_CODE_CHOOSE_LANGUAGE) {
            if (resultCode == RESULT_OK) {
                // 跳转驾考页
                changeFragment(2);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: clickTime 0, press at 10000 ms gives a difference over 2000, so the toast
            // shows and clickTime becomes 10000. A press at 11500 gives a difference of 1500, so
            // every tracked activity is popped.
            if ((System.currentTimeMillis() - clickTime) > 2000) {
                Toast.makeText(this, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
                clickTime = System.currentTimeMillis();
                return true;
            } else {
                Log.e("gagakjty", "exit application");
                ActivityUtils.getInstance().popAllActivities();
            }
        }
        // Non-back keys, and the second back press after popAllActivities, fall through to default
        // handling.
        return super.onKeyDown(keyCode, event);
    }
}
