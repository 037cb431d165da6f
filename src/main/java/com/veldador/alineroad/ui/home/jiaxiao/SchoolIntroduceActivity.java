/*
 * Shows a static introduction for one school. onCreate binds the title bar and the text view,
 * shows the back area and wires it to onBackPressed. It then fills the title and body from the
 * "schoolName" and "schoolIntroduce" extras. No network request is made; everything shown comes
 * from the starting intent.
 */
package com.veldador.alineroad.ui.home.jiaxiao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;

public class SchoolIntroduceActivity extends BaseActivity {
    private LinearLayout layoutTitleLeft;
    private TextView tvTitleLeft, tvTitleMiddle;
    private RelativeLayout layoutTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight, tvSchoolIntroduce;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_introduce);
        layoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        layoutTitleRight = (RelativeLayout) findViewById(R.id.layout_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        tvSchoolIntroduce= (TextView) findViewById(R.id.tv_school_introduce);

        layoutTitleLeft.setVisibility(View.VISIBLE);
        layoutTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        String schoolName=getIntent().getStringExtra("schoolName");
        String schoolIntroduce=getIntent().getStringExtra("schoolIntroduce");
        // If "schoolName" is missing, concatenation turns null into "null", so the title becomes
        // "null介绍".
        tvTitleMiddle.setText(schoolName+"介绍");
        // A missing "schoolIntroduce" extra passes null to setText, which leaves the text view
        // empty.
        tvSchoolIntroduce.setText(schoolIntroduce);
    }
}
