/*
 * Drives the Live tab through the shared Host and asserts on its text dump, its views and the
 * backend's call log. Each test opens the tab with openLiveTab, turns the pager with page, and
 * then checks either the dump from host.screen() or views taken from the pager's page fragments.
 * Players are read through their mUrl and mCurrentState fields by reflection. Several tests first
 * grow or break the backend's seeded JSON before opening the tab, because the pages read that data
 * only when they load. page needs the fragment that openLiveTab returns, so openLiveTab always
 * runs first.
 */
package com.weltavo.app;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.synero.module.framework.constant.HostConstant;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.live.activity.LiveDetailActivity;
import com.synero.module.live.constant.LiveConstant;
import com.synero.module.live.widget.LandLayoutVideo;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 2 Live: its four pages — the web page, TV, radio and the master-show rooms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp") // a tall screen: every row of these short lists is on it
public class LiveTabTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets its own Host.
     */
    private final Host host = new Host();

    /** Opens the 直播 tab and waits for its page strip. */
    private Fragment openLiveTab() throws Exception {
        MainTabActivity main = host.openTab("直播");
        // "主播秀" is the last of the four tab labels, so once it shows, the whole tab strip is laid
        // out.
        host.runUntilShows("主播秀", 2000);
        // The main screen tags each tab's fragment with its radio button's name, so "rbtn_2" is
        // the second tab, 直播.
        return main.getSupportFragmentManager().findFragmentByTag("rbtn_2");
    }

    /** Taps the page's tab, lets the pager turn to it and waits until the page shows lastLine and has its replies. */
    private String page(Fragment live, int index, String lastLine) throws Exception {
        ((TabLayout) live.getView().findViewById(R.id.tabLayout)).getTabAt(index).view.performClick();
        // The fixed run lets the pager finish turning before the wait starts, so lastLine is
        // looked for on the new page.
        host.run(500);
        host.runUntilShows(lastLine, 2000);
        // Waiting for every pending reply keeps later assertions from racing a request that is
        // still on its way.
        host.runUntilAnswered();
        return host.screen();
    }

    @Test
    public void liveTabShowsItsFourPagesAndFirstTheWebPage() throws Exception {
        Fragment live = openLiveTab();
        // The dump opens with the activity's name in brackets and then one line per visible text,
        // indented two spaces; the four tab labels come first.
        assertTrue(host.screen(), host.screen().startsWith("[MainTabActivity]\n  现场\n  电视\n  广播\n  主播秀\n"));

        X5WebView web = live.getView().findViewById(com.synero.module.framework.R.id.pw_web);
        assertTrue(web.isShown());
        String url = HostConstant.App_Host + "spa/live/list";
        assertEquals(url, web.getUrl());
        // The test fetches the same URL the web view loaded, so the check covers what the host
        // actually serves as well as the address.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
        assertTrue(read(page.getInputStream()).contains("<h1>现场直播</h1>"));
    }

    @Test
    public void tvAndRadioPagesListTheirChannelsAndCategories() throws Exception {
        Fragment live = openLiveTab();
        String tv = page(live, 1, "美食地图");
        // the first channel plays at once as video: the player's title, then the two tiles
        assertTrue(tv, tv.contains("  主播秀\n  综合频道\n  综合频道\n  新闻频道\n  电视精品\n  城市新闻\n  天天健康\n  法治在线\n  美食地图\n"));
        // The TV player hides its audio cover because a TV channel plays as video.
        assertEquals(View.GONE, player(live, 1).mAudioCoverImage.getVisibility());

        String radio = page(live, 2, "音乐下午茶");
        assertTrue(radio, radio.contains("  主播秀\n  新闻广播\n  新闻广播\n  交通广播\n  广播精品\n  早安新闻\n  路况播报\n  音乐下午茶\n"));
        // The dump holds only what is showing, so none of the TV page's categories may remain once
        // the radio page is up.
        assertFalse(radio, radio.contains("城市新闻"));
        // a radio channel plays as audio over its cover
        assertEquals(View.VISIBLE, player(live, 2).mAudioCoverImage.getVisibility());
    }

    @Test
    public void roomListShowsEachRoomWithItsStateBadge() throws Exception {
        Fragment live = openLiveTab();
        String rooms = page(live, 3, "年货节探店");
        // A room row reads: anchor, start time, state badge, title, and then three counts.
        assertTrue(rooms, rooms.contains("  主播小林\n  2026-12-14 19:30\n  直播\n  老城非遗匠人访谈\n  1280\n  42\n  356\n"));
        assertTrue(rooms, rooms.contains("  预告\n  周末去哪儿\n"));
        assertTrue(rooms, rooms.contains("  回看\n  城市夜跑团\n"));
        assertTrue(rooms, rooms.contains("  已关闭\n  年货节探店\n"));
    }

    @Test
    public void roomListLoadsTheNextFifteenAtTheEndAndStopsAtTheLastPage() throws Exception {
        JsonArray seeded = host.backend.data("zhuboxiu_rooms").getAsJsonArray();
        // Adds copies of the first room with ids "91" to "914" (for example i = 14 gives "914").
        // The assertions below imply four seeded rooms, so 4 + 14 = 18 rooms: 15 in the first page
        // and 3 in the next.
        for (int i = 1; i <= 14; i++) {
            JsonObject room = seeded.get(0).getAsJsonObject().deepCopy();
            room.addProperty("id", "9" + i);
            room.addProperty("name", "加播房间" + i);
            seeded.add(room);
        }
        Fragment live = openLiveTab();
        // The wait is on the first room, because with 18 rooms the last one is not on the first
        // page.
        page(live, 3, "老城非遗匠人访谈");
        RecyclerView list = ((PullToRefreshRecycleView) live.getView().findViewById(R.id.mainListRecycleView)).getRefreshableView();
        assertEquals(15, list.getAdapter().getItemCount());
        // Scrolling far past the end reaches the list's bottom, which asks for the next page.
        list.scrollBy(0, 100000);
        host.runUntil(() -> list.getAdapter().getItemCount() == 18, "the next page", 2000);
        list.scrollBy(0, 100000);
        host.run(1000);
        // Exactly two room requests were made: the first page and the short second page of 3.
        // After that, the second scroll to the end asked for nothing more.
        assertEquals(2, host.backend.calls.stream().filter("GET app/api/v4/zhuboxiu/v2/rooms"::equals).count());
        assertTrue(host.screen().contains("  加播房间14\n"));
    }

    @Test
    public void aChannelTilePlaysItsStreamInThePlayer() throws Exception {
        Fragment live = openLiveTab();
        page(live, 1, "美食地图");
        GSYVideoPlayer player = player(live, 1);
        // the first tile is picked at once: its stream is in the player, which waits for play
        assertEquals("stream/tv-1.m3u8", url(player));
        // CURRENT_STATE_NORMAL shows the player has its stream but has not started it.
        assertEquals(GSYVideoPlayer.CURRENT_STATE_NORMAL, (int) ReflectionHelpers.getField(player, "mCurrentState"));

        host.tap("新闻频道");
        assertEquals("stream/tv-2.m3u8", url(player));
        player.findViewById(R.id.start).performClick();
        host.run(200);
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, (int) ReflectionHelpers.getField(player, "mCurrentState"));
        // The player's title now reads 新闻频道, followed by the two channel tiles.
        assertTrue(host.screen(), host.screen().contains("  新闻频道\n  综合频道\n  新闻频道\n"));
    }

    @Test
    public void theCategoryGridPagesByTwentyAndAProgrammeOpensItsDetail() throws Exception {
        JsonArray tv = host.backend.data("vod_categories").getAsJsonObject().getAsJsonArray("1");
        // Adds "加播节目1" to "加播节目20" with ids "91" to "920", copied from the fourth seeded category.
        // With the four seeded categories that makes 24: 20 in the first page and 4 in the second.
        for (int i = 1; i <= 20; i++) {
            JsonObject category = tv.get(3).getAsJsonObject().deepCopy();
            category.addProperty("id", "9" + i);
            category.addProperty("title", "加播节目" + i);
            tv.add(category);
        }
        Fragment live = openLiveTab();
        // The wait is on the first added title, since the last ones arrive only with the second
        // page.
        page(live, 1, "加播节目1");
        RecyclerView rows = ((PullToRefreshRecycleView) ((FragmentPagerAdapter) ((ViewPager) live.getView().findViewById(R.id.vPager)).getAdapter())
                .getItem(1).getView().findViewById(R.id.rvData)).getRefreshableView();
        // a page of 20 is one row of the grid; scrolled to its end, the last four come as the second row
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.scrollBy(0, 100000);
        host.runUntil(() -> rows.getAdapter().getItemCount() == 2, "the second page", 2000);
        rows.scrollBy(0, 100000);
        assertTrue(host.runUntilShows("加播节目20", 2000).contains("  加播节目19\n  加播节目20\n"));
        // Scrolls back to the top so the first category's tile is laid out again before it is
        // tapped.
        rows.scrollToPosition(0);
        host.run(200);
        host.tap("城市新闻");
        host.runUntil(LiveDetailActivity.class, 2000);
        // Waits for one programme entry to load, then checks that the detail screen's first line
        // is its header.
        assertTrue(host.runUntilShows("城市新闻 12月13日", 3000).startsWith("[LiveDetailActivity]\n  城市新闻 12月14日\n"));
    }

    @Test
    public void channelsThatDoNotLoadShowTheRetryPanelWhichLoadsThemAgain() throws Exception {
        JsonObject channels = host.backend.data("live_channels").getAsJsonObject();
        JsonElement tvChannels = channels.remove("1");
        channels.add("1", JsonNull.INSTANCE); // the stand-in cannot answer: a server error
        Fragment live = openLiveTab();
        // The wait is on the retry text, which replaces the channel tiles when the TV channels
        // request fails.
        String tv = page(live, 1, "网络不给力，点击重新加载");
        assertFalse(tv, tv.contains("综合频道"));

        // The original channels are put back before the retry, so the reload can succeed.
        channels.add("1", tvChannels);
        host.tap("网络不给力，点击重新加载");
        tv = host.runUntilShows("综合频道", 2000);
        assertFalse(tv, tv.contains("网络不给力，点击重新加载"));
    }

    /**
     * Reads the player's private mUrl and cuts off as many characters as Live_Host has. For
     * example, Live_Host followed by "stream/tv-1.m3u8" gives "stream/tv-1.m3u8".
     */
    private static String url(GSYVideoPlayer player) {
        return ReflectionHelpers.<String>getField(player, "mUrl").substring(LiveConstant.Live_Host.length());
    }

    /**
     * Takes the page fragment at index from the pager's adapter and finds its player view in that
     * fragment's layout.
     */
    private static LandLayoutVideo player(Fragment live, int index) {
        ViewPager pages = live.getView().findViewById(R.id.vPager);
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(index).getView().findViewById(R.id.gsy_video_player);
    }

    /**
     * Collects every byte first and decodes as UTF-8 only at the end, so a multibyte character
     * split across two reads is not broken. The loop ends when read returns -1 at the end of the
     * stream.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
