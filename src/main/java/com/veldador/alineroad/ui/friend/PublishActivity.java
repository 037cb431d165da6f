/*
 * Lets the user write a topic and post it: tapping the right title-bar action reads the text,
 * rejects an empty entry with a toast, and sends a POST with the content and user name. The
 * callbacks show a progress dialog while it runs, then leave the screen on success or show the
 * server's message otherwise.
 */
package com.veldador.alineroad.ui.friend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;

import java.util.HashMap;

/**
 * 发布话题
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {

    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private TextView mTvTitleRight;
    private EditText mEditContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        initViews();
        initListeners();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        mEditContent = (EditText) findViewById(R.id.edit_publish_content);

        mLayoutTitleLeft.setVisibility(View.VISIBLE);
        mTvTitleMiddle.setText("发布话题");
        // The container must be visible for the publish action to show, and its text is set right
        // after.
        findViewById(R.id.layout_title_right).setVisibility(View.VISIBLE);
        mTvTitleRight.setText("发布");
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        // Listens on the right TextView itself, not its container, so taps must land on the text.
        mTvTitleRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.tv_title_right:
                publish();
                break;
        }
    }

    private void publish() {
        // Whitespace-only content passes this check, since isEmpty looks only at length.
        String content = mEditContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast("请输入话题内容");
            return;
        }
        // A new header and parameter map are built on every tap, so nothing carries over between
        // attempts.
        HttpHeaders headers = new HttpHeaders("mi", sp.getStringValue("key_head"));
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("user_name", sp.getStringValue("username"));
        // 2066 is passed as the request type; onNext does not read it, as this is the only request
        // the screen sends.
        OkGoHelp.getInstance().request(NormalModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=topic_publish&app=api", headers, params, 2066, this);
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
     * Calls onCompleted itself so the progress dialog closes on failure too.
     */
    @Override
    public void onError(int requestType) {
        onCompleted(requestType);
        ToastUtils.showShortToast("网络请求失败");
    }

    @Override
    public void onNext(IModel model, int requestType) {
        onCompleted(requestType);
        // The cast holds because publish only asks for NormalModel.
        NormalModel normalModel = (NormalModel) model;
        // Status is compared as text: only "1" counts as success, and null or any other value
        // shows the server message instead.
        if (TextUtils.equals(normalModel.getStatus(), "1")) {
            ToastUtils.showShortToast("发布成功");
            // Leaves through back(this) after success, the same exit path as a manual back.
            onBackPressed();
        } else {
            ToastUtils.showShortToast(normalModel.getMsg());
        }
    }
}
