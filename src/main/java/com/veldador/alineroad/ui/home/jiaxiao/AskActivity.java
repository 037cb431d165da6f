/*
 * Lets the user post a question to the school whose id arrives in the "schoolId" extra. onCreate
 * binds the views, reads the extra and the stored username, and then wires the back area and the
 * submit button. clickSubmit checks both text fields and posts the content, school id, name and
 * username, tagged REQUEST_CREATE_ANSWER. The OnResultListener callbacks show and hide the
 * progress dialog and route the reply to onNext. A status of "1" closes the screen, and any other
 * status shows the server's message.
 */
package com.veldador.alineroad.ui.home.jiaxiao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.lzy.okgo.model.HttpMethod;

import io.rong.imlib.statistics.UserData;

import java.util.HashMap;

public class AskActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {
    private LinearLayout layoutTitleLeft;
    private TextView tvTitleMiddle;
    private EditText editAskContent, editAskName;
    private Button btnAskSubmit;
    /**
     * Taken from the "schoolId" extra and sent unchanged as the "id" parameter. It is null if the
     * starting intent did not set it.
     */
    private String schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        initViews();
        // Must run after initViews because it writes the title into tvTitleMiddle.
        initDatas();
        initListeners();
    }

    private void initViews() {
        layoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        editAskContent = (EditText) findViewById(R.id.edit_ask_content);
        editAskName = (EditText) findViewById(R.id.edit_ask_name);
        btnAskSubmit = (Button) findViewById(R.id.btn_ask_submit);

        layoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        schoolId=getIntent().getStringExtra("schoolId");
        // Copies the stored username into the static UserData.username, which clickSubmit later
        // sends as "user_name". It is read once here, so a login that happens while this screen is
        // open is not picked up.
        UserData.username = MyApplication.getInstance().getSP().getStringValue("username");
        tvTitleMiddle.setText("学员提问");
    }

    private void initListeners() {
        layoutTitleLeft.setOnClickListener(this);
        btnAskSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.btn_ask_submit:
                clickSubmit();
                break;
        }
    }

    /**
     * Content is checked before name, so with both fields empty only the content prompt shows. No
     * request is sent until both fields are non-empty. Text is not trimmed, so a field holding
     * only spaces passes the check.
     */
    private void clickSubmit() {
        HashMap<String, String> params = new HashMap<>();
        String content = editAskContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast("请输入提问内容");
        } else {
            String name = editAskName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShortToast("请输入您的称呼");
            } else {
                params.put("content", content);
                params.put("id", schoolId);
                params.put("name", name);
                params.put("user_name", UserData.username);
                // No headers are passed (null). The REQUEST_CREATE_ANSWER tag is the value onNext
                // switches on to handle the reply.
                OkGoHelp.getInstance().request(NormalModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=create_answer&app=api", null, params, DeliverConsts.REQUEST_CREATE_ANSWER, this);
            }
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

    @Override
    public void onError(int requestType) {
        // Reuses onCompleted to dismiss the progress dialog before showing the failure toast.
        onCompleted(requestType);
        ToastUtils.showShortToast("网络请求失败");
    }

    @Override
    public void onNext(IModel iModel, int requestType) {
        // Hides the dialog first, whatever the request type.
        onCompleted(requestType);
        switch (requestType) {
            case DeliverConsts.REQUEST_CREATE_ANSWER:
                NormalModel normalModel = (NormalModel) iModel;
                // The status is compared as a string, so a null status is treated like any failure
                // and shows the message.
                if (TextUtils.equals(normalModel.getStatus(), "1")) {
                    ToastUtils.showShortToast("提交成功");
                    // Leaves the screen only on success. On failure the typed text stays in place
                    // so the user can resend.
                    onBackPressed();
                } else {
                    ToastUtils.showShortToast(normalModel.getMsg());
                }
                break;
        }
    }
}
