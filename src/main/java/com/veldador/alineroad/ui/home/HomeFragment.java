/*
 * Drives the home screen: a title bar that darkens on scroll, a server-fed banner, a four-tile
 * module grid, a rotating news line and four tabs whose pages live in the child fragment manager.
 * onActivityCreated runs setup in a fixed order and then asks for permissions, and a granted
 * location permission starts one location fix. That fix, the city picker result and the refusal
 * path each show a city in the title and pass it to the first tab page through getSchool. Banner
 * data comes back through the request callbacks and is routed by request type in onNext, while a
 * Timer and Handler rotate the news text until onDestroy.
 */
package com.veldador.alineroad.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.BannerModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.H5Activity;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;
import com.veldador.alineroad.ui.home.study.StudyMainActivity;
import com.veldador.alineroad.utils.LocalImageHolderView;
import com.veldador.alineroad.utils.SharedPreferencesTag;
import com.veldador.alineroad.views.recyclerview.FullyGridLayoutManager;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.lzy.okgo.model.HttpMethod;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zaaach.citypicker.CityPickerActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends BaseFragment implements
        View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener, ResultSubscriber.OnResultListener, ObservableScrollViewCallbacks, Indicator.OnItemSelectedListener {


    private View view;
    private ObservableScrollView mScrollView;
    private AutoLinearLayout mLayoutTitleLeft;
    private TextView mTvTitleLeft;
    private TextView mTvTitleMiddle;
    private ImageView mIvTitleMessage;
    private TextView mTvTitleRight;
    private ConvenientBanner mBannerHome;
    private RecyclerView mRecyclerModule;
    private CommonAdapter<Integer> moduleAdapter;
    /**
     * resId and model are index-aligned: tile i shows resId.get(i) as its icon and model.get(i) as
     * its label, so both lists must keep the same length and order.
     */
    private List<Integer> resId;
    private List<String> model;

    /**
     * One page per indicator tab, with the same index as tabNames; index 0 is the page that
     * receives every getSchool call.
     */
    private List<Fragment> fragments;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Coordinates of the last successful fix, also copied into the application's temp map under
     * lat and lng.
     */
    public double lat;
    public double lng;
    /**
     * City shown in the title after a fix or a fallback; it is passed to the city picker as
     * city_now.
     */
    private String city;

    private TextView tv_home_news;
    /**
     * Texts cycled through the news line, one per timer tick; each holds two lines separated by a
     * newline.
     */
    private String[] News = {"新疆乌鲁木齐开发区 马先生报名成功\n新疆乌鲁木齐开发区 田先生报名成功"
            , "新疆乌鲁木齐开发区 田先生报名成功\n新疆乌鲁木齐开发区 马先生报名成功"
            , "新疆乌鲁木齐开发区 马先生报名成功\n新疆乌鲁木齐开发区 田先生报名成功"
            , "新疆乌鲁木齐开发区 田先生报名成功\n新疆乌鲁木齐开发区 马先生报名成功"};
    Timer timer;
    /**
     * Tick counter; num % News.length picks the text, so with four entries ticks 0, 4 and 8 show
     * the first text and tick 5 shows the second.
     */
    int num = 0;
    /**
     * Runs on the Timer's own thread, so it only posts a message instead of touching the view.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            textHandler.sendEmptyMessage(1);/* 每隔五秒发送一个Message */
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * setText on the news line runs there.
     */
    Handler textHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_home_news.setText(News[num % News.length]);
            num++;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further news ticks and releases the location client created in initLocation.
        timer.cancel();
        timer = null;
        mLocationClient.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews fills the view fields and the indicator that initDatas and
        // initAdapters use, initDatas builds the lists the adapter wraps, and initLocation must
        // create the client before checkPermissions can start it.
        initViews();
        initDatas();
        initAdapters();
        initListeners();
        initLocation();
        getBanners();
        checkPermissions();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        super.initViews();

        mScrollView = (ObservableScrollView) view.findViewById(R.id.scrollView);
        mLayoutTitleLeft = (AutoLinearLayout) view.findViewById(R.id.layout_title_left);
        mTvTitleLeft = (TextView) view.findViewById(R.id.tv_title_left);
        mTvTitleMiddle = (TextView) view.findViewById(R.id.tv_title_middle);
        mIvTitleMessage = (ImageView) view.findViewById(R.id.iv_home_msg);
        mTvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        indicator = (FixedIndicatorView) view.findViewById(R.id.fragment_tabmain_indicator);
        mTvTitleRight.setVisibility(View.GONE);

        tv_home_news = (TextView) view.findViewById(R.id.tv_home_news);

        mBannerHome = (ConvenientBanner) view.findViewById(R.id.banner_home);
        mRecyclerModule = (RecyclerView) view.findViewById(R.id.recycler_module);
        // Lays the module tiles out four per row, so the four tiles fill a single row.
        mRecyclerModule.setLayoutManager(new FullyGridLayoutManager(getActivity(), 4));
    }


    @Override
    public void initDatas() {
        super.initDatas();

        resId = new ArrayList<>();
        resId.add(R.drawable.home_ic_study);
        resId.add(R.drawable.home_ic_test);
        resId.add(R.drawable.home_ic_joke);
        resId.add(R.drawable.home_ic_wish);

        model = new ArrayList<>();
        model.add("新疆驾校");
        model.add("考题练习");
        model.add("新疆段子 ");
        model.add("许愿池");

        // All four tabs are separate RecommendFragment instances; the three not added here are
        // added on their first selection in onItemSelected.
        fragments = new ArrayList<>();
        fragments.add(new RecommendFragment());
        fragments.add(new RecommendFragment());
        fragments.add(new RecommendFragment());
        fragments.add(new RecommendFragment());

        // 视图或界面重建时，子管理器里留下/恢复出来的页面先移除，只留新加的第一页
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (Fragment restored : getChildFragmentManager().getFragments()) ft.remove(restored);
        ft.add(R.id.layout_home_container, fragments.get(0)).commit();

        Resources res = getResources();
        // The tab count is fixed at 4, and MyAdapter reads tabNames by position, so the count must
        // not exceed the length of tabNames.
        indicator.setAdapter(new MyAdapter(4));
        indicator.setScrollBar(new ColorBar(getContext(), res.getColor(R.color.main_bar_base), 5));
        float unSelectSize = 15;
        // Multiplying by 1 and using text_first for both colors makes selected and unselected tabs
        // look the same in size and color, so only the ColorBar marks the current tab.
        float selectSize = unSelectSize * 1;


        int selectColor = res.getColor(R.color.text_first);
        int unSelectColor = res.getColor(R.color.text_first);

        indicator.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));

        indicator.setCurrentItem(0);

        // The null check stops a view rebuild, which runs initDatas again while the fragment
        // lives, from scheduling the same task twice; the first tick fires at once, then every
        // 5000 ms.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(task, 0, 5000);
        }

    }


    private void initLocation() {
        mLocationClient = new AMapLocationClient(MyApplication.getInstance());
        mLocationOption = new AMapLocationClientOption();
        // High-accuracy mode with once-location set, so each startLocation call yields a single
        // callback to locationListener instead of continuous updates.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位回调监听
        mLocationClient.setLocationListener(locationListener);

    }

    private class MyAdapter extends Indicator.IndicatorAdapter {

        private final int count;

        public MyAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates tab_top only when no view is recycled; its root must be a TextView because
            // the result is cast directly.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);
            return convertView;
        }


    }

    private String[] tabNames = {"推荐", "小视频", "新疆段子", "周边信息"};


    @Override
    public void initAdapters() {
        super.initAdapters();

        moduleAdapter = new CommonAdapter<Integer>(getActivity(), R.layout.item_home_module, resId) {
            @Override
            protected void convert(ViewHolder viewHolder, Integer integer, int position) {
                Glide.with(getActivity()).load(resId.get(position)).into((ImageView) viewHolder.getView(R.id.iv_home_module));
                viewHolder.setText(R.id.tv_home_module, model.get(position));
            }
        };
        mRecyclerModule.setAdapter(moduleAdapter);
        moduleAdapter.setOnItemClickListener(this);

    }


    @Override
    public void initListeners() {
        super.initListeners();
        mLayoutTitleLeft.setOnClickListener(this);
        mIvTitleMessage.setOnClickListener(this);
        mTvTitleRight.setOnClickListener(this);
        mScrollView.setScrollViewCallbacks(this);
        indicator.setOnItemSelectListener(this);
    }


    private void checkPermissions() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // With several permissions, request emits one value that is true only when every listed
        // permission is granted, so a single denial leads to the location check below.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    // 定位只要定位权限：其他权限被拒也照样定位
                    if (granted || ContextCompat.checkSelfPermission(MyApplication.getInstance(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // 已获取定位权限
                        startLocation();
                    } else {
                        // 未获取权限
                        refusePermissions();
                    }
                });
    }

    public void startLocation() {
        // Works only after initLocation has created the client; the result arrives in
        // locationListener.
        mLocationClient.startLocation();
    }


    private void refusePermissions() {
        // Falls back to a fixed city so the title and the first tab page still get a city when
        // location is refused.
        ToastUtils.showShortToast("定位失败,切换乌鲁木齐");
        city = "乌鲁木齐";
        mTvTitleLeft.setText(city);
        ((RecommendFragment) fragments.get(0)).getSchool(city);
    }


    /**
     * 声明定位回调监听器
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null fix or a non-zero error code takes the else branch and uses the same fixed
            // fallback city as refusePermissions.
            if (null != loc && loc.getErrorCode() == 0) {
                // Saves city, province and district in preferences; the district goes under the
                // key key_country.
                sp.putStringValue(SharedPreferencesTag.KEY_CITY, loc.getCity());
                sp.putStringValue("key_province", loc.getProvince());
                sp.putStringValue("key_country", loc.getDistrict());
                // replace removes every 市 character, not only a trailing one, before the name is
                // shown and passed on.
                city = loc.getCity().replace("市", "");
                lat = loc.getLatitude();
                lng = loc.getLongitude();
                MyApplication.getInstance().getTempMap().put("lat", lat);
                MyApplication.getInstance().getTempMap().put("lng", lng);
                // A name left empty after stripping falls back to the fixed default city.
                if (city != null && !city.equals("")) {
                    mTvTitleLeft.setText(city);
                } else {
                    city = "乌鲁木齐";
                    mTvTitleLeft.setText(city);
                }
                ((RecommendFragment) fragments.get(0)).getSchool(city);
                // location_city in the temp map is written both here and by the city picker
                // result, so it holds whichever came last.
                MyApplication.getInstance().getTempMap().put("location_city", city);
            } else {
                ToastUtils.showShortToast("定位失败,默认乌鲁木齐");
                city = "乌鲁木齐";
                mTvTitleLeft.setText(city);
                ((RecommendFragment) fragments.get(0)).getSchool(city);
            }
        }
    };


    private void getBanners() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        // Posts type=1 to the banner endpoint. OkGoHelp parses the reply into BannerModel and
        // reports back through this fragment's listener methods, tagged with RESULTTYPE_BANNER so
        // onNext can route it.
        OkGoHelp.getInstance().request(
                BannerModel.class,
                HttpMethod.POST,
                "http://203.0.113.1/index.php?act=getBanners&app=api",
                null,
                params, DeliverConsts.RESULTTYPE_BANNER, this);

    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id: the left title area opens the city picker and the right title
        // text opens SignActivity.
        switch (view.getId()) {
            case R.id.layout_title_left:
                toChooseCityPickerActivity();
                break;
            case R.id.tv_title_right:
                toSignActivity();
                break;
        }
    }

    private void toSignActivity() {
        startNewActivityRight2Left(getActivity(), SignActivity.class);
    }

    public void toChooseCityPickerActivity() {
        Intent intent = new Intent(getActivity(), CityPickerActivity.class);
        intent.putExtra("city_now", city);
        // The result comes back to onActivityResult under REQUEST_CODE_CHOOSE_CITY; the slide
        // animation is applied right after launch.
        startActivityForResult(intent, DeliverConsts.REQUEST_CODE_CHOOSE_CITY);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }


    /**
     * Maps a module tile index to a screen; position 0 opens StudyMainActivity with the right-in,
     * left-out slide.
     */
    private void jumpDiffModule(int position) {
        switch (position) {
            case 0:
                Intent intent = new Intent(getActivity(), StudyMainActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the city request updates anything; a cancelled picker leaves
        // the title and pages as they were.
        if (DeliverConsts.REQUEST_CODE_CHOOSE_CITY == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The city field is not reassigned here, so the next picker launch still sends the
                // last located or fallback city as city_now.
                String cityName = data.getStringExtra("picked_city");
                mTvTitleLeft.setText(cityName);
                MyApplication.getInstance().getTempMap().put("location_city", cityName);
                ((RecommendFragment) fragments.get(0)).getSchool(cityName);
            }
        }
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Matches when the clicked item view has the id layout_item_module, the id expected on the
        // root of item_home_module.
        switch (view.getId()) {
            case R.id.layout_item_module:
                jumpDiffModule(position);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * The start, completion and error callbacks take no action; only onNext reacts to results.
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
        // Routes each parsed response by the request type it was tagged with in getBanners.
        switch (requestType) {
            case DeliverConsts.RESULTTYPE_BANNER:
                parsingBanner((BannerModel) model);
                break;
        }
    }

    private void parsingBanner(BannerModel model) {
        // Status 1 means success and shows the list; any other status shows the server's msg as a
        // toast.
        if (TextUtils.equals(model.getStatus(), "1")) {
            showBanner(model.getData());
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void showBanner(final List<BannerModel.DataBean> data) {
        // Each page uses a holder that loads the item's img_url with Glide, and the click listener
        // maps the page position back into the same data list.
        mBannerHome.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView<BannerModel.DataBean>() {
                    @Override
                    public void UpdateUI(Context context, int position, BannerModel.DataBean data, ImageView imageView) {
                        Glide.with(getActivity()).load(data.getImg_url()).into(imageView);
                    }
                };
            }
        }, data).setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        clickBanner(data.get(position));
                    }
                });
        // Advances the banner pages automatically every 3000 ms.
        mBannerHome.startTurning(3000);
    }

    private void clickBanner(BannerModel.DataBean dataBean) {
        // link_type 1 opens the driving school page with the item id as schoolId, and link_type 2
        // opens the web page with the item url; other values do nothing.
        if (TextUtils.equals("1", dataBean.getLink_type())) {
            Intent intent = new Intent(getActivity(), DrivingSchoolActivity.class);
            intent.putExtra("schoolId", dataBean.getId());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (TextUtils.equals("2", dataBean.getLink_type())) {
            Intent intent = new Intent(getActivity(), H5Activity.class);
            intent.putExtra("url", dataBean.getUrl());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

    }

    private Indicator indicator;

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.black);
        // Opacity grows linearly with scroll and caps at 88 px: scrollY 44 gives alpha 0.5, and
        // scrollY 88 or more gives a fully opaque black title bar.
        float alpha = Math.min(1, (float) scrollY / 88);

        view.findViewById(R.id.layout_title).setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onItemSelected(View selectItemView, int select, int preSelect) {
        // Reselecting the current tab changes nothing.
        if (select != preSelect) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // A tab that was never added is added here for the first time while the previous one
            // is hidden. Later visits only toggle hide and show, so each page keeps its state.
            if (!fragments.get(select).isAdded()) {
                ft.hide(fragments.get(preSelect)).add(R.id.layout_home_container, fragments.get(select)).commitAllowingStateLoss();
            } else {
                // 先隐藏当前Fragment，再显示选择的Fragment
                if (preSelect > -1) {
                    // commitAllowingStateLoss lets the switch go through even after the fragment's
                    // state has been saved, where commit would throw.
                    ft.hide(fragments.get(preSelect)).show(fragments.get(select)).commitAllowingStateLoss();
                }
            }
        }
    }


}
