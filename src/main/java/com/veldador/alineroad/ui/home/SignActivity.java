/*
 * Shows a sign-in screen with a seven-column month calendar, counters for consecutive days, total
 * days and points, a sign-in button and a month picker. onCreate builds views, adapter and picker,
 * then fills the calendar for the current year and month and builds a query map for it. Picking
 * another month repeats that same pair of steps for the new month. initDate turns a year, month
 * and optional list of signed days into cells, padding the start of the month with null cells that
 * the adapter draws hidden. The setters for days, points and totals only write text into their
 * views.
 */
package com.veldador.alineroad.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.blankj.utilcode.util.TimeUtils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.veldador.alineroad.model.SignBean;
import com.veldador.alineroad.okgo.IModel;
import com.veldador.alineroad.okgo.ResultSubscriber;
import com.veldador.alineroad.utils.DateUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 签到界面
 */
public class SignActivity extends BaseActivity implements View.OnClickListener, ResultSubscriber.OnResultListener {

    private LinearLayout mLayoutTitleLeft;//左侧按钮
    private TextView mTvTitleMiddle;//标题
    private TextView mTvCalendarMonth;//月份
    // 时间标题
    private TextView mTvSignDate;
    // 连续签到天数
    private TextView mTvSignActiveDay;
    // 积分
    private TextView mTvSignIntegral;
    // 签到按钮
    private Button mBtnSignSign;
    // 日历要显示的日期
    private RecyclerView mGvSignCalendar;
    private List<SignBean> mDatas;
    private CommonAdapter<SignBean> mAdapter;

    // 累计签到天数
    private TextView mTvSignTotalDay;
    private TimePickerView pvCustomTime;
    private String year;
    private String month;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        // initViews must come first because initDatas writes the title view and attaches the
        // adapter to the grid, and initDate needs that adapter to exist.
        initViews();
        initDatas();
        initListener();
        initCustomTimePicker();

        //默认显示本月
        year = DateUtil.getCurrentYear();
        month = DateUtil.getCurrentMonth();
        mTvSignDate.setText(month + "月");
        initDate(year, month, null);
        getSignMessage(year, month);

    }

    public void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mTvCalendarMonth = (TextView) findViewById(R.id.tv_calendar_month);
        mTvSignDate = (TextView) findViewById(R.id.tv_sign_date);
        mTvSignActiveDay = (TextView) findViewById(R.id.tv_sign_active_day);
        mBtnSignSign = (Button) findViewById(R.id.btn_sign_sign);
        mGvSignCalendar = (RecyclerView) findViewById(R.id.gv_calendar);
        mTvSignTotalDay = (TextView) findViewById(R.id.tv_sign_total_day);
        mTvSignIntegral = (TextView) findViewById(R.id.tv_sign_integral);

        setTitle("签到功能");
        mLayoutTitleLeft.setVisibility(View.VISIBLE);
        mTvCalendarMonth.setVisibility(View.GONE);
        // Seven columns make each grid row one week, which the leading null cells in initDate rely
        // on to line day 1 up under its weekday.
        mGvSignCalendar.setLayoutManager(new GridLayoutManager(this, 7));
    }

    public void initListener() {
        mLayoutTitleLeft.setOnClickListener(this);
        mBtnSignSign.setOnClickListener(this);
        mTvSignDate.setOnClickListener(this);
    }

    public void initDatas() {
        mTvTitleMiddle.setText("签到");
        mDatas = new ArrayList<SignBean>();


        mAdapter = new CommonAdapter<SignBean>(this, R.layout.item_layout_sign, mDatas) {
            @Override
            protected void convert(ViewHolder viewHolder, SignBean item, int position) {


                // Null items are the padding cells before day 1; they are hidden and skip the rest
                // of the binding.
                if (item == null) {
                    viewHolder.setVisible(R.id.layout_item_sign_bg, false);
                    return;
                }

                viewHolder.setVisible(R.id.layout_item_sign_bg, true);
                viewHolder.setText(R.id.tv_item_sign_day, item.getDay());

                // Both branches set background and text colour, so a recycled cell never keeps the
                // signed look.
                if (item.isSign()) {
                    //已签到：签到背景图，白色字体
                    viewHolder.setBackgroundRes(R.id.tv_item_sign_day, R.drawable.sign_ic_signed);
                    viewHolder.setTextColorRes(R.id.tv_item_sign_day, R.color.colorWhite);

                } else {
                    //未签到：白色背景
                    viewHolder.setBackgroundRes(R.id.tv_item_sign_day, R.color.colorWhite);
                    viewHolder.setTextColorRes(R.id.tv_item_sign_day, R.color.text_second);
                }
            }
        };
        mGvSignCalendar.setAdapter(mAdapter);

    }


    /**
     * 查询签到信息的请求参数
     */
    public void getSignMessage(String year, String month) {
        // Collects the username from the shared preference helper plus the year and month strings
        // as they arrive from the caller.
        HashMap<String, String> map = new HashMap<>();
        map.put("username", sp.getStringValue("username"));
        map.put("year", year);
        map.put("month", month);
    }


    public void setmDatas(List<SignBean> datas) {
        // Cleared and refilled in place because the adapter was built around this list instance.
        mDatas.clear();
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 设置连续签到天数
     *
     * @param active_day
     */
    public void setActiveDay(String active_day) {
        mTvSignActiveDay.setText(active_day + "天");
    }


    /**
     * 设置积分
     *
     * @param integral
     */
    public void setIntegral(String integral) {
        mTvSignIntegral.setText(integral);
    }

    /**
     * 设置累计签到
     *
     * @param num
     */
    public void setSignNum(int num) {
        mTvSignTotalDay.setText(num + "天");
    }


    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so these cases cover only the three views registered in
        // initListener.
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.tv_sign_date:
                pvCustomTime.show();
                break;
            case R.id.btn_sign_sign:
                //签到
                clickSign();
                break;
        }
    }

    public void clickSign() {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", sp.getStringValue("username"));
    }

    public void initCustomTimePicker() {

        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so (1900, 0, 1) is 1 January 1900, the earliest
        // selectable date.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Re-setting today's own year, month and day keeps endDate at today, so the picker offers
        // no month after the current one.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        //时间选择器
        pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The label shows the two-digit month, and the same date formatted as "yyyy" and
                // "MM" drives both the calendar rebuild and the query, so grid and query describe
                // the same month.
                mTvSignDate.setText(TimeUtils.date2String(date, "MM") + "月");
                initDate(TimeUtils.date2String(date, "yyyy"), TimeUtils.date2String(date, "MM"), null);
                getSignMessage(TimeUtils.date2String(date, "yyyy"), TimeUtils.date2String(date, "MM"));
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pop_layout_choose_date, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvTitle = (TextView) v.findViewById(R.id.tv_pop_title);
                        tvTitle.setText("选择日期");
                        final View tvSubmit = v.findViewById(R.id.tv_pop_sure);
                        final View ivCancel = v.findViewById(R.id.tv_pop_cancle);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the picker's current choice to onTimeSelect
                                // above; cancel only closes the picker without changing the
                                // calendar.
                                pvCustomTime.returnData();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setType(TimePickerView.Type.YEAR_MONTH)//只显示年月
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();
    }

    /**
     * 签到成功之后显示对话框
     */
    public void showSuccessDialog() {
        // The dialog variable is final so the button listener can close the same dialog it was
        // built with.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.item_layout_dialog_sign_success, false)
                .show();
        View customView = dialog.findViewById(R.id.btn_ok);
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish(this);
    }

    @Override
    public void onStart(int requestType) {

    }

    @Override
    public void onCompleted(int requestType) {

    }

    @Override
    public void onError(int requestType) {
        // Both errors and results are passed to onCompleted, so any end-of-request handling
        // belongs there; onNext does not read the model.
        onCompleted(requestType);
    }

    @Override
    public void onNext(IModel model, int requestType) {
        onCompleted(requestType);
    }

    /**
     * 初始化日历 并且根据传入的参数标记历史签到的日期
     */
    public void initDate(String year, String month, List<Integer> signed) {
        // The requested year and month are stored in the fields, so the activity remembers which
        // month the grid shows.
        this.year = year;
        this.month = month;
        List<SignBean> datas = new ArrayList<SignBean>();
        int days = DateUtil.getDaysOfCurMonth(year + "-" + month);
        // week is the weekday index of day 1; when it is not 1, week - 1 null cells are added
        // first, e.g. 4 gives three blank cells so day 1 lands in the fourth column.
        int week = TimeUtils.getWeekIndex(year + "-" + month + "-" + "01 00:00:00");
        // 补齐1号之前的空位

        if (week != 1) {
            for (int i = 0; i < week - 1; i++) {
                datas.add(null);
            }
        }
        // Each day becomes a SignBean with its number as text, a "month-day" key and a signed
        // flag, e.g. day 5 of month "06" gives ("5", "06-5"); a null signed list marks every day
        // unsigned.
        for (int i = 1; i <= days; i++) {
            if (signed == null) {
                datas.add(new SignBean(i + "", month + "-" + i, false));
            } else if (signed.contains(i)) {
                datas.add(new SignBean(i + "", month + "-" + i, true));
            } else {
                datas.add(new SignBean(i + "", month + "-" + i, false));
            }
        }
        setmDatas(datas);
    }


}
