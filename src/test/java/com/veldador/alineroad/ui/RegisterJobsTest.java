/*
 * Covers RegisterActivity and ResetActivity. Each asks the test server for an SMS code, types that
 * code or another one, and submits. The result is checked by the toast, by whether the screen
 * finishes, and by a later login. Every claim that an account or password did or did not change
 * rests on logIn's toast.
 */
package com.veldador.alineroad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.veldador.alineroad.R;
import com.veldador.alineroad.ServerTest;

import org.junit.Test;

/** Register with an SMS code, reset the password. */
public class RegisterJobsTest extends ServerTest {

    /**
     * Returns login's toast instead of asserting it, so a test can expect either success or an
     * error.
     */
    private static String logIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_login_username, phone);
        type(login, R.id.edit_login_password, password);
        return clickForToast(login, R.id.btn_login);
    }

    /** Fills in the register screen with the code the server sent, or another one. */
    private RegisterActivity register(String phone, boolean rightCode) {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.edit_register_username, phone);
        type(register, R.id.edit_register_password, "abc123");
        // The code exists on the server only after the pin button is tapped, so this must come
        // before smsCode.
        assertEquals("获取验证码成功", clickForToast(register, R.id.btn_register_pin));
        String code = server.smsCode(phone);
        // A code from otherCode drives the wrong-code tests.
        type(register, R.id.edit_register_pin, rightCode ? code : otherCode(code));
        return register;
    }

    private ResetActivity reset(String phone, boolean rightCode) {
        ResetActivity reset = open(ResetActivity.class);
        type(reset, R.id.edit_reset_username, phone);
        assertEquals("获取验证码成功", clickForToast(reset, R.id.btn_reset_pin));
        String code = server.smsCode(phone);
        type(reset, R.id.edit_reset_pin, rightCode ? code : otherCode(code));
        // Both password fields get the same value; the mismatch test overwrites the second one
        // afterwards.
        type(reset, R.id.edit_reset_password, "newpass");
        type(reset, R.id.edit_reset_password_again, "newpass");
        return reset;
    }

    @Test
    public void registerWithTheSmsCodeCreatesAnAccountThatLogsIn() {
        RegisterActivity register = register("13900000001", true);
        // The agreement link opens H5Activity, which loads the agreement page bundled in the
        // assets.
        register.findViewById(R.id.tv_agreement).performClick();
        H5Activity h5 = follow(register, H5Activity.class);
        assertEquals("file:///android_asset/agreement.html", shadowOf((WebView) h5.findViewById(R.id.web_h5)).getLastLoadedUrl());

        assertEquals("注册成功", clickForToast(register, R.id.btn_register));
        assertTrue(register.isFinishing());
        // The new account logs in with the password typed at registration.
        assertEquals("登录成功", logIn("13900000001", "abc123"));
    }

    @Test
    public void takenPhoneIsRefused() {
        // This phone already belongs to a seeded account; the refusal leaves that account's
        // password working.
        RegisterActivity register = register("13800000001", true);
        assertEquals("该手机号已注册", clickForToast(register, R.id.btn_register));
        assertFalse(register.isFinishing());
        assertEquals("登录成功", logIn("13800000001", "123456"));
    }

    @Test
    public void wrongCodeIsRefused() {
        RegisterActivity register = register("13900000001", false);
        assertEquals("验证码错误", clickForToast(register, R.id.btn_register));
        assertFalse(register.isFinishing());
        // A refused registration creates no account, so login reports that the user does not
        // exist.
        assertEquals("用户不存在", logIn("13900000001", "abc123"));
    }

    @Test
    public void resetWithTheSmsCodeChangesThePassword() {
        ResetActivity reset = reset("13800000002", true);
        assertEquals("操作成功", clickForToast(reset, R.id.btn_reset));
        assertTrue(reset.isFinishing());
        // The old password now fails and the new one works.
        assertEquals("密码错误", logIn("13800000002", "123456"));
        assertEquals("登录成功", logIn("13800000002", "newpass"));
    }

    @Test
    public void resetWithAWrongCodeKeepsTheOldPassword() {
        ResetActivity reset = reset("13800000002", false);
        assertEquals("验证码错误", clickForToast(reset, R.id.btn_reset));
        assertFalse(reset.isFinishing());
        assertEquals("登录成功", logIn("13800000002", "123456"));
    }

    @Test
    public void resetWithTwoDifferentPasswordsIsRefused() {
        ResetActivity reset = reset("13800000002", true);
        // Changed after the code was filled in, so the mismatch is the only fault.
        type(reset, R.id.edit_reset_password_again, "newpasx");
        reset.findViewById(R.id.btn_reset).performClick();
        assertEquals("两次输入的密码不一致", toast());
        // The refusal leaves the old password in place.
        assertEquals("登录成功", logIn("13800000002", "123456"));
    }
}
