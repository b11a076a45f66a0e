/*
 * Drives the app under Robolectric through one Host: every test launches to the main screen, taps
 * the Home weather chip, then checks the weather screen, its settings screen and the city list the
 * app stores. The helpers must run in order, because each waits for the screen the previous one
 * opened: openMain, then openWeather, then openSettings, and add only once settings show. The
 * pages helper counts the pager's adapter items, one per city. The find helper walks the view tree
 * for views that expose no id. The Host and the app's preferences are the only state the steps
 * share.
 */
package com.weltavo.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.weather.WeatherActivity;
import com.synero.module.weather.WeatherSettingsActivity;
import com.synero.module.weather.view.TrendView;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Weather: the screen the Home chip opens, one page per city, and its city settings. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets a fresh Host and its
     * backend data and recorded calls.
     */
    private final Host host = new Host();

    @Before
    public void agreed() {
        // Runs before every test and stores 2 under the privacy-policy result key, so each launch
        // starts from that stored result.
        PreferenceUtil.putInt(RuntimeEnvironment.getApplication(), "APP_Privacy_Policy_Show_Result", 2);
    }

    /** Opens the main screen (closing the intro of a first start) until the Home weather chip shows. */
    private void openMain() throws Exception {
        host.launch();
        // Waits up to 8000 ms for the main tab screen, then lets 500 ms run before back closes the
        // first-start intro.
        host.runUntil(MainTabActivity.class, 8000);
        host.run(500);
        host.back();
        // "12" is the chip's temperature text, so this wait also covers the weather reply reaching
        // the Home screen.
        host.runUntilShows("12", 10000);
    }

    /** Taps the Home weather chip (the temperature). */
    private WeatherActivity openWeather() throws Exception {
        openMain();
        host.tap("12");
        // Fails unless the weather screen opens within 1000 ms of the tap.
        return host.runUntil(WeatherActivity.class, 1000);
    }

    /** The settings button on the right of the title (an image without text). */
    private WeatherSettingsActivity openSettings(WeatherActivity weather) throws Exception {
        ((View) ReflectionHelpers.getField(find(weather.getWindow().getDecorView(), CommonTitle.class), "rightButton")).performClick();
        // The line above reaches the title's private rightButton field by reflection, because the
        // button has no text that tap could match.
        WeatherSettingsActivity settings = host.runUntil(WeatherSettingsActivity.class, 1000);
        host.run(200);
        host.runUntilAnswered();
        return settings;
    }

    /** Adds a city through the settings' add dialog. */
    private void add(String city) throws Exception {
        // The dialog needs 100 ms to show before its item can be tapped, and 200 ms more lets the
        // choice be saved and listed.
        host.tap("添加城市");
        host.run(100);
        host.tapItem(city);
        host.run(200);
    }

    private static int pages(WeatherActivity weather) {
        // The adapter is read directly, so this throws NullPointerException if the pager has no
        // adapter yet; callers wait for the weather text first.
        return ((ViewPager) weather.findViewById(R.id.weather_pager_layout)).getAdapter().getCount();
    }

    @Test
    public void theHomeChipOpensTheConfiguredCitysWeatherWithTheComingDays() throws Exception {
        WeatherActivity weather = openWeather();
        // Waits for the high-temperature text and returns the whole screen text, which the next
        // line also prints if its check fails.
        String screen = host.runUntilShows("最高 16°", 10000);
        assertTrue(screen, screen.contains("  南京\n  12°\n  晴\n"));
        assertEquals(1, pages(weather));

        TrendView trend = find(weather.getWindow().getDecorView(), TrendView.class);
        final List<String> drawn = new ArrayList<>();
        // The anonymous Canvas records each drawText string instead of drawing it. Math.max keeps
        // both sizes at least 1, since createBitmap rejects a zero size, which a view not yet laid
        // out can have.
        trend.draw(new Canvas(Bitmap.createBitmap(Math.max(1, trend.getWidth()), Math.max(1, trend.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // The recorded order is five weather words, then five highs, then five lows.
        assertEquals("[晴, 多云, 阴, 晴, 小雨, 16°, 15°, 14°, 17°, 16°, 8°, 7°, 6°, 8°, 7°]", drawn.toString());
    }

    @Test
    public void inTheSettingsAddingACityAddsItsPageAndRemovingItRemovesIt() throws Exception {
        WeatherActivity weather = openWeather();
        host.runUntilShows("最高 16°", 10000);
        openSettings(weather);
        assertTrue(host.screen().contains("  南京\n  添加城市\n"));
        add("苏州");
        assertTrue(host.screen().contains("  南京\n  苏州\n  删除\n"));
        // After one add, the stored value is a comma followed by the added id.
        assertEquals(",101190401", PreferenceUtil.getString(weather, "weather_city"));
        host.back();
        // Pages update only after the weather screen is back in front, so the count is polled for
        // up to 10 s.
        host.runUntil(() -> pages(weather) == 2, "two pages", 10000);
        assertTrue(host.runUntilShows("苏州", 1000).contains("  最高 15°\n"));

        openSettings(weather);
        host.tap("删除");
        host.run(200);
        // Deleting the only added city leaves the empty string, not the leading comma.
        assertEquals("", PreferenceUtil.getString(weather, "weather_city"));
        host.back();
        host.runUntil(() -> pages(weather) == 1, "one page", 10000);
        host.runUntilShows("南京", 1000);
    }

    @Test
    public void signedInTheCitiesAndTheirOrderAreKeptOnTheStandIn() throws Exception {
        host.signIn("1001");
        WeatherActivity weather = openWeather();
        host.runUntilShows("最高 16°", 10000);
        openSettings(weather);
        add("苏州");
        add("北京");
        // The screen and the backend record below show that 北京 sits above 苏州 after this tap.
        host.tap("上移");
        host.run(500);
        // The backend keeps the cities in a JSON object keyed by user id, as one comma-joined
        // string in screen order.
        assertEquals("101010100,101190401", host.backend.data("weather_user_cities").getAsJsonObject().get("1001").getAsString());
        assertTrue(host.screen().contains("  南京\n  北京\n  删除\n  苏州\n"));
        host.back();
        host.runUntil(() -> pages(weather) == 3, "three pages", 10000);
        host.runUntilShows("苏州", 1000);
        assertTrue(host.backend.calls.contains("GET weather/v4/weathers/users/cities"));
    }

    @Test
    public void theCityListComesFromTheWeatherServiceWithTheConfiguredCitysId() throws Exception {
        WeatherActivity weather = openWeather();
        host.runUntilShows("最高 16°", 10000);
        // The key is "WeatherCityId" joined with the configured city id, and its value is the id
        // the city list was fetched with.
        assertEquals("101190101", PreferenceUtil.getString(weather, "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId()));
        openSettings(weather);
        host.tap("添加城市");
        // 无锡 shows only once the service's list has filled the add dialog.
        host.runUntilShows("无锡", 1000);
    }

    /** A failed city list takes the signed-in path, which a signed-out user is refused. */
    @Test
    public void aFailedCityListReplyShowsTheSignedInPathsToast() throws Exception {
        openMain();
        // The broken entry is added after the main screen has already shown the chip, so only the
        // weather screen's request reads it.
        host.backend.data("weathers").getAsJsonArray().add("broken");
        host.tap("12");
        host.runUntil(WeatherActivity.class, 1000);
        host.toast("code = 21020   msg = 请先登录");
    }

    /** The first view of this class in the tree. */
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first, in child order: the view itself is checked before its children, and null
        // comes back when no view matches, which a caller then dereferences.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
