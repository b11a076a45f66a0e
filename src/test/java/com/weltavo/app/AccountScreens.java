/*
 * Base for the account tests: before each one it resets the login type and opens the Me tab, and
 * its helpers move through the app with host, waiting with run and runUntil after each step.
 * Helpers act on the screen now on top, so each must be called once the previous step's screen is
 * up. openSecurity chains openLogin, login and the tap on the account-safety row.
 */
package com.weltavo.app;

import android.widget.CheckBox;
import android.widget.EditText;

import com.synero.module.library.app.Constant;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalSecurityActivity;
import com.weltavo.app.host.Host;

import org.junit.Before;


/**
 * The steps the login and account tests share: the app started on its Me tab, the login and
 * account-safety screens reached as a user reaches them, typing, and the stand-in's SMS codes.
 */
abstract class AccountScreens {
    final Host host = new Host();

    @Before
    public void meTab() throws Exception {
        // loginType is static, so it is reset before every test rather than carried over from the
        // last one.
        Constant.loginType = 0;
        host.openTab("我的");
    }

    /** The Me tab's 去登录. */
    LoginActivity openLogin() throws Exception {
        host.tap("去登录");
        return host.runUntil(LoginActivity.class, 1000);
    }

    /** Account and password typed, privacy agreed, 登录 tapped. */
    void login(String account, String password) throws Exception {
        host.logIn(account, password);
        host.run(1000);
    }

    /** Logged in with the seeded 小明 and on the Me tab's 账户与安全. */
    PersonalSecurityActivity openSecurity() throws Exception {
        openLogin();
        // Credentials of backend user 1001; AccountTest checks that user's record, so the two must
        // stay in step.
        login("13800000001", "abc12345");
        host.current().findViewById(R.id.ll_home_zhaq).performClick();
        PersonalSecurityActivity security = host.runUntil(PersonalSecurityActivity.class, 1000);
        // The security screen's rows depend on what it loads, so tests read them only after this.
        loaded();
        return security;
    }

    /** Opens the screen behind a row of the screen on top, and waits for what it asks for. */
    <T extends android.app.Activity> T open(int row, Class<T> screen) throws Exception {
        host.current().findViewById(row).performClick();
        T opened = host.runUntil(screen, 2000);
        host.runUntilAnswered();
        return opened;
    }

    /** Runs until the screen's progress dialog has gone (what it loads has arrived). */
    void loaded() throws Exception {
        host.runUntil(() -> Host.dialog() == null, "loaded", 2000);
    }

    void agree() {
        ((CheckBox) host.current().findViewById(R.id.bind_checkbox)).setChecked(true);
    }

    void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    /** The code the stand-in sent to the number (and logged), once it has. */
    String code(String mobile) throws Exception {
        // Up to 50 rounds of run(100); if no code arrives, the get below returns null and
        // getAsString throws, failing the test.
        for (int i = 0; i < 50 && !host.backend.data("sms_codes").getAsJsonObject().has(mobile); i++) {
            host.run(100);
        }
        return host.backend.data("sms_codes").getAsJsonObject().get(mobile).getAsString();
    }

}
