/*
 * Shows one coach's profile and the first student comment, and lets the user call, rate, browse
 * comments or ask a price. onCreate binds the views, reads coachId from the launching intent and
 * wires the click listener. onResume sends two POST requests through OkGoHelp, one for the profile
 * and one for a one-item comment page, with this activity as the listener. Each response comes
 * back to onNext tagged with its request type, which routes it to a parse method. parseDetails
 * stores dataBean, and the call, review and more-comments actions return early until it is set.
 */
package com.veldador.alineroad.ui.home.peilian;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.CommentsModel;
import com.veldador.alineroad.model.SingleCoachDetailsCommentModel;
import com.veldador.alineroad.model.SingleCoachDetailsModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.home.coach.AskPriceActivity;
import com.veldador.alineroad.ui.home.study.CommentListActivity;
import com.veldador.alineroad.ui.home.study.CommentSubmitActivity;
import com.veldador.alineroad.views.AlertDialog;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 陪练详情。
 */
public class PeiLianDetailsActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {
    /**
     * View references are filled once by initViews and then read by the parse methods and the
     * click handler.
     */
    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private ImageView mIvPeilianDetailsHead;
    private TextView mTvPeilianDetailsName;
    private TextView mTvPeilianDetailsSchoolName;
    private MaterialRatingBar mRatingbarPeilianDetailsScore;
    private TextView mTvPeilianDetailsLabel;
    private ImageView mIvPeilianDetailsPhone;
    private AutoLinearLayout mLayoutPeilianDetails;
    private TextView mTvName;
    private TextView mTvGender;
    private TextView mTvAgeOfTeach;
    private TextView mTvPhone;
    private TextView mTvPrice;
    private MaterialRatingBar mRatingbarPeilianDetailsStudentReview;
    private AutoLinearLayout mLayoutPeilianDetailsNoReview;
    private Button mBtnPeilianDetailsReview;
    private AutoLinearLayout mLayoutPeilianDetailsQuestion;
    private AutoLinearLayout mLayoutComment;
    private ImageView mIvCommemtHead;
    private TextView mTvCommentName;
    private TextView mTvCommentDate;
    private MaterialRatingBar mRatingbarComment;
    private TextView mTvCommentContent;
    private AutoLinearLayout mLayoutPeilianDetailsMoreComment;
    private Button mBtnPeilianDetailsAskPrice;

    /**
     * Coach key taken from the "coachId" extra; it is sent as "id" in both requests and passed on
     * to the ask-price screen.
     */
    private String coachId;
    /**
     * Null until the first profile response arrives; the actions that need the coach's own id or
     * mobile check it first.
     */
    private SingleCoachDetailsModel.DataBean dataBean;
    private AlertDialog callDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first, because initDatas and initListeners use the view fields it
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pei_lian_details);
        initViews();
        initDatas();
        initListeners();
        initAdapters();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests are sent again every time the activity comes to the front, so after
        // returning from a screen launched here the profile and comment are fetched again.
        loadPeiLianDetails();
        loadComments();
    }

    /**
     * 初始化控件。
     */
    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mIvPeilianDetailsHead = (ImageView) findViewById(R.id.iv_peilian_details_head);
        mTvPeilianDetailsName = (TextView) findViewById(R.id.tv_peilian_details_name);
        mTvPeilianDetailsSchoolName = (TextView) findViewById(R.id.tv_peilian_details_school_name);
        mRatingbarPeilianDetailsScore = (MaterialRatingBar) findViewById(R.id.ratingbar_peilian_details_score);
        mTvPeilianDetailsLabel = (TextView) findViewById(R.id.tv_peilian_details_label);
        mIvPeilianDetailsPhone = (ImageView) findViewById(R.id.iv_peilian_details_phone);
        mLayoutPeilianDetails = (AutoLinearLayout) findViewById(R.id.layout_peilian_details);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvAgeOfTeach = (TextView) findViewById(R.id.tv_age_of_teach);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mRatingbarPeilianDetailsStudentReview = (MaterialRatingBar) findViewById(R.id.ratingbar_peilian_details_student_review);
        mLayoutPeilianDetailsNoReview = (AutoLinearLayout) findViewById(R.id.layout_peilian_details_no_review);
        mBtnPeilianDetailsReview = (Button) findViewById(R.id.btn_peilian_details_review);
        mLayoutPeilianDetailsQuestion = (AutoLinearLayout) findViewById(R.id.layout_peilian_details_question);
        mLayoutComment = (AutoLinearLayout) findViewById(R.id.layout_comment);
        mIvCommemtHead = (ImageView) findViewById(R.id.iv_commemt_head);
        mTvCommentName = (TextView) findViewById(R.id.tv_comment_name);
        mTvCommentDate = (TextView) findViewById(R.id.tv_comment_date);
        mRatingbarComment = (MaterialRatingBar) findViewById(R.id.ratingbar_comment);
        mTvCommentContent = (TextView) findViewById(R.id.tv_comment_content);
        mLayoutPeilianDetailsMoreComment = (AutoLinearLayout) findViewById(R.id.layout_peilian_details_more_comment);
        mBtnPeilianDetailsAskPrice = (Button) findViewById(R.id.btn_peilian_details_ask_price);
    }

    /**
     * 初始化数据。
     */
    private void initDatas() {
        mLayoutTitleLeft.setVisibility(View.VISIBLE);
        mTvTitleMiddle.setText("陪练详情");

        // The same value is later sent as the "id" request parameter, so the caller must put it
        // under exactly this key.
        coachId = getIntent().getStringExtra("coachId");
    }

    /**
     * 初始化监听。
     */
    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mIvPeilianDetailsPhone.setOnClickListener(this);
        mLayoutPeilianDetails.setOnClickListener(this);
        mBtnPeilianDetailsReview.setOnClickListener(this);
        mLayoutPeilianDetailsMoreComment.setOnClickListener(this);
        mBtnPeilianDetailsAskPrice.setOnClickListener(this);
    }

    /**
     * 初始化适配器。
     */
    private void initAdapters() {

    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; a view registered in initListeners that has no case here
        // falls into default and does nothing.
        switch (v.getId()) {
            case R.id.layout_title_left:
                back(this);
                break;
            case R.id.iv_peilian_details_phone:
                showCallDialog();
                break;
            case R.id.btn_peilian_details_review:
                toCoachCommentActivity();
                break;
            case R.id.layout_peilian_details_more_comment:
                toCommentDetialsActivity();
                break;
            case R.id.btn_peilian_details_ask_price:
                toAskPriceActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到询价界面。
     */
    private void toAskPriceActivity() {
        Intent intent = new Intent(this, AskPriceActivity.class);
        // coachId is used directly here rather than dataBean, so asking a price works before the
        // profile has loaded.
        intent.putExtra("id", coachId);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 跳转到陪练评价。
     */
    private void toCoachCommentActivity() {
        if (dataBean == null) return;
        Intent intent = new Intent(this, CommentSubmitActivity.class);
        intent.putExtra("id", dataBean.getId());
        // "3" is the same type value loadComments sends, so the submit screen and the preview work
        // on the same kind of comment.
        intent.putExtra("type", "3");
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 查看更多评论。
     */
    private void toCommentDetialsActivity() {
        if (dataBean == null) return;
        Intent intent = new Intent(this, CommentListActivity.class);
        // The list screen gets the id from the loaded profile, not coachId, so it needs
        // parseDetails to have run.
        intent.putExtra("type", "3");
        intent.putExtra("id", dataBean.getId());
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 显示拨号提示窗口。
     */
    private void showCallDialog() {
        if (dataBean == null) return;
        // The dialog message is the coach's mobile number, and only the positive button leads to a
        // call.
        callDialog = new AlertDialog(this).builder()
                .setMsg(dataBean.getMobile())
                .setPositiveButton("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        callDialog.show();
    }

    /**
     * 拨打电话。
     */
    private void call() {
        // CALL_PHONE is requested at runtime; the call is placed only when it is granted, and a
        // denial ends silently.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe((Boolean granted) -> {
            if (granted) {
                // ACTION_CALL dials at once without the dialer's confirmation, which is why the
                // CALL_PHONE permission is needed.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataBean.getMobile()));
                startActivity(intent);
            }
        });
    }

    /**
     * 加载陪练详情。
     */
    private void loadPeiLianDetails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", coachId);
        // Only the profile request carries a "mi" header, read from sp under "key_head"; the
        // comments request passes null headers.
        HttpHeaders headers = new HttpHeaders("mi", sp.getStringValue("key_head"));
        // The response is parsed into SingleCoachDetailsModel and delivered to onNext with
        // REQUEST_SINGLE_COACH_ACC, which sends it to parseDetails.
        OkGoHelp.getInstance().request(SingleCoachDetailsModel.class,
                HttpMethod.POST, "http://203.0.113.10/index.php?act=single_coach_acc&app=api", headers, params,
                DeliverConsts.REQUEST_SINGLE_COACH_ACC, this);
    }

    /**
     * 加载首条评论。
     */
    private void loadComments() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", coachId);
        params.put("type", "3");
        // Page 1 with page size 1 asks for just one comment, enough to fill the single preview
        // row.
        params.put("page_num", "1");
        params.put("page_size", "1");
        OkGoHelp.getInstance().request(CommentsModel.class,
                HttpMethod.POST, "http://203.0.113.10/index.php?act=comments&app=api", null, params,
                DeliverConsts.REQUEST_COMMENTS_REFRESH, this);
    }

    @Override
    public void onStart(int requestType) {
        // Each request sent from onResume reports its own start and completion, so this runs once
        // per request.
        showProgressDialog();
    }

    @Override
    public void onCompleted(int requestType) {
        hideProgressDialog();
    }

    @Override
    public void onError(int requestType) {
        // Reuses onCompleted so a failed request still hides the progress dialog.
        ToastUtils.showShortToast("网络请求失败");
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel model, int requestType) {
        // The cast in each case relies on the request type matching the model class given to
        // OkGoHelp when the request was made.
        switch (requestType) {
            case DeliverConsts.REQUEST_COMMENTS_REFRESH:
                parseCommentsRefresh((CommentsModel) model);
                break;
            case DeliverConsts.REQUEST_SINGLE_COACH_ACC:
                parseDetails((SingleCoachDetailsModel) model);
                break;
            case DeliverConsts.REQUEST_COACH_ACC_DETAILS_COMMENT:
                parseComments((SingleCoachDetailsCommentModel) model);
                break;
            default:
                break;
        }
    }

    /**
     * 解析刷新时的评论数据。
     */
    private void parseCommentsRefresh(CommentsModel model) {
        // Converting the status with String.valueOf makes the check work whether it comes back as
        // a number or as text. Any status other than "1" leaves the comment views unchanged.
        if (TextUtils.equals(String.valueOf(model.getStatus()), "1")) {
            if (model.getData() != null && model.getData().size() != 0) {
                mLayoutPeilianDetailsNoReview.setVisibility(View.GONE);
                mLayoutPeilianDetailsQuestion.setVisibility(View.VISIBLE);
                CommentsModel.DataBean dataBean = model.getData().get(0);
                Glide.with(this).load(dataBean.getLogo())
                        .into(mIvCommemtHead);
                String nameTv;
                // The name falls back from real_name to nickname to user_name. For example, an
                // empty real_name and nickname "Lee" shows "Lee"; if both are empty, user_name is
                // shown.
                if (TextUtils.isEmpty(dataBean.getReal_name())) {
                    if (TextUtils.isEmpty(dataBean.getNickname()))
                        nameTv = dataBean.getUser_name();
                    else
                        nameTv = dataBean.getNickname();
                } else {
                    nameTv = dataBean.getReal_name();
                }
                mTvCommentName.setText(nameTv);
                // Only the text before the first space is shown, which drops the time part of a
                // date-time string.
                mTvCommentDate.setText(dataBean.getAdd_time().split(" ")[0]);
                mTvCommentContent.setText(dataBean.getContent());
                // The score is parsed as a float, so a fractional value such as "4.5" is accepted
                // here.
                mRatingbarComment.setRating(Float.valueOf(dataBean.getFen()));
            } else {
                mLayoutPeilianDetailsNoReview.setVisibility(View.VISIBLE);
                mLayoutPeilianDetailsQuestion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 解析评论数据。
     */
    private void parseComments(SingleCoachDetailsCommentModel model) {
        // Handles REQUEST_COACH_ACC_DETAILS_COMMENT responses. Unlike parseCommentsRefresh, it
        // also toggles the comment row and the more-comments link, and it needs no status check.
        if (model.getData() != null&& model.getData().getCommnet_info() != null && model.getData().getCommnet_info().size() != 0) {
            mLayoutComment.setVisibility(View.VISIBLE);
            mLayoutPeilianDetailsMoreComment.setVisibility(View.VISIBLE);
            mLayoutPeilianDetailsNoReview.setVisibility(View.GONE);
            SingleCoachDetailsCommentModel.DataBean.CommnetInfoBean dataBean = model.getData().getCommnet_info().get(0);
            Glide.with(this).load(dataBean.getLogo())
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(mIvCommemtHead);
            // The order differs from parseCommentsRefresh: nickname comes first, then real_name,
            // then user_name.
            String nickName = !TextUtils.isEmpty(dataBean.getNickname()) ? dataBean.getNickname() : TextUtils.isEmpty(dataBean.getReal_name()) ?
                    dataBean.getUser_name() : dataBean.getReal_name();
            mTvCommentName.setText(nickName);
            mTvCommentDate.setText(dataBean.getAdd_time());
            // Integer.valueOf needs a whole-number string such as "4" for this score.
            mRatingbarComment.setRating(Integer.valueOf(dataBean.getFen()));
            mTvCommentContent.setText(dataBean.getContent());
        } else {
            mLayoutComment.setVisibility(View.GONE);
            mLayoutPeilianDetailsMoreComment.setVisibility(View.GONE);
            mLayoutPeilianDetailsNoReview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 解析陪练详情界面的数据。
     */
    private void parseDetails(SingleCoachDetailsModel model) {
        // Setting dataBean here is what enables the call, review and more-comments actions.
        dataBean = model.getData();
        Glide.with(this).load(dataBean.getAvatar())
                .bitmapTransform(new CropCircleTransformation(this))
                .into(mIvPeilianDetailsHead);
        mTvPeilianDetailsName.setText(dataBean.getName());
        mTvPeilianDetailsSchoolName.setText(dataBean.getSchool_name());
        // One whole-number score fills both the header rating bar and the student-review rating
        // bar.
        mRatingbarPeilianDetailsScore.setRating(Integer.valueOf(dataBean.getFen()));
        mRatingbarPeilianDetailsStudentReview.setRating(Integer.valueOf(dataBean.getFen()));
        mTvName.setText(dataBean.getName());
        // The sex field is matched against the two gender constants; any other value, null
        // included, shows the "unknown" label.
        mTvGender.setText(TextUtils.equals(dataBean.getSex(), DeliverConsts.GENDER_MAN) ? "男" :
                TextUtils.equals(dataBean.getSex(), DeliverConsts.GENDER_WOMAN) ? "女" : "不明");
        mTvAgeOfTeach.setText(dataBean.getTeach_time());
        mTvPhone.setText(dataBean.getMobile());
        // The offer price is shown with a per-hour unit suffix, so a price of "120" reads as 120
        // yuan per hour.
        mTvPrice.setText(dataBean.getOffer_price()+"元/小时");
        mTvPeilianDetailsLabel.setText(dataBean.getLabel());
    }
}
