/*
 * Shows the outcome of a payment for one order. onCreate binds the views, reads the order id and
 * price from the launching Intent and shows them, wires the back controls, then posts a query for
 * that order. The reply comes back through the ResultSubscriber.OnResultListener callbacks
 * implemented here. onNext routes the reply tagged 2057 to parseQueryOpenStatus, which sets the
 * icon and both status texts to either the success or the failure variant. orderId is state shared
 * between initDatas, which fills it, and loadDatas, which sends it, so initDatas has to run first.
 */
package com.veldador.alineroad.ui.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.lzy.okgo.model.HttpMethod;

import java.util.HashMap;

/**
 * @describe 支付结果界面
 */
public class PayResultActivity extends BaseActivity implements ResultSubscriber.OnResultListener {

    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private ImageView mIvPayResult;
    private TextView mTvPayResult;
    private TextView mTvPayStatus;
    private TextView mTvOrderid;
    private TextView mTvPayPrice;
    private Button mBtnSure;

    /**
     * Null when the launching Intent lacks the "traffic_order_id" extra; it is both displayed and
     * sent as the query parameter.
     */
    private String orderId;
    /**
     * Only displayed. String concatenation turns a missing extra into the text "null" followed by
     * the yuan suffix.
     */
    private String price;

    /*********************************************************************************************************************************************************************
     ******************************************************************************** 初始化方法(开始) *******************************************************************
     *********************************************************************************************************************************************************************/

    /**
     * 初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay_result);

        // The order matters: initDatas and initListeners dereference the view fields set by
        // initViews, and loadDatas reads the orderId that initDatas assigns.
        initViews();
        initDatas();
        initListeners();

        loadDatas();
    }

    /**
     * 实例化控件
     */
    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mIvPayResult = (ImageView) findViewById(R.id.iv_pay_result);
        mTvPayResult = (TextView) findViewById(R.id.tv_pay_result);
        mTvPayStatus = (TextView) findViewById(R.id.tv_pay_status);
        mTvOrderid = (TextView) findViewById(R.id.tv_orderid);
        mTvPayPrice = (TextView) findViewById(R.id.tv_pay_price);

        // The left title area is made visible so that the back click wired in initListeners can be
        // reached.
        mLayoutTitleLeft.setVisibility(View.VISIBLE);
        mBtnSure = (Button) findViewById(R.id.btn_sure);
    }

    /**
     * 填充数据
     */
    private void initDatas() {
        mTvTitleMiddle.setText("支付结果");
        orderId = getIntent().getStringExtra("traffic_order_id");
        price = getIntent().getStringExtra("price");

        mTvOrderid.setText(orderId);
        mTvPayPrice.setText(price + "元");
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        // The title back area and the confirm button both close the screen through onBackPressed,
        // which behaves like the system back key.
        mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /*********************************************************************************************************************************************************************
     ******************************************************************************** 初始化方法(结束) *******************************************************************
     *********************************************************************************************************************************************************************/

    /*********************************************************************************************************************************************************************
     ******************************************************************************** 网络请求部分(开始) *****************************************************************
     *********************************************************************************************************************************************************************/

    /**
     * 网络请求
     */
    private void loadDatas() {
        HashMap<String, String> params = new HashMap<>();
        // The order id is the sole POST parameter, sent under the same key that was used for the
        // Intent extra.
        params.put("traffic_order_id", orderId);

        // The reply is parsed into NormalModel and delivered to this activity's callbacks together
        // with request code 2057, which the switch in onNext matches.
        OkGoHelp.getInstance().request(NormalModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=wepay_traffic_query&app=api", null, params, 2057, this);
    }

    /**
     *  请求开始
     */
    @Override
    public void onStart(int requestType) {

    }

    /**
     *  请求结束
     */
    @Override
    public void onCompleted(int requestType) {

    }

    /**
     *  请求失败
     */
    @Override
    public void onError(int requestType) {

    }

    /**
     * 请求成功
     */
    @Override
    public void onNext(IModel iModel, int requestType) {
        // Dispatches on the request code given to request. Any other code is silently ignored, so
        // each new request sent to this listener needs its own case.
        switch (requestType) {
            case 2057:
                // This cast holds only because the request asked for NormalModel.class.
                parseQueryOpenStatus((NormalModel) iModel);
                break;
        }
    }

    /**
     * 解析请求数据
     */
    private void parseQueryOpenStatus(NormalModel normalModel) {
        // TextUtils.equals treats a null status as unequal to "1", so a null status takes the
        // failure branch. Only exactly "1" counts as success; for example, "0" or "01" both show
        // failure.
        if (TextUtils.equals(normalModel.getStatus(), "1")) {
            mIvPayResult.setImageResource(R.drawable.pay_result_ic_success);
            mTvPayResult.setText("恭喜您，支付成功！");
            mTvPayStatus.setText("支付成功！");
        } else {
            mIvPayResult.setImageResource(R.drawable.pay_result_ic_fail);
            mTvPayResult.setText("对不起，支付失败！");
            mTvPayStatus.setText("支付失败！");
        }
    }

    /*********************************************************************************************************************************************************************
     ******************************************************************************** 网络请求部分(结束) *****************************************************************
     *********************************************************************************************************************************************************************/

}
