/*
 * Displays the text passed in the Intent's "note" extra and closes through the base class
 * finish(this) when the title-bar left button is tapped.
 */
package com.veldador.alineroad.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.zhy.autolayout.AutoLinearLayout;

public class NoteActivity extends BaseActivity implements View.OnClickListener {

    private AutoLinearLayout layout_title_left;
    private TextView tv_note_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        initViews();
        initListener();
    }


    private void initViews() {
        layout_title_left = (AutoLinearLayout) findViewById(R.id.layout_title_left);
        tv_note_content = (TextView) findViewById(R.id.tv_note_content);
        String note = getIntent().getStringExtra("note");
        tv_note_content.setText(note);
    }

    private void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The activity listens for clicks only on the left title area, so this identity check
        // ignores any other view and other clicks do nothing.
        if (view == layout_title_left) {
            finish(this);
        }
    }
}
