/*
 * Hosts a single WebView for the introduction tab, filled when a caller passes a URL to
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
 * Description: 介绍界面
 */

public class IntroduceFragment extends BaseFragment {
    private View view;
    private WebView webviewIntroduce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_introduce, container, false);
        return view;
    }

    @Override
    public void initViews() {
        super.initViews();
        webviewIntroduce = (WebView) view.findViewById(R.id.webview_introduce);
    }

    public void showWebView(String url){
        // Works only after initViews has bound the WebView; before that, webviewIntroduce is still
        // null.
        webviewIntroduce.loadUrl(url);
    }
}
