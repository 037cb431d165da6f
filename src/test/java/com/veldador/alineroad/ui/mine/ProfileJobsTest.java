/*
 * Tests the profile screen with a signed-in user. A picked image is uploaded as the avatar, and a
 * new nickname is saved and shown on the Mine tab. A gender chosen in the popup is saved. A school
 * picked after switching cities is saved along with its number. profile() builds the screen from
 * an intent and waits for the server profile. headUrl() reads the avatar URL by reflection. Each
 * save is checked by building a fresh profile screen that reloads from the server.
 */
package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.ui.MainActivity;
import com.veldador.alineroad.ui.jiakao.k1k4.ChooseSchoolActivity;
import com.zaaach.citypicker.CityPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

/** View and edit the profile (avatar upload, gender), and choose a driving school for it. */
public class ProfileJobsTest extends ServerTest {

    /** Opens the profile screen (from the intent Mine started, or on its own) once the server's profile is shown. */
    private static UserInfoActivity profile(Intent intent) {
        // A null intent still works, because Robolectric builds the activity with a default
        // intent.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // The user-id field is empty until the server's profile arrives, so it serves as the load
        // signal.
        waitFor(() -> !text(info, R.id.tv_user_id).isEmpty());
        return info;
    }

    /** The avatar URL the screen will send on save. */
    private static String headUrl(UserInfoActivity info) {
        try {
            // head_url is private, so reflection reads it. String.valueOf turns an unset value
            // into "null", which the upload check below does not accept.
            Field f = UserInfoActivity.class.getDeclaredField("head_url");
            f.setAccessible(true);
            return String.valueOf(f.get(info));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void editedProfileWithANewAvatarIsSavedAndShownOnMine() throws Exception {
        login("13800000001");
        // The PNG is written to the public pictures directory so the image picker lists it, as the
        // only image, at position 0.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        byte[] png = getClass().getResourceAsStream("/media/avatar.png").readAllBytes();
        Files.write(new File(pictures, "me.png").toPath(), png);

        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.layout_main_mine).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals("13800000001", text(main, R.id.tv_mine_name));
        main.findViewById(R.id.layout_mine_logined).performClick();
        Intent toInfo = shadowOf(main).getNextStartedActivity();
        UserInfoActivity info = profile(toInfo);
        assertEquals("小王", text(info, R.id.tv_nickname));
        assertEquals("男", text(info, R.id.tv_gender));
        assertEquals("小车", text(info, R.id.tv_question_bank_type));

        info.findViewById(R.id.layout_head).performClick();
        Intent toPicker = shadowOf(info).getNextStartedActivity();
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, toPicker).setup().get();
        // The picker's image list is the first child of its content view.
        ListView images = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        images.performItemClick(null, 0, 0);
        // Passes the picker's result back to the profile screen, which then shows the image and
        // starts the upload.
        returnTo(info, toPicker, picker);
        shows(info.findViewById(R.id.iv_user_info_head));
        // The avatar URL contains /upload/ only after the upload finishes, so the save below sends
        // the new avatar.
        waitFor(() -> headUrl(info).contains("/upload/"));

        type(info, R.id.tv_nickname, "新昵称");
        assertEquals("个人资料修改成功!", clickForToast(info, R.id.layout_title_right));
        assertTrue(info.isFinishing());
        // Returning the profile's result to the main screen makes the Mine header show the new
        // nickname.
        returnTo(main, toInfo, info);
        waitFor(() -> text(main, R.id.tv_mine_name).equals("新昵称"));

        String logo = sp().getStringValue("key_logo");
        // Downloads the stored logo URL and compares its bytes with the file picked, so the server
        // kept the upload unchanged.
        try (InputStream in = new URL(logo).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    @Test
    public void genderPickedInThePopupIsSaved() {
        login("13800000001");
        UserInfoActivity info = profile(null);
        info.findViewById(R.id.layout_gender).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_gender_woman).performClick();
        assertEquals("女", text(info, R.id.tv_gender));
        assertEquals("个人资料修改成功!", clickForToast(info, R.id.layout_title_right));
        // A fresh profile screen reloads from the server, so this checks the saved gender and not
        // the value shown on screen.
        assertEquals("女", text(profile(null), R.id.tv_gender));
    }

    @Test
    public void schoolChosenInAnotherCityIsSavedToTheProfile() {
        login("13800000001");
        // The current-location city is put in the app's temp map; the choose-school screen lists
        // that city first and passes it on as city_now.
        MyApplication.getInstance().getTempMap().put("location_city", "乌鲁木齐");
        UserInfoActivity info = profile(null);
        assertEquals("天山驾校", text(info, R.id.tv_school_name));
        info.findViewById(R.id.layout_school_name).performClick();
        Intent toChoose = shadowOf(info).getNextStartedActivity();
        ChooseSchoolActivity choose = Robolectric.buildActivity(ChooseSchoolActivity.class, toChoose).setup().get();
        ListView schools = choose.findViewById(R.id.lv_school);
        waitFor(() -> schools.getAdapter() != null);
        // The first adapter is kept so the wait below can tell when the list is replaced for the
        // new city.
        ListAdapter urumqi = schools.getAdapter();

        choose.findViewById(R.id.tv_other_city).performClick();
        Intent toCity = shadowOf(choose).getNextStartedActivity();
        assertEquals("乌鲁木齐", toCity.getStringExtra("city_now"));
        CityPickerActivity city = Robolectric.buildActivity(CityPickerActivity.class, toCity).setup().get();
        // The city list is the second child of the picker's root layout.
        ListView cities = (ListView) ((ViewGroup) ((ViewGroup)
                city.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("昌吉", cities.getItemAtPosition(4));
        // Position 4 is the city whose name is asserted just above.
        cities.performItemClick(null, 4, 4);
        returnTo(choose, toCity, city);
        assertEquals("所在城市:昌吉", text(choose, R.id.tv_city));
        // The new city's schools arrive in a new adapter, so the wait compares adapter identity
        // rather than the count.
        waitFor(() -> schools.getAdapter() != urumqi);
        assertTrue(schools.getAdapter().getCount() < urumqi.getCount());
        assertEquals("昌吉驾校", text(schools.getAdapter().getView(0, null, schools), R.id.tv_school_name));

        schools.performItemClick(null, 0, 0);
        returnTo(info, toChoose, choose);
        assertEquals("昌吉驾校", text(info, R.id.tv_school_name));
        // Picking a school also stores its school number in preferences.
        assertEquals("JX652301", sp().getStringValue("key_school_no"));
        assertEquals("个人资料修改成功!", clickForToast(info, R.id.layout_title_right));
        assertEquals("昌吉驾校", text(profile(null), R.id.tv_school_name));
    }
}
