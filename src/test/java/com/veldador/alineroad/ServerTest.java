package com.veldador.alineroad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import alineroad.server.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.utils.SharedPreferencesHelper;
import com.veldador.alineroad.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Tests of the app's jobs against a fresh in-process stand-in server, with the helpers they share. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    private final List<Activity> activities = new ArrayList<>();

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("alineroad.server", server.baseUrl());
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { activities.add(activity); }
            public void onActivityDestroyed(Activity activity) { activities.remove(activity); }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        });
    }

    /** Destroys what the test left open, so that no timer of its screens reaches the next test. */
    @After
    public void stopServer() {
        for (Activity activity : new ArrayList<>(activities)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        }
        server.stop();
    }

    /** Waits until the image of a view has loaded (Glide clears it first). */
    public static void shows(View image) {
        waitFor(() -> ((ImageView) image).getDrawable() != null);
    }

    /** Runs the main looper (in small steps of its clock) until the condition holds; replies come on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static SharedPreferencesHelper sp() {
        return MyApplication.getInstance().getSP();
    }

    /** Stores a login of a seeded student as LoginActivity does (the part most screens read). */
    public static void login(String user) {
        sp().putStringValue("username", user);
        sp().putBooleanValue("key_is_logined", true);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view and waits for the toast that the server's reply brings. */
    public static String clickForToast(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return toast();
    }

    /** A six-digit code that is not the one given. */
    public static String otherCode(String code) {
        return (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
    }

    /** Starts the screen with these string extras (name, value, ...). */
    public static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The class name of the activity that from started last, or null. */
    public static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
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

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(RecyclerView list, int pos, int id) {
        return text(row(list, pos), id);
    }

    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(root, id)) out.add(t.getText().toString());
        return out;
    }

    /** The text views with this id in the tree of v, in order. */
    public static List<TextView> views(View v, int id) {
        List<TextView> out = new ArrayList<>();
        if (v.getId() == id && v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    /** The pager of a banner. */
    public static ViewPager pages(View banner) {
        return (ViewPager) ((ViewGroup) banner).getChildAt(0);
    }

    /** The view of page i of a FragmentPagerAdapter, which tags each page by its pager's id and position. */
    public static View page(FragmentActivity a, int pager, int i) {
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i).getView();
    }

    /** Hands the result of the screen started with the intent back to the activity that started it. */
    public static void returnTo(Activity caller, Intent started, Activity callee) {
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Row pos of a list, scrolled into view. */
    public static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Scrolls the content of a SmartRefreshLayout to its top and pulls down (refresh), or to its end and pulls up (load more). */
    public static void pull(View layout, boolean down) {
        View content = ((ViewGroup) layout).getChildAt(0);
        if (content instanceof ListView) {
            ((ListView) content).setSelection(down ? 0 : ((ListView) content).getCount() - 1);
        } else {
            ((RecyclerView) content).scrollToPosition(down ? 0 : ((RecyclerView) content).getAdapter().getItemCount() - 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, action == MotionEvent.ACTION_DOWN ? 0 : down ? 400 : -400, 0));
        }
    }

    /** Points the app at a server that has stopped, so that every request fails. */
    public static void serverDown() {
        StubServer closed = StubServer.start(0);
        closed.stop();
        System.setProperty("alineroad.server", closed.baseUrl());
    }

    /** With the server down, pulls (refresh or load more): it fails with its toasts only if no pull before it
     * is left running. */
    public static void pullFails(View layout, boolean down, int toasts) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int shown = ShadowToast.shownToastCount();
        pull(layout, down);
        waitFor(() -> ShadowToast.shownToastCount() == shown + toasts);
    }

    /** Points the app back at this test's server. */
    public void serverUp() {
        System.setProperty("alineroad.server", server.baseUrl());
    }

    /** A request of the app's form to the stand-in server; its JSON reply. */
    public JsonObject post(String act, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(server.baseUrl() + "index.php?act=" + act + "&app=api").post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** WeChat coming back to the app after a payment: it starts WXPayEntryActivity with its answer. */
    public static void wechatReturns(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", "")
                .putExtra("_mmessage_sdkVersion", 638058496).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("", 638058496, "com.tencent.mm"));
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
