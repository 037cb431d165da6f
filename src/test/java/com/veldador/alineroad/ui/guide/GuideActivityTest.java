/*
 * Tests GuideActivity's pager of three pages: the start button is shown only on the last page.
 * Tapping it stores is_guided, opens MainActivity and finishes the guide. startButton looks up the
 * button inside the page the pager currently shows, so it is called again after each page change.
 */
package com.veldador.alineroad.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The first-run guide: three pages, the last one's start button marks the guide seen and opens main. */
public class GuideActivityTest extends ServerTest {

    /** The start button of the page the pager shows. */
    private static View startButton(GuideActivity guide, ViewPager pager) {
        // Each page has its own start button, so the lookup goes through the current page and not
        // the whole activity.
        return page(guide, R.id.viewpager, pager.getCurrentItem()).findViewById(R.id.tv_start);
    }

    @Test
    public void startOnTheLastPageMarksTheGuideSeenAndOpensMain() {
        GuideActivity guide = open(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse(startButton(guide, pager).isShown());
        pager.setCurrentItem(1);
        // Page changes settle on the main looper, so it is idled before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(startButton(guide, pager).isShown());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startButton(guide, pager).isShown());

        startButton(guide, pager).performClick();
        // is_guided is the flag the splash reads to skip the guide on later runs.
        assertTrue(sp().getBooleanValue("is_guided"));
        assertEquals(MainActivity.class.getName(), started(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void recreatedGuideKeepsItsPages() {
        // Recreated right after setup, the pager still has its pages and the first page still
        // hides the start button.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().recreate().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertFalse(startButton(guide, pager).isShown());
    }
}
