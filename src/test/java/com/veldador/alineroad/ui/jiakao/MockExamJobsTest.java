/*
 * Drives the mock-exam flow under Robolectric: a prepare screen starts a timed exam, answers are
 * picked page by page, the exam is handed in, and the result screen leads on to the review,
 * wrong-answer and score-submission screens. Each test first stores a question bank and usually
 * logs in, then checks on-screen text, drawable resource ids and the intent extras each screen
 * passes on. handIn ends a running exam and sums up what was drawn. result builds the result
 * screen straight from bank questions given chosen answers, so the result-screen tests need no
 * running exam.
 */
package com.veldador.alineroad.ui.jiakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonParser;
import com.veldador.alineroad.R;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.ui.jiakao.k1k4.simulation.ExamResultActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.simulation.LookExamActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.simulation.PrepareActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.simulation.SimulationActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.simulation.SimulationFragment;
import com.veldador.alineroad.ui.jiakao.k1k4.simulation.ThroughTrainActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.simulation.WrongActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Mock exam, exam result, review, wrong answers and score submission. */
public class MockExamJobsTest extends JiakaoBase {

    /** Hands the exam in; returns the question types drawn and how many distinct questions. */
    private static String handIn(SimulationActivity exam) {
        // The hand-in click is followed by confirm(), and only after that is the started result
        // intent read, so these three steps keep this order.
        exam.findViewById(R.id.layout_hand).performClick();
        confirm();
        Intent result = next(exam, ExamResultActivity.class);
        // Counts are indexed by the numeric question type, and slots 1 to 3 are reported. A type
        // outside 0..3 would throw ArrayIndexOutOfBoundsException, and a non-numeric type would
        // throw NumberFormatException.
        int[] n = new int[4];
        // Question numbers go into a set, so a repeated draw shows up as a distinct count below
        // the list length. For example, 50 items with one repeat report "of 49".
        HashSet<String> nos = new HashSet<>();
        for (ExamInfosBean e : (List<ExamInfosBean>) result.getSerializableExtra("exams")) {
            n[Integer.parseInt(e.getType())]++;
            nos.add(e.getNo());
        }
        // The result reads as types 1+2+3 followed by the distinct count, for example "20+20+10 of
        // 50" for a subject-four paper.
        return n[1] + "+" + n[2] + "+" + n[3] + " of " + nos.size();
    }

    /**
     * Finds the resource id a view was drawn from: an ImageView's drawable, otherwise the view's
     * background, through the shadow's getCreatedFromResId. The assertions compare it with
     * R.drawable ids.
     */
    private static int drawable(View v) {
        return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
    }

    /**
     * Subject four: the prepare screen offers 50 questions, the countdown runs, and picks feed the
     * right and wrong counters of the answer sheet.
     */
    @Test
    public void mockExamDrawsCountsDownAndCountsRightAndWrong() throws Exception {
        storeBank("4");
        login("13800000001", "0");
        PrepareActivity prepare = open(PrepareActivity.class, "ke", "4");
        assertEquals("科目四 小车 50题", text(prepare, R.id.tv_prepare_ke_type) + " " + text(prepare, R.id.tv_count));
        prepare.findViewById(R.id.btn_prepare_left).performClick();
        SimulationActivity exam = follow(prepare, SimulationActivity.class);
        assertEquals("50", text(exam, R.id.tv_exam_num));
        // Advancing the main looper by two seconds drives the countdown, which must then read
        // 44:58.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("44:58", text(exam, R.id.tv_countdow));

        assertEquals(33f, optionSize(page(exam, 0)), 0);
        for (int i = 0; i < 3; i++) { // judgment questions: the first answered right, the others wrong
            View page = page(exam, i);
            // The correct letter is read from the page's tv_answer. Page 0 picks the matching
            // option and pages 1 and 2 pick the other one. For example, answer "B" at i == 0 gives
            // false == true, so option 1 (B) is picked and is right. Answer "A" at i == 1 gives
            // true == false, so option 1 (B) is picked and is wrong.
            option(page, text(page, R.id.tv_answer).endsWith("A") == (i == 0) ? 0 : 1);
        }
        assertEquals("0-5", strip(exam));
        exam.findViewById(R.id.layout_num).performClick();
        // The answer sheet is a dialog, and its root view is reached through the recycler so the
        // counters outside the list can be read too.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_exam_all).getRootView();
        assertEquals("1 2", text(sheet, R.id.tv_exam_num_right) + " " + text(sheet, R.id.tv_exam_num_error));
        // Row 1 is the second judgment question, which was answered wrong, so its number uses the
        // wrong-answer drawable.
        assertEquals(R.drawable.exam_ic_ti_no_wrong, drawable(row(sheet.findViewById(R.id.recycler_exam_all), 1).findViewById(R.id.tv_exam_no)));

        View multiple = page(exam, 40); // committed picks are cleared with the answer
        option(multiple, 0);
        option(multiple, 1);
        multiple.findViewById(R.id.btn_commit).performClick();
        ((SimulationFragment) exam.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.readerViewPager + ":40")).clean();
        // The tag is the one FragmentPagerAdapter gives the fragment at position 40 of
        // readerViewPager. After clean(), a new tap on A must show only answer_checked, with no
        // right or wrong mark left over from the commit.
        option(multiple, 0);
        assertEquals(R.drawable.answer_checked, badge(multiple, 0));

        // The subject-four paper holds 20 of type 1, 20 of type 2 and 10 of type 3, and all 50 are
        // distinct.
        assertEquals("20+20+10 of 50", handIn(exam));
        assertTrue(exam.isFinishing());
        // Destroying the finished exam must stop its countdown, so three more seconds of looper
        // time leave the shown time unchanged.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(exam);
        String left = text(exam, R.id.tv_countdow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, text(exam, R.id.tv_countdow));
    }

    /**
     * Subject one draws 40 + 60 = 100 questions with none of type 3. With a language value that
     * has no stored questions, the draw is empty, yet the hand-in still reaches the result screen.
     */
    @Test
    public void subjectOneDrawsFortyAndSixtyAndABankWithoutQuestionsDrawsNone() throws Exception {
        storeBank("1");
        assertEquals("40+60+0 of 100", handIn(open(SimulationActivity.class, "ke", "1", "q_type_id", "1")));
        sp().putStringValue("key_language", "mongoliar");
        assertEquals("0+0+0 of 0", handIn(open(SimulationActivity.class, "ke", "1", "q_type_id", "1")));
    }

    /** The result screen of this subject's questions: the first `right` answered right, the next `wrong` wrong. */
    private static ExamResultActivity result(String ke, int right, int wrong) {
        // Copies the version 1 Chinese questions of subject ke. The list must hold at least right
        // + wrong items, or get(i) throws IndexOutOfBoundsException.
        ArrayList<ExamInfosBean> exams = new ArrayList<>(db().queryExamInfos(1, ke, "chinese", "1"));
        for (int i = 0; i < right + wrong; i++) {
            ExamInfosBean e = exams.get(i);
            // A wrong pick is B when the correct answer starts with A and A otherwise, so it never
            // equals the correct answer.
            e.setSubmitAnswerNoInDB(i < right ? e.getCorrectAnswer() : e.getCorrectAnswer().startsWith("A") ? "B" : "A");
            e.setResultNoInDB(i < right ? "right" : "error");
        }
        // "time" is 600 seconds, matching the ten minutes between startTime and endTime, and the
        // screen shows it as 600秒.
        Intent intent = new Intent().putExtra("ke", ke).putExtra("q_type_id", "1").putExtra("exams", exams)
                .putExtra("time", "600").putExtra("startTime", "2026-01-02 10:00").putExtra("endTime", "2026-01-02 10:10");
        // setup() runs create, start and resume, so the views are filled before any assertion.
        return Robolectric.buildActivity(ExamResultActivity.class, intent).setup().get();
    }

    /**
     * A paper with all 50 answered right scores 100 and shows the qualified badge, and a VIP
     * user's submission reaches the server with one record per question.
     */
    @Test
    public void perfectSubjectFourExamPassesAndVipSubmitsTheScore() throws Exception {
        storeBank("4");
        server.user("13800000002").addProperty("vip", "1");
        login("13800000002", "1");
        ExamResultActivity result = result("4", 50, 0);
        assertEquals("100分 科目四 600秒", text(result, R.id.tv_exam_result_score) + " "
                + text(result, R.id.tv_exam_result_ke) + " " + text(result, R.id.tv_exam_result_time));
        assertEquals(R.drawable.exam_result_ic_qualified, drawable(result.findViewById(R.id.iv_result_score_qualified)));

        result.findViewById(R.id.layout_submit).performClick();
        // Submission is asynchronous, so the test polls for the success toast before it queries
        // the server.
        waitFor(() -> "提交成功".equals(toast()));
        String scores = post("exam_score_infos", "user_name", "13800000002", "q_type_id", "1").toString();
        assertTrue(scores, scores.contains("\"ke\":\"4\",\"score_infos\":[{\"score\":\"100\",\"use_time\":\"600\""));
        // test_case_info is a JSON string nested inside the stored row, so it is parsed twice. The
        // inner array holds the 50 submitted questions.
        String record = JsonParser.parseString(server.rows("scores")).getAsJsonArray().get(0).getAsJsonObject().get("test_case_info").getAsString();
        assertEquals(50, JsonParser.parseString(record).getAsJsonArray().size());
    }

    /**
     * Subject one: 89 right of 100 is one short of 90, so the unqualified badge shows. A user who
     * is not VIP is sent to ThroughTrainActivity after confirming, and a VIP flag set only on the
     * client is refused by the server.
     */
    @Test
    public void subjectOneNeedsNinetyAndOnlyAPaidVipSubmits() throws Exception {
        storeBank("1");
        login("13800000001", "0");
        ExamResultActivity result = result("1", 89, 11);
        assertEquals("89分", text(result, R.id.tv_exam_result_score));
        assertEquals(R.drawable.exam_result_ic_unqualified, drawable(result.findViewById(R.id.iv_result_score_qualified)));

        result.findViewById(R.id.layout_submit).performClick();
        confirm();
        assertEquals(ThroughTrainActivity.class.getName(), started(result));

        sp().putStringValue("key_is_vip", "1"); // the server keeps its own check
        result.findViewById(R.id.layout_submit).performClick();
        waitFor(() -> "请先开通直通车".equals(toast()));
        // The refused submission stores nothing, so the user's score query contains no score
        // field.
        assertFalse(post("exam_score_infos", "user_name", "13800000001").toString().contains("score"));
    }

    @Test
    public void reviewAndWrongAnswersShowTheExamsOwnAnswersReadOnly() throws Exception {
        storeBank("4");
        // One right and three wrong: rows 0 to 3 are answered and row 4 onward is left blank.
        ExamResultActivity result = result("4", 1, 3);
        result.findViewById(R.id.layout_look_exam).performClick();
        LookExamActivity look = follow(result, LookExamActivity.class);
        // Rows 0, 2 and 4 are checked, which are the first right answer, the second wrong answer
        // and an unanswered question, giving the right, wrong and normal colours in that order.
        int[] colours = {R.drawable.exam_ic_ti_no_right, R.drawable.exam_ic_ti_no_wrong, R.drawable.exam_ic_ti_no_normal};
        for (int i = 0; i < 3; i++) {
            assertEquals(colours[i], drawable(row(look.findViewById(R.id.recycler), i * 2).findViewById(R.id.tv_exam_no)));
        }
        assertEquals(R.drawable.exam_ic_answer_no_error, badge(page(look, 1), 0));
        assertEquals(33f, optionSize(page(look, 1)), 0);
        // Page 4 was never answered, and a tap there keeps the normal badge, so the review does
        // not take new answers.
        View unanswered = page(look, 4);
        option(unanswered, 0);
        assertEquals(R.drawable.exam_ic_answer_no_normal, badge(unanswered, 0));

        result.findViewById(R.id.layout_look_wrong).performClick();
        WrongActivity wrong = follow(result, WrongActivity.class);
        // Three questions were wrong, so the title counter starts at position 1 of 3.
        assertEquals("1/3", text(wrong, R.id.tv_title_right));
        View page = page(wrong, R.id.viewpager, 0);
        assertTrue(text(page, R.id.tv_title).startsWith("1.(判断题)"));
        assertEquals(R.drawable.exam_ic_answer_no_error, badge(page, 0));
        assertEquals(33f, optionSize(page), 0);
        // Picking the other option on this wrong question marks it with the right badge, next to
        // the error badge kept on option 0.
        option(page, 1);
        assertEquals(R.drawable.exam_ic_answer_no_right, badge(page, 1));
    }
}
