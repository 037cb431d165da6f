/*
 * Checks logout from the about screen, opened through settings. Confirming clears the stored login
 * flag, username and password, closes the about screen and starts MainActivity.
 */
package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.ui.MainActivity;
import com.veldador.alineroad.ui.mine.about.AboutActivity;
import com.veldador.alineroad.ui.mine.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Log out (settings, about, confirm). */
public class LogoutJobsTest extends ServerTest {

    @Test
    public void logOutClearsTheStoredAccountAndGoesBackToMain() {
        login("13800000001");
        // A password is stored so that the test can check it is cleared.
        sp().putStringValue("password", "123456");
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.layout_about).performClick();
        AboutActivity about = follow(setting, AboutActivity.class);

        about.findViewById(R.id.layout_logout).performClick();
        // On this dialog, the view with the negative-button id is the one that confirms logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_neg).performClick();
        assertFalse(sp().getBooleanValue("key_is_logined"));
        assertEquals("", sp().getStringValue("username"));
        assertEquals("", sp().getStringValue("password"));
        assertTrue(about.isFinishing());
        // started(about) is compared with a class name, the name of the activity that logout
        // launched.
        assertEquals(MainActivity.class.getName(), started(about));
    }
}
