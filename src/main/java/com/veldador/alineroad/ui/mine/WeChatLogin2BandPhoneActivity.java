/*
 * Collects a phone number and an SMS code and hands both back to the calling screen. Asking for a
 * code checks the number's length and posts a verify-code request. On success a Timer posts one
 * Handler message per second to run a 180-step countdown, keeping the button disabled until it
 * ends. Submitting checks that the code has six characters and returns result 520 with user_name
 * and verify extras, without contacting the server. onDestroy cancels any running timer.
 */
package com.veldador.alineroad.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：绑定手机号
 */
public class WeChatLogin2BandPhoneActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {

    private LinearLayout layout_title_left;
    private TextView tv_title_middle;
    private EditText et_phone;
    private EditText et_verify;
    private Button btn_get_verify;
    private Button btn_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_phone);
        initView();
        initListener();
    }

    private void initView() {
        layout_title_left = findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title_middle = findViewById(R.id.tv_title_middle);
        tv_title_middle.setText("绑定手机号");

        et_phone = findViewById(R.id.et_phone);
        et_verify = findViewById(R.id.et_verify);
        btn_get_verify = findViewById(R.id.btn_get_verify);
        btn_commit = findViewById(R.id.btn_commit);
    }

    private void initListener() {
        layout_title_left.setOnClickListener(this);
        btn_get_verify.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Matches by view reference rather than by id.
        if (view == layout_title_left) {
            finish(this);
        } else if (view == btn_get_verify) {
            getVerify();
        } else if (view == btn_commit) {
            commit();
        }
    }

    private void getVerify() {
        phone = et_phone.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("请填写手机号");
            return;
        }

        // Counts characters only; for example, the 10-character "1381234567" is rejected.
        if (phone.length() != 11) {
            ToastUtils.showShortToast("请填写完整手机号");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("user_name", phone);
        params.put("sms_code", "YOUR_SMS_TEMPLATE_CODE");
        params.put("product", getString(R.string.app_name));
        // The reply reaches onNext as REQUEST_GET_PIN.
        OkGoHelp.getInstance().request(NormalModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=verifyCode&app=api", null, params, DeliverConsts.REQUEST_GET_PIN, this);
    }

    private void commit() {
        String verify = et_verify.getText().toString();
        if (TextUtils.isEmpty(verify)) {
            ToastUtils.showShortToast("请填写验证码");
            return;
        }

        if (verify.length() != 6) {
            ToastUtils.showShortToast("请填写完整验证码");
            return;
        }

        // The phone is read from the field again here, and submitting does not require that a code
        // was requested.
        Intent data = new Intent();
        data.putExtra("user_name", et_phone.getText().toString());
        data.putExtra("verify", verify);
        setResult(520, data);
        finish();

    }

    /**
     * These callbacks are empty, so requests show no progress dialog and failures stay silent.
     */
    @Override
    public void onStart(int requestType) {

    }

    @Override
    public void onCompleted(int requestType) {

    }

    @Override
    public void onError(int requestType) {

    }

    @Override
    public void onNext(IModel iModel, int requestType) {
        if (requestType == DeliverConsts.REQUEST_GET_PIN) {
            NormalModel model = (NormalModel) iModel;
            if (model.getStatus().equals("1")) {
                ToastUtils.showShortToast("发送成功");
                // Each successful send resets the count to 180 and reuses the timer if it is still
                // live.
                num = 180;
                if (timer == null) {
                    timer = new Timer();
                }
                // a TimerTask can only be scheduled once
                task = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                };
                // Zero delay and a 1000 ms period, so the first tick comes at once. The button
                // shows 179 right away and reaches 0 after 180 ticks, about three minutes later.
                timer.schedule(task, 0, 1000);
                btn_get_verify.setEnabled(false);
            } else {
                ToastUtils.showShortToast(model.getMsg());
            }
        }
    }

    private String phone;
    Timer timer;

    /**
     * Shared by onNext, which resets it, and the handler, which decrements it. Both run on the
     * main thread, since the timer thread only sends messages.
     */
    int num = 180;
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread and can
     * update the button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            num--;
            // At zero the button is restored and the timer is cancelled and cleared. The next
            // successful send then creates a new Timer, since a cancelled one cannot schedule
            // tasks.
            if (num == 0) {
                btn_get_verify.setEnabled(true);
                btn_get_verify.setText("获取验证码");
                timer.cancel(); //清除定时器
                timer = null;
            } else {
                btn_get_verify.setText("重新发送(" + num + ")");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the screen is destroyed.
        if (timer != null) {
            timer.cancel(); //清除定时器
            timer = null;
        }
    }
}
