/*
 * Builds the friends screen from a banner carousel, a five-column grid of ten fixed modules and a
 * list of hot topics fetched from the server. loadDatas sends three POST requests through
 * OkGoHelp, each tagged with a request type and reporting back to this fragment as the
 * OnResultListener. onNext routes banner and hot-topic results to their parsers by that tag, and
 * every outcome ends in onCompleted, which hides the progress dialog. Parsed topics go into
 * topicHotList, the same list object the topic adapter holds, so it is updated in place. Banner
 * taps open a school page or a web page, and the title's right button opens PublishActivity.
 */
package com.veldador.alineroad.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.BannerModel;
import com.veldador.alineroad.model.TopicHotListModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.H5Activity;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;
import com.veldador.alineroad.utils.LocalImageHolderView;
import com.veldador.alineroad.views.recyclerview.FullyGridLayoutManager;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 交友
 */

public class FriendsFragment extends BaseFragment implements com.bigkoo.convenientbanner.listener.OnItemClickListener
        , ResultSubscriber.OnResultListener, View.OnClickListener {

    private View view;
    private ConvenientBanner mBannerFriend;
    private RecyclerView mRecyclerModule;
    private RecyclerView mRecyclerTopics;
    /**
     * moduleNames and moduleIcons are parallel: the module adapter reads both at the same
     * position, so they must keep the same length and order.
     */
    private List<String> moduleNames;
    private int[] moduleIcons;
    private CommonAdapter<String> moduleAdapter;
    private CommonAdapter<TopicHotListModel.DataBean> topicAdapter;
    private RelativeLayout mLayoutTitleRight;
    private List<TopicHotListModel.DataBean> topicHotList;
    /**
     * page_num is only ever set to 1 in this fragment, so each hot-topic request asks for the
     * first ten items.
     */
    private int page_size = 10;
    private int page_num = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_friends, container, false);
        return view;
    }

    @Override
    public void initViews() {
        mBannerFriend = (ConvenientBanner) view.findViewById(R.id.banner_friend);
        mRecyclerModule = (RecyclerView) view.findViewById(R.id.recycler_module);
        // These managers are set again in initDatas, and the lists use whichever was set last.
        mRecyclerModule.setLayoutManager(new FullyGridLayoutManager(getActivity(), 5));
        mRecyclerTopics = (RecyclerView) view.findViewById(R.id.recycler_topics);
        mRecyclerTopics.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        mLayoutTitleRight = (RelativeLayout) view.findViewById(R.id.layout_title_right);
    }

    @Override
    public void initDatas() {
        ((TextView) view.findViewById(R.id.tv_title_middle)).setText("交友");
        moduleNames = new ArrayList<>();
        moduleNames.add("美食圈");
        moduleNames.add("折扣券");
        moduleNames.add("买卖车");
        moduleNames.add("交友圈");
        moduleNames.add("旅游圈");
        moduleNames.add("租车圈");
        moduleNames.add("科目一");
        moduleNames.add("科目二");
        moduleNames.add("科目三");
        moduleNames.add("科目四");
        moduleIcons = new int[]{
                R.drawable.friend_ic_dish,
                R.drawable.friend_ic_discount,
                R.drawable.friend_ic_car,
                R.drawable.friend_ic_jiaoyou,
                R.drawable.friend_ic_travel,
                R.drawable.friend_ic_car_rental,
                R.drawable.friend_ic_kemu1,
                R.drawable.friend_ic_kemu2,
                R.drawable.friend_ic_kemu3,
                R.drawable.friend_ic_kemu4
        };

        topicHotList = new ArrayList<>();

        // Replaces the managers from initViews: the topic list becomes a one-column grid, and both
        // use the application context instead of the activity.
        mRecyclerModule.setLayoutManager(new FullyGridLayoutManager(MyApplication.getInstance(), 5));
        mRecyclerTopics.setLayoutManager(new FullyGridLayoutManager(MyApplication.getInstance(), 1));
    }

    @Override
    public void initAdapters() {
        // The adapter keeps this moduleNames list, so initDatas must have built it before this
        // runs.
        moduleAdapter = new CommonAdapter<String>(getActivity(), R.layout.item_home_module, moduleNames) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                // The icon comes from moduleIcons at the same position as the name, with ten names
                // and ten icons covering positions 0 to 9.
                Glide.with(getActivity()).load(moduleIcons[position]).into((ImageView) holder.getView(R.id.iv_home_module));
                holder.setText(R.id.tv_home_module, moduleNames.get(position));
            }
        };
        mRecyclerModule.setAdapter(moduleAdapter);
        moduleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        topicAdapter = new CommonAdapter<TopicHotListModel.DataBean>(getActivity(), R.layout.item_layout_topic_hot_list, topicHotList) {
            @Override
            protected void convert(ViewHolder holder, TopicHotListModel.DataBean dataBean, int position) {
                Glide.with(getActivity()).load(dataBean.getUser().getLogo()).into(((ImageView) holder.getView(R.id.iv_head)));
                String name;
                // An empty or null nickname falls back to the login name.
                if (TextUtils.isEmpty(dataBean.getUser().getNickname())) {
                    name = dataBean.getUser().getUser_name();
                } else {
                    name = dataBean.getUser().getNickname();
                }
                holder.setText(R.id.tv_name, name);
                holder.setText(R.id.tv_school_name, dataBean.getUser().getSchool_name());
                holder.setText(R.id.tv_content, dataBean.getContent());
                final List<String> imgs = new ArrayList<>();
                try {
                    // The cover field is parsed as a JSON array of image URLs, and each bound row
                    // gets a fresh three-column grid and adapter for its own images.
                    JSONArray array = new JSONArray(dataBean.getCover());
                    for (int i = 0; i < array.length(); i++) {
                        imgs.add(array.getString(i));
                    }
                    RecyclerView recycler = (RecyclerView) holder.getView(R.id.recycler_imgs);
                    recycler.setLayoutManager(new FullyGridLayoutManager(getActivity(), 3));
                    CommonAdapter<String> adapter = new CommonAdapter<String>(getActivity(), R.layout.item_layout_topic_hot_img, imgs) {
                        @Override
                        protected void convert(ViewHolder holder, String s, int position) {
                            Glide.with(getActivity()).load(s).into((ImageView) holder.getView(R.id.iv_cover));
                        }
                    };
                    recycler.setAdapter(adapter);
                } catch (JSONException e) {
                    // Clearing the adapter on bad cover data stops a recycled row from still
                    // showing the previous topic's images.
                    e.printStackTrace();
                    ((RecyclerView) holder.getView(R.id.recycler_imgs)).setAdapter(null);
                }

                holder.setText(R.id.tv_date, dataBean.getAdd_time());
                holder.setText(R.id.tv_comment_num, dataBean.getCommnets());
                holder.setText(R.id.tv_zan_num, dataBean.getZan());
            }
        };
        mRecyclerTopics.setAdapter(topicAdapter);
    }

    @Override
    public void initListeners() {
        mBannerFriend.setOnItemClickListener(this);
        mLayoutTitleRight.setOnClickListener(this);
    }

    @Override
    public void loadDatas() {
        // The three requests run independently; each one's onStart shows the progress dialog and
        // its onCompleted hides it.
        getCircleItems();
        getBanners();
        refreshTopicHotList();
    }

    private void getCircleItems() {
        // Its request type has no case in onNext, so this reply only reaches onCompleted.
        HttpHeaders header = new HttpHeaders("mi", sp.getStringValue("key_head"));
        OkGoHelp.getInstance().request(TopicHotListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=circle_items&app=api", header, null, DeliverConsts.REQUEST_CIRCLE_ITEMS, this);
    }

    private void refreshTopicHotList() {
        // Resets to the first page before building params, so the request always carries page_num
        // 1 and page_size 10.
        page_num = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("page_num", "" + page_num);
        params.put("page_size", "" + page_size);
        params.put("user_name", sp.getStringValue("username"));
        HttpHeaders header = new HttpHeaders("mi", sp.getStringValue("key_head"));
        OkGoHelp.getInstance().request(TopicHotListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=topic_hot_list&app=api", header, params, DeliverConsts.REQUEST_TOPIC_HOT_LIST_REFRESH, this);
    }


    private void getBanners() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        HttpHeaders header = new HttpHeaders("mi", sp.getStringValue("key_head"));
        OkGoHelp.getInstance().request(BannerModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=getBanners&app=api", header, params, DeliverConsts.RESULTTYPE_BANNER, this);
    }

    /**
     * This handler stays empty, and the listener installed in showBanner replaces it once banners
     * load.
     */
    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onStart(int requestType) {
        showProgressDialog("正在加载中...");
    }

    @Override
    public void onCompleted(int requestType) {
        hideProgressDialog();
    }

    @Override
    public void onError(int requestType) {
        ToastUtils.showShortToast("网络请求失败");
        // Errors reuse the success cleanup by calling onCompleted, so the dialog closes either
        // way.
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel model, int requestType) {
        switch (requestType) {
            case DeliverConsts.RESULTTYPE_BANNER:
                parsingBanner((BannerModel) model);
                break;
            case DeliverConsts.REQUEST_TOPIC_HOT_LIST_REFRESH:
                parseTopicHotListRefresh((TopicHotListModel) model);
                break;
        }
        // Runs after parsing for every request type, including ones with no case above.
        onCompleted(requestType);
    }

    private void parseTopicHotListRefresh(TopicHotListModel model) {
        // Only a status of "1" counts as success; any other status shows the server's msg.
        if (TextUtils.equals("1", model.getStatus())) {
            // Clears and refills the list instead of replacing it, because topicAdapter holds this
            // exact list; notifyDataSetChanged then redraws the rows.
            topicHotList.clear();
            topicHotList.addAll(model.getData());
            topicAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }


    private void parsingBanner(BannerModel model) {
        if (TextUtils.equals(model.getStatus(), "1")) {
            showBanner(model.getData());
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void showBanner(final List<BannerModel.DataBean> data) {
        // The holder creator loads each banner's image URL with Glide, and the data list passed
        // alongside sets how many pages the carousel has.
        mBannerFriend.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView<BannerModel.DataBean>() {
                    @Override
                    public void UpdateUI(Context context, int position, BannerModel.DataBean data, ImageView imageView) {
                        Glide.with(getActivity()).load(data.getImg_url()).into(imageView);
                    }
                };
            }
        }, data).setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    // This listener replaces the one set in initListeners and maps the tapped page
                    // position to its banner item in data.
                    @Override
                    public void onItemClick(int position) {
                        clickBanner(data.get(position));
                    }
                });
        //开始自动翻页
        mBannerFriend.startTurning(3000);
    }

    private void clickBanner(BannerModel.DataBean dataBean) {
        //1驾校2链接
        if (TextUtils.equals("1", dataBean.getLink_type())) {
            // Type 1 opens the school screen with the banner id passed as schoolId, type 2 opens
            // H5Activity with the banner URL, and any other type does nothing.
            Intent intent = new Intent(getActivity(), DrivingSchoolActivity.class);
            intent.putExtra("schoolId", dataBean.getId());
            startActivity(intent);
            // The slide animation is applied right after startActivity so it takes effect on that
            // transition.
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (TextUtils.equals("2", dataBean.getLink_type())) {
            Intent intent = new Intent(getActivity(), H5Activity.class);
            intent.putExtra("url", dataBean.getUrl());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_right:
                startNewActivityRight2Left(getActivity(), PublishActivity.class);
                break;
        }
    }
}
