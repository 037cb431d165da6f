package com.veldador.alineroad.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.ui.MainActivity;
import com.veldador.alineroad.ui.mine.about.AboutActivity;
import com.veldador.alineroad.ui.mine.setting.SettingActivity;
import com.veldador.alineroad.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J9 log out (settings, about, confirm). */
public class LogoutJobsTest extends ServerTest {

    @Test
    public void logOutClearsTheStoredAccountAndGoesBackToMain() {
        SharedPreferencesHelper sp = MyApplication.getInstance().getSP();
        sp.putStringValue("username", "13800000001");
        sp.putStringValue("password", "123456");
        sp.putBooleanValue("key_is_logined", true);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.layout_about).performClick();
        Intent toAbout = shadowOf(setting).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, toAbout).setup().get();

        about.findViewById(R.id.layout_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_neg).performClick();
        assertFalse(sp.getBooleanValue("key_is_logined"));
        assertEquals("", sp.getStringValue("username"));
        assertEquals("", sp.getStringValue("password"));
        assertTrue(about.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
