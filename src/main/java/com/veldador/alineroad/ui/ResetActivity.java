/*
 * Runs a password-reset screen. The user enters a phone number, an SMS code and a new password
 * twice. A code request and a reset request go to a remote API through OkGoHelp, with this
 * activity as listener, and share the onStart, onNext and onError callbacks, told apart by
 * DeliverConsts request types. A successful code request starts a 60-second CountDownTimer that
 * locks the code button until it finishes, and onDestroy cancels it. A successful reset closes the
 * screen through BaseActivity.back.
 */
package com.veldador.alineroad.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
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

public class ResetActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {

    private LinearLayout layoutTitleLeft;
    private TextView tvTitleMiddle;
    private EditText editResetUsername;
    private EditText editResetPin;
    private Button btnResetPin;
    private EditText editResetPassword;
    private EditText editResetPasswordAgain;
    private Button btnReset;
    /**
     * Null until a code request succeeds; each success replaces it, and onDestroy cancels only the
     * current one.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        initViews();
        initDatas();
        // initViews must come first, since the other two init methods use the view fields it
        // assigns.
        initListeners();
    }

    private void initViews() {
        layoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        editResetUsername = (EditText) findViewById(R.id.edit_reset_username);
        editResetPin = (EditText) findViewById(R.id.edit_reset_pin);
        btnResetPin = (Button) findViewById(R.id.btn_reset_pin);
        editResetPassword = (EditText) findViewById(R.id.edit_reset_password);
        editResetPasswordAgain = (EditText) findViewById(R.id.edit_reset_password_again);
        btnReset = (Button) findViewById(R.id.btn_reset);

        // The title-bar back area is shown here, and its taps reach onBackPressed through onClick.
        layoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        tvTitleMiddle.setText("密码重置");
    }

    private void initListeners() {
        layoutTitleLeft.setOnClickListener(this);
        btnResetPin.setOnClickListener(this);
        btnReset.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Three views share this listener and are told apart by id; other ids fall to default and
        // do nothing.
        switch (view.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.btn_reset_pin:
                clickPin();
                break;
            case R.id.btn_reset:
                clickReset();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in this order: username, password, confirmation, equality of the two passwords,
     * code, connectivity. The first failure shows one toast and stops, so mismatched passwords are
     * reported before an empty code is noticed.
     */
    private void clickReset() {
        String username = editResetUsername.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShortToast("请输入手机号");
        } else {
            String password = editResetPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShortToast("请输入密码");
            } else {
                String passwordAgain = editResetPasswordAgain.getText().toString();
                if (TextUtils.isEmpty(passwordAgain)) {
                    ToastUtils.showShortToast("请再输入一遍密码");
                } else if (!TextUtils.equals(password, passwordAgain)) {
                    ToastUtils.showShortToast("两次输入的密码不一致");
                } else {
                    String pin = editResetPin.getText().toString();
                    if (TextUtils.isEmpty(pin)) {
                        ToastUtils.showShortToast("请输入验证码");
                    } else if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShortToast("未联网");
                    } else {
                        // Only the first password is sent; the confirmation field is checked on
                        // the client alone.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("user_name", username);
                        map.put("password", password);
                        map.put("verify_code", pin);
                        // Sent with NormalModel.class under REQUEST_RESET, matching the cast in
                        // onNext.
                        OkGoHelp.getInstance()
                                .request(NormalModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=userReset&app=api",
                                        null, map, DeliverConsts.REQUEST_RESET, ResetActivity.this);
                    }
                }
            }
        }
    }

    private void clickPin() {
        String username = editResetUsername.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShortToast("请输入手机号");
        } else if (!NetworkUtils.isConnected()) {
            ToastUtils.showShortToast("未联网");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_name", username);
            map.put("sms_code", username);
            map.put("product", username);
            // Uses the same verifyCode action as the registration screen, tagged REQUEST_GET_PIN
            // so onNext sends the reply to parsePinResult.
            OkGoHelp.getInstance()
                    .request(NormalModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=verifyCode&app=api",
                            null, map, DeliverConsts.REQUEST_GET_PIN, ResetActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers leaving the screen before any code was sent; cancelling stops
        // ticks from writing to the button of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The title-bar back area and the hardware back key both end in BaseActivity.back.
        back(this);
    }

    @Override
    public void onStart(final int requestType) {
        // The progress dialog shows for each request, whichever type it is, and onCompleted hides
        // it.
        showProgressDialog();
    }

    @Override
    public void onCompleted(final int requestType) {
        hideProgressDialog();
    }

    @Override
    public void onError(final int requestType) {
        // On failure the dialog is hidden through onCompleted before a generic toast, since no
        // server message exists on this path.
        onCompleted(requestType);
        ToastUtils.showShortToast("网络请求失败");
    }

    @Override
    public void onNext(final IModel iModel, final int requestType) {
        // The dialog is hidden before parsing. Both reply types are cast to NormalModel, matching
        // the class passed with each request.
        onCompleted(requestType);
        switch (requestType) {
            case DeliverConsts.REQUEST_GET_PIN:
                parsePinResult((NormalModel) iModel);
                break;

            case DeliverConsts.REQUEST_RESET:
                parseResetResult((NormalModel) iModel);
                break;
            default:
                break;
        }
    }

    private void parsePinResult(final NormalModel iModel) {
        // Status "1" is success. Any other value, null included, shows the server's msg instead,
        // and the button stays usable.
        if (TextUtils.equals(iModel.getStatus(), "1")) {
            ToastUtils.showShortToast("获取验证码成功");
            starCountDownTimer();
        } else {
            ToastUtils.showShortToast(iModel.getMsg());
        }
    }

    private void parseResetResult(final NormalModel iModel) {
        // After a successful reset the screen closes. On failure it stays open so the user can
        // correct the input.
        if (TextUtils.equals(iModel.getStatus(), "1")) {
            ToastUtils.showShortToast("操作成功");
            back(this);
        } else {
            ToastUtils.showShortToast(iModel.getMsg());
        }
    }

    private void starCountDownTimer() {
        // 倒计时
        countDownTimer = new CountDownTimer(60000, 1000) {


            @Override
            public void onTick(final long millisUntilFinished) {
                // The lock starts at the first tick and is set again on every tick.
                btnResetPin.setClickable(false);
                btnResetPin.setText("重新获取(" + millisUntilFinished / 1000 + ")秒后");
            }

            @Override
            public void onFinish() {
                // Re-enables the button once the 60 seconds are over.
                btnResetPin.setText("重新获取");
                btnResetPin.setClickable(true);
            }
        }.start();
    }
}
