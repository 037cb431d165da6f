/*
 * Drives a driving-school detail screen. On creation it binds views, reads the school id from the
 * launching intent, and sends four POST requests through OkGoHelp with this activity as the
 * listener: school details, the first comment, the first question and the collection status. Each
 * request carries a request-type constant, and onNext uses that constant to pick a parse method,
 * which checks for status "1" and then fills views or toasts the server message. The school id,
 * the loaded details and the isCollect flag are shared across the requests, the click handlers and
 * the intents this screen starts.
 */
package com.veldador.alineroad.ui.home.jiaxiao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.AnswersModel;
import com.veldador.alineroad.model.CollectionModel;
import com.veldador.alineroad.model.CommentModel;
import com.veldador.alineroad.model.CommentsModel;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.model.SchoolDetailsModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.home.NoteActivity;
import com.veldador.alineroad.ui.home.study.CommentListActivity;
import com.veldador.alineroad.ui.home.study.CommentSubmitActivity;
import com.veldador.alineroad.ui.pay.CourseApplyActivity;
import com.veldador.alineroad.utils.LocalImageHolderView;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 驾校详情
 */
public class DrivingSchoolActivity extends BaseActivity implements View.OnClickListener,ResultSubscriber.OnResultListener {
    private AutoLinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private ImageButton mBtnSchoolDetailsCollect;
    private ImageButton mBtnSchoolDetailsShare;
    private ConvenientBanner mBannerSchool;
    private TextView mTvSchoolDetailsName;
    private MaterialRatingBar mRatingbarSchoolDetailTotal;
    private TextView mTvSchoolDetailsPrice;
    private AutoLinearLayout mLayoutSchoolDetailsNeedKnow;
    private TextView mTvSchoolDetailsNeedKnow;
    private AutoLinearLayout mLayoutSchoolDetailsLocation;
    private TextView mTvSchoolDetailsLocation;
    private AutoLinearLayout mLayoutSchoolDetailsPhone;
    private TextView mTvSchoolDetailsPhone;
    private TextView mTvSchoolDetailsScope;
    private AutoLinearLayout mLayoutSchoolDetailsAllLesson;
    private RecyclerView mRecyclerSchoolDetailsLesson;
    private AutoLinearLayout mLayoutSchoolDetailsIntroduce;
    private TextView mTvSchoolDetailsIntroduce;
    private TextView mTvSchoolDetailsCommentsNumTotal;
    private TextView mTvSchoolDetailsCommentsNumHigh;
    private TextView mTvSchoolDetailsCommentsNumMiddle;
    private TextView mTvSchoolDetailsCommentsNumLow;
    private Button mBtnSchoolDetailsToReview;
    private ImageView mIvCommemtHead;
    private TextView mTvCommentName;
    private TextView mTvCommentDate;
    private MaterialRatingBar mRatingbarComment;
    private TextView mTvCommentContent;
    private AutoLinearLayout mLayoutSchoolDetailsAllComments;
    private TextView mTvProblemName;
    private TextView mTvProblemDate;
    private TextView mTvProblemContent;
    private TextView mTvProblemReply;
    private AutoLinearLayout mLayoutSchoolDetailsAllProblem;
    /**
     * Adapter for the course list, built over lessonList, so refilling that same list and
     * notifying the adapter redraws the rows.
     */
    private CommonAdapter<SchoolDetailsModel.DataBean.CourseDataBean> lessonAdapter;
    /**
     * Backing list owned by lessonAdapter. setLessonList clears and refills it in place and never
     * replaces it, so the adapter keeps pointing at the live data.
     */
    private ArrayList<SchoolDetailsModel.DataBean.CourseDataBean> lessonList;
    /**
     * Read from the "schoolId" intent extra. It is sent with every request and forwarded to every
     * screen opened from here. If the extra is absent it stays null and is still put into the
     * request params.
     */
    private String schoolId;
    /**
     * Null until the details response succeeds. clickAllLesson and clickIntroduce return early
     * while it is null, so taps before loading do nothing.
     */
    private SchoolDetailsModel.DataBean detailsInfo;
    /**
     * Header built from the stored "key_head" value under the name "mi". Only the
     * collection-status, add and delete requests pass it; the detail, comment and question
     * requests pass null.
     */
    private HttpHeaders headers;
    /**
     * Whether this school is currently collected. It is false until a status, add or delete
     * response sets it, and clickCollect reads it to choose between adding and removing.
     */
    private boolean isCollect;
    private TextView mTvNoComment;
    private AutoLinearLayout mLayoutComment;
    private TextView mTvNoQuestion;
    private AutoLinearLayout mLayoutQuestion;
    private AutoLinearLayout mLayoutReply;

    /**
     * The order matters. Views must be bound before initDatas sets the recycler's layout manager.
     * lessonList must exist before initAdapters hands it to the adapter. The adapter must exist
     * before any details response reaches setLessonList. The four loads run last, once the screen
     * is ready for their callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_school);

        initViews();
        initDatas();
        initListeners();
        initAdapters();

        loadSchoolDetails();
        loadComments();
        loadQAs();
        loadCollectStatus();
    }

    private void initViews() {
        mLayoutTitleLeft = (AutoLinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mBtnSchoolDetailsCollect = (ImageButton) findViewById(R.id.btn_school_details_collect);
        mBtnSchoolDetailsShare = (ImageButton) findViewById(R.id.btn_school_details_share);
        mBannerSchool = (ConvenientBanner) findViewById(R.id.banner_school);
        mTvSchoolDetailsName = (TextView) findViewById(R.id.tv_school_details_name);
        mRatingbarSchoolDetailTotal = (MaterialRatingBar) findViewById(R.id.ratingbar_school_detail_total);
        mTvSchoolDetailsPrice = (TextView) findViewById(R.id.tv_school_details_price);
        mLayoutSchoolDetailsNeedKnow = (AutoLinearLayout) findViewById(R.id.layout_school_details_need_know);
        mTvSchoolDetailsNeedKnow = (TextView) findViewById(R.id.tv_school_details_need_know);
        mLayoutSchoolDetailsLocation = (AutoLinearLayout) findViewById(R.id.layout_school_details_location);
        mTvSchoolDetailsLocation = (TextView) findViewById(R.id.tv_school_details_location);
        mLayoutSchoolDetailsPhone = (AutoLinearLayout) findViewById(R.id.layout_school_details_phone);
        mTvSchoolDetailsPhone = (TextView) findViewById(R.id.tv_school_details_phone);
        mTvSchoolDetailsScope = (TextView) findViewById(R.id.tv_school_details_scope);
        mLayoutSchoolDetailsAllLesson = (AutoLinearLayout) findViewById(R.id.layout_school_details_all_lesson);
        mRecyclerSchoolDetailsLesson = (RecyclerView) findViewById(R.id.recycler_school_details_lesson);
        mLayoutSchoolDetailsIntroduce = (AutoLinearLayout) findViewById(R.id.layout_school_details_introduce);
        mTvSchoolDetailsIntroduce = (TextView) findViewById(R.id.tv_school_details_introduce);
        mTvSchoolDetailsCommentsNumTotal = (TextView) findViewById(R.id.tv_school_details_comments_num_total);
        mTvSchoolDetailsCommentsNumHigh = (TextView) findViewById(R.id.tv_school_details_comments_num_high);
        mTvSchoolDetailsCommentsNumMiddle = (TextView) findViewById(R.id.tv_school_details_comments_num_middle);
        mTvSchoolDetailsCommentsNumLow = (TextView) findViewById(R.id.tv_school_details_comments_num_low);
        mBtnSchoolDetailsToReview = (Button) findViewById(R.id.btn_school_details_to_review);
        mIvCommemtHead = (ImageView) findViewById(R.id.iv_commemt_head);
        mTvCommentName = (TextView) findViewById(R.id.tv_comment_name);
        mTvCommentDate = (TextView) findViewById(R.id.tv_comment_date);
        mRatingbarComment = (MaterialRatingBar) findViewById(R.id.ratingbar_comment);
        mTvCommentContent = (TextView) findViewById(R.id.tv_comment_content);
        mLayoutSchoolDetailsAllComments = (AutoLinearLayout) findViewById(R.id.layout_school_details_all_comments);
        mTvProblemName = (TextView) findViewById(R.id.tv_problem_name);
        mTvProblemDate = (TextView) findViewById(R.id.tv_problem_date);
        mTvProblemContent = (TextView) findViewById(R.id.tv_problem_content);
        mTvProblemReply = (TextView) findViewById(R.id.tv_problem_reply);
        mLayoutSchoolDetailsAllProblem = (AutoLinearLayout) findViewById(R.id.layout_school_details_all_problem);
        mLayoutComment = (AutoLinearLayout) findViewById(R.id.layout_comment);
        mTvNoComment = (TextView) findViewById(R.id.tv_no_comment);
        mLayoutQuestion = (AutoLinearLayout) findViewById(R.id.layout_question);
        mTvNoQuestion = (TextView) findViewById(R.id.tv_no_question);
        mLayoutReply = (AutoLinearLayout) findViewById(R.id.layout_reply);

    }

    /**
     * The header value and the school id are read once here. Later changes to stored values are
     * not picked up until the activity is recreated.
     */
    private void initDatas() {
        headers = new HttpHeaders("mi",sp.getStringValue("key_head"));
        schoolId = getIntent().getStringExtra("schoolId");
        lessonList = new ArrayList<>();
        mRecyclerSchoolDetailsLesson.setLayoutManager(new FullyLinearLayoutManager(this));
    }

    /**
     * Every listener is this activity, so all taps are routed by view id through onClick.
     */
    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mBtnSchoolDetailsCollect.setOnClickListener(this);
        mBtnSchoolDetailsShare.setOnClickListener(this);
        mLayoutSchoolDetailsNeedKnow.setOnClickListener(this);
        mLayoutSchoolDetailsLocation.setOnClickListener(this);
        mLayoutSchoolDetailsPhone.setOnClickListener(this);
        mLayoutSchoolDetailsAllLesson.setOnClickListener(this);
        mLayoutSchoolDetailsIntroduce.setOnClickListener(this);
        mLayoutSchoolDetailsIntroduce.setOnClickListener(this);
        mBtnSchoolDetailsToReview.setOnClickListener(this);
        mLayoutSchoolDetailsAllComments.setOnClickListener(this);
        mLayoutSchoolDetailsAllProblem.setOnClickListener(this);
    }

    /**
     * Each row shows the course name and price. Its apply button captures that row's course and
     * passes the id, name and price to applyLesson.
     */
    private void initAdapters() {
        lessonAdapter = new CommonAdapter<SchoolDetailsModel.DataBean.CourseDataBean>(this, R.layout.item_layout_details_lesson, lessonList) {
            @Override
            protected void convert(ViewHolder holder, final SchoolDetailsModel.DataBean.CourseDataBean courseDataBean, int position) {
                holder.setText(R.id.tv_item_lesson_name,courseDataBean.getCourse_name());
                holder.setText(R.id.tv_item_lesson_price,courseDataBean.getCourse_price());
                holder.setOnClickListener(R.id.btn_item_lesson_apply, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyLesson(courseDataBean.getCourse_id(),courseDataBean.getCourse_name(),courseDataBean.getCourse_price());
                    }
                });
            }
        };
        mRecyclerSchoolDetailsLesson.setAdapter(lessonAdapter);
    }

    /**
     * Dispatches on the tapped view's id. Ids without a case fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.btn_school_details_collect:
                clickCollect();
                break;
            case R.id.btn_school_details_share:
                clickShare();
                break;
            case R.id.layout_school_details_need_know:
                clickNeedKnow();
                break;
            case R.id.layout_school_details_location:
                clickLocation();
                break;
            case R.id.layout_school_details_phone:
                clickPhone();
                break;
            case R.id.layout_school_details_all_lesson:
                clickAllLesson();
                break;
            case R.id.layout_school_details_introduce:
                clickIntroduce();
                break;
            case R.id.btn_school_details_to_review:
                clickReview();
                break;
            case R.id.layout_school_details_all_comments:
                clickAllComments();
                break;
            case R.id.layout_school_details_all_problem:
                clickAllProblem();
                break;
        }
    }

    /**
     * When the stored "username" is empty, only a toast is shown. Otherwise it opens the course
     * application screen with the school and course fields. The note and school name are copied
     * from the text views, so they are empty if details have not loaded yet.
     */
    private void applyLesson(String course_id, String course_name, String course_price) {
        if(sp.getStringValue("username").equals("")){
            ToastUtils.showShortToast("请先注册登录后再试！");
        }else{
            Intent intent = new Intent(this,CourseApplyActivity.class);
            intent.putExtra("SchoolId",schoolId);
            intent.putExtra("CourseId",course_id);
            intent.putExtra("CourseName",course_name);
            intent.putExtra("CoursePrice",course_price);
            intent.putExtra("Note",mTvSchoolDetailsNeedKnow.getText().toString());
            intent.putExtra("SchoolName",mTvTitleMiddle.getText().toString());
            startActivity(intent);
        }
    }

    /**
     * 获取驾校详情
     */
    private void loadSchoolDetails() {
        // The response returns to onNext under RESULTTYPE_SCHOOL_DETAILS and goes to
        // parseSchoolDetails.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", schoolId);
        OkGoHelp.getInstance().request(SchoolDetailsModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=details_school&app=api", null, params, DeliverConsts.RESULTTYPE_SCHOOL_DETAILS, this);
    }

    /**
     * Called only after a status of "1". It fills the title and name with the school name and
     * appends "元" to the price, so a price of "3800" shows "3800元". It keeps the data bean in
     * detailsInfo, then feeds the image list to the banner and the course list to the recycler.
     */
    private void loadSchoolDetailsSuccess(SchoolDetailsModel dataModel) {
        SchoolDetailsModel.DataBean info = dataModel.getData();
        mTvTitleMiddle.setText(info.getName());
        mTvSchoolDetailsName.setText(info.getName());
        mTvSchoolDetailsPrice.setText(info.getPrice() + "元");
        detailsInfo = info;
        setBanner(info.getImgs());
        mTvSchoolDetailsNeedKnow.setText(info.getNotice());
        mTvSchoolDetailsLocation.setText(info.getAddress());
        mTvSchoolDetailsPhone.setText(info.getMobile());
        mTvSchoolDetailsScope.setText(info.getAdmissions_range());
        setLessonList(info.getCourse_data());

        mTvSchoolDetailsIntroduce.setText(info.getIntroduction());
    }

    /**
     * Asks for page 1 with a page size of 1, so at most one comment comes back. Type "1" is the
     * same value clickReview and clickAllComments send for a school. The response arrives as
     * REQUEST_COMMENTS_REFRESH and is parsed as CommentsModel by parseCommentsRefresh.
     */
    private void loadComments(){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", schoolId);
        params.put("type", "1");
        params.put("page_num", "1");
        params.put("page_size", "1");
        OkGoHelp.getInstance().request(CommentsModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=comments&app=api", null, params, DeliverConsts.REQUEST_COMMENTS_REFRESH, this);
    }

    /**
     * Reached from parseSchoolComments for RESULTTYPE_SCHOOL_COMMENTS. An empty or null list shows
     * the "no comment" text instead of the comment block. Otherwise the counts come from the first
     * item's comment_result and the shown comment is the first entry of its comment info list.
     */
    private void loadCommentsSuccess(CommentModel model) {
        if (model.getData() == null || model.getData().size() == 0){
            mTvNoComment.setVisibility(View.VISIBLE);
            mLayoutComment.setVisibility(View.GONE);
            return;
        }
        mTvNoComment.setVisibility(View.GONE);
        mLayoutComment.setVisibility(View.VISIBLE);

        CommentModel.DataBean dataBean = model.getData().get(0);

        CommentModel.DataBean.CommentResultBean commentResult = dataBean.getComment_result();
        mTvSchoolDetailsCommentsNumTotal.setText("("+commentResult.getComment_sum()+")");
        mTvSchoolDetailsCommentsNumHigh.setText(commentResult.getComment_good());
        mTvSchoolDetailsCommentsNumMiddle.setText(commentResult.getComment_middile());
        mTvSchoolDetailsCommentsNumLow.setText(commentResult.getComment_bad());

        CommentModel.DataBean.CommnetInfoBean commnetInfo = dataBean.getCommnet_info().get(0);
        Glide.with(this).load(commnetInfo.getLogo());
        // The display name falls back in order: real name if non-empty, else nickname if
        // non-empty, else user name.
        String name = TextUtils.isEmpty(commnetInfo.getReal_name())?(TextUtils.isEmpty(commnetInfo.getNickname())?commnetInfo.getUser_name():commnetInfo.getNickname()):commnetInfo.getReal_name();
        mTvCommentName.setText(name);
        mTvCommentDate.setText(commnetInfo.getAdd_time());
        mTvCommentContent.setText(commnetInfo.getContent());
        // Float.valueOf parses the score string, for example "4" gives a rating of 4.0. A null or
        // non-numeric score throws instead.
        mRatingbarComment.setRating(Float.valueOf(commnetInfo.getFen()));
    }

    /**
     * Page 1 with a page size of 1, so only the first question is shown. The response is parsed by
     * parseSchoolQAS.
     */
    private void loadQAs(){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", schoolId);
        params.put("page_num", "1");
        params.put("page_size", "1");
        OkGoHelp.getInstance().request(AnswersModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=answers&app=api", null, params, DeliverConsts.RESULTTYPE_SCHOOL_QAS, this);
    }

    /**
     * An empty or null list shows the "no question" text and hides the question block.
     */
    private void loadQAsSuccess(AnswersModel model) {
        if (model.getData() == null || model.getData().size() == 0){
            mTvNoQuestion.setVisibility(View.VISIBLE);
            mLayoutQuestion.setVisibility(View.GONE);
            return;
        }
        AnswersModel.DataBean dataBean = model.getData().get(0);
        mTvNoQuestion.setVisibility(View.GONE);
        mLayoutQuestion.setVisibility(View.VISIBLE);

        mTvProblemName.setText(dataBean.getAnswer_item().getName());
        mTvProblemDate.setText(dataBean.getAnswer_item().getAdd_time());
        mTvProblemContent.setText(dataBean.getAnswer_item().getContent());
        // The reply block is shown only when the school's reply text is non-empty, so unanswered
        // questions show just the question.
        if(TextUtils.isEmpty(dataBean.getSchool_answer_reply().getContent())){
            mLayoutReply.setVisibility(View.GONE);
        }else{
            mLayoutReply.setVisibility(View.VISIBLE);
            mTvProblemReply.setText(dataBean.getSchool_answer_reply().getContent());
        }
    }

    /**
     * Sent with the header and the stored username. The reply sets isCollect and the button icon
     * in parseCollectionStatus.
     */
    private void loadCollectStatus(){
        HashMap<String, String> params = new HashMap<>();
        params.put("school_id", schoolId);
        params.put("user_name", sp.getStringValue("username"));
        OkGoHelp.getInstance().request(CollectionModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=school_collection_status&app=api", headers, params, DeliverConsts.REQUEST_SCHOOL_COLLECTION_STATUS, this);
    }

    /**
     * Each banner page loads its URL string into the page's ImageView with Glide. The pager shows
     * centred indicators and turns automatically every 3000 ms, which is 3 seconds. Taps forward
     * the image list and position to clickBanner.
     */
    private void setBanner(final List<String> imgs) {
        mBannerSchool.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView<String>() {
                    @Override
                    public void UpdateUI(Context context, int position, String data, ImageView imageView) {
                        Glide.with(DrivingSchoolActivity.this).load(data).into(imageView);
                    }
                };
            }
        }, imgs)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        clickBanner(imgs,position);
                    }
                });
        mBannerSchool.startTurning(3000);
    }

    private void clickBanner(List<String> imgs, int position) {

    }

    /**
     * Clearing and refilling the adapter's own list, then notifying, makes a repeated details load
     * replace the rows rather than append. A null course list makes addAll throw.
     */
    private void setLessonList(List<SchoolDetailsModel.DataBean.CourseDataBean> course_data) {
        lessonList.clear();
        lessonList.addAll(course_data);
        lessonAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses by isCollect. A collected school sends a delete whose delete_id is a one-element
     * JSON array string, so an id of 12 is sent as ["12"], and the reply goes to
     * parseDeleteCollect. Otherwise it sends an add request whose reply goes to parseCollection.
     */
    private void clickCollect() {
        HashMap<String, String> params = new HashMap<>();
        if(isCollect){
            params.put("delete_id", "[\""+schoolId+"\"]");
            params.put("user_name", sp.getStringValue("username"));
            OkGoHelp.getInstance().request(NormalModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=collect_delete&app=api", headers, params, DeliverConsts.REQUEST_COLLECT_DELETE, this);
        }else{
            params.put("school_id", schoolId);
            params.put("user_name", sp.getStringValue("username"));
            OkGoHelp.getInstance().request(CollectionModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=school_collection&app=api", headers, params, DeliverConsts.REQUEST_SCHOOL_COLLECTION, this);
        }
    }

    private void clickShare() {

    }

    /**
     * Passes the notice text currently shown, which is empty if details have not loaded.
     */
    private void clickNeedKnow() {
        Intent intent = new Intent(this,NoteActivity.class);
        intent.putExtra("note",mTvSchoolDetailsNeedKnow.getText().toString());
        startActivity(intent);
    }

    private void clickLocation() {

    }

    /**
     * Does nothing while the phone text is empty. Otherwise it shows a confirm dialog built from a
     * custom layout. Cancel only dismisses it, and call dials the number read from the text view
     * at tap time, then dismisses.
     */
    private void clickPhone() {
        if(!TextUtils.isEmpty(mTvSchoolDetailsPhone.getText().toString())){
            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .customView(R.layout.dialog_layout_call, false)
                    .show();
            TextView tvPhone = (TextView) dialog.findViewById(R.id.tv_dialog_phone);
            tvPhone.setText("是否拨打" + mTvSchoolDetailsPhone.getText().toString());
            dialog.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.tv_dialog_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.call(mTvSchoolDetailsPhone.getText().toString());
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Passes the school id, name and note so the lesson list screen can show them without loading
     * the details again.
     */
    private void clickAllLesson() {
        if(detailsInfo == null) return;
        Intent intent = new Intent(this,LessonListActivity.class);
        intent.putExtra("schoolId",schoolId);
        intent.putExtra("schoolName",detailsInfo.getName());
        intent.putExtra("Note",mTvSchoolDetailsNeedKnow.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.right_in,R.anim.left_out);
    }

    /**
     * Hands over the introduction text and name already loaded, so the next screen needs no
     * details request of its own.
     */
    private void clickIntroduce() {
        if(detailsInfo == null) return;
        Intent intent = new Intent(this, SchoolIntroduceActivity.class);
        intent.putExtra("schoolIntroduce",detailsInfo.getIntroduction());
        intent.putExtra("schoolName",detailsInfo.getName());
        startActivity(intent);
        overridePendingTransition(R.anim.right_in,R.anim.left_out);
    }

    /**
     * Type "1" and the school id tell the comment submit screen what is being reviewed. The same
     * pair is used by clickAllComments.
     */
    private void clickReview() {
        Intent intent = new Intent(this, CommentSubmitActivity.class);
        intent.putExtra("type","1");
        intent.putExtra("id",schoolId);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in,R.anim.left_out);
    }

    private void clickAllComments() {
        Intent intent = new Intent(this, CommentListActivity.class);
        intent.putExtra("type","1");
        intent.putExtra("id",schoolId);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in,R.anim.left_out);
    }

    private void clickAllProblem() {
        Intent intent = new Intent(this, ProblemListActivity.class);
        intent.putExtra("id",schoolId);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in,R.anim.left_out);
    }

    /**
     * Called for every request this activity starts, so each request shows the shared progress
     * dialog.
     */
    @Override
    public void onStart(int requestType) {
        showProgressDialog();
    }

    @Override
    public void onCompleted(int requestType) {
        hideProgressDialog();
    }

    /**
     * Hides the progress dialog through onCompleted, then shows a generic network-failure toast
     * whatever the request type was.
     */
    @Override
    public void onError(int requestType) {
        onCompleted(requestType);
        ToastUtils.showShortToast("网络请求失败");
    }

    /**
     * The request type picks the parse method, and each cast must match the model class given when
     * that type was requested. For example, REQUEST_COMMENTS_REFRESH is cast to CommentsModel
     * because loadComments asked for that class. Unmatched types are ignored. Every path ends in
     * onCompleted, which hides the progress dialog.
     */
    @Override
    public void onNext(IModel dataModel, int requestType) {
        switch (requestType){
            case DeliverConsts.RESULTTYPE_SCHOOL_DETAILS:
                parseSchoolDetails((SchoolDetailsModel) dataModel);
                break;
            case DeliverConsts.RESULTTYPE_SCHOOL_COMMENTS:
                parseSchoolComments((CommentModel) dataModel);
                break;
            case DeliverConsts.RESULTTYPE_SCHOOL_QAS:
                parseSchoolQAS((AnswersModel) dataModel);
                break;
            case DeliverConsts.REQUEST_COMMENTS_REFRESH:
                parseCommentsRefresh((CommentsModel) dataModel);
                break;
            case DeliverConsts.REQUEST_SCHOOL_COLLECTION:
                parseCollection((CollectionModel) dataModel);
                break;
            case DeliverConsts.REQUEST_COLLECT_DELETE:
                parseDeleteCollect((NormalModel) dataModel);
                break;
            case DeliverConsts.REQUEST_SCHOOL_COLLECTION_STATUS:
                parseCollectionStatus((CollectionModel) dataModel);
                break;
        }
        onCompleted(requestType);
    }

    /**
     * TextUtils.equals allows a null status, which simply counts as not "1" and shows the server
     * message.
     */
    private void parseSchoolDetails(SchoolDetailsModel dataModel) {
        if(TextUtils.equals(dataModel.getStatus(),"1")){
            loadSchoolDetailsSuccess(dataModel);
        }else{
            ToastUtils.showShortToast(dataModel.getMsg());
        }
    }

    private void parseSchoolComments(CommentModel dataModel) {
        if(TextUtils.equals(dataModel.getStatus(),"1")){
            loadCommentsSuccess(dataModel);
        }else{
            mTvNoComment.setVisibility(View.VISIBLE);
            mLayoutComment.setVisibility(View.GONE);
            ToastUtils.showShortToast(dataModel.getMsg());
        }
    }

    private void parseSchoolQAS(AnswersModel dataModel) {
        // Adding an empty string turns the status into text whatever its type, so a numeric 1 and
        // the string "1" both match, and a null status becomes "null" and fails.
        if(TextUtils.equals(dataModel.getStatus()+"","1")){
            loadQAsSuccess(dataModel);
        }else{
            mTvNoQuestion.setVisibility(View.VISIBLE);
            mLayoutQuestion.setVisibility(View.GONE);
            ToastUtils.showShortToast(dataModel.getMsg());
        }
    }

    /**
     * On status "1" with data, it shows the good, middle and bad counts and the first comment. On
     * status "1" without data, it shows the "no comment" text. Any other status only toasts the
     * message and leaves the views as they were.
     */
    private void parseCommentsRefresh(CommentsModel model) {
        if(TextUtils.equals(String.valueOf(model.getStatus()),"1")){
            if (model.getData() == null || model.getData().size() == 0){
                mLayoutComment.setVisibility(View.GONE);
                mTvNoComment.setVisibility(View.VISIBLE);
                return;
            }
            mLayoutComment.setVisibility(View.VISIBLE);
            mTvNoComment.setVisibility(View.GONE);

            // Each count is turned into a string for its label and parsed back to an int for the
            // sum. With counts of 5, 2 and 1 the labels read 好评5, 中评2 and 差评1, and the total shows
            // "(8)".
            String good = String.valueOf(model.getGood_count());
            String middle = String.valueOf(model.getMiddle_count());
            String bad = String.valueOf(model.getBad_count());
            int total = Integer.valueOf(good) + Integer.valueOf(middle) + Integer.valueOf(bad);

            mTvSchoolDetailsCommentsNumHigh.setText("好评"+good);
            mTvSchoolDetailsCommentsNumMiddle.setText("中评"+middle);
            mTvSchoolDetailsCommentsNumLow.setText("差评"+bad);
            mTvSchoolDetailsCommentsNumTotal.setText("("+total+")");

            CommentsModel.DataBean dataBean = model.getData().get(0);
            // Unlike loadCommentsSuccess, this path loads the avatar into the comment head view.
            Glide.with(this).load(dataBean.getLogo()).into(mIvCommemtHead);
            String name = TextUtils.isEmpty(dataBean.getReal_name())?(TextUtils.isEmpty(dataBean.getNickname())?dataBean.getUser_name():dataBean.getNickname()):dataBean.getReal_name();
            mTvCommentName.setText(name);
            // Keeps only the text before the first space of the add time, so "D T" shows "D". A
            // value with no space is shown whole.
            mTvCommentDate.setText(dataBean.getAdd_time().split(" ")[0]);
            mTvCommentContent.setText(dataBean.getContent());
            // The score string is parsed as a float for the rating bar and throws when it is not
            // numeric.
            mRatingbarComment.setRating(Float.valueOf(dataBean.getFen()));
        }else{
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    /**
     * The reply to an add request. Collect "1" marks the school collected, toasts success and
     * loads the collected icon. Any other collect value clears the flag and restores the normal
     * icon.
     */
    private void parseCollection(CollectionModel dataModel) {
        if (TextUtils.equals(dataModel.getStatus()+"","1")) {
            if (TextUtils.equals(dataModel.getData().getCollect()+"", "1")) {
                ToastUtils.showShortToast("收藏成功");
                isCollect = true;
                Glide.with(this).load(R.drawable.school_ic_collected).into(mBtnSchoolDetailsCollect);
            } else {
                isCollect = false;
                Glide.with(this).load(R.drawable.school_ic_collect).into(mBtnSchoolDetailsCollect);
            }
        } else {
            ToastUtils.showShortToast(dataModel.getMsg());
        }
    }

    /**
     * Status "1" means the school was removed, so the flag is cleared and the normal icon
     * restored. Otherwise only the server message is shown and isCollect stays true.
     */
    private void parseDeleteCollect(NormalModel dataModel) {
        if (TextUtils.equals(dataModel.getStatus(), "1")){
            ToastUtils.showShortToast("取消收藏");
            isCollect = false;
            Glide.with(this).load(R.drawable.school_ic_collect).into(mBtnSchoolDetailsCollect);
        }else{
            ToastUtils.showShortToast(dataModel.getMsg());
        }
    }

    /**
     * Same decision as parseCollection but with no success toast, since this runs silently when
     * the screen opens. It only syncs isCollect and the button icon with the server.
     */
    private void parseCollectionStatus(CollectionModel dataModel) {
        if (TextUtils.equals(dataModel.getStatus()+"","1")) {
            if (TextUtils.equals(dataModel.getData().getCollect()+"", "1")) {
                isCollect = true;
                Glide.with(this).load(R.drawable.school_ic_collected).into(mBtnSchoolDetailsCollect);
            } else {
                isCollect = false;
                Glide.with(this).load(R.drawable.school_ic_collect).into(mBtnSchoolDetailsCollect);
            }
        } else {
            ToastUtils.showShortToast(dataModel.getMsg());
        }
    }
}
