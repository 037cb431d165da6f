package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.ui.H5Activity;
import com.veldador.alineroad.ui.mine.setting.ChooseLanguageActivity;
import com.veldador.alineroad.ui.mine.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J13 choose the question language, with its banner. */
public class LanguageJobsTest extends ServerTest {

    @Test
    public void languageChosenInSettingsIsStoredAndReturned() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.layout_choose_language).performClick();
        Intent toLanguage = shadowOf(setting).getNextStartedActivity();
        ChooseLanguageActivity language = Robolectric.buildActivity(ChooseLanguageActivity.class, toLanguage).setup().get();

        // the banner shows the server's type-2 banners; a link banner opens its page
        ViewPager pages = (ViewPager) ((ViewGroup) language.findViewById(R.id.banner_language)).getChildAt(0);
        waitFor(() -> pages.getAdapter() != null);
        assertEquals(1, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        Intent page = shadowOf(language).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "media/news.html", page.getStringExtra("url"));

        language.findViewById(R.id.btn_language_uighur).performClick();
        assertEquals("uighur", MyApplication.getInstance().getSP().getStringValue("key_language"));
        assertEquals(Activity.RESULT_OK, shadowOf(language).getResultCode());
        assertEquals("uighur", shadowOf(language).getResultIntent().getStringExtra("language"));
        assertTrue(language.isFinishing());
    }
}
