/*
 * Follows the launch from AppLaunchActivity to MainTabActivity under varied backend data. It
 * covers the config fetch and read-back, gray mode, the splash ad's countdown, skip and tap,
 * missing or failed ads, an offline start, device binding, and token refresh on an expired or
 * revoked session. Each test edits host.backend data before host.launch, because the launch reads
 * it, and backend.calls records every request as "METHOD path" for the assertions. The @Before
 * zeroes RefreshTokenUtil's static times because they outlive a single test in the same JVM.
 */
package com.weltavo.app;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.retrofit2.RefreshTokenUtil;
import com.synero.module.weather.WeatherActivity;
import com.weltavo.app.activity.AppLaunchActivity;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The splash after consent: config, splash ad, no network, device binding, token refresh. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Host host = new Host();

    @Before
    public void agreed() {
        PreferenceUtil.putInt(RuntimeEnvironment.getApplication(), "APP_Privacy_Policy_Show_Result", 2);
        // a fresh process: no token refreshed in the last 10 s
        ReflectionHelpers.setStaticField(RefreshTokenUtil.class, "time", 0d);
        ReflectionHelpers.setStaticField(RefreshTokenUtil.class, "refreshSuccessTime", 0d);
    }

    @Test
    public void configIsFetchedSignedStoredAndReadBack() throws Exception {
        host.launch();
        MainTabActivity main = host.runUntil(MainTabActivity.class, 8000);
        // Each recorded call is "METHOD path", so a config fetch appears exactly as "GET
        // api/v4/configs".
        assertTrue(host.backend.calls.contains("GET api/v4/configs"));
        // The fetched config is stored under "AppConfigData" and read back through AppCenter and
        // the tab labels.
        assertTrue(PreferenceUtil.getString(main, "AppConfigData").contains("index_bottom_icon_content"));
        // show_Image_Gray is a static flag. The default config leaves it false, and custom_filter
        // "1" turns it on in the next test.
        assertFalse(Constant.show_Image_Gray);
        assertEquals("Weltavo 本地新闻与城市服务", AppCenter.INSTANCE.appConfig().getShare_app_title());
        // The third bottom tab takes its label from the config, not from a layout string.
        assertEquals("城市", ((RadioButton) main.findViewById(R.id.rbtn_3)).getText().toString());
    }

    @Test
    public void grayModeFollowsTheConfig() throws Exception {
        host.backend.data("config").getAsJsonObject().getAsJsonObject("index_config").addProperty("custom_filter", "1");
        host.launch();
        host.runUntil(MainTabActivity.class, 8000);
        assertTrue(Constant.show_Image_Gray);
    }

    @Test
    public void splashAdCountsDownThenOpensTheMainPage() throws Exception {
        AppLaunchActivity splash = (AppLaunchActivity) host.launch();
        TextView skip = splash.findViewById(R.id.skip);
        host.runUntil(skip::isShown, "skip button", 1500);
        // The skip text ends with "   跳过广告", which leaves the countdown number in front of it.
        assertTrue(skip.getText().toString().endsWith("   跳过广告"));
        // While the ad is counting down, the main screen has not been opened yet.
        assertNull(host.find(MainTabActivity.class));
        host.runUntil(MainTabActivity.class, 5000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anAdWithoutADurationCountsDownTheDefaultTime() throws Exception {
        // A show_time of 0 must fall back to a default countdown, so the main screen still opens
        // within the wait.
        host.backend.data("ads").getAsJsonArray().get(0).getAsJsonObject().addProperty("show_time", 0);
        host.launch();
        host.runUntil(MainTabActivity.class, 8000);
    }

    @Test
    public void skipOpensTheMainPageAtOnce() throws Exception {
        AppLaunchActivity splash = (AppLaunchActivity) host.launch();
        host.runUntil(splash.findViewById(R.id.skip)::isShown, "skip button", 1500);
        splash.findViewById(R.id.skip).performClick();
        host.run(300);
        assertNotNull(host.find(MainTabActivity.class));
    }

    @Test
    public void tapOnTheAdOpensItsLinkAndTheMainPage() throws Exception {
        AppLaunchActivity splash = (AppLaunchActivity) host.launch();
        host.runUntil(splash.findViewById(R.id.skip)::isShown, "skip button", 1500);
        ((ImageView) splash.findViewById(R.id.splash_img)).performClick();
        host.run(300);
        assertNotNull(host.find(WeatherActivity.class));
        assertNotNull(host.find(MainTabActivity.class));
    }

    @Test
    public void withoutAnAdOrWithAFailedRequestTheMainPageStillOpens() throws Exception {
        // First launch: no ad at all. Second launch: a config without index_config and an empty
        // array appended to the ads. Both must reach the main screen.
        host.backend.data("ads").getAsJsonArray().remove(0);
        host.launch();
        host.runUntil(MainTabActivity.class, 8000);
        ((JsonObject) host.backend.data("config")).remove("index_config");
        host.backend.data("ads").getAsJsonArray().add(new JsonArray());
        host.launch();
        host.runUntil(MainTabActivity.class, 8000);
    }

    @Test
    public void withoutNetworkContinueOpensTheMainPage() throws Exception {
        // Offline, the launch offers "继续" instead of fetching the config, so the config request
        // never appears in calls.
        host.offline();
        host.launch();
        host.run(200);
        host.tap("继续");
        host.runUntil(MainTabActivity.class, 500);
        assertFalse(host.backend.calls.contains("GET api/v4/configs"));
    }

    @Test
    public void theMainPageBindsTheDevice() throws Exception {
        host.launch();
        host.runUntil(MainTabActivity.class, 8000);
        // The backend keys bound devices by device id; the record marks a start-up on a WIFI
        // network.
        host.runUntil(() -> host.backend.data("devices").getAsJsonObject().has(DeviceUtils.getDeviceId()), "device bound", 500);
        JsonObject device = host.backend.data("devices").getAsJsonObject().getAsJsonObject(DeviceUtils.getDeviceId());
        assertEquals("1", device.get("is_start_up").getAsString());
        assertEquals("WIFI", device.get("network_type").getAsString());
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheCallRetried() throws Exception {
        // An expired session makes the backend reject the token. The device call must trigger
        // exactly one refresh and then be retried once, so there are two device calls in total,
        // the second made under the new token and still bound to uid "1001".
        Backend.Session session = host.signIn("1001");
        session.expired = true;
        BindDeviceUtil.postBindDevice();
        host.runUntil(() -> host.backend.calls.stream().filter(c -> c.endsWith("v4/users/device")).count() == 2, "retried", 1000);
        String token = AppCenter.INSTANCE.appConfig().getAccessToken();
        assertNotEquals(session.accessToken, token);
        assertEquals(1, host.backend.calls.stream().filter(c -> c.endsWith("v4/oauth/refreshtoken")).count());
        assertEquals(2, host.backend.calls.stream().filter(c -> c.endsWith("v4/users/device")).count());
        assertEquals("1001", host.backend.data("devices").getAsJsonObject()
                .getAsJsonObject(DeviceUtils.getDeviceId()).get("uid").getAsString());
    }

    @Test
    public void anInvalidLoginClearsTheUserAndOpensLogin() throws Exception {
        host.launch();
        // A revoked session cannot be refreshed, so the app drops the signed-in user and opens the
        // login screen.
        host.signIn("1001").revoked = true;
        BindDeviceUtil.postBindDevice();
        host.runUntil(LoginActivity.class, 1000);
        assertFalse(UserUtils.INSTANCE.isLogin());
    }
}
