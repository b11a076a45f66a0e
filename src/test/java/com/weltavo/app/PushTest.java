/*
 * Exercises the app's push handling under Robolectric. A UMeng message Intent carrying a JSON
 * "body" is fed to MyPushIntentService.onMessage, and the notification it posts is read back from
 * the shadow NotificationManager. Tests then fire that notification's PendingIntent, or hand the
 * message to the vendor-channel activity, and wait on Host until the linked screen opens. The
 * @Before resets process-wide static state, namely the activity task list, the PushAgent singleton
 * and a cached MessageSharedPrefs field, so one test's screens or application context never leak
 * into the next.
 */
package com.weltavo.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.upush.MyPushIntentService;
import com.synero.module.upush.NotificationService;
import com.synero.module.upush.activity.MiPushActivity;
import com.synero.module.upush.activity.UMPushDetailActivity;
import com.synero.module.weather.WeatherActivity;
import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.PushAgent;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: init on the UMeng push SDK, a message's notification and what opening it does. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * JUnit builds a new test instance per test method, so every test gets its own Host.
     */
    private final Host host = new Host();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void agreed() {
        // Stores the privacy-policy result that the app reads at start, so launches proceed as if
        // the user had already agreed.
        PreferenceUtil.putInt(app, "APP_Privacy_Policy_Show_Result", 2);
        PreferenceUtil.putString(app, "version_code", "1.0");
        // a fresh process: no screen of an earlier test is open, and the push SDK holds no
        // context of an earlier test's application
        ((Map<?, ?>) ReflectionHelpers.getField(ActivityTaskManager.getInstance(), "activities")).clear();
        // With the singleton cleared, the next PushAgent.getInstance(app) builds a new agent bound
        // to this test's Application.
        ReflectionHelpers.setStaticField(PushAgent.class, "singleton", null);
        ReflectionHelpers.setStaticField(MessageSharedPrefs.class, "c", null);
    }

    /** A UMeng message as the push SDK hands it to the app's message service ("body" extra). */
    private static Intent message(String link, String topic) {
        String body = "{\"msg_id\":\"uu" + System.nanoTime() + "\",\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"暴雨预警\",\"text\":\"今晚有大到暴雨，请减少外出\",\"after_open\":\"go_custom\","
                + "\"custom\":\"{\\\"topic\\\":\\\"" + topic + "\\\"}\"},"
                + "\"extra\":{" + (link == null ? "" : "\"link\":\"" + link + "\"") + "}}";
        // Only the "body" extra is set; the Intent has no action or component.
        return new Intent().putExtra("body", body);
    }

    private List<Notification> notifications() {
        // Returns every notification posted so far in this test, in posting order.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void receive(Intent message) {
        // The service is built and created through Robolectric so it has a working Context, and it
        // then serves as the context argument of onMessage.
        MyPushIntentService service = Robolectric.buildService(MyPushIntentService.class).create().get();
        service.onMessage(service, message);
    }

    @Test
    public void aMessageShowsANotificationThatOpensItsLink() throws Exception {
        host.launch();
        host.runUntil(MainTabActivity.class, 8000);
        receive(message("native://weather/?act=index", "news"));
        // Exactly one notification means the message was shown once and nothing else was posted.
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("暴雨预警", shadowOf(shown).getContentTitle().toString());
        assertEquals("今晚有大到暴雨，请减少外出", shadowOf(shown).getContentText().toString());

        // getSavedIntent reads the Intent wrapped by the PendingIntent without sending it. The tap
        // goes to UMPushDetailActivity first, not straight to the linked screen.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(UMPushDetailActivity.class.getName(), open.getComponent().getClassName());
        // Sending it lets the detail activity resolve the "link" extra, which here is the weather
        // route.
        shown.contentIntent.send();
        host.runUntil(WeatherActivity.class, 1000);
    }

    @Test
    public void openingItBeforeTheAppRunsOpensTheMainScreenFirst() throws Exception {
        // There is no host.launch here, so the app is not running when the notification is tapped;
        // both the linked screen and the main screen must still appear.
        receive(message("native://weather/?act=index", "news"));
        notifications().get(0).contentIntent.send();
        host.runUntil(WeatherActivity.class, 1000);
        host.runUntil(MainTabActivity.class, 1000);
    }

    @Test
    public void aMessageWithoutALinkOpensNothing() {
        receive(message(null, "news"));
        // A message whose "extra" has no link still posts a notification, but with no content
        // intent at all.
        assertNull(notifications().get(0).contentIntent);
    }

    @Test
    public void theStartServiceTopicStartsTheNotificationService() {
        receive(message(null, "appName:startService"));
        // getNextStartedService returns the oldest service start not yet taken; the topic alone,
        // with no link, causes it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void initRegistersTheAppsMessageService() throws Exception {
        // The init route must set the register callback synchronously, because the assertion
        // follows immediately with no host run.
        Dispatcher.dispatch("native://push/?act=init", app);
        assertNotNull(PushAgent.getInstance(app).getRegisterCallback());
        // the SDK stores it on its own worker thread
        host.until(() -> MyPushIntentService.class.getName().equals(PushAgent.getInstance(app).getPushIntentServiceClass()));
    }

    @Test
    public void aVendorChannelClickOpensTheLink() throws Exception {
        host.launch();
        host.runUntil(MainTabActivity.class, 8000);
        MiPushActivity click = Robolectric.buildActivity(MiPushActivity.class).setup().get();
        // the SDK hands the clicked message to the activity's onMessage
        click.onMessage(message("native://weather/?act=index", "news"));
        host.runUntil(WeatherActivity.class, 1000);
        // After routing the link, the vendor-channel activity closes itself.
        assertTrue(click.isFinishing());
    }
}
