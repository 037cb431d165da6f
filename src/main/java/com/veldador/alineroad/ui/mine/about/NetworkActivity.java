/*
 * Reuses AboutUsActivity with its own layout and title.
 */
package com.veldador.alineroad.ui.mine.about;

import com.veldador.alineroad.R;

/**
 * 服务网点
 */
public class NetworkActivity extends AboutUsActivity {
    {
        layout = R.layout.activity_network;
        title = "服务网点";
    }
}
