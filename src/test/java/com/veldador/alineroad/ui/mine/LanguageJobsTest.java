/*
 * Checks the question-language screen reached from settings. Its banner shows the server's single
 * banner, and tapping it opens that page in H5Activity. A language button stores the choice,
 * returns it as an OK result with a language extra, and finishes the screen.
 */
package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.ui.H5Activity;
import com.veldador.alineroad.ui.mine.setting.ChooseLanguageActivity;
import com.veldador.alineroad.ui.mine.setting.SettingActivity;

import org.junit.Test;

/** Choose the question language, with its banner. */
public class LanguageJobsTest extends ServerTest {

    @Test
    public void languageChosenInSettingsIsStoredAndReturned() {
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.layout_choose_language).performClick();
        ChooseLanguageActivity language = follow(setting, ChooseLanguageActivity.class);

        // the banner shows the server's type-2 banners; a link banner opens its page
        ViewPager pages = pages(language.findViewById(R.id.banner_language));
        // The adapter is null until the banners load, so the count is read only after it is set.
        waitFor(() -> pages.getAdapter() != null);
        assertEquals(1, pages.getAdapter().getCount());
        // Clicks the first page view of the pager; the started H5Activity carries that banner's
        // URL from the server.
        pages.getChildAt(0).performClick();
        assertEquals(server.baseUrl() + "media/news.html", next(language, H5Activity.class).getStringExtra("url"));

        language.findViewById(R.id.btn_language_uighur).performClick();
        assertEquals("uighur", sp().getStringValue("key_language"));
        assertEquals(Activity.RESULT_OK, shadowOf(language).getResultCode());
        assertEquals("uighur", shadowOf(language).getResultIntent().getStringExtra("language"));
        assertTrue(language.isFinishing());
        // finish() only marks the activity, so its buttons still respond; a second choice
        // overwrites the stored language.
        language.findViewById(R.id.btn_language_kazakh).performClick();
        assertEquals("kazakh", sp().getStringValue("key_language"));
    }
}
