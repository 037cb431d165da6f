/*
 * Shows the chapter list for one exam subject as rows that give each section's number, the type
 * name of its first question and its question count. On create it binds the views, loads one
 * question list per section from the database and hands those lists to a list adapter. Tapping a
 * row opens ExerciseActivity for that section. The subject arrives as the "ke" extra, while
 * language and car type are read through sp.
 */
package com.veldador.alineroad.ui.jiakao.k1k4.exclusive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.db.DBManager;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.ui.jiakao.k1k4.ExerciseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class ExclusiveActivity extends BaseActivity implements MultiItemTypeAdapter.OnItemClickListener {

    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private RecyclerView mRecycler;

    private int examVersion;
    private String ke, language;
    /**
     * Holds one entry per section, in section order. A row's adapter position is its index here,
     * and onItemClick turns that index back into the section number.
     */
    private ArrayList<ArrayList<ExamInfosBean>> datas;
    private ArrayList<ExamInfosBean> ke1Datas;
    private ArrayList<ExamInfosBean> ke2Datas;
    private ArrayList<ExamInfosBean> ke3Datas;
    private ArrayList<ExamInfosBean> ke4Datas;
    private CommonAdapter<ArrayList<ExamInfosBean>> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive);
        initViews();
        initDatas();
        initListeners();
        initAdapters();
    }

    private void initViews() {
        mLayoutTitleLeft = findViewById(R.id.layout_title_left);
        mRecycler = findViewById(R.id.recycler);
        mTvTitleMiddle = findViewById(R.id.tv_title_middle);
        mLayoutTitleLeft.setVisibility(View.VISIBLE);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initDatas() {
        datas = new ArrayList<>();
        language = sp.getStringValue("key_language");
        String carType = sp.getStringValue("bank_type_id");
        mTvTitleMiddle.setText("章节列表");
        ke = getIntent().getStringExtra("ke");
        // All four section queries use the exam version stored for the current language.
        examVersion = DBManager.getInstance(this).queryVersion(language).getVersion();
        // Sections are passed as the strings "1" to "4", the same form onItemClick sends as the
        // "section" extra.
        ke1Datas = (ArrayList<ExamInfosBean>) DBManager.getInstance(this).queryExamInfos(examVersion, this.ke, "1", language, carType);
        ke2Datas = (ArrayList<ExamInfosBean>) DBManager.getInstance(this).queryExamInfos(examVersion, this.ke, "2", language, carType);
        ke3Datas = (ArrayList<ExamInfosBean>) DBManager.getInstance(this).queryExamInfos(examVersion, this.ke, "3", language, carType);
        ke4Datas = (ArrayList<ExamInfosBean>) DBManager.getInstance(this).queryExamInfos(examVersion, this.ke, "4", language, carType);
        datas.add(ke1Datas);
        datas.add(ke2Datas);
        datas.add(ke3Datas);
        datas.add(ke4Datas);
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
        mAdapter = new CommonAdapter<ArrayList<ExamInfosBean>>(this, R.layout.item_layout_exclusive, datas) {

            @Override
            protected void convert(ViewHolder holder, ArrayList<ExamInfosBean> examInfosBeans, int position) {
                if (position == 4) {
                    holder.setText(R.id.tv_no, "全");
                    holder.setText(R.id.tv_title, "全部试题");
                } else {
                    // Row numbers are one-based, so position 0 shows "1".
                    holder.setText(R.id.tv_no, position + 1 + "");
                    // The row title is read from the first question; a section without questions
                    // has none.
                    holder.setText(R.id.tv_title, examInfosBeans.isEmpty() ? "" : examInfosBeans.get(0).getTi_type_name());
                }
                // The count label comes from the list size, so a section of 120 questions shows
                // "120题".
                holder.setText(R.id.tv_num, examInfosBeans.size() + "题");
            }
        };
        mRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        Intent intent = new Intent(this, ExerciseActivity.class);
        intent.putExtra("exerciseType", "exercise_type_special");
        intent.putExtra("ke", ke);
        if (position == 4) {
            intent.putExtra("section", "all");
        } else {
            // The row at position 2 sends section "3", which matches the third query in initDatas.
            intent.putExtra("section", (position + 1) + "");
        }
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
