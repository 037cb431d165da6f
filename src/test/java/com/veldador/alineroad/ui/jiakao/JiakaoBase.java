package com.veldador.alineroad.ui.jiakao;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.db.DBManager;
import com.veldador.alineroad.db.ExamAnswerBean;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.db.VersionBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Base of the theory-test job tests: a fresh question DB for each test, car type 1 and Chinese chosen. */
public abstract class JiakaoBase extends ServerTest {

    @Before
    public void freshDb() throws Exception {
        // DBManager keeps the first Context it is given, and each test has a new application
        Field f = DBManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        sp().putStringValue("bank_type_id", "1");
        sp().putStringValue("key_language", "chinese");
    }

    static DBManager db() {
        return DBManager.getInstance(MyApplication.getInstance());
    }

    /** Stores the server's Chinese questions of one subject, car type 1, as JiakaoFragment stores version 1. */
    void storeBank(String ke) throws Exception {
        JSONArray all = new JSONArray(new String(new URL(server.baseUrl() + "exam/chinese.json").openStream().readAllBytes(),
                StandardCharsets.UTF_8));
        List<ExamInfosBean> infos = new ArrayList<>();
        List<ExamAnswerBean> answers = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject q = all.getJSONObject(i);
            if (!q.getString("ke").equals(ke) || !q.getString("q_type_id").equals("1")) continue;
            List<String> right = new ArrayList<>();
            JSONArray options = q.getJSONArray("answers");
            for (int j = 0; j < options.length(); j++) {
                JSONObject o = options.getJSONObject(j);
                if (o.getString("is_true").equals("1")) right.add(o.getString("letter"));
                answers.add(new ExamAnswerBean(null, q.getLong("id"), o.getString("answer"), o.getString("id"),
                        o.getString("is_true"), o.getString("letter"), 1, "chinese"));
            }
            infos.add(new ExamInfosBean(null, q.getString("id"), 1, "", ke, "1", q.getString("ti_type_id"),
                    q.getString("ti_type_name"), q.getString("title"), q.getString("type"), q.getString("analysis"),
                    TextUtils.join(",", right), null, null, null, null, null, null, "chinese"));
        }
        db().insertExamAnswers(answers);
        db().insertExamInfos(infos);
        db().insertOrUpdateVersion(new VersionBean(null, 1, "all"), "all");
    }

    /** Writes what LoginActivity writes after a login of this seed user (school 1, 天山驾校). */
    static void login(String user, String vip) {
        login(user);
        sp().putStringValue("nick_name", "小王");
        sp().putStringValue("key_school_id", "1");
        sp().putStringValue("key_school_name", "天山驾校");
        sp().putStringValue("key_is_vip", vip);
    }

    /** Presses the confirming button of the latest AlertView. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows question i of a practice, exam or review screen through its number strip and returns its page. */
    static View page(FragmentActivity a, int i) {
        row(a.findViewById(R.id.recycler), i).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return page(a, R.id.readerViewPager, i);
    }

    static void option(View page, int i) {
        row(page.findViewById(R.id.recycler_options), i).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The text size of a page's first option. */
    static float optionSize(View page) {
        return ((TextView) row(page.findViewById(R.id.recycler_options), 0).findViewById(R.id.tv_exam_answer)).getTextSize();
    }

    /** The first and last numbers wholly shown in the strip under the question. */
    static String strip(FragmentActivity a) {
        GridLayoutManager m = (GridLayoutManager) ((RecyclerView) a.findViewById(R.id.recycler)).getLayoutManager();
        return m.findFirstCompletelyVisibleItemPosition() + "-" + m.findLastCompletelyVisibleItemPosition();
    }

    /** The drawable behind an option's letter: normal, right or error. */
    static int badge(View page, int i) {
        View no = row(page.findViewById(R.id.recycler_options), i).findViewById(R.id.tv_exam_answer_no);
        return shadowOf(no.getBackground()).getCreatedFromResId();
    }
}
