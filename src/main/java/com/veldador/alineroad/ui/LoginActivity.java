/*
 * Logs a user in either with a typed username and password or through WeChat via the Umeng auth
 * API. Every request goes through OkGoHelp with this activity as the result listener, and each one
 * is tagged with a task code that onNext switches on. The WeChat path runs from getPlatformInfo to
 * authListener.onComplete, which stores uid, avatar and name. It then looks up the bound phone and
 * either logs in by that phone or opens the bind-phone screen, whose result in onActivityResult
 * sends a bind request and then logs in. A successful login writes the profile to sp, then opens
 * the main screen if a question bank type id is set, otherwise question bank selection first.
 */
package com.veldador.alineroad.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.LoginModel;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.model.WeChatPhoneModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.mine.ChooseQuestionBankActivity;
import com.veldador.alineroad.ui.mine.WeChatLogin2BandPhoneActivity;
import com.lzy.okgo.model.HttpMethod;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The four ResultSubscriber callbacks below are shared by every request this screen sends, so the
 * task int is the only way to tell responses apart.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        ResultSubscriber.OnResultListener {

    /**
     * All view fields stay null until initViews runs in onCreate.
     */
    private LinearLayout layoutTitleLeft;
    private RelativeLayout mLayoutTitleRight;
    private TextView mTvTitleRight;
    private TextView tvTitleMiddle;
    private EditText editLoginUsername;
    private EditText editLoginPassword;
    private CheckBox checkboxLoginSeePwd;
    private Button btnLogin;
    private TextView tvLoginFindPwd;
    private ImageView ivLoginWx;
    private ImageView ivLoginQq;
    private ImageView ivLoginWeibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initViews must run first because initDatas and initListeners both dereference the view
        // fields it assigns.
        initViews();
        initDatas();
        initListeners();
    }

    /**
     * 初始化视图操作
     */
    private void initViews() {
        layoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mLayoutTitleRight = (RelativeLayout) findViewById(R.id.layout_title_right);
        mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        editLoginUsername = (EditText) findViewById(R.id.edit_login_username);
        editLoginPassword = (EditText) findViewById(R.id.edit_login_password);
        checkboxLoginSeePwd = (CheckBox) findViewById(R.id.checkbox_login_see_pwd);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvLoginFindPwd = (TextView) findViewById(R.id.tv_login_find_pwd);
        ivLoginWx = (ImageView) findViewById(R.id.iv_login_wx);
        ivLoginQq = (ImageView) findViewById(R.id.iv_login_qq);
        ivLoginWeibo = (ImageView) findViewById(R.id.iv_login_weibo);
    }

    /**
     * 初始化数据(数据源，适配器等)操作
     */
    private void initDatas() {
        layoutTitleLeft.setVisibility(View.VISIBLE);
        mLayoutTitleRight.setVisibility(View.VISIBLE);
        // The right title area becomes the register entry; its click is routed to
        // toRegisterActivity.
        mTvTitleRight.setText("注册");
        tvTitleMiddle.setText("登录");
    }

    /**
     * 初始化事件监听操作
     */
    private void initListeners() {
        layoutTitleLeft.setOnClickListener(this);
        mLayoutTitleRight.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvLoginFindPwd.setOnClickListener(this);
        ivLoginWx.setOnClickListener(this);
        ivLoginQq.setOnClickListener(this);
        ivLoginWeibo.setOnClickListener(this);
        // The checkbox uses a checked-change listener rather than a click listener, so
        // onCheckedChanged switches password visibility.
        checkboxLoginSeePwd.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.btn_login:
                // 登录
                clickLogin();
                break;
            case R.id.tv_login_find_pwd:
                // 忘记密码
                toFindPwdActivity();
                break;
            case R.id.iv_login_wx:
                // 微信登录
                weChatLogin();
                break;
            case R.id.layout_title_right:
                // 用户注册
                toRegisterActivity();
                break;

            default:
                break;
        }
    }
    /**
     * Receives the Umeng callbacks for the getPlatformInfo call in weChatLogin. onStart creates
     * the ProgressDialog once and reuses it through the dialog field, which the other three
     * callbacks dismiss.
     */
    UMAuthListener authListener=new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // 显示加载条
            if (dialog == null) {
                dialog = new ProgressDialog(LoginActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("正在跳转三方登录...");
            }
            dialog.show();
        }

        /**
         * 登陆回调
         *
         * @param map 得到对应的信息
         */
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // 关闭加载条
            if (dialog.isShowing()) dialog.dismiss();
            // 得到重要信息
            uid = map.get("uid");
            // The single-argument decode uses the platform default charset. uid, iconurl and name
            // are kept in fields because the bind request in onActivityResult sends them later.
            iconurl = URLDecoder.decode(map.get("iconurl"));
            name = map.get("name");
            System.out.println("三方登录=uid:" + uid + "头像：" + iconurl + "昵称：" + name);

            // 微信登录时查询绑定的手机号
            if (share_media == SHARE_MEDIA.WEIXIN) {
                HashMap<String, String> params = new HashMap<>();
                params.put("openid",map.get("uid"));
                OkGoHelp.getInstance().request(WeChatPhoneModel.class, HttpMethod.POST,
                        API_WEIXIN_PHONE, null, params, TASK_WEIXIN_PHONE,LoginActivity.this);
            }


        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // 关闭加载条
            if (dialog.isShowing()) dialog.dismiss();
            System.out.println("第三方登录失败,请稍候再试");
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // 关闭加载条
            if (dialog.isShowing()) dialog.dismiss();
            ToastUtils.showShortToast("您已取消登录");
        }
    };
    private void weChatLogin() {
        // 微信登录
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);



    }

    /**
     * 前往注册页面
     */
    private void toRegisterActivity() {
        startNewActivityRight2Left(this, RegisterActivity.class);
    }

    /**
     * Checks run in order: username, password, then connectivity. The first failure shows a toast
     * and returns without sending anything. TextUtils.isEmpty only rejects null or zero length, so
     * a value of spaces passes.
     */
    private void clickLogin() {
        // 验证用户名
        String username = editLoginUsername.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShortToast("请输入账号");
            return;
        }

        // 验证密码
        String password = editLoginPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast("请输入密码");
            return;
        }

        // 验证网络
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShortToast("未联网");
            return;
        }

        // 登录
        HashMap<String, String> params = new HashMap<>();
        // The response is handled by the TASK_LOGIN branch of onNext.
        params.put("user_name", username);
        params.put("password", password);
        OkGoHelp.getInstance().request(LoginModel.class, HttpMethod.POST,
                API_LOGIN, null, params, TASK_LOGIN,LoginActivity.this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // TYPE_CLASS_TEXT alone shows the password in plain text; ORing in
        // TYPE_TEXT_VARIATION_PASSWORD masks it again. A checked box means visible.
        if (isChecked) {
            editLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            editLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public void onBackPressed() {
        // back(this) comes from BaseActivity; it also runs after a successful login that has a
        // question bank.
        back(this);
    }

    private void toFindPwdActivity() {
        startNewActivityRight2Left(this, ResetActivity.class);
    }

    /**
     * Set in authListener.onComplete and read by the bind branch of onActivityResult; they are
     * null until a WeChat auth completes.
     */
    String iconurl;
    String name;
    String uid;
    /**
     * These codes only need to differ from each other; they tag each request so the shared
     * callbacks and onNext can tell the responses apart.
     */
    private static final int TASK_LOGIN = 2009;//登录
    private static final int TASK_WEIXIN_PHONE = 2061;//微信登录
    private static final int TASK_WEIXIN_BIND = 2062;//微信绑定手机号
    /**
     * API_WEIXIN_LOGIN serves both the phone-found login and the post-binding login, and both are
     * tagged TASK_LOGIN, so their responses go through the same branch as a password login.
     */
    private static final String API_LOGIN="http://203.0.113.10/index.php?act=userLogin&app=api";
    private static final String API_WEIXIN_PHONE="http://203.0.113.10/index.php?act=weChatPhone&app=api";
    private static final String API_WEIXIN_LOGIN="http://203.0.113.10/index.php?act=weChatLogin&app=api";
    private static final String API_WEIXIN_BIND="http://203.0.113.10/index.php?act=weChatSignPhone&app=api";

    @Override
    public void onStart(int task) {
        // This is BaseActivity's progress dialog, shown for every task; it is separate from the
        // dialog field used during third-party auth.
        showProgressDialog();
    }

    @Override
    public void onCompleted(int task) {
        hideProgressDialog();
    }

    @Override
    public void onError(int task) {
        ToastUtils.showShortToast("网络连接失败");
        // Reuses onCompleted so the progress dialog is hidden after a failure as well.
        onCompleted(task);
    }

    @Override
    public void onNext(IModel entity, int task) {
        // The progress dialog is hidden before handling, so a chained request's onStart can show
        // it again.
        onCompleted(task);
        switch (task) {
            case TASK_LOGIN: {
                LoginModel loginModel = (LoginModel) entity;
                // Success is the status string "1"; TextUtils.equals treats a null status as no
                // match, so it falls to the message toast.
                if (TextUtils.equals(loginModel.getStatus(), "1")) {
                    ToastUtils.showShortToast("登录成功");
                    sp.putStringValue("key_logo", loginModel.getData().getLogo());
                    sp.putStringValue("key_head", loginModel.getData().getMi());
                    sp.putStringValue("username", loginModel.getData().getUser_name());
                    // The password is taken from the edit field, not from the response; on the
                    // WeChat paths it holds whatever the field contains, possibly empty.
                    sp.putStringValue("password", editLoginPassword.getText().toString());
                    sp.putStringValue("nick_name", loginModel.getData().getNickname());
                    sp.putStringValue("bank_type_id", loginModel.getData().getQuestion_bank_type_id());
                    sp.putStringValue("key_school_name", loginModel.getData().getSchool_name());
                    sp.putStringValue("key_school_id", loginModel.getData().getSchool_id());
                    sp.putStringValue("key_is_vip", loginModel.getData().getVip());
                    sp.putBooleanValue("key_is_logined", true);
                    // With no bank type id the user picks one first; onActivityResult then stores
                    // it under bank_type_id and opens the main screen.
                    if (!TextUtils.isEmpty(loginModel.getData().getQuestion_bank_type_id())) {
                        toMainActivity();
                        onBackPressed();
                    } else {
                        toChooseQuestionBankActivity();
                    }
                } else {
                    ToastUtils.showShortToast(loginModel.getMsg());
                }
                break;
            }
            case TASK_WEIXIN_PHONE: {
                //微信登录有手机号，验证是否通过
                WeChatPhoneModel model = (WeChatPhoneModel) entity;
                if (TextUtils.equals(model.getStatus(), "1")) {
                    //有手机号，登录
                    HashMap<String, String> params = new HashMap<>();
                    // The phone from the lookup acts as user_name. Tagging the request TASK_LOGIN
                    // sends its response back through the login branch above.
                    params.put("user_name", model.getData().getPhone());
                    OkGoHelp.getInstance().request(LoginModel.class, HttpMethod.POST,
                            API_WEIXIN_LOGIN, null, params, TASK_LOGIN,LoginActivity.this);
                } else {
                    //没有手机号，跳转
                    Intent intent = new Intent(this, WeChatLogin2BandPhoneActivity.class);
                    // 520 is the request code that onActivityResult matches to start the bind
                    // request.
                    startActivityForResult(intent, 520);
                }

                break;
            }
            case TASK_WEIXIN_BIND: {
                NormalModel normalModel = (NormalModel) entity;
                // phone was set in onActivityResult just before the bind request was sent, so it
                // holds the number that was just bound.
                if (normalModel.getStatus().equals("1")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_name", phone);
                    OkGoHelp.getInstance().request(LoginModel.class, HttpMethod.POST,
                            API_WEIXIN_LOGIN, null, params, TASK_LOGIN,LoginActivity.this);
                }else {
                    ToastUtils.showShortToast(normalModel.getMsg());
                }
                break;
            }
        }
    }

    private void toChooseQuestionBankActivity() {
        Intent intent = new Intent(this, ChooseQuestionBankActivity.class);
        startActivityForResult(intent, DeliverConsts.REQUEST_CODE_CHOOSE_QUESTION_BANK);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void toMainActivity() {
        // 跳转主界面，关闭当前页面
        startNewActivityRight2Left(this, MainActivity.class);
        finish(this);
    }


    //绑定信息
    private String phone;
    /**
     * Dispatches by request code. Bank selection stores the chosen id and opens the main screen.
     * 520 sends the bind request with the returned phone and code plus the stored WeChat values.
     * Any other code is passed to Umeng.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DeliverConsts.REQUEST_CODE_CHOOSE_QUESTION_BANK) {
            if (resultCode == RESULT_OK) {
                // The carType extra is stored under bank_type_id, the same key the login branch
                // writes.
                String cartype = data.getStringExtra("carType");
                sp.putStringValue("bank_type_id", cartype);
                toMainActivity();
            }
        } else if (requestCode == 520) {
            // The bind request is sent whenever data is present, whatever the resultCode.
            if (data != null) {
                HashMap<String, String> params = new HashMap<>();
                phone = data.getStringExtra("user_name");
                params.put("phone",phone);
                params.put("verify_code", data.getStringExtra("verify"));
                params.put("logo", iconurl);
                params.put("nickname", name);
                params.put("openid", uid);
                OkGoHelp.getInstance().request(NormalModel.class, HttpMethod.POST,
                        API_WEIXIN_BIND, null, params, TASK_WEIXIN_BIND,LoginActivity.this);
            }
        } else {
            System.out.println("非微信三方登录");
            // Without this forwarding the Umeng auth callbacks in authListener would not fire.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Created lazily in authListener.onStart and reused for every later auth attempt.
     */
    ProgressDialog dialog;
}
