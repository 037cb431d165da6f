/*
 * Shows one coach's profile and that coach's newest comment, fetched by two POST requests through
 * OkGoHelp that are sent again on every onResume, so coming back from any screen opened here
 * fetches both again. Both requests report to this activity as the ResultSubscriber listener, and
 * onNext routes each response by its request-type constant to a parser that fills the views. The
 * profile response is kept in coachDetailsData, which the introduction, review, comment list and
 * call actions read. The ask-price action needs only the coachId from the launching Intent, and a
 * progress dialog is shown between onStart and onCompleted.
 */
package com.veldador.alineroad.ui.home.coach;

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
import com.veldador.alineroad.model.CoachDetailsCommentModel;
import com.veldador.alineroad.model.CoachDetailsModel;
import com.veldador.alineroad.model.CommentsModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.home.IntroductionActivity;
import com.veldador.alineroad.ui.home.study.CommentListActivity;
import com.veldador.alineroad.ui.home.study.CommentSubmitActivity;
import com.veldador.alineroad.views.AlertDialog;
import com.lzy.okgo.model.HttpMethod;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CoachDetailsActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {

    private LinearLayout layoutTitleLeft;
    private TextView tvTitleMiddle;
    private ImageView ivCoachDetailsHead;
    private TextView tvCoachDetailsName;
    private TextView tvCoachDetailsSchoolName;
    private MaterialRatingBar ratingbarCoachDetailsScore;
    private TextView tvCoachDetailsLabel;
    private ImageView ivCoachDetailsPhone;
    private TextView tvCoachDetailsClassName;
    private TextView tvCoachDetailsClassPrice;
    private AutoRelativeLayout layoutCoachDetailsIntroduction;
    private TextView tvCoachDetailsIntroduction;
    private MaterialRatingBar ratingbarCoachDetailsStudentReview;
    private Button btnCoachDetailsReview;
    private ImageView ivCommemtHead;
    private TextView tvCommentName;
    private TextView tvCommentDate;
    private MaterialRatingBar ratingbarComment;
    private TextView tvCommentContent;
    private AutoLinearLayout layoutCoachDetailsMoreComment;
    private Button btnCoachDetailsAskPrice;
    private AutoLinearLayout layoutCoachDetailsNoReview;
    private AutoLinearLayout layoutCoachDetailsQuestion;

    /**
     * Read from the "coachId" Intent extra; it is sent as the "id" form field in both requests and
     * passed on to AskPriceActivity, so it is null when the launching Intent lacks that extra.
     */
    private String                    coachId;
    /**
     * Holds the most recently built call dialog; a new one is built on each tap of the phone icon.
     */
    private AlertDialog               callDialog;
    /**
     * Null until the first profile response with status "1", then replaced by each later
     * successful response.
     */
    private CoachDetailsModel.DataBean coachDetailsData;//教练详情信息

    /**
     * The setup steps run in this order because views must be bound before initDatas sets the
     * title and before initListeners attaches click handlers; no request is sent here, only in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_details);
        initViews();
        initDatas();
        initListeners();
        initAdapters();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again each time the activity returns to the foreground,
        // so the profile and the comment preview are fetched on first show and fetched again on
        // every return.
        loadCoachDetails();
        loadCoachComment();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        layoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        ivCoachDetailsHead = (ImageView) findViewById(R.id.iv_coach_details_head);
        tvCoachDetailsName = (TextView) findViewById(R.id.tv_coach_details_name);
        tvCoachDetailsSchoolName = (TextView) findViewById(R.id.tv_coach_details_school_name);
        ratingbarCoachDetailsScore = (MaterialRatingBar) findViewById(R.id.ratingbar_coach_details_score);
        tvCoachDetailsLabel = (TextView) findViewById(R.id.tv_coach_details_label);
        ivCoachDetailsPhone = (ImageView) findViewById(R.id.iv_coach_details_phone);
        tvCoachDetailsClassName = (TextView) findViewById(R.id.tv_coach_details_class_name);
        tvCoachDetailsClassPrice = (TextView) findViewById(R.id.tv_coach_details_class_price);
        layoutCoachDetailsIntroduction = (AutoRelativeLayout) findViewById(R.id.layout_coach_details_introduction);
        tvCoachDetailsIntroduction = (TextView) findViewById(R.id.tv_coach_details_introduction);
        ratingbarCoachDetailsStudentReview = (MaterialRatingBar) findViewById(R.id.ratingbar_coach_details_student_review);
        layoutCoachDetailsNoReview = (AutoLinearLayout) findViewById(R.id.layout_coach_details_no_review);
        btnCoachDetailsReview = (Button) findViewById(R.id.btn_coach_details_review);
        layoutCoachDetailsQuestion = (AutoLinearLayout) findViewById(R.id.layout_coach_details_question);
        ivCommemtHead = (ImageView) findViewById(R.id.iv_commemt_head);
        tvCommentName = (TextView) findViewById(R.id.tv_comment_name);
        tvCommentDate = (TextView) findViewById(R.id.tv_comment_date);
        ratingbarComment = (MaterialRatingBar) findViewById(R.id.ratingbar_comment);
        tvCommentContent = (TextView) findViewById(R.id.tv_comment_content);
        layoutCoachDetailsMoreComment = (AutoLinearLayout) findViewById(R.id.layout_coach_details_more_comment);
        btnCoachDetailsAskPrice = (Button) findViewById(R.id.btn_coach_details_ask_price);
        // The left title area is made visible so the back handler attached to it in initListeners
        // has a visible target.
        layoutTitleLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        tvTitleMiddle.setText("教练详情");
        coachId = getIntent().getStringExtra("coachId");
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        layoutTitleLeft.setOnClickListener(this);
        ivCoachDetailsPhone.setOnClickListener(this);
        layoutCoachDetailsIntroduction.setOnClickListener(this);
        btnCoachDetailsReview.setOnClickListener(this);
        layoutCoachDetailsMoreComment.setOnClickListener(this);
        btnCoachDetailsAskPrice.setOnClickListener(this);
    }

    /**
     * 初始化适配器
     */
    private void initAdapters() {

    }

    /**
     * 加载教练详情
     */
    private void loadCoachDetails() {
        // The coach is identified only by the "id" field; the response is parsed as
        // CoachDetailsModel and tagged REQUEST_SINGLE_COACH, which onNext uses to pick
        // parseCoachDetaisResult.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("id", coachId);
        OkGoHelp.getInstance().request(CoachDetailsModel.class, HttpMethod.POST,
                                       "http://203.0.113.10/index.php?act=single_coach&app=api",
                                       null, dataMap, DeliverConsts.REQUEST_SINGLE_COACH, this);

    }

    /**
     * 加载教练评论
     */
    private void loadCoachComment() {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("id", coachId);
        // Type "2" is the same value passed to CommentSubmitActivity and CommentListActivity, so
        // all three address the same kind of comment for this coach.
        dataMap.put("type", "2");
        // Page 1 with a page size of 1 asks the server for a single comment, which is all the
        // preview block shows; the result is tagged REQUEST_COMMENTS_REFRESH.
        dataMap.put("page_num", "1");
        dataMap.put("page_size", "1");
        OkGoHelp.getInstance().request(CommentsModel.class, HttpMethod.POST,
                                       "http://203.0.113.10/index.php?act=comments&app=api", null,
                                       dataMap, DeliverConsts.REQUEST_COMMENTS_REFRESH, this);
    }

    @Override
    public void onClick(View v) {
        // Click ids not matched by any case fall through with no action.
        switch (v.getId()) {
            case R.id.iv_coach_details_phone://拨打电话
                showCallDialog();
                break;
            case R.id.layout_coach_details_introduction://跳转教练介绍页面
                toIntroductionActivity();
                break;
            case R.id.btn_coach_details_review://跳转评价页面
                toCoachCommentActivity();
                break;
            case R.id.layout_coach_details_more_comment://跳转到更多评论页面
                toCommentDetialsActivity();
                break;
            case R.id.btn_coach_details_ask_price://跳转询价页面
                toAskPriceActivity();
                break;
            case R.id.layout_title_left:
                onBackPressed();
                break;
        }
    }

    /**
     * 跳转教练介绍页面
     */
    private void toIntroductionActivity() {
        // This and the review, comment list and call actions read coachDetailsData. That field is
        // set only in loadCoachDetailsSuccess, after the 2014 request returns status "1"; until
        // then each of them does nothing.
        if (coachDetailsData == null) return;
        Intent intent = new Intent(this, IntroductionActivity.class);
        intent.putExtra("title", "教练介绍");
        intent.putExtra("content", coachDetailsData.getIntroduction());
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 跳转教练评价页面
     */
    private void toCoachCommentActivity() {
        if (coachDetailsData == null) return;
        Intent intent = new Intent(this, CommentSubmitActivity.class);
        intent.putExtra("id", coachDetailsData.getId());
        intent.putExtra("type", "2");
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 跳转评论详情页面
     */
    private void toCommentDetialsActivity() {
        if (coachDetailsData == null) return;
        Intent intent = new Intent(this, CommentListActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("id", coachDetailsData.getId());
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 跳转询价
     */
    private void toAskPriceActivity() {
        // Unlike the other actions this one does not wait for coachDetailsData, so it works before
        // the profile has loaded, using only coachId.
        Intent intent = new Intent(this, AskPriceActivity.class);
        intent.putExtra("id", coachId);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 拨打电话dialog
     */
    private void showCallDialog() {
        if (coachDetailsData == null) return;
        // The dialog message is the coach's mobile number; the positive button runs call(), and
        // the negative listener does nothing itself.
        callDialog = new AlertDialog(this).builder().setMsg(coachDetailsData.getMobile())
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
     * 拨打电话
     */
    private void call() {
        // CALL_PHONE is requested at runtime through RxPermissions; only when it is granted is an
        // ACTION_CALL Intent started with a "tel:" URI built from the mobile number, and a denial
        // is ignored without a message. coachDetailsData was non-null when the dialog offering
        // this call was built.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                     .subscribe(granted -> {
                         if (granted) {
                             Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + coachDetailsData
                                     .getMobile()));
                             startActivity(intent);
                         }
                     });
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the title's left area end here, since the title click calls
        // onBackPressed.
        back(this);
    }

    @Override
    public void onStart(int requestType) {
        // Called when either request starts, so each of the two requests sent from onResume shows
        // the progress dialog.
        showProgressDialog();
    }

    @Override
    public void onCompleted(int requestType) {
        hideProgressDialog();
    }

    @Override
    public void onError(int requestType) {
        // A failure of either request hides the progress dialog through onCompleted and shows one
        // generic toast, leaving all views as they were.
        onCompleted(requestType);
        ToastUtils.showShortToast("网络请求失败");
    }

    @Override
    public void onNext(IModel iModel, int requestType) {
        // The dialog is hidden before parsing; each cast is valid because the request type is
        // paired with the same model class that was passed to OkGoHelp for that request.
        onCompleted(requestType);
        switch (requestType) {
            case DeliverConsts.REQUEST_SINGLE_COACH:
                parseCoachDetaisResult((CoachDetailsModel) iModel);
                break;
            case DeliverConsts.REQUEST_COMMENTS_REFRESH:
                parseCommentsRefresh((CommentsModel) iModel);
                break;
        }
    }

    /**
     * 解析评论列表刷新
     */
    private void parseCommentsRefresh(CommentsModel iModel) {
        // The status is turned into a string before comparison, so it matches when its text is
        // "1"; any other status leaves the comment views unchanged and shows no message.
        if (TextUtils.equals(String.valueOf(iModel.getStatus()), "1")) {
            // A null or empty comment list shows the "no review" block and hides the comment
            // block.
            if (iModel.getData() == null || iModel.getData().size() == 0) {
                layoutCoachDetailsNoReview.setVisibility(View.VISIBLE);
                layoutCoachDetailsQuestion.setVisibility(View.GONE);
            } else {
                layoutCoachDetailsNoReview.setVisibility(View.GONE);
                layoutCoachDetailsQuestion.setVisibility(View.VISIBLE);
                // Only the first element is used, matching the page size of 1 in loadCoachComment.
                CommentsModel.DataBean dataBean = iModel.getData().get(0);
                Glide.with(this).load(dataBean.getLogo()).into(ivCommemtHead);
                // Name fallback order is real name, then nickname, then user name, each skipped
                // when empty; for example an empty real name with nickname "Lee" shows "Lee".
                String name = TextUtils.isEmpty(dataBean.getReal_name()) ? TextUtils.isEmpty(dataBean.getNickname()) ?
                        dataBean.getUser_name() : dataBean.getNickname() : dataBean.getReal_name();
                tvCommentName.setText(name);
                // Only the text before the first space is shown, so a value in the form
                // "yyyy-MM-dd HH:mm:ss" displays as "yyyy-MM-dd".
                tvCommentDate.setText(dataBean.getAdd_time().split(" ")[0]);
                tvCommentContent.setText(dataBean.getContent());
                // The score string is parsed as a float for the stars, for example "4.5" gives 4.5
                // stars.
                ratingbarComment.setRating(Float.valueOf(dataBean.getFen()));
            }
        }
    }

    /**
     * 解析教练详情接口
     */
    private void parseCoachDetaisResult(CoachDetailsModel iModel) {
        // Only the exact string "1" counts as success; any other status shows the server's msg as
        // a toast and keeps any earlier coachDetailsData.
        if (TextUtils.equals(iModel.getStatus(), "1")) {
            loadCoachDetailsSuccess(iModel.getData());
        } else {
            ToastUtils.showShortToast(iModel.getMsg());
        }
    }

    /**
     * 解析教练评论接口
     */
    private void parseCoachCommentResult(CoachDetailsCommentModel iModel) {
        if (TextUtils.equals("" + iModel.getStatus(), "1")) {
            loadCoachCommentSuccess(iModel.getData());
        } else {
            ToastUtils.showShortToast(iModel.getMsg());
        }
    }

    /**
     * 加载教练详情
     */
    private void loadCoachDetailsSuccess(CoachDetailsModel.DataBean data) {
        // Stored before the views are filled so that the actions that read coachDetailsData work
        // as soon as this method runs.
        this.coachDetailsData = data;
        // The avatar is cropped to a circle, and the default head drawable is shown when loading
        // fails.
        Glide.with(this).load(data.getAvatar()).bitmapTransform(new CropCircleTransformation(this)).error(R.drawable
                                                                                                                  .coach_details_ic_head)
             .into(ivCoachDetailsHead);
        tvCoachDetailsName.setText(data.getName());
        tvCoachDetailsSchoolName.setText(data.getSchool_name());
        // The same score string drives both this rating bar and the student-review rating bar
        // below.
        ratingbarCoachDetailsScore.setRating(Float.valueOf(data.getFen()));
        tvCoachDetailsLabel.setText(data.getLabel());
        tvCoachDetailsClassName.setText(data.getCourse_data().getCourse_name());
        // The price is shown with "元" appended, for example "3000" becomes "3000元".
        tvCoachDetailsClassPrice.setText(data.getCourse_data().getCourse_price() + "元");
        tvCoachDetailsIntroduction.setText(data.getIntroduction());
        ratingbarCoachDetailsStudentReview.setRating(Float.valueOf(data.getFen()));
    }

    /**
     * 加载教练评论数据
     */
    private void loadCoachCommentSuccess(CoachDetailsCommentModel.DataBean data) {
        if (data == null || data.getCommnet_info() == null) {
            layoutCoachDetailsNoReview.setVisibility(View.VISIBLE);
            layoutCoachDetailsQuestion.setVisibility(View.GONE);
        } else {
            layoutCoachDetailsNoReview.setVisibility(View.GONE);
            layoutCoachDetailsQuestion.setVisibility(View.VISIBLE);
            tvCommentName.setText(TextUtils.isEmpty(data.getCommnet_info().getNickname()) ? data.getCommnet_info()
                                                                                                 .getUser_name() : data
                                          .getCommnet_info().getNickname());
            tvCommentContent.setText(data.getCommnet_info().getContent());
            tvCommentDate.setText(data.getCommnet_info().getAdd_time());
            if (TextUtils.isEmpty(data.getCommnet_info().getFen())) {
                ratingbarComment.setRating(0);
            } else {
                ratingbarComment.setRating(Float.valueOf(data.getCommnet_info().getFen()));
            }
            Glide.with(this).load(data.getCommnet_info().getLogo()).bitmapTransform(new CropCircleTransformation(this))
                 .error(R.drawable.coach_details_ic_head).into(ivCommemtHead);
        }
    }

}
