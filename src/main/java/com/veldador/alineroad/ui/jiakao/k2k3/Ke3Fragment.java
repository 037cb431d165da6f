/*
 * Builds the subject-three page: a rotating banner requested with type "7" and a two-column grid
 * of driving videos requested with type "3" plus the saved bank type. It inflates the same
 * fragment_ke2 layout, so its views are found under the ke2 ids. loadDatas sends both POST
 * requests, and onNext routes each reply by request code to its parser. showBanner wires banner
 * pages and clicks, and paramsVideoList refills videoList in place. A grid tap opens the video
 * player with the tapped entry and the full list. onError and onNext both finish through
 * onCompleted, which is the one place the progress dialog is hidden.
 */
package com.veldador.alineroad.ui.jiakao.k2k3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.model.BannerModel;
import com.veldador.alineroad.model.VideoModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.H5Activity;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;
import com.veldador.alineroad.ui.jiakao.k2k3.video.VideoActivity;
import com.veldador.alineroad.utils.LocalImageHolderView;
import com.veldador.alineroad.utils.SharedPreferencesHelper;
import com.veldador.alineroad.views.recyclerview.FullyGridLayoutManager;
import com.lzy.okgo.model.HttpMethod;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 科目3
 */

public class Ke3Fragment extends BaseFragment
        implements View.OnClickListener, ResultSubscriber.OnResultListener, MultiItemTypeAdapter.OnItemClickListener {
    
    /**
     * Entry areas of the shared layout; every one of them reports clicks to this fragment's
     * onClick.
     */
    private AutoLinearLayout layoutKe2Prepare;
    private AutoLinearLayout layoutKe2Standard;
    private AutoLinearLayout layoutKe2Skills;
    private AutoLinearLayout layoutKe2Secret;
    /**
     * Banner view, looked up under the banner_ke2 id of the shared layout.
     */
    private ConvenientBanner bannerKe3;
    private RecyclerView recyclerKe2;
    
    private CommonAdapter<VideoModel.DataBean> mAdapter;

    /**
     * Preference helper from the application, read only for the saved bank type id.
     */
    private SharedPreferencesHelper sp;

    // data
    private ArrayList<VideoModel.DataBean> videoList;
    
    /**
     * Root view inflated in onCreateView; initViews searches it for every child view, so it must
     * be set first.
     */
    private View view;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the subject-two layout, which is why the child ids below carry ke2 names.
        view = inflater.inflate(R.layout.fragment_ke2, container, false);
        return view;
    }
    
    @Override
    public void initViews() {
        super.initViews();
        layoutKe2Prepare = (AutoLinearLayout) view.findViewById(R.id.layout_ke2_prepare);
        layoutKe2Standard = (AutoLinearLayout) view.findViewById(R.id.layout_ke2_standard);
        layoutKe2Skills = (AutoLinearLayout) view.findViewById(R.id.layout_ke2_skills);
        layoutKe2Secret = (AutoLinearLayout) view.findViewById(R.id.layout_ke2_secret);
        bannerKe3 = (ConvenientBanner) view.findViewById(R.id.banner_ke2);
        recyclerKe2 = (RecyclerView) view.findViewById(R.id.recycler_ke2);

        // Two columns per row through FullyGridLayoutManager.
        recyclerKe2.setLayoutManager(new FullyGridLayoutManager(getActivity(), 2));
    }
    
    @Override
    public void initDatas() {
        super.initDatas();
        sp = MyApplication.getInstance().getSP();
        // Created before initAdapters, which binds the adapter to this instance.
        videoList = new ArrayList<>();
    }
    
    @Override
    public void initListeners() {
        super.initListeners();
        layoutKe2Prepare.setOnClickListener(this);
        layoutKe2Standard.setOnClickListener(this);
        layoutKe2Skills.setOnClickListener(this);
        layoutKe2Secret.setOnClickListener(this);
    }
    
    @Override
    public void initAdapters() {
        super.initAdapters();
        mAdapter = new CommonAdapter<VideoModel.DataBean>(getActivity(), R.layout.item_layout_video_grid, videoList) {
            @Override
            protected void convert(ViewHolder holder, VideoModel.DataBean dataBean, int position) {
                // A null entry is skipped, so that cell is left with whatever content its holder
                // already had.
                if(dataBean != null) {
                    Glide.with(getActivity()).load(dataBean.getLogo()).into((ImageView) holder.getView(R.id.iv_video_img));
                    holder.setText(R.id.tv_video_name, dataBean.getName());
                }
            }
        };
        // Grid taps are delivered to onItemClick below.
        mAdapter.setOnItemClickListener(this);
        recyclerKe2.setAdapter(mAdapter);
    }
    
    @Override
    public void loadDatas() {
        // 加载轮播图
        loadBanners();
        // 加载视频
        loadDriveVideo();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
    
    @Override
    public void onStart(int requestType) {
        // Shown as a request starts; onCompleted hides it.
        showProgressDialog("正在加载中...");
    }
    
    @Override
    public void onCompleted(int requestType) {
        hideProgressDialog();
    }
    
    @Override
    public void onError(int requestType) {
        ToastUtils.showShortToast("网络请求失败");
        // A failure shows a network toast, then reuses onCompleted to hide the dialog.
        onCompleted(requestType);
    }
    
    @Override
    public void onNext(IModel model, int requestType) {
        // Dispatch by request code: the banner code goes to parsingBanner and the video code goes
        // to paramsVideoList. The dialog is hidden afterwards through onCompleted, whatever the
        // code.
        switch (requestType) {
            case DeliverConsts.RESULTTYPE_BANNER:
                // banner
                BannerModel bannerModel = (BannerModel) model;
                parsingBanner(bannerModel);
            break;
            case DeliverConsts.REQUEST_DRIVE_VIDEO:
                // 驾考视频
                VideoModel videoModel = (VideoModel) model;
                paramsVideoList(videoModel);
            break;
        }
        onCompleted(requestType);
    }
    
    
    /**
     * 加载轮播图数据
     */
    private void loadBanners() {
        HashMap<String, String> params = new HashMap<>();
        // Banner category "7" selects this subject's banners, per the inline note.
        params.put("type", "7");    // 7 科目3

        OkGoHelp.getInstance().request(
                BannerModel.class,
                HttpMethod.POST,
                "http://203.0.113.10/index.php?act=getBanners&app=api",
                null,
                params,
                DeliverConsts.RESULTTYPE_BANNER,
                this
        );
    }

    /**
     * 解析Banner
     */
    private void parsingBanner(BannerModel bannerModel) {
        // Only status "1" builds the banner pages; otherwise the server message is shown and the
        // banner is left alone.
        if(TextUtils.equals(bannerModel.getStatus(), "1")) {
            showBanner(bannerModel.getData());
        } else {
            ToastUtils.showShortToast(bannerModel.getMsg());
        }
    }

    /**
     * 加载Banner
     */
    private void showBanner(final List<BannerModel.DataBean> data) {
        // 设置视图
        bannerKe3.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    // The holder created for each page loads that entry's image URL with Glide.
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView<BannerModel.DataBean>(){
                            @Override
                            public void UpdateUI(Context context, final int position, BannerModel.DataBean data, ImageView imageView) {
                                Glide.with(getActivity()).load(data.getImg_url()).into(imageView);
                            }
                        };
                    }
                },
                data
        )
        .setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator})    //设置两个点图片作为翻页指示器
        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)    // 指示器显示位置
        .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions match the list given to setPages, so a tap on page n opens data entry
                // n.
                clickBanner(data.get(position));
            }
        });
        // 开始滚动
        bannerKe3.startTurning(3000);
    }

    /**
     * 点击Banner
     */
    private void clickBanner(BannerModel.DataBean dataBean) {
        // Type "1" opens the driving school whose id the banner carries. Type "2" opens the banner
        // url in the web page. Other types are ignored.
        if(TextUtils.equals("1", dataBean.getLink_type())) {
            // app跳转
            Intent intent = new Intent(getActivity(), DrivingSchoolActivity.class);
            intent.putExtra("schoolId", dataBean.getId());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (TextUtils.equals("2", dataBean.getLink_type())) {
            // H5跳转
            Intent intent = new Intent(getActivity(), H5Activity.class);
            intent.putExtra("url", dataBean.getUrl());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * 加载驾考视频
     */
    private void loadDriveVideo() {
        HashMap<String, String> params = new HashMap<>();
        // "3" requests subject-three videos, filtered by the bank type saved in preferences under
        // "bank_type_id".
        params.put("type", "3");//类型: 2、科目二；3、科目三
        params.put("models", sp.getStringValue("bank_type_id"));//驾考类型

        OkGoHelp.getInstance().request(
                VideoModel.class,
                HttpMethod.POST,
                "http://203.0.113.10/index.php?act=drive_video&app=api",
                null,
                params,
                DeliverConsts.REQUEST_DRIVE_VIDEO,
                this
        );
    }

    /**
     * 解析视频数据
     */
    private void paramsVideoList(VideoModel videoModel) {
        // Comparing status + "" with "1" turns any status value into text first, so a numeric 1
        // also counts as success.
        if(TextUtils.equals(videoModel.getStatus() + "", "1")) {
            // An empty or null reply only shows "暂无视频"; the existing videoList and grid stay as
            // they were. A non-empty reply replaces the contents and refreshes the grid once.
            if(videoModel.getData() == null || videoModel.getData().size() == 0) {
                // 没有视频数据
                ToastUtils.showShortToast("暂无视频");
            } else {
                videoList.clear();
                videoList.addAll(videoModel.getData());
                mAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showShortToast(videoModel.getMsg());
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The tapped entry comes from videoList at the adapter position, and the full list goes
        // along so the player can offer the other videos.
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("videoDataBean", videoList.get(position));
        intent.putExtra("videoList", videoList);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }
}
