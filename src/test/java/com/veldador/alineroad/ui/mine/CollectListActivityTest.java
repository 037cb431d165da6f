/*
 * Checks the favourite-schools list against the test server. Twelve favourites come in pages of
 * ten: load-more adds the rest and refresh resets to the first page. A failed load-more or refresh
 * does not block the next one, and a tapped row opens that school's DrivingSchoolActivity by id.
 */
package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Favourite schools. */
public class CollectListActivityTest extends MineTestBase {

    @Test
    public void favouritesArePagedRefreshStartsOverAndARowOpensTheSchool() throws Exception {
        signIn("13800000001");
        // Twelve favourites give a first page of 10 and a second page of 2, hence the counts 10
        // and 12 below.
        for (int id = 1; id <= 12; id++) {
            post("school_collection", "school_id", String.valueOf(id), "user_name", "13800000001");
        }
        CollectListActivity a = open(CollectListActivity.class);
        RecyclerView list = a.findViewById(R.id.recycler_collect);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        pull(a.findViewById(R.id.refreshlayout), false);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        pull(a.findViewById(R.id.refreshlayout), true);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("昌吉驾校", text(list, 0, R.id.tv_nearby_school_name));

        // a failed load-more or refresh ends, so the next one runs
        for (boolean down : new boolean[]{false, true}) {
            // The toast is reset so the failure toast waited for is the one from this pass.
            ShadowToast.reset();
            serverDown();
            pull(a.findViewById(R.id.refreshlayout), down);
            waitFor(() -> "网络请求失败".equals(toast()));
            serverUp();
            pull(a.findViewById(R.id.refreshlayout), down);
            waitFor(() -> list.getAdapter().getItemCount() == (down ? 10 : 12));
        }

        row(list, 0).performClick();
        // The first row is the favourite with school id 12, the last one posted, so the newest
        // favourite is listed first.
        assertEquals("12", next(a, DrivingSchoolActivity.class).getStringExtra("schoolId"));
    }
}
