/*
 * Shows a full-screen splash. It fires a school-list request and, in parallel, a 3-second delay on
 * an RxJava io thread. When the delay emits on the main thread, afterDelay picks the next screen
 * from boolean values read through sp: the guide, an automatic login or the main screen. The
 * automatic login picks one of two login actions depending on whether a stored password is empty,
 * and the login callbacks always end on the main screen, whether the server accepts, rejects or
 * the network fails. The school-list reply reaches onNext but falls to its default branch.
 */
package com.veldador.alineroad.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.LoginModel;
import com.veldador.alineroad.model.SchoolListModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.guide.GuideActivity;
import com.veldador.alineroad.ui.mine.ChooseQuestionBankActivity;
import com.lzy.okgo.model.HttpMethod;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 开屏页
 */
public class WelcomeActivity extends BaseActivity implements ResultSubscriber.OnResultListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both window calls must come before setContentView, because requestWindowFeature throws
        // an AndroidRuntimeException once content has been added.
        setContentView(R.layout.activity_welcome);

        // 驾校列表
        HashMap<String, String> map = new HashMap<String, String>();
        // All query values are sent as strings, asking for page 1 with 10 entries.
        map.put("city", "0");
        map.put("district", "0");
        map.put("models", "1");
        map.put("page_num", "1");
        map.put("page_size", "10");
        map.put("province", "0");
        map.put("sort", "0");
        // Tagged REQUEST_SCHOOL_LIST_LOAD; navigation does not wait for this reply.
        OkGoHelp.getInstance()
                .request(SchoolListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=school_list&app=api",
                        null, map, DeliverConsts.REQUEST_SCHOOL_LIST_LOAD, this);
        // Navigation is driven only by this delay, so the splash lasts about 3 seconds whatever
        // the network does.
        delay(3);
    }

    /**
     * The sleep blocks an io-scheduler thread for sec*1000 ms, 3000 ms for the call above, then
     * emits true. observeOn moves delivery to the main thread, so afterDelay can start activities.
     * The emitter never calls onComplete, so only onNext or onError ever runs.
     */
    private void delay(int sec) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                try {
                    Thread.sleep(sec*1000);
                    e.onNext(true);
                } catch (InterruptedException ie) {
                    e.onError(ie);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean o) {
                        afterDelay();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Only an interrupted sleep reaches here; the splash closes without
                        // opening another screen.
                        e.printStackTrace();
                        // 异常则直接关闭。
                        finish(WelcomeActivity.this);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void afterDelay() {
        // A false is_guided value sends the user to the guide whatever the login state is.
        // Otherwise the key_is_logined value chooses between automatic login and going straight to
        // the main screen.
        if (sp.getBooleanValue("is_guided")) {
            if (isLogined()) {
                //登录
                aotuLogin();
            } else {
                //游客
                toMainActivity();
            }
        } else {
            startNewActivityRight2Left(WelcomeActivity.this, GuideActivity.class);
            // Finishing the splash keeps the back key from returning to it.
            finish(this);
        }
    }

    /**
     * 跳转登录页面
     */
    private void toLoginActivity() {
        startNewActivityRight2Left(this, LoginActivity.class);
        finish(this);
    }

    /**
     * 跳转主页面
     */
    public void toMainActivity() {
        startNewActivityRight2Left(this, MainActivity.class);
        finish(this);
    }

    /**
     * 是否已登录
     */
    public boolean isLogined() {
        // This reads the same key that onNext sets to true after a successful login.
        return sp.getBooleanValue("key_is_logined");
    }

    /**
     * 自动登录
     */
    public void aotuLogin() {
        String username = sp.getStringValue("username");
        String password = sp.getStringValue("password");
        // An empty stored password selects the action that sends only user_name; otherwise
        // user_name and password go to userLogin. Both reply under REQUEST_LOGIN.
        if (TextUtils.isEmpty(password)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_name", username);
            OkGoHelp.getInstance()
                    .request(LoginModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=weChatLogin&app=api",
                            null, map, DeliverConsts.REQUEST_LOGIN, WelcomeActivity.this);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_name", username);
            map.put("password", password);
            OkGoHelp.getInstance()
                    .request(LoginModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=userLogin&app=api",
                            null, map, DeliverConsts.REQUEST_LOGIN, WelcomeActivity.this);
        }
    }

    /**
     * Both lifecycle callbacks are empty, so the splash shows no progress dialog during these
     * requests.
     */
    @Override
    public void onStart(final int requestType) {
    }

    @Override
    public void onCompleted(final int requestType) {
    }

    @Override
    public void onError(final int requestType) {
        // 登录请求失败，直接跳转主页面
        if (requestType == DeliverConsts.REQUEST_LOGIN) {
            toMainActivity();
        }
    }

    @Override
    public void onNext(final IModel iModel, final int requestType) {
        switch (requestType) {
            case DeliverConsts.REQUEST_LOGIN:
                LoginModel loginModel = (LoginModel) iModel;
                // On status "1", profile fields from getData() are written through
                // sp.putStringValue, and key_is_logined is set to true. On any other status the
                // server msg is shown. Both paths then go to the main screen.
                if (TextUtils.equals(loginModel.getStatus(), "1")) {
                    //登陆成功
                    sp.putStringValue("key_head", loginModel.getData()
                            .getMi());
                    sp.putStringValue("nick_name", loginModel.getData()
                            .getNickname());
                    sp.putStringValue("bank_type_id", loginModel.getData()
                            .getQuestion_bank_type_id());
                    sp.putStringValue("key_school_name", loginModel.getData().getSchool_name());
                    sp.putStringValue("key_is_vip", loginModel.getData().getVip());
                    sp.putBooleanValue("key_is_logined", true);
                } else {
                    ToastUtils.showShortToast(loginModel.getMsg());
                }
                //跳转主页面
                toMainActivity();
                break;

            default:
                break;
        }
    }

    /**
     * 跳转选择考试类型页面
     */
    private void toChooseQuestionBankActivity() {
        Intent intent = new Intent(this, ChooseQuestionBankActivity.class);
        // Started for a result under REQUEST_CODE_CHOOSE_QUESTION_BANK, the code onActivityResult
        // matches.
        startActivityForResult(intent, DeliverConsts.REQUEST_CODE_CHOOSE_QUESTION_BANK);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK under this request code acts. The carType extra is written under
        // bank_type_id, the same key a successful login writes, and then the main screen opens.
        if (requestCode == DeliverConsts.REQUEST_CODE_CHOOSE_QUESTION_BANK) {
            // 选择类型页面
            if (resultCode == RESULT_OK) {
                String cartype = data.getStringExtra("carType");
                sp.putStringValue("bank_type_id", cartype);
                toMainActivity();
            }
        }
    }
}
