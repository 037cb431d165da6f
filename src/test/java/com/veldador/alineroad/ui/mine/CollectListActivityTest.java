package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J48: favourite schools. */
public class CollectListActivityTest extends MineTestBase {

    private static int rows(CollectListActivity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_collect)).getAdapter().getItemCount();
    }

    private static RecyclerView.ViewHolder row(CollectListActivity a, int i) {
        return ((RecyclerView) a.findViewById(R.id.recycler_collect)).findViewHolderForAdapterPosition(i);
    }

    @Test
    public void favouritesArePagedRefreshStartsOverAndARowOpensTheSchool() throws Exception {
        login("13800000001");
        for (int id = 1; id <= 12; id++) {
            post("school_collection", "school_id", String.valueOf(id), "user_name", "13800000001");
        }
        CollectListActivity a = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        waitFor(() -> rows(a) == 10);
        pull(a.findViewById(R.id.refreshlayout), false);
        waitFor(() -> rows(a) == 12);
        pull(a.findViewById(R.id.refreshlayout), true);
        waitFor(() -> rows(a) == 10);
        assertEquals("昌吉驾校", ((TextView) row(a, 0).itemView.findViewById(R.id.tv_nearby_school_name)).getText().toString());

        row(a, 0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DrivingSchoolActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("schoolId"));
    }
}
