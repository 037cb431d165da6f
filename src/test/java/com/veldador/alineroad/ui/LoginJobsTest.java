/*
 * Drives the login screen, the start-up re-login, WeChat login and phone binding against the
 * ServerTest server, then checks the toast, the next activity and the values written to sp(). The
 * helpers logIn, startAs, tapWeChat and bind each leave an activity or a started screen for the
 * test to inspect. bind must follow tapWeChat, because it reads the binding intent that
 * LoginActivity started. UMShareAPI.testPlatformInfo is a static that tapWeChat sets, so it is
 * shared by every test in the run until noWeChat clears it.
 */
package com.veldador.alineroad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.umeng.socialize.UMShareAPI;
import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;
import com.veldador.alineroad.ui.mine.ChooseQuestionBankActivity;
import com.veldador.alineroad.ui.mine.WeChatLogin2BandPhoneActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Log in, re-login at start, WeChat login and phone binding, the car-type choice after login. */
public class LoginJobsTest extends ServerTest {

    /**
     * Runs after each test, so a WeChat profile put in by tapWeChat cannot leak into a later test
     * that expects none.
     */
    @After
    public void noWeChat() {
        UMShareAPI.testPlatformInfo = null;
    }

    /**
     * Opens a fresh LoginActivity, types both fields and taps login, asserting the exact toast.
     * The activity is returned so a caller can check what it started and whether it finishes.
     */
    private static LoginActivity logIn(String phone, String password, String expectedToast) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_login_username, phone);
        type(login, R.id.edit_login_password, password);
        assertEquals(expectedToast, clickForToast(login, R.id.btn_login));
        return login;
    }

    @Test
    public void logInStoresTheProfileAndOpensMain() {
        // A seeded account of the test server; the success toast must appear before any stored
        // value below is read.
        LoginActivity login = logIn("13800000001", "123456", "登录成功");
        // started gives the class name of the next activity, so a successful login goes straight
        // to MainActivity and closes the login screen.
        assertEquals(MainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
        assertTrue(sp().getBooleanValue("key_is_logined"));
        assertEquals("13800000001", sp().getStringValue("username"));
        assertEquals("123456", sp().getStringValue("password"));
        assertEquals("小王", sp().getStringValue("nick_name"));
        assertEquals("天山驾校", sp().getStringValue("key_school_name"));
        assertEquals("1", sp().getStringValue("bank_type_id"));
        // Only the length of the stored head value is checked, so any 32-character value passes.
        assertEquals(32, sp().getStringValue("key_head").length());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndLogsNobodyIn() {
        // Same seeded account with another password: the toast carries the server's error text,
        // not a fixed local message.
        LoginActivity login = logIn("13800000001", "654321", "密码错误");
        // A refused login starts nothing and leaves the screen open, and the logged-in flag is not
        // set.
        assertNull(started(login));
        assertFalse(login.isFinishing());
        assertFalse(sp().getBooleanValue("key_is_logined"));
        // the progress dialog shown while the request ran holds the progress layout
        assertEquals(1, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildCount());
    }

    @Test
    public void showPasswordBoxShowsThePasswordAndHidesItAgain() {
        LoginActivity login = open(LoginActivity.class);
        EditText password = login.findViewById(R.id.edit_login_password);
        CheckBox see = login.findViewById(R.id.checkbox_login_see_pwd);
        // Checking the box replaces the field's PasswordTransformationMethod; unchecking puts one
        // back.
        see.setChecked(true);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        see.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void accountWithoutCarTypeChoosesOneAfterLogIn() {
        // This account's login goes to ChooseQuestionBankActivity instead of main, because it has
        // no car type yet.
        LoginActivity login = logIn("13800000003", "123456", "登录成功");
        // The chooser's intent is kept because it is needed twice: to build the chooser and to
        // hand its result back.
        Intent choose = next(login, ChooseQuestionBankActivity.class);
        ChooseQuestionBankActivity bank = Robolectric.buildActivity(ChooseQuestionBankActivity.class, choose).setup().get();
        // The van option finishes the chooser with carType "2" in its result intent.
        bank.findViewById(R.id.layout_van).performClick();
        assertTrue(bank.isFinishing());
        assertEquals("2", shadowOf(bank).getResultIntent().getStringExtra("carType"));
        // Handing the result back to login is what stores the type and then opens main; without it
        // neither check below would hold.
        returnTo(login, choose, bank);
        assertEquals("2", sp().getStringValue("bank_type_id"));
        assertEquals(MainActivity.class.getName(), started(login));
    }

    /** Starts the app as a returning, logged-in user and returns the screen it goes on to. */
    private static String startAs(String phone, String password) {
        // Marks the guide as seen, so the splash goes on to main instead of GuideActivity.
        sp().putBooleanValue("is_guided", true);
        login(phone);
        // The stored password decides the path: a non-empty one is sent for re-login, and an empty
        // one goes through WeChat, as the tests below show.
        sp().putStringValue("password", password);
        // A sentinel head value: if it is replaced, the refreshed profile was stored; if it is
        // still "old", nothing was.
        sp().putStringValue("key_head", "old");
        // Clears earlier toasts, so toast() afterwards reads only what the splash caused.
        ShadowToast.reset();
        WelcomeActivity welcome = open(WelcomeActivity.class);
        // The splash opens its next screen asynchronously, so the test waits for the first started
        // activity before reading it.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return started(welcome);
    }

    @Test
    public void startLogsInAgainWithTheStoredPassword() {
        // Gives the server's user a vip flag so that the refreshed profile shows up in key_is_vip.
        server.user("13800000002").addProperty("vip", "1");
        assertEquals(MainActivity.class.getName(), startAs("13800000002", "123456"));
        assertNotEquals("old", sp().getStringValue("key_head"));
        assertEquals("1", sp().getStringValue("key_is_vip"));
        assertEquals("博格达驾校", sp().getStringValue("key_school_name"));
    }

    @Test
    public void emptyStoredPasswordLogsInThroughWeChat() {
        // With an empty stored password the profile is still refreshed, through the WeChat path,
        // and main opens.
        assertEquals(MainActivity.class.getName(), startAs("13800000001", ""));
        assertNotEquals("old", sp().getStringValue("key_head"));
        assertEquals("小王", sp().getStringValue("nick_name"));
    }

    @Test
    public void refusedReLoginShowsTheServersMessageAndStillOpensMain() {
        // A password the server refuses: the error toast shows and the sentinel stays, yet main
        // still opens.
        assertEquals(MainActivity.class.getName(), startAs("13800000002", "changed"));
        assertEquals("密码错误", toast());
        assertEquals("old", sp().getStringValue("key_head"));
    }

    private static LoginActivity tapWeChat(String openid) {
        // The profile UMShareAPI hands back in place of a real WeChat sign-in; uid is what makes a
        // later tap count as the same account.
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", openid);
        // The icon URL is percent-encoded here, and the test expects it stored decoded in
        // key_logo.
        profile.put("iconurl", "http%3A%2F%2F127.0.0.1%2Fwx.png");
        profile.put("name", "微信用户");
        UMShareAPI.testPlatformInfo = profile;
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.iv_login_wx).performClick();
        // The WeChat tap answers asynchronously, and this wait covers both outcomes: the binding
        // screen or a direct login.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** Fills in the binding screen with the phone and the code, and hands its result back to LoginActivity. */
    private void bind(LoginActivity login, String phone, boolean rightCode) {
        // The binding screen is reached only for a WeChat id that has no phone yet.
        Intent bindIntent = next(login, WeChatLogin2BandPhoneActivity.class);
        ActivityController<WeChatLogin2BandPhoneActivity> c =
                Robolectric.buildActivity(WeChatLogin2BandPhoneActivity.class, bindIntent).setup();
        WeChatLogin2BandPhoneActivity bind = c.get();
        type(bind, R.id.et_phone, phone);
        // The code exists only once the button has been tapped; server.smsCode then returns the
        // code sent to this phone.
        assertEquals("发送成功", clickForToast(bind, R.id.btn_get_verify));
        String code = server.smsCode(phone);
        // otherCode gives a value that differs from the real code, which the refusal test needs.
        type(bind, R.id.et_verify, rightCode ? code : otherCode(code));
        bind.findViewById(R.id.btn_commit).performClick();
        // The screen finishes on commit whether or not the code is right; login decides the
        // outcome once it gets the result.
        assertTrue(bind.isFinishing());
        c.destroy();
        // Cleared so that the wait below can only be satisfied by the toast that login's handling
        // of the result shows.
        ShadowToast.reset();
        returnTo(login, bindIntent, bind);
        // LoginActivity handles the returned result asynchronously, and its toast marks when that
        // has finished.
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void weChatLogInOfAnUnboundAccountBindsAPhoneThenLogsIn() {
        LoginActivity login = tapWeChat("wx-openid-new");
        bind(login, "13900000001", true);
        assertEquals("登录成功", toast());
        assertEquals("13900000001", sp().getStringValue("username"));
        // A WeChat login stores an empty password, which is what sends startAs down the WeChat
        // path in emptyStoredPasswordLogsInThroughWeChat.
        assertEquals("", sp().getStringValue("password"));
        assertEquals("微信用户", sp().getStringValue("nick_name"));
        assertEquals("http://127.0.0.1/wx.png", sp().getStringValue("key_logo"));
        // The newly bound account has no car type, so the chooser follows instead of main.
        assertEquals(ChooseQuestionBankActivity.class.getName(), started(login));
        // the next WeChat login finds the bound phone and logs in with no binding screen
        assertEquals(ChooseQuestionBankActivity.class.getName(), started(tapWeChat("wx-openid-new")));
    }

    @Test
    public void bindingWithAWrongCodeIsRefused() {
        LoginActivity login = tapWeChat("wx-openid-new");
        bind(login, "13900000001", false);
        assertEquals("验证码错误", toast());
        assertFalse(sp().getBooleanValue("key_is_logined"));
        // After a refused binding the login screen starts nothing more.
        assertNull(started(login));
    }
}
