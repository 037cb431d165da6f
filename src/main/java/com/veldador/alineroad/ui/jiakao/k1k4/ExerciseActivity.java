/*
 * Runs a driving-test practice screen that shows one question per page and marks each question's
 * number as right, wrong or unanswered. initDatas loads the question list from the local database,
 * filtered by language, subject, car type and an optional section, and builds one ExerciseFragment
 * per question. Three views stay in step over that list: the ViewPager of fragments, the strip of
 * numbers and the grid in the bottom sheet. onPageSelected writes currentPostion, which the
 * text-size and refresh code read. Fragments read exerciseType, textSize and is_study_mode through
 * the public getters, so changes here only show after their refresh methods run.
 */
package com.veldador.alineroad.ui.jiakao.k1k4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.blankj.utilcode.util.ToastUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.db.DBManager;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.model.NormalModel;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.ui.LoginActivity;
import com.veldador.alineroad.views.bottomview.BaseBottomView;
import com.veldador.alineroad.views.stickygridheaders.StickyGridHeadersGridView;
import com.veldador.alineroad.views.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.lqr.recyclerview.LQRRecyclerView;
import com.lzy.okgo.model.HttpMethod;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 驾考练习页面（科目一、科目四）
 */
public class ExerciseActivity extends BaseActivity implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener, ResultSubscriber.OnResultListener {

    private ViewPager mReaderViewPager;
    private AlertView cleanAlertView;
    private BaseBottomView bottomViewSetting;
    private BaseBottomView bottomViewShare;
    private BaseBottomView bottomViewAllExam;
    private LinearLayout mLayoutTitleLeft;
    private AutoLinearLayout mLaoutStudyMode;
    private AutoLinearLayout mLayoutAddWrong;
    private AutoLinearLayout mLayoutAskFriend;
    private AutoLinearLayout mLayoutSetting;
    private AutoLinearLayout mLayoutNight;
    private AutoLinearLayout mLayoutNum;
    private TextView mTvExamNum;
    private ImageView mIvStudyMode;
    private TextView mTvStudyMode;
    private ImageView mIvAddWrong;
    private TextView mTvAddWrong;
    private CommonAdapter<ExamInfosBean> examAdapter;
    private List<ExamInfosBean> examInfosBeans;


    /**
     * Version number returned by the database for the chosen language; it is the first key of both
     * question queries.
     */
    private int examVersion;
    private String ke;
    private String carType;
    private String section;
    /**
     * Only the three values "exercise_type_sequence", "exercise_type_random" and
     * "exercise_type_special" are recognised; any other value means no result is read, no count is
     * queried and nothing is cleared.
     */
    private String exerciseType;  //从上一个页面传过来的练习类型（顺序、随机、专项）
    /**
     * Index i holds the fragment for examInfosBeans index i, so pager positions, number positions
     * and grid positions all mean the same question.
     */
    private List<Fragment> fragments;  //每道题对应一个Fragment的集合
    /**
     * Starts at 0 and changes only in onPageSelected; it picks which fragment gets the text-size
     * call and which pages refreshFragments touches.
     */
    public int currentPostion;//当前选中的item索引
    private LQRRecyclerView mRecycler;
    private Switch mSwitchAutoNext;
    private TextView mTvTextSizeSmaller;
    private TextView mTvTextSizeSmall;
    private TextView mTvTextSizeNormal;
    private TextView mTvTextSizeBig;
    private String language;
    /**
     * Filled only by showExamAllView, so showCleanDialog uses the values from the last time the
     * sheet was opened.
     */
    private int rightNum;  //总共做对的题目数量
    private int errorNum;  //总共做错的题目的数量
    private TextView mTvExamNumRight;
    private TextView mTvExamNumError;
    private Button mBtnExamClean;
    private StickyGridHeadersGridView gridView;
    private StickyGridAdapter adapterAllExam;
    /**
     * Holds one of 25, 27, 33 or 36, set by the four size buttons in onClick; 33 is both the
     * default and the "normal" choice.
     */
    private int textSize = 33;
    /**
     * Flipped by clickStudyMode; fragments read it through is_study_mode().
     */
    private boolean is_study_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there searches it.
        setContentView(R.layout.activity_exercise);
        // The order matters: initViews creates mTvExamNum and gridView, which initDatas and
        // initListeners use. initDatas fills examInfosBeans, which initAdapters hands to all three
        // adapters.
        initViews();
        initDatas();
        initListeners();
        initAdapters();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);  //左上角返回
        mLaoutStudyMode = (AutoLinearLayout) findViewById(R.id.laout_study_mode); //学习模式
        mLayoutAddWrong = (AutoLinearLayout) findViewById(R.id.layout_add_wrong);  //加入错题集
        mLayoutAskFriend = (AutoLinearLayout) findViewById(R.id.layout_ask_friend);  //问朋友
        mLayoutSetting = (AutoLinearLayout) findViewById(R.id.layout_setting);   //设置
        mReaderViewPager = (ViewPager) findViewById(R.id.readerViewPager);  //滑动ViewPager
        mLayoutNight = (AutoLinearLayout) findViewById(R.id.layout_night);   //夜间模式
        mRecycler = (LQRRecyclerView) findViewById(R.id.recycler);  //题号列表
        mLayoutNum = (AutoLinearLayout) findViewById(R.id.layout_num);  //现在做的是第几题
        mTvExamNum = (TextView) findViewById(R.id.tv_exam_num);  //具体数字
        mIvStudyMode = (ImageView) findViewById(R.id.iv_study_mode); //学习模式的图片
        mTvStudyMode = (TextView) findViewById(R.id.tv_study_mode); //学习模式的文字
        mIvAddWrong = (ImageView) findViewById(R.id.iv_add_wrong);  //加入错题集图片
        mTvAddWrong = (TextView) findViewById(R.id.tv_add_wrong);  //加入错题集文字

        mLayoutNight.setVisibility(View.GONE);

        // The item-click and page-select handlers cast getLayoutManager() to GridLayoutManager, so
        // these settings must keep producing one or those casts throw.
        mRecycler.setType(0);
        mRecycler.setColumn(1);
        mRecycler.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.notifyViewChanged();

        initBottomAllExam();  //初始化弹出的显示全部选项的框
        initBottomViewShare();  //初始化分享框布局
        initBottomViewSetting();  //初始化设置框布局
    }

    /**
     * 初始化弹出的显示全部题目框
     */
    private void initBottomAllExam() {
        // The sheet is inflated once and reused; its grid, counters and clean button are looked up
        // here so initListeners and showExamAllView can use them later.
        bottomViewAllExam = new BaseBottomView(this, R.layout.pop_layout_exam1);
        gridView = (StickyGridHeadersGridView) bottomViewAllExam.findViewById(R.id.gridview);  // 显示的整个题目
        mTvExamNumRight = (TextView) bottomViewAllExam.findViewById(R.id.tv_exam_num_right);  //做对了多少道题目的TextView
        mTvExamNumError = (TextView) bottomViewAllExam.findViewById(R.id.tv_exam_num_error);  //做错了多少道题目的TextView
        mBtnExamClean = (Button) bottomViewAllExam.findViewById(R.id.btn_exam_clean);   //清空记录按钮
    }

    /**
     * 初始化分享框布局
     */
    private void initBottomViewShare() {
        bottomViewShare = new BaseBottomView(this, R.layout.layout_share_exam);
        bottomViewShare.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomViewShare.dismiss();
            }
        });
    }

    /**
     * 初始化设置框布局
     */
    private void initBottomViewSetting() {
        bottomViewSetting = new BaseBottomView(this, R.layout.layout_setting_exam);
        mSwitchAutoNext = (Switch) bottomViewSetting.findViewById(R.id.switch_auto_next); //自动跳题的switch
        mTvTextSizeSmaller = (TextView) bottomViewSetting.findViewById(R.id.tv_text_size_smaller); //更小
        mTvTextSizeSmall = (TextView) bottomViewSetting.findViewById(R.id.tv_text_size_small); //小
        mTvTextSizeNormal = (TextView) bottomViewSetting.findViewById(R.id.tv_text_size_normal); //中
        mTvTextSizeBig = (TextView) bottomViewSetting.findViewById(R.id.tv_text_size_big); //大
        mSwitchAutoNext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // All four size labels go to this activity's onClick, which sets textSize by view id.
        mTvTextSizeSmaller.setOnClickListener(this);
        mTvTextSizeSmall.setOnClickListener(this);
        mTvTextSizeNormal.setOnClickListener(this);
        mTvTextSizeBig.setOnClickListener(this);
    }


    /**
     * 初始化数据，查询数据库
     */
    private void initDatas() {
        //题库语言
        language = sp.getStringValue("key_language");
        //考试题版本号
        examVersion = DBManager.getInstance(ExerciseActivity.this).queryVersion(language).getVersion();
        //接收intent数据
        Intent intent = getIntent();
        // Subject, section and practice type come from the launching Intent, but the car type is
        // read from preferences.
        ke = intent.getStringExtra("ke");  //科目一或科目四
        carType = sp.getStringValue("bank_type_id");  //汽车种类车型，所属题库
        section = intent.getStringExtra("section");  //专项练习，哪一个大类
        exerciseType = intent.getStringExtra("exerciseType"); //顺序、随机、专项
        //查询科目一或科目四的不同车型的题目
        if (TextUtils.equals(section, "all")) {  //全部题目
            // Only the exact value "all" skips the section filter; a null or any other section
            // value goes to the five-argument query below.
            examInfosBeans = DBManager.getInstance(this).queryExamInfos(examVersion, ke, language, carType);
        } else {  //其他专项练习
            examInfosBeans = DBManager.getInstance(this).queryExamInfos(examVersion, ke, section, language, carType);
        }
        //包含ViewPager里面的Fragment集合
        fragments = new ArrayList<>();
        //改变数字
        mTvExamNum.setText(examInfosBeans.size() + "");
        //为每一道题创建Fragment
        for (int i = 0; i < examInfosBeans.size(); i++) {
            ExamInfosBean examInfosBean = examInfosBeans.get(i);
            // Every fragment is built up front, numbered from one: index 0 is shown as question 1.
            fragments.add(new ExerciseFragment().setData(examInfosBean, i + 1));
        }
    }

    private void initListeners() {
        // Tapping the question counter opens the full grid sheet with fresh right and wrong
        // totals.
        mLayoutNum.setOnClickListener(this);
        mLayoutTitleLeft.setOnClickListener(this);  //左上角返回按钮
        mBtnExamClean.setOnClickListener(this); //清空记录
        mLayoutSetting.setOnClickListener(this);  //设置按钮
        mLaoutStudyMode.setOnClickListener(this); //学习模式
        mLayoutAddWrong.setOnClickListener(this);  //加入错题集
        mLayoutAskFriend.setOnClickListener(this); //问朋友
        mReaderViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Grid positions equal list indices because the grid adapter's count is the list size.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //切换试题
                setCurrentExam(position);
            }
        });

    }

    /**
     * 初始化适配器
     */
    private void initAdapters() {
        //题号列表的adapter
        examAdapter = new CommonAdapter<ExamInfosBean>(this, R.layout.item_layout_exam_circle, examInfosBeans) {
            // Chooses the result field that belongs to the current practice type. "right" and
            // "error" get their own styles; empty, null or an unknown type fall to the neutral
            // style.
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, ExamInfosBean examInfosBean, int position) {
                //该题做对没有
                String result = "";
                //根据不同的练习类型去获取result
                if (TextUtils.equals(exerciseType, "exercise_type_sequence")) {
                    result = examInfosBean.getResultSequence();
                } else if (TextUtils.equals(exerciseType, "exercise_type_random")) {
                    result = examInfosBean.getResultRandom();
                } else if (TextUtils.equals(exerciseType, "exercise_type_special")) {
                    result = examInfosBean.getResultExclusive();
                }
                if (TextUtils.equals(result, "right")) {
                    holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_right);
                    holder.setTextColorRes(R.id.tv_exam_no, R.color.colorBase);
                } else if (TextUtils.equals(result, "error")) {
                    holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_wrong);
                    holder.setTextColorRes(R.id.tv_exam_no, R.color.actionsheet_red);
                } else {
                    holder.setBackgroundRes(R.id.tv_exam_no, R.drawable.exam_ic_ti_no_normal);
                    holder.setTextColorRes(R.id.tv_exam_no, R.color.color656565);
                }
                // Shows the one-based number, so position 0 reads "1".
                holder.setText(R.id.tv_exam_no, position + 1 + "");
            }
        };
        // Taps on a number land in this activity's onItemClick, which scrolls the strip and
        // switches the page.
        examAdapter.setOnItemClickListener(this);  //设置ViewPager滑到相应项目
        mRecycler.setAdapter(examAdapter);
        //大的ViewPager的adapter
        mReaderViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Matches fragments.size(), since both come from the same loop in initDatas.
                return examInfosBeans.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the pre-built instance instead of creating one, so the fragment at a
                // position is always the one numbered for that question.
                return fragments.get(position);
            }
        });
        //底部的显示题目的adapter
        adapterAllExam = new StickyGridAdapter(this, examInfosBeans);
        gridView.setAdapter(adapterAllExam);
    }

    @Override
    public void onClick(View v) {
        // A switch on view ids, so each case must match the exact id the listener was set on.
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;

            case R.id.laout_study_mode:
                clickStudyMode();
                break;
            case R.id.layout_add_wrong:
                //如果打开应用没有登录，就跳转到登录页
                if (TextUtils.isEmpty(sp.getStringValue("username"))) {
                    startNewActivityRight2Left(ExerciseActivity.this, LoginActivity.class);
                } else {
                    addToWrongList();
                }
                break;
            case R.id.layout_ask_friend:
                showShareBottomView();
                break;
            //点击设置按钮，弹出底部布局
            case R.id.layout_setting:
                showSettingBottomView();
                break;
            //展示显示题目的全部布局
            case R.id.layout_num:
                showExamAllView();
                break;
            //设置textSize为最小
            case R.id.tv_text_size_smaller:
                // Only the visible fragment gets refreshTextSize here; the other fragments are not
                // notified by this code.
                textSize = 25;
                ((ExerciseFragment) fragments.get(currentPostion)).refreshTextSize();
                break;
            case R.id.tv_text_size_small:
                textSize = 27;
                ((ExerciseFragment) fragments.get(currentPostion)).refreshTextSize();
                break;
            case R.id.tv_text_size_normal:
                textSize = 33;
                ((ExerciseFragment) fragments.get(currentPostion)).refreshTextSize();
                break;
            case R.id.tv_text_size_big:
                textSize = 36;
                ((ExerciseFragment) fragments.get(currentPostion)).refreshTextSize();
                break;
            case R.id.btn_exam_clean:
                showCleanDialog();
                break;
            default:
                break;
        }
    }

    private void clickStudyMode() {
        // Toggles the mode, swaps the icon and text colour, then refreshes the current page and
        // its neighbours so they redraw with the new flag.
        is_study_mode = !is_study_mode;
        if (is_study_mode) {
            mIvStudyMode.setImageResource(R.drawable.exercise_mode_study_true);
            mTvStudyMode.setTextColor(getResources().getColor(R.color.colorBase));
        } else {
            mIvStudyMode.setImageResource(R.drawable.exercise_mode_study);
            mTvStudyMode.setTextColor(getResources().getColor(R.color.text_first));
        }
        refreshFragments();
    }

    public boolean is_study_mode() {
        return is_study_mode;
    }

    private void addToWrongList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Takes the question from the pager's current item rather than currentPostion; it sends
        // that question's number and the stored username as POST fields.
        params.put("ti_id", examInfosBeans.get(mReaderViewPager.getCurrentItem()).getNo());
        params.put("user_name", sp.getStringValue("username"));

        // The response arrives in onNext tagged with RESULTTYPE_ADD_WRONG, which decides the
        // toast.
        OkGoHelp.getInstance().request(NormalModel.class, HttpMethod.POST, "http://203.0.113.1/index.php?act=add_wrong&app=api", null, params, DeliverConsts.RESULTTYPE_ADD_WRONG, this);
    }

    /**
     * 显示添加分享对象的底部布局
     */
    private void showShareBottomView() {
        bottomViewShare.setCancelable(true);
        bottomViewShare.show();
    }

    /**
     * 显示设置的底部布局
     */
    private void showSettingBottomView() {
        bottomViewSetting.setCancelable(true);
        bottomViewSetting.show();
    }

    /**
     * 点击题号按钮，显示弹出整个试卷布局
     */
    private void showExamAllView() {
        //根据不同的练习类型显示不同的做对和做错数量
        if (TextUtils.equals(exerciseType, "exercise_type_sequence")) {
            //顺序练习
            rightNum = DBManager.getInstance(ExerciseActivity.this).queryRightNumInSequence(ke, carType, language);
            errorNum = DBManager.getInstance(ExerciseActivity.this).queryErrorNumInSequence(ke, carType, language);
        } else if (TextUtils.equals(exerciseType, "exercise_type_random")) {
            //随机练习
            rightNum = DBManager.getInstance(ExerciseActivity.this).queryRightNumInRandom(ke, carType, language);
            errorNum = DBManager.getInstance(ExerciseActivity.this).queryErrorNumInRandom(ke, carType, language);
        } else if (TextUtils.equals(exerciseType, "exercise_type_special")) {
            //专项练习
            rightNum = DBManager.getInstance(ExerciseActivity.this).queryRightNumInExclusive(ke, carType, section, language);
            errorNum = DBManager.getInstance(ExerciseActivity.this).queryErrorNumInExclusive(ke, carType, section, language);
        }
        //设置两个TextView
        mTvExamNumRight.setText(rightNum + "");
        // Totals come from new database queries each time the sheet opens, not from
        // examInfosBeans. In special mode they are also filtered by section. With an unrecognised
        // type the previous values are shown, which start at 0.
        mTvExamNumError.setText(errorNum + "");
        //点击返回可以取消
        bottomViewAllExam.setCancelable(true);
        bottomViewAllExam.show();
    }

    /**
     * 点击清空按钮显示对话框
     */
    private void showCleanDialog() {
        // Example: with rightNum 12 and errorNum 3 the message reports 15 questions done, 12 right
        // and 3 wrong.
        String content = "您一共做了" + (rightNum + errorNum) + "道题，做对" + rightNum + "道，做错" + errorNum + "道，您确定清空所有题目的做题记录吗？";
        cleanAlertView = new AlertView("温馨提示", content, "取消", null, new String[]{"完成"}, ExerciseActivity.this, AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    // Only index 0, the single "完成" button, clears records; the cancel position
                    // just closes the dialog.
                    case -1:    //点击取消
                        cleanAlertView.dismiss();
                        break;
                    case 0:    //点击完成
                        cleanRecord();  //清空做题记录
                        break;
                    default:
                        break;
                }
            }
        });
        cleanAlertView.show();
    }

    /**
     * 清空做题记录
     */
    private void cleanRecord() {
        // A null or empty list returns at once, so no database write happens.
        if (examInfosBeans == null || examInfosBeans.size() == 0) {
            return;
        }
        //遍历该集合
        for (int i = 0; i < examInfosBeans.size(); i++) {
            //根据不同的学习类型去做不同的处理
            if (TextUtils.equals(exerciseType, "exercise_type_sequence")) {
                // Only the fields of the current practice type are blanked, so the other two types
                // keep their records. Blanking both the result and the submitted answer makes
                // every number fall into the neutral style.
                examInfosBeans.get(i).setResultSequence("");
                examInfosBeans.get(i).setSubmitAnswerSequence("");
            } else if (TextUtils.equals(exerciseType, "exercise_type_random")) {
                examInfosBeans.get(i).setResultRandom("");
                examInfosBeans.get(i).setSubmitAnswerRandom("");
            } else if (TextUtils.equals(exerciseType, "exercise_type_special")) {
                examInfosBeans.get(i).setResultExclusive("");
                examInfosBeans.get(i).setSubmitAnswerExclusive("");
            }
        }
        //更新数据库
        DBManager.getInstance(ExerciseActivity.this).updateExamInfos(examInfosBeans);
        //更新数字为0
        mTvExamNumRight.setText("0");
        // The counters are set to "0" directly without a new query; rightNum and errorNum keep
        // their old values until the sheet is opened again.
        mTvExamNumError.setText("0");
        // Only the current page and its neighbours are refreshed here; the number strip and grid
        // are not notified by this method.
        refreshFragments();
    }

    /**
     * 刷新Fragment，包括当前的页面，一个左边的页面（可能有），一个右边的页面（可能有）
     */
    private void refreshFragments() {
        //当前页面
        ((ExerciseFragment) fragments.get(currentPostion)).refresh();
        // Examples: with one question at position 0 only fragment 0 refreshes, because this first
        // branch is checked before the last-page branch, which would read index -1. With five
        // questions, position 4 refreshes 4 and 3, and position 2 refreshes 1, 2 and 3.
        if (currentPostion == 0) {
            //在第一个页面，只有一道题时没有右边的页面
            if (currentPostion + 1 < fragments.size()) {
                ((ExerciseFragment) fragments.get(currentPostion + 1)).refresh();
            }
        } else if (currentPostion == fragments.size() - 1) {
            //在最后一个页面
            //刷新上一个
            ((ExerciseFragment) fragments.get(currentPostion - 1)).refresh();
        } else {
            //在中间的页面
            //刷新右边的
            ((ExerciseFragment) fragments.get(currentPostion + 1)).refresh();
            //刷新左边的
            ((ExerciseFragment) fragments.get(currentPostion - 1)).refresh();
        }
    }


    /**
     * For any position past 2 the strip scrolls so two items sit above the tapped one: tapping
     * index 10 puts index 8 at the top. Indices 0 to 2 do not scroll.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        //点击了题号列表中任意一个，跳转到那个题目
        if (position > 2) {
            ((GridLayoutManager) (mRecycler.getLayoutManager())).scrollToPositionWithOffset(position - 2, 0);
        }
        //切换试题
        setCurrentExam(position);
    }

    public void setCurrentExam(int position) {
        // Changing to a different page fires onPageSelected, which updates currentPostion and both
        // adapters.
        mReaderViewPager.setCurrentItem(position);
        // Redraws the number strip even when the tapped page is already selected and no page event
        // fires.
        examAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the question grid if it is open; only the grid sheet is checked here,
        // not the settings or share sheets.
        if (bottomViewAllExam.isShowing()) {
            bottomViewAllExam.dismiss();
        } else {
            finish(ExerciseActivity.this);
        }
    }

    /**
     * ViewPager滑动监听类
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // This is the only place currentPostion changes, so text-size and refresh calls follow
            // the page the user swiped to.
            currentPostion = position;
            //将题号列表滚动到当前题目附近
            if (position > 2) {
                ((GridLayoutManager) (mRecycler.getLayoutManager())).scrollToPositionWithOffset(position - 2, 0);
            }
            // Both number views are redrawn so the highlighted question and any new result match
            // the visible page.
            examAdapter.notifyDataSetChanged();
            adapterAllExam.notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Read by fragments on refreshTextSize; the value is one of the four sizes set in onClick.
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * 显示题目的所有Item的适配器
     */
    class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

        /**
         * The same list object as examInfosBeans, so edits made elsewhere in this activity show up
         * after a notify.
         */
        private List<ExamInfosBean> list;
        private Context mContext;
        private LayoutInflater mInflater;

        public StickyGridAdapter(Context mContext, List<ExamInfosBean> list) {
            this.list = list;
            this.mContext = mContext;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled header view through its tag holder and inflates a new one only
            // when convertView is null.
            HeaderViewHolder mHeaderHolder;
            if (convertView == null) {
                mHeaderHolder = new HeaderViewHolder();
                convertView = mInflater.inflate(R.layout.item_layout_exam_ti_type_name, parent, false);
                mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_exam_section);
                convertView.setTag(mHeaderHolder);
            } else {
                mHeaderHolder = (HeaderViewHolder) convertView.getTag();
            }
            // The leading "" turns a null type name into the text "null" instead of throwing.
            mHeaderHolder.mTextView.setText("" + list.get(position).getTi_type_name());
            return convertView;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, matching the one-based numbering shown in each cell.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the same view-holder reuse as the header: inflate only when convertView is
            // null, otherwise read the holder from the tag.
            ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_pop_exam, parent, false);
                mViewHolder.tv_griditem = (TextView) convertView.findViewById(R.id.tv_exam_no);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // 为TextView赋值
            //该题做对没有
            String result = "";
            //根据不同的练习类型去获取result
            if (TextUtils.equals(exerciseType, "exercise_type_sequence")) {
                // Reads examInfosBeans directly rather than this adapter's list. It works because
                // both refer to the same object, and uses the same result rules as the strip
                // adapter.
                result = examInfosBeans.get(position).getResultSequence();
            } else if (TextUtils.equals(exerciseType, "exercise_type_random")) {
                result = examInfosBeans.get(position).getResultRandom();
            } else if (TextUtils.equals(exerciseType, "exercise_type_special")) {
                result = examInfosBeans.get(position).getResultExclusive();
            }
            if (TextUtils.equals(result, "right")) {
                mViewHolder.tv_griditem.setBackgroundResource(R.drawable.exam_ic_ti_no_right);
                mViewHolder.tv_griditem.setTextColor(getResources().getColor(R.color.colorBase));
            } else if (TextUtils.equals(result, "error")) {
                mViewHolder.tv_griditem.setBackgroundResource(R.drawable.exam_ic_ti_no_wrong);
                mViewHolder.tv_griditem.setTextColor(getResources().getColor(R.color.actionsheet_red));
            } else {
                mViewHolder.tv_griditem.setBackgroundResource(R.drawable.exam_ic_ti_no_normal);
                mViewHolder.tv_griditem.setTextColor(getResources().getColor(R.color.color656565));
            }
            // One-based label, matching the strip: position 0 reads "1".
            mViewHolder.tv_griditem.setText(position + 1 + "");
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Converts ti_type_id with Long.valueOf; items that share this value share a header.
            // The text for that header comes from ti_type_name in getHeaderView.
            return Long.valueOf(list.get(position).getTi_type_id());
        }

        public class HeaderViewHolder {
            public TextView mTextView;
        }

        public class ViewHolder {
            public TextView tv_griditem;
        }
    }

    /**
     * Start, completion and error notifications do nothing here; only onNext reacts to a response.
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
            case DeliverConsts.RESULTTYPE_ADD_WRONG:
                NormalModel normalModel = (NormalModel) model;
                // A status of exactly "1" counts as success; any other value, including null,
                // shows the failure toast.
                if (TextUtils.equals(normalModel.getStatus(), "1")) {
                    ToastUtils.showShortToast("已添加错题集");
                } else {
                    ToastUtils.showShortToast("进入错题集失败");
                }
                break;
        }
    }

    /**
     * 获取练习类型方法，供外界调用
     *
     * @return 练习类型
     */
    public String getExerciseType() {
        // Fragments use this to choose which of the three result and answer field sets to read and
        // write.
        return exerciseType;
    }

    public void notifyDataSetChanged() {
        // Redraws only the number strip; the grid adapter is not notified by this method.
        examAdapter.notifyDataSetChanged();
    }
}
