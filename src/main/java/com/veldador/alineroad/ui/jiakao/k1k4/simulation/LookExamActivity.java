/*
 * Lets the student page through a finished exam one question per page and jump to any question.
 * initDatas reads the list from the "exam" extra, counts right and wrong answers and builds one
 * SimulationFragment per question. initAdapters then puts three views over that same list: a strip
 * of question numbers, the ViewPager of fragments, and a six-column grid in a bottom sheet.
 * Tapping the strip or the grid moves the pager. Each page change scrolls the strip and rebinds
 * both number lists. The right and wrong totals appear only in the bottom sheet.
 */
package com.veldador.alineroad.ui.jiakao.k1k4.simulation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.views.bottomview.BaseBottomView;
import com.lqr.recyclerview.LQRRecyclerView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class LookExamActivity extends BaseActivity implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {

    private LQRRecyclerView mRecycler;
    private AutoLinearLayout mLayoutNum;
    private TextView mTvExamNum;
    private RelativeLayout mLayoutTitleRight;
    private ViewPager mReaderViewPager;
    private ArrayList<ExamInfosBean> datas;

    /**
     * Index of the last selected page; starts at 0 and is updated only in onPageSelected.
     */
    public int currentPostion;

    private BaseBottomView bottomViewAllExam;
    private RecyclerView mRecyclerExamAll;
    private TextView mTvExamNumRight;
    private TextView mTvExamNumError;

    private CommonAdapter<ExamInfosBean> examAdapter;
    private CommonAdapter<ExamInfosBean> examNoAdapter;
    /**
     * Filled once in initDatas in list order, so pager position i shows datas.get(i).
     */
    private List<Fragment> fragments;
    /**
     * Counted once in initDatas. Entries that are neither right nor error add to neither total, so
     * rightNum + errorNum can be less than the list size.
     */
    private int rightNum;
    private int errorNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_exam);
        // initViews creates the pager and the bottom-sheet grid that initAdapters attaches to.
        // initDatas must fill datas and fragments before the adapters read them.
        initViews();
        initDatas();
        initListeners();
        initAdapters();
    }

    private void initViews() {
        mRecycler = (LQRRecyclerView) findViewById(R.id.recycler);
        mLayoutNum = (AutoLinearLayout) findViewById(R.id.layout_num);
        mTvExamNum = (TextView) findViewById(R.id.tv_exam_num);
        mLayoutTitleRight = (RelativeLayout) findViewById(R.id.layout_title_right);

        mRecycler.setType(0);
        mRecycler.setColumn(1);
        mRecycler.setOrientation(1);
        mRecycler.notifyViewChanged();

        initViewPager();
        initBottomAllExam();
    }

    private void initDatas() {
        fragments = new ArrayList<>();
        datas = (ArrayList<ExamInfosBean>) getIntent().getSerializableExtra("exam");
        // The total shown is the list size, so unanswered entries are included.
        mTvExamNum.setText("" + datas.size());

        for (int i = 0; i < datas.size(); i++) {
            ExamInfosBean examInfosBean = datas.get(i);
            if (TextUtils.equals(examInfosBean.getResultNoInDB(),"right")) {
                rightNum++;
            } else if (TextUtils.equals(examInfosBean.getResultNoInDB(),"error")) {
                errorNum++;
            }
            // Numbering starts at 1, so the fragment at index 0 shows question 1, matching the
            // labels of both number lists.
            fragments.add(new SimulationFragment().setData(examInfosBean, i + 1));
        }
    }

    private void initListeners() {
        mLayoutNum.setOnClickListener(this);
        mLayoutTitleRight.setOnClickListener(this);
    }

    private void initAdapters() {
        // Badge colour comes from each answer's result, and the label is position + 1, so the
        // strip numbers match the fragments.
        examAdapter = new CommonAdapter<ExamInfosBean>(this,
                R.layout.item_layout_exam_circle,
                datas) {
            @Override
            protected void convert(ViewHolder holder, ExamInfosBean examInfosBean, int position) {
                if (TextUtils.equals(examInfosBean.getResultNoInDB(), "right")) {
                    holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_right);
                } else if (TextUtils.equals(examInfosBean.getResultNoInDB(), "error")) {
                    holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_wrong);
                } else {
                    holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_normal);
                }
                holder.setText(R.id.tv_exam_no, "" + (position+1));
            }
        };
        examAdapter.setOnItemClickListener(this);
        mRecycler.setAdapter(examAdapter);


        // getCount uses datas.size, which always equals fragments.size because both are filled in
        // the same loop; getItem returns the prebuilt instances rather than creating new ones.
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

        // Same binding as the strip but with the bottom-sheet layout. A tap only moves the pager;
        // the strip then scrolls through onPageSelected.
        examNoAdapter = new CommonAdapter<ExamInfosBean>(this, R.layout.item_pop_exam, datas) {
            @Override
            protected void convert(ViewHolder holder, ExamInfosBean examInfosBean, int position) {

                if (TextUtils.equals(examInfosBean.getResultNoInDB(), "right")) {
                    holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_right);
                } else if (TextUtils.equals(examInfosBean.getResultNoInDB(), "error")) {
                    holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_wrong);
                } else {
                    holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_normal);
                }
                holder.setText(R.id.tv_exam_no, "" + (position+1));
            }
        };
        examNoAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mReaderViewPager.setCurrentItem(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mRecyclerExamAll.setAdapter(examNoAdapter);
    }

    private void initViewPager() {
        mReaderViewPager = (ViewPager) findViewById(R.id.readerViewPager);
        // The listener refers to examAdapter and examNoAdapter, which are assigned later in
        // initAdapters, so it depends on them being set before the first page change.
        mReaderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPostion = position;
                // keep the selected number a couple of places from the start of the strip
                if (position > 2) {
                    ((GridLayoutManager) mRecycler.getLayoutManager()).scrollToPositionWithOffset(position - 2, 0);
                }
                // Both number lists are rebound after every page change.
                examAdapter.notifyDataSetChanged();
                examNoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initBottomAllExam() {
        // The sheet is built once here and reused on every show.
        bottomViewAllExam = new BaseBottomView(this, R.layout.pop_layout_exam);
        mTvExamNumRight = (TextView) bottomViewAllExam.findViewById(R.id.tv_exam_num_right);
        mTvExamNumError = (TextView) bottomViewAllExam.findViewById(R.id.tv_exam_num_error);
        // The clear button in the shared sheet layout is hidden, so here the sheet only shows
        // counts and lets the student jump to a question.
        bottomViewAllExam.findViewById(R.id.btn_exam_clean).setVisibility(View.GONE);
        mRecyclerExamAll = (RecyclerView) bottomViewAllExam.findViewById(R.id.recycler_exam_all);
        // Six numbers per row; for example, 100 questions give 17 rows, with 4 in the last.
        mRecyclerExamAll.setLayoutManager(new GridLayoutManager(this, 6));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_num:
                showExamAllView();
                break;
            case R.id.layout_title_right:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Same scroll rule as onPageSelected. setCurrentItem then fires onPageSelected when the
        // page actually changes, which repeats the scroll and rebinds both lists.
        if (position > 2) {
            ((GridLayoutManager) mRecycler.getLayoutManager()).scrollToPositionWithOffset(position - 2, 0);
        }
        mReaderViewPager.setCurrentItem(position);
        examAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    private void showExamAllView() {
        // Shows the totals counted once in initDatas; they do not change while the screen is open.
        mTvExamNumRight.setText(""+rightNum);
        mTvExamNumError.setText(""+errorNum);
        bottomViewAllExam.setCancelable(true);
        bottomViewAllExam.show();
    }
}
