/*
 * Builds a study home screen with a banner carousel, a four-cell module grid, a three-cell guide
 * grid and a list of nearby schools, under a title bar whose background darkens as the page
 * scrolls. onCreate binds the views, fills the fixed icon and label lists, wraps them and the
 * initially empty school list in adapters, wires the listeners, then sends two POST requests
 * through OkGoHelp. Both replies come back through onNext, which uses the request-type constant to
 * send the banner reply to showBanner and the school reply to showList. If the reply status is not
 * "1", the server message is shown as a toast instead. Taps on module cells, the search icon, the
 * more row and school rows open other activities, mostly with a right-to-left slide.
 */
package com.veldador.alineroad.ui.home.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.BannerModel;
import com.veldador.alineroad.model.NearbySchoolModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;
import com.veldador.alineroad.ui.home.study.JxJlPl.JxJlPlActivity;
import com.veldador.alineroad.utils.LocalImageHolderView;
import com.veldador.alineroad.views.recyclerview.FullyGridLayoutManager;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.lzy.okgo.model.HttpMethod;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudyMainActivity extends BaseActivity implements View.OnClickListener, com.bigkoo.convenientbanner.listener.OnItemClickListener, MultiItemTypeAdapter.OnItemClickListener, ResultSubscriber.OnResultListener, ObservableScrollViewCallbacks {
    private AutoLinearLayout mLayoutMore;
    /**
     * 返回
     */
    private AutoLinearLayout mLayoutTitleLeft;
    /**
     * 搜索
     */
    private ImageView mIvStudySearch;
    private ConvenientBanner mBannerStudy;
    /**
     * 驾、教、陪、搜索 的recycler
     */
    private RecyclerView mRecyclerStudyModule;
    /**
     * recycler List
     */
    private RecyclerView mRecyclerList;
    /**
     * 报名指导recycler
     */
    private RecyclerView mRecyclerStudyGuide;
    /**
     * Backed by the schools list below; the adapter keeps that list instance, so updates must
     * change it in place.
     */
    private CommonAdapter<NearbySchoolModel.DataBean> schoolAdapter;
    /**
     * Created once in initDatas and never reassigned. showList refills it, and the school click
     * handler indexes into it with the adapter position.
     */
    private ArrayList<NearbySchoolModel.DataBean> schools;
    /**
     * 驾、教、陪、搜索
     */
    private CommonAdapter<Integer> moduleResAdapter;
    /**
     * Parallel to moduleStr: index i gives the icon and label of grid cell i, and jumpDiffModule
     * reads the same index to pick a destination.
     */
    private List<Integer> moduleResId;
    private List<String> moduleStr;
    /**
     * 报名指导adapter
     */
    private CommonAdapter<Integer> guideResAdapter;
    /**
     * guideResId, guideFirstStr and guideSecondStr are parallel lists of equal length; the adapter
     * reads all three by position, so adding an entry to only one would throw in convert.
     */
    private List<Integer> guideResId;
    private List<String> guideFirstStr;
    private List<String> guideSecondStr;
    private ObservableScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: adapters read the lists built in initDatas, and
        // initListeners calls setOnItemClickListener on adapters that exist only after
        // initAdapters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_main);
        initViews();
        initDatas();
        initAdapters();
        initListeners();
        getBanners();
        // The city comes from the shared application temp map under "location_city", filled
        // elsewhere; the cast fails if a non-String is stored there.
        String city = (String) MyApplication.getInstance().getTempMap().get("location_city");
        getNearbySchool(city);
    }

    private void initViews() {
        mLayoutMore = findViewById(R.id.layout_more);
        mLayoutTitleLeft = findViewById(R.id.layout_title_left);
        mIvStudySearch = findViewById(R.id.iv_study_search);
        mBannerStudy = findViewById(R.id.banner_study);
        mRecyclerStudyModule = findViewById(R.id.recycler_study_module);
        mRecyclerList = findViewById(R.id.recycler_list);
        mRecyclerStudyGuide = findViewById(R.id.recycler_study_guide);
        // Span counts match the data: four module cells fit one row of 4, and three guide cells
        // fit one row of 3.
        mRecyclerStudyModule.setLayoutManager(new FullyGridLayoutManager(this, 4));
        mRecyclerStudyGuide.setLayoutManager(new FullyGridLayoutManager(this, 3));
        mRecyclerList.setLayoutManager(new FullyLinearLayoutManager(this));
        mScrollView = findViewById(R.id.scrollView);
    }

    private void initDatas() {
        schools = new ArrayList<>();
        moduleResId = new ArrayList<>();
        moduleResId.add(R.drawable.study_ic_jiaxiao);
        moduleResId.add(R.drawable.study_ic_jiaolian);
        moduleResId.add(R.drawable.study_ic_peilian);
        moduleResId.add(R.drawable.study_ic_search);
        moduleStr = new ArrayList<>();
        moduleStr.add("驾校");
        moduleStr.add("教练");
        moduleStr.add("陪练");
        moduleStr.add("搜索");
        guideResId = new ArrayList<>();
        guideResId.add(R.drawable.study_ic_guide_standard);
        guideResId.add(R.drawable.study_ic_guide_process);
        guideResId.add(R.drawable.study_ic_guide_search);
        guideFirstStr = new ArrayList<>();
        guideFirstStr.add("报考新规");
        guideFirstStr.add("学车流程");
        guideFirstStr.add("学车问答");
        guideSecondStr = new ArrayList<>();
        guideSecondStr.add("报名学车前必读");
        guideSecondStr.add("学驾照流程详情");
        guideSecondStr.add("问答知识全解析");
    }

    private void initAdapters() {
        // moduleResId is passed both as the adapter's item list and read directly in convert, so
        // the item count follows its size.
        moduleResAdapter = new CommonAdapter<Integer>(this, R.layout.item_home_module, moduleResId) {
            @Override
            protected void convert(ViewHolder holder, Integer integer, int position) {
                Glide.with(StudyMainActivity.this).load(moduleResId.get(position)).into((ImageView) holder.getView(R.id.iv_home_module));
                holder.setText(R.id.tv_home_module, moduleStr.get(position));
            }
        };
        mRecyclerStudyModule.setAdapter(moduleResAdapter);
        guideResAdapter = new CommonAdapter<Integer>(this, R.layout.item_study_guide, guideResId) {
            @Override
            protected void convert(ViewHolder holder, Integer integer, int position) {
                // Hides the spacer on the last cell only; with three guides, positions 0 and 1
                // show it and position 2 hides it.
                if (position == guideResId.size() - 1) {
                    holder.setVisible(R.id.view_space, false);
                } else {
                    holder.setVisible(R.id.view_space, true);
                }
                Glide.with(StudyMainActivity.this).load(guideResId.get(position)).into((ImageView) holder.getView(R.id.iv_study_guide));
                holder.setText(R.id.tv_study_guide_first, guideFirstStr.get(position));
                holder.setText(R.id.tv_study_guide_second, guideSecondStr.get(position));
            }
        };
        mRecyclerStudyGuide.setAdapter(guideResAdapter);
        schoolAdapter = new CommonAdapter<NearbySchoolModel.DataBean>(this, R.layout.item_nearby_school, schools) {
            @Override
            protected void convert(ViewHolder holder, NearbySchoolModel.DataBean dataBean, int position) {
                Glide.with(StudyMainActivity.this).load(dataBean.getLogo_img()).into((ImageView) holder.getView(R.id.iv_nearby_school));
                holder.setText(R.id.tv_nearby_school_name, dataBean.getName());
                // The certification badge shows only when is_cert is exactly the string "1"; null
                // or any other value hides it.
                if (TextUtils.equals("1", dataBean.getIs_cert())) {
                    holder.setVisible(R.id.iv_nearby_school_certification, true);
                } else {
                    holder.setVisible(R.id.iv_nearby_school_certification, false);
                }
                holder.setText(R.id.tv_nearby_school_score, dataBean.getFen());
                // A school without a coordinate shows "未知距离"; Double.valueOf would throw on a
                // null or empty one.
                String distance = TextUtils.isEmpty(dataBean.getLng()) || TextUtils.isEmpty(dataBean.getLat()) ? "未知距离"
                        : calculateDistance(Double.valueOf(dataBean.getLng()), Double.valueOf(dataBean.getLat()));
                holder.setText(R.id.tv_nearby_school_distance, distance);
                holder.setText(R.id.tv_nearby_school_price, dataBean.getPrice());
                // Comments is wrapped in String.valueOf because setText needs a String.
                holder.setText(R.id.tv_nearby_school_comments, String.valueOf(dataBean.getComments()));
            }
        };
        schoolAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Uses the shared schools list, which is the adapter's own list, so position
                // matches the row tapped.
                String schoolId = schools.get(position).getId();
                Intent intent = new Intent(StudyMainActivity.this, DrivingSchoolActivity.class);
                intent.putExtra("schoolId", schoolId);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerList.setAdapter(schoolAdapter);
    }

    private double lat;
    private double lng;

    /**
     * The school's point is compared with the device point stored under "lat" and "lng" in the
     * application temp map. If either value is missing, the result is "未知距离" instead of a number.
     */
    private String calculateDistance(double lng, double lat) {
        String distance;
        // Both lookups run because the non-short-circuit operator is used; the result is the same
        // as with ||.
        if (MyApplication.getInstance().getTempMap().get("lat") == null | MyApplication.getInstance().getTempMap().get("lng") == null) {
            System.out.println("未知距离");
            distance = "未知距离";
        } else {
            // The stored values are unboxed from Double through the cast, so a non-Double entry
            // would throw here.
            double locationLat = (double) MyApplication.getInstance().getTempMap().get("lat");
            double locationLng = (double) MyApplication.getInstance().getTempMap().get("lng");
            // LatLng takes latitude first, so the parameters are swapped back into that order
            // here.
            LatLng latLng = new LatLng(lat, lng);
            // Returns metres, so dividing by 1000 gives km. With "0.00", 2500 m prints "2.50km"
            // and 500 m prints "0.50km".
            float v = AMapUtils.calculateLineDistance(latLng, new LatLng(locationLat, locationLng));
            DecimalFormat df = new DecimalFormat("0.00");
            distance = df.format(v / 1000) + "km";
        }
        return distance;

    }


    private void initListeners() {
        // Routes the back row, search icon and more row to onClick, and both grid adapters to the
        // three-argument onItemClick. Scroll events go to onScrollChanged.
        mLayoutMore.setOnClickListener(this);
        mLayoutTitleLeft.setOnClickListener(this);
        mIvStudySearch.setOnClickListener(this);
        mBannerStudy.setOnItemClickListener(this);
        moduleResAdapter.setOnItemClickListener(this);
        guideResAdapter.setOnItemClickListener(this);
        mScrollView.setScrollViewCallbacks(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.iv_study_search:
                toSearchActivity();
                break;
            case R.id.layout_more:
                toSchoolListActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the same screen as the first module cell, since both pass position 0.
     */
    private void toSchoolListActivity() {
        Intent intent = new Intent(this, JxJlPlActivity.class);
        intent.putExtra("position", 0);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }


    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        switch (view.getId()) {
            case R.id.layout_item_module:
                jumpDiffModule(position);
                break;
            case R.id.layout_item_guide:
                toH5Activity(position);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * Positions follow the order of moduleResId. Cells 0–2 open JxJlPlActivity with their index as
     * the "position" extra, and cell 3 (search) does the same as the search icon.
     */
    private void jumpDiffModule(int position) {
        Intent intent = new Intent(this, JxJlPlActivity.class);
        switch (position) {
            case 0:
            case 1:
            case 2:
                intent.putExtra("position", position);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case 3:
                toSearchActivity();
                break;
            default:
                break;
        }
    }

    private void toSearchActivity() {
        // Uses the base-class helper, which takes the target class and a context.
        startNewActivityRight2Left(this, SearchActivity.class);
    }

    private void toH5Activity(int position) {
    }

    private void getBanners() {
        HashMap<String, String> params = new HashMap<>();
        // The "type" value selects which banner set the server returns. The result type constant
        // passed below is what onNext later switches on.
        params.put("type", "3");
        OkGoHelp.getInstance().request(BannerModel.class,
                HttpMethod.POST, "http://203.0.113.10/index.php?act=getBanners&app=api", null, params, DeliverConsts.RESULTTYPE_BANNER, this);
    }

    /**
     * 获取附近加盟驾校
     *
     * @param city
     */
    private void getNearbySchool(String city) {
        HashMap<String, String> params = new HashMap<>();
        // A null city is put into the map as is.
        params.put("city", city);
        OkGoHelp.getInstance().request(NearbySchoolModel.class,
                HttpMethod.POST, "http://203.0.113.10/index.php?act=nearby_school&app=api", null, params, DeliverConsts.RESULTTYPE_NEARBY_SCHOOL, this);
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

    @Override
    public void onNext(IModel model, int requestType) {
        switch (requestType) {
            case DeliverConsts.RESULTTYPE_BANNER:
                parsingBanner((BannerModel) model);
                break;
            case DeliverConsts.RESULTTYPE_NEARBY_SCHOOL:
                parsingSchools((NearbySchoolModel) model);
                break;
            default:
                break;
        }
    }

    private void parsingSchools(NearbySchoolModel model) {
        // getStatus is turned into a String before comparing, so a numeric status of 1 and a
        // string "1" are both accepted.
        if (TextUtils.equals(String.valueOf(model.getStatus()), "1")) {
            showList(model.getData());
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void showList(List<NearbySchoolModel.DataBean> data) {
        // An empty result only adds a toast and still falls through. The list is cleared, so
        // schools from an earlier city do not stay on screen.
        if (data.size() == 0) {
            ToastUtils.showShortToast("所选城市暂无加盟驾校");
        }
        // The list is cleared and refilled in place instead of reassigned, because the adapter was
        // built around this exact list instance.
        schools.clear();
        schools.addAll(data);
        schoolAdapter.notifyDataSetChanged();
    }

    private void parsingBanner(BannerModel model) {
        // Unlike the schools reply, status here is compared as a String directly.
        if (TextUtils.equals(model.getStatus(), "1")) {
            showBanner(model.getData());
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void showBanner(final List<BannerModel.DataBean> data) {
        // Each banner page gets a holder that loads the item's img_url with Glide. data is final
        // so the click listener below can index into it.
        mBannerStudy.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView<BannerModel.DataBean>() {
                    @Override
                    public void UpdateUI(Context context, int position, BannerModel.DataBean data, ImageView imageView) {
                        Glide.with(StudyMainActivity.this).load(data.getImg_url()).into(imageView);
                    }
                };
            }
        }, data)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        clickBanner(data.get(position));
                    }
                });
        // Auto-advances the banner every 3000 ms.
        mBannerStudy.startTurning(3000);
    }

    private void clickBanner(BannerModel.DataBean dataBean) {
        if (TextUtils.equals("1", dataBean.getLink_type())) {
        } else if (TextUtils.equals("2", dataBean.getLink_type())) {
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The color is looked up on every scroll event, as is the title view below.
        int baseColor = getResources().getColor(R.color.black);
        float alpha = Math.min(1, (float) scrollY / 88);
        findViewById(R.id.layout_title).setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
