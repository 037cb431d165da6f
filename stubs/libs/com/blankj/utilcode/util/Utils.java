// Stand-in for blankj utilcode 1.x Utils: holds the application context.
package com.blankj.utilcode.util;

import android.content.Context;

public final class Utils {
    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new NullPointerException("u should init first");
        }
        return context;
    }
}
