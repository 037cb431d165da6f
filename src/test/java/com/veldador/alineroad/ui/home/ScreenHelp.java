package com.veldador.alineroad.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldador.alineroad.application.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the job tests of ui/home and ui/pay share: a login, screens, list rows, pulls and follow-up requests. */
public final class ScreenHelp {
    private ScreenHelp() {
    }

    /** Stores a login of a seeded student as LoginActivity does (the part these screens read). */
    public static void login(String userName) {
        MyApplication.getInstance().getSP().putStringValue("username", userName);
        MyApplication.getInstance().getSP().putBooleanValue("key_is_logined", true);
    }

    public static <T extends Activity> T open(Class<T> screen, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent of the activity that from started last, which must be a next. */
    public static Intent next(Activity from, Class<?> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> T follow(Activity from, Class<T> next) {
        return Robolectric.buildActivity(next, next(from, next)).setup().get();
    }

    public static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Row pos of a list, scrolled into view. */
    public static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static String text(RecyclerView list, int pos, int id) {
        return ((TextView) row(list, pos).findViewById(id)).getText().toString();
    }

    /** Pulls a SmartRefreshLayout over its list: down at the top refreshes, up at the end loads more. */
    public static void pull(View refreshLayout, RecyclerView list, boolean down) {
        row(list, down ? 0 : list.getAdapter().getItemCount() - 1);
        float dy = down ? 300 : -300;
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
    }

    /** A request of the app's form to the stand-in server; its JSON reply. */
    public static JsonObject post(String server, String act, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server + "index.php?act=" + act + "&app=api").post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** WeChat's server reporting the order of this prepay id paid. */
    public static void wechatNotifies(String server, String prepayid) throws IOException {
        new OkHttpClient().newCall(new Request.Builder().url(server + "pay/wechat?prepayid=" + prepayid).build()).execute().close();
    }
}
