/*
 * Exercises subject-four practice: the sequential ExerciseActivity over all 50 questions, the
 * chapter list in ExclusiveActivity, the main-screen dashboards and the wrong-question book. A
 * bank is stored before each test. stored() rereads the version 1 Chinese questions after each
 * answer, so the assertions check both what a page shows and what each mode saved. Sequence
 * results and chapter answers sit in separate fields, and a never-answered result is null. Dialogs
 * such as the number sheet and the settings are reached through ShadowDialog.getLatestDialog().
 */
package com.veldador.alineroad.ui.jiakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.ui.MainActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.ExerciseActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.exclusive.ExclusiveActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.wrong.WrongMainActivity;
import com.veldador.alineroad.ui.mine.ChooseQuestionBankActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Sequential practice, chapter practice, wrong-question book (subject 4: chapters of 13, 13, 12, 12). */
public class PracticeJobsTest extends JiakaoBase {

    /**
     * Runs before every test, so each one starts with the subject-four bank stored.
     */
    @Before
    public void bank() throws Exception {
        storeBank("4");
    }

    /**
     * Sequence mode over section "all" covers the whole subject, 50 questions.
     */
    private static ExerciseActivity sequence() {
        return open(ExerciseActivity.class, "exerciseType", "exercise_type_sequence", "ke", "4", "section", "all");
    }

    /**
     * Each call queries the database again, so it reflects any answer saved since the last call.
     */
    private static List<ExamInfosBean> stored() {
        return db().queryExamInfos(1, "4", "chinese", "1");
    }

    @Test
    public void sequentialPracticeMarksAndStoresEachAnswer() {
        ExerciseActivity ex = sequence();
        assertEquals("50", text(ex, R.id.tv_exam_num));

        View judgment = page(ex, 0); // right answer B
        assertEquals(33f, optionSize(judgment), 0);
        // Picking A where B is right marks option 0 with the error badge and option 1 with the
        // right badge, and shows the analysis.
        option(judgment, 0);
        assertEquals(R.drawable.exam_ic_answer_no_error, badge(judgment, 0));
        assertEquals(R.drawable.exam_ic_answer_no_right, badge(judgment, 1));
        assertEquals(View.VISIBLE, judgment.findViewById(R.id.layout_analyze).getVisibility());
        option(judgment, 1); // the first answer stands
        // Sequence mode saves the pick and its result in its own fields, and the later tap on B
        // changed neither.
        assertEquals("A error", stored().get(0).getSubmitAnswerSequence() + " " + stored().get(0).getResultSequence());
        TextView no1 = row(ex.findViewById(R.id.recycler), 0).findViewById(R.id.tv_exam_no);
        // A wrong answer turns that question's number in the bottom list red.
        assertEquals(ex.getResources().getColor(R.color.actionsheet_red), no1.getCurrentTextColor());

        option(page(ex, 5), 1); // single choice, right answer B: moves on
        assertEquals("right", stored().get(5).getResultSequence());
        // The move to page 6 happens later, so the test polls the pager rather than asserting at
        // once.
        waitFor(() -> ((ViewPager) ex.findViewById(R.id.readerViewPager)).getCurrentItem() == 6);
        assertEquals("4-9", strip(ex));

        View multiple = page(ex, 10); // right answers A, B, D
        // With only D picked, the commit is refused with a toast and nothing is saved. Adding A
        // and B then commits A, B and D, which are stored in letter order as "A,B,D" even though D
        // was tapped first.
        option(multiple, 3);
        multiple.findViewById(R.id.btn_commit).performClick();
        assertEquals("多选题至少选择两个答案", toast());
        option(multiple, 0);
        option(multiple, 1);
        multiple.findViewById(R.id.btn_commit).performClick();
        assertEquals("A,B,D right", stored().get(10).getSubmitAnswerSequence() + " " + stored().get(10).getResultSequence());
    }

    @Test
    public void numberGridCountsUnderChapterHeadsAndClearsThisModesRecords() {
        ExerciseActivity ex = sequence();
        // Question 1 is answered wrong (A where B is right) and question 2 right, so the sheet
        // counts one of each.
        option(page(ex, 0), 0);
        option(page(ex, 1), 1);
        ex.findViewById(R.id.layout_num).performClick();
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.gridview).getRootView();
        assertEquals("1 1", text(sheet, R.id.tv_exam_num_right) + " " + text(sheet, R.id.tv_exam_num_error));
        GridView grid = sheet.findViewById(R.id.gridview);
        StringBuilder heads = new StringBuilder();
        // Only the items that start a chapter hold tv_exam_section, and the others return null.
        // The joined heads therefore list the four chapters in order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView head = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_exam_section);
            if (head != null) heads.append(head.getText()).append('|');
        }
        assertEquals("违法行为综合判断与案例分析|安全行车常识|常见交通标志、标线和交警手势信号辨识|驾驶职业道德和文明驾驶常识|", heads.toString());

        // After confirmation, clearing resets the sheet's error count and sets the stored sequence
        // result to "" rather than null. It also leaves no finished questions for this mode.
        sheet.findViewById(R.id.btn_exam_clean).performClick();
        confirm();
        assertEquals("0", text(sheet, R.id.tv_exam_num_error));
        assertEquals("", stored().get(0).getResultSequence());
        assertEquals(0, db().queryFinishNum("4", "1", "all", "chinese"));
    }

    @Test
    public void studyModeShowsTheAnswersAndTakesNoneAndTextSizeChanges() {
        ExerciseActivity ex = sequence();
        View judgment = page(ex, 0);
        // Study mode marks the right option and shows the analysis before any answer is given.
        ex.findViewById(R.id.laout_study_mode).performClick();
        assertEquals(R.drawable.exam_ic_answer_no_right, badge(judgment, 1));
        assertEquals(View.VISIBLE, judgment.findViewById(R.id.layout_analyze).getVisibility());
        option(judgment, 0);
        // A tap in study mode saves nothing, so the result stays null, as it does for a
        // never-answered question.
        assertNull(stored().get(0).getResultSequence());

        ex.findViewById(R.id.layout_setting).performClick();
        // The big size in the settings dialog raises both the title and the options from 33 to 36.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text_size_big).performClick();
        assertEquals(36f, ((TextView) judgment.findViewById(R.id.tv_title)).getTextSize(), 0);
        assertEquals(36f, optionSize(judgment), 0);
    }

    @Test
    public void chapterPracticeOpensTheChaptersQuestions() {
        ExclusiveActivity chapters = open(ExclusiveActivity.class, "ke", "4");
        RecyclerView rows = chapters.findViewById(R.id.recycler);
        // Four chapters are listed, and row 1 holds 13 questions.
        assertEquals(4, rows.getAdapter().getItemCount());
        View row = row(rows, 1);
        assertEquals("安全行车常识 13题", text(row, R.id.tv_title) + " " + text(row, R.id.tv_num));

        // A chapter practises only its own 13 questions.
        row.performClick();
        ExerciseActivity ex = follow(chapters, ExerciseActivity.class);
        assertEquals("13", text(ex, R.id.tv_exam_num));
        option(page(ex, 0), 0);
        // Chapter id "2" is list row 1. The pick is saved as the chapter answer while the sequence
        // result stays null, so each mode keeps its own records.
        ExamInfosBean first = db().queryExamInfos(1, "4", "2", "chinese", "1").get(0);
        assertEquals("A", first.getSubmitAnswerExclusive());
        assertNull(first.getResultSequence());
    }

    @Test
    public void aChapterWithoutQuestionsIsListedEmpty() {
        // Deleting every question of chapter "3" still leaves its row, row 2, in the list with 0
        // questions.
        for (ExamInfosBean e : db().queryExamInfos(1, "4", "3", "chinese", "1")) db().deleteExamInfo(e);
        ExclusiveActivity chapters = open(ExclusiveActivity.class, "ke", "4");
        assertEquals("0题", text(row(chapters.findViewById(R.id.recycler), 2), R.id.tv_num));
    }

    @Test
    public void dashboardsCountTheBankChosenSinceAndTilesWithoutABankOpenOnlyTheChooser() throws Exception {
        storeBank("1");
        // Bank type 2 holds no questions, so the subject-four dashboard counts 0 of 0.
        sp().putStringValue("bank_type_id", "2"); // a bank with no questions stored
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.layout_main_jiakao).performClick();
        // The jiakao tab builds its views later, so the test waits for the counter view to exist.
        waitFor(() -> main.findViewById(R.id.tv_exercise_num) != null);
        ViewGroup container = main.findViewById(R.id.layout_jiakao_container);
        ((ViewGroup) ((View) container.getParent()).findViewById(R.id.fragment_tabmain_indicator)).getChildAt(3).performClick();
        // After indicator child 3 is clicked and the looper is idled, container child 0 is read as
        // the subject-one dashboard and child 1 as subject four.
        shadowOf(Looper.getMainLooper()).idle();
        View ke1 = container.getChildAt(0), ke4 = container.getChildAt(1);
        assertEquals("已做：0/0题", text(ke4, R.id.tv_exercise_num));

        sp().putStringValue("bank_type_id", "1");
        // Pausing and resuming recounts for bank 1: 100 questions for subject one and 50 for
        // subject four, none done.
        controller.pause().resume();
        assertEquals("已做：0/100题 已做：0/50题", text(ke1, R.id.tv_exercise_num) + " " + text(ke4, R.id.tv_exercise_num));

        sp().putStringValue("bank_type_id", "");
        while (shadowOf(main).getNextStartedActivity() != null) ; // the home tab's permission request
        // With no bank type, each tile starts only the bank chooser. The loop before this drains
        // earlier starts so that started() sees the tile's own start.
        for (int tile : new int[]{R.id.layout_shunxulianxi, R.id.layout_exercise_zhuanxiang}) {
            ke4.findViewById(tile).performClick();
            assertEquals(ChooseQuestionBankActivity.class.getName(), started(main));
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void wrongBookCountsWhatPracticeAddedPerChapter() {
        login("13800000001", "0");
        ExerciseActivity ex = sequence();
        // Page 14 is question 15. With chapters of 13 and 13, that is the second question of the
        // second chapter, so the book lists that chapter with 1 question.
        page(ex, 14);
        ex.findViewById(R.id.layout_add_wrong).performClick();
        waitFor(() -> "已添加错题集".equals(toast()));

        WrongMainActivity book = open(WrongMainActivity.class, "ke", "4");
        RecyclerView rows = book.findViewById(R.id.recycler);
        // The book loads asynchronously, so the test waits for its single chapter row.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = row(rows, 0);
        assertEquals("安全行车常识 1题", text(row, R.id.tv_title) + " " + text(row, R.id.tv_num));
    }
}
