package com.veldador.alineroad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.ui.guide.GuideActivity;

import org.junit.Test;

import java.time.Duration;

/** The splash: the guide on the first run, else (auto-login or guest) the main screen. */
public class WelcomeActivityTest extends ServerTest {

    /** Starts the app at its splash and returns it once it has opened the next screen. */
    private static WelcomeActivity splash() {
        WelcomeActivity welcome = open(WelcomeActivity.class);
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return welcome;
    }

    @Test
    public void firstRunOpensTheGuide() {
        WelcomeActivity welcome = splash();
        assertEquals(GuideActivity.class.getName(), started(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void returningGuestGoesStraightToMainWithoutLoggingIn() {
        sp().putBooleanValue("is_guided", true);
        WelcomeActivity welcome = splash();
        assertEquals(MainActivity.class.getName(), started(welcome));
        assertEquals("", sp().getStringValue("key_head"));
    }

    @Test
    public void unreachableServerOnTheFirstRunStillOpensOnlyTheGuide() throws InterruptedException {
        System.setProperty("alineroad.server", "http://127.0.0.1:1/");
        WelcomeActivity welcome = splash();
        assertEquals(GuideActivity.class.getName(), started(welcome));
        // the failed school list must not open the main screen as well
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
