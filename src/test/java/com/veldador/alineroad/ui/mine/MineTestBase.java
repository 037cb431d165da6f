package com.veldador.alineroad.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.utils.SharedPreferencesHelper;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Login state, follow-up requests and the last toast for the account-centre tests. */
abstract class MineTestBase extends ServerTest {

    /** Logs the user in at the server and keeps what LoginActivity keeps. */
    void login(String user) throws IOException {
        JsonObject d = post("userLogin", "user_name", user, "password", "123456").getAsJsonObject("data");
        SharedPreferencesHelper sp = MyApplication.getInstance().getSP();
        String[] keys = {"key_logo", "logo", "key_head", "mi", "username", "user_name", "nick_name", "nickname", "bank_type_id",
                "question_bank_type_id", "key_school_name", "school_name", "key_school_id", "school_id", "key_is_vip", "vip"};
        for (int i = 0; i < keys.length; i += 2) sp.putStringValue(keys[i], d.get(keys[i + 1]).getAsString());
        sp.putStringValue("password", "123456");
        sp.putBooleanValue("key_is_logined", true);
    }

    /** A request to the server as the app sends one; answers the reply. */
    JsonObject post(String act, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(server.baseUrl() + "index.php?act=" + act + "&app=api")
                .post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** WeChat's server reporting the order of this prepay id paid. */
    void wechatNotifies(String prepayid) throws IOException {
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "pay/wechat?prepayid=" + prepayid).build()).execute().close();
    }

    /** The last row of a server list whose field has this value, or null. */
    JsonObject stored(String list, String field, String value) {
        JsonObject found = null;
        for (JsonElement e : JsonParser.parseString(server.rows(list)).getAsJsonArray()) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) found = e.getAsJsonObject();
        }
        return found;
    }

    /** Scrolls the content to its top and pulls down (refresh), or to its end and pulls up (load more). */
    static void pull(SmartRefreshLayout layout, boolean down) {
        View content = layout.getChildAt(0);
        if (content instanceof ListView) {
            ((ListView) content).setSelection(down ? 0 : ((ListView) content).getCount() - 1);
        } else {
            ((RecyclerView) content).scrollToPosition(down ? 0 : ((RecyclerView) content).getAdapter().getItemCount() - 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float to = down ? 400 : -400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
