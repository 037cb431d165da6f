/*
 * Lists the current user's orders in a pull-to-refresh ListView that loads more pages on demand.
 * onRefresh and onLoadmore post the same request with different page numbers and request types,
 * and the shared ResultSubscriber callbacks tell the two replies apart by that type. orderList is
 * the adapter's backing list: a successful refresh replaces its contents and a successful
 * load-more appends to it. pageNum records the last page actually received, so the next load-more
 * asks for the page after it.
 */
package com.veldador.alineroad.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.OrderModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.lzy.okgo.model.HttpMethod;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener, ResultSubscriber.OnResultListener {
    private LinearLayout layout_title_left;
    private TextView tv_title_middle;

    private SmartRefreshLayout mRefreshLayout;
    private ListView lv_orders;

    /**
     * Last page successfully shown; onRefresh resets it to 1 and onNext raises it only when a
     * load-more returns rows.
     */
    private int pageNum = 1;
    /**
     * Kept as a string because it is sent as a request parameter; onNext parses it back to an int
     * for the end-of-list check.
     */
    private String pageSize = "10";

    private List<OrderModel.DataBean> orderList;
    private CommonAdapter<OrderModel.DataBean> orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        // Order matters: initAdapter needs orderList from initData and lv_orders from initView,
        // and loadData runs last so replies have an adapter to update.
        initView();
        initListener();
        initData();
        initAdapter();
        loadData();
    }

    private void initView() {
        layout_title_left = (LinearLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title_middle = (TextView) findViewById(R.id.tv_title_middle);
        tv_title_middle.setText("我的订单");

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        lv_orders = (ListView) findViewById(R.id.lv_orders);
    }

    private void initListener() {
        layout_title_left.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
    }

    private void initData() {
        orderList = new ArrayList<>();
    }

    private void initAdapter() {
        orderAdapter = new CommonAdapter<OrderModel.DataBean>(this, R.layout.adapter_myorder, orderList) {
            @Override
            protected void convert(ViewHolder viewHolder, OrderModel.DataBean item, int position) {
                viewHolder.setText(R.id.tv_school_name, item.getSchool_name());
                viewHolder.setText(R.id.tv_course_name, item.getCourse_name());
                // pay_status is used as an index into DeliverConsts.PAY_STATE, so it must parse as
                // a decimal integer within that array's bounds or binding the row throws.
                viewHolder.setText(R.id.tv_state, DeliverConsts.PAY_STATE[Integer.valueOf(item.getPay_status())]);
                viewHolder.setText(R.id.tv_price, item.getOrder_price());
            }
        };
        lv_orders.setAdapter(orderAdapter);
    }

    private void loadData() {
        // The first load reuses the refresh path, so it starts from page 1 and reports as
        // REQUEST_MY_ORDERS_REFRESH.
        onRefresh(mRefreshLayout);
    }

    private void toOrderDetail(OrderModel.DataBean dataBean) {

    }

    @Override
    public void onClick(View view) {
        if (view == layout_title_left) {
            finish(this);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // pageNum is reset before the request, but orderList is only cleared when a successful
        // reply arrives, so a failed refresh keeps the old rows on screen.
        pageNum = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", pageSize);
        params.put("type", "1");
        params.put("user_name", sp.getStringValue("username"));
        OkGoHelp.getInstance().request(OrderModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=myOrders&app=api", null, params, DeliverConsts.REQUEST_MY_ORDERS_REFRESH, this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        HashMap<String, String> params = new HashMap<>();
        // Asks for the page after pageNum without changing it; pageNum advances only in onNext
        // once that page actually returns rows.
        params.put("page_num", String.valueOf(pageNum + 1));
        params.put("page_size", pageSize);
        params.put("type", "1");
        params.put("user_name", sp.getStringValue("username"));
        OkGoHelp.getInstance().request(OrderModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=myOrders&app=api", null, params, DeliverConsts.REQUEST_MY_ORDERS_LOADMORE, this);
    }

    @Override
    public void onStart(int requestType) {
        showProgressDialog();
    }

    @Override
    public void onCompleted(int requestType) {
        // The request type decides which SmartRefreshLayout indicator is stopped, so a refresh
        // reply never ends a load-more animation or the reverse.
        hideProgressDialog();
        switch (requestType) {
            case DeliverConsts.REQUEST_MY_ORDERS_REFRESH:
                mRefreshLayout.finishRefresh();
                break;
            case DeliverConsts.REQUEST_MY_ORDERS_LOADMORE:
                mRefreshLayout.finishLoadmore();
                break;
        }
    }

    @Override
    public void onError(int requestType) {
        ToastUtils.showShortToast("网络请求失败");
        // Failures go through onCompleted so the progress dialog and the matching refresh or
        // load-more indicator are stopped here too.
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel iModel, int requestType) {
        OrderModel model = (OrderModel) iModel;
        switch (requestType) {
            case DeliverConsts.REQUEST_MY_ORDERS_REFRESH:
                // The status is turned into a string before comparing, so only a value that prints
                // as "1" counts as success.
                if (TextUtils.equals(String.valueOf(model.getStatus()), "1")) {
                    orderList.clear();
                    // An empty or missing first page clears the list and turns load-more off; any
                    // non-empty first page turns it on, even one shorter than pageSize.
                    if (model.getData() == null || model.getData().size() == 0) {
                        ToastUtils.showShortToast("暂无数据");
                        orderAdapter.notifyDataSetChanged();
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        orderList.addAll(model.getData());
                        orderAdapter.notifyDataSetChanged();
                        mRefreshLayout.setEnableLoadmore(true);
                    }
                } else {
                    ToastUtils.showShortToast(model.getMsg());
                }
                break;
            case DeliverConsts.REQUEST_MY_ORDERS_LOADMORE:
                if (TextUtils.equals(String.valueOf(model.getStatus()), "1")) {
                    if (model.getData() == null || model.getData().size() == 0) {
                        ToastUtils.showShortToast("已加载全部");
                        mRefreshLayout.setEnableLoadmore(false);
                    } else {
                        // The page counter moves only once rows arrive, so an empty or failed
                        // load-more asks for the same page again next time.
                        pageNum++;
                        orderList.addAll(model.getData());
                        orderAdapter.notifyDataSetChanged();
                        // Load-more stays on only while every fetched page was full. For example,
                        // with a page size of 10, a refresh of 10 rows and a load-more of 4 leave
                        // 14 rows with pageNum 2, and 14 < 20 disables it. A second full page of
                        // 10 would give 20, which keeps it on.
                        if (orderList.size() < pageNum * Integer.valueOf(pageSize)) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }
                    }
                } else {
                    ToastUtils.showShortToast(model.getMsg());
                }
                break;
        }
    }
}
