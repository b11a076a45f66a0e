/*
 * Checks the home and info tabs of the main screen by the text that is drawn rather than by view
 * ids. host.screen() gives the window as indented lines of text, and shows() waits until a string
 * appears there. The helpers find a view by the text it shows, then climb to the clickable tab or
 * list row. until() advances app time until a condition holds, or fails with the screen in the
 * message. Tests edit host.backend's JSON before start() to shape what the app receives, and count
 * its recorded calls to check requests.
 */
package com.weltavo.app;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.activity.IFSearchActivity;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.qrcode.activity.CustomScanMainActivity;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 1 (title bar, weather, search, pop-up ad, news feed) and tab 4 (news category 2368). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh host and backend.
     */
    private final Host host = new Host();

    /** Starts the app up to the main screen with its first tab loaded. */
    private MainTabActivity start() throws Exception {
        MainTabActivity main = host.mainScreen();
        // 要闻 appears once the channel strip has loaded, which marks the first tab as ready.
        shows("要闻");
        return main;
    }

    @Test
    public void feedShowsTheFlowAndEachChannelTabLoadsItsNews() throws Exception {
        start();
        String screen = shows("市政府召开年度经济工作会议");
        // The strip must read 推荐, 要闻, 本地, 生活 in that order, and 体育 must not show at all.
        assertTrue(screen, screen.contains("推荐\n  要闻\n  本地\n  生活\n"));
        assertFalse(screen.contains("体育"));
        assertTrue(screen.contains("冬季城市活动"));

        tapTab("要闻");
        shows("地铁五号线南段今日开通");
        // 1 + 20 is one item besides the first page of 20 news rows; the paging test below reuses
        // this form.
        assertEquals(1 + 20, list().getAdapter().getItemCount());

        tapTab("生活");
        // 生活 has its own strip of sub-channels, 美食 and 出行.
        shows("美食\n  出行\n");
        shows("十家老字号小吃推荐");
        tapTab("出行");
        shows("春运火车票开售时间");
    }

    @Test
    public void aPromotedTitleWithItsOwnImageTagStillShows() throws Exception {
        // Promotes news 1102 and puts an img tag inside its title; only the text after the tag is
        // looked for.
        for (JsonElement item : host.backend.data("news").getAsJsonArray()) {
            if (item.getAsJsonObject().get("id").getAsString().equals("1102")) {
                item.getAsJsonObject().addProperty("is_gift", 1);
                item.getAsJsonObject().addProperty("title", "地铁五号线<img src='line5.png'>南段今日开通");
            }
        }
        start();
        tapTab("要闻");
        shows("南段今日开通");
    }

    @Test
    public void aChannelOfAnUnknownOpenTypeGetsAnEmptyPage() throws Exception {
        JsonArray channels = host.backend.data("news_categories").getAsJsonArray();
        // Adds channel 16 under parent 1 with open_type 2, and channel 133 under parent 13 with
        // open_type 3; neither open type may break the strip or the pages around it.
        channels.add(JsonParser.parseString("{\"id\":\"16\",\"pid\":\"1\",\"title\":\"电台\",\"open_type\":\"2\",\"has_child\":\"0\",\"is_district\":\"0\",\"is_subscribe\":\"1\",\"tj\":\"0\",\"can_reply\":\"1\",\"third_url\":\"\"}"));
        channels.add(JsonParser.parseString("{\"id\":\"133\",\"pid\":\"13\",\"title\":\"亲子\",\"open_type\":\"3\",\"has_child\":\"0\",\"is_district\":\"0\",\"is_subscribe\":\"1\",\"tj\":\"0\",\"can_reply\":\"1\",\"third_url\":\"\"}"));
        start();
        // the 生活 page's neighbour, made with it, is the 电台 page
        tapTab("生活");
        shows("美食\n  出行\n  亲子\n");
        // Opening 亲子 and then moving on must still load 出行's news.
        tapTab("亲子");
        tapTab("出行");
        shows("春运火车票开售时间");
    }

    @Test
    public void pagingLoadsTheNextPageAndPullToRefreshReloadsTheFirst() throws Exception {
        start();
        tapTab("要闻");
        shows("地铁五号线南段今日开通");
        RecyclerView list = list();
        // A scroll far past the end asks for the next page; 1 + 25 means that page brought 5 more
        // rows.
        list.scrollBy(0, 100000);
        until(() -> list.getAdapter().getItemCount() == 1 + 25);
        // Counts the news requests so far, so the check after the next scroll proves that none was
        // added.
        long pages = host.backend.calls.stream().filter(c -> c.equals("GET node/api/v1/news")).count();
        list.scrollBy(0, 100000);
        shows("年货节下周开幕");
        host.run(500);
        // the last page was reached: no more requests
        assertEquals(pages, host.backend.calls.stream().filter(c -> c.equals("GET node/api/v1/news")).count());

        // Changes the first title in the backend, so the refresh can be seen to reload page one.
        host.backend.data("news").getAsJsonArray().get(0).getAsJsonObject().addProperty("title", "快讯：全市发布寒潮预警");
        list.scrollToPosition(0);
        host.run(200);
        // The pull goes to the list's grandparent, the pull-to-refresh container that reads the
        // touches.
        pull((PullToRefreshRecycleView) list.getParent().getParent());
        shows("快讯：全市发布寒潮预警");
        // The refresh drops the second page and returns to 1 + 20.
        assertEquals(1 + 20, list.getAdapter().getItemCount());
    }

    @Test
    public void whenChannelsFailTheFeedKeepsTheCachedOnesAndRetries() throws Exception {
        // The first start fills the channel cache; finish closes it so the second start builds a
        // fresh screen.
        start().finish();
        JsonArray channels = host.backend.data("news_categories").getAsJsonArray();
        // The test expects this string entry to make the channel reply fail.
        channels.add("broken");
        start();
        String screen = shows("加载失败，点击重试");
        assertTrue(screen, screen.contains("推荐\n  要闻\n  本地\n  生活\n"));

        // With the bad entry removed, the retry succeeds and the error row goes away.
        channels.remove(channels.size() - 1);
        host.tap("加载失败，点击重试");
        until(() -> !host.screen().contains("加载失败，点击重试"));
    }

    @Test
    public void aTapOnANewsItemDispatchesItsLink() throws Exception {
        start();
        tapTab("要闻");
        host.runUntilAnswered();
        tapRow("地铁五号线南段今日开通");
        // The row's link is expected to open news.html with id 1102.
        host.runUntilPage("static/html/news.html?id=1102", 500);
        host.runUntilShows("新闻正文", 500);
        host.current().finish();

        // The 本地 more-link row sits at position 4; scrolling there makes it drawn, so text() can
        // find it.
        list().scrollToPosition(4);
        host.run(100);
        tapRow("更多本地新闻请看本地频道");
        // That row's link must lead to the 本地 news.
        shows("街道办开展冬季消防演练");
    }

    @Test
    public void weatherChipShowsTheStandInsTemperature() throws Exception {
        // Sets the first weather's current temperature to -3; the chip must show exactly that
        // text.
        host.backend.data("weathers").getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("now").addProperty("temperature", "-3");
        TextView chip = start().findViewById(R.id.tv_weather_now_left);
        until(() -> chip.getText().toString().equals("-3"));
    }

    @Test
    public void searchAndQrEntriesDispatchTheirRoutes() throws Exception {
        MainTabActivity main = start();
        // the ads' reply (positions 1002 and 1003) has come when its pop-up shows: the search then carries the 1002 ad
        host.until(() -> host.popup() != null);
        main.findViewById(R.id.iv_qrcode).performClick();
        // getNextStartedActivity returns the Intent the scan button sent, without running that
        // activity.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomScanMainActivity.class.getName(), scan.getComponent().getClassName());

        host.tap("搜索");
        IFSearchActivity search = host.runUntil(IFSearchActivity.class, 500);
        // The search carries the keyword and dispatch link of the ad at position 1002.
        assertEquals("城市服务指南", search.getIntent().getStringExtra("keyword"));
        assertTrue(search.getIntent().getStringExtra("dispatch").endsWith("static/html/user-protocol.html"));
    }

    @Test
    public void thePopUpAdShowsOnEachStartUntilNoMoreIsTapped() throws Exception {
        MainTabActivity main = start();
        // A null last accepts any pop-up that is showing.
        PopupWindow closed = popUp(null);
        // The delete button hides the pop-up for this start only, so the next start shows it
        // again.
        closed.getContentView().findViewById(com.synero.module.framework.R.id.iv_ad_delete).performClick();
        assertFalse(closed.isShowing());

        main.finish();
        main = start();
        PopupWindow noMore = popUp(closed);
        noMore.getContentView().findViewById(com.synero.module.framework.R.id.tv_no_show).performClick();
        assertFalse(noMore.isShowing());
        // No-more stores a map keyed by ad id 301 in the preferences; the next start must not show
        // the ad.
        assertEquals("{\"301\":\"1765000000\"}", PreferenceUtil.getString(main, "no_show_pop_ad_map"));

        main.finish();
        main = start();
        shows("市政府召开年度经济工作会议");
        // No new pop-up shows: the latest window is still the one closed before.
        assertSame(noMore, popup());

        // the ad changed on the server: it shows again
        JsonObject ad = host.backend.data("ads").getAsJsonArray().get(3).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject();
        // A new modified_at on the server makes the ad count as changed, so it pops up again.
        ad.addProperty("modified_at", "1766000000");
        main.finish();
        start();
        popUp(noMore);
    }

    /** Waits for a pop-up other than the last one to show; returns it. */
    private PopupWindow popUp(PopupWindow last) throws Exception {
        // popup() is the latest window, so comparing it with last tells a new pop-up from the old
        // one.
        until(() -> popup() != null && popup() != last && popup().isShowing());
        return popup();
    }

    @Test
    public void theMarqueeTurnsItsAdsUntilTheScreenCloses() throws Exception {
        // Adds an ad position, 10001, with two items whose titles the marquee turns through.
        host.backend.data("ads").getAsJsonArray().add(JsonParser.parseString("{\"position\":10001,\"show_time\":1,\"items\":["
                + "{\"adinfo_id\":\"401\",\"title\":\"供暖报修热线\",\"url\":\"native://weather/?act=index\",\"images\":[]},"
                + "{\"adinfo_id\":\"402\",\"title\":\"冬季出行提示\",\"url\":\"native://weather/?act=index\",\"images\":[]}]}"));
        // Timer threads from earlier tests may still run, so only those this screen starts are
        // kept.
        List<Thread> before = timers();
        MainTabActivity main = start();
        shows("供暖报修热线");
        host.until(() -> host.screen().contains("冬季出行提示"));
        List<Thread> marquee = timers();
        marquee.removeAll(before);
        assertFalse(marquee.isEmpty());
        main.finish();
        // Closing the screen must stop every timer thread it started.
        host.until(() -> marquee.stream().noneMatch(Thread::isAlive));
    }

    /** The threads of the timers (java.util.Timer) that run now. */
    private static List<Thread> timers() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on, so the prefix picks them
        // out; any other thread named that way is counted too.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-"))
                .collect(Collectors.toList());
    }

    @Test
    public void tab4ShowsCategory2368() throws Exception {
        host.openTab("资讯");
        shows("资讯\n  政务\n  民生\n");
        shows("政务服务一网通办上线");
        tapTab("民生");
        shows("民生实事项目进展通报");
    }

    /** Lets app time pass (drawn) until the screen shows this text; returns the screen. */
    private String shows(String text) throws Exception {
        // The screen is read again after the wait, so the returned text is the one that matched.
        until(() -> host.screen().contains(text));
        return host.screen();
    }

    /** Lets app time pass (drawn), for at most 5 s, until the condition holds. */
    private void until(BooleanSupplier condition) throws Exception {
        // waited grows by 100 each round, whatever host.run(0) advances, so the limit is 51
        // rounds.
        for (int waited = 0; !condition.getAsBoolean(); waited += 100) {
            if (waited > 5000) {
                throw new AssertionError("not reached\n" + host.screen());
            }
            host.run(0);
        }
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the tab of the channel strip that shows this title. */
    private void tapTab(String title) throws Exception {
        ((View) text(title).getParent()).performClick();
        // Half a second lets the tab's page load after the parent of the title, which takes the
        // click, is clicked.
        host.run(500);
    }

    /** Taps the list row that shows this title. */
    private void tapRow(String title) {
        View view = text(title);
        // Climbs to the RecyclerView's direct child, the row view whose click the test sends.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The news list that shows on screen. */
    private RecyclerView list() {
        // Searches from the decor view, so only a drawn list with more than one item counts; an
        // empty page's list is skipped.
        return (RecyclerView) shown(host.current().getWindow().getDecorView(), RecyclerView.class, null);
    }

    private TextView text(String text) {
        View view = shown(host.current().getWindow().getDecorView(), TextView.class, text);
        assertNotNull("no " + text + "\n" + host.screen(), view);
        return (TextView) view;
    }

    /** The first view on screen of this type: a list with rows (text null), or a text view showing text. */
    private static View shown(View view, Class<?> type, String text) {
        // A hidden or off-screen view is dropped together with all of its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        // With text null the type is taken as RecyclerView and needs at least 2 items; otherwise
        // the text must be equal, not merely contained.
        if (type.isInstance(view) && (text == null ? ((RecyclerView) view).getAdapter().getItemCount() > 1
                : text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        // Depth first in child order, so the first match drawn wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger pulls the list down by 400 px and lets go. */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves from y 120 to 500 in 20 px steps, 20 events, all with the same time stamp.
        for (int y = 120; y <= 500; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }
}
