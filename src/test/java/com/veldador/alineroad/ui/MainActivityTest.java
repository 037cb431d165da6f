/*
 * Checks MainActivity's tab switching, the choosers it starts for a result before showing the 驾考
 * tab, its state after recreation and the double back press. shown drains the main looper and
 * returns the single visible fragment in the main container. choose plays a chooser that main
 * started and hands its result back through returnTo. The stored bank_type_id and key_language
 * decide which chooser, if any, the jiakao tab asks for first.
 */
package com.veldador.alineroad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.ui.apply.ApplyFragment;
import com.veldador.alineroad.ui.friend.FriendsFragment;
import com.veldador.alineroad.ui.home.HomeFragment;
import com.veldador.alineroad.ui.jiakao.JiakaoFragment;
import com.veldador.alineroad.ui.mine.ChooseQuestionBankActivity;
import com.veldador.alineroad.ui.mine.MineFragment;
import com.veldador.alineroad.ui.mine.setting.ChooseLanguageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen: five tabs, the question bank and language asked before 驾考, back twice to exit. */
public class MainActivityTest extends ServerTest {

    private static MainActivity main() {
        return open(MainActivity.class);
    }

    /** The fragment the main screen shows in its container. */
    private static Fragment shown(MainActivity main) {
        // Fragment transactions commit on the main looper, so it is drained before the fragments
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments are filtered by container and visibility; a second match means two tabs
            // are shown at once, and the test fails.
            if (f.getId() == R.id.layout_main_container && f.isVisible()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    /** Runs the activity main started (with its request code), clicks the choice and hands its result back. */
    private static void choose(MainActivity main, Class<? extends Activity> screen, int requestCode, int choice) {
        Intent intent = next(main, screen);
        // The request code tells main which chooser answered; the tests expect 1004 for the bank
        // and 1005 for the language.
        assertEquals(requestCode, shadowOf(main).getNextStartedActivityForResult().requestCode);
        Activity chooser = Robolectric.buildActivity(screen, intent).setup().get();
        // A choice of 0 means there is no view to tap, so the chooser is left with back and no
        // choice is made.
        if (choice != 0) {
            chooser.findViewById(choice).performClick();
        } else {
            chooser.onBackPressed();
        }
        assertTrue(chooser.isFinishing());
        returnTo(main, intent, chooser);
    }

    @Test
    public void jiakaoTabAsksForTheQuestionBankThenTheLanguage() {
        MainActivity main = main();
        // A new main screen opens on the home tab.
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.layout_main_jiakao).performClick();
        // No bank is stored, so the bank chooser comes first; picking the car option stores "1".
        choose(main, ChooseQuestionBankActivity.class, 1004, R.id.layout_car);
        // The language chooser comes next, and the jiakao fragment shows only after both choices.
        choose(main, ChooseLanguageActivity.class, 1005, R.id.btn_language_chinese);
        assertTrue(shown(main) instanceof JiakaoFragment);
        assertEquals("1", sp().getStringValue("bank_type_id"));
        assertEquals("chinese", sp().getStringValue("key_language"));
        // The selected tab's label takes the main_bar_base colour.
        assertEquals(main.getResources().getColor(R.color.main_bar_base),
                ((TextView) main.findViewById(R.id.tv_main_jiakao)).getCurrentTextColor());
    }

    @Test
    public void withABankOnlyTheLanguageIsAskedAndLeavingItKeepsTheTab() {
        // With a stored bank the bank chooser is skipped, so the first thing started is the
        // language chooser.
        sp().putStringValue("bank_type_id", "2");
        MainActivity main = main();
        main.findViewById(R.id.layout_main_mine).performClick();
        main.findViewById(R.id.layout_main_jiakao).performClick();
        // Backing out of the language chooser leaves the tab shown before, mine, in place.
        choose(main, ChooseLanguageActivity.class, 1005, 0);
        assertTrue(shown(main) instanceof MineFragment);
    }

    @Test
    public void everyTabShowsItsPage() {
        // With both values stored, the jiakao tab shows at once and no chooser is started.
        sp().putStringValue("bank_type_id", "1");
        sp().putStringValue("key_language", "chinese");
        MainActivity main = main();
        // Tabs and expected pages are paired by index; mine comes last so its title can be checked
        // after the loop.
        int[] tabs = {R.id.layout_main_apply, R.id.layout_main_jiakao, R.id.layout_main_friends,
                R.id.layout_main_home, R.id.layout_main_mine};
        Class<?>[] pages = {ApplyFragment.class, JiakaoFragment.class, FriendsFragment.class, HomeFragment.class,
                MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(pages[i], shown(main).getClass());
        }
        assertEquals("我的", text(shown(main).getView(), R.id.tv_title_middle));
    }

    @Test
    public void recreatedMainShowsOneTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.layout_main_mine).performClick();
        // The tab chosen before recreate is not restored: home shows, and switching afterwards
        // still leaves one visible tab.
        MainActivity main = controller.recreate().get();
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.layout_main_friends).performClick();
        assertTrue(shown(main) instanceof FriendsFragment);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity main = main();
        // One ACTION_DOWN event is reused for every press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次后退键退出程序", toast());
        assertFalse(main.isFinishing());
        // Waiting past two seconds turns the next press back into a first press, so it shows the
        // toast again instead of exiting.
        Thread.sleep(2100); // the app times the presses by the wall clock
        ShadowToast.reset();
        main.dispatchKeyEvent(back);
        assertEquals("再按一次后退键退出程序", toast());
        assertFalse(main.isFinishing());
        // This press comes within two seconds of the previous one, so it finishes the activity.
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
