/*
 * Shows a paged list of coaches fetched by POST, filtered by a province/city/county picked in a
 * three-column popup and sorted by one of three keys that each toggle between two directions.
 * Pull-to-refresh, every sort tap and every county pick go through onRefresh, which rebuilds the
 * shared params map for page 1. onLoadmore asks for the next page with the same filters. Results
 * return through the ResultSubscriber callbacks, where the request type routes them to a parser
 * that either replaces or appends to peilianList and turns load-more on or off. onCreateView sets
 * things up in a fixed order (views, data, adapters, listeners) before the first load.
 */
package com.veldador.alineroad.ui.home.study.JxJlPl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.example.zhouwei.library.CustomPopWindow;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.CityJsonBean;
import com.veldador.alineroad.model.PeiLianListModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.home.peilian.PeiLianDetailsActivity;
import com.veldador.alineroad.utils.SharedPreferencesHelper;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own click, refresh, load-more and network-result listener, so all request
 * state lives in the fields below and is shared by those callbacks.
 */
public class PeilianFragment extends Fragment implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener, ResultSubscriber.OnResultListener {

    private View view;
    private AutoLinearLayout mLayoutConditions;
    private AutoLinearLayout mLayoutPeilianLocation;
    private TextView mTvPeilianLocation;
    private AutoLinearLayout mLayoutPeilianKoubei;
    private TextView mTvPeilianKoubei;
    private AutoLinearLayout mLayoutPeilianRenqi;
    private TextView mTvPeilianRenqi;
    private AutoLinearLayout mLayoutPeilianPrice;
    private TextView mTvPeilianPrice;
    private SmartRefreshLayout mRefreshlayout;
    private RecyclerView mRecyclerPeilianList;
    private ImageView mIvSortKoubei;
    private ImageView mIvSortPopularity;
    private ImageView mIvSortPrice;

    /**
     * Backs mAdapter. The parsers change this same list in place and then notify, so the list
     * object must never be reassigned.
     */
    private List<PeiLianListModel.DataBean> peilianList;
    private CommonAdapter<PeiLianListModel.DataBean> mAdapter;

    /**
     * provinces is parsed once. cities and counties are wrapped by adapter2 and adapter3, so they
     * are cleared and refilled in place rather than replaced.
     */
    private List<CityJsonBean> provinces;//一级数据：省
    private List<CityJsonBean.SubBean> cities;//二级数据：市
    private List<String> counties;//三级数据：县

    private CommonAdapter<CityJsonBean> adapter1;
    private CommonAdapter<CityJsonBean.SubBean> adapter2;
    private CommonAdapter<String> adapter3;

    /**
     * These are the positions highlighted while the user browses the popup, and they can differ
     * from the confirmed ones below until a county is tapped.
     */
    private int provincePosition;//一级（省）位置
    private int cityPosition;//二级（市）位置
    private int countyPosition;//三级（县）位置

    /**
     * This is the last confirmed selection. onDismiss resets the browsing positions to these
     * values, so a browse that ends without a county tap is discarded.
     */
    private int provinceCheckedPosition;//已确认选择的省位置
    private int cityCheckedPosition;//已确认选择的市位置
    private int countyCheckedPosition;//已确认选择的县位置

    private CustomPopWindow mLocationPopWindow;
    private View locationPopView;

    /**
     * One map is reused for every request. Each request puts all eight keys again, so no value
     * from an earlier request survives.
     */
    private HashMap<String, String> params;//通用参数
    private HttpHeaders headers;
    /**
     * page_num is the last page loaded successfully. Load-more requests page_num+1, and the
     * counter only moves forward in parseCoachListLoad.
     */
    private int page_num = 1;//请求页
    private int page_size = 10;//每次请求数据条数

    /**
     * All of these start as "0" in initDatas. The location fields are later replaced by names from
     * the popup, and the sort fields cycle through "0", "2" and "1" in the click handlers.
     */
    private String city;
    private String district;
    private String province;
    private String sort_koubei;
    private String sort_popularity;
    private String sort_price;

    /**
     * Read when the field is initialised through the application singleton. initDatas uses it for
     * the request header.
     */
    public SharedPreferencesHelper sp = MyApplication.getInstance().getSP();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_peilian,container,false);
        // The order matters: initDatas creates peilianList before initAdapters wraps it, and
        // loadDatas needs params and headers from initDatas as well as mRefreshlayout from
        // initViews.
        initViews();
        initDatas();
        initAdapters();
        initListeners();
        loadDatas();
        return view;
    }

    public void initViews() {
        mLayoutConditions = view.findViewById(R.id.layout_conditions);
        mLayoutPeilianLocation = view.findViewById(R.id.layout_peilian_location);
        mTvPeilianLocation = view.findViewById(R.id.tv_peilian_location);
        mLayoutPeilianKoubei = view.findViewById(R.id.layout_peilian_koubei);
        mTvPeilianKoubei = view.findViewById(R.id.tv_peilian_koubei);
        mLayoutPeilianRenqi = view.findViewById(R.id.layout_peilian_renqi);
        mTvPeilianRenqi = view.findViewById(R.id.tv_peilian_renqi);
        mLayoutPeilianPrice = view.findViewById(R.id.layout_peilian_price);
        mTvPeilianPrice = view.findViewById(R.id.tv_peilian_price);
        mRefreshlayout = view.findViewById(R.id.refreshlayout);
        mRecyclerPeilianList = view.findViewById(R.id.recycler_peilian_list);
        mIvSortKoubei = view.findViewById(R.id.iv_sort_koubei);
        mIvSortPopularity = view.findViewById(R.id.iv_sort_popularity);
        mIvSortPrice = view.findViewById(R.id.iv_sort_price);
        // All three sort arrows stay hidden until a sort key is first tapped.
        mIvSortKoubei.setVisibility(View.INVISIBLE);
        mIvSortPopularity.setVisibility(View.INVISIBLE);
        mIvSortPrice.setVisibility(View.INVISIBLE);

        mRecyclerPeilianList.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
    }

    public void initDatas(){
        peilianList = new ArrayList<>();
        Gson gson = new Gson();
        // The cityjson string resource is a JSON array of provinces. Each province has a sub list
        // of cities, and each city has a sub list of county names.
        provinces = gson.fromJson(getString(R.string.cityjson), new TypeToken<List<CityJsonBean>>() {
        }.getType());

        cities = new ArrayList<>();
        // Prefilled with the first province's cities and that city's counties, so the columns
        // match the default positions of 0.
        cities.addAll(provinces.get(0).getSub());

        counties = new ArrayList<>();
        counties.addAll(cities.get(0).getSub());

        params = new HashMap<>();
        // The header value is read once here, so a later change to the stored key is not sent
        // until the view is created again.
        headers = new HttpHeaders("mi", sp.getStringValue("key_head"));

        city = "0";
        district = "0";
        province = "0";
        sort_koubei = "0";
        sort_popularity = "0";
        sort_price = "0";
    }

    public void initListeners(){
        mLayoutPeilianLocation.setOnClickListener(this);
        mLayoutPeilianKoubei.setOnClickListener(this);
        mLayoutPeilianRenqi.setOnClickListener(this);
        mLayoutPeilianPrice.setOnClickListener(this);
        mRefreshlayout.setOnRefreshListener(this);
        mRefreshlayout.setOnLoadmoreListener(this);
    }

    public void initAdapters(){
        // Each row shows the logo, name, score, price and introduction of one entry in
        // peilianList.
        mAdapter = new CommonAdapter<PeiLianListModel.DataBean>(getActivity(),R.layout.item_layout_coach,peilianList) {
            @Override
            protected void convert(ViewHolder holder, PeiLianListModel.DataBean dataBean, int position) {
                Glide.with(getActivity()).load(dataBean.getLogo_img()).into((ImageView) holder.getView(R.id.iv_coach_list_head));
                holder.setText(R.id.tv_coach_name,dataBean.getName());
                holder.setText(R.id.tv_coach_score,dataBean.getFen());
                // A unit is appended to the price, so a price of "120" is shown as "120元/小时".
                holder.setText(R.id.tv_coach_price,dataBean.getPrice()+"元/小时");
                holder.setText(R.id.tv_coach_remark,dataBean.getIntroduction());
            }
        };
        mRecyclerPeilianList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), PeiLianDetailsActivity.class);
                // The position indexes peilianList directly. This is valid because the adapter
                // wraps that same list.
                intent.putExtra("coachId",peilianList.get(position).getId());
                startActivity(intent);
                // Called right after startActivity so the slide animation applies to this
                // transition.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    public void loadDatas() {
        // The first load reuses the refresh path, so it asks for page 1 with all filters and sorts
        // at "0".
        onRefresh(mRefreshlayout);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through and do nothing.
        switch (v.getId()){
            case R.id.layout_peilian_location:
                showLocationPop();
                break;
            case R.id.layout_peilian_koubei:
                clickKoubei();
                break;
            case R.id.layout_peilian_renqi:
                clickPopularity();
                break;
            case R.id.layout_peilian_price:
                clickPrice();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // page_num is reset before it is put into params, so refresh always sends "1". The old
        // rows are cleared only when the response succeeds, so they stay on screen if the request
        // fails.
        page_num = 1;
        params.put("city", city);
        params.put("district", district);
        params.put("page_num", page_num+"");
        params.put("page_size", page_size+"");
        params.put("province", province);
        params.put("popularity", sort_popularity);
        params.put("praise", sort_koubei);
        params.put("price", sort_price);

        // The request type constant tells onNext that this result replaces the list instead of
        // appending to it.
        OkGoHelp.getInstance().request(PeiLianListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=coach_acc_item&app=api", headers, params, DeliverConsts.REQUEST_COACH_ACC_ITEM_REFRESH, this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        params.put("city", city);
        params.put("district", district);
        // Sends page_num+1 without changing the field. For example, after page 1 this sends "2".
        // The field becomes 2 only in parseCoachListLoad on success, so a failed load asks for the
        // same page next time.
        params.put("page_num", (page_num+1)+"");
        params.put("page_size", page_size+"");
        params.put("province", province);
        params.put("popularity", sort_popularity);
        params.put("praise", sort_koubei);
        params.put("price", sort_price);

        OkGoHelp.getInstance().request(PeiLianListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=coach_acc_item&app=api", headers, params, DeliverConsts.REQUEST_COACH_ACC_ITEM_LOAD, this);
    }

    private void showLocationPop() {
        // The popup content is inflated once and reused, so the adapters and highlighted positions
        // persist between openings, while a new CustomPopWindow is built on each call.
        if (locationPopView == null) {
            initLocationPopView();
        }
        mLocationPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(locationPopView)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // This runs on every dismissal, including a tap outside the popup. It
                        // restores the browsing positions to the confirmed ones and refills cities
                        // and counties to match, so the next opening shows the confirmed choice.
                        provincePosition = provinceCheckedPosition;
                        cityPosition = cityCheckedPosition;
                        countyPosition = countyCheckedPosition;

                        cities.clear();
                        cities.addAll(provinces.get(provinceCheckedPosition).getSub());

                        counties.clear();
                        counties.addAll(cities.get(cityCheckedPosition).getSub());

                        adapter1.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                        adapter3.notifyDataSetChanged();
                    }
                })
                .create()
                .showAsDropDown(mLayoutConditions, 0, 0);
    }

    private void initLocationPopView() {
        // Inflated with no parent because the view is handed to the popup window, not to a layout.
        locationPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_jiaxiao_location, null);
        RecyclerView recyclerView1 = locationPopView.findViewById(R.id.recycler_popwindow_location_first);
        RecyclerView recyclerView2 = locationPopView.findViewById(R.id.recycler_popwindow_location_second);
        RecyclerView recyclerView3 = locationPopView.findViewById(R.id.recycler_popwindow_location_third);
        recyclerView1.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView2.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView3.setLayoutManager(new FullyLinearLayoutManager(getActivity()));

        // All three adapters highlight the browsing positions, not the confirmed ones, so the
        // highlight follows taps before anything is committed.
        adapter1 = new CommonAdapter<CityJsonBean>(getActivity(), R.layout.item_pop_sort, provinces) {
            @Override
            protected void convert(ViewHolder holder, CityJsonBean item, int position) {
                holder.setText(R.id.tv_item_location, item.getName());
                if (position == provincePosition) {
                    holder.setTextColorRes(R.id.tv_item_location, R.color.colorBase);
                } else {
                    holder.setTextColorRes(R.id.tv_item_location, R.color.text_first);
                }
            }
        };
        adapter2 = new CommonAdapter<CityJsonBean.SubBean>(getActivity(), R.layout.item_pop_sort, cities) {
            @Override
            protected void convert(ViewHolder holder, CityJsonBean.SubBean item, int position) {
                holder.setText(R.id.tv_item_location, item.getName());
                if (position == cityPosition) {
                    holder.setTextColorRes(R.id.tv_item_location, R.color.colorBase);
                } else {
                    holder.setTextColorRes(R.id.tv_item_location, R.color.text_first);
                }
            }
        };
        adapter3 = new CommonAdapter<String>(getActivity(), R.layout.item_pop_sort, counties) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.tv_item_location, item);
                if (position == countyPosition) {
                    holder.setTextColorRes(R.id.tv_item_location, R.color.colorBase);
                } else {
                    holder.setTextColorRes(R.id.tv_item_location, R.color.text_first);
                }
            }
        };

        recyclerView1.setAdapter(adapter1);
        recyclerView2.setAdapter(adapter2);
        recyclerView3.setAdapter(adapter3);

        adapter1.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Tapping the province that is already highlighted does nothing. Any other
                // province resets city and county to 0 and refills both lists. For example,
                // tapping province 3 loads provinces[3]'s cities and the counties of its first
                // city.
                if (provincePosition != position) {
                    provincePosition = position;
                    adapter1.notifyDataSetChanged();
                    cities.clear();
                    cityPosition = 0;
                    cities.addAll(provinces.get(position).getSub());
                    adapter2.notifyDataSetChanged();
                    counties.clear();
                    countyPosition = 0;
                    // Index 0 is used because cityPosition was just reset to 0.
                    counties.addAll(cities.get(0).getSub());
                    adapter3.notifyDataSetChanged();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        adapter2.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // As with provinces, a new city resets the county highlight to 0 and reloads that
                // city's counties. Re-tapping the current city does nothing.
                if (cityPosition != position) {
                    cityPosition = position;
                    adapter2.notifyDataSetChanged();
                    counties.clear();
                    countyPosition = 0;
                    counties.addAll(cities.get(position).getSub());
                    adapter3.notifyDataSetChanged();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        adapter3.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A county tap is the only step that commits. The browsing positions are copied
                // into the checked ones before the dismiss, so the onDismiss it triggers rebuilds
                // cities and counties from this new choice, and the lists still hold the entries
                // read below.
                countyPosition = position;
                provinceCheckedPosition = provincePosition;
                cityCheckedPosition = cityPosition;
                countyCheckedPosition = countyPosition;
                adapter3.notifyDataSetChanged();
                // The label shows only the county name, not the province or city.
                mTvPeilianLocation.setText(counties.get(position));
                mLocationPopWindow.dissmiss();
                // The server receives the selected names, not their positions. Setting them and
                // then refreshing restarts the list from page 1.
                province = provinces.get(provinceCheckedPosition).getName();
                city = cities.get(cityCheckedPosition).getName();
                district = counties.get(countyCheckedPosition);
                onRefresh(mRefreshlayout);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Tapping a sort key cycles it: "0" becomes "2" with a down arrow, and the other two keys are
     * set to "0" with their arrows hidden. After that it alternates "2"→"1" (up arrow) and
     * "1"→"2". At most one sort key is non-zero at a time.
     */
    private void clickKoubei(){
        if(TextUtils.equals(sort_koubei,"0")){
            sort_koubei = "2";
            sort_popularity = "0";
            sort_price = "0";
            mIvSortKoubei.setVisibility(View.VISIBLE);
            mIvSortPopularity.setVisibility(View.INVISIBLE);
            mIvSortPrice.setVisibility(View.INVISIBLE);
            mIvSortKoubei.setImageResource(R.drawable.sign_ic_arrow_down);
        }else if(TextUtils.equals(sort_koubei,"2")){
            mIvSortKoubei.setImageResource(R.drawable.sort_ic_arrow_up);
            sort_koubei = "1";
        }else if(TextUtils.equals(sort_koubei,"1")){
            sort_koubei = "2";
            mIvSortKoubei.setImageResource(R.drawable.sign_ic_arrow_down);
        }
        // Every tap reloads from page 1 with the new sort values.
        onRefresh(mRefreshlayout);
    }

    /**
     * Follows the same cycle as clickKoubei, but for the popularity key.
     */
    private void clickPopularity(){
        if(TextUtils.equals(sort_popularity, "0")){
            sort_koubei = "0";
            sort_popularity = "2";
            sort_price = "0";
            mIvSortKoubei.setVisibility(View.INVISIBLE);
            mIvSortPopularity.setVisibility(View.VISIBLE);
            mIvSortPrice.setVisibility(View.INVISIBLE);
            mIvSortPopularity.setImageResource(R.drawable.sign_ic_arrow_down);
        }else if(TextUtils.equals(sort_popularity, "2")){
            sort_popularity = "1";
            mIvSortPopularity.setImageResource(R.drawable.sort_ic_arrow_up);
        }else if(TextUtils.equals(sort_popularity, "1")){
            sort_popularity = "2";
            mIvSortPopularity.setImageResource(R.drawable.sign_ic_arrow_down);
        }
        onRefresh(mRefreshlayout);
    }

    /**
     * Follows the same cycle as clickKoubei, but for the price key.
     */
    private void clickPrice(){
        if(TextUtils.equals(sort_price,"0")){
            sort_koubei = "0";
            sort_popularity = "0";
            sort_price = "2";
            mIvSortKoubei.setVisibility(View.INVISIBLE);
            mIvSortPopularity.setVisibility(View.INVISIBLE);
            mIvSortPrice.setVisibility(View.VISIBLE);
            mIvSortPrice.setImageResource(R.drawable.sign_ic_arrow_down);
        }else if(TextUtils.equals(sort_price,"2")){
            mIvSortPrice.setImageResource(R.drawable.sort_ic_arrow_up);
            sort_price = "1";
        }else if(TextUtils.equals(sort_price,"1")){
            sort_price = "2";
            mIvSortPrice.setImageResource(R.drawable.sign_ic_arrow_down);
        }
        onRefresh(mRefreshlayout);
    }


    /**
     * Nothing is done when a request starts. The loading indicator belongs to SmartRefreshLayout.
     */
    @Override
    public void onStart(int requestType) {

    }

    @Override
    public void onCompleted(int requestType) {
        // Both indicators are stopped because this callback serves refresh and load-more alike and
        // does not check the request type.
        mRefreshlayout.finishRefresh();
        mRefreshlayout.finishLoadmore();
    }

    @Override
    public void onError(int requestType) {
        // onCompleted is called directly so that the refresh and load-more indicators stop after a
        // failure as well.
        ToastUtils.showShortToast("网络请求失败");
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel model, int requestType) {
        // Both casts rely on the requests having passed PeiLianListModel.class. Other request
        // types are ignored.
        switch (requestType){
            case DeliverConsts.REQUEST_COACH_ACC_ITEM_REFRESH:
                parseCoachListRefresh((PeiLianListModel) model);
                break;
            case DeliverConsts.REQUEST_COACH_ACC_ITEM_LOAD:
                parseCoachListLoad((PeiLianListModel) model);
                break;
        }
    }

    private void parseCoachListRefresh(PeiLianListModel model){
        // Status "1" means success. Any other status shows the server message and leaves the list
        // and load-more state unchanged.
        if(TextUtils.equals(model.getStatus(),"1")){
            peilianList.clear();
            if(model.getData() != null && model.getData().size() != 0){
                peilianList.addAll(model.getData());
                mAdapter.notifyDataSetChanged();
                // Checks for a full page. With page_num 1 and page_size 10, getting 7 rows gives 7
                // < 10, so load-more is disabled. Getting 10 rows keeps it enabled.
                if (peilianList.size() < page_num * page_size) {
                    mRefreshlayout.setEnableLoadmore(false);
                } else {
                    mRefreshlayout.setEnableLoadmore(true);
                }
            }else{
                // The list was cleared above, so this notification empties the display before the
                // "no data" toast.
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortToast("暂无数据");
                mRefreshlayout.setEnableLoadmore(false);
            }
        }else{
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void parseCoachListLoad(PeiLianListModel model){
        if(TextUtils.equals(model.getStatus(),"1")){
            // page_num is incremented before the check, so the expected total uses the new page.
            // For example, with 10 rows already shown, page 2 returning 4 rows gives 14 < 20, so
            // load-more is disabled. The counter also moves forward when the page comes back
            // empty.
            page_num++;
            if(model.getData() != null && model.getData().size() != 0){
                peilianList.addAll(model.getData());
                mAdapter.notifyDataSetChanged();
                if (peilianList.size() < page_num * page_size) {
                    mRefreshlayout.setEnableLoadmore(false);
                } else {
                    mRefreshlayout.setEnableLoadmore(true);
                }
            }else{
                // An empty page means nothing is left to load, so a "loaded all" toast is shown
                // and load-more is disabled.
                ToastUtils.showShortToast("已加载全部");
                mRefreshlayout.setEnableLoadmore(false);
            }
        }else{
            ToastUtils.showShortToast(model.getMsg());
        }
    }
}
