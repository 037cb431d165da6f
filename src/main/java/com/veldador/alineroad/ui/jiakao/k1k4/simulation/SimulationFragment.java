/*
 * Shows one exam question with its options and scores the user's answer during a simulated exam.
 * setData supplies the question and its number, and onCreateView reads the display language, which
 * selects the index into the localized label arrays and the layout direction. The init methods
 * then fill the title, image, answer, explanation and option list. Judgment and single-choice
 * questions are scored on the first option tap, while multiple-choice picks collect in multAnswers
 * until the commit button scores them. Scoring writes the submitted letters and "right" or "error"
 * into the question bean and reports to SimulationActivity. A right answer starts a delayed move
 * on, and the stored answer then blocks further clicks and decides how each option row is marked.
 */
package com.veldador.alineroad.ui.jiakao.k1k4.simulation;

import android.os.Bundle;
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
import com.veldador.alineroad.db.ExamAnswerBean;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.ResultSubscriber;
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

public class SimulationFragment extends BaseFragment implements ResultSubscriber.OnResultListener, View.OnClickListener {

    private View view;

    private TextView mTvTitle;
    private RecyclerView mRecyclerOptions;
    private AutoLinearLayout mLayoutAnalyze;
    private TextView mTvAnswer;
    private TextView mTvAnswerExplain;
    private CommonAdapter<ExamAnswerBean> mAdapter;
    private int textSize;
    private ImageView mIvImg;
    /**
     * Question number shown at the start of the title and passed to setCurrentExam when moving on.
     */
    private int currentPostion;
    private TextView tv_analysis;
    private String language;
    private AutoLinearLayout autoll_questionView;
    private ExamInfosBean examInfosBean;
    private Button btn_commit;
    /**
     * Letters picked on a multiple-choice question that has not been committed yet, in click
     * order; clean empties it.
     */
    private List<String> multAnswers = new ArrayList<>();
    private TextView tv_answer_result;
    /**
     * Holds the pending move-on task so onStop can cancel it.
     */
    private Timer timer;

    /**
     * Returns this so it can be chained where the fragment is built. It must run before initDatas
     * and initAdapters, which dereference examInfosBean.
     */
    public SimulationFragment setData(ExamInfosBean examInfosBean, int position) {
        this.currentPostion = position;
        this.examInfosBean = examInfosBean;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exercise, container, false);
        // Read here because initViews and every getLanguageIndex call depend on it.
        language = sp.getStringValue("key_language");
        return view;
    }

    /**
     * Picks the index into the DeliverConsts label arrays: "chinese" gives 0, "uighur" 1 and
     * "kazakh" 2, and any other value, null included, gives 3.
     */
    private int getLanguageIndex() {
        return TextUtils.equals(language, "chinese") ? 0 : TextUtils.equals(language, "uighur")
                ? 1
                : TextUtils.equals(language, "kazakh") ? 2 : 3;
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
        // LookExamActivity and WrongActivity have no size setting and keep 33, SimulationActivity's first size.
        textSize = getActivity() instanceof SimulationActivity ? ((SimulationActivity) getActivity()).getTextSize() : 33;

        // Every language other than Chinese, Kazakh and unknown values included, lays the question
        // block out right to left.
        if (!TextUtils.equals(language, "chinese")) {
            autoll_questionView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    public void initDatas() {
        // Stays empty for a type other than "1", "2" or "3", so the title would read like "5.()"
        // followed by the question. Only type "3" shows the commit button.
        String tiType = "";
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
        // For example, position 7 with a judgment question gives "7.(" + judgment label + ")" +
        // title.
        mTvTitle.setText(currentPostion + ".(" + tiType + ")" + examInfosBean.getTitle());
        if (TextUtils.isEmpty(examInfosBean.getImage())) {
            mIvImg.setVisibility(View.GONE);
        } else {
            Glide.with(getActivity()).load(examInfosBean.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mIvImg);
            mIvImg.setVisibility(View.VISIBLE);
        }
        tv_analysis.setText(DeliverConsts.ANALYSIS[getLanguageIndex()]);
        mTvAnswer.setText(DeliverConsts.ANSWERS[getLanguageIndex()] + "：" + examInfosBean.getCorrectAnswer());
        mTvAnswerExplain.setText(examInfosBean.getAnalysis());
    }

    @Override
    public void initListeners() {
        btn_commit.setOnClickListener(this);
    }

    /**
     * Treats both lists as unordered: sizes must match, then both are sorted in place and compared
     * element by element. ["C","A"] against ["A","C"] is true, and ["A","A"] against ["A","B"] is
     * false. A caller's list comes back sorted only when the sizes match.
     */
    public static <T extends Comparable<T>> boolean compare(List<T> a, List<T> b) {
        if (a.size() == b.size()) {
            Collections.sort(a);
            Collections.sort(b);
            for (int i = 0; i < a.size(); i++) {
                if (!a.get(i).equals(b.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void initAdapters() {
        mAdapter = new CommonAdapter<ExamAnswerBean>(getActivity(), R.layout.item_exam_answer, examInfosBean
                .getAnswers()) {
            @Override
            protected void convert(ViewHolder holder, final ExamAnswerBean answerBean, int position) {
                holder.setText(R.id.tv_exam_answer, answerBean.getAnswer());
                ((TextView) holder.getView(R.id.tv_exam_answer)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        SimulationFragment.this.textSize);
                holder.setText(R.id.tv_exam_answer_no, answerBean.getLetter());
                // Every row is reset to the plain state first because rows are reused, and rows of
                // an unanswered question stay plain.
                holder.setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.exam_ic_answer_no_normal);
                if (!TextUtils.isEmpty(examInfosBean.getSubmitAnswerNoInDB())) {
                    if (TextUtils.equals(examInfosBean.getType(), "3")) {
                        // With correct "A,C" and submitted "A,B", the result reads as an error, B
                        // gets the error mark, and A and C get the right mark, so an unpicked
                        // correct letter is shown too.
                        List<String> correctAnswers = Arrays.asList(examInfosBean.getCorrectAnswer().split(","));
                        List<String> submitAnswers = Arrays.asList(examInfosBean.getSubmitAnswerNoInDB().split(","));
                        mLayoutAnalyze.setVisibility(View.VISIBLE);
                        if (!compare(correctAnswers, submitAnswers)) {
                            tv_answer_result.setText(DeliverConsts.AnswerError[getLanguageIndex()]);
                        } else {
                            tv_answer_result.setText(DeliverConsts.AnswerTrue[getLanguageIndex()]);
                        }
                        if (submitAnswers.contains(answerBean.getLetter()) && !correctAnswers.contains(answerBean
                                .getLetter())) {

                            holder.setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.exam_ic_answer_no_error);
                            holder.setText(R.id.tv_exam_answer_no, "");
                        } else if (correctAnswers.contains(answerBean.getLetter())) {
                            holder.setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.exam_ic_answer_no_right);
                            holder.setText(R.id.tv_exam_answer_no, "");
                        }

                    } else if (TextUtils.equals(examInfosBean.getSubmitAnswerNoInDB(), answerBean.getLetter()) &&
                            TextUtils.equals(examInfosBean.getResultNoInDB(), "error")) {

                        // Only a wrong single answer gets the error mark and opens the explanation
                        // block. A right answer leaves the explanation hidden.
                        holder.setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.exam_ic_answer_no_error);
                        holder.setText(R.id.tv_exam_answer_no, "");
                        mLayoutAnalyze.setVisibility(View.VISIBLE);

                    } else if (TextUtils.equals(examInfosBean.getCorrectAnswer(), answerBean.getLetter())) {
                        // Once any answer is stored, the correct letter is always marked, so a
                        // wrong answer shows both marks.
                        holder.setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.exam_ic_answer_no_right);
                        holder.setText(R.id.tv_exam_answer_no, "");
                    }
                }
            }
        };
        mRecyclerOptions.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes getAnswers directly because the adapter was built on that
                // same list.
                String letter = examInfosBean.getAnswers().get(position).getLetter();
                // Clicks do nothing once an answer is stored, so each question is scored at most
                // once, and outside a running exam (LookExamActivity, WrongActivity) they do nothing.
                if (TextUtils.isEmpty(examInfosBean.getSubmitAnswerNoInDB()) && getActivity() instanceof SimulationActivity) {
                    if (TextUtils.equals(examInfosBean.getType(), "3")) {
                        // A tap toggles the pick and redraws only this row through its holder.
                        // Nothing is scored or stored until the commit button.
                        if (multAnswers.contains(letter)) {
                            multAnswers.remove(letter);
                            ((ViewHolder) holder).setBackgroundRes(R.id.tv_exam_answer_no, R.drawable
                                    .exam_ic_answer_no_normal);
                            ((ViewHolder) holder).setText(R.id.tv_exam_answer_no, letter);
                        } else {
                            multAnswers.add(letter);

                            ((ViewHolder) holder).setBackgroundRes(R.id.tv_exam_answer_no, R.drawable.answer_checked);
                            ((ViewHolder) holder).setText(R.id.tv_exam_answer_no, "");
                        }
                    } else {
                        // Storing the letter before scoring makes the guard above reject any later
                        // tap on this question.
                        examInfosBean.setSubmitAnswerNoInDB(letter);
                        if (TextUtils.equals(examInfosBean.getCorrectAnswer(), letter)) {
                            ((SimulationActivity) getActivity()).addRightNum();
                            examInfosBean.setResultNoInDB("right");
                            // Only a right answer moves on. After a wrong one the question stays
                            // so the marks and explanation can be seen.
                            goNext();
                        } else {
                            examInfosBean.setResultNoInDB("error");
                            ((SimulationActivity) getActivity()).addErrorNum();
                        }
                        ((SimulationActivity) getActivity()).addFinishedNo();

                        // Rebinds every row so convert draws the right and error marks from the
                        // stored answer.
                        mAdapter.notifyDataSetChanged();

                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }


    /**
     * This fragment makes no requests, so these result callbacks are left empty.
     */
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

    }


    /**
     * Clears the stored answer, the result and the multiple-choice picks so the rows redraw
     * unmarked and clicks are accepted again.
     */
    public void clean() {
        examInfosBean.setResultNoInDB("");
        examInfosBean.setSubmitAnswerNoInDB("");
        multAnswers.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the activity's new size. The adapter rebind applies it to the option rows as well, and
     * is skipped if the adapter is not built yet.
     */
    public void refreshTextSize() {
        textSize = ((SimulationActivity) getActivity()).getTextSize();
        mTvAnswerExplain.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the commit button is registered here. It uses the same guard as option taps, so a
        // stored answer or a non-exam screen ignores it.
        if (TextUtils.isEmpty(examInfosBean.getSubmitAnswerNoInDB()) && getActivity() instanceof SimulationActivity) {
            // With fewer than two picks a toast asks for at least two answers, and nothing is
            // stored or counted.
            if (multAnswers.size() < 2) {
                ToastUtils.showShortToast("多选题至少选择两个答案");
            } else {
                List<String> correctAnswers = Arrays.asList(examInfosBean.getCorrectAnswer().split(","));
                String result;
                // When the counts match, compare also sorts multAnswers in place, so the stored
                // string is in letter order. Otherwise it keeps click order.
                if (compare(correctAnswers, multAnswers)) {
                    result = "right";
                } else {
                    result = "error";
                }
                StringBuilder submitAnswers = new StringBuilder();
                // At least two picks exist here, so get(0) is safe. For example, [A, C] joins to
                // "A,C", matching the format the adapter splits on ",".
                submitAnswers.append(multAnswers.get(0));
                for (int i = 1; i < multAnswers.size(); i++) {
                    submitAnswers.append("," + multAnswers.get(i));
                }

                examInfosBean.setSubmitAnswerNoInDB(submitAnswers.toString());
                examInfosBean.setResultNoInDB(result);

                if (result.equals("right")) {
                    ((SimulationActivity) getActivity()).addRightNum();
                    goNext();
                } else {
                    ((SimulationActivity) getActivity()).addErrorNum();
                }
                ((SimulationActivity) getActivity()).addFinishedNo();
                // Redraws the rows through convert so they show the stored result in place of the
                // checked picks.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void goNext() {
        // Each call makes a new Timer and overwrites the field, and the task fires once after 1500
        // ms.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the page change is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((SimulationActivity) getActivity()).setCurrentExam(currentPostion);
                    }
                });
            }
        };
        timer.schedule(task, 1500);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops a pending move-on from firing after the fragment stops. Resetting the
        // field lets a later onStop skip the cancel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
