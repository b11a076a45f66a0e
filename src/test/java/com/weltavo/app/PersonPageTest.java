package com.weltavo.app;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.HttpUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.http.HttpPersonPageService;
import com.synero.module.personpage.activity.PersonPageHMActivity;
import com.synero.module.personpage.activity.PersonPageSaasActivity;
import com.synero.module.personpage.activity.PersonPageWiseActivity;
import com.weltavo.app.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The personal pages of native://personpage/?act=saas|wise|haimen, signed in and out. */
@RunWith(RobolectricTestRunner.class)
public class PersonPageTest {
    /**
     * Each test method gets a new instance and so its own Host, with fresh backend data and calls.
     */
    private final Host host = new Host();

    /** Opens the main screen (closing the intro of a first start). */
    private void openMain() throws Exception {
        host.mainScreen();
    }

    /** Dispatches the page's route from the screen on top and waits for it to open and have its replies. */
    private <T extends Activity> T open(String act, Class<T> page) throws Exception {
        Dispatcher.dispatch("native://personpage/?act=" + act, host.current());
        T opened = host.runUntil(page, 1000);
        // The short run gives the page time to issue its requests, so runUntilAnswered has them to
        // wait for.
        host.run(200);
        host.runUntilAnswered();
        return opened;
    }

    @Test
    public void signedInEachPageShowsTheUsersProfileFromTheStandIn() throws Exception {
        host.signIn("1001");
        openMain();
        open("saas", PersonPageSaasActivity.class);
        // The saas and wise pages format the points differently, with and without a space.
        assertTrue(host.runUntilShows("积分120", 10000).contains("  小明\n  积分120\n"));
        assertFalse(host.screen().contains("登录/注册"));
        host.back();

        open("wise", PersonPageWiseActivity.class);
        assertTrue(host.runUntilShows("积分 120", 10000).contains("  小明\n  积分 120\n  卡券 2\n  余额 35.00\n"));
        host.back();

        open("haimen", PersonPageHMActivity.class);
        // the page's own daily-login event earns 5 on the stand-in, before or after the profile is read
        host.runUntil(() -> host.screen().matches("(?s).*  小明\n  邀请码：\n  WLT1001\n  12[05] 金币\n.*"), "the profile", 10000);
        assertTrue(host.screen().contains("  去认证\n"));
        // Each of the three pages asked for the profile exactly once.
        assertEquals(3, host.backend.calls.stream().filter(c -> c.equals("GET api/v4/users/profile")).count());
    }

    @Test
    public void aProfileAnsweredAfterItsPageIsGoneIsNotDelivered() throws Exception {
        host.signIn("1001");
        openMain();
        List<Object> delivered = new ArrayList<>();
        // The tag "page" marks the request so that HttpUtils can check and cancel it.
        HttpPersonPageService.getUserInfo("page", new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                delivered.add(data);
            }

            @Override
            public void onFailure(ErrorMsg error) {
                delivered.add(error);
            }
        });
        // the reply comes while the main thread is busy, and waits there; then the page goes
        for (long end = System.nanoTime() + 15_000_000_000L; HttpUtils.getInstance().isRunningTag("page"); ) {
            assertTrue("no reply", System.nanoTime() < end);
            Thread.sleep(10);
        }
        // Cancelling the tag before host.run lets the main thread deliver must drop the waiting
        // delivery, so neither onSuccess nor onFailure runs.
        HttpUtils.getInstance().cancelTag("page");
        host.run(300);
        assertEquals("[]", delivered.toString());
    }

    @Test
    public void signedOutEachPageOffersLogin() throws Exception {
        openMain();
        open("saas", PersonPageSaasActivity.class);
        host.tap("登录/注册");
        host.runUntil(LoginActivity.class, 1000).finish();

        open("wise", PersonPageWiseActivity.class);
        // Signed out, the wise page shows zeros.
        assertTrue(host.screen().contains("  登录/注册\n  积分 0\n  卡券 0\n  余额 0\n"));
        host.tap("登录/注册");
        host.runUntil(LoginActivity.class, 1000).finish();

        open("haimen", PersonPageHMActivity.class);
        assertTrue(host.screen().contains("  您还未登录\n  去登录\n"));
        host.tap("去登录");
        host.runUntil(LoginActivity.class, 1000);
        // Signed out, none of the pages requested a profile.
        assertFalse(host.backend.calls.contains("GET api/v4/users/profile"));
    }

    @Test
    public void theHaimenPageShowsAVerifiedIdentityAndAsksOnceForTagsToFollow() throws Exception {
        // The user's backend record is edited before signing in, so the page reads identity 1 and
        // has_group 1.
        JsonObject user = host.backend.data("users").getAsJsonObject().getAsJsonObject("1001");
        user.getAsJsonObject("auth").addProperty("identity", "1");
        user.addProperty("has_group", "1");
        host.signIn("1001");
        openMain();
        PersonPageHMActivity page = open("haimen", PersonPageHMActivity.class);
        assertTrue(host.runUntilShows("请选择您想要关注的标签", 10000).contains("  已认证\n"));
        assertFalse(host.screen().contains("去认证"));
        // The page also stores the identity in UserUtils.
        assertEquals("1", UserUtils.INSTANCE.getIdentity());
        host.tap("取消");
        host.run(100);
        // Cancel stores groupDialog as false; the default is true, so the question is not asked
        // again.
        assertFalse(PreferenceUtil.getBoolean(page, "groupDialog", true));

        host.back();
        open("haimen", PersonPageHMActivity.class);
        // this visit's daily-login event earns 5 on the stand-in, before or after the profile is read
        host.runUntil(() -> host.screen().contains("  120 金币\n") || host.screen().contains("  125 金币\n"), "the credit shown", 10000);
        // The extra 500 ms give any dialog time to appear before the check that the tags question
        // did not.
        host.run(500);
        // (a dialog may show: that credit's popup, not the tags question)
        assertFalse(host.screen(), host.screen().contains("请选择您想要关注的标签"));
    }
}
