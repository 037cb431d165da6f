/*
 * Drives the first exam subject's practice screen: it shows a progress count of practised
 * questions, loads a rotating banner from a server, and routes taps to practice, mock exam,
 * wrong-answer and record screens. Question counts come from the local database through
 * showExamProgress, which runs on every resume and whenever an event with code 1001 reports
 * success. Most entry points first check saved preferences (language, question bank, login) and
 * send the user to a chooser or login screen instead when one is missing. Banner data arrives
 * asynchronously through the OnResultListener callbacks and is dispatched by request type in
 * onNext.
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

/**
 * 考试一
 */
public class Ke1Fragment extends BaseFragment implements View.OnClickListener, ResultSubscriber.OnResultListener {
    /**
     * Root view inflated in onCreateView; every findViewById lookup below depends on it, so it
     * must be set before initViews and initListeners run.
     */
    private View view;
    private ConvenientBanner mBannerKe1;
    private ImageView mIvTop1, mIvTop2, mIvTop3;
    private AutoLinearLayout mLayoutExerciseSuiji, mLayoutExerciseZhuanxiang, mTvTestRecords, mLayoutExerciseQianghua;
    private String carType, language;
    private TextView mTvExerciseNum, mTvMore, mTvScore;
    private ProgressBar mProgressExercise, mProgressExam;
    /**
     * Total and completed question counts for subject "1"; examNum stays 0 until showExamProgress
     * has run, which makes the click handlers report that no questions exist.
     */
    private int examNum, examFinishNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ke1, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate and is undone in onDestroy, so the fragment receives
        // events for its whole lifetime, even while its view is destroyed.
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
        // Refreshing on every resume picks up a language or question bank chosen on another
        // screen, because the values are reread from preferences each time.
        showExamProgress();
    }

    @Override
    public void initViews() {
        mTvExerciseNum = (TextView) view.findViewById(R.id.tv_exercise_num);
        mProgressExercise = (ProgressBar) view.findViewById(R.id.progress_exercise);
        mTvScore = (TextView) view.findViewById(R.id.tv_score);
        mProgressExam = (ProgressBar) view.findViewById(R.id.progress_exam);
        mBannerKe1 = (ConvenientBanner) view.findViewById(R.id.banner_ke1);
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
        // Cached copies of the preferences; showExamProgress overwrites them, and
        // clickExerCiseRecords reads carType from this cache.
        language = sp.getStringValue("key_language");
        carType = sp.getStringValue("bank_type_id");
    }

    @Override
    public void loadDatas() {
        loadBanners();
    }

    private void loadBanners() {
        HashMap<String, String> params = new HashMap<>();
        // The server receives type "5" as a form parameter; the response is tagged with
        // RESULTTYPE_BANNER so onNext can route it to parsingBanner.
        params.put("type", "5");
        OkGoHelp.getInstance().request(BannerModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=getBanners&app=api", null, params, DeliverConsts.RESULTTYPE_BANNER, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_shunxulianxi:
                clickShunXuLianXi();
                break;
            case R.id.layout_exam:
                clickExam();
                break;
            case R.id.layout_exercise_suiji:
                clickExerCiseSuiji();
                break;
            case R.id.layout_exercise_zhuanxiang:
                clickExerCiseZhuanxiang();
                break;
            case R.id.layout_exercise_wrong:
                clickExerCiseWrong();
                break;
            case R.id.tv_test_records:
                clickExerCiseRecords();
                break;
            case R.id.tv_more:
                clickMore();
                break;
            default:
                break;
        }
    }

    private void clickShunXuLianXi() {
        // A zero total means the database returned no questions for the current subject, bank type
        // and language, so the bank check below is skipped and only a toast appears.
        if (examNum == 0) {
            ToastUtils.showShortToast("暂无考题");
        } else {
            if (!isSetBankType()) {
                toChooseQuestionBankActivity();
                return;
            }


            // Sequential practice covers the whole subject: the "all" section matches the section
            // used for the progress counts.
            toExerciseActivity("exercise_type_sequence", "all");
        }

    }

    /**
     * A school counts as chosen only when the stored school id is a non-empty string; null and ""
     * both fail.
     */
    private boolean hasSchool() {
        return !TextUtils.isEmpty(sp.getStringValue("key_school_id"));
    }

    private void toChooseSchoolActivity() {
        // Opened for a result, so the returning activity can be told apart by its request code.
        startActivityForResult(new Intent(getActivity(), ChooseSchoolActivity.class), DeliverConsts.REQUEST_CODE_CHOOSE_SCHOOL);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private boolean isSetLanguage() {
        return !TextUtils.isEmpty(sp.getStringValue("key_language"));
    }

    private void toChooseLanguageActivity() {
        startActivityForResult(new Intent(getActivity(), ChooseLanguageActivity.class), DeliverConsts.REQUEST_CODE_CHOOSE_LANGUAGE);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private boolean isSetBankType() {
        return !TextUtils.isEmpty(sp.getStringValue("bank_type_id"));
    }

    /**
     * Every exercise screen launched from here gets subject "1"; the exercise type and section
     * strings are passed through unchanged.
     */
    private void toExerciseActivity(String exerciseType, String section) {
        Intent intent = new Intent(getActivity(), ExerciseActivity.class);
        intent.putExtra("exerciseType", exerciseType);
        intent.putExtra("ke", "1");
        intent.putExtra("section", section);

        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void toChooseQuestionBankActivity() {
        Intent intent = new Intent(getActivity(), ChooseQuestionBankActivity.class);
        startActivityForResult(intent, DeliverConsts.REQUEST_CODE_CHOOSE_QUESTION_BANK);

        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void clickExam() {
        // Unlike the practice entries, the mock exam does not check examNum, so it opens even when
        // the database holds no questions for the chosen bank.
        if (TextUtils.isEmpty(sp.getStringValue("bank_type_id"))) {
            toChooseQuestionBankActivity();
        } else {
            Intent intent = new Intent(getActivity(), PrepareActivity.class);
            intent.putExtra("ke", "1");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    private void clickExerCiseSuiji() {
    }

    private void clickExerCiseZhuanxiang() {
        // Checks run in a fixed order: question count, then language, then question bank; only the
        // first missing item gets its chooser, so a user with neither setting picks the language
        // first.
        if (examNum == 0) {
            ToastUtils.showShortToast("暂无考题");
        } else {
            if (!isSetLanguage()) {
                toChooseLanguageActivity();
                return;
            }
            if (!isSetBankType()) {
                toChooseQuestionBankActivity();
                return;
            }
            Intent intent = new Intent(getActivity(), ExclusiveActivity.class);
            intent.putExtra("ke", "1");

            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    private void clickExerCiseWrong() {
        // Wrong-answer review and test records need a logged-in user; otherwise the login screen
        // opens and the requested screen is not shown afterwards by this code.
        if (!sp.getBooleanValue("key_is_logined")) {
            startNewActivityRight2Left(getActivity(), LoginActivity.class);
        } else {
            Intent intent = new Intent(getActivity(), WrongMainActivity.class);
            intent.putExtra("ke", "1");

            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }


    }

    private void clickExerCiseRecords() {
        if (!sp.getBooleanValue("key_is_logined")) {
            startNewActivityRight2Left(getActivity(), LoginActivity.class);
        } else {
            Intent intent = new Intent(getActivity(), RecordActivity.class);
            intent.putExtra("ke", "1");
            // carType is the value cached at the last initDatas or showExamProgress call, not a
            // fresh preference read.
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
        // The cast below is valid only because RESULTTYPE_BANNER requests are made with
        // BannerModel.class; any other request type is ignored.
        switch (requestType) {
            case DeliverConsts.RESULTTYPE_BANNER:
                parsingBanner((BannerModel) model);
                break;
        }
    }

    private void parsingBanner(BannerModel model) {
        // A status of exactly "1" means success; any other value, including null, shows the
        // server's message as a toast and leaves the banner unchanged.
        if (TextUtils.equals(model.getStatus(), "1")) {
            showBanner(model.getData());
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }

    /**
     * The list is captured by the click listener, so a banner position maps to the same element
     * that was rendered at that index.
     */
    private void showBanner(final List<BannerModel.DataBean> data) {
        mBannerKe1.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView<BannerModel.DataBean>() {
                    @Override
                    public void UpdateUI(Context context, int position, BannerModel.DataBean data, ImageView imageView) {
                        // Glide loads each page's image URL into the holder's ImageView, using the
                        // activity as its lifecycle owner.
                        Glide.with(getActivity()).load(data.getImg_url()).into(imageView);
                    }
                };
            }
        }, data).setPageIndicator(new int[]{R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        clickBanner(data.get(position));
                    }
                });
        // The banner advances one page every 3000 ms.
        mBannerKe1.startTurning(3000);
    }

    private void clickBanner(BannerModel.DataBean dataBean) {
        // Link types choose the target: "1" opens a school page with the item's id, "2" opens a
        // web page with its URL, and any other value makes the tap do nothing.
        if (TextUtils.equals("1", dataBean.getLink_type())) {//1，学校id
            Intent intent = new Intent(getActivity(), DrivingSchoolActivity.class);
            intent.putExtra("schoolId", dataBean.getId());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (TextUtils.equals("2", dataBean.getLink_type())) {//2，网址
            Intent intent = new Intent(getActivity(), H5Activity.class);
            intent.putExtra("url", dataBean.getUrl());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusObj event) {
        // Only code 1001 with a true result triggers a refresh; this runs on the main thread,
        // which the view updates in showExamProgress require.
        switch (event.getCode()) {
            case 1001:
                if (event.isResult()) {
                    showExamProgress();
                }
                break;
        }
    }

    private void showExamProgress() {
        // Preferences are reread here so the counts always match the current language and question
        // bank, even if they changed since initDatas.
        language = sp.getStringValue("key_language");
        carType = sp.getStringValue("bank_type_id");
        // Both queries use subject "1" and section "all"; for example 12 finished out of 50 gives
        // the text "已做：12/50题".
        examNum = DBManager.getInstance(getActivity()).queryAllNum("1", carType, "all", language);
        examFinishNum = DBManager.getInstance(getActivity()).queryFinishNum("1", carType, "all", language);
        mTvExerciseNum.setText("已做：" + examFinishNum + "/" + examNum + "题");

        // The bar's maximum is the total and its progress the finished count, so 12 of 50 fills it
        // to 24 percent; with a total of 0 the bar shows empty.
        mProgressExercise.setMax(examNum);
        mProgressExercise.setProgress(examFinishNum);
    }
}
