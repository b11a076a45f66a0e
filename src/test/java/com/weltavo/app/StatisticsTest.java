/*
 * Checks the statistics records the app sends, by reading host.backend's stat_startups object,
 * keyed by the session's uuid, and its stat_visits array. The @Before method stores agreed consent
 * and a version code and then launches, so every test starts on the main screen without the
 * consent dialog or the intro pages. The tests wait with host.until for the asynchronous sends and
 * then check the field values. They rely on the static uuid changing when the UI is hidden and on
 * a new start-up record appearing when the app is next used.
 */
package com.weltavo.app;

import android.content.ComponentCallbacks2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The app's own statistics (host nativestat → com.app.statistics → the Stat host). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Host host = new Host();
    private MainTabActivity main;

    @Before
    public void started() throws Exception {
        // 2 is the agreed result, so the consent dialog is skipped.
        PreferenceUtil.putInt(RuntimeEnvironment.getApplication(), "APP_Privacy_Policy_Show_Result", 2);
        // not a first start: the intro pages were seen
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "version_code", "1.0");
        host.launch();
        main = host.runUntil(MainTabActivity.class, 8000);
    }

    private JsonObject startups() {
        // An object whose keys are session uuids and whose values are the start-up records.
        return host.backend.data("stat_startups").getAsJsonObject();
    }

    @Test
    public void startSendsTheStartUpRecordAndAVisitSendsAVisitLog() throws Exception {
        host.until(() -> startups().has(PalauApplication.uuid));
        JsonObject startup = startups().getAsJsonObject(PalauApplication.uuid);
        // The first session of a fresh install counts 1; after the UI is hidden and the app is
        // used again, the second test sees 2.
        assertEquals("1", startup.get("start_up").getAsString());
        assertEquals("1", startup.get("client_id").getAsString());
        assertEquals("android", startup.get("system_type").getAsString());

        Dispatcher.dispatch("native://activity/?act=index", main);
        host.runUntil(BaseFragmentLoadActivity.class, 1000);
        // The visit log is looked for only after leaving the activity screen; the test waits for
        // it after the back press.
        host.back();
        host.until(() -> visit("41100") != null);
        JsonObject visit = visit("41100");
        assertEquals("活动", visit.get("feed_title").getAsString());
        assertEquals("native://41100?act=index", visit.get("feed_url").getAsString());
        // the record's id travels as visit_id, and the session's start-up id is stamped on it
        assertTrue(visit.has("visit_id") && !visit.has("id"));
        assertEquals(PalauApplication.uuid, visit.get("startup_id").getAsString());
    }

    @Test
    public void leavingEndsTheSessionAndComingBackStartsANewOne() throws Exception {
        // The old uuid is kept so its record can still be read after the session changes it.
        String session = PalauApplication.uuid;
        // Signals that the UI is hidden; the app then stamps out_time on the current record and
        // moves to a new uuid.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        host.until(() -> startups().getAsJsonObject(session).has("out_time"));
        assertNotEquals(session, PalauApplication.uuid);

        // Using the app again after the session ended produces a second record, so there are 2 in
        // total and start_up reads "2".
        Dispatcher.dispatch("native://activity/?act=index", main);
        host.runUntil(BaseFragmentLoadActivity.class, 1000);
        host.until(() -> startups().has(PalauApplication.uuid));
        JsonObject back = startups().getAsJsonObject(PalauApplication.uuid);
        assertEquals("2", back.get("start_up").getAsString());
        assertEquals(2, startups().size());
    }

    @Test
    public void aRegistrationTiesTheSessionToTheNewUser() throws Exception {
        host.until(() -> startups().has(PalauApplication.uuid));
        // Signing in comes first, so the reglog route has a user to attach to the session's record
        // as openid.
        host.signIn("1001");
        Dispatcher.dispatch("native://nativestat/?act=reglog", main);
        host.until(() -> startups().getAsJsonObject(PalauApplication.uuid).has("openid"));
        assertEquals("4294968297", startups().getAsJsonObject(PalauApplication.uuid).get("openid").getAsString());
    }

    /** The visit log the stand-in holds for this app id, or null. */
    private JsonObject visit(String appId) {
        // A linear scan that returns the first log with a matching app_id. Returning null lets the
        // until condition above simply try again.
        for (JsonElement visit : host.backend.data("stat_visits").getAsJsonArray()) {
            if (appId.equals(visit.getAsJsonObject().get("app_id").getAsString())) {
                return visit.getAsJsonObject();
            }
        }
        return null;
    }
}
