/*
 * Hosts a single WebView for the illustration tab, filled when a caller passes a URL to
 * showWebView.
 */
package com.veldador.alineroad.ui.jiakao.k2k3.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseFragment;

/**
 * Description: 图解界面
 */

public class IllustrationFragment extends BaseFragment {
    private View view;
    private WebView webviewIllustration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_illustration, container, false);
        return view;
    }

    @Override
    public void initViews() {
        super.initViews();
        webviewIllustration = (WebView) view.findViewById(R.id.webview_illustration);
    }

    public void showWebView(String url) {
        // Works only after initViews has bound the WebView; before that, webviewIllustration is
        // still null.
        webviewIllustration.loadUrl(url);
    }
}
