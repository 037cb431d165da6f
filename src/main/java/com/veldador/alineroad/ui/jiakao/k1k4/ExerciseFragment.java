/*
 * Shows one exam question with its options and records the learner's answer. setData must supply
 * the question and its position before the view is built, because initDatas and initAdapters read
 * that bean. The host must be an ExerciseActivity, which supplies study mode, exercise type and
 * text size. Type "3" questions collect picks in multAnswers until the commit button is pressed;
 * other types are judged on tap. Either way, the answer and "right" or "error" go into the bean's
 * slot for the current exercise type and are saved through DBManager. The list then rebinds so
 * convert draws the marks, and a right answer schedules a move 1.5 seconds later.
 */
package com.veldador.alineroad.ui.jiakao.k1k4;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.db.DBManager;
import com.veldador.alineroad.db.ExamAnswerBean;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the click listener for the commit button, which initListeners registers; onClick
 * ignores any other view.
 */
public class ExerciseFragment extends BaseFragment implements View.OnClickListener {

    private AutoLinearLayout mLayoutNight;
    private AutoLinearLayout mLayoutNum;
    private RecyclerView mRecycler;
    private AutoLinearLayout mLayoutAnalyze;
    private TextView mTvAnswer;
    private TextView mTvAnswerExplain;

    private ExamInfosBean examInfosBean;
    /**
     * The number shown before the title, also handed to ExerciseActivity.setCurrentExam when a
     * right answer moves on.
     */
    private int currentPostion;
    private TextView mTvTitle;

    /**
     * Returns this so the call can be chained after construction; it only stores values and
     * touches no view, so it can run before onCreateView.
     */
    public ExerciseFragment setData(ExamInfosBean examInfosBean, int currentPostion) {
        this.currentPostion = currentPostion;
        setExamInfoBean(examInfosBean);
        return this;
    }

    /**
     * Root inflated in onCreateView; initViews finds every child through it, so it must be set
     * first.
     */
    private View view;
    private CommonAdapter<ExamAnswerBean> mAdapter;

    private RecyclerView mRecyclerOptions;
    private String exerciseType;
    /**
     * Pixel size from ExerciseActivity, applied to each option in convert and to the title, answer
     * and explanation in refreshTextSize.
     */
    private int textSize;

    private void setExamInfoBean(ExamInfosBean examInfosBean) {
        this.examInfosBean = examInfosBean;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private ImageView mIvImg;
    private AutoLinearLayout autoll_questionView;
    private TextView tv_analysis;
    private Button btn_commit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exercise, container, false);
        // Read here so the language is known before initViews picks the layout direction and
        // before any label index is chosen.
        language = sp.getStringValue("key_language");
        return view;
    }

    @Override
    public void initViews() {
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mRecyclerOptions = (RecyclerView) view.findViewById(R.id.recycler_options);
        mLayoutAnalyze = (AutoLinearLayout) view.findViewById(R.id.layout_analyze);
        mTvAnswer = (TextView) view.findViewById(R.id.tv_answer);
        mTvAnswerExplain = (TextView) view.findViewById(R.id.tv_answer_explain);
        mRecyclerOptions.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        mIvImg = (ImageView) view.findViewById(R.id.iv_img);
        autoll_questionView = (AutoLinearLayout) view.findViewById(R.id.autoll_questionView);
        tv_analysis = (TextView) view.findViewById(R.id.tv_analysis);
        btn_commit = (Button) view.findViewById(R.id.btn_commit);
        tv_answer_result = (TextView) view.findViewById(R.id.tv_answer_result);
        // The cast requires the host to be ExerciseActivity; any other activity throws
        // ClassCastException here.
        textSize = ((ExerciseActivity) getActivity()).getTextSize();
        //非中文试卷从右向左排列
        if (!TextUtils.equals(language, "chinese")) {
            // A missing language also fails the equality test, so it too flips the question area
            // to right-to-left.
            autoll_questionView.setLayoutDirection(android.util.LayoutDirection.RTL);
        }

    }

    private TextView tv_answer_result;
    private String language;
    /**
     * Maps the language to a column of the DeliverConsts label arrays: chinese 0, uighur 1, kazakh
     * 2, and anything else, null included, 3.
     */
    private int getLanguageIndex() {
        return TextUtils.equals(language, "chinese") ? 0 : TextUtils.equals(language, "uighur") ? 1 :  TextUtils.equals(language, "kazakh") ? 2 :  3;
    }
    @Override
    public void initDatas() {
        // Chooses which of the bean's three answer and result slots this fragment reads and writes
        // from here on.
        exerciseType = ((ExerciseActivity) getActivity()).getExerciseType();
        String tiType = "";
        // Only type "3" shows the commit button; any value other than "1", "2" or "3" leaves the
        // type label empty.
        switch (examInfosBean.getType()) {
            case "1":
                tiType = DeliverConsts.TI_STRING_JUDGMENT[getLanguageIndex()];
                break;
            case "2":
                tiType = DeliverConsts.TI_STRING_SINPLE_TOPICS[getLanguageIndex()];
                break;
            case "3":
                tiType = DeliverConsts.TI_STRING_MULT_TOPICS[getLanguageIndex()];
                btn_commit.setVisibility(View.VISIBLE);
                btn_commit.setText(DeliverConsts.CommitAnswer[getLanguageIndex()]);
                break;
        }

        // For position 5 this gives "5.(label)" followed by the question title.
        mTvTitle.setText(currentPostion + ".(" + tiType + ")" + examInfosBean.getTitle());
        // isEmpty covers both null and "", so a question without an image hides the view instead
        // of asking Glide to load nothing.
        if (TextUtils.isEmpty(examInfosBean.getImage())) {
            mIvImg.setVisibility(View.GONE);
        } else {
            mIvImg.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(examInfosBean.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mIvImg);
        }
        tv_analysis.setText(DeliverConsts.ANALYSIS[getLanguageIndex()]);
        // Answer and explanation are filled even while hidden; convert decides whether
        // mLayoutAnalyze is visible.
        mTvAnswer.setText(DeliverConsts.ANSWERS[getLanguageIndex()]+"："+examInfosBean.getCorrectAnswer());
        mTvAnswerExplain.setText(examInfosBean.getAnalysis());

    }

    @Override
    public void initListeners() {
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void initAdapters() {

        examInfosBean.getAnswers();
        // The adapter binds the bean's own answer list, so its row positions index the same list
        // that onItemClick reads.
        mAdapter = new CommonAdapter<ExamAnswerBean>(getActivity(), R.layout.item_exam_answer, examInfosBean.getAnswers()) {
            @Override
            protected void convert(ViewHolder holder, ExamAnswerBean answerBean, int position) {
                holder.setText(R.id.tv_exam_answer, answerBean.getAnswer());
                ((TextView) holder.getView(R.id.tv_exam_answer)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.setText(R.id.tv_exam_answer_no, answerBean.getLetter());
                // Holders are recycled, so each bind starts from the plain numbered badge before
                // any right, error or checked mark is applied.
                holder.setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.exam_ic_answer_no_normal);
                // Study mode marks every correct option and always shows the analysis, without
                // looking at any stored answer.
                if (((ExerciseActivity) getActivity()).is_study_mode()) {
                    if (TextUtils.equals(examInfosBean.getType(), "3")) {
                        // A type "3" correct answer is comma separated: "A,C" splits to [A, C], so
                        // both the A and C rows get the right mark.
                        List<String> correctAnswers = Arrays.asList(examInfosBean.getCorrectAnswer().split(","));
                        if (correctAnswers.contains(answerBean.getLetter())) {
                            holder.setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.exam_ic_answer_no_right);
                            holder.setText(R.id.tv_exam_answer_no, "");
                        }
                    } else {
                        if (TextUtils.equals(examInfosBean.getCorrectAnswer(), answerBean.getLetter())) {
                            holder.setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.exam_ic_answer_no_right);
                            holder.setText(R.id.tv_exam_answer_no, "");
                        }
                    }
                    mLayoutAnalyze.setVisibility(View.VISIBLE);
                } else {
                    // Only the three known exercise types have a slot; any other type leaves this
                    // empty, so the question is drawn as unanswered.
                    String submitAnswer = "";
                    if (TextUtils.equals(exerciseType, "exercise_type_sequence")) {
                        submitAnswer = examInfosBean.getSubmitAnswerSequence();
                    } else if (TextUtils.equals(exerciseType, "exercise_type_random")) {
                        submitAnswer = examInfosBean.getSubmitAnswerRandom();
                    } else if (TextUtils.equals(exerciseType, "exercise_type_special")) {
                        submitAnswer = examInfosBean.getSubmitAnswerExclusive();
                    }
                    if (!TextUtils.isEmpty(submitAnswer)) {
                        if (TextUtils.equals(examInfosBean.getType(), "3")) {
                            List<String> correctAnswers = Arrays.asList(examInfosBean.getCorrectAnswer().split(","));
                            List<String> submitAnswers = Arrays.asList(submitAnswer.split(","));
                            mLayoutAnalyze.setVisibility(View.VISIBLE);
                            // Every row rewrites the same result text and visibility, so the
                            // outcome is identical whichever row binds last.
                            if (!compare(correctAnswers, submitAnswers)) {
                                tv_answer_result.setText(DeliverConsts.AnswerError[getLanguageIndex()]);
                            } else {
                                tv_answer_result.setText(DeliverConsts.AnswerTrue[getLanguageIndex()]);
                            }
                            // Example: correct "A,C", submitted "A,B". B is picked but not
                            // correct, so it gets the error mark, while A and C get the right mark
                            // and the rest keep the plain badge; compare sorts to [A,B] against
                            // [A,C], so the error text is shown.
                            if (submitAnswers.contains(answerBean.getLetter()) && !correctAnswers.contains(answerBean.getLetter())) {
                                holder.setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.exam_ic_answer_no_error);
                                holder.setText(R.id.tv_exam_answer_no, "");
                            } else if (correctAnswers.contains(answerBean.getLetter())) {
                                holder.setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.exam_ic_answer_no_right);
                                holder.setText(R.id.tv_exam_answer_no, "");
                            }
                        } else {
                            // Only the row that was picked wrongly gets the error mark and opens
                            // the analysis; the correct row gets the right mark whether or not it
                            // was picked.
                            if (TextUtils.equals(submitAnswer, answerBean.getLetter()) && !TextUtils.equals(submitAnswer, examInfosBean.getCorrectAnswer())) {
                                holder.setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.exam_ic_answer_no_error);
                                holder.setText(R.id.tv_exam_answer_no, "");
                                mLayoutAnalyze.setVisibility(View.VISIBLE);
                            } else if (TextUtils.equals(examInfosBean.getCorrectAnswer(), answerBean.getLetter())) {
                                holder.setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.exam_ic_answer_no_right);
                                holder.setText(R.id.tv_exam_answer_no, "");
                            }
                        }
                    } else {
                        // With no stored answer the analysis stays hidden until an answer is
                        // recorded.
                        mLayoutAnalyze.setVisibility(View.GONE);
                        // Picks of a multiple-choice question not yet committed keep their mark.
                        if (multAnswers.contains(answerBean.getLetter())) {
                            holder.setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.answer_checked);
                            holder.setText(R.id.tv_exam_answer_no, "");
                        }
                    }
                }


            }
        };
        mRecyclerOptions.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Taps are ignored in study mode, where answers are already displayed.
                if (((ExerciseActivity) getActivity()).is_study_mode()) {
                    return;
                }
                // position is the adapter row, which indexes the same answers list bound above.
                String letter = examInfosBean.getAnswers().get(position).getLetter();
                String submitAnswer = "";
                if (TextUtils.equals(exerciseType, "exercise_type_sequence")) {
                    submitAnswer = examInfosBean.getSubmitAnswerSequence();
                } else if (TextUtils.equals(exerciseType, "exercise_type_random")) {
                    submitAnswer = examInfosBean.getSubmitAnswerRandom();
                } else if (TextUtils.equals(exerciseType, "exercise_type_special")) {
                    submitAnswer = examInfosBean.getSubmitAnswerExclusive();
                }
                // Once the slot holds an answer, taps do nothing, so an answer can't be changed
                // from the list.
                if (TextUtils.isEmpty(submitAnswer)) {
                    if (TextUtils.equals(examInfosBean.getType(), "3")) {
                        //多选题
                        if (multAnswers.contains(letter)) {
                            // remove(Object) is chosen because letter is a String, so the pick
                            // itself is dropped; the badge is redrawn on this holder directly,
                            // without rebinding the list.
                            multAnswers.remove(letter);
                            ((ViewHolder) viewHolder).setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.exam_ic_answer_no_normal);
                            ((ViewHolder) viewHolder).setText(R.id.tv_exam_answer_no, letter);
                        } else {
                            multAnswers.add(letter);
                            ((ViewHolder) viewHolder).setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.answer_checked);
                            ((ViewHolder) viewHolder).setText(R.id.tv_exam_answer_no, "");
                        }
                    } else {
                        // Only the sequence branch also asks ExerciseActivity to notify its data.
                        if (TextUtils.equals(exerciseType, "exercise_type_sequence")) {
                            examInfosBean.setSubmitAnswerSequence(letter);
                            // goNext only schedules the move, so the save and the rebind below
                            // still run before it fires.
                            if (TextUtils.equals(examInfosBean.getCorrectAnswer(), letter)) {
                                examInfosBean.setResultSequence("right");
                                goNext();
                            } else {
                                examInfosBean.setResultSequence("error");
                            }
                            ((ExerciseActivity) getActivity()).notifyDataSetChanged();
                        } else if (TextUtils.equals(exerciseType, "exercise_type_random")) {
                            examInfosBean.setSubmitAnswerRandom(letter);
                            if (TextUtils.equals(examInfosBean.getCorrectAnswer(), letter)) {
                                examInfosBean.setResultRandom("right");
                                goNext();
                            } else {
                                examInfosBean.setResultRandom("error");
                            }
                        } else if (TextUtils.equals(exerciseType, "exercise_type_special")) {
                            examInfosBean.setSubmitAnswerExclusive(letter);
                            if (TextUtils.equals(examInfosBean.getCorrectAnswer(), letter)) {
                                examInfosBean.setResultExclusive("right");
                                goNext();
                            } else {
                                examInfosBean.setResultExclusive("error");
                            }
                        }
                        // Saving follows whichever of the three branches ran, and the rebind lets
                        // convert draw the right or error marks.
                        DBManager.getInstance(getActivity()).updateExamInfo(examInfosBean);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    /**
     * mAdapter exists only after initAdapters, so an earlier call does nothing.
     */
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Options take the new size only when rebound, which is why refresh runs last.
     */
    public void refreshTextSize() {
        textSize = ((ExerciseActivity) getActivity()).getTextSize();
        mTvAnswerExplain.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        refresh();
    }

    /**
     * Letters picked on a type "3" question before commit. They are held only in memory and
     * written to the bean as one comma-joined string on commit.
     */
    private List<String> multAnswers = new ArrayList<>();

    /**
     * True when both lists hold the same elements in any order: sizes must match, then both are
     * sorted and compared position by position. Both arguments are sorted in place, so the
     * caller's lists are reordered. Example: [A,C] and [C,A] both sort to [A,C] and match, while
     * [A] and [A,C] fail the size check.
     */
    public static <T extends Comparable<T>> boolean compare(List<T> list1, List<T> list2) {
        if (list1.size() == list2.size()) {
            Collections.sort(list1);
            Collections.sort(list2);
            for (int i = 0; i < list1.size(); i++) {
                if (!list1.get(i).equals(list2.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View view) {
        // A commit counts only while study mode is off and the slot for this exercise type is
        // still empty.
        if (view == btn_commit) {
            if (((ExerciseActivity) getActivity()).is_study_mode()) {
                return;
            }
            String submitAnswer = "";
            if (TextUtils.equals(exerciseType, "exercise_type_sequence")) {
                submitAnswer = examInfosBean.getSubmitAnswerSequence();
            } else if (TextUtils.equals(exerciseType, "exercise_type_random")) {
                submitAnswer = examInfosBean.getSubmitAnswerRandom();
            } else if (TextUtils.equals(exerciseType, "exercise_type_special")) {
                submitAnswer = examInfosBean.getSubmitAnswerExclusive();
            }
            if (TextUtils.isEmpty(submitAnswer)) {
                // Fewer than two picks only shows a toast and stores nothing.
                if (multAnswers.size() < 2) {
                    ToastUtils.showShortToast("多选题至少选择两个答案");
                } else {
                    List<String> correctAnswers = Arrays.asList(examInfosBean.getCorrectAnswer().split(","));
                    String result = "";
                    // compare sorts multAnswers, so the string built below lists letters in sorted
                    // order: picking C then A stores "A,C".
                    if (compare(correctAnswers, multAnswers)) {
                        result = "right";
                    } else {
                        result = "error";
                    }
                    StringBuilder submitAnswers = new StringBuilder();
                    // Index 0 always exists here because at least two picks passed the check
                    // above.
                    submitAnswers.append(multAnswers.get(0));
                    for (int i = 1; i < multAnswers.size(); i++) {
                        submitAnswers.append("," + multAnswers.get(i));
                    }
                    if (TextUtils.equals(exerciseType, "exercise_type_sequence")) {
                        examInfosBean.setSubmitAnswerSequence(submitAnswers.toString());
                        examInfosBean.setResultSequence(result);
                        if (result.equals("right")) {
                            goNext();
                        }
                        ((ExerciseActivity) getActivity()).notifyDataSetChanged();
                    } else if (TextUtils.equals(exerciseType, "exercise_type_random")) {
                        examInfosBean.setSubmitAnswerRandom(submitAnswers.toString());
                        examInfosBean.setResultRandom(result);
                        if (result.equals("right")) {
                            goNext();
                        }
                    } else if (TextUtils.equals(exerciseType, "exercise_type_special")) {
                        examInfosBean.setSubmitAnswerExclusive(submitAnswers.toString());
                        examInfosBean.setResultExclusive(result);
                        if (result.equals("right")) {
                            goNext();
                        }
                    }
                    DBManager.getInstance(getActivity()).updateExamInfo(examInfosBean);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private Timer timer;

    /**
     * A java.util.Timer runs its task on its own thread after 1500 ms, so the call to
     * setCurrentExam is posted back to the UI thread with runOnUiThread. The field holds the
     * latest timer so that onStop can cancel it.
     */
    private void goNext() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ExerciseActivity) getActivity()).setCurrentExam(currentPostion);
                    }
                });

            }
        };
        timer.schedule(timerTask, 1500);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling drops a pending move so it does not fire after the fragment has stopped.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
