/*
 * Collects a name and phone number for the coach id taken from the Intent and posts them, with the
 * user name, as an inquiry. Validation runs name first, then phone, stopping at the first empty
 * field with a toast. During the request a progress dialog shows; afterwards the server message is
 * always toasted and the screen closes only on status "1".
 */
package com.veldador.alineroad.ui.home.coach;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.model.HttpMethod;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;

import java.util.HashMap;

/**
 * 免费询价：为 "id" 指定的教练或陪练留下称呼和手机号。
 */
public class AskPriceActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {

    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private EditText mEditName;
    private EditText mEditPhone;
    private Button mBtnSubmit;
    /**
     * Read once in initDatas; if the extra is missing it stays null and is still put into the
     * request.
     */
    private String coachId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_price);
        initViews();
        // initDatas runs after initViews because it writes to mTvTitleMiddle, which initViews
        // looks up.
        initDatas();
        initListeners();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mEditName = (EditText) findViewById(R.id.edit_ask_price_name);
        mEditPhone = (EditText) findViewById(R.id.edit_ask_price_phone);
        mBtnSubmit = (Button) findViewById(R.id.btn_ask_price_submit);

        mLayoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        coachId = getIntent().getStringExtra("id");
        mTvTitleMiddle.setText("免费询价");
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
            case R.id.btn_ask_price_submit:
                clickSubmit();
                break;
        }
    }

    private void clickSubmit() {
        String name = mEditName.getText().toString();
        String phone = mEditPhone.getText().toString();
        // Only emptiness is checked; the phone number's format and length are not validated here.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast("请输入您的称呼");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("请输入手机号");
        } else {
            HashMap<String, String> params = new HashMap<>();
            // id is the coach from the Intent, name and mobile come from the form, user_name from
            // sp.
            params.put("id", coachId);
            params.put("name", name);
            params.put("mobile", phone);
            params.put("user_name", sp.getStringValue("username"));
            // No headers are passed here; DeliverConsts.REQUEST_MAKE_INQUIRY is the request type
            // given to the call.
            OkGoHelp.getInstance().request(NormalModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=make_inquiry&app=api", null, params, DeliverConsts.REQUEST_MAKE_INQUIRY, this);
        }
    }

    @Override
    public void onBackPressed() {
        back(this);
    }

    @Override
    public void onStart(int requestType) {
        showProgressDialog();
    }

    @Override
    public void onCompleted(int requestType) {
        hideProgressDialog();
    }

    /**
     * Hides the progress dialog via onCompleted before showing the failure toast.
     */
    @Override
    public void onError(int requestType) {
        onCompleted(requestType);
        ToastUtils.showShortToast("网络请求失败");
    }

    @Override
    public void onNext(IModel model, int requestType) {
        onCompleted(requestType);
        NormalModel normalModel = (NormalModel) model;
        // The message is shown for both outcomes, so a success message from the server appears
        // before the screen closes.
        ToastUtils.showShortToast(normalModel.getMsg());
        if (TextUtils.equals(normalModel.getStatus(), "1")) {
            onBackPressed();
        }
    }
}
