/*
 * Second enrollment step: it shows the order's school, course and fees from the map extra, then
 * lets the user pay by Alipay, WeChat or stored balance, with Alipay preselected. Confirm sends
 * the payment in one of three ways: a PayTask on a worker thread, a prepay request followed by a
 * WeChat PayReq, or a balance request. Results return by three routes: a Handler message for
 * Alipay, an ACTION_PAY_RESULT broadcast caught in onResume's receiver, and onNext for server
 * replies. paySuccess is the common success end: it shows a toast and closes.
 */
package com.veldador.alineroad.ui.pay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.alipay.AliPayUtils;
import com.veldador.alineroad.alipay.PayResult;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.model.WepayTrafficPrepayModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.utils.NumUtils;
import com.lzy.okgo.model.HttpMethod;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class CourseApplyStep2Activity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {


    private LinearLayout layout_title_left;
    private TextView tv_title_middle;
    private TextView tv_school_name, tv_course_name;
    private TextView tv_price, tv_promise, tv_other;
    private AutoLinearLayout mLayoutAlipay, mLayoutWechat, mLayoutBalance;
    private ImageView mIvAlipayCheck, mIvWechatCheck, mIvBalanceCheck;
    private TextView mTvBalance;
    private Button btn_commit;


    /**
     * Tags for the chosen way; pay compares payWay against them with equals.
     */
    private String PAYWAY_ALIPAY = "payway_alipay", PAYWAY_WECHAT = "payway_wechat", PAYWAY_BALANCE = "payway_balance";
    /**
     * Set only by the click* methods. onCreate calls onClick(mLayoutAlipay), so a value is set
     * before the confirm button can reach pay.
     */
    private String payWay;


    /**
     * All amounts are kept as strings; total is computed from the other three in initViews.
     */
    private String orderID, schoolName, course_name, course_price, promise, other, total, paystate;
    private TextView tv_payStates;

    private double balance;

    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_apply_step2);
        // Expects the map built by CourseApplyActivity. Without it, params is null and the first
        // get throws.
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("params");

        orderID = params.get("orderID");
        schoolName = params.get("schoolName");
        course_name = params.get("course_name");
        course_price = params.get("course_price");
        promise = params.get("promise");
        other = params.get("other");
        // paystate comes as a separate extra and is used as an array index in initViews.
        paystate = getIntent().getStringExtra("paystate");

        initViews();
        initListener();
        // Runs after initViews and initListener because clickAlipay needs the check image views.
        // It sets the default payment way and its icon.
        onClick(mLayoutAlipay);
    }

    private void initViews() {
        layout_title_left = (LinearLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title_middle = (TextView) findViewById(R.id.tv_title_middle);
        tv_title_middle.setText("驾校报名");

        tv_payStates = (TextView) findViewById(R.id.tv_payStates);
        // paystate "0" shows PAY_STATE[0]. Non-numeric text throws NumberFormatException, and a
        // number outside the array throws an index error.
        tv_payStates.setText(DeliverConsts.PAY_STATE[Integer.valueOf(paystate)]);

        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_school_name.setText(schoolName + "\n\n费用合计");

        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_course_name.setText(course_name);

        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price.setText(course_price + "元");

        tv_promise = (TextView) findViewById(R.id.tv_promise);
        tv_promise.setText(promise + "元");

        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_other.setText(other + "元");


        mLayoutAlipay = (AutoLinearLayout) findViewById(R.id.layout_alipay);
        mIvAlipayCheck = (ImageView) findViewById(R.id.iv_alipay_check);
        mLayoutWechat = (AutoLinearLayout) findViewById(R.id.layout_wechat);
        mIvWechatCheck = (ImageView) findViewById(R.id.iv_wechat_check);
        mLayoutBalance = (AutoLinearLayout) findViewById(R.id.layout_balance);
        mIvBalanceCheck = (ImageView) findViewById(R.id.iv_balance_check);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        // A missing or empty stored balance shows as 0.0. Any other value must parse as a double.
        String balanceStr = sp.getStringValue("key_balance");
        if (TextUtils.isEmpty(balanceStr)) {
            balance = 0;
        } else {
            balance = Double.valueOf(balanceStr);
        }
        mTvBalance.setText("余额支付(" + balance + "元)");
        btn_commit = (Button) findViewById(R.id.btn_commit);
        // E.g. course_price "3000", promise "0.0", other "0.0" give 3000.0, so total is "3000.0"
        // and the button reads 确认支付3000.0元.
        total = String.valueOf(Double.valueOf(course_price) + Double.valueOf(promise) + Double.valueOf(other));
        btn_commit.setText("确认支付" + total + "元");

    }

    private void initListener() {
        layout_title_left.setOnClickListener(this);

        mLayoutAlipay.setOnClickListener(this);
        mLayoutWechat.setOnClickListener(this);
        mLayoutBalance.setOnClickListener(this);
        btn_commit.setOnClickListener(this);

    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread. So handleMessage can show toasts and finish even though the Alipay result comes from
     * a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message code 0 is posted by the payment runnable in pay with the map returned by
                // payV2.
                case 0: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();

                    } else {
                        // Status 6001 shows a cancel notice. Any other non-success status is shown
                        // raw in the failure toast, e.g. 支付失败：4000.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtils.showShortToast("您已取消支付");

                        } else {
                            ToastUtils.showShortToast("支付失败：" + resultStatus);

                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view == layout_title_left) {
            finish(this);

        } else if (view == mLayoutAlipay) {//支付宝支付
            clickAlipay();

        } else if (view == mLayoutWechat) {//微信支付
            clickWechat();

        } else if (view == mLayoutBalance) {//余额支付
            clickBalance();

        } else if (view == btn_commit) {
            pay();

        }
    }

    //点击支付宝支付
    private void clickAlipay() {
        payWay = PAYWAY_ALIPAY;
        mIvAlipayCheck.setImageResource(R.drawable.train_ic_checked);
        mIvWechatCheck.setImageResource(R.drawable.train_ic_check_normal);
        mIvBalanceCheck.setImageResource(R.drawable.train_ic_check_normal);
    }

    //点击微信支付
    private void clickWechat() {
        payWay = PAYWAY_WECHAT;
        mIvAlipayCheck.setImageResource(R.drawable.train_ic_check_normal);
        mIvWechatCheck.setImageResource(R.drawable.train_ic_checked);
        mIvBalanceCheck.setImageResource(R.drawable.train_ic_check_normal);
    }

    //点击余额支付
    private void clickBalance() {
        payWay = PAYWAY_BALANCE;
        mIvAlipayCheck.setImageResource(R.drawable.train_ic_check_normal);
        mIvWechatCheck.setImageResource(R.drawable.train_ic_check_normal);
        mIvBalanceCheck.setImageResource(R.drawable.train_ic_checked);
    }

    //点击支付
    private void pay() {
        DecimalFormat df = new DecimalFormat("#.00") ;
        // Alipay and WeChat send this amount; the balance path sends only the order id and user
        // name.
        String money = NumUtils.round_half_up(Double.valueOf(total));
        if(payWay.equals(PAYWAY_ALIPAY)) {
            // The order string combines the order id, the amount and a notify address. It is
            // handed to PayTask unchanged.
            String orderInfo = AliPayUtils.getOrderInfo(orderID, money, "http://203.0.113.10/pay/school");
            String orderStr = orderInfo;

            // payV2 returns the result map only when the payment flow ends, so it runs on a new
            // thread. The map is passed back to mHandler as message 0, and the UI reacts on the
            // main thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(CourseApplyStep2Activity.this);
                    Map<String, String> result = alipay.payV2(orderStr, true);
                    Log.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    mHandler.sendMessage(msg);

                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();


        } else if(payWay.equals(PAYWAY_WECHAT)){
            HashMap<String, String> params = new HashMap<>();
            params.put("cashnum", money);
            params.put("school_order_id", orderID);
            params.put("user_name", sp.getStringValue("username"));

            // Request type 2056 tags this reply; onNext turns it into a WeChat PayReq.
            OkGoHelp.getInstance().request(WepayTrafficPrepayModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=wepay_school_prepay&app=api", null, params, 2056, this);


        } else if(payWay.equals(PAYWAY_BALANCE)){
            HashMap<String, String> params = new HashMap<>();
            params.put("school_order_id", orderID);
            params.put("user_name", sp.getStringValue("username"));

            // Request type 2063 tags this reply; onNext calls paySuccess if its status is "1".
            OkGoHelp.getInstance().request(NormalModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=balancePay&app=api", null, params, 2063, this);

        }
    }

    //支付成功
    private void paySuccess() {
        ToastUtils.showShortToast("报名成功");
        finish(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the null check keeps the receiver
        // from being registered twice. It stays registered until onDestroy, so broadcasts also
        // arrive while the activity is paused.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("android.intent.action.ACTION_PAY_RESULT".equals(intent.getAction())) {
                        // A missing result extra defaults to -1 and falls into the failure toast.
                        // Only 0 counts as success, and -2 as a cancel.
                        switch (intent.getIntExtra("result", -1)) {
                            case 0://成功
                                paySuccess();
                                break;
                            case -2://取消支付
                                ToastUtils.showShortToast("您已取消支付");
                                break;
                            default:
                                ToastUtils.showShortToast("支付失败,请稍后再试");
                                break;
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.ACTION_PAY_RESULT");
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // broadcastReceiver is non-null only if onResume ran. Without this check, unregistering a
        // receiver that was never registered would throw.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onStart(int requestType) {

    }

    @Override
    public void onCompleted(int requestType) {

    }

    @Override
    public void onError(int requestType) {

    }

    /**
     * Replies are routed by the request type given in pay: 2056 for WeChat prepay and 2063 for
     * balance payment.
     */
    @Override
    public void onNext(IModel t, int requestType) {
        if (requestType == 2056) {
            WepayTrafficPrepayModel model = (WepayTrafficPrepayModel) t;
            // Appending the status to "" turns it into text whatever its type, so a status of 1
            // compares equal to "1".
            if (TextUtils.equals("" + model.getStatus(), "1")) {
                // The app id from the prepay reply is used to create and register the API. Every
                // PayReq field is copied from the same reply, with the timestamp turned into a
                // string. sendReq does not give back the payment outcome. The onResume receiver
                // handles ACTION_PAY_RESULT broadcasts.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(this, model.getData().getAppid());
                msgApi.registerApp(model.getData().getAppid());
                PayReq request = new PayReq();
                request.appId = model.getData().getAppid();
                request.partnerId = model.getData().getPartnerid();
                request.prepayId = model.getData().getPrepayid();
                request.packageValue = model.getData().getPackageX();
                request.nonceStr = model.getData().getNoncestr();
                request.timeStamp = String.valueOf(model.getData().getTimestamp());
                request.sign = model.getData().getSign();

                msgApi.sendReq(request);

            } else {
                ToastUtils.showShortToast(model.getMsg());
            }


        } else if (requestType == 2063) {
            NormalModel model = (NormalModel) t;
            // A "1" status completes payment from the balance. Any other status shows the server's
            // msg and keeps the screen open so another way can be chosen.
            if (TextUtils.equals(model.getStatus(), "1")) {
                paySuccess();
            } else {
                ToastUtils.showShortToast(model.getMsg());
            }

        }
    }

}
