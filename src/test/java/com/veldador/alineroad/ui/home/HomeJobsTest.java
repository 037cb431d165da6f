/*
 * Drives the home screen, the study hub and the web page screen in Robolectric against the stub
 * server that ServerTest provides. Each test checks what the user sees and which activity each tap
 * starts. Tests open an activity, answer its permission request through the RxPermissions
 * fragment, then poll with waitFor until server replies fill the lists. next reads the intent an
 * activity started without launching it, while follow launches it so its views can be checked. The
 * location tests depend on the AMap client and the shadow system clock, and one test edits the
 * stub server's stored data through reflection first.
 */
package com.veldador.alineroad.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.ui.H5Activity;
import com.veldador.alineroad.ui.MainActivity;
import com.veldador.alineroad.ui.RegisterActivity;
import com.veldador.alineroad.ui.home.jiaxiao.DrivingSchoolActivity;
import com.veldador.alineroad.ui.home.study.JxJlPl.JxJlPlActivity;
import com.veldador.alineroad.ui.home.study.SearchActivity;
import com.veldador.alineroad.ui.home.study.StudyMainActivity;
import com.zaaach.citypicker.CityPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import alineroad.server.StubServer;

/** Home, study hub, web pages. */
public class HomeJobsTest extends ServerTest {

    /** The user's answer to the home's request for location and other permissions. */
    private static void answerPermissions(MainActivity main, int result) {
        // Hands the result straight to the fragment tagged "RxPermissions", as if the system
        // dialog had answered; tests pass 0 for PERMISSION_GRANTED and -1 for PERMISSION_DENIED.
        main.getFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(42, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{result});
    }

    @Test
    public void homeFallsBackToUrumqiOpensBannersAndPicksACity() {
        // the AMap client calls back only once the clock has passed that of earlier tests in this JVM
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        MainActivity main = open(MainActivity.class);
        // Granting lets AMap start locating, so the fallback below comes from a failed fix, not
        // from a refusal.
        answerPermissions(main, 0);
        RecyclerView schools = main.findViewById(R.id.recycler_school);
        // no fix here: AMap reports an error about 4 s later and the home lists Urumqi's 11 schools
        waitFor(() -> text(main, R.id.tv_title_left).equals("乌鲁木齐") && schools.getAdapter().getItemCount() == 11);
        // This toast differs from the one shown on refusal, which is how the two fallback paths
        // are told apart.
        assertEquals("定位失败,默认乌鲁木齐", toast());
        // With no fix there is no own position, so no school row can show a distance.
        assertEquals("未知距离", text(schools, 0, R.id.tv_nearby_school_distance));

        // The stub server serves two home banners: the first opens school 1, the second a news
        // page under the server's media path.
        waitFor(() -> pages(main.findViewById(R.id.banner_home)).getChildCount() == 2);
        pages(main.findViewById(R.id.banner_home)).getChildAt(0).performClick();
        assertEquals("1", next(main, DrivingSchoolActivity.class).getStringExtra("schoolId"));
        pages(main.findViewById(R.id.banner_home)).getChildAt(1).performClick();
        H5Activity h5 = follow(main, H5Activity.class);
        assertEquals(server.baseUrl() + "media/news.html", shadowOf((WebView) h5.findViewById(R.id.web_h5)).getLastLoadedUrl());

        main.findViewById(R.id.layout_title_left).performClick();
        Intent pick = next(main, CityPickerActivity.class);
        assertEquals("乌鲁木齐", pick.getStringExtra("city_now"));
        // The picker is built from the very intent the home started, so it sees the same
        // "city_now" extra.
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, pick).setup().get();
        ViewGroup pickerPage = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Row 4 of the picker's list is the city asserted below; its result intent is fed back to
        // the home as if the picker had returned.
        shadowOf((ListView) pickerPage.getChildAt(1)).performItemClick(4);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> schools.getAdapter().getItemCount() == 1);
        assertEquals("昌吉", text(main, R.id.tv_title_left));
        assertEquals("昌吉驾校", text(schools, 0, R.id.tv_nearby_school_name));

        // another home tab lists the picked city's schools too
        ((ViewGroup) main.findViewById(R.id.fragment_tabmain_indicator)).getChildAt(2).performClick();
        // The home fragment is the first in the support manager; its second child tab appears only
        // after indicator child 2 is tapped.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> home.getChildFragmentManager().getFragments().size() == 2);
        RecyclerView tab = home.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_school);
        waitFor(() -> tab.getAdapter().getItemCount() == 1);
        row(tab, 0).performClick();
        // The single school of the picked city is school 12.
        assertEquals("12", next(main, DrivingSchoolActivity.class).getStringExtra("schoolId"));
    }

    @Test
    public void refusedLocationPermissionFallsBackToUrumqi() {
        MainActivity main = open(MainActivity.class);
        // No permission is answered before the first list load, so that request goes out with no
        // city.
        RecyclerView schools = main.findViewById(R.id.recycler_school);
        // the home first asks for the schools of no city (all of them): that reply must not land after Urumqi's
        waitFor(() -> schools.getAdapter().getItemCount() > 0);
        // Refusal, unlike a failed fix, must switch to Urumqi without waiting for AMap.
        answerPermissions(main, -1);
        waitFor(() -> text(main, R.id.tv_title_left).equals("乌鲁木齐") && schools.getAdapter().getItemCount() == 11);
        assertEquals("定位失败,切换乌鲁木齐", toast());
    }

    @Test
    public void grantedLocationIsAskedForThoughAnotherPermissionIsRefused() {
        // Granting location before opening means the only refused permission in the reply below is
        // CALL_PHONE.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = open(MainActivity.class);
        main.getFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(42, new String[]{Manifest.permission.CALL_PHONE}, new int[]{-1});
        // The condition already holds, so waitFor is called only for the work its pass runs.
        waitFor(() -> true);
        // AMap is locating: no fallback to the default city
        assertEquals("定位中", text(main, R.id.tv_title_left));
        assertNull(toast());
    }

    @Test
    public void recreatedHomeViewShowsOnePage() {
        MainActivity main = open(MainActivity.class);
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.layout_main_container);
        // Detach then attach destroys and rebuilds the home fragment's view; commitNow applies
        // each step at once, in this order.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        waitFor(() -> true);
        // A rebuilt view must not add a second child page beside the one already held.
        assertEquals(1, home.getChildFragmentManager().getFragments().size());
    }

    /** Empties a stored school's longitude, as the server sends a school without a position. */
    private void clearLongitude(String schoolId) throws ReflectiveOperationException {
        // Reaches StubServer's private "store" field; renaming it or its find method makes this
        // test fail with a reflection error.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Method find = store.getType().getDeclaredMethod("find", String.class, String.class, String.class);
        find.setAccessible(true);
        ((JsonObject) find.invoke(store.get(server), "schools", "id", schoolId)).addProperty("lng", "");
    }

    @Test
    public void studyHubShowsItsBannerAndSchoolsAndOpensTheLists() throws Exception {
        // School 3 shows as row 2 of the study list, which the last assertion checks.
        clearLongitude("3");
        // Putting "location_city" in the temp map before opening supplies the city the study hub
        // lists, so it shows the 11 Urumqi schools.
        MyApplication.getInstance().getTempMap().put("location_city", "乌鲁木齐");
        MainActivity main = open(MainActivity.class);
        shows(row(main.findViewById(R.id.recycler_module), 0).findViewById(R.id.iv_home_module));
        row(main.findViewById(R.id.recycler_module), 0).performClick();
        StudyMainActivity study = follow(main, StudyMainActivity.class);
        RecyclerView schools = study.findViewById(R.id.recycler_list);
        // one study banner (type 3)
        waitFor(() -> schools.getAdapter().getItemCount() == 11 && pages(study.findViewById(R.id.banner_study)).getChildCount() == 1);
        RecyclerView modules = study.findViewById(R.id.recycler_study_module);
        shows(row(modules, 0).findViewById(R.id.iv_home_module));
        // Module row 1 opens the lists screen on tab 1 (coaches), row 3 opens search, and "more"
        // opens it on tab 0 (schools).
        row(modules, 1).performClick();
        assertEquals(1, next(study, JxJlPlActivity.class).getIntExtra("position", -1));
        row(modules, 3).performClick();
        next(study, SearchActivity.class);
        study.findViewById(R.id.layout_more).performClick();
        assertEquals(0, next(study, JxJlPlActivity.class).getIntExtra("position", -1));
        row(schools, 1).performClick();
        assertEquals("2", next(study, DrivingSchoolActivity.class).getStringExtra("schoolId"));
        // a school without a position has an unknown distance
        assertEquals("红山驾校 未知距离", text(schools, 2, R.id.tv_nearby_school_name) + " "
                + text(schools, 2, R.id.tv_nearby_school_distance));
    }

    @Test
    public void agreementOpensFromTheAssetFile() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        register.findViewById(R.id.tv_agreement).performClick();
        H5Activity h5 = follow(register, H5Activity.class);
        assertEquals("用户协议", text(h5, R.id.tv_title_middle));
        assertEquals("file:///android_asset/agreement.html", shadowOf((WebView) h5.findViewById(R.id.web_h5)).getLastLoadedUrl());
        // AssetManager.open throws IOException if the asset is absent, so this proves the loaded
        // URL points to a real file.
        h5.getAssets().open("agreement.html").close();
    }
}
