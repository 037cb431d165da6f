/*
 * Shows the outcome of a finished simulated exam and lets the student send it to the server,
 * review mistakes or the whole paper, or leave. onCreate finds the views first. initDatas then
 * reads the question list and exam details from the launching Intent, scores them with
 * calculateScore and fills the labels, and only after that are click listeners attached.
 * Submitting posts the score and the JSON of the question list through OkGoHelp, and the reply
 * comes back to onNext or onError on this activity under request code 2052. The two review buttons
 * hand either the whole list or only its wrongly answered entries to the review screens in an
 * Intent.
 */
package com.veldador.alineroad.ui.jiakao.k1k4.simulation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.lzy.okgo.model.HttpMethod;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ExamResultActivity extends BaseActivity implements View.OnClickListener,ResultSubscriber.OnResultListener{

    /**
     * Sum built by calculateScore. As a field it starts at 0 and is only ever added to, so each
     * extra call of calculateScore adds the points again.
     */
    private int score;

    private LinearLayout mLayoutTitleLeft;
    private ImageView mIvHeadIcon;
    private TextView mTvNickname;
    private TextView mTvExamResultName;
    private TextView mTvExamResultCarType;
    private TextView mTvExamResultKe;
    private TextView mTvExamResultTime;
    private TextView mTvExamResultScore;
    private TextView mTvExamResultGrade;
    private TextView mTvExamResultSchool;
    private TextView mTvExamResultDate;
    private ImageView mIvResultScoreQualified;
    private AutoLinearLayout mLayoutSubmit;
    private AutoLinearLayout mLayoutLookWrong;
    private AutoLinearLayout mLayoutLookExam;
    private AutoLinearLayout mLayoutReturn;

    private AlertView mSubmitDialog;
    /**
     * Built once in initDatas and sent unchanged by submit, so later changes to exams would not
     * reach the server.
     */
    private String test_case_info;
    private String ke;
    private String q_type_id;
    /**
     * Questions received in the "exams" extra. Each entry's getResultNoInDB is compared with
     * "right" and "error", and both the scoring and the review buttons read this same list.
     */
    private ArrayList<ExamInfosBean> exams;
    /**
     * Used as a plain string: shown with the 秒 suffix and sent as use_time without parsing.
     */
    private String time;
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        // initViews must come first because initDatas writes into the views it finds. Listeners
        // come last, so no click reaches onClick before ke, exams and score are set.
        initViews();
        initDatas();
        initListeners();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mIvHeadIcon = (ImageView) findViewById(R.id.iv_head_icon);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
        mTvExamResultName = (TextView) findViewById(R.id.tv_exam_result_name);
        mTvExamResultCarType = (TextView) findViewById(R.id.tv_exam_result_car_type);
        mTvExamResultKe = (TextView) findViewById(R.id.tv_exam_result_ke);
        mTvExamResultTime = (TextView) findViewById(R.id.tv_exam_result_time);
        mTvExamResultScore = (TextView) findViewById(R.id.tv_exam_result_score);
        mTvExamResultGrade = (TextView) findViewById(R.id.tv_exam_result_grade);
        mTvExamResultSchool = (TextView) findViewById(R.id.tv_exam_result_school);
        mTvExamResultDate = (TextView) findViewById(R.id.tv_exam_result_date);
        mIvResultScoreQualified = (ImageView) findViewById(R.id.iv_result_score_qualified);
        mLayoutSubmit = (AutoLinearLayout) findViewById(R.id.layout_submit);
        mLayoutLookWrong = (AutoLinearLayout) findViewById(R.id.layout_look_wrong);
        mLayoutLookExam = (AutoLinearLayout) findViewById(R.id.layout_look_exam);
        mLayoutReturn = (AutoLinearLayout) findViewById(R.id.layout_return);
    }

    private void initDatas() {
        Intent intent = getIntent();
        ke = intent.getStringExtra("ke");
        q_type_id = intent.getStringExtra("q_type_id");
        exams = (ArrayList<ExamInfosBean>) intent.getSerializableExtra("exams");
        time = intent.getStringExtra("time");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        // The exam record sent with the score: the questions with the answers given.
        test_case_info = new Gson().toJson(exams);

        // Runs before the score label and the pass image below, which both read the score field.
        calculateScore();

        // With no stored avatar the bundled default image is used; both paths crop the picture to
        // a circle.
        if (TextUtils.isEmpty(sp.getStringValue("key_logo"))) {
            Glide.with(this).load(R.drawable.prepare_ic_head_normal)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(mIvHeadIcon);
        } else {
            Glide.with(this).load(sp.getStringValue("key_logo"))
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(mIvHeadIcon);
        }
        String nickName = sp.getStringValue("nick_name");
        // A missing or empty nickname makes the greeting fall back to the stored username.
        if (nickName != null && !nickName.equals("")) {
            mTvNickname.setText("学员:" + nickName);
        } else {
            mTvNickname.setText("学员：" + sp.getStringValue("username"));
        }

        // Set to nickName as read, so this label stays empty when there is no nickname.
        mTvExamResultName.setText(nickName);

        // Only ids "1" to "4" set a vehicle label; any other value, or null, leaves the text from
        // the layout.
        if (TextUtils.equals(q_type_id, "1")) {
            mTvExamResultCarType.setText("小车");
        } else if (TextUtils.equals(q_type_id, "2")) {
            mTvExamResultCarType.setText("货车");
        } else if (TextUtils.equals(q_type_id, "3")) {
            mTvExamResultCarType.setText("客车");
        } else if (TextUtils.equals(q_type_id, "4")) {
            mTvExamResultCarType.setText("摩托车");
        }

        // Same mapping for the subject: values other than "1" to "4" leave the layout text.
        if (TextUtils.equals(ke, "1")) {
            mTvExamResultKe.setText("科目一");
        } else if (TextUtils.equals(ke, "2")) {
            mTvExamResultKe.setText("科目二");
        } else if (TextUtils.equals(ke, "3")) {
            mTvExamResultKe.setText("科目三");
        } else if (TextUtils.equals(ke, "4")) {
            mTvExamResultKe.setText("科目四");
        }

        mTvExamResultTime.setText(time + "秒");
        mTvExamResultSchool.setText(sp.getStringValue("key_school_name"));
        // Start and end are joined with "~" exactly as received, without reformatting.
        mTvExamResultDate.setText(startTime + "~" + endTime);
        mTvExamResultScore.setText(score + "分");
        // 90 points or more counts as passed
        if (score < 90) {
            mIvResultScoreQualified.setImageResource(R.drawable.exam_result_ic_unqualified);
        } else {
            mIvResultScoreQualified.setImageResource(R.drawable.exam_result_ic_qualified);
        }
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        mLayoutSubmit.setOnClickListener(this);
        mLayoutLookWrong.setOnClickListener(this);
        mLayoutLookExam.setOnClickListener(this);
        mLayoutReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.layout_submit:
                // Only a VIP flag of exactly "1" posts directly; any other value, including a
                // missing one, shows the dialog instead.
                if (TextUtils.equals(sp.getStringValue("key_is_vip"), "1")) {
                    submit();
                } else {
                    showSubmitDialog();
                }
                break;
            case R.id.layout_look_wrong:
                toWrongActivity();
                break;
            case R.id.layout_look_exam:
                toLookExamActivity();
                break;
            case R.id.layout_return:
                toPrepareActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Every parameter is a string, so the score is turned into text with "" + score. Request code
     * 2052 passed here is the value onNext switches on, so the two must change together.
     */
    private void submit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ke", ke);
        params.put("q_type_id", q_type_id);
        params.put("score", "" + score);
        params.put("test_case_info", test_case_info);
        params.put("use_time", time);
        params.put("user_name", sp.getStringValue("username"));
        OkGoHelp.getInstance().request(NormalModel.class,
                HttpMethod.POST,
                "http://203.0.113.10/index.php?act=coefficient&app=api",
                null,
                params,
                2052,
                this);
    }

    private void showSubmitDialog() {
        // The dialog has one extra button; onItemClick with position 0 opens ThroughTrainActivity,
        // and any other position only closes it. The dismiss listener does nothing.
        mSubmitDialog = new com.bigkoo.alertview.AlertView("温馨提示",
                "考试成绩同步驾校需要开通直通车哦...交费10元", "取消", new String[]{"确定"}, null, this, com.bigkoo.alertview.AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    toOpenTrainActivity();
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        mSubmitDialog.show();
    }

    private void toOpenTrainActivity() {
        startNewActivityRight2Left(this,ThroughTrainActivity.class);
    }

    private void toWrongActivity() {
        Intent intent = new Intent(this, WrongActivity.class);
        // Keeps only entries whose result is "error"; entries that are neither right nor error are
        // left out. Example: 92 right, 5 error and 3 unanswered sends 5 entries under the key
        // "exam".
        ArrayList<ExamInfosBean> wrongExams = new ArrayList<>();
        for (int i = 0; i < exams.size(); i++) {
            if (TextUtils.equals(exams.get(i).getResultNoInDB(), "error")) {
                wrongExams.add(exams.get(i));
            }
        }
        intent.putExtra("exam", wrongExams);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);

    }

    private void toLookExamActivity() {
        Intent intent = new Intent(this, LookExamActivity.class);
        // Sends the full list under "exam", the key LookExamActivity reads in its initDatas.
        intent.putExtra("exam", exams);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void toPrepareActivity() {
        finish(this);
    }

    /**
     * Each answer marked "right" adds one point (two in subject 4, which has 50 questions) to a
     * field that starts at 0. This must run only once per screen, or the points are counted twice.
     * Example: 92 right answers show 92分, which meets the pass mark of 90.
     */
    private void calculateScore() {
        for (int i = 0; i < exams.size(); i++) {
            if (TextUtils.equals(exams.get(i).getResultNoInDB(), "right")) {
                // Subject is checked per answer, so a ke other than "4" (including null) always
                // adds 1.
                score += TextUtils.equals(ke, "4") ? 2 : 1;
            }
        }
    }


    /**
     * No UI reaction to a request starting or finishing; only onError and onNext report anything
     * to the student.
     */
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onCompleted(int requestCode) {

    }

    @Override
    public void onError(int requestCode) {
        // Any failed request shows the same generic toast, with no retry.
        ToastUtils.showShortToast("网络请求失败");
    }

    @Override
    public void onNext(IModel model, int requestCode) {
        // Only request 2052 is handled. A status of "1" counts as success; any other status shows
        // the message returned by the server.
        switch (requestCode) {
            case 2052:
                NormalModel normalModel = (NormalModel) model;
                if (TextUtils.equals(normalModel.getStatus(),"1")) {
                    ToastUtils.showShortToast("提交成功");
                } else {
                    ToastUtils.showShortToast(normalModel.getMsg());
                }
                break;
            default:
                break;
        }
    }
}
