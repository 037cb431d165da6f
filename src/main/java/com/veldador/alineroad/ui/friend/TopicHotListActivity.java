/*
 * Shows a pull-to-refresh, paged list of topics for the circle whose id arrives in the circle_id
 * intent extra. onRefresh requests page 1 to replace the list, and onLoadmore requests the page
 * after page_num to append to it. Both post to the same address and differ only in page number and
 * request type tag. onNext routes each reply by that tag: the refresh parser turns load-more on or
 * off, while the load parser can only turn it off. page_num advances only when a load-more reply
 * succeeds.
 */
package com.veldador.alineroad.ui.friend;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.TopicHotListModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.views.recyclerview.FullyGridLayoutManager;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TopicHotListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener, ResultSubscriber.OnResultListener {

    private RecyclerView mRecycler;
    private TextView mTvTitleMiddle;
    private LinearLayout mLayoutTitleLeft;
    private List<TopicHotListModel.DataBean> topicHotListModels;
    private CommonAdapter<TopicHotListModel.DataBean> mAdapter;
    private SmartRefreshLayout mRefreshlayout;
    private String circle_id;
    private int page_size = 10;
    private int page_num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_hot_list);
        // Views must be found before listeners and adapters use them, and initDatas creates the
        // list that initAdapters hands to the adapter; the first page is then requested by calling
        // onRefresh directly.
        initViews();
        initDatas();
        initListeners();
        initAdapters();
        onRefresh(mRefreshlayout);
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mRefreshlayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);

        mLayoutTitleLeft.setVisibility(View.VISIBLE);
        mRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
    }

    private void initDatas() {
        mTvTitleMiddle.setText("话题动态列表");
        topicHotListModels = new ArrayList<>();
        // Read once here; every refresh and load-more request sends this same id.
        circle_id = getIntent().getStringExtra("circle_id");
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mRefreshlayout.setOnRefreshListener(this);
        mRefreshlayout.setOnLoadmoreListener(this);
    }

    private void initAdapters() {
        mAdapter = new CommonAdapter<TopicHotListModel.DataBean>(this, R.layout.item_layout_topic_hot_list, topicHotListModels) {
            @Override
            protected void convert(ViewHolder holder, TopicHotListModel.DataBean dataBean, int position) {
                // The row binding matches the friends screen: nickname falls back to user_name,
                // cover JSON feeds a three-column image grid, and a parse failure clears that
                // grid's adapter.
                Glide.with(TopicHotListActivity.this).load(dataBean.getUser().getLogo()).into(((ImageView) holder.getView(R.id.iv_head)));
                String name;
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
                    JSONArray array = new JSONArray(dataBean.getCover());
                    for (int i = 0; i < array.length(); i++) {
                        imgs.add(array.getString(i));
                    }
                    RecyclerView recycler = (RecyclerView) holder.getView(R.id.recycler_imgs);
                    recycler.setLayoutManager(new FullyGridLayoutManager(TopicHotListActivity.this, 3));
                    CommonAdapter<String> adapter = new CommonAdapter<String>(TopicHotListActivity.this, R.layout.item_layout_topic_hot_img, imgs) {
                        @Override
                        protected void convert(ViewHolder holder, String s, int position) {
                            Glide.with(TopicHotListActivity.this).load(s).into((ImageView) holder.getView(R.id.iv_cover));
                        }
                    };
                    recycler.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((RecyclerView) holder.getView(R.id.recycler_imgs)).setAdapter(null);
                }

                holder.setText(R.id.tv_date, dataBean.getAdd_time());
                holder.setText(R.id.tv_comment_num, dataBean.getCommnets());
                holder.setText(R.id.tv_zan_num, dataBean.getZan());
            }
        };
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Going back to page 1 means the next load-more asks for page 2.
        page_num = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("circle_id", circle_id);
        params.put("page_num", "" + page_num);
        params.put("page_size", "" + page_size);
        params.put("user_name", sp.getStringValue("username"));
        HttpHeaders header = new HttpHeaders("mi", sp.getStringValue("key_head"));
        OkGoHelp.getInstance().request(TopicHotListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=topic_circle&app=api", header, params, DeliverConsts.REQUEST_TOPIC_CIRCLE_REFRESH, this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        HashMap<String, String> params = new HashMap<>();
        params.put("circle_id", circle_id);
        // Asks for the next page without changing page_num, which advances only when the reply
        // parses successfully, so a failed load requests the same page again; with page_num 3 this
        // sends 4.
        params.put("page_num", "" + (page_num + 1));
        params.put("page_size", "" + page_size);
        params.put("user_name", sp.getStringValue("username"));
        HttpHeaders header = new HttpHeaders("mi", sp.getStringValue("key_head"));
        OkGoHelp.getInstance().request(TopicHotListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=topic_circle&app=api", header, params, DeliverConsts.REQUEST_TOPIC_CIRCLE_LOAD, this);
    }

    @Override
    public void onStart(int requestType) {
        showProgressDialog();
    }

    @Override
    public void onCompleted(int requestType) {
        // Both spinners are finished whichever request ended, since one callback serves refresh
        // and load-more.
        hideProgressDialog();
        mRefreshlayout.finishRefresh();
        mRefreshlayout.finishLoadmore();
    }

    @Override
    public void onError(int requestType) {
        // Reuses the completion cleanup so the refresh or load spinner also stops after a failure.
        ToastUtils.showShortToast("网络请求失败");
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel model, int requestType) {
        // Replies are told apart by the request type given to OkGoHelp, and the two parsers differ
        // in replacing versus appending.
        switch (requestType) {
            case DeliverConsts.REQUEST_TOPIC_CIRCLE_REFRESH:
                parseTopicHotListRefresh((TopicHotListModel) model);
                break;
            case DeliverConsts.REQUEST_TOPIC_CIRCLE_LOAD:
                parseTopicHotListLoad((TopicHotListModel) model);
                break;
        }
    }

    private void parseTopicHotListLoad(TopicHotListModel model) {
        if (TextUtils.equals("1", model.getStatus())) {
            if (model.getData() != null) {
                 /*
                如果得到的集合中的条目少于请求的数量，禁止上拉加载
                 */
                if (model.getData().size() < page_size) {
                    mRefreshlayout.setEnableLoadmore(false);
                }

                // page_num moves to the page just loaded: after a refresh it is 1, a load requests
                // 2, and success here makes it 2.
                page_num++;
                // Appends to the adapter's own list so new rows follow the old ones.
                topicHotListModels.addAll(model.getData());
                mAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void parseTopicHotListRefresh(TopicHotListModel model) {
        if (TextUtils.equals("1", model.getStatus())) {
            if (model.getData() != null) {
                /*
                 如果得到的集合中的条目少于请求的数量，禁止上拉加载
                  */
                if (model.getData().size() < page_num * page_size) {
                    // page_num is 1 after onRefresh, so the threshold is 1 × 10 = 10: a reply of 7
                    // items disables load-more.
                    mRefreshlayout.setEnableLoadmore(false);
                } else {
                    // Re-enables load-more that an earlier short page turned off, since the load
                    // parser never turns it back on.
                    mRefreshlayout.setEnableLoadmore(true);
                }

                // Cleared and refilled in place because mAdapter holds this list object.
                topicHotListModels.clear();
                topicHotListModels.addAll(model.getData());
                mAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }
}
