/*
 * Checks the 城市 tab's service list. Its ad, weather and service rows must render, and a row tap
 * must open its page. A failed list must show a retry panel whose button reloads. Tests edit
 * host.backend's cityservice JSON before opening the tab and count the recorded requests
 * afterwards.
 */
package com.weltavo.app;


import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 3, city services: the service list with its ad and weather rows, its taps, its retry. */
@RunWith(RobolectricTestRunner.class)
public class CityTabTest {
    private final Host host = new Host();

    @Test
    public void theServiceListShowsAndATapDispatchesTheServicesLink() throws Exception {
        MainTabActivity main = host.openTab("城市");
        // the ad row may arrive after the rows below it: the user scrolls up to it
        host.runUntil(() -> {
            // The list view may not exist yet while the tab is still being set up, so the poll
            // skips the scroll instead of failing.
            if (main.findViewById(R.id.ptr_view) != null) {
                ((PullToRefreshRecycleView) main.findViewById(R.id.ptr_view)).getRefreshableView().scrollToPosition(0);
            }
            return host.screen().contains("  城市服务一网通办\n");
        }, "the 1301 ad", 10000);
        RecyclerView list = ((PullToRefreshRecycleView) main.findViewById(R.id.ptr_view)).getRefreshableView();
        host.runUntilShows("晴 8~16°", 10000);
        String screen = host.runUntilShows("热门服务", 10000);
        for (String text : new String[]{"城市服务", "南京", "12°", "天气预报", "区县服务", "办事指南"}) {
            assertTrue(text + " missing:\n" + screen, screen.contains("  " + text + "\n"));
        }
        // Four adapter rows. The last one, holding 便民生活 and 城区服务, only shows after scrolling to
        // position 3.
        assertEquals(4, list.getAdapter().getItemCount());
        list.scrollToPosition(3);
        host.run(200);
        assertTrue(host.screen().contains("  便民生活\n  城区服务\n"));

        // Back to row 2, so 办事指南 is on screen before it is tapped.
        list.scrollToPosition(2);
        host.run(200);
        host.tap("办事指南");
        host.runUntilPage("static/html/city-guide.html", 1000);
    }

    @Test
    public void aFailedListShowsTheRetryPanelWhoseButtonReloads() throws Exception {
        JsonObject services = host.backend.data("cityservice").getAsJsonObject();
        JsonElement custom = services.get("custom");
        // custom is broken before the tab opens, so the very first cityservice load fails.
        services.addProperty("custom", "broken");
        host.openTab("城市");
        assertTrue(host.runUntilShows("网络连接失败", 10000).contains("  重新加载\n"));

        services.add("custom", custom);
        host.tap("重新加载");
        host.runUntilShows("热门服务", 10000);
        assertFalse(host.screen().contains("网络连接失败"));
        // Two cityservice requests: the failed first load and the retry.
        assertEquals(2, host.backend.calls.stream().filter(c -> c.endsWith("v4/client/apps/cityservice")).count());
    }
}
