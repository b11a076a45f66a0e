package com.weltavo.app;


import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.weather.WeatherActivity;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** City services: the areas and district lists the service rows open (native://citycenter/...). */
@RunWith(RobolectricTestRunner.class)
public class CityServicesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own Host, and backend edits
     * and recorded calls never carry over.
     */
    private final Host host = new Host();

    /** Opens the 城市 tab and waits for its service list. */
    private MainTabActivity openCityTab() throws Exception {
        MainTabActivity main = host.openTab("城市");
        // Later taps find rows by their text, so the list must show 热门服务 before this method
        // returns.
        host.runUntilShows("热门服务", 10000);
        return main;
    }

    @Test
    public void theAreasRowOpensTheAreasWhoseTapOpensTheDistrictsWhoseTapDispatchesTheLink() throws Exception {
        openCityTab();
        host.tap("区县服务");
        host.runUntil(BaseFragmentLoadActivity.class, 1000);
        // The match covers the header and both districts in order, so a reordered areas reply
        // fails it.
        assertTrue(host.runUntilShows("秦淮区", 10000).contains("  区县服务\n  玄武区\n  秦淮区\n"));

        host.tap("玄武区");
        assertTrue(host.runUntilShows("社保查询", 10000).contains("  玄武区\n  办事服务\n  社保查询\n  公积金\n"));
        host.tap("社保查询");
        host.runUntilPage("api/static/html/city-guide.html", 1000);
        // contains only proves at least one areas request was made.
        assertTrue(host.backend.calls.contains("GET api/v4/client/apps/areas"));
    }

    @Test
    public void theDistrictRowOpensTheGroupsOfItsArea() throws Exception {
        MainTabActivity main = openCityTab();
        RecyclerView list = ((PullToRefreshRecycleView) main.findViewById(R.id.ptr_view)).getRefreshableView();
        // Row 3 starts off screen, so the list scrolls to it and gets 200 ms to lay it out before
        // 城区服务 can be tapped.
        list.scrollToPosition(3);
        host.run(200);
        host.tap("城区服务");
        host.runUntil(BaseFragmentLoadActivity.class, 1000);
        // Each district is followed by its own rows, for example 玄武政务 and 玄武天气 under 玄武区, before
        // the next district.
        assertTrue(host.runUntilShows("秦淮政务", 10000)
                .contains("  区县服务\n  玄武区\n  玄武政务\n  玄武天气\n  秦淮区\n  秦淮政务\n"));
    }

    @Test
    public void theWeatherCardOpensTheWeatherScreen() throws Exception {
        openCityTab();
        host.tap("南京");
        host.runUntil(WeatherActivity.class, 1000);
    }

    @Test
    public void aDistrictRouteWithoutAnAreaShowsTheServersMessage() throws Exception {
        openCityTab();
        // The route carries act=district but no pid, and the toast must name that missing pid.
        Dispatcher.dispatch("native://citycenter/?act=district", host.current());
        host.runUntil(BaseFragmentLoadActivity.class, 1000);
        host.toast("缺少参数 pid");
    }

    @Test
    public void offlineAFailedDistrictListShowsTheRetryPanelWhoseButtonReloadsOnceOnline() throws Exception {
        openCityTab();
        JsonObject areas = host.backend.data("areas").getAsJsonObject();
        JsonElement area = areas.get("5");
        // Area 5 is replaced by a plain string so the district list for pid=5 fails; area keeps
        // the original for later.
        areas.addProperty("5", "broken");
        // Being offline as well means the first 重新加载 tap still fails and the panel stays.
        host.offline();
        Dispatcher.dispatch("native://citycenter/?act=district&pid=5", host.current());
        host.runUntil(BaseFragmentLoadActivity.class, 1000);
        assertTrue(host.runUntilShows("网络连接失败", 10000).contains("  重新加载\n"));

        host.tap("重新加载");
        host.run(200);
        assertTrue(host.screen().contains("  网络连接失败\n"));
        // The data and the network are both restored before the second tap, which must then load
        // 秦淮政务.
        areas.add("5", area);
        host.online();
        host.tap("重新加载");
        host.runUntilShows("秦淮政务", 10000);
        assertFalse(host.screen().contains("网络连接失败"));
        // Exactly two areas requests: the broken first load and the online retry. The offline
        // retry never reached the backend, and opening the tab made none.
        assertEquals(2, host.backend.calls.stream().filter(c -> c.equals("GET api/v4/client/apps/areas")).count());
    }
}
