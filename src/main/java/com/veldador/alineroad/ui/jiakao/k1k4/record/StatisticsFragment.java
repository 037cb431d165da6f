/*
 * Shows practice progress for one subject as counts of questions answered right, answered wrong
 * and answered at all. Each count also appears as a percentage of the subject's question total.
 * The subject and car type come from RecordActivity and the language is read through sp. The
 * counts are read from the database once, in initDatas.
 */
package com.veldador.alineroad.ui.jiakao.k1k4.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.db.DBManager;
import com.veldador.alineroad.utils.NumUtils;

public class StatisticsFragment extends BaseFragment {
    private View view;
    private TextView mTvProgress;
    private TextView mTvTiNumRight;
    private TextView mTvProgressNumRight;
    private TextView mTvTiNumWrong;
    private TextView mTvProgressNumWrong;
    private TextView mTvTiNumFinished;
    private TextView mTvProgressNumFinished;
    private Button mBtnContinue;

    private String ke, carType, language;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_statistics, container, false);
        return view;
    }

    @Override
    public void initViews() {
        super.initViews();
        mTvProgress = view.findViewById(R.id.tv_progress);
        mTvTiNumRight = view.findViewById(R.id.tv_ti_num_right);
        mTvProgressNumRight = view.findViewById(R.id.tv_progress_num_right);
        mTvTiNumWrong = view.findViewById(R.id.tv_ti_num_wrong);
        mTvProgressNumWrong = view.findViewById(R.id.tv_progress_num_wrong);
        mTvTiNumFinished = view.findViewById(R.id.tv_ti_num_finished);
        mTvProgressNumFinished = view.findViewById(R.id.tv_progress_num_finished);
        mBtnContinue = view.findViewById(R.id.btn_continue);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        ke = ((RecordActivity) getActivity()).getKe();
        carType = ((RecordActivity) getActivity()).getCarType();
        language = sp.getStringValue("key_language");

        // The total covers every section of the subject because "all" is passed as the section
        // argument.
        int totalNum = DBManager.getInstance(getActivity()).queryAllNum(ke, carType, "all", language);
        int rightNum = DBManager.getInstance(getActivity()).queryRightNumInSequence(ke, carType, language);
        int wrongNum = DBManager.getInstance(getActivity()).queryErrorNumInSequence(ke, carType, language);
        // Answered questions are the right and wrong ones together, so 18 right and 12 wrong give
        // 30.
        int finishedNum = rightNum + wrongNum;

        // Percentages: 30 finished out of 200 total gives 3000.0 / 200 = 15.00. With no questions
        // the divisor is 1, so every share shows 0.00.
        mTvProgress.setText(NumUtils.round_half_up(finishedNum * 100.0 / Math.max(totalNum, 1)) + "%");

        mTvTiNumRight.setText(rightNum + "题");
        // Shows the right share, so 18 right out of 200 gives 9.00%, rounded half up by NumUtils.
        mTvProgressNumRight.setText(NumUtils.round_half_up(rightNum * 100.0 / Math.max(totalNum, 1)) + "%");

        mTvTiNumWrong.setText(wrongNum + "题");
        mTvProgressNumWrong.setText(NumUtils.round_half_up(wrongNum * 100.0 / Math.max(totalNum, 1)) + "%");

        mTvTiNumFinished.setText(finishedNum + "题");
        // Shows the same figure as mTvProgress, next to the finished count.
        mTvProgressNumFinished.setText(NumUtils.round_half_up(finishedNum * 100.0 / Math.max(totalNum, 1)) + "%");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        mBtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
