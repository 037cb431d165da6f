/*
 * Shows the settings screen. onCreate inflates the layout, looks up the title parts and the
 * clickable rows into fields, sets the title and registers this activity as the click listener of
 * the left title area and seven rows. onClick then picks a handler by view id. The language row
 * opens ChooseLanguageActivity and the about row opens AboutActivity, both through
 * startNewActivityRight2Left, while the left title area calls onBackPressed.
 */
package com.veldador.alineroad.ui.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.ui.mine.about.AboutActivity;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private AutoLinearLayout mLayoutHaoping;
    private AutoLinearLayout mLayoutAccountSafe;
    private AutoLinearLayout mLayoutShare;
    private AutoLinearLayout mLayoutChooseLanguage;
    private AutoLinearLayout mLayoutUserAgreement;
    private AutoLinearLayout mLayoutCleanCache;
    private TextView mTvCache;
    private AutoLinearLayout mLayoutAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initViews has to run before initDatas and initListeners, since both use fields that only
        // initViews assigns. In another order, setText or setOnClickListener would be called on
        // null.
        initViews();
        initDatas();
        initListeners();
    }

    private void initViews() {
        // Each lookup casts to the expected widget type, so a layout id bound to a different
        // widget class fails with a ClassCastException when the screen is created.
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mLayoutHaoping = (AutoLinearLayout) findViewById(R.id.layout_haoping);
        mLayoutAccountSafe = (AutoLinearLayout) findViewById(R.id.layout_account_safe);
        mLayoutShare = (AutoLinearLayout) findViewById(R.id.layout_share);
        mLayoutChooseLanguage = (AutoLinearLayout) findViewById(R.id.layout_choose_language);
        mLayoutUserAgreement = (AutoLinearLayout) findViewById(R.id.layout_user_agreement);
        mLayoutCleanCache = (AutoLinearLayout) findViewById(R.id.layout_clean_cache);
        mTvCache = (TextView) findViewById(R.id.tv_cache);
        mLayoutAbout = (AutoLinearLayout) findViewById(R.id.layout_about);


        // The left title area is made visible so the back control can be tapped here.
        mLayoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        mTvTitleMiddle.setText("设置");
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mLayoutHaoping.setOnClickListener(this);
        mLayoutAccountSafe.setOnClickListener(this);
        mLayoutShare.setOnClickListener(this);
        mLayoutChooseLanguage.setOnClickListener(this);
        mLayoutUserAgreement.setOnClickListener(this);
        mLayoutCleanCache.setOnClickListener(this);
        mLayoutAbout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id registered in initListeners. An id with no case reaches
        // default and is ignored.
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.layout_haoping:
                haoping();
                break;
            case R.id.layout_account_safe:
                toAccountSafeActivity();
                break;
            case R.id.layout_share:
                shareApp();
                break;
            case R.id.layout_choose_language:
                toChooseLanguageActivity();
                break;
            case R.id.layout_user_agreement:
                toAgreementActivity();
                break;
            case R.id.layout_clean_cache:
                clearcache();
                break;
            case R.id.layout_about:
                toAboutActivity();
                break;
            default:
                break;
        }
    }

    private void haoping() {

    }

    private void toAccountSafeActivity() {
    }

    private void shareApp() {
    }

    private void toChooseLanguageActivity() {
        // ChooseLanguageActivity also writes the picked language into sp under "key_language", so
        // the choice can be read back from there without the activity result.
        startNewActivityRight2Left(this, ChooseLanguageActivity.class);
    }

    private void toAgreementActivity() {
    }

    private void clearcache() {
    }

    private void toAboutActivity() {
        // Opens AboutActivity, whose logout row can clear sp and start MainActivity.
        startNewActivityRight2Left(this, AboutActivity.class);
    }

}
