/*
 * Shows a paged list of driving schools and lets the user filter it by province, city and county,
 * by one of four sort orders and by one of four vehicle types, each picked from a drop-down popup.
 * Every filter change and every pull-to-refresh goes through onRefresh, which resets paging to
 * page one and posts the current filter fields as form parameters; scrolling to the end calls
 * onLoadmore for the next page. Replies come back through the OnResultListener callbacks, keyed by
 * request type, which replace or extend schoolList and decide whether load-more stays on. The
 * location popup keeps two sets of indexes: the ones being browsed and the ones last committed by
 * picking a county.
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

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.example.zhouwei.library.CustomPopWindow;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.CityJsonBean;
import com.veldador.alineroad.model.SchoolListModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;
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

public class JiaxiaoFragment extends Fragment implements View.OnClickListener,OnLoadmoreListener,OnRefreshListener,ResultSubscriber.OnResultListener{

    /**
     * Root view inflated in onCreateView; every findViewById in initViews goes through it, so it
     * must be set before anything else runs.
     */
    private View view;
    private AutoLinearLayout mLayoutJiaxiaoLocation;
    private TextView mTvJiaxiaoLocation;
    private AutoLinearLayout mLayoutJiaxiaoSort;
    private TextView mTvJiaxiaoSort;
    private AutoLinearLayout mLayoutJiaxiaoType;
    private TextView mTvJiaxiaoType;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerJiaxiaoList;
    /**
     * Backing list for schoolAdapter; item clicks index into it with the adapter position, so it
     * must stay in step with the rows shown.
     */
    private List<SchoolListModel.DataBean> schoolList;
    private CommonAdapter<SchoolListModel.DataBean> schoolAdapter;
    /**
     * Full province tree parsed from the cityjson string resource; cities and counties hold the
     * children of the province and city currently being browsed.
     */
    private List<CityJsonBean> provinces;
    private List<CityJsonBean.SubBean> cities;
    private List<String> counties;

    /**
     * Indexes highlighted while browsing the location popup; province and city clicks change them,
     * and the dismiss listener resets them to the committed values.
     */
    private int provincePosition;
    private int cityPosition;
    private int countyPosition;

    /**
     * A new window is built on each show, and these fields keep the latest one so the item clicks
     * can dismiss it.
     */
    private CustomPopWindow mLocationPopWindow;
    private CustomPopWindow mSortPopWindow;
    private CustomPopWindow mTypePopWindow;
    private View locationPopView;
    /**
     * Location column adapters, created only when the location popup is first opened; the dismiss
     * listener notifies all three.
     */
    private CommonAdapter<CityJsonBean> adapter1;
    private CommonAdapter<CityJsonBean.SubBean> adapter2;
    private CommonAdapter<String> adapter3;
    private View sortPopView;
    private View typePopView;


    /**
     * Indexes committed by clicking a county, which is the only place that writes them; they start
     * at 0 to match the first province and city loaded in initDatas.
     */
    private int provinceCheckedPosition;
    private int cityCheckedPosition;
    private int countyCheckedPosition;

    /**
     * Row holding the three filter buttons; all three popups drop down beneath it.
     */
    private AutoLinearLayout mLayoutConditions;

    /**
     * User position copied from the application's temp map by calculateDistance while rows are
     * bound.
     */
    private double lat;
    private double lng;
    /**
     * Last page loaded successfully: onRefresh sets it to 1 and parseSchoolListLoad raises it by
     * one after each successful load-more, so page_num * page_size is the count a run of full
     * pages would hold.
     */
    private int page_num = 1;
    private int page_size = 10;
    /**
     * One form map reused for every request; each request writes all seven keys, so values from an
     * earlier request never linger.
     */
    private HashMap<String, String> params;
    /**
     * Application-wide preference store, read in initDatas for the request header value and the
     * default vehicle type.
     */
    public SharedPreferencesHelper sp = MyApplication.getInstance().getSP();
    private HttpHeaders headers;
    /**
     * Filter values sent as form fields. The location fields and sort start as "0"; models starts
     * from the stored preference and the type popup replaces it.
     */
    private String city;
    private String district;
    private String models;
    private String province;
    private String sort;

    /**
     * The init steps run in this order because each uses what the one before sets up: views, then
     * lists and filter defaults, then adapters bound to those lists, then listeners, and last the
     * first refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_jiaoxiao,container,false);
        initViews();
        initDatas();
        initAdapters();
        initListeners();
        loadDatas();
        return view;
    }

    public void initViews(){
        mLayoutJiaxiaoLocation = view.findViewById(R.id.layout_jiaxiao_location);
        mTvJiaxiaoLocation = view.findViewById(R.id.tv_jiaxiao_location);
        mLayoutJiaxiaoSort = view.findViewById(R.id.layout_jiaxiao_sort);
        mTvJiaxiaoSort = view.findViewById(R.id.tv_jiaxiao_sort);
        mLayoutJiaxiaoType = view.findViewById(R.id.layout_jiaxiao_type);
        mTvJiaxiaoType = view.findViewById(R.id.tv_jiaxiao_type);

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerJiaxiaoList = view.findViewById(R.id.recycler_jiaxiao_list);
        mLayoutConditions = view.findViewById(R.id.layout_conditions);
    }

    public void initDatas(){
        schoolList = new ArrayList<>();
        mRecyclerJiaxiaoList.setLayoutManager(new FullyLinearLayoutManager(getActivity()));

        //获取城市列表
        Gson gson = new Gson();
        // Parses the bundled province tree, then seeds cities and counties from the first province
        // and its first city, so the lists agree with the position fields, which start at 0. This
        // needs at least one province that has at least one city, or get(0) throws.
        provinces = gson.fromJson(getString(R.string.cityjson),new TypeToken<List<CityJsonBean>>(){}.getType());
        cities = new ArrayList<>();
        cities.addAll(provinces.get(0).getSub());
        counties = new ArrayList<>();
        counties.addAll(cities.get(0).getSub());

        params = new HashMap<>();
        headers=new HttpHeaders("mi",sp.getStringValue("key_head"));
        //district=区县  city=市  province=省
        //models=类型
        city = "0";
        district = "0";
        models = sp.getStringValue("bank_type_id");
        province = "0";
        sort = "0";
    }

    public void initAdapters(){
       // Binds one school row: the logo through Glide with a fallback drawable if loading fails,
       // the certification badge only when is_cert is exactly "1", and a distance text.
       schoolAdapter = new CommonAdapter<SchoolListModel.DataBean>(getActivity(),R.layout.item_nearby_school,schoolList) {
            @Override
            protected void convert(ViewHolder holder, SchoolListModel.DataBean dataBean, int position) {
                Glide.with(getActivity()).load(dataBean.getLogo_img()).error(R.drawable.coach_details_ic_head).into((ImageView) holder.getView(R.id.iv_nearby_school));
                holder.setText(R.id.tv_nearby_school_name,dataBean.getName());
                if (TextUtils.equals("1",dataBean.getIs_cert())){
                    holder.setVisible(R.id.iv_nearby_school_certification,true);
                }else {
                    holder.setVisible(R.id.iv_nearby_school_certification,false);
                }
                holder.setText(R.id.tv_nearby_school_score,dataBean.getFen());
                String s;
                if (!TextUtils.isEmpty(dataBean.getLng())&&!TextUtils.isEmpty(dataBean.getLat())){
                    // Both strings must be non-empty before parsing, otherwise the
                    // unknown-distance label is used; the school's coordinates are passed as (lng,
                    // lat) to match the parameter order of calculateDistance.
                    s = calculateDistance(Double.valueOf(dataBean.getLng()),Double.valueOf(dataBean.getLat()));
                }else {
                    s = "未知距离";
                }
                holder.setText(R.id.tv_nearby_school_distance,s);
                // The price gets the yuan suffix, and the comment count is turned into text
                // because setText takes a string.
                holder.setText(R.id.tv_nearby_school_price,dataBean.getPrice()+"元");
                holder.setText(R.id.tv_nearby_school_comments, String.valueOf(dataBean.getComments()));
            }
        };
        mRecyclerJiaxiaoList.setAdapter(schoolAdapter);
        schoolAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), DrivingSchoolActivity.class);
                // The adapter position indexes schoolList directly; the school id goes to the
                // detail screen under the schoolId extra.
                intent.putExtra("schoolId",schoolList.get(position).getId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Measures the straight line from the school to the user position cached in the application's
     * temp map under lat and lng, using AMapUtils, which returns metres. The float becomes text as
     * it is, so a value such as 1234.5 is shown with no rounding and no unit. If either cached key
     * is missing, the unknown-distance label is returned.
     */
    private String calculateDistance(double lng,double lat){
        String s ;
        if (MyApplication.getInstance().getTempMap().get("lat") != null && MyApplication.getInstance().getTempMap().get("lng")!=null){
            // The cached values are stored in the lat and lng fields, which therefore hold the
            // position read by the last call that found both keys.
            this.lat = (double)MyApplication.getInstance().getTempMap().get("lat");
            this.lng = (double)MyApplication.getInstance().getTempMap().get("lng");

            float distance = AMapUtils.calculateLineDistance(new LatLng(lat,lng),
                    new LatLng(this.lat,this.lng));
            s=distance+"";
        } else {
            s="未知距离";
        }
        return s;
    }

    public void initListeners(){
        mLayoutJiaxiaoLocation.setOnClickListener(this);
        mLayoutJiaxiaoSort.setOnClickListener(this);
        mLayoutJiaxiaoType.setOnClickListener(this);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
    }

    /**
     * The first load takes the same path as a pull-to-refresh, so it resets paging and sends the
     * default filters.
     */
    public void loadDatas(){
        onRefresh(mRefreshLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_jiaxiao_location:
                showLocationPop();
                break;
            case R.id.layout_jiaxiao_sort:
                showSortPop();
                break;
            case R.id.layout_jiaxiao_type:
                showTypePop();
                break;
            default:
                break;
        }
    }

    private void showLocationPop() {
        // The popup content is inflated once and reused, but a new window is built around it on
        // every tap, and the dismiss listener is attached to each new window.
        if (locationPopView == null) {
            initLocationPopView();
        }
        mLocationPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(locationPopView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(.7f)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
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

    /**
     * 初始化pop界面
     *
     */
    private void initLocationPopView() {
        // Sets up three linked columns over provinces, cities and counties; a row is drawn in the
        // base colour when its position matches the browsing index for its column.
        locationPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_jiaxiao_location, null);

        RecyclerView recyclerView1 = locationPopView.findViewById(R.id.recycler_popwindow_location_first);

        RecyclerView recyclerView2 = locationPopView.findViewById(R.id.recycler_popwindow_location_second);

        RecyclerView recyclerView3 = locationPopView.findViewById(R.id.recycler_popwindow_location_third);

        recyclerView1.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView2.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView3.setLayoutManager(new FullyLinearLayoutManager(getActivity()));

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
                // Clicking the province already highlighted does nothing. Otherwise both child
                // columns are rebuilt in place with their indexes reset to 0, and counties come
                // from the new first city, which needs every province to have at least one city.
                if (provincePosition != position) {
                    provincePosition = position;
                    adapter1.notifyDataSetChanged();
                    cities.clear();
                    cityPosition = 0;
                    cities.addAll(provinces.get(position).getSub());
                    adapter2.notifyDataSetChanged();
                    counties.clear();
                    countyPosition = 0;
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
                // Same pattern one level down: a new city resets the county index to 0 and refills
                // counties from that city.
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
                // Picking a county is the only step that commits. The browsing indexes are copied
                // into the checked ones before the popup is dismissed, so the dismiss listener
                // restores exactly this choice.
                countyPosition = position;
                provinceCheckedPosition = provincePosition;
                cityCheckedPosition = cityPosition;
                countyCheckedPosition = countyPosition;
                adapter3.notifyDataSetChanged();
                mTvJiaxiaoLocation.setText(counties.get(position));
                mLocationPopWindow.dissmiss();

                //获取对应地区信息，进行请求
                province = provinces.get(provinceCheckedPosition).getName();
                city = cities.get(cityCheckedPosition).getName();
                district = counties.get(countyCheckedPosition);
                onRefresh(mRefreshLayout);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void showSortPop() {
        // Built once, like the location popup; this one has no dismiss listener because it keeps
        // no browsing state.
        if (sortPopView == null) {
            initSortPopView();
        }
        mSortPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(sortPopView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(.7f)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown(mLayoutConditions, 0, 0);
    }

    /**
     * 初始化pop界面
     *
     */
    private void initSortPopView() {
        sortPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_jiaxiao_sort, null);

        RecyclerView recyclerView = sortPopView.findViewById(R.id.recycler_popwindow_location);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));

        // The server gets the 1-based position rather than the label, so this list's order fixes
        // the codes: the first entry sends "1" and the last sends "4".
        final List<String> sorts = new ArrayList<>();
        sorts.add("练车近");
        sorts.add("学费低");
        sorts.add("人气高");
        sorts.add("口碑好");

        CommonAdapter<String> adapter = new CommonAdapter<String>(getActivity(),R.layout.item_pop_sort,sorts) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_item_location,s);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mTvJiaxiaoSort.setText(sorts.get(position));
                // Example: tapping the third entry sets sort to "3"; the refresh goes out before
                // the popup is dismissed.
                sort = position+1+"";
                onRefresh(mRefreshLayout);
                mSortPopWindow.dissmiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showTypePop() {
        if (typePopView == null) {
            initTypePopView();
        }
        mTypePopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(typePopView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(.7f)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown(mLayoutConditions, 0, 0);
    }

    /**
     * 初始化pop界面
     *
     */
    private void initTypePopView() {
        // Reuses the sort popup layout and row id with a different list.
        typePopView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_jiaxiao_sort, null);

        RecyclerView recyclerView = typePopView.findViewById(R.id.recycler_popwindow_location);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));

        // As with the sorts, order decides the code: the second entry sends models "2", replacing
        // the value read from preferences.
        final List<String> typies = new ArrayList<>();
        typies.add("小车");
        typies.add("货车");
        typies.add("客车");
        typies.add("摩托车");

        CommonAdapter<String> adapter = new CommonAdapter<String>(getActivity(),R.layout.item_pop_sort,typies) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_item_location,s);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mTvJiaxiaoType.setText(typies.get(position));
                models = position+1+"";
                onRefresh(mRefreshLayout);
                mTypePopWindow.dissmiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart(int requestType) {

    }

    /**
     * Stops whichever indicator matches the request type; onError calls this too, so the spinner
     * stops on failure as well as on success.
     */
    @Override
    public void onCompleted(int requestType) {
        switch (requestType){
            case DeliverConsts.REQUEST_SCHOOL_LIST_REFRESH:
                mRefreshLayout.finishRefresh();
                break;
            case DeliverConsts.REQUEST_SCHOOL_LIST_LOAD:
                mRefreshLayout.finishLoadmore();
                break;
            default:
                break;
        }

    }

    @Override
    public void onError(int requestType) {
        // Only a generic network-failure toast is shown. The list and page_num stay as they were,
        // so the next load-more asks for the same page again.
        ToastUtils.showShortToast("网络请求失败");
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel model, int requestType) {
        switch (requestType){
            case DeliverConsts.REQUEST_SCHOOL_LIST_REFRESH:
                SchoolListModel schoolListModel = (SchoolListModel) model;
                parseSchoolListRefresh(schoolListModel);
                mRefreshLayout.finishRefresh();
                break;
            case DeliverConsts.REQUEST_SCHOOL_LIST_LOAD:
                schoolListModel = (SchoolListModel) model;
                parseSchoolListLoad(schoolListModel);
                mRefreshLayout.finishLoadmore();
                break;
            default:
                break;
        }
    }

    /**
     * page_num moves forward on any status 1 reply, even an empty one, and an empty page turns
     * load-more off. Otherwise more stays allowed only while the list holds a full page for each
     * page loaded. Example: after 10 schools on page 1, a second page of 7 gives page_num 2 and 17
     * < 20, so load-more turns off; a second page of 10 gives 20, which keeps it on.
     */
    private void parseSchoolListLoad(SchoolListModel model) {
        if (TextUtils.equals(String.valueOf(model.getStatus()),"1")){
            page_num ++;
            if (model.getData()==null||model.getData().size()==0){
                ToastUtils.showShortToast("已加载全部");
                mRefreshLayout.setEnableLoadmore(false);
            }else {
                schoolList.addAll(model.getData());
                schoolAdapter.notifyDataSetChanged();
                if (schoolList.size()<page_num*page_size){
                    mRefreshLayout.setEnableLoadmore(false);
                }else {
                    mRefreshLayout.setEnableLoadmore(true);
                }
            }
        }else {
            // Any status other than 1 shows the server message and leaves the list, the page and
            // the load-more state unchanged.
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    /**
     * Replaces the list on a status 1 reply. It runs after onRefresh has set page_num to 1, so the
     * check is against one page: 10 schools keep load-more on, 6 turn it off.
     */
    private void parseSchoolListRefresh(SchoolListModel model) {
        if (TextUtils.equals(String.valueOf(model.getStatus()),"1")){
            schoolList.clear();
            // An empty reply still notifies the adapter so the old rows disappear.
            if (model.getData()==null||model.getData().size()==0){
                schoolAdapter.notifyDataSetChanged();
                ToastUtils.showShortToast("暂无数据");
                mRefreshLayout.setEnableLoadmore(false);
            }else {
                schoolList.addAll(model.getData());
                schoolAdapter.notifyDataSetChanged();
                if (schoolList.size()<page_num*page_size){
                    mRefreshLayout.setEnableLoadmore(false);
                }else {
                    mRefreshLayout.setEnableLoadmore(true);
                }
            }
        }else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        params.put("city",city);
        params.put("district",district);
        params.put("models",models);
        params.put("page_num",page_num+1+"");
        params.put("page_size",page_size+"");
        params.put("province",province);
        params.put("sort",sort);
        OkGoHelp.getInstance().request(SchoolListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=school_list&app=api", null,params,DeliverConsts.REQUEST_SCHOOL_LIST_LOAD,this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page_num =1;
        params.put("city",city);
        params.put("district",district);
        params.put("models",models);
        params.put("page_num",page_num+"");
        params.put("page_size",page_size+"");
        params.put("province",province);
        params.put("sort",sort);
        OkGoHelp.getInstance().request(SchoolListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=school_list&app=api", null,params,DeliverConsts.REQUEST_SCHOOL_LIST_REFRESH,this);
    }
}
