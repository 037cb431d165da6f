/*
 * Shows the wrong-answer collection for one subject. On creation it posts three values to the
 * wrong-infos API: the subject, the saved bank type and the saved user name. The single response
 * fills a list of question banks shown in a vertical RecyclerView. initDatas creates both lists
 * and sends the request, and initAdapters binds a CommonAdapter to that same bank list. onNext
 * then appends the returned banks, gathers all their questions into a second flat list and
 * refreshes the adapter; the left title area just goes back.
 */
package com.veldador.alineroad.ui.jiakao.k1k4.wrong;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.WrongInfoModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.lzy.okgo.model.HttpMethod;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 错题集
 */

public class WrongMainActivity extends BaseActivity
        implements MultiItemTypeAdapter.OnItemClickListener, ResultSubscriber.OnResultListener {
    
    private LinearLayout mLayoutTitleLeft;
    private RelativeLayout mLayoutTitleRight;
    private RecyclerView mRecycler;
    private SwitchCompat mSwitchRemove;
    
    private CommonAdapter<WrongInfoModel.DataBean> mAdapter;
    
    // data
    private String ke;
    /**
     * Question banks returned by the server. The adapter holds this same list instance, so it is
     * filled in place rather than replaced.
     */
    private List<WrongInfoModel.DataBean> datas;
    /**
     * Every question from every bank in datas, concatenated. Only its size is used, on the summary
     * row.
     */
    private List<WrongInfoModel.DataBean.TiInfosBean> allTiInfos;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_main);
        // Order matters: initDatas must create datas before initAdapters hands it to the adapter,
        // and initViews must find the RecyclerView before the adapter is attached to it.
        initViews();
        initDatas();
        initListeners();
        initAdapters();
    }
    
    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mLayoutTitleRight = (RelativeLayout) findViewById(R.id.layout_title_right);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mSwitchRemove = (SwitchCompat) findViewById(R.id.switch_remove);

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
    }
    
    private void initDatas() {
        // The subject key arrives as an intent extra and is sent unchanged as the "ke" request
        // parameter.
        ke = getIntent().getStringExtra("ke"); // 【科目1 or 科目4】
        allTiInfos = new ArrayList<>();
        datas = new ArrayList<>();

        HashMap<String, String> params = new HashMap<>();
        params.put("ke", ke);    // 科目
        params.put("q_type_id", sp.getStringValue("bank_type_id"));    // 驾考类型
        params.put("user_name", sp.getStringValue("username"));    // 用户名

        // Asynchronous POST. The parsed WrongInfoModel comes back through onNext tagged with
        // RESULTTYPE_WRONG_INFOS, which is how onNext recognises it.
        OkGoHelp.getInstance().request(
                WrongInfoModel.class,
                HttpMethod.POST,
                "http://203.0.113.10/index.php?act=wrong_infos&app=api",
                null,
                params,
                DeliverConsts.RESULTTYPE_WRONG_INFOS,
                this
        );
    }
    
    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    
    private void initAdapters() {
        mAdapter = new CommonAdapter<WrongInfoModel.DataBean>(this, R.layout.item_layout_exclusive, datas) {
            @Override
            protected void convert(ViewHolder holder, WrongInfoModel.DataBean dataBean, int position) {
                // The row at adapter position 4 is drawn as the all-questions summary using the
                // size of allTiInfos, so that row does not show its own bank. Every other row
                // shows its bank name, its question count and its 1-based position; for example,
                // position 0 shows "1".
                if(position == 4) {
                    // 全部试题
                    holder.setText(R.id.tv_no, "全");
                    holder.setText(R.id.tv_title, "全部试题");
                    holder.setText(R.id.tv_num, allTiInfos.size() + "题");
                } else {
                    // 题库
                    holder.setText(R.id.tv_no, "" + (position + 1));
                    holder.setText(R.id.tv_title, dataBean.getTi_type_name());
                    holder.setText(R.id.tv_num, dataBean.getTi_infos().size()  +"题");
                }
            }
        };
        mRecycler.setAdapter(mAdapter);
    }
    
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }
    
    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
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
        switch (requestType) {
            case DeliverConsts.RESULTTYPE_WRONG_INFOS:
                // 错题集
                WrongInfoModel wrongInfoModel = (WrongInfoModel) model;
                // Status "1" means success; any other value shows the server message as a toast
                // and leaves both lists unchanged. A null data list on success also changes
                // nothing.
                if(TextUtils.equals(wrongInfoModel.getStatus(), "1")) {
                    // 正常返回
                    if(wrongInfoModel.getData() != null) {
                        datas.addAll(wrongInfoModel.getData());
                        // 把全部试题合为一个集合
                        for (int i = 0; i < datas.size(); i++) {
                            allTiInfos.addAll(datas.get(i).getTi_infos());
                        }

                        // One full refresh after both lists are filled, so the summary count and
                        // the bank rows are drawn from the same state.
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // 错误返回
                    ToastUtils.showShortToast(wrongInfoModel.getMsg());
                }
            break;
        }
    }
}
