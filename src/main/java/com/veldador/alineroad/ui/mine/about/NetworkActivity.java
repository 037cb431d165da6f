package com.veldador.alineroad.ui.mine.about;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;

/**
 * 服务网点
 */
public class NetworkActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLayoutTitleLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mLayoutTitleLeft.setVisibility(View.VISIBLE);
        mLayoutTitleLeft.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_middle)).setText("服务网点");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        back(this);
    }
}
