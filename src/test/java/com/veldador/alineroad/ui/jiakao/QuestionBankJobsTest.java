/*
 * Tests the bank download that runs when the jiakao tab opens, and the dashboard tiles of subjects
 * one and four. openJiakao builds MainActivity, switches to the jiakao tab, waits for its counter
 * and drains the activities already started. It keeps the controller so a test can pause and
 * resume the same screen later. The download tests seed an older version row with its questions,
 * or reroute requests through an OkHttp interceptor, and then check the version row, the counts
 * per language and what the exercise screen shows.
 */
package com.veldador.alineroad.ui.jiakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.veldador.alineroad.R;
import com.veldador.alineroad.common.DeliverConsts;
import com.veldador.alineroad.db.ExamAnswerBean;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.db.VersionBean;
import com.veldador.alineroad.okgo.OkGoHelp;
import com.veldador.alineroad.ui.LoginActivity;
import com.veldador.alineroad.ui.MainActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.ExerciseActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.exclusive.ExclusiveActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.record.RecordActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.simulation.PrepareActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.wrong.WrongMainActivity;
import com.veldador.alineroad.ui.mine.ChooseQuestionBankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

/** Question-bank download and update, subject 1 and 4 dashboards. */
public class QuestionBankJobsTest extends JiakaoBase {

    /**
     * Kept after openJiakao so tests can pause and resume the same MainActivity.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity openJiakao() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.layout_main_jiakao).performClick();
        // The tab's views appear later, so the test polls until the counter exists. The loop after
        // this empties the started activities, so later getNextStartedActivity checks see only the
        // test's own starts.
        waitFor(() -> main.findViewById(R.id.tv_exercise_num) != null);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the home tab's permission request
        return main;
    }

    @Test
    public void jiakaoTabDownloadsANewerBankInThreeLanguagesInPlaceOfTheOld() {
        // Seeds a version 0 question with two answers and a version row of 0 for "all", so opening
        // the tab must fetch the newer bank.
        db().insertExamInfos(Collections.singletonList(new ExamInfosBean(null, "1", 0, "", "1", "1", "1", "旧", "旧题",
                "1", "", "A", null, null, null, null, null, null, "chinese")));
        db().insertExamAnswers(Arrays.asList(new ExamAnswerBean(null, 1L, "对", "11", "1", "A", 0, "chinese"),
                new ExamAnswerBean(null, 1L, "错", "12", "0", "B", 0, "chinese")));
        db().insertOrUpdateVersion(new VersionBean(null, 0, "all"), "all");
        MainActivity main = openJiakao();
        // The download is done once the counter reads 0 of 100. The version row then reads 1, and
        // the other languages hold their questions too.
        waitFor(() -> text(main, R.id.tv_exercise_num).equals("已做：0/100题"));
        assertEquals(1, db().queryVersion("all").getVersion());
        assertEquals(50, db().queryAllNum("4", "1", "all", "uighur"));
        assertEquals(100, db().queryAllNum("1", "4", "all", "kazakh"));

        sp().putStringValue("key_language", "uighur");
        main.findViewById(R.id.layout_shunxulianxi).performClick();
        ExerciseActivity ex = follow(main, ExerciseActivity.class);
        View first = page(ex, 0);
        // For the uighur language value, the first question shows two options and is laid out
        // right to left.
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.recycler_options)).getAdapter().getItemCount());
        assertEquals(View.LAYOUT_DIRECTION_RTL, first.findViewById(R.id.autoll_questionView).getLayoutDirection());
        assertEquals(0, db().queryExamInfByNoVersion(1, "chinese").size());

        sp().putStringValue("key_language", "kazakh");
        main.findViewById(R.id.layout_shunxulianxi).performClick();
        // Index 2 of DeliverConsts.ANALYSIS is the analysis text expected for the kazakh language
        // value.
        assertEquals(DeliverConsts.ANALYSIS[2], text(page(follow(main, ExerciseActivity.class), 0), R.id.tv_analysis));
    }

    @Test
    public void aFailedBankDownloadSavesNothingAndClosesItsProgressDialog() {
        // OkGoHelp is created first, so the client read next, and restored in finally, is the one
        // the app set up.
        OkGoHelp.getInstance();
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // the server has no Kazakh file
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().toString().replace("kazakh", "none")).build())).build());
        // Every URL containing "kazakh" is rewritten. The finally block puts the original client
        // back so later tests download normally.
        try {
            openJiakao();
            // A progress dialog that was shown and is no longer showing marks the failed download
            // as over, and no version row is saved.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
            assertNull(db().queryVersion("all"));
        } finally {
            OkGo.getInstance().setOkHttpClient(client);
        }
    }

    @Test
    public void insertOrUpdateKeepsEachVersionsQuestionAndUpdatesAStoredAnswer() {
        db().insertExamInfos(Collections.singletonList(new ExamInfosBean(null, "1", 0, "", "1", "1", "1", "旧", "旧题",
                "1", "", "A", null, null, null, null, null, null, "chinese")));
        // The version 0 question is kept. Of the two version 1 inserts for the same question, the
        // later title wins.
        for (String title : new String[]{"新题", "改题"}) {
            db().insertOrUpdateExamInfo(new ExamInfosBean(null, "1", 1, "", "1", "1", "1", "新", title,
                    "1", "", "A", null, null, null, null, null, null, "chinese"));
        }
        assertEquals("旧题", db().queryExamInfos(0, "1", "chinese", "1").get(0).getTitle());
        assertEquals("改题", db().queryExamInfos(1, "1", "chinese", "1").get(0).getTitle());

        db().insertExamAnswers(Collections.singletonList(new ExamAnswerBean(null, 1L, "对", "11", "1", "A", 1, "chinese")));
        // An answer with the same question id and version is updated in place, which leaves a
        // single row.
        db().insertOrUpdateExamAnswer(new ExamAnswerBean(null, 1L, "正确", "11", "1", "A", 1, "chinese"), 1L, 1);
        List<ExamAnswerBean> answers = db().queryExamAnswersByExamInfoId("1", "chinese");
        assertEquals(1, answers.size());
        assertEquals("正确", answers.get(0).getAnswer());
    }

    @Test
    public void dashboardsShowProgressAndEachTileOpensOnlyItsScreen() throws Exception {
        storeBank("1");
        // One sequence result marked right makes the subject-one counter read 1 of 100.
        ExamInfosBean done = db().queryExamInfos(1, "1", "chinese", "1").get(0);
        done.setResultSequence("right");
        db().updateExamInfo(done);
        login("13800000001", "0");
        MainActivity main = openJiakao();
        assertEquals("已做：1/100题", text(main, R.id.tv_exercise_num));

        int[] tiles = {R.id.layout_shunxulianxi, R.id.layout_exam, R.id.layout_exercise_zhuanxiang,
                R.id.layout_exercise_wrong, R.id.tv_test_records};
        Class<?>[] screens = {ExerciseActivity.class, PrepareActivity.class, ExclusiveActivity.class,
                WrongMainActivity.class, RecordActivity.class};
        // Each tile must start its own screen with ke "1" and nothing more. The null check catches
        // a second start.
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals("1", next(main, screens[i]).getStringExtra("ke"));
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        // Subject four's bank is stored after the tab is built. Switching through indicator child
        // 3 and idling lets child 1 show 0 of 50.
        storeBank("4");
        ViewGroup container = main.findViewById(R.id.layout_jiakao_container);
        ((ViewGroup) ((View) container.getParent()).findViewById(R.id.fragment_tabmain_indicator)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View ke4 = container.getChildAt(1);
        assertEquals("已做：0/50题", text(ke4, R.id.tv_exercise_num));
        ke4.findViewById(R.id.layout_exam).performClick();
        assertEquals("4", shadowOf(main).getNextStartedActivity().getStringExtra("ke"));
    }

    @Test
    public void tilesWithoutQuestionsBankTypeOrLoginStartNothingElse() throws Exception {
        storeBank("1");
        MainActivity main = openJiakao();
        // Without a bank type, both practice tiles start only the bank chooser.
        sp().putStringValue("bank_type_id", "");
        for (int tile : new int[]{R.id.layout_shunxulianxi, R.id.layout_exercise_zhuanxiang}) {
            main.findViewById(tile).performClick();
            assertEquals(ChooseQuestionBankActivity.class.getName(), started(main));
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        sp().putStringValue("key_language", "mongoliar");
        // After resuming with a language that has no questions, sequence practice shows only a
        // toast. No user is logged in here, so the wrong book starts LoginActivity.
        controller.pause().resume();
        main.findViewById(R.id.layout_shunxulianxi).performClick();
        assertEquals("暂无考题", toast());
        main.findViewById(R.id.layout_exercise_wrong).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
