/*
 * Shows a paged list of coaches fetched by POST request. The list can be narrowed by province,
 * city and county from a three-column popup and ordered by one of three sort columns. onCreateView
 * wires the views, parses a bundled region JSON into provinces, builds the adapters and listeners,
 * then requests the first page. Every filter or sort change goes through onRefresh, which rewrites
 * the shared params map and asks for page 1; onLoadmore asks for the next page from the same map.
 * Results come back through the ResultSubscriber callbacks, where onNext replaces or appends
 * coachList by request type, and a page count decides whether load-more stays enabled.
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
import com.veldador.alineroad.model.CoachListModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.home.coach.CoachDetailsActivity;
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
 * 教练列表
 */

public class CoachListFragment extends Fragment implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener, ResultSubscriber.OnResultListener {

    /**
     * Root view inflated in onCreateView; initViews finds every list and condition view through
     * it, so it must be set first.
     */
    private View view;
    private AutoLinearLayout mLayoutConditions;
    private AutoLinearLayout mLayoutJiaolianLocation;
    private TextView mTvJiaolianLocation;
    private AutoLinearLayout mLayoutJiaolianKoubei;
    private TextView mTvJiaolianKoubei;
    private AutoLinearLayout mLayoutJiaolianRenqi;
    private TextView mTvJiaolianRenqi;
    private AutoLinearLayout mLayoutJiaolianPrice;
    private TextView mTvJiaolianPrice;
    // 选择位置pop
    private CustomPopWindow mLocationPopWindow;
    // 选择位置pop layout
    private View locationPopView;
    private RecyclerView mRecyclerJiaolianList;
    private SmartRefreshLayout mRefreshlayout;
    // 排序图标
    private ImageView mIvSortKoubei;
    private ImageView mIvSortPopularity;
    private ImageView mIvSortPrice;
    // 教练列表适配器
    private CommonAdapter<CoachListModel.DataBean> mAdapter;
    // 教练信息
    private List<CoachListModel.DataBean> coachList;
    // 省信息
    private List<CityJsonBean> provinces;
    // 市信息
    private List<CityJsonBean.SubBean> cities;
    // 县信息
    private List<String> counties;
    // 省适配器
    private CommonAdapter<CityJsonBean> adapter1;
    // 市适配器
    private CommonAdapter<CityJsonBean.SubBean> adapter2;
    // 县适配器
    private CommonAdapter<String> adapter3;
    /**
     * Highlighted row in each popup column while the user browses. The adapters color the row at
     * this index, and the click listeners move it.
     */
    private int provincePosition;
    private int cityPosition;
    private int countyPosition;
    /**
     * Last committed selection, set only when a county is clicked. onDismiss copies these back
     * into the highlighted positions.
     */
    private int provinceCheckedPosition;
    private int cityCheckedPosition;
    private int countyCheckedPosition;
    // 市
    private String city;
    // 区县
    private String district;
    // 省
    private String province;
    // 评价
    private String sort_koubei;
    // 人气
    private String sort_popularity;
    // 价格
    private String sort_price;
    /**
     * Last page that loaded successfully. onRefresh resets it to 1, and parseCoachListLoad
     * increments it only on a status "1" response, so a failed load-more asks for the same page
     * again.
     */
    private int page_num = 1;
    /**
     * Fixed page size, also used as the full-page threshold when deciding whether load-more stays
     * enabled.
     */
    private int page_size = 10;

    /**
     * Preferences helper, read once in initDatas for the request header value.
     */
    public SharedPreferencesHelper sp = MyApplication.getInstance().getSP();

    /**
     * Built once in initDatas from the value stored under "key_head" and sent unchanged with every
     * request; a later change in preferences only applies once the view is recreated.
     */
    private HttpHeaders headers;
    /**
     * One parameter map shared by onRefresh and onLoadmore; each call writes all eight keys, so
     * the map always reflects the current filter and sort fields.
     */
    private HashMap<String, String> params;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_jiaolian, container, false);

        // Order matters: initDatas must create coachList before initAdapters hands it to the
        // adapter, and loadDatas needs params, headers and the refresh layout already in place.
        initViews();

        initDatas();

        initAdapters();

        initListeners();

        loadDatas();

        return view;
    }

    public void initViews() {
        mLayoutConditions = view.findViewById(R.id.layout_conditions);
        mLayoutJiaolianLocation = view.findViewById(R.id.layout_jiaolian_location);
        mTvJiaolianLocation = view.findViewById(R.id.tv_jiaolian_location);
        mLayoutJiaolianKoubei = view.findViewById(R.id.layout_jiaolian_koubei);
        mTvJiaolianKoubei = view.findViewById(R.id.tv_jiaolian_koubei);
        mLayoutJiaolianRenqi = view.findViewById(R.id.layout_jiaolian_renqi);
        mTvJiaolianRenqi = view.findViewById(R.id.tv_jiaolian_renqi);
        mLayoutJiaolianPrice = view.findViewById(R.id.layout_jiaolian_price);
        mTvJiaolianPrice = view.findViewById(R.id.tv_jiaolian_price);
        mRefreshlayout = view.findViewById(R.id.refreshlayout);
        mRecyclerJiaolianList = view.findViewById(R.id.recycler_jiaolian_list);
        mIvSortKoubei = view.findViewById(R.id.iv_sort_koubei);
        mIvSortPopularity = view.findViewById(R.id.iv_sort_popularity);
        mIvSortPrice = view.findViewById(R.id.iv_sort_price);

        // Sort arrows start hidden; the click handlers show only the arrow of the active sort
        // column.
        mIvSortKoubei.setVisibility(View.INVISIBLE);
        mIvSortPopularity.setVisibility(View.INVISIBLE);
        mIvSortPrice.setVisibility(View.INVISIBLE);

        mRecyclerJiaolianList.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
    }

    public void initDatas() {
        coachList = new ArrayList<>();
        // The region tree is parsed from a bundled JSON string resource into provinces, each
        // holding cities that hold county names.
        provinces = new Gson().fromJson(getString(R.string.cityjson), new TypeToken<List<CityJsonBean>>() {
        }.getType());
        // City and county columns start with the first province's cities and that city's counties,
        // matching the default positions of 0. This relies on the data having at least one
        // province whose first city has at least one county.
        cities = new ArrayList<>();
        cities.addAll(provinces.get(0).getSub());
        counties = new ArrayList<>();
        counties.addAll(cities.get(0).getSub());

        params = new HashMap<>();
        headers = new HttpHeaders("mi", sp.getStringValue("key_head"));
        // Location and sort fields start at "0", the value sent until the user picks a county or a
        // sort column.
        city = "0";
        district = "0";
        province = "0";

        sort_koubei = "0";
        sort_popularity = "0";
        sort_price = "0";
    }

    public void initListeners() {
        mLayoutJiaolianLocation.setOnClickListener(this);
        mLayoutJiaolianKoubei.setOnClickListener(this);
        mLayoutJiaolianRenqi.setOnClickListener(this);
        mLayoutJiaolianPrice.setOnClickListener(this);
        mRefreshlayout.setOnRefreshListener(this);
        mRefreshlayout.setOnLoadmoreListener(this);
    }

    public void initAdapters() {
        // The adapter holds coachList itself, so the parse methods change that list in place and
        // then notify.
        mAdapter = new CommonAdapter<CoachListModel.DataBean>(getActivity(), R.layout.item_layout_coach, coachList) {

            @Override
            protected void convert(ViewHolder holder, CoachListModel.DataBean dataBean, int position) {

                // Glide loads the avatar and falls back to the default head drawable on error; the
                // price gets a per-hour unit suffix.
                Glide.with(getActivity()).load(dataBean.getLogo_img()).error(R.drawable.coach_details_ic_head).into((ImageView) holder.getView(R.id.iv_coach_list_head));
                holder.setText(R.id.tv_coach_name, dataBean.getName());
                holder.setText(R.id.tv_coach_score, dataBean.getFen());
                holder.setText(R.id.tv_coach_price, dataBean.getPrice() + "元/小时");
                holder.setText(R.id.tv_coach_remark, dataBean.getIntroduction());
            }
        };
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The clicked position indexes coachList directly, which matches the adapter
                // because both use the same list; the id goes to the details screen as "coachId".
                String coachId = coachList.get(position).getId();
                Intent intent = new Intent(getActivity(), CoachDetailsActivity.class);
                intent.putExtra("coachId", coachId);
                startActivity(intent);
                // The slide transition has to be applied after startActivity to affect this
                // launch.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerJiaolianList.setAdapter(mAdapter);
    }

    public void loadDatas() {
        // The first page is fetched through the same path as pull-to-refresh, so page_num is reset
        // and the REFRESH handling applies.
        onRefresh(mRefreshlayout);
    }


    @Override
    public void onClick(View v) {
        // Each condition in the bar goes to its own handler; the sort handlers trigger a refresh
        // themselves.
        switch (v.getId()) {
            case R.id.layout_jiaolian_location:
                showLocationPop();
                break;
            case R.id.layout_jiaolian_koubei:
                clickKoubei();

                break;
            case R.id.layout_jiaolian_renqi:
                clickPopularity();

                break;
            case R.id.layout_jiaolian_price:
                clickPrice();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets to page 1 and rewrites every parameter from the current fields; the REFRESH tag
        // makes onNext replace the list rather than append.
        page_num = 1;
        params.put("city", city);
        params.put("district", district);
        params.put("page_num", page_num + "");
        params.put("page_size", page_size + "");
        params.put("province", province);
        params.put("popularity", sort_popularity);
        params.put("praise", sort_koubei);
        params.put("price", sort_price);
        // CoachListModel is the response type, and this fragment receives the callbacks tagged
        // with the request type.
        OkGoHelp.getInstance().request(CoachListModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=cocah_list&app=api", headers, params, DeliverConsts.REQUEST_COACH_LIST_REFRESH, this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        params.put("city", city);
        params.put("district", district);
        // Asks for the page after the last successful one without changing page_num;
        // parseCoachListLoad advances it only after a good response. Example: after a refresh
        // page_num is 1, so this sends "2".
        params.put("page_num", page_num + 1 + "");
        params.put("page_size", page_size + "");
        params.put("province", province);
        params.put("popularity", sort_popularity);
        params.put("praise", sort_koubei);
        params.put("price", sort_price);
        // The LOAD tag makes onNext append to the list instead of replacing it.
        OkGoHelp.getInstance().request(CoachListModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=cocah_list&app=api", headers, params, DeliverConsts.REQUEST_COACH_LIST_LOAD, this);
    }

    private void showLocationPop() {

        // The popup view and its three adapters are built only on the first show and reused
        // afterwards, so highlighted rows persist between openings; the window itself is rebuilt
        // every time.
        if (null == locationPopView) {
            initLocationPopView();
        }

        // Full-width window anchored below the condition bar, dimming the background to 0.7 alpha
        // while open.
        mLocationPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity()).setView(locationPopView).enableBackgroundDark(true).setBgDarkAlpha(0.7f).size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).setAnimationStyle(R.style.CustomPopWindowStyle).setOnDissmissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 复位
                provincePosition = provinceCheckedPosition;
                // Highlighted positions return to the committed ones, and the city and county
                // lists are refilled for the committed province and city, undoing browsing that
                // ended without a county click. Example: committed province 3, user taps province
                // 5 then closes; cities are refilled from province 3.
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
        }).create().showAsDropDown(mLayoutConditions, 0, 0);
    }

    private void initLocationPopView() {
        // Inflated without a parent because the popup window supplies the container.
        locationPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_jiaxiao_location, null);
        RecyclerView recyclerView1 = locationPopView.findViewById(R.id.recycler_popwindow_location_first);
        RecyclerView recyclerView2 = locationPopView.findViewById(R.id.recycler_popwindow_location_second);
        RecyclerView recyclerView3 = locationPopView.findViewById(R.id.recycler_popwindow_location_third);
        recyclerView1.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView2.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        recyclerView3.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        // The three adapters are bound to provinces, cities and counties; cities and counties are
        // only ever cleared and refilled in place, so these adapters keep seeing the current
        // contents after a notify.
        adapter1 = new CommonAdapter<CityJsonBean>(getActivity(), R.layout.item_pop_sort, provinces) {

            @Override
            protected void convert(ViewHolder holder, CityJsonBean item, int position) {
                holder.setText(R.id.tv_item_location, item.getName());
                // Only the highlighted row gets the base color; every other row is reset, because
                // rows are recycled.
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
                // Tapping the province already highlighted does nothing. A new province resets the
                // city and county columns to its first city, refilling them in province, city,
                // county order and notifying each.
                if (provincePosition != position) {
                    provincePosition = position;
                    adapter1.notifyDataSetChanged();

                    cities.clear();
                    cityPosition = 0;
                    cities.addAll(provinces.get(position).getSub());
                    adapter2.notifyDataSetChanged();

                    counties.clear();
                    countyPosition = 0;
                    // After the refill, cities index 0 is the new province's first city, whose
                    // counties fill the third column.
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
                // A new city keeps the province and resets the county column to that city's
                // counties with the first one highlighted.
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
                // A county click commits all three highlighted positions, updates the label,
                // closes the popup and refreshes. The checked positions are set before dismiss, so
                // the dismiss reset keeps this choice.
                countyPosition = position;
                provinceCheckedPosition = provincePosition;
                cityCheckedPosition = cityPosition;
                countyCheckedPosition = countyPosition;
                adapter3.notifyDataSetChanged();
                mTvJiaolianLocation.setText(counties.get(position));
                mLocationPopWindow.dissmiss();

                // Filter values sent to the server are the display names at the committed
                // positions, not indexes.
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

    // 评价
    private void clickKoubei() {
        // Each column's sort code cycles the same way. The first tap sets "2" with a down arrow,
        // clears the other columns to "0" and hides their arrows; later taps alternate "1" and
        // "2". Example: rating tap gives "2", again "1", then a price tap sets rating "0" and
        // price "2".
        if (TextUtils.equals(sort_koubei, "0")) {
            // 未排序
            sort_koubei = "2";
            sort_popularity = "0";
            sort_price = "0";
            mIvSortKoubei.setVisibility(View.VISIBLE);
            mIvSortPopularity.setVisibility(View.INVISIBLE);
            mIvSortPrice.setVisibility(View.INVISIBLE);
            mIvSortKoubei.setImageResource(R.drawable.sign_ic_arrow_down);
        } else if (TextUtils.equals(sort_koubei, "2")) {
            // 降序
            mIvSortKoubei.setImageResource(R.drawable.sort_ic_arrow_up);
            sort_koubei = "1";
        } else if (TextUtils.equals(sort_koubei, "1")) {
            // 升序
            sort_koubei = "2";
            mIvSortKoubei.setImageResource(R.drawable.sign_ic_arrow_down);
        }

        // Every tap, including a direction toggle, reloads from page 1.
        onRefresh(mRefreshlayout);
    }

    // 人气
    private void clickPopularity() {
        // Same cycle as clickKoubei, applied to the popularity column.
        if (TextUtils.equals(sort_popularity, "0")) {
            // 未排序
            sort_koubei = "0";
            sort_popularity = "2";
            sort_price = "0";
            mIvSortKoubei.setVisibility(View.INVISIBLE);
            mIvSortPopularity.setVisibility(View.VISIBLE);
            mIvSortPrice.setVisibility(View.INVISIBLE);
            mIvSortPopularity.setImageResource(R.drawable.sign_ic_arrow_down);
        } else if (TextUtils.equals(sort_popularity, "2")) {
            // 降序
            sort_popularity = "1";
            mIvSortPopularity.setImageResource(R.drawable.sort_ic_arrow_up);
        } else if (TextUtils.equals(sort_popularity, "1")) {
            // 升序
            sort_popularity = "2";
            mIvSortPopularity.setImageResource(R.drawable.sign_ic_arrow_down);
        }

        onRefresh(mRefreshlayout);
    }

    // 价格
    private void clickPrice() {
        // Same cycle as clickKoubei, applied to the price column.
        if (TextUtils.equals(sort_price, "0")) {
            // 未排序
            sort_koubei = "0";
            sort_popularity = "0";
            sort_price = "2";
            mIvSortKoubei.setVisibility(View.INVISIBLE);
            mIvSortPopularity.setVisibility(View.INVISIBLE);
            mIvSortPrice.setVisibility(View.VISIBLE);
            mIvSortPrice.setImageResource(R.drawable.sign_ic_arrow_down);
        } else if (TextUtils.equals(sort_price, "2")) {
            // 降序
            mIvSortPrice.setImageResource(R.drawable.sort_ic_arrow_up);
            sort_price = "1";
        } else if (TextUtils.equals(sort_price, "1")) {
            // 升序
            sort_price = "2";
            mIvSortPrice.setImageResource(R.drawable.sign_ic_arrow_down);
        }

        onRefresh(mRefreshlayout);
    }


    /**
     * Nothing is shown when a request starts; the refresh layout's own indicator covers it.
     */
    @Override
    public void onStart(int requestType) {

    }

    @Override
    public void onCompleted(int requestType) {
        // Both indicators are stopped whichever request type finished.
        mRefreshlayout.finishRefresh();
        mRefreshlayout.finishLoadmore();
    }

    @Override
    public void onError(int requestType) {
        // Errors show a toast and then end the indicators through onCompleted.
        ToastUtils.showShortToast("网络请求失败");
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel model, int requestType) {
        // The tag set in onRefresh or onLoadmore decides whether the list is replaced or appended;
        // other request types are ignored.
        switch (requestType) {
            case DeliverConsts.REQUEST_COACH_LIST_REFRESH:
                parseCoachListRefresh((CoachListModel) model);
                break;
            case DeliverConsts.REQUEST_COACH_LIST_LOAD:
                parseCoachListLoad((CoachListModel) model);
                break;
            default:
                break;
        }

    }

    private void parseCoachListRefresh(CoachListModel model) {
        // Only status "1" counts as success; otherwise the server message is toasted and the
        // current list is kept.
        if (TextUtils.equals(model.getStatus(), "1")) {
            // The list is cleared before the data check, so an empty result empties the screen and
            // disables load-more.
            coachList.clear();
            if (null == model.getData() || model.getData().size() == 0) {
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortToast("暂无数据");
                mRefreshlayout.setEnableLoadmore(false);
            } else {
                coachList.addAll(model.getData());
                mAdapter.notifyDataSetChanged();
                // With page_num at 1, fewer than page_size rows means there is no further page.
                // Example: 7 rows with page_size 10 gives 7 < 10 and disables load-more; exactly
                // 10 keeps it on.
                if (coachList.size() < page_num * page_size) {
                    mRefreshlayout.setEnableLoadmore(false);
                } else {
                    mRefreshlayout.setEnableLoadmore(true);
                }
            }
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void parseCoachListLoad(CoachListModel model) {
        if (TextUtils.equals(model.getStatus(), "1")) {
            // page_num advances on any successful response, even an empty one.
            page_num++;
            if (null == model.getData() || model.getData().size() == 0) {
                ToastUtils.showShortToast("已加载全部");
                mRefreshlayout.setEnableLoadmore(false);
            } else {
                coachList.addAll(model.getData());
                mAdapter.notifyDataSetChanged();
                // The total row count is compared with the rows all loaded pages could hold.
                // Example: 10 rows after refresh, then a load returns 4, so page_num is 2 and 14 <
                // 20 disables load-more.
                if (coachList.size() < page_num * page_size) {
                    mRefreshlayout.setEnableLoadmore(false);
                } else {
                    mRefreshlayout.setEnableLoadmore(true);
                }
            }
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }
}
