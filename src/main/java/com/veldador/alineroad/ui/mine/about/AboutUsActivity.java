/*
 * Shows a static page with a title bar whose back button leaves the screen; the layout and title
 * it uses are fields a subclass can change before onCreate runs.
 */
package com.veldador.alineroad.ui.mine.about;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLayoutTitleLeft;
    /** The page's text and title; NetworkActivity shows its own with the same code. */
    protected int layout = R.layout.activity_about_us;
    /**
     * Subclasses assign both fields in an instance initializer, which runs before onCreate reads
     * them.
     */
    protected String title = "关于我们";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to provide layout_title_left and tv_title_middle, since both are looked
        // up right after.
        setContentView(layout);
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mLayoutTitleLeft.setVisibility(View.VISIBLE);
        mLayoutTitleLeft.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_middle)).setText(title);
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
