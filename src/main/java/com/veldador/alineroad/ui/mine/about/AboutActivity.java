/*
 * Shows the About screen. onCreate inflates the layout, then runs initViews, initDatas and
 * initListeners in that order, and every clickable row goes to the single onClick switch by view
 * id. Three rows open further screens through startNewActivityRight2Left, and the title's left
 * area goes back. The logout row first checks whether sp holds a non-empty "username" value, and
 * only then shows a confirmation dialog whose exit button runs logout.
 */
package com.veldador.alineroad.ui.mine.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.ui.MainActivity;
import com.veldador.alineroad.ui.mine.SuggestActivity;
import com.veldador.alineroad.views.AlertDialog;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * 关于页面
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private AutoLinearLayout mLayoutAboutUs;
    private AutoLinearLayout mLayoutSuggest;
    private AutoLinearLayout mLayoutUpdate;
    private AutoLinearLayout mLayoutNetwork;
    private AutoLinearLayout mLayoutLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initViews must run before initListeners, because initListeners attaches the listener to
        // mLayoutTitleLeft, which is only assigned in initViews; in the other order it would throw
        // a NullPointerException.
        initViews();
        initDatas();
        initListeners();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);

        // The left title area is made visible here so the back control can be tapped on this
        // screen.
        mLayoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        TextView tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        tvTitleMiddle.setText("关于");
    }

    private void initListeners() {
        // The remaining rows are looked up and wired in one step without keeping a field, since
        // onClick tells them apart by getId alone.
        mLayoutTitleLeft.setOnClickListener(this);
        findViewById(R.id.layout_about_us).setOnClickListener(this);
        findViewById(R.id.layout_suggest).setOnClickListener(this);
        findViewById(R.id.layout_update).setOnClickListener(this);
        findViewById(R.id.layout_network).setOnClickListener(this);
        findViewById(R.id.layout_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_about_us:
                toAboutUsActivity();
                break;
            case R.id.layout_suggest:
                toSuggestActivity();
                break;
            case R.id.layout_update:
                update();
                break;
            case R.id.layout_network:
                toNetworkActivity();
                break;
            case R.id.layout_logout:
                // A missing or empty username counts as logged out, because TextUtils.isEmpty is
                // true for both null and "". In that case the user only gets a toast and no
                // dialog.
                boolean isLogin = !TextUtils.isEmpty(sp.getStringValue("username"));
                if (!isLogin) {
                    ToastUtils.showShortToast("您还未登录...");
                } else {
                    // The exit action is attached to the negative button. The cancel label sits on
                    // the positive button with no listener of its own.
                    new AlertDialog(this).builder().setTitle("提示").setMsg("确定要退出吗？")
                            .setNegativeButton("退出", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logout();
                                }
                            }).setPositiveButton("取消", null).show();
                }
                break;
            case R.id.layout_title_left:
                onBackPressed();
                break;
        }
    }

    private void toAboutUsActivity() {
        startNewActivityRight2Left(this,AboutUsActivity.class);
    }

    private void toSuggestActivity() {
        startNewActivityRight2Left(this,SuggestActivity.class);
    }

    private void update() {
    }

    private void toNetworkActivity() {
        startNewActivityRight2Left(this,NetworkActivity.class);
    }

    /**
     * sp is cleared first, so the login check in onClick sees an empty username from then on.
     * After that, MainActivity is started and finish(this) and back(this) are called on this
     * activity.
     */
    private void logout() {
        sp.clear();
        startNewActivityRight2Left(this, MainActivity.class);
        finish(this);
        back(this);
    }

}
