/*
 * Shows the courses of one school and lets a logged-in user start an application for one of them.
 * The list is fetched once on create by posting the "schoolId" extra, tagged
 * RESULTTYPE_SCHOOL_LESSONS. The lessons list backs the adapter, and parseLessons replaces its
 * contents in place and notifies the adapter, so the same list object must remain attached. Each
 * row's apply button passes that row's id, name and price to applyLesson. applyLesson forwards
 * them to CourseApplyActivity together with the school id, the school name and this screen's
 * incoming "Note" extra.
 */
package com.veldador.alineroad.ui.home.jiaxiao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.model.LessonModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.pay.CourseApplyActivity;
import com.veldador.alineroad.utils.SharedPreferencesHelper;
import com.veldador.alineroad.views.recyclerview.FullyLinearLayoutManager;
import com.lzy.okgo.model.HttpMethod;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LessonListActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {
    private LinearLayout layoutTitleLeft;
    private TextView tvTitleLeft, tvTitleMiddle;
    private RelativeLayout layoutTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private RecyclerView recyclerLesson;
    private CommonAdapter<LessonModel.DataBean> lessonAdapter;
    private List<LessonModel.DataBean> lessons;
    private String schoolId, schoolName;
    /**
     * The field initializer runs when the activity is constructed, before onCreate, so
     * MyApplication's instance must already exist by then.
     */
    public SharedPreferencesHelper sp = MyApplication.getInstance().getSP();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_list);
        initViews();
        initDatas();
        initListeners();
        initAdapters();
        // The request is sent last so that lessons and lessonAdapter already exist when
        // parseLessons handles the reply.
        getLessonList();
    }

    private void initViews() {
        layoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        layoutTitleRight = (RelativeLayout) findViewById(R.id.layout_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        recyclerLesson = (RecyclerView) findViewById(R.id.recycler_lesson);

        layoutTitleLeft.setVisibility(View.VISIBLE);
        recyclerLesson.setLayoutManager(new FullyLinearLayoutManager(this));
    }

    private void initDatas() {
        schoolId = getIntent().getStringExtra("schoolId");
        schoolName = getIntent().getStringExtra("schoolName");
        // If the "schoolName" extra is missing, string concatenation turns null into "null",
        // giving the title "null课程".
        tvTitleMiddle.setText(schoolName + "课程");
        lessons = new ArrayList<>();
    }

    private void initListeners() {
        layoutTitleLeft.setOnClickListener(this);
    }

    private void initAdapters() {
        // The adapter wraps the lessons list itself. Each row shows the name and price strings
        // directly from its DataBean.
        lessonAdapter = new CommonAdapter<LessonModel.DataBean>(this, R.layout.item_layout_lesson_list, lessons) {
            @Override
            protected void convert(ViewHolder viewHolder, LessonModel.DataBean bean, int i) {
                viewHolder.setText(R.id.tv_item_lesson_name, bean.getName());
                viewHolder.setText(R.id.tv_item_lesson_price, bean.getPrice());
                // The listener captures this row's bean, so each button applies for its own
                // course. When a recycled row is rebound, a new listener replaces the old one.
                viewHolder.setOnClickListener(R.id.btn_item_lesson_apply, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyLesson(bean.getId(), bean.getName(), bean.getPrice());
                    }
                });
            }
        };
        recyclerLesson.setAdapter(lessonAdapter);
    }

    private void getLessonList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", schoolId);
        OkGoHelp.getInstance().request(LessonModel.class, HttpMethod.POST, "http://203.0.113.10/index.php?act=course_school&app=api", null, params, DeliverConsts.RESULTTYPE_SCHOOL_LESSONS, LessonListActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the title's left area is registered with this listener, so this is the only
            // case handled.
            case R.id.layout_title_left:
                finish(this);
                break;
        }
    }

    private void applyLesson(String course_id, String course_name, String course_price) {
        // An empty stored username is treated as not logged in: a toast is shown and no screen is
        // started.
        if(sp.getStringValue("username").equals("")){
            ToastUtils.showShortToast("请先注册登录后再试！");
        }else {
            Intent intent = new Intent(this, CourseApplyActivity.class);
            intent.putExtra("SchoolId", schoolId);
            intent.putExtra("CourseId", course_id);
            intent.putExtra("CourseName", course_name);
            intent.putExtra("CoursePrice", course_price);
            // "Note" is passed through unchanged from this screen's own intent, and is null if
            // that intent lacks it.
            intent.putExtra("Note", getIntent().getStringExtra("Note"));
            intent.putExtra("SchoolName", schoolName);
            startActivity(intent);
        }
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
        ToastUtils.showShortToast("网络请求失败");
        // Shows the toast first, then hides the dialog through onCompleted.
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel iModel, int requestType) {
        switch (requestType) {
            case DeliverConsts.RESULTTYPE_SCHOOL_LESSONS:
                LessonModel lessonModel = (LessonModel) iModel;
                parseLessons(lessonModel);
                break;
        }
    }

    private void parseLessons(LessonModel lessonModel) {
        // String.valueOf lets the comparison work whatever type getStatus returns; a null status
        // becomes "null". Only "1" counts as success.
        if (TextUtils.equals(String.valueOf(lessonModel.getStatus()), "1")) {
            lessons.clear();
            // Clears and then adds the rows, so fetching again replaces the rows instead of
            // duplicating them.
            lessons.addAll(lessonModel.getData());
            lessonAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShortToast(lessonModel.getMsg());
        }
    }
}
