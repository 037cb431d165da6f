/*
 * Drives the subject-four practice screen, tagging every launched screen with "ke" = "4". It fills
 * a promo banner from a server request and a practice progress bar from local database counts. It
 * also routes taps to sequential practice, mock exams, special practice, wrong-question review and
 * test records. The fields language, carType and examNum hold copies of preference values and
 * database counts; showExamProgress refreshes them on every resume and on event code 1001. Click
 * handlers then gate navigation on those fields and on preference flags. initViews and
 * initListeners look up children of the view inflated in onCreateView, so that view must exist
 * before they run.
 */
package com.veldador.alineroad.ui.jiakao.k1k4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.db.DBManager;
import com.veldador.alineroad.event.EventBusObj;
import com.veldador.alineroad.model.BannerModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.H5Activity;
import com.veldador.alineroad.ui.LoginActivity;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.exclusive.ExclusiveActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.record.RecordActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.simulation.PrepareActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.wrong.WrongMainActivity;
import com.veldador.alineroad.ui.mine.ChooseQuestionBankActivity;
import com.veldador.alineroad.ui.mine.setting.ChooseLanguageActivity;
import com.veldador.alineroad.utils.LocalImageHolderView;
import com.lzy.okgo.model.HttpMethod;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Ke4Fragment extends BaseFragment implements View.OnClickListener, ResultSubscriber.OnResultListener {
    private ImageView mIvTop1;
    private ImageView mIvTop2;
    private ImageView mIvTop3;
    private AutoLinearLayout mLayoutExerciseSuiji;
    private AutoLinearLayout mLayoutExerciseZhuanxiang;
    private AutoLinearLayout mLayoutExerciseQianghua;
    private TextView mTvExerciseNum;
    private ProgressBar mProgressExercise;
    private TextView mTvScore;
    private ProgressBar mProgressExam;
    private AutoLinearLayout mTvTestRecords;
    private TextView mTvMore;
    private ConvenientBanner mBannerKe4;
    /**
     * Root view inflated in onCreateView; every findViewById in this class searches it, so it must
     * be set before initViews or initListeners run.
     */
    private View view;

    /**
     * Cached copy of the "key_language" preference, reassigned each time showExamProgress runs.
     */
    private String language;
    /**
     * Cached copy of the "bank_type_id" preference; clickExerCiseRecords passes this cached value
     * on, so it reflects the last refresh rather than a fresh preference read.
     */
    private String carType;
    /**
     * Total question count for the current car type and language, 0 until showExamProgress first
     * runs; sequential and special practice refuse to start while it is 0.
     */
    private int examNum;
    /**
     * Number of those questions already answered, shown as the numerator of the progress text.
     */
    private int examFinishNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ke4, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so the subscriber stays live
        // while the fragment is alive even when it is off screen, and EventBus rejects a second
        // register of the same object.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputing on every resume makes counts changed by a practice screen show up as soon as
        // the user comes back.
        showExamProgress();
    }

    @Override
    public void initViews() {
        mTvExerciseNum = (TextView) view.findViewById(R.id.tv_exercise_num);
        mProgressExercise = (ProgressBar) view.findViewById(R.id.progress_exercise);
        mTvScore = (TextView) view.findViewById(R.id.tv_score);
        mProgressExam = (ProgressBar) view.findViewById(R.id.progress_exam);
        mBannerKe4 = (ConvenientBanner) view.findViewById(R.id.banner_ke4);

        mIvTop1 = (ImageView) view.findViewById(R.id.iv_top1);
        mIvTop2 = (ImageView) view.findViewById(R.id.iv_top2);
        mIvTop3 = (ImageView) view.findViewById(R.id.iv_top3);
    }

    @Override
    public void initListeners() {
        view.findViewById(R.id.layout_shunxulianxi).setOnClickListener(this);
        view.findViewById(R.id.layout_exam).setOnClickListener(this);

        view.findViewById(R.id.layout_exercise_suiji).setOnClickListener(this);
        view.findViewById(R.id.layout_exercise_zhuanxiang).setOnClickListener(this);
        view.findViewById(R.id.layout_exercise_wrong).setOnClickListener(this);
        view.findViewById(R.id.tv_test_records).setOnClickListener(this);

        view.findViewById(R.id.tv_more).setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // Initial values only; showExamProgress re-reads both keys, so a preference changed
        // elsewhere is picked up on the next resume.
        language = sp.getStringValue("key_language");
        carType = sp.getStringValue("bank_type_id");
    }

    @Override
    public void loadDatas() {
        loadBanners();
    }

    /**
     * 加载轮播
     */
    private void loadBanners() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "8");
        // The request is tagged with RESULTTYPE_BANNER, which is how onNext tells this response
        // apart and hands it to parsingBanner.
        OkGoHelp.getInstance().request(BannerModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=getBanners&app=api", null, params, DeliverConsts.RESULTTYPE_BANNER, this);

    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing, so a new clickable view needs both a
        // listener in initListeners and a case here.
        switch (v.getId()) {
            case R.id.layout_shunxulianxi: clickShunXuLianXi(); break;
            case R.id.layout_exam: clickExam(); break;
            case R.id.layout_exercise_suiji: clickExerCiseSuiji(); break;
            case R.id.layout_exercise_zhuanxiang: clickExerCiseZhuanxiang(); break;
            case R.id.layout_exercise_wrong: clickExerCiseWrong(); break;
            case R.id.tv_test_records: clickExerCiseRecords(); break;
            case R.id.tv_more: clickMore(); break;
        }
    }

    private void clickShunXuLianXi() {
        // The question count is checked before the bank type, so with zero questions the user gets
        // the toast even if no bank has been chosen.
        if (examNum == 0) {
            ToastUtils.showShortToast("暂无考题");
        } else {
            if (!isSetBankType()) {
                //如果没有设置题库，进入选择题库页面
                toChooseQuestionBankActivity();
                return;
            }
            // Sequential mode over the whole subject, section "all", the same section the progress
            // counts are queried with.
            toExerciseActivity("exercise_type_sequence", "all");
        }
    }

    /**
     * 是否选择了驾校
     * @return
     */
    private boolean hasSchool() {
        return !TextUtils.isEmpty(sp.getStringValue("key_school_id"));
    }

    private void toChooseSchoolActivity() {
        startActivityForResult(new Intent(getActivity(), ChooseSchoolActivity.class), DeliverConsts.REQUEST_CODE_CHOOSE_SCHOOL);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 判断是否设置语言
     * @return
     */
    private boolean isSetLanguage() {
        return !TextUtils.isEmpty(sp.getStringValue("key_language"));
    }

    /**
     * 选择语言
     */
    private void toChooseLanguageActivity() {
        startActivityForResult(new Intent(getActivity(), ChooseLanguageActivity.class), DeliverConsts.REQUEST_CODE_CHOOSE_LANGUAGE);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 判断是否设置题库类型
     * @return
     */
    private boolean isSetBankType() {
        return !TextUtils.isEmpty(sp.getStringValue("bank_type_id"));
    }

    /**
     * 进入练习页面
     * @param exerciseSequence
     * @param section
     */
    private void toExerciseActivity(String exerciseSequence, String section) {
        // The three extras select the mode, the subject ("4") and the section for the exercise
        // screen.
        Intent intent = new Intent(getActivity(), ExerciseActivity.class);
        intent.putExtra("exerciseType", exerciseSequence);
        intent.putExtra("ke", "4");
        intent.putExtra("section", section);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * 选择题库
     */
    private void toChooseQuestionBankActivity() {
        Intent intent = new Intent(getActivity(), ChooseQuestionBankActivity.class);
        startActivityForResult(intent, DeliverConsts.REQUEST_CODE_CHOOSE_QUESTION_BANK);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void clickExam() {
        // Unlike the practice entries, the mock exam only requires a bank type; it does not look
        // at examNum or the language.
        if (TextUtils.isEmpty(sp.getStringValue("bank_type_id"))) {
            //如果没有设置题库，进入选择题库页面
            toChooseQuestionBankActivity();
        } else {
            //进入模拟考试准备页面
            Intent intent = new Intent(getActivity(), PrepareActivity.class);
            intent.putExtra("ke", "4");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    private void clickExerCiseSuiji() {
    }

    private void clickExerCiseZhuanxiang() {
        // Checks run in a fixed order: questions available, then language set, then bank type set,
        // and only the first unmet condition opens its chooser screen.
        if (examNum == 0) {
            ToastUtils.showShortToast("暂无考题");
        } else {
            if (!isSetLanguage()) {
                toChooseLanguageActivity();
            } else {
                if (!isSetBankType()) {
                    //如果没有设置题库，进入选择题库页面
                    toChooseQuestionBankActivity();
                    return;
                }
                Intent intent = new Intent(getActivity(), ExclusiveActivity.class);
                intent.putExtra("ke", "4");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    }

    private void clickExerCiseWrong() {
        // Wrong-question review and test records both depend on the "key_is_logined" flag; without
        // it the login screen opens instead.
        if (!sp.getBooleanValue("key_is_logined")) {
            startNewActivityRight2Left(getActivity(), LoginActivity.class);
        } else {
            Intent intent = new Intent(getActivity(), WrongMainActivity.class);
            intent.putExtra("ke", "4");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    private void clickExerCiseRecords() {
        if (!sp.getBooleanValue("key_is_logined")) {
            startNewActivityRight2Left(getActivity(), LoginActivity.class);
        } else {
            Intent intent = new Intent(getActivity(), RecordActivity.class);
            intent.putExtra("ke", "4");
            // Records are filtered by subject "4" and by the cached carType field.
            intent.putExtra("carType", carType);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    private void clickMore() {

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
        // Only the banner request type is handled; responses with any other tag are ignored.
        switch (requestType) {
            case DeliverConsts.RESULTTYPE_BANNER:
                //轮播接口返回
                parsingBanner((BannerModel) model);
                break;
        }
    }

    private void parsingBanner(BannerModel model) {
        // A status of "1" means success and the data list is shown; any other status shows the
        // server's message as a toast and leaves the banner as it was.
        if (TextUtils.equals(model.getStatus(), "1")) {
            showBanner(model.getData());
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    /**
     * 显示轮播
     * @param data
     */
    private void showBanner(final List<BannerModel.DataBean> data) {
        // Each page holder loads its entry's img_url into the page image with Glide, using the
        // hosting activity as the load context.
        mBannerKe4.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView<BannerModel.DataBean>() {
                    @Override
                    public void UpdateUI(Context context, final int position, BannerModel.DataBean bd, ImageView imageView) {
                        Glide.with(getActivity()).load(bd.getImg_url()).into(imageView);
                    }
                };
            }
        }, data)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The position indexes the same list that was handed to setPages, so taps
                        // map one-to-one onto the displayed entries.
                        clickBanner(data.get(position));
                    }
                });
        // Pages advance automatically every 3000 ms.
        mBannerKe4.startTurning(3000);
    }

    private void clickBanner(BannerModel.DataBean dataBean) {
        // A link_type of "1" opens a driving school page with the entry's id, and "2" opens a web
        // page with its url; any other value makes the tap do nothing.
        if (TextUtils.equals("1", dataBean.getLink_type())) {
            // 驾校
            Intent intent = new Intent(getActivity(), DrivingSchoolActivity.class);
            intent.putExtra("schoolId", dataBean.getId());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (TextUtils.equals("2", dataBean.getLink_type())) {
            //H5页面
            Intent intent = new Intent(getActivity(), H5Activity.class);
            intent.putExtra("url", dataBean.getUrl());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusObj event) {
        switch (event.getCode()) {
            // Code 1001 refreshes progress only when the event reports a true result; every other
            // code is ignored.
            case 1001:
                if (event.isResult()) {
                    //更新做题进度条
                    showExamProgress();
                }
                break;
        }
    }

    /**
     * 显示做题进度
     */
    private void showExamProgress() {
        language = sp.getStringValue("key_language");
        carType = sp.getStringValue("bank_type_id");
        // Both counts use subject "4", the current car type, section "all" and the current
        // language. For example, 120 answered out of 500 shows "已做：120/500题" with the bar's max
        // set to 500 and progress set to 120.
        examNum = DBManager.getInstance(getActivity()).queryAllNum("4", carType, "all", language);
        examFinishNum = DBManager.getInstance(getActivity()).queryFinishNum("4", carType, "all", language);
        mTvExerciseNum.setText("已做：" + examFinishNum + "/" + examNum + "题");
        // Max is set before progress because ProgressBar clamps progress to the current max. If
        // the old max were 100 and progress 120 were set first, it would be stored as 100.
        mProgressExercise.setMax(examNum);
        mProgressExercise.setProgress(examFinishNum);
    }

}
