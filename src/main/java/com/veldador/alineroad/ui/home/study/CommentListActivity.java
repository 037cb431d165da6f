/*
 * Shows the rating summary and a paged list of comments for the target named by the "id" and
 * "type" intent extras, and opens the comment form for that same target. onCreate, onResume and
 * pull-to-refresh each send two POST requests: one for the summary and one for the first page of
 * comments. Load-more asks for the next page. Every request is tagged with a DeliverConsts request
 * type, so the single onNext callback can send each reply to its own parser. The comments list
 * backs the adapter and is changed in place. page_num records the last page that was actually
 * appended.
 */
package com.veldador.alineroad.ui.home.study;

import android.content.Intent;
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
import com.veldador.alineroad.model.CommentResultModel;
import com.veldador.alineroad.model.CommentsModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.lzy.okgo.model.HttpMethod;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CommentListActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {
    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private SmartRefreshLayout mRefreshlayout;
    private RecyclerView mRecyclerCoachCommentDetails;
    /**
     * Renders the comments list; the parsers call notifyDataSetChanged after they change that
     * list.
     */
    private CommonAdapter<CommentsModel.DataBean> mAdapter;
    private TextView mTvCoachCommentDetailsNumAll;
    private TextView mTvCoachCommentDetailsNumGood;
    private TextView mTvCoachCommentDetailsNumMiddle;
    private TextView mTvCoachCommentDetailsNumBad;
    private TextView mTvCoachCommentDetailsAverage;
    private TextView mTvCoachCommentDetailsCommenterNum;
    private MaterialRatingBar mRatingbarCoachCommentService;
    private MaterialRatingBar mRatingbarCoachCommentPlace;
    private MaterialRatingBar mRatingbarCoachCommentTeaching;
    private MaterialRatingBar mRatingbarCoachCommentPrice;
    private AutoLinearLayout mLayoutCoachCommentDetailsComment;
    /**
     * id and type are read from the launching intent, sent with every request, and passed on to
     * the submit screen unchanged.
     */
    private String id;
    private String type;
    /**
     * Shared with the adapter and only changed by clear/addAll, so the adapter keeps seeing the
     * same list instance.
     */
    private List<CommentsModel.DataBean> comments;
    /**
     * Rows requested per page; the refresh parser also uses it to decide whether more pages may
     * exist.
     */
    private int page_size = 10;
    /**
     * Last page appended to the list: refreshComments resets it to 1, and it rises only after a
     * load returns rows.
     */
    private int page_num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initViews();
        // initDatas must run before initAdapters because the adapter is built around the comments
        // list created there, and before the first requests because they read id and type.
        initDatas();
        initListeners();
        initAdapters();

        refreshCommentResult();
        refreshComments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCommentResult();
        refreshComments();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mRefreshlayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        mTvCoachCommentDetailsAverage = (TextView) findViewById(R.id.tv_coach_comment_details_average);
        mTvCoachCommentDetailsCommenterNum = (TextView) findViewById(R.id.tv_coach_comment_details_commenter_num);
        mRatingbarCoachCommentService = (MaterialRatingBar) findViewById(R.id.ratingbar_coach_comment_service);
        mRatingbarCoachCommentPlace = (MaterialRatingBar) findViewById(R.id.ratingbar_coach_comment_place);
        mRatingbarCoachCommentTeaching = (MaterialRatingBar) findViewById(R.id.ratingbar_coach_comment_teaching);
        mRatingbarCoachCommentPrice = (MaterialRatingBar) findViewById(R.id.ratingbar_coach_comment_price);
        mTvCoachCommentDetailsNumAll = (TextView) findViewById(R.id.tv_coach_comment_details_num_all);
        mTvCoachCommentDetailsNumGood = (TextView) findViewById(R.id.tv_coach_comment_details_num_good);
        mTvCoachCommentDetailsNumMiddle = (TextView) findViewById(R.id.tv_coach_comment_details_num_middle);
        mTvCoachCommentDetailsNumBad = (TextView) findViewById(R.id.tv_coach_comment_details_num_bad);
        mRecyclerCoachCommentDetails = (RecyclerView) findViewById(R.id.recycler_coach_comment_details);
        mLayoutCoachCommentDetailsComment = (AutoLinearLayout) findViewById(R.id.layout_coach_comment_details_comment);
        // A RecyclerView draws nothing without a layout manager.
        mRecyclerCoachCommentDetails.setLayoutManager(new FullyLinearLayoutManager(this));
        // The left title area is the back button; onClick maps it to onBackPressed.
        mLayoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        mTvTitleMiddle.setText("学员点评");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        comments = new ArrayList<>();
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mLayoutCoachCommentDetailsComment.setOnClickListener(this);
        // A pull refreshes both the summary and page 1; finishRefresh is called by onNext for the
        // list reply or by onError.
        mRefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshCommentResult();
                refreshComments();
            }
        });
        // Load-more only asks for the next page; page_num is advanced later, in parseCommentsLoad.
        mRefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadComments();
            }
        });
    }

    private void initAdapters() {
        mAdapter = new CommonAdapter<CommentsModel.DataBean>(this, R.layout.item_layout_coach_comment_details, comments) {

            @Override
            protected void convert(ViewHolder holder, CommentsModel.DataBean dataBean, int position) {
                Glide.with(CommentListActivity.this).load(dataBean.getLogo()).into((ImageView) holder.getView(R.id.iv_coach_comments_head));
                // Falls back to the user name when the nickname is empty.
                holder.setText(R.id.tv_coach_comments_name, TextUtils.isEmpty(dataBean.getNickname()) ? dataBean.getUser_name() : dataBean.getNickname());
                // Keeps only the text before the first space, so a date-and-time value shows just
                // its date part.
                holder.setText(R.id.tv_coach_comments_date, dataBean.getAdd_time().split(" ")[0]);
                MaterialRatingBar ratingBar = holder.getView(R.id.ratingbar_comment);
                ratingBar.setRating(Float.valueOf(dataBean.getFen()));
                holder.setText(R.id.tv_coach_comments_content, dataBean.getContent());


            }
        };
        mRecyclerCoachCommentDetails.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_coach_comment_details_comment:
                toCommentActicity();
                break;
            case R.id.layout_title_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void toCommentActicity() {
        // Forwards the same target, so the new comment is posted against what this list shows.
        Intent intent = new Intent(this, CommentSubmitActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * The summary reply comes back through onNext tagged REQUEST_COMMENT_RESULT.
     */
    private void refreshCommentResult() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        OkGoHelp.getInstance().request(CommentResultModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=comment_result&app=api", null, params, DeliverConsts.REQUEST_COMMENT_RESULT, this);
    }

    private void refreshComments() {
        // Reset before the params are built, so a refresh always asks for page 1 and the refresh
        // parser's threshold becomes 1 × page_size.
        page_num = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        params.put("page_num", page_num + "");
        params.put("page_size", page_size + "");
        OkGoHelp.getInstance().request(CommentsModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=comments&app=api", null, params, DeliverConsts.REQUEST_COMMENTS_REFRESH, this);
    }

    private void loadComments() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        // Requests page_num + 1 without storing it; if this load fails, the next load-more asks
        // for the same page again.
        params.put("page_num", (page_num + 1) + "");
        params.put("page_size", page_size + "");
        OkGoHelp.getInstance().request(CommentsModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=comments&app=api", null, params, DeliverConsts.REQUEST_COMMENTS_LOAD, this);
    }

    @Override
    public void onStart(int requestType) {
        showProgressDialog();
    }

    @Override
    public void onCompleted(int requestType) {
        hideProgressDialog();
    }

    /**
     * Shared by all three requests: the failing request's type is not checked, so both the refresh
     * and load-more indicators are stopped, and the progress dialog is hidden through onCompleted.
     */
    @Override
    public void onError(int requestType) {
        ToastUtils.showShortToast("网络请求失败");
        mRefreshlayout.finishRefresh();
        mRefreshlayout.finishLoadmore();
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel model, int requestType) {

        // Each reply is routed by the type it was sent with; the list cases stop their own
        // indicator after parsing.
        switch (requestType) {
            case DeliverConsts.REQUEST_COMMENT_RESULT:
                parseCommentResult((CommentResultModel) model);
                break;
            case DeliverConsts.REQUEST_COMMENTS_REFRESH:
                parseCommentsRefresh((CommentsModel) model);
                mRefreshlayout.finishRefresh();
                break;
            case DeliverConsts.REQUEST_COMMENTS_LOAD:
                parseCommentsLoad((CommentsModel) model);
                mRefreshlayout.finishLoadmore();
                break;
        }
    }

    private void parseCommentResult(CommentResultModel model) {
        // Appending "" turns the status into text, so it matches "1" whether the model stores it
        // as a number or a string.
        if (TextUtils.equals(model.getStatus() + "", "1")) {
            CommentResultModel.DataBean dataBean = model.getData();
            mTvCoachCommentDetailsAverage.setText(dataBean.getAverage());
            mTvCoachCommentDetailsCommenterNum.setText(dataBean.getComment_count() + "");
            mRatingbarCoachCommentService.setRating(Float.valueOf(dataBean.getService_fen()));
            mRatingbarCoachCommentPlace.setRating(Float.valueOf(dataBean.getSite_fen()));
            mRatingbarCoachCommentTeaching.setRating(Float.valueOf(dataBean.getTeaching_fen()));
            mRatingbarCoachCommentPrice.setRating(Float.valueOf(dataBean.getToll_fen()));
            int goodCount = dataBean.getGood_count();
            int middleCount = dataBean.getMiddle_count();
            int badCount = dataBean.getBad_count();
            // "All" is the sum of the three buckets; for example, 5 good, 2 middle and 1 bad
            // display as 全部8.
            mTvCoachCommentDetailsNumAll.setText("全部" + (goodCount + middleCount + badCount));
            mTvCoachCommentDetailsNumGood.setText("好评" + goodCount);
            mTvCoachCommentDetailsNumMiddle.setText("中评" + middleCount);
            mTvCoachCommentDetailsNumBad.setText("差评" + badCount);
        } else {
            // On a non-1 status the summary views keep their previous values, and the server
            // message is shown.
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void parseCommentsRefresh(CommentsModel model) {
        // A successful refresh replaces the list; a failed status leaves the current rows
        // untouched.
        if (TextUtils.equals(String.valueOf(model.getStatus()), "1")) {
            // Cleared first, so an empty reply also empties the list on screen.
            comments.clear();
            if (model.getData() == null || model.getData().size() == 0) {
                ToastUtils.showShortToast("暂无数据");
                mRefreshlayout.setEnableLoadmore(false);
            } else {
                // With page_num 1 and page_size 10, a reply of 7 rows is below 10 and disables
                // load-more, while exactly 10 rows keeps it enabled.
                if (model.getData().size() < page_num * page_size) {
                    comments.addAll(model.getData());
                    mRefreshlayout.setEnableLoadmore(false);
                } else {
                    comments.addAll(model.getData());
                    mRefreshlayout.setEnableLoadmore(true);
                }
            }
            // Also runs on the empty branch, so the cleared list is redrawn.
            mAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    private void parseCommentsLoad(CommentsModel model) {
        if (TextUtils.equals(String.valueOf(model.getStatus()), "1")) {
            // An empty page appends nothing and leaves page_num unchanged; load-more stays as it
            // was.
            if (model.getData() != null && model.getData().size() != 0) {
                comments.addAll(model.getData());
                page_num++;
                mAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }


}
