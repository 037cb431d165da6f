/*
 * Checks the two pages of RecordActivity for one subject and car type 1. The statistics page is
 * computed from per-question sequence results in the database. The records page lists the scores
 * posted to the server for the subject that was opened.
 */
package com.veldador.alineroad.ui.jiakao;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldador.alineroad.R;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.ui.jiakao.k1k4.record.RecordActivity;
import com.veldador.alineroad.utils.NumUtils;

import org.junit.Test;

import java.util.List;

/** Statistics and exam records. */
public class RecordJobsTest extends JiakaoBase {

    /**
     * Shortcut that opens the record screen for a subject, with car type fixed at 1.
     */
    private static RecordActivity open(String ke) {
        return open(RecordActivity.class, "ke", ke, "carType", "1");
    }

    @Test
    public void statisticsFromPracticeAndRecordsFromSubmittedScores() throws Exception {
        storeBank("1");
        List<ExamInfosBean> qs = db().queryExamInfos(1, "1", "chinese", "1");
        // Three right and one wrong out of 100 give 4.00% done, 3.00% right and 1.00% wrong.
        for (int i = 0; i < 4; i++) {
            qs.get(i).setResultSequence(i < 3 ? "right" : "error");
        }
        db().updateExamInfos(qs);
        server.user("13800000002").addProperty("vip", "1");
        login("13800000002", "1");
        // Scores are posted for subjects 1 and 4. Opened for subject 1, the records list must hold
        // only the 95-point row.
        post("coefficient", "user_name", "13800000002", "ke", "1", "q_type_id", "1", "score", "95", "use_time", "600");
        post("coefficient", "user_name", "13800000002", "ke", "4", "q_type_id", "1", "score", "80", "use_time", "900");

        RecordActivity record = open("1");
        View statistics = page(record, R.id.viewpager, 0);
        assertEquals("4.00%", text(statistics, R.id.tv_progress));
        assertEquals("3题 3.00%", text(statistics, R.id.tv_ti_num_right) + " " + text(statistics, R.id.tv_progress_num_right));
        assertEquals("1题 1.00%", text(statistics, R.id.tv_ti_num_wrong) + " " + text(statistics, R.id.tv_progress_num_wrong));
        assertEquals("4题 4.00%", text(statistics, R.id.tv_ti_num_finished) + " " + text(statistics, R.id.tv_progress_num_finished));
        // a share such as 201 of 20000 questions, 1.005 but a little less in binary, rounds half up
        assertEquals("1.01", NumUtils.round_half_up(201 * 100.0 / 20000));

        RecyclerView scores = page(record, R.id.viewpager, 1).findViewById(R.id.recycler);
        // The records load asynchronously, so the test waits for rows before checking that there
        // is exactly one.
        waitFor(() -> scores.getAdapter().getItemCount() > 0);
        assertEquals(1, scores.getAdapter().getItemCount());
        View row = row(scores, 0);
        assertEquals("95 600", text(row, R.id.tv_score) + " " + text(row, R.id.tv_time_used));
    }

    @Test
    public void statisticsWithoutQuestionsShowNoShare() {
        login("13800000001", "0");
        // With no subject-four bank stored, the finished count is 0 and its share shows 0.00%.
        View statistics = page(open("4"), R.id.viewpager, 0);
        assertEquals("0题 0.00%", text(statistics, R.id.tv_ti_num_finished) + " " + text(statistics, R.id.tv_progress_num_finished));
    }
}
