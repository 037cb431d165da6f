/*
 * Lets the user pay a fixed price of 10 to open a service tied to a chosen school, using Alipay,
 * WeChat Pay or the stored account balance. The screen first fills in the account, school and
 * balance values saved in preferences. Pressing pay posts an order request. The order id that
 * comes back is shared state, which every later payment step and the result screen read. onNext
 * routes each network response by its request tag: 2055 for the order, 2056 for the WeChat prepay,
 * 2063 for the balance payment. Alipay results come back through mHandler, and broadcastReceiver
 * handles pay-result broadcasts. Every success path ends in paySuccess.
 */
package com.veldador.alineroad.ui.jiakao.k1k4.simulation;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.alipay.AliPayUtils;
import com.veldador.alineroad.alipay.PayResult;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.model.OpenTrafficOrderModel;
import com.veldador.alineroad.model.TiSchoolModel;
import com.veldador.alineroad.model.WepayTrafficPrepayModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.jiakao.k1k4.ChooseSchoolActivity;
import com.veldador.alineroad.ui.mine.UserInfoActivity;
import com.veldador.alineroad.ui.pay.PayResultActivity;
import com.lzy.okgo.model.HttpMethod;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ThroughTrainActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {
    private ImageView mIvHead;
    private TextView mTvUsername;
    private TextView mTvShcool;
    private TextView mTvTeacherPhone;
    private ImageView mIvAlipayCheck;
    private ImageView mIvWechatCheck;
    private ImageView mIvBalanceCheck;
    private TextView mTvBalance;
    private Button mBtnPay;
    private TextView mTvTitleMiddle;
    private LinearLayout mLayoutTitleLeft;
    private EditText mEditSchoolNo;
    private AutoLinearLayout mLayoutAccount;
    private AutoLinearLayout mLayoutSchool;
    private AutoLinearLayout mLayoutAlipay;
    private AutoLinearLayout mLayoutWechat;
    private AutoLinearLayout mLayoutBalance;
    /**
     * Parsed from the stored "key_balance" value and used only for the label and the low-balance
     * notice.
     */
    private double balance;
    private String name;
    private String headImg;
    private String schoolName;
    private String schoolId;
    private String user_name;
    /**
     * Holds one of the three PAYWAY constants. onCreate sets it to Alipay, and only the click
     * methods change it, so it is not empty when clickPay runs.
     */
    private String payWay;
    /**
     * Set by parseOpenTrafficOrderModel and read by all three payment calls and by the result
     * screen, so any payment step must come after a 2055 response.
     */
    private String orderId;
    /**
     * These tags are compared by content through TextUtils.equals, so only their text matters.
     */
    private String PAYWAY_ALIPAY = "payway_alipay";
    private String PAYWAY_WECHAT = "payway_wechat";
    private String PAYWAY_BALANCE = "payway_balance";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_through_train);

        initViews();
        initDatas();
        initListeners();

        // Runs after initViews because it sets the check icons, which makes Alipay the default
        // payment method.
        clickAlipay();

        // The receiver is created and registered once per instance, and onDestroy unregisters the
        // same object.
        if (broadcastReceiver == null){
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (TextUtils.equals(intent.getAction(), "android.intent.action.ACTION_PAY_RESULT")){
                        // A missing "result" extra yields -1, which falls through to the failure
                        // toast below.
                        int result = intent.getIntExtra("result",-1);
                        // -2 shows the cancel toast and 0 counts as success; any other value,
                        // including the -1 default, is treated as a failure.
                        switch (result) {
                            case -2:
                                ToastUtils.showShortToast("您已取消支付");
                                break;
                            case 0:
                                paySuccess();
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
            registerReceiver(broadcastReceiver,filter);
        }

    }

    private void initViews(){
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);

        mLayoutAccount = (AutoLinearLayout) findViewById(R.id.layout_account);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mTvUsername = (TextView) findViewById(R.id.tv_username);

        mLayoutSchool = (AutoLinearLayout) findViewById(R.id.layout_school);
        mTvShcool = (TextView) findViewById(R.id.tv_shcool);
        mEditSchoolNo = (EditText) findViewById(R.id.edit_school_no);
        mTvTeacherPhone = (TextView) findViewById(R.id.tv_teacher_phone);

        mLayoutAlipay = (AutoLinearLayout) findViewById(R.id.layout_alipay);
        mIvAlipayCheck = (ImageView) findViewById(R.id.iv_alipay_check);
        mLayoutWechat = (AutoLinearLayout) findViewById(R.id.layout_wechat);
        mIvWechatCheck = (ImageView) findViewById(R.id.iv_wechat_check);
        mLayoutBalance = (AutoLinearLayout) findViewById(R.id.layout_balance);
        mIvBalanceCheck = (ImageView) findViewById(R.id.iv_balance_check);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);

        mBtnPay = (Button) findViewById(R.id.btn_pay);


        mLayoutTitleLeft.setVisibility(View.VISIBLE);
        mTvTitleMiddle.setText("开通直通车");
        mTvTeacherPhone.setText(DeliverConsts.PHONE_KEFU);
    }

    private void initDatas(){
        // sp comes from BaseActivity and holds the values saved at login and on earlier school
        // choices.
        user_name = sp.getStringValue("username");
        name = sp.getStringValue("nick_name");
        headImg = sp.getStringValue("key_logo");

        schoolName = sp.getStringValue("key_school_name");
        schoolId = sp.getStringValue("key_school_id");

        mTvUsername.setText(name);
        Glide.with(this).load(headImg).into(mIvHead);

        // An empty stored school name means no school was saved, so the school text and number
        // fields keep their layout defaults.
        if (!TextUtils.isEmpty(schoolName)) {
            mTvShcool.setText(schoolName);
            mEditSchoolNo.setText(sp.getStringValue("key_school_no"));
        }

        String balanceStr = sp.getStringValue("key_balance");
        if (TextUtils.isEmpty(balanceStr)){
            balance = 0;
        }
        else {
            // The stored balance must be a numeric string here, because Double.valueOf parses it.
            balance = Double.valueOf(balanceStr);
        }
        mTvBalance.setText("余额支付("+balance+"元)");
        // The threshold matches the 10.00 price charged below. For example, a stored "8.5" shows
        // the low-balance notice and "10" hides it. Choosing balance payment is still allowed, and
        // the server response decides the outcome.
        if (balance >= 10.0){
            findViewById(R.id.tv_balance_lack).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.tv_balance_lack).setVisibility(View.VISIBLE);
        }
    }

    private void initListeners(){
        mLayoutTitleLeft.setOnClickListener(this);
        mLayoutAccount.setOnClickListener(this);
        mLayoutSchool.setOnClickListener(this);
        mTvTeacherPhone.setOnClickListener(this);

        mBtnPay.setOnClickListener(this);

        mLayoutAlipay.setOnClickListener(this);
        mLayoutWechat.setOnClickListener(this);
        mLayoutBalance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_alipay:{
                clickAlipay();
                break;
            }
            case R.id.layout_wechat:{
                clickWechat();
                break;
            }
            case R.id.layout_balance:{
                clickBalance();
                break;
            }
            case R.id.layout_title_left:{
                onBackPressed();
                break;
            }
            case R.id.layout_account:
                startNewActivityRight2Left(ThroughTrainActivity.this, UserInfoActivity.class);
                break;
            case R.id.layout_school:
                // Request code 1006 is matched in onActivityResult to read the chosen school back.
                startNewActivityRight2LeftForResult(ThroughTrainActivity.this, ChooseSchoolActivity.class,1006);
                break;
            case R.id.tv_teacher_phone:
                clickPhone();
                break;

            case R.id.btn_pay:
                clickPay();
                break;
        }
    }

    private AlertView mAlertView;
    private void clickPhone(){
        // The number comes from the text view, which initViews filled with
        // DeliverConsts.PHONE_KEFU.
        final String phone = mTvTeacherPhone.getText().toString();
        mAlertView = new AlertView("拨号", phone, "取消", new String[]{"拨打"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the only extra button ("拨打"); cancelling goes through AlertView's
                // own button and does not call this.
                if (position == 0){
                    PhoneUtils.call(phone);
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        mAlertView.show();
    }

    /**
     * Each of the three click methods sets payWay and checks only its own icon, so the three
     * options act as one radio group.
     */
    private void clickAlipay(){
        payWay = PAYWAY_ALIPAY;

        mIvAlipayCheck.setImageResource(R.drawable.train_ic_checked);
        mIvWechatCheck.setImageResource(R.drawable.train_ic_check_normal);
        mIvBalanceCheck.setImageResource(R.drawable.train_ic_check_normal);
    }
    private void clickWechat(){
        payWay = PAYWAY_WECHAT;

        mIvAlipayCheck.setImageResource(R.drawable.train_ic_check_normal);
        mIvWechatCheck.setImageResource(R.drawable.train_ic_checked);
        mIvBalanceCheck.setImageResource(R.drawable.train_ic_check_normal);
    }
    private void clickBalance(){
        payWay = PAYWAY_BALANCE;

        mIvAlipayCheck.setImageResource(R.drawable.train_ic_check_normal);
        mIvWechatCheck.setImageResource(R.drawable.train_ic_check_normal);
        mIvBalanceCheck.setImageResource(R.drawable.train_ic_checked);
    }
    private void clickPay(){
        // Validation runs in this order: a school must be chosen first, then a payment way. The
        // identify number is sent as typed, even if empty.
        if (TextUtils.isEmpty(schoolId)){
            ToastUtils.showShortToast("请选择驾校");
        }
        else {
            String identify_number = mEditSchoolNo.getText().toString();
            if (TextUtils.isEmpty(payWay)){
                ToastUtils.showShortToast("请选择支付方式");
            }
            else {
                HashMap<String,String> params = new HashMap<>();
                params.put("identify_number",identify_number);
                params.put("school_id",schoolId);
                params.put("user_name",user_name);
                // No payment starts yet: the response arrives in onNext with tag 2055, and only a
                // returned order id leads on to the chosen payment method.
                OkGoHelp.getInstance().request(OpenTrafficOrderModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=open_traffic_order&app=api",null,params, 2055,this);
            }
        }
    }

    /**
     * The handler is created in a field initializer while the activity is constructed on the main
     * thread. Because of that, handleMessage runs on the UI thread and can show toasts and start
     * activities with the Alipay result.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();

                    } else {
                        // "6001"代表用户取消支付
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

    /**
     * 调用支付宝支付
     */
    private void payByAlipay(){
        // "#.00" always prints two decimals, so 10.0 becomes "10.00"; the amount is fixed and does
        // not come from the order response.
        DecimalFormat df = new DecimalFormat("#.00");
        String money = df.format(Float.valueOf("10.00"));

        final String orderStr = AliPayUtils.getOrderInfo(orderId,money,"http://203.0.113.1/pay/zhitongche");

        // payV2 blocks until the user finishes paying, so it runs on its own thread. The result is
        // posted back with what = 0, the only case mHandler handles.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ThroughTrainActivity.this);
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
    }

    /**
     * 调用微信支付
     */
    private void getPrepayId(){
        // The amount sent matches the fixed price; the server answers under tag 2056, which leads
        // to parsePrepayModel.
        HashMap<String,String> params = new HashMap<>();
        params.put("cashnum", "10.00");
        params.put("traffic_order_id",orderId);
        params.put("user_name",user_name);
        OkGoHelp.getInstance().request(WepayTrafficPrepayModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=wepay_traffic_prepay&app=api",null,params, 2056,ThroughTrainActivity.this);
    }

    /**
     * 余额支付
     */
    private void payByBalance(){
        // The server answers under tag 2063; onNext treats status "1" as success and otherwise
        // shows the server message.
        HashMap<String,String> params = new HashMap<>();
        params.put("traffic_order_id",orderId);
        params.put("user_name",user_name);
        OkGoHelp.getInstance().request(NormalModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=wepay_traffic_query&app=api",null,params, 2063,ThroughTrainActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1006:{
                // -1 is Activity.RESULT_OK, so a cancelled chooser leaves the current school and
                // number unchanged.
                if (resultCode == -1){
                    // The chosen school replaces the values loaded from preferences only in these
                    // fields; nothing is written back to sp here.
                    TiSchoolModel.DataBean school_model = (TiSchoolModel.DataBean) data.getSerializableExtra("school_model");
                    schoolId = school_model.getSchool_id();
                    String IDNumber = school_model.getIdentify_number();
                    mEditSchoolNo.setText(IDNumber);
                    schoolName = school_model.getSchool_name();
                    mTvShcool.setText(schoolName);
                }
                break;
            }
        }
    }

    /**
     * This and the next two callbacks are empty, so a failed request shows nothing and the user
     * can press pay again.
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
    public void onNext(IModel model, int requestType) {
        // Each tag matches the model class passed with that request, which makes the casts below
        // line up.
        switch (requestType){
            case 2055:{
                parseOpenTrafficOrderModel((OpenTrafficOrderModel) model);
                break;
            }
            case 2056:{
                parsePrepayModel((WepayTrafficPrepayModel)model);
                break;
            }
            case 2063:{
                NormalModel balanceModel = (NormalModel) model;
                if (TextUtils.equals(balanceModel.getStatus(),"1")){
                    paySuccess();
                }
                else {
                    ToastUtils.showShortToast(balanceModel.getMsg());
                }
                break;
            }
        }
    }

    private BroadcastReceiver broadcastReceiver;
    private void parsePrepayModel(WepayTrafficPrepayModel model){
        // The status is turned into a string first, so the comparison with "1" works whatever type
        // getStatus returns.
        if (TextUtils.equals(""+model.getStatus(),"1")) {
            payByWechat(model.getData());
        }
        else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }
    private void payByWechat(WepayTrafficPrepayModel.DataBean model){
        // The app id from the server response is used both to create the API object and to
        // register it before sending the request.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, model.getAppid());
        msgApi.registerApp(model.getAppid());
        PayReq request = new PayReq();
        request.appId = model.getAppid();
        request.partnerId = model.getPartnerid();
        request.prepayId= model.getPrepayid();
        request.packageValue = model.getPackageX();
        request.nonceStr= model.getNoncestr();
        // PayReq takes the timestamp as a string, so the numeric value is converted here.
        request.timeStamp= String.valueOf(model.getTimestamp());
        request.sign= model.getSign();

        msgApi.sendReq(request);
    }

    private void parseOpenTrafficOrderModel(OpenTrafficOrderModel model){
        if (TextUtils.equals(model.getStatus(),"1")){
            // orderId is stored before the empty check, so an empty id stops here with a toast and
            // no payment call.
            orderId = model.getData().getTraffic_order_id();
            if (TextUtils.isEmpty(orderId)){
                ToastUtils.showShortToast("获取订单号失败");
            }
            else {
                // A payWay matching none of the three constants starts no payment.
                if (TextUtils.equals(payWay, PAYWAY_ALIPAY)){
                    payByAlipay();
                }
                else if (TextUtils.equals(payWay, PAYWAY_WECHAT)){
                    getPrepayId();
                }
                else if (TextUtils.equals(payWay, PAYWAY_BALANCE)){
                    payByBalance();
                }
            }
        }
        else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    /**
     * Reached from three places: the broadcast with result 0, Alipay status "9000", and a balance
     * response with status "1".
     */
    private void paySuccess(){
        ToastUtils.showShortToast("支付成功");
        queryWechatPayStatus();
    }

    /**
     * Opens PayResultActivity with the order id and the fixed price and makes no network call
     * itself; the slide animation is applied right after startActivity.
     */
    private void queryWechatPayStatus(){
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("traffic_order_id",orderId);
        intent.putExtra("price", "10");
        startActivity(intent);
        overridePendingTransition(R.anim.bottom_in,R.anim.top_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the null check covers the case where none was
        // made.
        if (broadcastReceiver != null){
            unregisterReceiver(broadcastReceiver);
        }
    }
}
