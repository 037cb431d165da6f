/*
 * Shows the user's saved driving schools as a paged list with pull-to-refresh and load-more, and
 * opens a school's detail screen on tap. onCreate wires the views, listeners and adapter, then
 * calls onRefresh directly to load the first page. onRefresh and onLoadmore share one params map
 * and post to the same endpoint; they differ only in page number and request type. onNext uses
 * that type to send the reply either to the refresh parser, which replaces the list, or to the
 * load parser, which appends rows and advances page_num. The right title-bar button toggles an
 * edit mode that shows row checkboxes and the cancel button.
 */
package com.veldador.alineroad.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.SchoolListModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectListActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener, OnRefreshListener, OnLoadmoreListener {

    /**
     * Built once in initDatas with the "mi" header, whose value comes from sp's "key_head", and
     * sent with every list request.
     */
    private HttpHeaders headers;
    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private RelativeLayout mLayoutTitleRight;
    private TextView mTvTitleRight;
    private RecyclerView mRecyclerCollect;
    private Button mBtnCancleCollect;
    /**
     * Reused across requests; each put overwrites the previous page values instead of adding new
     * entries.
     */
    private HashMap<String, String> params;
    private CommonAdapter<SchoolListModel.DataBean> schoolAdapter;
    private SmartRefreshLayout mRefreshlayout;
    private List<SchoolListModel.DataBean> schoolList;
    /**
     * Number of the last page loaded successfully. onLoadmore asks for page_num + 1, but only
     * parseSchoolListLoad increments it, so after a failed load the same page is requested again.
     */
    private int page_num = 1;
    private int page_size = 10;
    /**
     * Edit-mode flag. convert reads it to show or hide each row's checkbox, and the right
     * title-bar button flips it.
     */
    private boolean isCancelable;
    private List<String> selectList;
    private double lat;
    private double lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);
        initViews();
        initDatas();
        initListeners();
        initAdapters();
        // Called directly to fetch the first page when the screen opens; onNext still calls
        // finishRefresh when the reply arrives.
        onRefresh(mRefreshlayout);
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mLayoutTitleRight = (RelativeLayout) findViewById(R.id.layout_title_right);
        mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        mRecyclerCollect = (RecyclerView) findViewById(R.id.recycler_collect);
        mBtnCancleCollect = (Button) findViewById(R.id.btn_cancle_collect);
        mRefreshlayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);

        mLayoutTitleLeft.setVisibility(View.VISIBLE);
        mLayoutTitleRight.setVisibility(View.VISIBLE);

        mRecyclerCollect.setLayoutManager(new FullyLinearLayoutManager(this));

    }

    private void initDatas() {
        schoolList = new ArrayList<>();
        headers = new HttpHeaders("mi", sp.getStringValue("key_head"));

        params = new HashMap<>();
        mTvTitleRight.setText("编辑");
        mTvTitleMiddle.setText("我的收藏");

        selectList = new ArrayList<>();
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mLayoutTitleRight.setOnClickListener(this);
        mBtnCancleCollect.setOnClickListener(this);
        mRefreshlayout.setOnRefreshListener(this);
        mRefreshlayout.setOnLoadmoreListener(this);
    }

    private void initAdapters() {
        schoolAdapter = new CommonAdapter<SchoolListModel.DataBean>(this, R.layout.item_nearby_school, schoolList) {
            @Override
            protected void convert(ViewHolder holder, SchoolListModel.DataBean dataBean, int position) {
                // Checkbox visibility follows isCancelable, so toggling edit mode needs
                // notifyDataSetChanged to rebind the rows already on screen.
                holder.setVisible(R.id.checkbox, isCancelable);

                Glide.with(CollectListActivity.this)
                        .load(dataBean.getLogo_img())
                        .error(R.drawable.coach_details_ic_head)
                        .into((ImageView) holder.getView(R.id.iv_nearby_school));

                holder.setText(R.id.tv_nearby_school_name, dataBean.getName());
                if (TextUtils.equals("1", dataBean.getIs_cert())) {
                    holder.setVisible(R.id.iv_nearby_school_certification, true);
                } else {
                    holder.setVisible(R.id.iv_nearby_school_certification, false);
                }

                holder.setText(R.id.tv_nearby_school_score, dataBean.getFen());

                String distance;
                // Both coordinate strings must be non-empty before they are parsed; otherwise the
                // row shows the unknown-distance label.
                if (TextUtils.isEmpty(dataBean.getLng()) || TextUtils.isEmpty(dataBean.getLat())) {
                    distance = "未知距离";
                } else {
                    distance = calculateDistance(Double.valueOf(dataBean.getLng()), Double.valueOf(dataBean.getLat()));
                }
                holder.setText(R.id.tv_nearby_school_distance, distance);
                holder.setText(R.id.tv_nearby_school_price, dataBean.getPrice() + "元");
                holder.setText(R.id.tv_nearby_school_comments, String.valueOf(dataBean.getComments()));

            }
        };

        mRecyclerCollect.setAdapter(schoolAdapter);

        schoolAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(CollectListActivity.this, DrivingSchoolActivity.class);
                // position indexes schoolList directly, which stays in step with the adapter
                // because the adapter was built over this same list instance.
                intent.putExtra("schoolId", schoolList.get(position).getId());
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.layout_title_right:
                // The label and button are set from the old flag value before it flips. Entering
                // edit mode shows "取消" and the cancel button; leaving it restores "编辑" and hides
                // the button.
                if (isCancelable) {
                    mTvTitleRight.setText("编辑");
                    mBtnCancleCollect.setVisibility(View.GONE);
                } else {
                    mTvTitleRight.setText("取消");
                    mBtnCancleCollect.setVisibility(View.VISIBLE);
                }
                isCancelable = !isCancelable;
                schoolAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onStart(int requestType) {
        showProgressDialog();
    }

    @Override
    public void onCompleted(int requestType) {
        hideProgressDialog();
    }

    @Override
    public void onError(int requestType) {
        ToastUtils.showShortToast("网络请求失败");
        // Both finish calls are made because the failed request may be either a refresh or a
        // load-more, and the type is not checked here.
        mRefreshlayout.finishRefresh();
        mRefreshlayout.finishLoadmore();
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel model, int requestType) {
        switch (requestType) {
            case DeliverConsts.REQUEST_COLLECT_LIST_REFRESH:
                parseSchoolListRefresh((SchoolListModel) model);
                mRefreshlayout.finishRefresh();
                break;
            case DeliverConsts.REQUEST_COLLECT_LIST_LOAD:
                parseSchoolListLoad((SchoolListModel) model);
                mRefreshlayout.finishLoadmore();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page_num = 1;
        params.put("page_num", "" + page_num);
        params.put("page_size", "" + page_size);
        params.put("user_name", sp.getStringValue("username"));
        // REQUEST_COLLECT_LIST_REFRESH makes onNext pass the reply to parseSchoolListRefresh and
        // then end the refresh animation.
        OkGoHelp.getInstance().request(SchoolListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=collect_list&app=api", headers, params, DeliverConsts.REQUEST_COLLECT_LIST_REFRESH, this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks for the next page without changing page_num; the counter only advances when
        // parseSchoolListLoad sees a successful reply.
        params.put("page_num", "" + (page_num + 1));
        params.put("page_size", "" + page_size);
        params.put("user_name", sp.getStringValue("username"));
        OkGoHelp.getInstance().request(SchoolListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=collect_list&app=api", headers, params, DeliverConsts.REQUEST_COLLECT_LIST_LOAD, this);
    }

    private void parseSchoolListRefresh(SchoolListModel model) {
        // The status goes through String.valueOf before the comparison, so it is matched against
        // "1" as text whatever type the model holds.
        if (TextUtils.equals(String.valueOf(model.getStatus()), "1")) {

            // The list is cleared only when the reply succeeds, so a failed refresh keeps the rows
            // already shown.
            schoolList.clear();
            if (model.getData() == null || model.getData().size() == 0) {
                ToastUtils.showShortToast("暂无数据");
                mRefreshlayout.setEnableLoadmore(false);
            } else {
                // page_num is 1 after onRefresh, so this compares against a single page. With
                // page_size 10, a reply of 7 rows fills the list and turns load-more off, while
                // exactly 10 rows leave it on.
                if (model.getData().size() < page_num * page_size) {
                    schoolList.addAll(model.getData());
                    mRefreshlayout.setEnableLoadmore(false);
                } else {
                    schoolList.addAll(model.getData());
                    mRefreshlayout.setEnableLoadmore(true);
                }
            }

            schoolAdapter.notifyDataSetChanged();

        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void parseSchoolListLoad(SchoolListModel model) {
        if (TextUtils.equals(String.valueOf(model.getStatus()), "1")) {
            // Advanced before the data is inspected, so an empty successful page still counts as
            // loaded.
            page_num++;
            if (model.getData() == null || model.getData().size() == 0) {
                ToastUtils.showShortToast("已加载全部");
                mRefreshlayout.setEnableLoadmore(false);
            } else {
                // A short page, for example 4 rows out of 10, is treated as the last one and
                // disables load-more; a full page keeps it enabled.
                if (model.getData().size() < page_size) {
                    schoolList.addAll(model.getData());
                    mRefreshlayout.setEnableLoadmore(false);
                } else {
                    schoolList.addAll(model.getData());
                    mRefreshlayout.setEnableLoadmore(true);
                }
            }
            schoolAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    /**
     * 计算距离
     *
     * @param shopLng
     * @param shopLat
     */
    private String calculateDistance(double shopLng, double shopLat) {
        // Returns the unknown-distance label unless the app-wide temp map holds both "lat" and
        // "lng". When it does, those values are cast to Double and kept in the lat and lng fields.
        // The straight-line distance is returned as the raw float text, with no rounding or unit.
        String distance;
        if (MyApplication.getInstance().getTempMap().get("lat") == null
                || MyApplication.getInstance().getTempMap().get("lng") == null) {
            distance = "未知距离";
        } else {
            lat = (Double) MyApplication.getInstance().getTempMap().get("lat");
            lng = (Double) MyApplication.getInstance().getTempMap().get("lng");
            // LatLng takes latitude first, so the shop coordinates are passed in the reverse of
            // this method's (lng, lat) parameter order.
            float result = AMapUtils.calculateLineDistance(new LatLng(shopLat, shopLng), new LatLng(lat, lng));
            distance = "" + result;
        }

        return distance;
    }
}
