/*
 * Loads a list of package records from the server, shows each record's name and alipay account in
 * a list, and opens AddPackageActivity to add a new record or edit an existing one.
 * refreshPackageList posts a request and passes this activity as the listener, and the network
 * helper reports back through onStart, onNext, onError and onCompleted. onNext picks a parse
 * method by request type. That method changes packageList, which is the same list object the
 * adapter was built on, and then calls notifyDataSetChanged. The list is fetched again every time
 * the screen resumes.
 */
package com.veldador.alineroad.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.PackageListModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as three listeners at once: it handles title-bar clicks, receives network results, and
 * handles row clicks that open the edit form.
 */
public class PackageListActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener, MultiItemTypeAdapter.OnItemClickListener {

    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleLeft;
    private TextView mTvTitleMiddle;
    private RelativeLayout mLayoutTitleRight;
    private ImageView mIvTitleRight;
    private SmartRefreshLayout mRefreshlayout;
    private RecyclerView mRecyclerPackageList;


    /**
     * The adapter holds this exact instance, so updates are made with clear and addAll. The field
     * is never reassigned after initDatas, so the adapter keeps seeing every change.
     */
    private List<PackageListModel.DataBean> packageList;
    private CommonAdapter<PackageListModel.DataBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);

        initViews();
        // initDatas must run before initAdapters, because it creates packageList; if the order
        // were swapped, the adapter would be given null.
        initDatas();
        initListeners();
        initAdapters();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not fetch anything itself. The first load and the reload after returning
        // from AddPackageActivity both happen here.
        refreshPackageList();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mLayoutTitleRight = (RelativeLayout) findViewById(R.id.layout_title_right);
        mIvTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        mRefreshlayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        mRecyclerPackageList = (RecyclerView) findViewById(R.id.recycler_package_list);

        mLayoutTitleLeft.setVisibility(View.VISIBLE);
        mLayoutTitleRight.setVisibility(View.VISIBLE);

        mRecyclerPackageList.setLayoutManager(new FullyLinearLayoutManager(this));

    }

    private void initDatas() {
        mTvTitleMiddle.setText("我的卡包");
        packageList = new ArrayList<>();
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mLayoutTitleRight.setOnClickListener(this);
        // Pull-to-refresh sends the same request again. The refresh spinner is stopped in onNext
        // or onError.
        mRefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshPackageList();
            }
        });
    }

    private void initAdapters() {
        mAdapter = new CommonAdapter<PackageListModel.DataBean>(this, R.layout.item_layout_package,packageList) {
            @Override
            protected void convert(ViewHolder holder, PackageListModel.DataBean dataBean, int position) {
                // Each row shows the record name, plus its alipay account with a text label in
                // front of it.
                holder.setText(R.id.tv_name, dataBean.getName());
                holder.setText(R.id.tv_zfb_username, "支付宝账号："+dataBean.getAlipay());
            }
        };

        mRecyclerPackageList.setAdapter(mAdapter);
        // A row tap passes its adapter position to onItemClick, and that position indexes
        // packageList directly.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.layout_title_right:
                // -1 is the sentinel for adding a new record, so no record is read from
                // packageList.
                toAddPackageActivity(-1);
                break;
        }
    }

    // position -1 opens the form for a new package, otherwise the selected one is edited
    private void toAddPackageActivity(int position) {
        Intent intent = new Intent(this, AddPackageActivity.class);
        if (position == -1) {
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            intent.putExtra("packageId", packageList.get(position).getId());
            // The record object is passed whole as an extra, alongside its id. putExtra only
            // accepts it if DataBean is Serializable or Parcelable.
            intent.putExtra("package", packageList.get(position));
            startActivityForResult(intent, DeliverConsts.REQUEST_CODE_MODIFY);
        }
    }

    private void refreshPackageList() {
        HashMap<String, String> params = new HashMap<>();
        // The user name and the header value are both read from sp, under the keys "username" and
        // "key_head".
        params.put("user_name", sp.getStringValue("username"));
        HttpHeaders headers = new HttpHeaders("mi", sp.getStringValue("key_head"));
        // The refresh request type makes onNext replace the list instead of appending to it.
        OkGoHelp.getInstance().request(PackageListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=package_list&app=api", headers, params, DeliverConsts.REQUEST_PACKAGE_LIST_REFRESH, this);
    }

    @Override
    public void onStart(int requestType) {
        // A progress dialog is shown at the start of every request, including pull-to-refresh.
        showProgressDialog();
    }

    @Override
    public void onCompleted(int requestType) {
        hideProgressDialog();
    }

    @Override
    public void onError(int requestType) {
        ToastUtils.showShortToast("网络请求失败");
        mRefreshlayout.finishRefresh();
        // onError calls onCompleted itself, so the progress dialog is hidden on failure as well as
        // on success.
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel model, int requestType) {
        // A refresh result replaces the list and a load result appends to it. Each branch first
        // stops its own spinner, refresh or load-more.
        switch (requestType) {
            case DeliverConsts.REQUEST_PACKAGE_LIST_REFRESH:
                mRefreshlayout.finishRefresh();
                parsePackageListRefresh((PackageListModel) model);
                break;
            case DeliverConsts.REQUEST_PACKAGE_LIST_LOAD:
                mRefreshlayout.finishLoadmore();
                parsePackageListLoad((PackageListModel) model);
                break;
        }
    }

    private void parsePackageListRefresh(PackageListModel model) {
        // A status of "1" means success. Any other status shows the server's msg and leaves the
        // current list unchanged.
        if (TextUtils.equals(model.getStatus(), "1")) {
            if (model.getData() != null && model.getData().size() != 0) {
                packageList.clear();
                packageList.addAll(model.getData());
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty result still clears the list, so records removed on the server
                // disappear. For example, 3 shown rows with empty data become 0 rows, a toast
                // appears, and load-more is turned off.
                packageList.clear();
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortToast("暂无数据");
                mRefreshlayout.setEnableLoadmore(false);
            }
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void parsePackageListLoad(PackageListModel model) {
        if (TextUtils.equals(model.getStatus(), "1")) {
            if (model.getData() != null && model.getData().size() != 0) {
                // A page is appended after the existing rows. An empty page turns off further
                // load-more.
                packageList.addAll(model.getData());
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast("暂无数据");
                mRefreshlayout.setEnableLoadmore(false);
            }
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        toAddPackageActivity(position);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
