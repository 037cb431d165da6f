/*
 * Gathers a name, phone, city and product description for a business cooperation request and posts
 * them, showing a progress dialog while the request runs. clickSubmit checks the four fields in
 * order and stops at the first empty one; submit then builds the form and sends it. onNext treats
 * status "1" as success and leaves the screen, and any other status shows the server's message.
 * onBackPressed is overridden to call back(this) after the normal back handling, so every exit
 * goes through it: the title-bar button, the system back key and a successful submit.
 */
package com.veldador.alineroad.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.lzy.okgo.model.HttpMethod;

import java.util.HashMap;

/**
 * @Description: 业务合作
 */
public class CooperationActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {

    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private EditText mEditName;
    private EditText mEditPhone;
    private EditText mEditCity;
    private EditText mEditIntention;
    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation);
        initViews();
        initDatas();
        initListeners();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditCity = (EditText) findViewById(R.id.edit_city);
        mEditIntention = (EditText) findViewById(R.id.edit_intention);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);

        mLayoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        mTvTitleMiddle.setText("业务合作");
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.btn_submit:
                clickSubmit();
                break;
        }
    }

    /**
     * Each field is read only after the previous one has passed, so the toast names the first
     * missing field and no request is sent.
     */
    private void clickSubmit() {
        String name = mEditName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast("请输入您的名字");
            return;
        }
        String phone = mEditPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("请输入您的联系方式");
            return;
        }
        String city = mEditCity.getText().toString();
        if (TextUtils.isEmpty(city)) {
            ToastUtils.showShortToast("请输入您业务所在城市");
            return;
        }
        String intention = mEditIntention.getText().toString();
        if (TextUtils.isEmpty(intention)) {
            ToastUtils.showShortToast("请介绍您的产品");
            return;
        }

        submit(name, phone, city, intention);
    }

    private void submit(String name, String phone, String city, String intention) {
        // The phone value goes under the key "mobile" and the product text under "description",
        // which differ from the local names.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("city", city);
        params.put("mobile", phone);
        params.put("description", intention);

        OkGoHelp.getInstance().request(NormalModel.class,
                HttpMethod.POST,
                "http://203.0.113.10/index.php?act=submit_cooperation&app=api", null, params, DeliverConsts.REQUEST_SUBMIT_COOPERATION, this);
    }

    @Override
    public void onStart(int id) {
        showProgressDialog();
    }

    @Override
    public void onCompleted(int id) {
        hideProgressDialog();
    }

    @Override
    public void onError(int id) {
        ToastUtils.showShortToast("网络请求失败");
        // Calls onCompleted so the progress dialog opened in onStart is hidden after a failure as
        // well.
        onCompleted(id);
    }

    @Override
    public void onNext(IModel model, int id) {
        // No check on id is made because submit is the one request this activity sends, always
        // expecting a NormalModel.
        NormalModel normalModel = (NormalModel) model;
        if (TextUtils.equals(normalModel.getStatus(), "1")) {
            ToastUtils.showShortToast("提交成功");
            onBackPressed();
        } else {
            ToastUtils.showShortToast(normalModel.getMsg());
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back(this);
    }
}
