/*
 * Drives the account screens end to end under Robolectric through host, which taps controls by
 * their visible text, waits for toasts and target screens, and holds a backend whose JSON data and
 * recorded calls each test reads afterwards. Every test acts only through the UI and then checks
 * both the screen that ends up shown and what the backend stored. The tests rely on the backend's
 * starting data: user 1001 is the account the security screens act on, with number 13800000001 and
 * login password abc12345, and user 1002 has number 13800000002 and logs in with the same
 * password.
 */
package com.weltavo.app;

import android.view.KeyEvent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.EncryptUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.activity.PersonalMobileBundActivity;
import com.synero.module.personal.activity.PersonalPasswordLogin;
import com.synero.module.personal.activity.PersonalPasswordPay;
import com.synero.module.personal.activity.PersonalPasswordPayChange;
import com.synero.module.personal.activity.PersonalPasswordPayFind;
import com.synero.module.personal.activity.PersonalPasswordPayQuestion;
import com.synero.module.personal.activity.PersonalPasswordPayReset;
import com.synero.module.personal.activity.PersonalSecurityActivity;
import com.synero.module.personal.activity.PersonalUserBundActivity;
import com.synero.module.personal.delete.PersonalDeleteFinishActivity;
import com.synero.module.personal.delete.PersonalDeleteVerifyCodeActivity;
import com.synero.module.personal.delete.PersonalShenFenYanZhengActivity;
import com.synero.module.personal.delete.PersonalTiShiActivity;
import com.weltavo.app.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Phone binding, password changes, the pay password, logout and account deletion. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountScreens {

    @Test
    public void anUnverifiedNumberIsVerifiedWithAnSmsCodeAtLogin() throws Exception {
        // mobilecheck 0 marks user 1002's number as unverified; the test expects that flag to send
        // the login to the bind screen instead of finishing it.
        user("1002").addProperty("mobilecheck", 0);
        openLogin();
        login("13800000002", "abc12345");
        PersonalMobileBundActivity bund = host.runUntil(PersonalMobileBundActivity.class, 2000);
        assertEquals("未验证", text(R.id.bind_type));
        assertEquals("13800000002", text(R.id.person_phonenumber));
        agree();
        host.tap("获取验证码");
        // The code field gets the value code() returns for the same number the code was requested
        // for.
        type(R.id.bind_checkcode, code("13800000002"));
        bund.findViewById(R.id.personal_bind).performClick();
        host.toast("绑定成功");
        // The success pop-up puts the bound number into its message.
        assertEquals("手机号13800000002绑定成功", ((TextView) host.popup().getContentView().findViewById(R.id.personal_text_pic)).getText().toString());
        host.tapPopup("确定");
        host.run(500);

        // Once the pop-up is confirmed the login finishes: the backend now holds mobilecheck 1,
        // and UserUtils keeps it as the string "1".
        assertTrue(host.current() instanceof MainTabActivity);
        assertEquals(1, user("1002").get("mobilecheck").getAsInt());
        assertEquals("1", UserUtils.INSTANCE.getMobileCheck());
        assertTrue(UserUtils.INSTANCE.isLogin());
    }

    @Test
    public void leavingTheVerificationEndsTheHalfDoneLogin() throws Exception {
        user("1002").addProperty("mobilecheck", 0);
        openLogin();
        login("13800000002", "abc12345");
        PersonalMobileBundActivity bund = host.runUntil(PersonalMobileBundActivity.class, 2000);
        // Back goes straight to the activity's onKeyDown, so its own back handling runs; leaving
        // here must drop the half-done login and land on the main tab with nobody signed in.
        bund.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(500);
        assertTrue(host.current() instanceof MainTabActivity);
        assertFalse(UserUtils.INSTANCE.isLogin());
    }

    @Test
    public void thePhoneNumberIsChangedFromTheLinkedAccounts() throws Exception {
        openSecurity();
        open(R.id.personal_bund, PersonalUserBundActivity.class);
        // The linked-accounts row masks the middle four digits of the number.
        assertEquals("138****0001", text(R.id.tv_bund_mobile));
        open(R.id.rl_bund_mobile, PersonalMobileBundActivity.class);
        type(R.id.person_phonenumber, "13800000009");
        agree();
        host.tap("获取验证码");
        type(R.id.bind_checkcode, code("13800000009"));
        host.current().findViewById(R.id.personal_bind).performClick();
        // Here the toast is 修改绑定成功 rather than 绑定成功, because a signed-in user is changing a number
        // that is already bound.
        host.toast("修改绑定成功");
        host.run(300);

        // Success returns to the linked-accounts screen, which shows the new masked number, and
        // the backend stores it too.
        assertTrue(host.current() instanceof PersonalUserBundActivity);
        assertEquals("138****0009", text(R.id.tv_bund_mobile));
        assertEquals("13800000009", user("1001").get("mobile").getAsString());
    }

    @Test
    public void theNewNumberMustBeAnotherAndFree() throws Exception {
        openSecurity();
        open(R.id.personal_bund, PersonalUserBundActivity.class);
        open(R.id.rl_bund_mobile, PersonalMobileBundActivity.class);
        agree();
        // Two refusals on one screen: the user's own current number is refused as already bound,
        // and user 1002's as already registered. Neither reaches the bind step, so the stored
        // number stays 13800000001.
        type(R.id.person_phonenumber, "13800000001");
        host.tap("获取验证码");
        host.toast("手机号已经绑定");
        type(R.id.person_phonenumber, "13800000002");
        host.tap("获取验证码");
        host.toast("该手机号已注册");
        assertEquals("13800000001", user("1001").get("mobile").getAsString());
    }

    @Test
    public void aLinkedWeChatAccountIsUnbound() throws Exception {
        openSecurity();
        open(R.id.personal_bund, PersonalUserBundActivity.class);
        assertEquals("已绑定", text(R.id.tv_bund_wx));
        host.current().findViewById(R.id.rl_bund_wx).performClick();
        host.run(300);
        // The row click opens a confirmation; 确定 confirms it.
        host.tap("确定");
        host.toast("解绑成功");
        host.run(1000);
        assertEquals("未绑定", text(R.id.tv_bund_wx));
        // Unbinding must empty user 1001's array under passports.
        assertEquals(0, host.backend.data("passports").getAsJsonObject().getAsJsonArray("1001").size());
    }

    @Test
    public void theLoginPasswordIsChanged() throws Exception {
        openSecurity();
        open(R.id.security_flow_control, PersonalPasswordLogin.class);
        type(R.id.et_old_password, "abc12345");
        type(R.id.et_new_password, "new12345");
        type(R.id.et_new_password_again, "new12345");
        host.tap("确定");
        host.toast("登录密码修改成功");
        host.run(300);
        assertTrue(host.current() instanceof PersonalSecurityActivity);
        // The backend keeps only the MD5 of the password, so the check compares it with
        // EncryptUtils.md5 of the new one.
        assertEquals(EncryptUtils.md5("new12345"), user("1001").get("password_md5").getAsString());
    }

    @Test
    public void aWrongOldPasswordChangesNothing() throws Exception {
        openSecurity();
        open(R.id.security_flow_control, PersonalPasswordLogin.class);
        type(R.id.et_old_password, "abc99999");
        type(R.id.et_new_password, "new12345");
        type(R.id.et_new_password_again, "new12345");
        host.tap("确定");
        host.toast("原密码错误");
        assertTrue(host.current() instanceof PersonalPasswordLogin);
        // With a wrong old password the screen stays open and the stored hash is still that of
        // abc12345.
        assertEquals(EncryptUtils.md5("abc12345"), user("1001").get("password_md5").getAsString());
    }

    /**
     * The three stages share one backend entry. Setting the pay password creates user 1001's
     * pay_passwords record; the change then needs the old pay password and an SMS code, and the
     * reset needs an SMS code and the three answers saved in the first stage.
     */
    @Test
    public void thePayPasswordIsSetWithSecurityQuestionsThenChangedThenReset() throws Exception {
        openSecurity();
        open(R.id.security_push_control, PersonalPasswordPay.class);
        type(R.id.et_pay_password, "pay12345");
        type(R.id.et_pay_password_again, "pay12345");
        host.tap("下一步");
        PersonalPasswordPayQuestion questions = host.runUntil(PersonalPasswordPayQuestion.class, 2000);
        loaded();
        int[] spinners = {R.id.personal_pay_spinner1, R.id.personal_pay_spinner2, R.id.personal_pay_spinner3};
        int[] answers = {R.id.personal_pay_password_anwser1, R.id.personal_pay_password_anwser2, R.id.personal_pay_password_anwser3};
        // Spinner i gets picker value i, so each spinner holds a different question; value 1 on
        // the second spinner is the father's-name question checked below.
        for (int i = 0; i < 3; i++) {
            questions.findViewById(spinners[i]).performClick();
            ((NumberPicker) host.popup().getContentView().findViewById(R.id.questionpicker)).setValue(i);
            host.tapPopup("确定");
            type(answers[i], "答案" + (i + 1));
        }
        assertEquals("您父亲的姓名是？", text(R.id.personal_pay_spinner2));
        host.tap("确定");
        host.toast("支付密码开启成功");
        // Enabling does not change screens: the security screen hides its set-up row and shows the
        // change row, so the wait is on that row's visibility.
        host.runUntil(() -> !host.current().findViewById(R.id.security_push_control).isShown(), "pay rows switched", 2000);
        assertTrue(host.current() instanceof PersonalSecurityActivity);
        assertTrue(host.current().findViewById(R.id.security_change_password).isShown());
        assertEquals(EncryptUtils.md5("pay12345"), payPassword());

        open(R.id.security_change_password, PersonalPasswordPayChange.class);
        type(R.id.et_old_pay_password, "pay12345");
        type(R.id.et_new_pay_password, "pay67890");
        type(R.id.et_new_pay_password_again, "pay67890");
        host.tap("获取验证码");
        type(R.id.et_pay_code, code("13800000001"));
        host.tap("确定");
        host.toast("支付密码修改成功");
        host.run(300);
        assertEquals(EncryptUtils.md5("pay67890"), payPassword());

        open(R.id.security_find_password, PersonalPasswordPayFind.class);
        loaded();
        // The find screen lists the questions chosen when the password was set; the third, chosen
        // with value 2, is the primary-school question.
        assertEquals("您小学的校名是？", text(R.id.tv_question3));
        host.tap("获取验证码");
        type(R.id.et_find_code, code("13800000001"));
        type(R.id.et_answer1, "答案1");
        type(R.id.et_answer2, "答案2");
        type(R.id.et_answer3, "答案3");
        host.current().findViewById(R.id.btn_find_next).performClick();
        host.runUntil(PersonalPasswordPayReset.class, 2000);
        type(R.id.personal_pay_password_change_new, "pay24680");
        type(R.id.personal_pay_password_change_new_again, "pay24680");
        host.tap("确定");
        host.toast("支付密码重置成功");
        host.run(500);
        assertTrue(host.current() instanceof PersonalSecurityActivity);
        assertEquals(EncryptUtils.md5("pay24680"), payPassword());
    }

    @Test
    public void thePayPasswordIsOnlyChangedWithTheOldOneAndOnlyFoundWithTheRightAnswers() throws Exception {
        // Seeds a pay password straight into the backend, with answers 甲, 乙 and 丙 to question ids
        // 1, 4 and 5, so this test needs no set-up flow.
        JsonObject pay = new JsonObject();
        pay.addProperty("paypassword_md5", EncryptUtils.md5("pay12345"));
        pay.add("secret_qa", JsonParser.parseString(
                "[{\"id\": \"1\", \"answer\": \"甲\"}, {\"id\": \"4\", \"answer\": \"乙\"}, {\"id\": \"5\", \"answer\": \"丙\"}]"));
        host.backend.data("pay_passwords").getAsJsonObject().add("1001", pay);
        openSecurity();
        open(R.id.security_change_password, PersonalPasswordPayChange.class);
        type(R.id.et_old_pay_password, "pay99999");
        type(R.id.et_new_pay_password, "pay67890");
        type(R.id.et_new_pay_password_again, "pay67890");
        host.tap("获取验证码");
        type(R.id.et_pay_code, code("13800000001"));
        host.tap("确定");
        host.toast("原支付密码错误");
        // After the refused change the test backs out to the security screen before it opens the
        // find screen.
        host.back();
        host.run(300);

        open(R.id.security_find_password, PersonalPasswordPayFind.class);
        loaded();
        // Question id 4 is second in the seeded list and shows as the birth-city question.
        assertEquals("您出生的城市是？", text(R.id.tv_question2));
        host.tap("获取验证码");
        type(R.id.et_find_code, code("13800000001"));
        type(R.id.et_answer1, "甲");
        // Answers 2 and 3 are swapped (丙 for id 4, 乙 for id 5), so each answer is a real one but
        // paired with the wrong question; this must still be refused.
        type(R.id.et_answer2, "丙");
        type(R.id.et_answer3, "乙");
        host.current().findViewById(R.id.btn_find_next).performClick();
        host.toast("密保问题回答错误");
        host.run(300);
        assertTrue(host.current() instanceof PersonalPasswordPayFind);
        assertEquals(EncryptUtils.md5("pay12345"), payPassword());
    }

    @Test
    public void logoutFromAccountSafetyClearsTheUserAndTheMeTabOffersLoginAgain() throws Exception {
        openSecurity();
        host.tap("退出登录");
        host.run(300);
        host.tap("确定");
        host.run(500);
        assertTrue(host.current() instanceof MainTabActivity);
        assertFalse(UserUtils.INSTANCE.isLogin());
        assertTrue(host.current().findViewById(R.id.tv_goto_sign).isShown());
        assertFalse(host.current().findViewById(R.id.ll_home_sign).isShown());
        // In the default city the logout stays local: no token DELETE is recorded.
        assertFalse(host.backend.calls.contains("DELETE api/v4/oauth/token"));
    }

    @Test
    public void onlyTheCityWithServerLogoutTellsTheServer() throws Exception {
        // The city id is read from AppCenter's private settings field by reflection and restored
        // in finally, because AppCenter.INSTANCE is shared and later tests would otherwise run as
        // city 620100.
        Properties settings = ReflectionHelpers.getField(AppCenter.INSTANCE, "settings");
        String city = settings.getProperty("city_id");
        try {
            // With city 620100 the test expects the logout to call the server.
            settings.setProperty("city_id", "620100");
            openSecurity();
            host.tap("退出登录");
            host.run(300);
            host.tap("确定");
            // Polls up to 20 times, 100 ms each, because the DELETE is sent only after the dialog
            // closes.
            for (int i = 0; i < 20 && !host.backend.calls.contains("DELETE api/v4/oauth/token"); i++) {
                host.run(100);
            }
            assertTrue(host.backend.calls.contains("DELETE api/v4/oauth/token"));
            // a logout dispatched without a screen tells the server too
            Dispatcher.dispatchSync("native://login/?act=apilogout", null, null);
            // Counting exact matches: 2 means the dispatched logout added its own DELETE to the
            // first one.
            host.until(() -> host.backend.calls.stream().filter("DELETE api/v4/oauth/token"::equals).count() == 2);
        } finally {
            settings.setProperty("city_id", city);
        }
    }

    @Test
    public void theAccountIsDeletedInFourSteps() throws Exception {
        openSecurity();
        host.current().findViewById(R.id.delete_account).performClick();
        host.runUntil(PersonalTiShiActivity.class, 1000);
        host.tap("我已阅读并同意以上注销须知");
        host.tap("下一步");
        host.runUntil(PersonalShenFenYanZhengActivity.class, 1000);
        type(R.id.et_delete_mobile, "13800000001");
        host.tap("下一步");
        host.runUntil(PersonalDeleteVerifyCodeActivity.class, 1000);
        host.tap("获取验证码");
        type(R.id.et_delete_code, code("13800000001"));
        host.tap("确认注销");
        host.run(300);
        host.tap("确定");
        host.runUntil(PersonalDeleteFinishActivity.class, 2000);
        host.tap("完成");
        host.run(500);

        assertTrue(host.current() instanceof MainTabActivity);
        // user() gives null once the record is gone; logging in again with the old number and
        // password must then fail.
        assertNull(user("1001"));
        assertFalse(UserUtils.INSTANCE.isLogin());
        openLogin();
        login("13800000001", "abc12345");
        host.toast("账号或密码错误");
    }

    @Test
    public void deletionNeedsTheNoticeAgreedTheOwnNumberAndTheRightCode() throws Exception {
        openSecurity();
        host.current().findViewById(R.id.delete_account).performClick();
        host.runUntil(PersonalTiShiActivity.class, 1000);
        // Tapping 下一步 before ticking the notice only shows a toast and stays on the screen.
        host.tap("下一步");
        host.toast("请先阅读并同意注销须知");
        host.tap("我已阅读并同意以上注销须知");
        host.tap("下一步");
        host.runUntil(PersonalShenFenYanZhengActivity.class, 1000);
        type(R.id.et_delete_mobile, "13800000002");
        host.tap("下一步");
        host.toast("手机号与当前账号不符");
        type(R.id.et_delete_mobile, "13800000001");
        host.tap("下一步");
        host.runUntil(PersonalDeleteVerifyCodeActivity.class, 1000);
        host.tap("获取验证码");
        // Picks a code that surely differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(R.id.et_delete_code, "000000".equals(code("13800000001")) ? "111111" : "000000");
        host.tap("确认注销");
        host.run(300);
        host.tap("确定");
        host.toast("验证码错误");
        assertTrue(host.current() instanceof PersonalDeleteVerifyCodeActivity);
        // The nick name still being stored shows the user record was not deleted.
        assertEquals("小明", user("1001").get("nick_name").getAsString());
    }

    /**
     * Returns null when the uid is absent, since Gson's getAsJsonObject gives null for a missing
     * member.
     */
    private JsonObject user(String uid) {
        return host.backend.data("users").getAsJsonObject().getAsJsonObject(uid);
    }

    /**
     * Always reads user 1001's entry, and throws a NullPointerException if none has been stored
     * yet.
     */
    private String payPassword() {
        return host.backend.data("pay_passwords").getAsJsonObject().getAsJsonObject("1001").get("paypassword_md5").getAsString();
    }

    /**
     * Reads from whichever activity is current, so the caller must have waited for the right
     * screen first.
     */
    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }
}
