/*
 * Lets the user pick a top-up amount from a grid of preset values or a custom entry, choose Alipay
 * or WeChat Pay, and pay. Submitting posts the amount to a recharge endpoint. onNext gets that
 * reply (tag 2059) and uses the returned recharge order id in one of two ways. For Alipay it runs
 * the Alipay SDK on a background thread, whose result comes back through mHandler. For WeChat it
 * requests prepay data (tag 2060) and hands it to the WeChat SDK. A separate pay-result broadcast,
 * caught by the receiver registered in onStart, reports codes 0 and -2. The selection UI sets
 * topUpMoney and isAliPay, and the later payment steps read them.
 */
package com.veldador.alineroad.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.alipay.AliPayUtils;
import com.veldador.alineroad.alipay.PayResult;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.model.RechargeBlanceModel;
import com.veldador.alineroad.model.WeChatPayModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.views.recyclerview.FullyGridLayoutManager;
import com.lzy.okgo.model.HttpMethod;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopUpActivity extends BaseActivity implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener, ResultSubscriber.OnResultListener {

    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private RecyclerView mRecyclerTopUp;
    private AutoLinearLayout mLayoutTopUpZfb;
    private ImageView mIvTopUpZfb;
    private AutoLinearLayout mLayoutTopUpWx;
    private ImageView mIvTopUpWx;
    private Button mBtnTopUpSubmit;

    private List<String> moneys;
    private CommonAdapter<String> mAdapter;
    /**
     * -1 means no grid tile is highlighted; convert compares each position against this value.
     */
    private int selectPosition = -1;
    /**
     * Holds the bare amount text without the 元 suffix, for example "30". It stays null until a
     * tile or the custom dialog sets it.
     */
    private String topUpMoney;
    /**
     * Starts false, but initListeners simulates a tap on the Alipay row, so it is true by the time
     * the user can act.
     */
    private boolean isAliPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);

        // initViews must run first because the other init steps use the view fields. initListeners
        // also calls onClick, which needs the two image views.
        initViews();
        initDatas();
        initListeners();
        initAdapters();
    }

    private BroadcastReceiver broadcastReceiver;

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible. The null check keeps the receiver
        // from being registered twice, and it stays registered until onDestroy, even while the
        // activity is stopped.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if ("android.intent.action.ACTION_PAY_RESULT".equals(intent.getAction())) {
                                String result;
                                // A missing extra gives -1, which falls into the failure message.
                                switch (intent.getIntExtra("result", -1)) {
                                    case 0:
                                        result = "充值成功";
                                        break;
                                    case -2:
                                        result = "您已取消充值";
                                        break;
                                    default:
                                        result = "充值失败,请稍后再试";
                                        break;
                                }
                                ToastUtils.showShortToast(result);
                                // Only the success text closes the screen; cancel and failure
                                // leave the user here to retry.
                                if (result.equals("充值成功")) {
                                    finish(TopUpActivity.this);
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
        // Guards the case where the activity is destroyed before onStart ever created the
        // receiver.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mRecyclerTopUp = (RecyclerView) findViewById(R.id.recycler_top_up);
        mLayoutTopUpZfb = (AutoLinearLayout) findViewById(R.id.layout_top_up_zfb);
        mIvTopUpZfb = (ImageView) findViewById(R.id.iv_top_up_zfb);
        mLayoutTopUpWx = (AutoLinearLayout) findViewById(R.id.layout_top_up_wx);
        mIvTopUpWx = (ImageView) findViewById(R.id.iv_top_up_wx);
        mBtnTopUpSubmit = (Button) findViewById(R.id.btn_top_up_submit);
        // Three columns lay the six entries out as two rows.
        mRecyclerTopUp.setLayoutManager(new FullyGridLayoutManager(TopUpActivity.this, 3));

        mLayoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        mTvTitleMiddle.setText("充值");
        moneys = new ArrayList<>();
        // Every preset label ends in 元, which onItemClick strips off. The sixth entry, index 5, is
        // the custom slot; onItemClick and the custom dialog both rely on that position.
        moneys.add("10元");
        moneys.add("30元");
        moneys.add("100元");
        moneys.add("200元");
        moneys.add("500元");
        moneys.add("自定义金额");
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mLayoutTopUpZfb.setOnClickListener(this);
        mLayoutTopUpWx.setOnClickListener(this);
        mBtnTopUpSubmit.setOnClickListener(this);

        // Preselects Alipay so the radio icons and isAliPay agree from the start.
        onClick(mLayoutTopUpZfb);
    }

    private void initAdapters() {
        mAdapter = new CommonAdapter<String>(this, R.layout.item_layout_top_up, moneys) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_money, moneys.get(position));
                // The tile whose position equals selectPosition gets the selected background and
                // base color; every other tile is reset, because recycled holders keep their old
                // styling.
                if (selectPosition == position) {
                    holder.setBackgroundRes(R.id.tv_money, R.drawable.top_up_bg_money_select);
                    holder.setTextColorRes(R.id.tv_money, R.color.colorBase);
                } else {
                    holder.setBackgroundRes(R.id.tv_money, R.drawable.top_up_bg_money_normal);
                    holder.setTextColorRes(R.id.tv_money, R.color.color_top_up_unselect);
                }
            }
        };

        mRecyclerTopUp.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;

            case R.id.layout_top_up_zfb:
                mIvTopUpZfb.setImageResource(R.drawable.top_up_ic_selected);
                mIvTopUpWx.setImageResource(R.drawable.top_up_ic_unselected);
                isAliPay = true;
                break;

            case R.id.layout_top_up_wx:
                mIvTopUpZfb.setImageResource(R.drawable.top_up_ic_unselected);
                mIvTopUpWx.setImageResource(R.drawable.top_up_ic_selected);
                isAliPay = false;
                break;

            case R.id.btn_top_up_submit:
                // topUpMoney may still be null here; topUp checks for that and shows a prompt
                // instead of sending.
                topUp(topUpMoney, isAliPay);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Tapping the tile that is already selected does nothing, so reopening the custom dialog
        // needs another tile chosen first.
        if (selectPosition != position) {
            selectPosition = position;
            mAdapter.notifyDataSetChanged();
            // Index 5 is the custom slot. If its dialog closes without a valid submit, topUpMoney
            // keeps whatever value it had before.
            if (position == 5) {
                showCustomMoneyDialog();
            } else {
                // For example, "100元" becomes "100".
                String money = moneys.get(position).replace("元", "");
                topUpMoney = money;
            }
        }
    }

    private AlertDialog customMoneyDialog;

    /**
     * The dialog is built once and reused. Its listeners capture this EditText, so later calls
     * only need to show it again.
     */
    private void showCustomMoneyDialog() {
        if (customMoneyDialog == null) {
            customMoneyDialog = new AlertDialog.Builder(this).create();
            View dialogView = View.inflate(this, R.layout.dialog_layout_custom_money, null);
            final EditText mEditCustomMoney = (EditText) dialogView.findViewById(R.id.edit_custom_money);
            Button mBtnSubmit = (Button) dialogView.findViewById(R.id.btn_submit);
            Button mBtnCancle = (Button) dialogView.findViewById(R.id.btn_cancle);

            customMoneyDialog.setView(dialogView);
            customMoneyDialog.setCanceledOnTouchOutside(false);
            customMoneyDialog.show();

            mBtnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String money = mEditCustomMoney.getText().toString();
                    // Blank input keeps the dialog open with a prompt.
                    if (TextUtils.isEmpty(money)) {
                        ToastUtils.showShortToast("请输入充值的金额");
                        return;
                    }
                    // The cap is inclusive: "5000" passes and "5001" is rejected.
                    if (Integer.valueOf(money) > 5000) {
                        ToastUtils.showShortToast("最多充值5000元");
                        return;
                    }
                    // Rewrites the custom tile's label so the grid shows the entered amount, for
                    // example "88" becomes "88元".
                    moneys.set(5, money + "元");
                    topUpMoney = money;
                    customMoneyDialog.dismiss();
                }
            });

            mBtnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customMoneyDialog.dismiss();
                }
            });

            // Runs after both submit and cancel. It clears the field for the next opening and
            // refreshes the grid so a new custom label appears.
            customMoneyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mEditCustomMoney.setText("");
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            customMoneyDialog.show();
        }
    }

    private void topUp(String money, boolean isAliPay) {

        // "#.00" always gives two decimals, so "30" is sent as "30.00".
        DecimalFormat df = new DecimalFormat("#.00");
        // An empty or null amount maps to null, which triggers the prompt below.
        String s = TextUtils.isEmpty(money) ? null : df.format(Float.valueOf(money));
        if (s == null) {
            ToastUtils.showShortToast("请选择充值金额或输入自定义金额");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("price", s);
        params.put("user_name", sp.getStringValue("username"));

        // The reply comes back through onNext with request type 2059, because this activity is
        // passed as the listener.
        OkGoHelp.getInstance().request(RechargeBlanceModel.class, HttpMethod.POST,
                "http://203.0.113.1/index.php?act=recharge_balance&app=api", null, params, 2059, this);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj is the map returned by payV2 in the AliPay runnable.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // "9000" is treated as success and closes the screen, and "6001" as a cancel.
                    // Any other status is shown to the user.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShortToast("支付成功");
                        finish(TopUpActivity.this);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.showShortToast("您已取消支付");
                    } else {
                        ToastUtils.showShortToast("支付失败：" + resultStatus);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 支付宝
    private void AliPay(String orderId) {
        //订单价格
        DecimalFormat df = new DecimalFormat("#.00");
        // Reads topUpMoney again rather than the amount topUp sent, so it must not have changed
        // since submit; "30" becomes "30.00" just as in topUp.
        String money = df.format(Float.valueOf(topUpMoney));
        // 订单信息
        final String orderStr = AliPayUtils.getOrderInfo(orderId, money, "http://203.0.113.1/pay/yue");


        // payV2 blocks until the payment flow returns a result, so it runs on its own thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(TopUpActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderStr, true);

                Log.i("msp", result.toString());

                // The result is posted back through mHandler instead of being handled here, so the
                // UI work happens on the main thread.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //微信支付
    private void WechatPay(String orderId) {
        //订单价格
        DecimalFormat df = new DecimalFormat("#.00");
        // Uses the same two-decimal formatting as topUp and AliPay.
        String money = df.format(Float.valueOf(topUpMoney));

        HashMap<String, String> params = new HashMap<>();
        params.put("cashnum", money);
        params.put("recharge_order_id", orderId);
        params.put("user_name", sp.getStringValue("username"));

        // The prepay reply comes back through onNext with request type 2060.
        OkGoHelp.getInstance().request(WeChatPayModel.class, HttpMethod.POST,
                "http://203.0.113.1/index.php?act=wepay_recharge_prepay&app=api", null, params, 2060, this);
    }


    /**
     * The request lifecycle callbacks are empty, so errors and loading states show nothing on
     * screen.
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
    public void onNext(IModel t, int requestType) {
        // The request type passed to OkGoHelp tells the two replies apart before each one is cast
        // to its model.
        if (requestType == 2059) {
            RechargeBlanceModel model = (RechargeBlanceModel) t;
            // The status is turned into a string and compared with "1"; any other value shows the
            // server message.
            if (TextUtils.equals(String.valueOf(model.getStatus()), "1")) {
                if (isAliPay) {
                    // Dispatches on the payment method chosen at submit time, passing along the
                    // server's recharge order id.
                    AliPay(String.valueOf(model.getData().getData().getRecharge_order_id()));
                } else {
                    WechatPay(String.valueOf(model.getData().getData().getRecharge_order_id()));
                }
            } else {
                ToastUtils.showShortToast(model.getMsg());
            }
        } else if (requestType == 2060) {
            WeChatPayModel model = (WeChatPayModel) t;
            if (TextUtils.equals(String.valueOf(model.getStatus()), "1")) {
                // The app id comes from the server response and is registered with the SDK before
                // any request is sent.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(this, model.getData().getAppid());
                msgApi.registerApp(model.getData().getAppid());

                PayReq request = new PayReq();
                request.appId = model.getData().getAppid();
                request.partnerId = model.getData().getPartnerid();
                request.prepayId = model.getData().getPrepayid();
                request.packageValue = model.getData().getPackageX();
                request.nonceStr = model.getData().getNoncestr();
                // PayReq takes the timestamp as a string, so the model value is converted.
                request.timeStamp = String.valueOf(model.getData().getTimestamp());
                request.sign = model.getData().getSign();
                // sendReq only hands the request to WeChat. Nothing here waits for the outcome; a
                // cancel or failure result is reported later.
                msgApi.sendReq(request);
            } else {
                ToastUtils.showShortToast(model.getMsg());
            }
        }
    }
}
