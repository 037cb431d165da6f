/*
 * Lists the user's past exam scores for the current subject. initDatas takes the subject from
 * RecordActivity and reads the bank type and user name through sp. loadDatas posts the bank type
 * and user name to the score endpoint, and onNext passes the reply to parseExamScoreInfoModel.
 * That method keeps only the score entries of groups whose subject matches, then refreshes the
 * adapter. Each row shows its one-based number, the score, the time used and the creation time.
 */
package com.veldador.alineroad.ui.jiakao.k1k4.record;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseFragment;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.ExamScoreInfosModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.lzy.okgo.model.HttpMethod;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordFragment extends BaseFragment implements ResultSubscriber.OnResultListener {

    private View view;
    private TextView mTvKe;
    private TextView mTvScore;
    private RecyclerView mRecycler;

    private String ke;
    private String q_type_id;
    private String user_name;

    /**
     * This list is shared with the adapter: rows are added to this same list and then announced
     * with notifyDataSetChanged.
     */
    private List<ExamScoreInfosModel.DataBean.ScoreInfosBean> mDatas;
    private CommonAdapter<ExamScoreInfosModel.DataBean.ScoreInfosBean> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_record, container, false);
        return view;
    }

    @Override
    public void initViews() {
        super.initViews();
        mTvKe = view.findViewById(R.id.tv_ke);
        mTvScore = view.findViewById(R.id.tv_score);
        mRecycler = view.findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initDatas() {
        super.initDatas();
        mDatas = new ArrayList<>();
        ke = ((RecordActivity) getActivity()).getKe();
        q_type_id = sp.getStringValue("bank_type_id");
        user_name = sp.getStringValue("username");
        // Sets the header for subjects "1" to "4"; any other value leaves the header with the text
        // from the layout.
        switch (ke) {
            case "1":
                mTvKe.setText("科目一考试成绩");
                break;
            case "2":
                mTvKe.setText("科目二考试成绩");
                break;
            case "3":
                mTvKe.setText("科目三考试成绩");
                break;
            case "4":
                mTvKe.setText("科目四考试成绩");
                break;
        }
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        // The adapter takes mDatas as it is, so initDatas must have created the list before this
        // runs.
        mAdapter = new CommonAdapter<ExamScoreInfosModel.DataBean.ScoreInfosBean>(getActivity(), R.layout.item_layout_exam_score_info, mDatas) {

            @Override
            protected void convert(ViewHolder holder, ExamScoreInfosModel.DataBean.ScoreInfosBean scoreInfosBean, int i) {
                holder.setText(R.id.tv_no, (i + 1) + "");
                holder.setText(R.id.tv_score, scoreInfosBean.getScore());
                holder.setText(R.id.tv_time_used, scoreInfosBean.getUse_time());
                holder.setText(R.id.tv_date, scoreInfosBean.getCreate_time());
            }
        };
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void loadDatas() {
        super.loadDatas();
        HashMap<String, String> params = new HashMap<>();
        params.put("q_type_id", q_type_id);
        params.put("user_name", user_name);
        // The request type constant comes back in onNext, which uses it to pick the parser.
        OkGoHelp.getInstance().request(ExamScoreInfosModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=exam_score_infos&app=api", null, params, DeliverConsts.REQUEST_EXAM_SCORE_INFOS, this);
    }

    /**
     * The start, completion and error callbacks do nothing, so a failed request shows no message
     * and leaves the list as it was.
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
        switch (requestType) {
            case DeliverConsts.REQUEST_EXAM_SCORE_INFOS:
                parseExamScoreInfoModel((ExamScoreInfosModel) model);
                break;
        }
    }

    private void parseExamScoreInfoModel(ExamScoreInfosModel model) {
        // A status of "1" marks success; any other reply shows its message as a toast.
        if (TextUtils.equals(model.getStatus(), "1")) {
            for (int i = 0; i < model.getData().size(); i++) {
                // If the reply holds groups for subjects "1" and "4" and ke is "4", only the
                // second group's scores are added. New rows are appended after whatever mDatas
                // already holds.
                if (model.getData().get(i).getKe().equals(ke)) {
                    mDatas.addAll(model.getData().get(i).getScore_infos());
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShortToast(model.getMsg());
        }
    }
}
