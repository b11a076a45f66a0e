/*
 * Checks the Me tab's header and rows, logged out and then signed in through host.signIn, whose
 * returned session lets a test expire or revoke the token. Logged-out tests check that the header
 * sends no profile request, that rows ask for a login and that settings open anyway. Signed-in
 * tests read the name, invite code and credit from the backend's user 1001. They then flip the
 * session flags and switch tabs away and back, so the header fetches again under the changed
 * token.
 */
package com.weltavo.app;

import android.widget.ScrollView;

import com.synero.module.framework.utils.UserUtils;
import com.synero.module.information.activity.IFMyInformationActivity;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.activity.PersonalMoreActivity;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Tab 5, Me: the profile header logged out and in, and its rows. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private final Host host = new Host();

    @Test
    public void loggedOutTheHeaderOffersLoginAndItsButtonOpensLogin() throws Exception {
        host.openTab("我的");
        assertTrue(host.screen().contains("  您还未登录\n  去登录\n"));
        // Logged out, the header never asks for the profile.
        assertFalse(host.backend.calls.contains("GET api/v4/users/profile"));
        host.tap("去登录");
        host.runUntil(LoginActivity.class, 1000);
    }

    @Test
    public void loggedOutARowAsksForALoginFirstWhileSettingsOpenAtOnce() throws Exception {
        MainTabActivity main = host.openTab("我的");
        // 我的活动 needs a user, so it opens the login dialog rather than its screen.
        host.tap("我的活动");
        host.run(100);
        assertTrue(host.screen().contains("[dialog]\n  您还没有登录，请登录后继续\n"));
        host.tap("确定");
        host.runUntil(LoginActivity.class, 1000);

        host.back();
        ((ScrollView) main.findViewById(R.id.ll_home_xtsz).getParent().getParent()).scrollTo(0, 10000);
        host.tap("系统设置");
        host.runUntil(PersonalMoreActivity.class, 1000);
    }

    @Test
    public void loggedInTheHeaderShowsTheUsersNameAndPointsFromTheStandInAndRowsOpenTheirScreens() throws Exception {
        Backend.Session session = host.signIn("1001");
        host.openTab("我的");
        assertTrue(host.runUntilShows("120 积分", 10000).contains("  小明\n  邀请码：\n  WLT1001\n  120 积分\n"));
        // The phone number is saved from the status reply a little after the header shows, so the
        // test waits for it.
        host.runUntil(() -> "13800000001".equals(UserUtils.INSTANCE.getPhoneNumber()), "phone saved from the status", 1000);

        // the token has expired meanwhile: the header's next fetch refreshes it once and goes on
        session.expired = true;
        // The credit is raised to 130 so the header's refetch can be told apart from the first
        // fetch.
        host.backend.data("users").getAsJsonObject().getAsJsonObject("1001").addProperty("credit", "130");
        host.tap("首页");
        host.tap("我的");
        host.runUntilShows("130 积分", 10000);
        assertNull(Host.dialog());
        // Exactly one token refresh happened, and neither a dialog nor an error toast appeared.
        assertEquals(1, host.backend.calls.stream().filter(c -> c.endsWith("v4/oauth/refreshtoken")).count());
        assertFalse(Host.toasts().toString(), Host.toasts().contains("token expired"));

        host.tap("我的资讯");
        host.runUntil(IFMyInformationActivity.class, 1000);
    }

    @Test
    public void aRefusedLoginSignsTheUserOutToTheLoginScreen() throws Exception {
        Backend.Session session = host.signIn("1001");
        host.openTab("我的");
        host.runUntilShows("120 积分", 10000);
        // A revoked session refuses the refetch, and the app signs the user out and opens the
        // login screen.
        session.revoked = true;
        host.tap("首页");
        host.tap("我的");
        host.runUntil(LoginActivity.class, 3000);
        assertFalse(UserUtils.INSTANCE.isLogin());
    }
}
