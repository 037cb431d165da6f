// Stand-in for Umeng social sign-in (com.umeng.socialize.UMShareAPI), a sign-in service: no WeChat app exists here, so it reports an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** Only test code sets this: the profile ("uid", "iconurl", "name") a signed-in user would have. Null means no WeChat app. */
    public static volatile Map<String, String> testPlatformInfo;

    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Calls onStart, then on the main thread onComplete with the profile, or onError when there is no WeChat app. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> info = testPlatformInfo;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (info != null) {
                listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(info));
            } else {
                listener.onError(platform, ACTION_GET_PROFILE, new Throwable("没有安装应用"));
            }
        });
    }

    /** No sign-in screen is ever started, so there is no result to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
