/*
 * Runs a timed mock exam: it draws random questions from the local database into `datas`, builds
 * one SimulationFragment per question and pages through them, while a one-second Handler tick
 * counts down from 45 minutes. `datas` and `fragments` are index-aligned and shared by the
 * ViewPager, the numbered strip and the bottom-sheet grid. Questions call back into the right,
 * error and finished counters, and a page change refreshes both number adapters. Hand-in, manual
 * or on timeout, passes the question list and the elapsed seconds to ExamResultActivity and closes
 * this screen.
 */
package com.veldador.alineroad.ui.jiakao.k1k4.simulation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.db.DBManager;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.utils.DateUtil;
import com.veldador.alineroad.views.bottomview.BaseBottomView;
import com.lqr.recyclerview.LQRRecyclerView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Serves as the click listener for its own views and for the numbered strip's items; the
 * bottom-sheet grid uses its own anonymous listener.
 */
public class SimulationActivity extends BaseActivity implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Database version for the chosen language, read in getExamWeight and passed to every question
     * query.
     */
    int examVersion;
    private LinearLayout mLayoutTitleLeft;
    private TextView mTvCountdow;
    private AutoLinearLayout mLayoutCollect;
    private AutoLinearLayout mLayoutHand;
    private AutoLinearLayout mLayoutSetting;
    private AutoLinearLayout mLayoutNight;
    private LQRRecyclerView mRecycler;
    private AutoLinearLayout mLayoutNum;
    private TextView mTvExamNum;
    private ViewPager mReaderViewPager;
    private BaseBottomView bottomViewAllExam;
    private TextView mTvExamNumRight;
    private TextView mTvExamNumError;
    private Button mBtnExamClean;
    private RecyclerView mRecyclerExamAll;
    private BaseBottomView bottomViewSetting;
    private Switch mSwitchAutoNext;
    private TextView mTvTextSizeSmaller;
    private TextView mTvTextSizeSmall;
    private TextView mTvTextSizeNormal;
    private TextView mTvTextSizeBig;
    /**
     * Adapter for the numbered strip in mRecycler; examNoAdapter shows the same `datas` in the
     * bottom sheet's six-column grid.
     */
    private CommonAdapter<ExamInfosBean> examAdapter;
    private ArrayList<ExamInfosBean> datas;
    private List<Fragment> fragments;
    private String language;
    private CommonAdapter<ExamInfosBean> examNoAdapter;
    /**
     * Counters raised by addErrorNum and addRightNum and shown when the all-questions sheet opens.
     */
    private int errorNum;
    private int rightNum;
    private AlertView mAlertView;
    private AlertView cleanAlertView;
    /**
     * Current question text size; 33 matches the "normal" option in onClick.
     */
    private int textSize = 33;


    /**
     * Order matters: initViews creates the bottom sheets that initListeners wires up, and
     * initDatas sets `language`, `ke` and the empty lists that getExamWeight fills before it
     * builds the adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation);
        initViews();
        initDatas();
        initListeners();
        getExamWeight();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvCountdow = (TextView) findViewById(R.id.tv_countdow);
        mLayoutCollect = (AutoLinearLayout) findViewById(R.id.layout_collect);
        mLayoutHand = (AutoLinearLayout) findViewById(R.id.layout_hand);
        mLayoutSetting = (AutoLinearLayout) findViewById(R.id.layout_setting);
        mLayoutNight = (AutoLinearLayout) findViewById(R.id.layout_night);
        mRecycler = (LQRRecyclerView) findViewById(R.id.recycler);
        mLayoutNum = (AutoLinearLayout) findViewById(R.id.layout_num);
        mTvExamNum = (TextView) findViewById(R.id.tv_exam_num);

        // Configures the LQRRecyclerView with the values 0, 1 and 1, then applies them through
        // notifyViewChanged.
        mRecycler.setType(0);
        mRecycler.setColumn(1);
        mRecycler.setOrientation(1);
        mRecycler.notifyViewChanged();

        initViewPager();
        initBottomAllExam();
        initBottomViewSetting();
    }

    private void initViewPager() {
        mReaderViewPager = (ViewPager) findViewById(R.id.readerViewPager);
        mReaderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Kept in step with the pager so that the text-size and clean actions reach the
                // visible fragment.
                currentPostion = position;
                // Scrolls the strip so that the item two before the current one starts the row.
                // For example, page 10 puts item 8 at the start, and pages 0 to 2 leave the strip
                // where it is.
                if (position > 2) {
                    ((GridLayoutManager) mRecycler.getLayoutManager()).scrollToPositionWithOffset(position - 2, 0);
                }
                // Both number adapters are rebuilt so that their coloured states match any answer
                // given on the page just left.
                examAdapter.notifyDataSetChanged();
                examNoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initBottomAllExam() {
        bottomViewAllExam = new BaseBottomView(this, R.layout.pop_layout_exam);
        mTvExamNumRight = (TextView) bottomViewAllExam.findViewById(R.id.tv_exam_num_right);
        mTvExamNumError = (TextView) bottomViewAllExam.findViewById(R.id.tv_exam_num_error);
        mBtnExamClean = (Button) bottomViewAllExam.findViewById(R.id.btn_exam_clean);
        mRecyclerExamAll = (RecyclerView) bottomViewAllExam.findViewById(R.id.recycler_exam_all);
        // The grid has six columns, so 100 questions take 17 rows, the last one holding four.
        mRecyclerExamAll.setLayoutManager(new GridLayoutManager(this, 6));
        // The clean button starts hidden, so showCleanDialog can run only if something makes it
        // visible again.
        mBtnExamClean.setVisibility(View.GONE);
    }

    private void initBottomViewSetting() {
        bottomViewSetting = new BaseBottomView(this, R.layout.layout_setting_exam);
        mSwitchAutoNext = (Switch) bottomViewSetting.findViewById(R.id.switch_auto_next);
        mTvTextSizeSmaller = (TextView) bottomViewSetting.findViewById(R.id.tv_text_size_smaller);
        mTvTextSizeSmall = (TextView) bottomViewSetting.findViewById(R.id.tv_text_size_small);
        mTvTextSizeNormal = (TextView) bottomViewSetting.findViewById(R.id.tv_text_size_normal);
        mTvTextSizeBig = (TextView) bottomViewSetting.findViewById(R.id.tv_text_size_big);

        // The auto-next switch has a listener that does nothing, so toggling it changes no state
        // here.
        mSwitchAutoNext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        mTvTextSizeSmaller.setOnClickListener(this);
        mTvTextSizeSmall.setOnClickListener(this);
        mTvTextSizeNormal.setOnClickListener(this);
        mTvTextSizeBig.setOnClickListener(this);
    }

    /**
     * `ke` chooses the question mix in getExamWeight; `q_type_id` is only forwarded to the result
     * screen.
     */
    private void initDatas() {
        ke = getIntent().getStringExtra("ke");
        q_type_id = getIntent().getStringExtra("q_type_id");
        language = sp.getStringValue("key_language");
        fragments = new ArrayList<>();
        datas = new ArrayList<>();
        finishedIndexs = new ArrayList<>();
        // Uses the pattern "hh", a 12-hour clock with no AM or PM marker, and the same pattern is
        // used for endTime.
        startTime = DateUtil.getFormatCurrentTime("yyyy-MM-dd hh:mm");
    }

    private void initListeners() {
        mLayoutNum.setOnClickListener(this);
        mLayoutTitleLeft.setOnClickListener(this);
        mBtnExamClean.setOnClickListener(this);
        mLayoutSetting.setOnClickListener(this);
        mLayoutCollect.setOnClickListener(this);
        mLayoutHand.setOnClickListener(this);
    }

    /**
     * Page indexes that addFinishedNo records, one entry for each call, duplicates included.
     */
    private List<Integer> finishedIndexs;
    public int currentPostion;

    private String ke;
    private String q_type_id;

    /**
     * Elapsed seconds, raised once per tick and sent to the result screen as a string.
     */
    public int time;

    Handler handler = new Handler();
    /**
     * A countdown driven by min and sec, which start at 45 and 60. The first tick sees sec == 60,
     * lowers min to 44 and shows 44:59. When sec reaches 0 the display reads, say, 44:00, and sec
     * is reset to 60, so the next tick shows 43:59. The 2700th tick shows 0:00 and hands in.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Counted before the time-up check, so a full exam reports 2700.
            time += 1;
            // handler自带方法实现定时器
            if (sec == 60) {
                min--;
            }
            sec--;
            // Pads seconds below 10 with a leading zero, so 44:5 shows as 44:05.
            if (sec < 10) {
                mTvCountdow.setText(min + ":" + "0" + sec);
            } else mTvCountdow.setText(min + ":" + sec);
            //考试结束
            if (min == 0 && sec == 0) {
                // Returns without reposting, which stops the countdown once the exam is handed in.
                handin();
                return;
            }
            if (sec == 0) {
                sec = 60;
            }
            // Re-arms the tick itself; onDestroy removes it so that it stops firing after the
            // activity is gone.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Builds the exam before the adapters exist, which is why initExam, initAdapters and
     * startCountdown run at the end, after `datas` is complete.
     */
    private void getExamWeight() {
        // Both the version and the bank type id stay fixed for every query below.
        examVersion = DBManager.getInstance(this).queryVersion(language).getVersion();
        String bankTypeId = sp.getStringValue("bank_type_id");
        // When `ke` is "1", the exam takes 40 questions from the query with first argument "1" and
        // 60 from the one with "2", 100 in all. Every other `ke` takes 20, 20 and 10 from "1", "2"
        // and "3", 50 in all. A smaller pool gives fewer questions, which shortens the exam.
        if (TextUtils.equals(ke, "1")) {
            int dxNum = 40;
            int pdNum = 60;
            List<ExamInfosBean> dxDBDatas = DBManager.getInstance(this).queryExamInfos("1", examVersion, ke, language, bankTypeId);
            List<ExamInfosBean> pdbDBDatas = DBManager.getInstance(this).queryExamInfos("2", examVersion, ke, language, bankTypeId);

            datas.addAll(getRandowExams(dxNum, dxDBDatas));
            datas.addAll(getRandowExams(pdNum, pdbDBDatas));
        } else {
            int dxNum = 20;
            int dxNum2 = 20;
            int pdNum = 10;
            List<ExamInfosBean> dxDBDatas = DBManager.getInstance(this).queryExamInfos("1", examVersion, ke, language, bankTypeId);
            List<ExamInfosBean> dxDBDatas2 = DBManager.getInstance(this).queryExamInfos("2", examVersion, ke, language, bankTypeId);
            List<ExamInfosBean> pdDBDatas = DBManager.getInstance(this).queryExamInfos("3", examVersion, ke, language, bankTypeId);

            datas.addAll(getRandowExams(dxNum, dxDBDatas));
            datas.addAll(getRandowExams(dxNum2, dxDBDatas2));
            datas.addAll(getRandowExams(pdNum, pdDBDatas));
        }
        // initExam must come first, because the pager adapter's getItem reads `fragments`.
        initExam();
        initAdapters();
        startCountdown();

    }

    private void initAdapters() {
        // Each cell's background shows the question's stored result: "right", "error", or the
        // normal style for anything else, including an empty value after cleanRecord.
        examAdapter = new CommonAdapter<ExamInfosBean>(this, R.layout.item_layout_exam_circle, datas) {
            @Override
            protected void convert(ViewHolder holder, ExamInfosBean examInfosBean, int position) {
                if (TextUtils.equals(examInfosBean.getResultNoInDB(), "right"))
                    holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_right);
                else if (TextUtils.equals(examInfosBean.getResultNoInDB(), "error"))
                    holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_wrong);
                else holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_normal);
                // Labels are 1-based, so position 0 shows "1".
                holder.setText(R.id.tv_exam_no, (position + 1) + "");
            }
        };
        examAdapter.setOnItemClickListener(this);
        mRecycler.setAdapter(examAdapter);

        // getCount uses `datas.size()` while getItem indexes `fragments`; initExam makes one
        // fragment for each entry, so the two sizes match.
        mReaderViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        examNoAdapter = new CommonAdapter<ExamInfosBean>(this, R.layout.item_pop_exam, datas) {

            @Override
            protected void convert(ViewHolder holder, ExamInfosBean examInfosBean, int position) {
                if (TextUtils.equals(examInfosBean.getResultNoInDB(), "right"))
                    holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_right);
                else if (TextUtils.equals(examInfosBean.getResultNoInDB(), "error"))
                    holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_wrong);
                else holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_normal);
                holder.setText(R.id.tv_exam_no, (position + 1) + "");
            }
        };
        // Tapping a number in the sheet only switches the page; the sheet stays open until it is
        // dismissed.
        examNoAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                setCurrentExam(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerExamAll.setAdapter(examNoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.layout_setting:
                showSettingBottomView();
                break;
            case R.id.layout_num:
                showExamAllView();
                break;
            case R.id.layout_hand:
                showHandDialog();
                break;

            case R.id.tv_text_size_smaller:
                // Each size option only sets `textSize` and refreshes the current fragment; the
                // value stays available to others through getTextSize.
                textSize = 25;
                ((SimulationFragment) fragments.get(currentPostion)).refreshTextSize();
                break;

            case R.id.tv_text_size_small:
                textSize = 27;
                ((SimulationFragment) fragments.get(currentPostion)).refreshTextSize();
                break;
            case R.id.tv_text_size_normal:
                textSize = 33;
                ((SimulationFragment) fragments.get(currentPostion)).refreshTextSize();
                break;
            case R.id.tv_text_size_big:
                textSize = 36;
                ((SimulationFragment) fragments.get(currentPostion)).refreshTextSize();
                break;
            // The clean button is hidden in initBottomAllExam, so this case needs the button made
            // visible first.
            case R.id.btn_exam_clean:
                showCleanDialog();
                break;
        }
    }

    /**
     * Builds a confirm dialog with a cancel button and one other button.
     */
    private void showHandDialog() {
        mAlertView = new AlertView("友情提示", "是否确定交卷", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the single entry in the other-buttons array, so only that choice
                // hands in; cancelling leaves the exam running.
                if (position == 0)
                    handin();
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        mAlertView.show();
    }

    private String startTime;
    private String endTime;

    /**
     * The shared path for both the confirm dialog and the timer reaching 0:00.
     */
    private void handin() {
        endTime = DateUtil.getFormatCurrentTime("yyyy-MM-dd hh:mm");
        Intent intent = new Intent(this, ExamResultActivity.class);
        intent.putExtra("ke", ke);
        intent.putExtra("q_type_id", q_type_id);
        // The ArrayList goes through putExtra's Serializable overload, so every ExamInfosBean in
        // it must be serializable at runtime.
        intent.putExtra("exams", datas);
        intent.putExtra("time", time + "");
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        // Closing here leads to onDestroy, which removes any pending countdown tick.
        finish(this);

    }

    private void showSettingBottomView() {
        bottomViewSetting.setCancelable(true);
        bottomViewSetting.show();
    }

    /**
     * Counts are written each time the sheet opens, so they show any answers given since the last
     * time it opened.
     */
    private void showExamAllView() {
        mTvExamNumRight.setText(rightNum + "");
        mTvExamNumError.setText(errorNum + "");
        bottomViewAllExam.setCancelable(true);
        bottomViewAllExam.show();
    }

    private void showCleanDialog() {
        // The message combines the total attempted (rightNum + errorNum) with the separate right
        // and wrong counts.
        String content = "您一共做了" + (rightNum + errorNum) + "道题，做对" + rightNum + "道，做错" + errorNum + "道，您确定清空所有题目的做题记录吗？";
        cleanAlertView = new AlertView("温馨提示", content,
                "取消", null, new String[]{"完成"}, this, AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // With no destructive buttons, -1 is the cancel button and 0 is the single other
                // button.
                switch (position) {
                    case -1:
                        cleanAlertView.dismiss();
                        break;
                    case 0:
                        cleanRecord();
                        break;
                }
            }
        });
        cleanAlertView.show();
    }

    /**
     * Clears the stored result and submitted answer on every question, then resets only the
     * displayed counts to 0; rightNum and errorNum keep their values.
     */
    private void cleanRecord() {
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setResultNoInDB("");
            datas.get(i).setSubmitAnswerNoInDB("");
        }
        mTvExamNumRight.setText(0 + "");
        mTvExamNumError.setText(0 + "");
        ((SimulationFragment) fragments.get(currentPostion)).clean();
        // The current page and one neighbour on each side are cleared, because ViewPager keeps one
        // page off screen on each side by default. The guards skip a neighbour that does not exist
        // at the first and last index.
        if (currentPostion > 0)
            ((SimulationFragment) fragments.get(currentPostion - 1)).clean();
        if (currentPostion != fragments.size() - 1)
            ((SimulationFragment) fragments.get(currentPostion + 1)).clean();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Repeats the strip alignment from onPageSelected before moving the pager, which fires
        // onPageSelected again.
        if (position > 2) {
            ((GridLayoutManager) mRecycler.getLayoutManager()).scrollToPositionWithOffset(position - 2, 0);
        }
        setCurrentExam(position);

    }

    /**
     * If `position` is already the current page, setCurrentItem triggers no page change, so
     * examAdapter is refreshed here directly.
     */
    public void setCurrentExam(int position) {
        mReaderViewPager.setCurrentItem(position);
        examAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * Back first closes the all-questions sheet when it is open; otherwise it leaves the exam with
     * no hand-in and no confirmation.
     */
    @Override
    public void onBackPressed() {
        if (bottomViewAllExam.isShowing()) {
            bottomViewAllExam.dismiss();
        } else finish(this);
    }


    /**
     * Returns one of 25, 27, 33 or 36, depending on the last size option chosen.
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * Together these read as 45 minutes; sec == 60 is the state that lowers min on the next tick.
     */
    int min = 45;
    int sec = 60;


    /**
     * The first tick fires one second after the exam is built.
     */
    private void startCountdown() {

        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a pending tick would keep running after the activity is destroyed and
        // could still call handin.
        handler.removeCallbacks(runnable);
    }

    /**
     * The result list keeps draw order. Every pick must be an exam not already in resultDatas, so
     * a pool smaller than num gives all of its entries, and an empty pool none.
     */
    private List<ExamInfosBean> getRandowExams(int num, List<ExamInfosBean> baseDatas) {
        // The loop runs min(num, pool size) times. For example, num 40 with a pool of 25 draws 25
        // questions.
        List<ExamInfosBean> resultDatas = new ArrayList<>();
        for (int i = 0; i < num && i < baseDatas.size(); i++) {
            int randomIndex = getRandowIndex(resultDatas, baseDatas);
            resultDatas.add(baseDatas.get(randomIndex));
        }
        return resultDatas;
    }

    Random random = new Random();

    // Picks again until an exam not yet in resultDatas is found
    public int getRandowIndex(List<ExamInfosBean> resultDatas, List<ExamInfosBean> baseDatas) {
        // Each call draws an index uniformly and recurses once for each rejected draw. With 3
        // entries and 2 already taken, each try succeeds with probability one in three.
        int index = random.nextInt(baseDatas.size());
        // Uses equals through List.contains, so a repeat is judged by ExamInfosBean's equality
        // rather than by index.
        if (resultDatas.contains(baseDatas.get(index))) {
            index = getRandowIndex(resultDatas, baseDatas);
        }
        return index;
    }


    private void initExam() {
        mTvExamNum.setText(datas.size() + "");
        for (int i = 0; i < datas.size(); i++) {
            // The second argument is the 1-based question number, which matches the labels in the
            // number adapters.
            fragments.add(new SimulationFragment().setData(datas.get(i), i + 1));
        }
    }

    /**
     * Used for the right and error tallies in the sheet and the clean dialog.
     */
    public void addErrorNum() {
        errorNum += 1;
    }

    public void addRightNum() {
        rightNum += 1;
    }

    /**
     * Records the pager's current page rather than any index passed in, then refreshes the number
     * strip.
     */
    public void addFinishedNo() {
        finishedIndexs.add(mReaderViewPager.getCurrentItem());
        mRecycler.notifyViewChanged();
    }


}
