/*
 * Checks the start path against the manifest's application and launcher activity. Through the
 * consent dialog it verifies two things: the links open web pages, and the choice is stored as a
 * privacy result that later starts read. It also checks that a refusal stored in preferences
 * survives a fresh onCreate, and that disagreeing exits with status 0, which a temporary
 * SecurityManager turns into an exception. The last test dispatches the intro route and pages its
 * ViewPager to the end.
 */
package com.weltavo.app;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.web.WebNormalActivity;
import com.synero.module.library.widget.PrivacyUtil;
import com.weltavo.app.activity.AppLaunchActivity;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.activity.SettingHelpActivity;
import com.weltavo.app.host.Host;
import com.weltavo.app.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, consent and the intro route, from the manifest's application and launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new instance for every test method, so each test drives its own Host.
     */
    private final Host host = new Host();

    @Test
    public void startCreatesTheApplicationAndShowsTheSplash() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(host.launch() instanceof AppLaunchActivity);
    }

    @Test
    public void consentLinksOpenTheAgreementAndThePolicy() throws Exception {
        host.launch();
        host.run(200);
        // Host.dialog() is static and returns the dialog now showing; the consent text lives in
        // its tv_full_title view as clickable spans.
        TextView full = Host.dialog().findViewById(R.id.tv_full_title);
        ClickableSpan[] links = ((Spanned) full.getText()).getSpans(0, full.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(full);
        // getNextStartedActivity removes the intent it returns, so the call after the second click
        // sees only that click's intent.
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebNormalActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url").endsWith("static/html/user-protocol.html?palau_share=0"));
        links[1].onClick(full);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra("url").contains("privacy"));
    }

    @Test
    public void agreeIsRecordedAndTheNextStartAsksNoMore() throws Exception {
        host.launch();
        host.run(200);
        assertNotNull(Host.dialog());
        host.tap("同意");
        // The privacy result is 2 after agreeing; the other tests see 1 for a stored refusal and 0
        // after disagreeing.
        assertEquals(2, PrivacyUtil.privacyResult(RuntimeEnvironment.getApplication()));
        // The first start must reach the main screen before the second launch, so the stored
        // result is read by a start that has finished its flow.
        host.runUntil(MainTabActivity.class, 15000);

        host.launch();
        host.run(200);
        assertNull(Host.dialog());
    }

    @Test
    public void aStoredRefusalStaysRefusedAtTheNextStart() throws Exception {
        // The key is written directly, and onCreate is run again so the application reads the
        // stored value as it would on a new start.
        PreferenceUtil.putInt(RuntimeEnvironment.getApplication(), "APP_Privacy_Policy_Show_Result", 1);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1, PrivacyUtil.privacyResult(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void disagreeExits() throws Exception {
        host.launch();
        host.run(200);
        SecurityManager before = System.getSecurityManager();
        // checkExit turns System.exit into a SecurityException carrying the status.
        // checkPermission is emptied so every other check passes, including the call that restores
        // the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            host.tap("不同意");
            // Reached only if the tap returned without an exit, which fails the test.
            throw new AssertionError("did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so a failure here leaves no exit-blocking manager for later
            // tests.
            System.setSecurityManager(before);
        }
        assertEquals(0, PrivacyUtil.privacyResult(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void introRouteShowsThreePagesAndTheLastTapCloses() throws Exception {
        Activity splash = host.launch();
        Dispatcher.dispatch("native://launch/?act=intro", splash);
        Activity intro = host.runUntil(SettingHelpActivity.class, 1000);
        ViewPager pager = intro.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps straight to the third of the three pages without smooth scrolling.
        pager.setCurrentItem(2, false);
        host.run(100);
        assertFalse(intro.isFinishing());
        // With the last page current, a click on the pager's first child view must finish the
        // activity, and it must not have been finishing before.
        pager.getChildAt(0).performClick();
        assertTrue(intro.isFinishing());
    }
}
