/*
 * Shows a screen whose title and body text both come from the launching Intent's "title" and
 * "content" extras, with a visible title-bar left button that acts as back.
 */
package com.veldador.alineroad.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;

public class IntroductionActivity extends BaseActivity {

    private LinearLayout layoutTitleLeft;
    private TextView tvTitleMiddle;
    private TextView tvIntroductionContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        layoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        tvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        tvIntroductionContent = (TextView) findViewById(R.id.tv_introduction_content);

        // The left title area is made visible here and routed to onBackPressed, so tapping it and
        // pressing the system back key end the same way.
        layoutTitleLeft.setVisibility(View.VISIBLE);
        layoutTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvTitleMiddle.setText(getIntent().getStringExtra("title"));
        tvIntroductionContent.setText(getIntent().getStringExtra("content"));

    }

    @Override
    public void onBackPressed() {
        // Both exit paths end in the base class back(this) rather than the default back handling.
        back(this);
    }
}
