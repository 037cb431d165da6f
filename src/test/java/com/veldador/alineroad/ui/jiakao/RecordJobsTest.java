package com.veldador.alineroad.ui.jiakao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldador.alineroad.R;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.ui.jiakao.k1k4.record.RecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** J39 statistics and exam records. */
public class RecordJobsTest extends JiakaoBase {

    private static View tab(RecordActivity record, int i) {
        return record.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    private static RecordActivity open(String ke) {
        Intent intent = new Intent().putExtra("ke", ke).putExtra("carType", "1");
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    }

    @Test
    public void statisticsFromPracticeAndRecordsFromSubmittedScores() throws Exception {
        storeBank("1");
        List<ExamInfosBean> qs = db().queryExamInfos(1, "1", "chinese", "1");
        for (int i = 0; i < 4; i++) {
            qs.get(i).setResultSequence(i < 3 ? "right" : "error");
        }
        db().updateExamInfos(qs);
        login("13800000002", "1");
        post("coefficient", "user_name", "13800000002", "ke", "1", "q_type_id", "1", "score", "95", "use_time", "600");
        post("coefficient", "user_name", "13800000002", "ke", "4", "q_type_id", "1", "score", "80", "use_time", "900");

        RecordActivity record = open("1");
        View statistics = tab(record, 0);
        assertEquals("4.00%", text(statistics, R.id.tv_progress));
        assertEquals("3题 3.00%", text(statistics, R.id.tv_ti_num_right) + " " + text(statistics, R.id.tv_progress_num_right));
        assertEquals("1题 1.00%", text(statistics, R.id.tv_ti_num_wrong) + " " + text(statistics, R.id.tv_progress_num_wrong));
        assertEquals("4题 4.00%", text(statistics, R.id.tv_ti_num_finished) + " " + text(statistics, R.id.tv_progress_num_finished));

        RecyclerView scores = tab(record, 1).findViewById(R.id.recycler);
        waitFor(() -> scores.getAdapter().getItemCount() > 0);
        assertEquals(1, scores.getAdapter().getItemCount());
        View row = item(scores, 0);
        assertEquals("95 600", text(row, R.id.tv_score) + " " + text(row, R.id.tv_time_used));
    }

    @Test
    public void statisticsWithoutQuestionsShowNoShare() {
        login("13800000001", "0");
        View statistics = tab(open("4"), 0);
        assertEquals("0题 0.00%", text(statistics, R.id.tv_ti_num_finished) + " " + text(statistics, R.id.tv_progress_num_finished));
    }
}
