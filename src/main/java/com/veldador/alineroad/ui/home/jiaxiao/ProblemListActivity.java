/*
 * Lists the question-and-answer threads of one school, with pull-to-refresh, paged load-more and a
 * button that opens AskActivity. Refresh always asks for page 1, and load asks for page_num + 1.
 * The two requests carry different tags, so onNext routes each reply to refreshProblemListSuccess
 * or loadProblemListSuccess. Only those success paths change page_num and the problems list that
 * backs the adapter. Each success enables or disables load-more by comparing the returned count
 * with page_size. Errors and non-"1" statuses end the pending refresh or load animation and show a
 * toast.
 */
package com.veldador.alineroad.ui.home.jiaxiao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.ProblemListModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.lzy.okgo.model.HttpMethod;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProblemListActivity extends BaseActivity implements ResultSubscriber.OnResultListener {
    private LinearLayout layoutTitleLeft;
    private TextView tvTitleMiddle;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView recyclerProblem;
    private AutoLinearLayout layoutAsk;
    private String schoolId;
    private List<ProblemListModel.DataBean> problems;
    private CommonAdapter<ProblemListModel.DataBean> problemAdapter;
    /**
     * page_num is the number of pages already in problems. page_size is the fixed row count
     * requested each time.
     */
    private int page_num = 1, page_size = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_list);
        initViews();
        initDatas();
        initListeners();
        initAdapters();
        // The first load goes through the refresh path, so it also decides whether load-more
        // starts enabled.
        refreshProblemList();
    }

    private void initViews() {
        layoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerProblem = (RecyclerView) findViewById(R.id.recycler_problem);
        layoutAsk = (AutoLinearLayout) findViewById(R.id.layout_ask);

        layoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        tvTitleMiddle.setText("学车问答");
        // The school id is read from the "id" extra here and forwarded to AskActivity under the
        // "schoolId" key.
        schoolId = getIntent().getStringExtra("id");
        problems = new ArrayList<>();
        recyclerProblem.setLayoutManager(new FullyLinearLayoutManager(this));
    }

    private void initListeners() {
        layoutTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshProblemList();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadProblemList();
            }
        });
        layoutAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this screen's school id under the key that AskActivity reads.
                startActivity(new Intent(ProblemListActivity.this, AskActivity.class).putExtra("schoolId", schoolId));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }

    private void initAdapters() {
        problemAdapter = new CommonAdapter<ProblemListModel.DataBean>(this, R.layout.item_layout_problem_list, problems) {
            @Override
            protected void convert(ViewHolder viewHolder, ProblemListModel.DataBean bean, int i) {
                // Reads answer_item directly, so each item is expected to carry one; the reply
                // part is optional.
                viewHolder.setText(R.id.tv_problem_student_name, bean.getAnswer_item().getName());
                viewHolder.setText(R.id.tv_problem_student_date, bean.getAnswer_item().getAdd_time());
                viewHolder.setText(R.id.tv_problem_student_content, bean.getAnswer_item().getContent());
                // The reply block is shown only when a reply exists and has non-empty content. The
                // else branch hides it explicitly because a recycled row keeps the visibility from
                // its last use.
                if (bean.getSchool_answer_reply() != null && !TextUtils.isEmpty(bean.getSchool_answer_reply().getContent())) {
                    viewHolder.setVisible(R.id.layout_reply, true);
                    viewHolder.setText(R.id.tv_problem_school_reply_date, bean.getSchool_answer_reply().getAdd_time());
                    viewHolder.setText(R.id.tv_problem_school_content, bean.getSchool_answer_reply().getContent());
                } else {
                    viewHolder.setVisible(R.id.layout_reply, false);
                }
            }
        };
        recyclerProblem.setAdapter(problemAdapter);
    }

    private void refreshProblemList() {
        // The counter is reset only when page 1 has come (refreshProblemListSuccess), so a failed
        // refresh keeps the pages shown and the next load asks for the page after them.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", schoolId);
        params.put("page_num", "1");
        params.put("page_size", page_size + "");
        OkGoHelp.getInstance().request(ProblemListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=answers&app=api", null, params, DeliverConsts.RESULTTYPE_SCHOOL_PROBLEMS_REFRESH, this);
    }

    private void refreshProblemListSuccess(ProblemListModel problemListModel) {
        page_num = 1;
        problems.clear();
        problems.addAll(problemListModel.getData());
        problemAdapter.notifyDataSetChanged();
        // Ends the refresh animation after a 2000 ms delay.
        mRefreshLayout.finishRefresh(2000);
        // After the reset, page_num * page_size equals page_size. With page_size 10, a reply of 7
        // items disables load-more, while a reply of 10 keeps it enabled because a full page may
        // have more rows after it.
        if (problemListModel.getData().size() < page_num * page_size) {
            mRefreshLayout.setEnableLoadmore(false);
        } else {
            mRefreshLayout.setEnableLoadmore(true);
        }
    }

    private void loadProblemList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", schoolId);
        // With page_num at 2 (two pages shown), this requests page 3. page_num itself changes only
        // when the reply succeeds.
        params.put("page_num", (page_num + 1) + "");
        params.put("page_size", page_size + "");
        OkGoHelp.getInstance().request(ProblemListModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=answers&app=api", null, params, DeliverConsts.RESULTTYPE_SCHOOL_PROBLEMS_LOAD, this);
    }

    private void loadProblemListSuccess(ProblemListModel problemListModel) {
        problems.addAll(problemListModel.getData());
        problemAdapter.notifyDataSetChanged();
        mRefreshLayout.finishLoadmore();
        // a page shorter than page_size is the last one
        if (problemListModel.getData().size() < page_size) {
            mRefreshLayout.setEnableLoadmore(false);
        } else {
            mRefreshLayout.setEnableLoadmore(true);
        }
        // Incremented only after the rows are appended, so page_num stays equal to the number of
        // pages in problems. A failed load leaves it unchanged, and the next attempt requests the
        // same page again.
        page_num++;
    }

    @Override
    public void onStart(int requestType) {
        showProgressDialog();
    }

    @Override
    public void onCompleted(int requestType) {
        hideProgressDialog();
    }

    @Override
    public void onError(int requestType) {
        hideProgressDialog();
        // The request type is not checked, so both the refresh and the load-more animations are
        // ended.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        ToastUtils.showShortToast("网络请求失败");
    }

    @Override
    public void onNext(IModel iModel, int requestType) {
        // The cast is done before the switch because replies to both tags are ProblemListModel.
        ProblemListModel problemListModel = (ProblemListModel) iModel;
        switch (requestType) {
            case DeliverConsts.RESULTTYPE_SCHOOL_PROBLEMS_REFRESH:
                // A non-"1" status ends the refresh and shows the message. The list and page_num
                // stay as they were.
                if (TextUtils.equals(problemListModel.getStatus(), "1")) {
                    refreshProblemListSuccess(problemListModel);
                } else {
                    mRefreshLayout.finishRefresh();
                    ToastUtils.showShortToast(problemListModel.getMsg());
                }
                break;
            case DeliverConsts.RESULTTYPE_SCHOOL_PROBLEMS_LOAD:
                if (TextUtils.equals(problemListModel.getStatus(), "1")) {
                    loadProblemListSuccess(problemListModel);
                } else {
                    mRefreshLayout.finishLoadmore();
                    ToastUtils.showShortToast(problemListModel.getMsg());
                }
                break;
        }
    }
}
