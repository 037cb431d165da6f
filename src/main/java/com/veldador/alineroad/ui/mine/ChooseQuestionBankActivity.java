/*
 * Lets the user pick one of four vehicle types and returns the choice to the caller. Each option
 * row sets carType to a code from "1" to "4". back() then passes that code to sp under
 * "bank_type_id", puts it in the result Intent as "carType", and closes the screen. Leaving
 * through the title bar closes without setting a result.
 */
package com.veldador.alineroad.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;

/**
 * @Description: 选择题库类型
 */
public class ChooseQuestionBankActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLayoutTitleLeft;
    /**
     * Set only by the four option clicks, just before back() reads it.
     */
    private String carType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_question_bank);
        initViews();
        initDatas();
        initListeners();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mLayoutTitleLeft.setVisibility(View.VISIBLE);
    }

    private void initDatas() {
        ((TextView) findViewById(R.id.tv_title_middle)).setText("车型类型");
    }

    private void initListeners() {
        mLayoutTitleLeft.setOnClickListener(this);
        findViewById(R.id.layout_car).setOnClickListener(this);
        findViewById(R.id.layout_van).setOnClickListener(this);
        findViewById(R.id.layout_keche).setOnClickListener(this);
        findViewById(R.id.layout_motorbike).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
            case R.id.layout_car:
                carType = "1";
                back();
                break;
            case R.id.layout_van:
                carType = "2";
                back();
                break;
            case R.id.layout_keche:
                carType = "3";
                back();
                break;
            case R.id.layout_motorbike:
                carType = "4";
                back();
                break;
        }
    }

    /**
     * 返回
     */
    private void back() {
        // setResult is called before onBackPressed so the result is already in place when the
        // activity closes.
        Intent intent = new Intent();
        intent.putExtra("carType", carType);
        sp.putStringValue("bank_type_id", carType);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }
}
