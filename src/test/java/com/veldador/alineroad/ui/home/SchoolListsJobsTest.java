/*
 * Exercises the lists screen, whose three tabs list driving schools, coaches and practice
 * partners, and the main screen's apply tab, against the stub server. Each test opens one tab,
 * waits for the first page of 10 rows, then pages with pull and narrows the list through sort
 * headers and filter popups. The tests check either the first or last row or the row count. choose
 * drives a filter popup by tapping rows of its lists, given as pairs of list id and row. Server
 * failure is checked by taking the server down and pulling again.
 */
package com.veldador.alineroad.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.ui.MainActivity;
import com.veldador.alineroad.ui.home.coach.CoachDetailsActivity;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;
import com.veldador.alineroad.ui.home.peilian.PeiLianDetailsActivity;
import com.veldador.alineroad.ui.home.study.JxJlPl.JxJlPlActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Schools, coaches and partners (JxJlPlActivity's tabs), the apply tab. */
public class SchoolListsJobsTest extends ServerTest {

    /**
     * The "position" extra picks the starting tab: 0 schools, 1 coaches, 2 partners, as the tests
     * below use it.
     */
    private static JxJlPlActivity open(int tab) {
        return Robolectric.buildActivity(JxJlPlActivity.class, new android.content.Intent(MyApplication.getInstance(),
                JxJlPlActivity.class).putExtra("position", tab)).setup().get();
    }

    /** Taps a filter header, then rows of the lists of its popup (list id, row, list id, row...). */
    private static void choose(JxJlPlActivity activity, int header, int... listRows) {
        activity.findViewById(header).performClick();
        // Reads the newest popup the application showed, so the header tap must open it before
        // this line.
        View popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView();
        // Arguments are read two at a time; an odd count throws ArrayIndexOutOfBoundsException on
        // the last one. For example (second, 1, third, 0) taps row 1 of the second list, then row
        // 0 of the third.
        for (int i = 0; i < listRows.length; i += 2) {
            row(popup.findViewById(listRows[i]), listRows[i + 1]).performClick();
        }
    }

    @Test
    public void schoolsFilterSortAndPage() {
        // Stores car type 1 before opening, so the school list is limited to the schools teaching
        // it.
        sp().putStringValue("bank_type_id", "1");
        JxJlPlActivity activity = open(0);
        RecyclerView list = activity.findViewById(R.id.recycler_jiaxiao_list);
        // 11 schools teach car type 1
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Pulling with false loads the next page: 10 rows grow to 11.
        pull(activity.findViewById(R.id.refreshLayout), false);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        // Row 1 of the sort popup puts the school asserted below first.
        choose(activity, R.id.layout_jiaxiao_sort, R.id.recycler_popwindow_location, 1);
        waitFor(() -> text(list, 0, R.id.tv_nearby_school_name).equals("新市驾校"));
        choose(activity, R.id.layout_jiaxiao_type, R.id.recycler_popwindow_location, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("达坂城驾校", text(list, 2, R.id.tv_nearby_school_name));
        // Row 3 of the third-level area list is the district shown in the header; it leaves 2 of
        // the 3 schools.
        choose(activity, R.id.layout_jiaxiao_location, R.id.recycler_popwindow_location_third, 3);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("水磨沟区", text(activity, R.id.tv_jiaxiao_location));
        row(list, 1).performClick();
        assertEquals("8", next(activity, DrivingSchoolActivity.class).getStringExtra("schoolId"));
    }

    @Test
    public void coachesSortPageAndFilterByArea() {
        JxJlPlActivity activity = open(1);
        RecyclerView list = activity.findViewById(R.id.recycler_jiaolian_list);
        View refresh = activity.findViewById(R.id.refreshlayout);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        pull(refresh, false);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Pulling with true refreshes, dropping back to the first page of 10.
        pull(refresh, true);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        // The first tap on the price header puts 160 yuan first and the second puts 80 yuan first,
        // so each tap flips the order.
        activity.findViewById(R.id.layout_jiaolian_price).performClick();
        waitFor(() -> text(list, 0, R.id.tv_coach_price).equals("160元/小时"));
        activity.findViewById(R.id.layout_jiaolian_price).performClick();
        waitFor(() -> text(list, 0, R.id.tv_coach_price).equals("80元/小时"));
        // After the koubei header, 张建国 is first.
        activity.findViewById(R.id.layout_jiaolian_koubei).performClick();
        waitFor(() -> text(list, 0, R.id.tv_coach_name).equals("张建国"));
        // Row 0 of the third-level area list leaves 3 coaches, the first being coach 1.
        choose(activity, R.id.layout_jiaolian_location, R.id.recycler_popwindow_location_third, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, 0).performClick();
        assertEquals("1", next(activity, CoachDetailsActivity.class).getStringExtra("coachId"));
        // no coach teaches in Karamay: the list empties
        choose(activity, R.id.layout_jiaolian_location, R.id.recycler_popwindow_location_second, 1,
                R.id.recycler_popwindow_location_third, 0);
        // An empty result shows the no-data toast and clears the rows rather than keeping the old
        // ones.
        waitFor(() -> "暂无数据".equals(toast()) && list.getChildCount() == 0);
    }

    @Test
    public void partnersSortByPriceAndFilterByArea() {
        JxJlPlActivity activity = open(2);
        RecyclerView list = activity.findViewById(R.id.recycler_peilian_list);
        // The stub server holds 4 partners; sorting by price puts partner 3, at 180 yuan an hour,
        // first.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        activity.findViewById(R.id.layout_peilian_price).performClick();
        waitFor(() -> text(list, 0, R.id.tv_coach_price).equals("180元/小时"));
        row(list, 0).performClick();
        assertEquals("3", next(activity, PeiLianDetailsActivity.class).getStringExtra("coachId"));
        choose(activity, R.id.layout_peilian_location, R.id.recycler_popwindow_location_third, 3);
        waitFor(() -> "暂无数据".equals(toast()) && list.getChildCount() == 0);
        // With the server down, a refresh is pulled twice and must fail both times, so a failed
        // refresh does not block the next pull.
        serverDown();
        pullFails(activity.findViewById(R.id.refreshlayout), true, 1);
        pullFails(activity.findViewById(R.id.refreshlayout), true, 1);
    }

    /** The class names of the tabs added and not hidden. */
    private static String shownTabs(JxJlPlActivity activity) {
        StringBuilder names = new StringBuilder();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments in the lists container count; names are joined with no separator, so
            // two shown tabs give a string that matches no single class name.
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.layout_jxjlpl_container) names.append(f.getClass().getSimpleName());
        }
        return names.toString();
    }

    @Test
    public void recreatedListsShowOneTabAndSwitch() {
        // Built without extras, so the screen opens on its default tab.
        ActivityController<JxJlPlActivity> controller = Robolectric.buildActivity(JxJlPlActivity.class).setup();
        ((RadioGroup) controller.get().findViewById(R.id.group_jxjlpl)).getChildAt(2).performClick();
        // Recreating after choosing tab 2 must restore only the partners tab as shown, not the
        // default tab as well.
        JxJlPlActivity activity = controller.recreate().get();
        waitFor(() -> shownTabs(activity).equals("PeilianFragment"));
        ((RadioGroup) activity.findViewById(R.id.group_jxjlpl)).getChildAt(1).performClick();
        waitFor(() -> shownTabs(activity).equals("CoachListFragment"));
    }

    @Test
    public void applyTabSwitchesBetweenSchoolsAndCoaches() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.layout_main_apply).performClick();
        // The apply tab's lists exist only once their fragments have built views, so the test
        // polls for the views before looking them up.
        waitFor(() -> main.findViewById(R.id.recycler_jiaxiao_list) != null);
        RecyclerView schools = main.findViewById(R.id.recycler_jiaxiao_list);
        waitFor(() -> schools.getAdapter().getItemCount() == 10);
        RadioGroup group = main.findViewById(R.id.rg_jxjl);
        group.getChildAt(1).performClick();
        waitFor(() -> main.findViewById(R.id.recycler_jiaolian_list) != null);
        RecyclerView coaches = main.findViewById(R.id.recycler_jiaolian_list);
        waitFor(() -> coaches.getAdapter().getItemCount() == 10 && coaches.isShown() && !schools.isShown());
        group.getChildAt(0).performClick();
        // The same two views are reused after switching back, so switching only hides and shows
        // them and does not rebuild them.
        waitFor(() -> schools.isShown() && !coaches.isShown());
    }
}
