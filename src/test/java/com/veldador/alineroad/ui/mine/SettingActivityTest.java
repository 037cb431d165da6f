/*
 * Walks from the settings screen to its language chooser and about page, then from the about page
 * to the feedback, service network and about-us screens, checking each screen's title bar text.
 * Each hop clicks a row and asks the base class to follow the screen that click started, typed as
 * the class the test expects. At the end, the about-us back button must finish that screen.
 */
package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ui.mine.about.AboutActivity;
import com.veldador.alineroad.ui.mine.about.AboutUsActivity;
import com.veldador.alineroad.ui.mine.about.NetworkActivity;
import com.veldador.alineroad.ui.mine.setting.ChooseLanguageActivity;
import com.veldador.alineroad.ui.mine.setting.SettingActivity;

import org.junit.Test;

/** Settings and about. */
public class SettingActivityTest extends MineTestBase {

    /** Clicks a row and starts the screen it asks for, which must be of this class. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        return follow(from, screen);
    }

    private static String title(Activity a) {
        return text(a, R.id.tv_title_middle);
    }

    @Test
    public void settingsLeadToLanguageAndAboutAndItsPages() {
        SettingActivity setting = open(SettingActivity.class);
        assertEquals("设置", title(setting));
        // The language chooser is only checked to open; its title is not asserted, and setting
        // stays the screen that the next row is clicked on.
        open(setting, R.id.layout_choose_language, ChooseLanguageActivity.class);
        AboutActivity about = open(setting, R.id.layout_about, AboutActivity.class);
        assertEquals("关于", title(about));
        assertEquals("意见反馈", title(open(about, R.id.layout_suggest, SuggestActivity.class)));
        assertEquals("服务网点", title(open(about, R.id.layout_network, NetworkActivity.class)));
        AboutUsActivity us = open(about, R.id.layout_about_us, AboutUsActivity.class);
        assertEquals("关于我们", title(us));
        // The left part of the title bar acts as back: clicking it finishes the about-us screen
        // instead of starting another one.
        us.findViewById(R.id.layout_title_left).performClick();
        assertTrue(us.isFinishing());
    }
}
