/*
 * Shows a web page in a WebView under a title bar with a back button. The views are built once in
 * onCreate before any content is loaded, so the WebView settings apply to the first load.
 */
package com.veldador.alineroad.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;

/**
 * 网页界面：加载 "url"，或 "fileName" 不为空时加载 assets 中的文件；标题取 "title"。
 */
public class H5Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLayoutTitleLeft;
    private TextView mTvTitleMiddle;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        initViews();
        initDatas();
    }

    private void initViews() {
        mLayoutTitleLeft = (LinearLayout) findViewById(R.id.layout_title_left);
        mTvTitleMiddle = (TextView) findViewById(R.id.tv_title_middle);
        mWebView = (WebView) findViewById(R.id.web_h5);

        mLayoutTitleLeft.setVisibility(View.VISIBLE);
        mLayoutTitleLeft.setOnClickListener(this);
        // With JavaScript off, pages relying on scripts would load without working.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes link clicks load inside this WebView instead of handing the
        // url to another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    private void initDatas() {
        mTvTitleMiddle.setText(getIntent().getStringExtra("title"));
        String fileName = getIntent().getStringExtra("fileName");
        String url = getIntent().getStringExtra("url");
        // fileName is checked first, so when both extras are set the asset file loads and url is
        // ignored; with neither, the WebView stays blank.
        if (!TextUtils.isEmpty(fileName)) {
            mWebView.loadUrl("file:///android_asset/" + fileName);
        } else if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                onBackPressed();
                break;
        }
    }

    /**
     * Both the title-bar back and the system back route through back(this).
     */
    @Override
    public void onBackPressed() {
        back(this);
    }
}
