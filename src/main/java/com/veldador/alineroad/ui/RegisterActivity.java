/*
 * Runs a sign-up screen. The user enters a phone number, a password and an SMS code, and the
 * screen posts them to a remote API through OkGoHelp, with this activity as the result listener.
 * Both requests, the code request and the registration, come back through the same onStart, onNext
 * and onError callbacks, and the DeliverConsts request type passed at send time tells them apart.
 * A successful code request starts a 60-second CountDownTimer that locks the code button;
 * onDestroy cancels that timer. A successful registration leaves the screen through
 * BaseActivity.back.
 */
package com.veldador.alineroad.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.model.RegisterModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.lzy.okgo.model.HttpMethod;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout layoutTitleLeft;
    private TextView tvTitleMiddle;
    private EditText editRegisterUsername;
    private EditText editRegisterPassword;
    private CheckBox checkboxRegisterSeePwd;
    private EditText editRegisterPin;
    private Button btnRegisterPin;
    private TextView tvAgreement;
    private Button btnRegister;
    /**
     * Null until the first successful code request; each later success overwrites it, so onDestroy
     * can cancel only the newest timer.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initViews must run first, because initDatas and initListeners dereference the view
        // fields it assigns and would throw NullPointerException on null fields.
        initViews();
        initDatas();
        initListeners();
    }

    private void initViews() {
        layoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        editRegisterUsername = (EditText) findViewById(R.id.edit_register_username);
        editRegisterPassword = (EditText) findViewById(R.id.edit_register_password);
        checkboxRegisterSeePwd = (CheckBox) findViewById(R.id.checkbox_register_see_pwd);
        editRegisterPin = (EditText) findViewById(R.id.edit_register_pin);
        btnRegisterPin = (Button) findViewById(R.id.btn_register_pin);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        btnRegister = (Button) findViewById(R.id.btn_register);
        // The title-bar back area starts hidden in the layout and is shown here; onClick sends its
        // taps to onBackPressed.
        layoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        tvTitleMiddle.setText("注册");
    }

    private void initListeners() {
        layoutTitleLeft.setOnClickListener(this);
        btnRegisterPin.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        checkboxRegisterSeePwd.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(final View view) {
        // One listener serves four views and dispatches on view id; any other id reaches default
        // and is ignored.
        switch (view.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.btn_register_pin://获取验证码
                clickPin();
                break;
            case R.id.tv_agreement:
                toAgreementActivity();
                break;
            case R.id.btn_register:
                clickRegister();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        // b is the new checked state: plain TYPE_CLASS_TEXT shows the password, and adding
        // TYPE_TEXT_VARIATION_PASSWORD masks it again.
        if (b) {
            // show
            editRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            // hide
            editRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    private void clickPin() {
        String username = editRegisterUsername.getText().toString();
        // The number is checked only for being non-empty; its format is not validated on the
        // client.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShortToast("请输入手机号");
        } else if (!NetworkUtils.isConnected()) {
            ToastUtils.showShortToast("未联网");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_name", username);
            // The sms_code value is a fixed string sent as is, and product carries the app name
            // from resources.
            map.put("sms_code", "SMS_76025409");
            map.put("product", getString(R.string.app_name));
            // REQUEST_GET_PIN comes back in every callback, so onNext routes the NormalModel
            // response to parsePinResult.
            OkGoHelp.getInstance()
                    .request(NormalModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=verifyCode&app=api",
                            null, map, DeliverConsts.REQUEST_GET_PIN, RegisterActivity.this);
        }
    }

    private void toAgreementActivity() {
        Intent intent = new Intent(RegisterActivity.this, H5Activity.class);
        intent.putExtra("fileName", "agreement.html");
        intent.putExtra("title", "用户协议");
        // overridePendingTransition must follow startActivity to animate this transition.
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void clickRegister() {
        String username = editRegisterUsername.getText().toString();
        // Fields are checked in the order username, password, code, then connectivity, stopping at
        // the first failure with a single toast; an empty username and an empty password together
        // report only the username.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShortToast("请输入手机号");
        } else {
            String password = editRegisterPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShortToast("请输入密码");
            } else {
                String pin = editRegisterPin.getText().toString();
                if (TextUtils.isEmpty(pin)) {
                    ToastUtils.showShortToast("请输入验证码");
                } else if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShortToast("未联网");
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_name", username);
                    map.put("password", password);
                    map.put("verify_code", pin);
                    // The request is sent with RegisterModel.class and tag REQUEST_REGISTER, which
                    // onNext relies on when it casts the result.
                    OkGoHelp.getInstance()
                            .request(RegisterModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=userRegister&app=api",
                                    null, map, DeliverConsts.REQUEST_REGISTER, RegisterActivity.this);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a successful code request; cancelling it stops onTick from
        // writing to the button once the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and the title-bar back area both end in BaseActivity.back.
        back(this);
    }

    @Override
    public void onStart(final int requestType) {
        // onStart and onCompleted bracket every request with the progress dialog, whichever
        // request type it is.
        showProgressDialog();
    }

    @Override
    public void onCompleted(final int requestType) {
        hideProgressDialog();
    }

    @Override
    public void onError(final int requestType) {
        // onError hides the dialog through onCompleted and shows a generic failure toast, because
        // no server message is available here.
        onCompleted(requestType);
        ToastUtils.showShortToast("网络请求失败");
    }

    @Override
    public void onNext(final IModel iModel, final int requestType) {
        // The casts depend on the model class sent with each tag: NormalModel for REQUEST_GET_PIN
        // and RegisterModel for REQUEST_REGISTER. Changing one side without the other gives a
        // ClassCastException.
        onCompleted(requestType);
        switch (requestType) {
            case DeliverConsts.REQUEST_GET_PIN:
                parsePinResult((NormalModel) iModel);
                break;

            case DeliverConsts.REQUEST_REGISTER:
                parseRegisterResult((RegisterModel) iModel);
                break;

            default:
                break;
        }
    }

    private void parseRegisterResult(final RegisterModel iModel) {
        // Only status "1" counts as success. Any other status, including null, which
        // TextUtils.equals accepts, shows the server's msg.
        if (TextUtils.equals(iModel.getStatus(), "1")) {
            ToastUtils.showShortToast("注册成功");
            back(this);
        } else {
            ToastUtils.showShortToast(iModel.getMsg());
        }
    }

    private void parsePinResult(final NormalModel iModel) {
        if (TextUtils.equals(iModel.getStatus(), "1")) {
            ToastUtils.showShortToast("获取验证码成功");
            // The countdown starts only on a reported success, so a rejected request leaves the
            // button usable at once.
            starCountDownTimer();
        } else {
            ToastUtils.showShortToast(iModel.getMsg());
        }
    }

    private void starCountDownTimer() {
        // 倒计时
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(final long millisUntilFinished) {
                // The button is locked in the first onTick, not at start, and the lock is
                // reapplied on every tick.
                btnRegisterPin.setClickable(false);
                btnRegisterPin.setText("重新获取(" + millisUntilFinished / 1000 + ")秒后");
            }

            @Override
            public void onFinish() {
                // onFinish restores the label and clickability, so a new code can be requested.
                btnRegisterPin.setText("重新获取");
                btnRegisterPin.setClickable(true);
            }
        }.start();
    }
}
