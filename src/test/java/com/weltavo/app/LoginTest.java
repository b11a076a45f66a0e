/*
 * Walks login, registration, password reset and third-party sign-in through their screens. It uses
 * the host and the openLogin, type, agree, code and login helpers inherited from AccountScreens.
 * Each test fills fields by view id, taps buttons by their text and runs the looper. It then
 * checks the latest toast, the current activity, the user held by UserUtils, and the backend's
 * stored users, SMS codes or call log. code(number) is used only after 获取验证码 has been tapped and
 * run for that number.
 */
package com.weltavo.app;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.EncryptUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalPasswordReset;
import com.synero.module.personal.activity.PersonalPasswordResetNext;
import com.synero.module.personal.activity.RegisterActivity;
import com.synero.module.personal.activity.RegisterNextActivity;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login, registration and forgotten password, from the Me tab's 去登录. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountScreens {

    @Test
    public void registerWithAnSmsCodeLogsTheNewUserIn() throws Exception {
        openLogin();
        host.tap("注册");
        host.runUntil(RegisterActivity.class, 1000);
        // 13800000003 is not yet a user, unlike 13800000001, which later tests sign in with.
        type(R.id.et_mobile, "13800000003");
        agree();
        host.tap("获取验证码");
        host.run(500);
        type(R.id.et_code, code("13800000003"));
        host.tap("下一步");
        host.runUntil(RegisterNextActivity.class, 2000);
        type(R.id.password, "pass1234");
        type(R.id.password2, "pass1234");
        host.tap("完成注册");
        // The fixed run covers the registration request and the sign-in that brings the app back
        // to the main screen.
        host.run(1500);

        assertTrue(host.current() instanceof MainTabActivity);
        // The new user is found in the backend by the uid that UserUtils now holds.
        JsonObject user = host.backend.data("users").getAsJsonObject().getAsJsonObject(UserUtils.INSTANCE.getUid());
        assertEquals("13800000003", user.get("mobile").getAsString());
        // The backend stores the MD5 of the password, never the typed text itself.
        assertEquals(EncryptUtils.md5("pass1234"), user.get("password_md5").getAsString());
        // The default nickname is "用户" plus the number's last four digits: 13800000003 gives
        // "用户0003".
        assertEquals("用户0003", ((TextView) host.current().findViewById(R.id.tv_nick_name)).getText().toString());
        // the new user has the fields every user has: the daily login earns credit, which the Me tab shows
        host.runUntil(() -> user.has("credit") && user.get("credit").getAsString().equals("5"), "the daily login's credit", 5000);
        // Leaving the Me tab and coming back makes its header fetch again, so the credit earned
        // since then shows.
        Host.tapIn(host.current().getWindow().getDecorView(), "首页");
        Host.tapIn(host.current().getWindow().getDecorView(), "我的");
        host.runUntilShows("5 积分", 10000);
    }

    @Test
    public void registrationRefusesATakenNumberAWrongCodeAndAWeakPassword() throws Exception {
        openLogin();
        host.tap("注册");
        host.runUntil(RegisterActivity.class, 1000);
        agree();
        type(R.id.et_mobile, "13800000001");
        host.tap("获取验证码");
        host.run(500);
        // 13800000001 already belongs to a user, so no code is sent for it.
        host.toast("该手机号已注册");

        type(R.id.et_mobile, "13800000003");
        host.tap("获取验证码");
        host.run(500);
        // Picks a code that cannot be right: "111111" if the real code is "000000", otherwise
        // "000000".
        type(R.id.et_code, "000000".equals(code("13800000003")) ? "111111" : "000000");
        host.tap("下一步");
        host.run(500);
        host.toast("验证码错误");
        assertTrue(host.current() instanceof RegisterActivity);

        type(R.id.et_code, code("13800000003"));
        host.tap("下一步");
        host.runUntil(RegisterNextActivity.class, 2000);
        type(R.id.password, "abcdefgh");
        type(R.id.password2, "abcdefgh");
        host.tap("完成注册");
        host.run(500);
        // "abcdefgh" has no digit, so the password rule in the toast refuses it on the device
        // before anything is created.
        host.toast("6-16位字符,必须包含数字和字母(区分大小写)");
        assertTrue(host.current() instanceof RegisterNextActivity);
        // The user count is still 2, so none of the refused steps added a user.
        assertEquals(2, host.backend.data("users").getAsJsonObject().size());
    }

    @Test
    public void loginWithAccountAndPasswordThenTheLoginRouteAnswersLoggedIn() throws Exception {
        openLogin();
        login("13800000001", "abc12345");

        host.toast("登录成功");
        assertTrue(host.current() instanceof MainTabActivity);
        assertEquals("1001", UserUtils.INSTANCE.getUid());
        assertEquals("小明", UserUtils.INSTANCE.getNickName());
        final HashMap<String, Object> answer = new HashMap<>();
        // Dispatches the login route while signed in. The callback copies the route's answer props
        // into the map, and "-1" is the answer for a user who is already logged in.
        Dispatcher.dispatch("native://login/?act=index", host.current(), (props, context) -> answer.putAll(props));
        host.run(300);
        assertEquals("-1", answer.get("response"));
        // No LoginActivity is open, so the route answered without showing the login screen.
        assertNull(host.find(LoginActivity.class));
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndTheUntickedPrivacyBoxStopsTheLogin() throws Exception {
        LoginActivity login = openLogin();
        type(R.id.login_username, "13800000001");
        type(R.id.login_password, "abc12345");
        // The fields are filled without agree(), and the login is refused before any token request
        // is sent.
        host.tap("登录");
        host.run(500);
        host.toast("请先阅读并同意《隐私政策》和《用户协议》再进行登录");
        assertFalse(host.backend.calls.contains("GET api/v4/oauth/token"));

        // One extra digit makes the password wrong, so the server's own error message is what the
        // toast shows.
        login("13800000001", "abc123456");
        host.toast("账号或密码错误");
        // The same LoginActivity instance is still in front, so the failed login did not navigate
        // anywhere.
        assertTrue(host.current() == login);
        assertFalse(UserUtils.INSTANCE.isLogin());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        openLogin();
        host.tap("忘记密码");
        host.runUntil(PersonalPasswordReset.class, 1000);
        type(R.id.recover_phonenum, "13800000001");
        agree();
        host.tap("获取验证码");
        host.run(500);
        type(R.id.recover_vercode, code("13800000001"));
        host.tap("下一步");
        host.runUntil(PersonalPasswordResetNext.class, 2000);
        type(R.id.personal_pay_password_change_new, "new12345");
        type(R.id.personal_pay_password_change_new_again, "new12345");
        host.tap("确定");
        host.run(1000);
        host.toast("密码重置成功");
        assertTrue(host.current() instanceof MainTabActivity);

        openLogin();
        // After the reset, the old password is refused and only the new one signs in.
        login("13800000001", "abc12345");
        host.toast("账号或密码错误");
        login("13800000001", "new12345");
        host.toast("登录成功");
        assertEquals("1001", UserUtils.INSTANCE.getUid());
    }

    @Test
    public void aCodeIsSentOnlyToARegisteredNumberForAReset() throws Exception {
        openLogin();
        host.tap("忘记密码");
        host.runUntil(PersonalPasswordReset.class, 1000);
        type(R.id.recover_phonenum, "13800000009");
        agree();
        host.tap("获取验证码");
        host.run(500);
        host.toast("该手机号未注册");
        // No code is stored under the unregistered number, so the refusal comes before any SMS is
        // sent.
        assertFalse(host.backend.data("sms_codes").getAsJsonObject().has("13800000009"));
    }

    @Test
    public void thirdPartySignInIsNotAvailable() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_weixin).performClick();
        host.run(300);
        host.toast("授权失败");
        // No request path contains "thirdtoken", so the WeChat button fails without calling the
        // server.
        assertFalse(host.backend.calls.toString().contains("thirdtoken"));
        assertTrue(host.current() == login);
    }
}
