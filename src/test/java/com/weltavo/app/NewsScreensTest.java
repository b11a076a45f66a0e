package com.weltavo.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.imageviewer.ImageviewerActivity;
import com.synero.module.information.R;
import com.synero.module.information.activity.IFAlbumShowActivity;
import com.synero.module.information.activity.IFChangeAreaActivity;
import com.synero.module.information.activity.IFChangeCategoryActivity;
import com.synero.module.information.activity.IFCollectActivity;
import com.synero.module.information.activity.IFCommentActivity;
import com.synero.module.information.activity.IFMyInformationActivity;
import com.synero.module.information.activity.IFSearchActivity;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.library.util.FileUtil;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news screens reached from the feed or by route: album, search, channel editor, district
 * picker, collections, comments, my information, image viewer and report.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {
    /**
     * JUnit 4 builds a new test instance per test method, so each test gets its own Host and its
     * own backend data and call log.
     */
    private final Host host = new Host();

    /**
     * The album's three photos fill pages 0 to 2, and the page after them holds the related albums
     * instead of a photo.
     */
    @Test
    public void anAlbumPagesThroughItsPhotosAndEndsOnRelatedAlbumsThatOpen() throws Exception {
        IFAlbumShowActivity album = open("native://news/?act=atlas&id=1551", IFAlbumShowActivity.class);
        String screen = shows("清晨七点，两万名选手从奥体中心出发");
        // The position shows as two text views, so "1/" and "3" land on separate lines of the
        // dump.
        assertTrue(screen, screen.contains("城市马拉松精彩瞬间\n  1/\n  3\n"));
        ViewPager pager = album.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        screen = shows("沿途市民为选手加油助威");
        assertTrue(screen, screen.contains("  2/\n  3\n"));
        pager.setCurrentItem(2);
        shows("男子组冠军冲过终点");

        pager.setCurrentItem(3);
        screen = shows("环湖骑行赛风采");
        assertTrue(screen, screen.contains("冬泳爱好者迎寒而上") && screen.contains("少儿足球联赛开赛"));
        // On the related-albums page the last photo's text and the "n/" counter are both gone, so
        // the assertion fails if that page still drew a photo.
        assertFalse(screen, screen.contains("男子组冠军冲过终点") || screen.contains("3/"));

        album.findViewById(R.id.image1).performClick();
        // Tapping the first related tile starts a new album screen; host.current() changing away
        // from the old instance is what signals it.
        until(() -> host.current() != album);
        shows("冬泳队员在玄武湖下水");
        // The related album opened is 1552, passed as the "id" extra.
        assertEquals("1552", host.current().getIntent().getStringExtra("id"));
    }

    /**
     * Covers the home search box, hot words, a real query, and the saved history shown when the
     * box is emptied.
     */
    @Test
    public void searchFromTheHomeBoxShowsHotWordsFindsNewsAndKeepsTheQuery() throws Exception {
        start();
        // the box carries the 1002 ad once the ads' reply has come (its 1003 pop-up shows)
        host.until(() -> host.popup() != null);
        host.tap("搜索");
        IFSearchActivity search = host.runUntil(IFSearchActivity.class, 1000);
        String screen = shows("马拉松");
        // Hot words are listed as rank and word pairs, here rank 1 "地铁" and rank 2 "马拉松".
        assertTrue(screen, screen.contains("1\n  地铁\n  2\n  马拉松\n"));

        // an empty query asks the stand-in nothing (the box's hint, the home ad's title, opens the ad instead)
        host.tap("搜索");
        host.run(300);
        // Checks the call log, which records method and path, so no search request of any kind was
        // made for the empty box.
        assertFalse(host.backend.calls.contains("GET api/v5/search"));
        // The opened page is finished so the search screen is back on top for the next step.
        host.runUntilPage("static/html/user-protocol.html", 500).finish();

        ((EditText) search.findViewById(R.id.search_text)).setText("地铁");
        host.tap("搜索");
        shows("地铁五号线南段今日开通");
        assertFalse(host.screen().contains("热门搜索"));
        // The query is stored as a JSON array under the preference key "reading_search_histroy",
        // spelled as the code reads it.
        assertEquals("[\"地铁\"]", PreferenceUtil.getString(search, "reading_search_histroy"));

        ((EditText) search.findViewById(R.id.search_text)).setText("");
        // Clearing the box brings back the history section in place of the results.
        screen = shows("搜索历史");
        assertTrue(screen, screen.contains("搜索历史\n  地铁\n"));
    }

    /**
     * Adds one channel and removes another in the editor, then checks that the feed's tabs follow
     * the edited order.
     */
    @Test
    public void theChannelEditorsOrderAndUnsubscribeShowInTheFeedsTabs() throws Exception {
        MainTabActivity main = start();
        main.findViewById(R.id.iv_more_channel).performClick();
        host.runUntil(IFChangeCategoryActivity.class, 1000);
        String screen = shows("点击添加频道");
        // Subscribed channels come first, then the add prompt, then channels that can still be
        // added; "体育" starts below the prompt.
        assertTrue(screen, screen.contains("推荐\n  要闻\n  本地\n  生活\n  点击添加频道\n  体育\n"));

        // Touching an unsubscribed tile subscribes it. Per the next assertion, it lands right
        // after "要闻" rather than at the end.
        host.touch("体育");
        host.run(100);
        // "排序删除" switches the editor into edit mode; in that mode touching "本地" moves it below the
        // prompt.
        host.tap("排序删除");
        host.run(100);
        host.touch("本地");
        host.run(100);
        screen = host.screen();
        assertTrue(screen, screen.contains("推荐\n  要闻\n  体育\n  生活\n  点击添加频道\n  本地\n"));

        // Leaving the editor hands the new order back to the feed; the short run lets the tabs
        // rebuild before they are read.
        host.back();
        host.run(100);
        screen = shows("  体育\n");
        assertTrue(screen, screen.contains("推荐\n  要闻\n  体育\n  生活\n"));
        assertFalse(screen, screen.contains("  本地\n"));
        tapTab("体育");
        shows("城市马拉松精彩瞬间");
    }

    /**
     * A district picked on the local tab renames that tab and reloads its feed with that
     * district's news.
     */
    @Test
    public void pickingADistrictReloadsTheFeedForIt() throws Exception {
        start();
        tapTab("本地");
        shows("街道办开展冬季消防演练");
        host.tap("选择县区");
        IFChangeAreaActivity picker = host.runUntil(IFChangeAreaActivity.class, 1000);
        String screen = shows("鼓楼区");
        assertTrue(screen, screen.contains("玄武区\n  秦淮区\n  鼓楼区\n"));

        host.touch("秦淮区");
        host.run(300);
        // Picking a district finishes the picker within the 300 ms run; the next run lets the feed
        // reload.
        assertTrue(picker.isFinishing());
        host.run(100);
        screen = shows("夫子庙灯会筹备启动");
        // The local tab now carries the district's name, at the same position "本地" had.
        assertTrue(screen, screen.contains("推荐\n  要闻\n  秦淮区\n  生活\n"));
        assertTrue(screen, screen.contains("老门东街区改造完工"));
    }

    /**
     * Collects album 1551 signed in, opens it again from the collection list, uncollects it there,
     * and checks the list is empty after a refresh.
     */
    @Test
    public void aCollectedNewsItemIsListedUntilItIsRemoved() throws Exception {
        IFAlbumShowActivity album = openAlbumSignedIn();
        // The button's state comes from this request, so clicking before the reply lands could
        // toggle from the wrong state.
        until(() -> host.backend.calls.contains("GET node/api/v1/news/1551/collections"));
        host.runUntilAnswered();
        album.findViewById(R.id.image_collect).performClick();
        host.toast("收藏成功");

        IFCollectActivity collect = open("native://news/?act=collect", IFCollectActivity.class);
        shows("城市马拉松精彩瞬间");
        tapRow("城市马拉松精彩瞬间");
        until(() -> host.current() != collect);
        IFAlbumShowActivity again = (IFAlbumShowActivity) host.current();
        assertEquals("1551", again.getIntent().getStringExtra("id"));
        // The reopened album issues its own collections request, so the count must reach two
        // before the reply is awaited.
        until(() -> host.backend.calls.stream().filter(c -> c.equals("GET node/api/v1/news/1551/collections")).count() == 2);
        host.runUntilAnswered();
        again.findViewById(R.id.image_collect).performClick();
        host.toast("取消收藏成功");
        // Finishing the album brings the collection screen back on top, where the pull then lands.
        again.finish();
        host.run(100);

        // A pull-to-refresh reloads the list from the backend, which no longer has the item, so
        // only the empty text remains.
        pull(collect.findViewById(R.id.ptr_View));
        shows("暂无内容");
        assertFalse(host.screen().contains("城市马拉松精彩瞬间"));
    }

    /**
     * User 1001 starts out having liked album 1551, so the first click takes the like back and the
     * second gives it again.
     */
    @Test
    public void theAlbumsLikeButtonTakesBackAndGivesTheLikeAndAShareIsCounted() throws Exception {
        IFAlbumShowActivity album = openAlbumSignedIn();
        until(() -> liked(album));
        album.findViewById(R.id.image_dianzan).performClick();
        until(() -> !liked(album));
        // The backend keeps likes per user id as an array of news ids; an empty array means user
        // 1001 likes nothing.
        assertEquals("[]", host.backend.data("news_likes").getAsJsonObject().get("1001").toString());
        album.findViewById(R.id.image_dianzan).performClick();
        until(() -> liked(album));
        assertEquals("[\"1551\"]", host.backend.data("news_likes").getAsJsonObject().get("1001").toString());

        // a share to WeChat (installed, storage granted) through the board is counted for the item
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The messaging app's package is marked installed, so the share board offers it.
        Host.installApp("com.tencent.mm");
        album.findViewById(R.id.image_share).performClick();
        host.run(200);
        Host.tapIn(host.popup().getContentView(), "微信");
        // The backend counts shares per news id; one share of 1551 gives {"1551":1}.
        until(() -> host.backend.data("news_shares").toString().equals("{\"1551\":1}"));
    }

    /** The user, signed in, opens album 1551 from the main screen and sees its first photo's text. */
    private IFAlbumShowActivity openAlbumSignedIn() throws Exception {
        start();
        host.signIn("1001");
        IFAlbumShowActivity album = open("native://news/?act=atlas&id=1551", IFAlbumShowActivity.class);
        shows("清晨七点，两万名选手从奥体中心出发");
        return album;
    }

    /**
     * The like state is read from the resource the button's drawable was created from, since the
     * button shows no text to check.
     */
    private static boolean liked(IFAlbumShowActivity album) {
        return shadowOf(((ImageView) album.findViewById(R.id.image_dianzan)).getDrawable()).getCreatedFromResId() == R.drawable.if_btn_liked;
    }

    /**
     * Lists the received and sent comments of user 1001 and opens the news a sent comment belongs
     * to.
     */
    @Test
    public void theUsersReceivedAndSentCommentsAreListedAndOpenTheirNews() throws Exception {
        start();
        host.signIn("1001");
        open("native://news/?act=comment", IFCommentActivity.class);
        String screen = shows("同感，第二张最好看");
        assertTrue(screen, screen.contains("收到的评论\n  发出的评论\n"));
        assertTrue(screen, screen.contains("小红") && screen.contains("照片拍得真好") && screen.contains("城市马拉松精彩瞬间"));

        tapTab("发出的评论");
        screen = shows("2026-12-12 10:15");
        // The sent tab must not show the received comment, so the tabs really hold different
        // lists.
        assertFalse(screen, screen.contains("同感，第二张最好看"));
        tapRow("照片拍得真好");
        // Tapping a sent comment's row opens the album it was made on, here 1551.
        IFAlbumShowActivity album = host.runUntil(IFAlbumShowActivity.class, 1000);
        assertEquals("1551", album.getIntent().getStringExtra("id"));
    }

    /**
     * User 1002's my-information screen opens on its collection tab; the comment tab shows that
     * user's comments.
     */
    @Test
    public void myInformationShowsCollectionsAndCommentsInItsTabs() throws Exception {
        start();
        host.signIn("1002");
        open("native://news/?act=information", IFMyInformationActivity.class);
        String screen = shows("地铁五号线南段今日开通");
        assertTrue(screen, screen.contains("收藏\n  评论\n  回复\n"));
        tapTab("评论");
        screen = shows("终于开通了");
        assertTrue(screen, screen.contains("同感，第二张最好看"));
    }

    /**
     * Builds three image URLs from the first news item's image and checks the viewer's counter as
     * pages change.
     */
    @Test
    public void theImageViewerShowsWhereItIsAmongTheImagesAndPages() throws Exception {
        // Replacing "news.png" with "album_" and appending "1.png" to "3.png" gives three URLs
        // that differ only in that number.
        String img = host.backend.data("news").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("images").get(0).getAsString().replace("news.png", "album_");
        // The three URLs are joined with commas and encoded as one "url" parameter.
        String urls = URLEncoder.encode(img + "1.png," + img + "2.png," + img + "3.png", "UTF-8");
        ImageviewerActivity viewer = open("native://imageViewer/?act=index&url=" + urls + "&index=0&title="
                + URLEncoder.encode("马拉松", "UTF-8"), ImageviewerActivity.class);
        String screen = shows("马拉松");
        assertTrue(screen, screen.contains("马拉松\n  1/\n  3\n"));
        ViewPager pager = find(viewer.getWindow().getDecorView(), ViewPager.class);
        // Page index 2 is the third image, so the counter reads "3/" over "3".
        pager.setCurrentItem(2);
        shows("  3/\n  3\n");
    }

    /**
     * The picked reason's position in the list is posted as tag_id, together with the detail JSON
     * and the user id.
     */
    @Test
    public void aReportListsTheReasonsAndPostsThePickedOne() throws Exception {
        start();
        host.signIn("1001");
        BaseFragmentLoadActivity report = open("native://report?act=index&detail=" + URLEncoder.encode(
                "{\"appid\":\"21000\",\"object_name\":\"comment\",\"object_entity_id\":\"88\"}", "UTF-8"), BaseFragmentLoadActivity.class);
        String screen = shows("举报");
        assertTrue(screen, screen.contains("垃圾广告\n  色情低俗\n  政治敏感\n  人身攻击\n  虚假信息\n  其他\n  提交\n"));

        host.tap("人身攻击");
        host.tap("提交");
        until(report::isFinishing);
        JsonObject posted = host.backend.data("reports").getAsJsonArray().get(0).getAsJsonObject();
        // "人身攻击" is the fourth reason, so tag_id is "4"; the other fields come from the detail
        // parameter plus uid "1001".
        assertEquals("{\"uid\":\"1001\",\"appid\":\"21000\",\"object_name\":\"comment\",\"object_entity_id\":\"88\",\"tag_id\":\"4\"}",
                posted.toString());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void anUnknownAlbumShowsTheStandInsAnswerAndOneWithoutRepliesHidesTheCommentBox() throws Exception {
        IFAlbumShowActivity unknown = open("native://news/?act=atlas&id=9999", IFAlbumShowActivity.class);
        // The backend's message for the unknown id is toasted, and the pager is left without an
        // adapter.
        host.toast("新闻不存在");
        assertNull(((ViewPager) unknown.findViewById(R.id.viewPager)).getAdapter());

        IFAlbumShowActivity closed = open("native://news/?act=atlas&id=1553", IFAlbumShowActivity.class);
        shows("小球员们列队入场");
        // For 1553 the comment box stays in the layout but hidden, while the comment count is
        // removed entirely.
        assertEquals(View.INVISIBLE, closed.findViewById(R.id.content_edt).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.text_comment_num).getVisibility());
    }

    /**
     * Saves the first photo by long press and checks that a second save of the same photo only
     * reports that it exists.
     */
    @Test
    public void aLongPressOnAnAlbumPhotoSavesItIntoTheDownloadFolder() throws Exception {
        // Saving needs mounted external storage, so its state is set before the album opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IFAlbumShowActivity album = open("native://news/?act=atlas&id=1551", IFAlbumShowActivity.class);
        shows("清晨七点，两万名选手从奥体中心出发");
        PhotoView photo = find(album.findViewById(R.id.viewPager), PhotoView.class);
        // The photo must be loaded before the long press, or there is nothing to save.
        until(() -> photo.getDrawable() != null);
        longPress(photo);
        host.tap("是");
        // The saved file is named after the image URL's last segment, album_1.png.
        File saved = new File(FileUtil.getDownloadFilePath(album), "album_1.png");
        until(saved::exists);
        host.toast("已保存至weltavo/download目录下");

        longPress(photo);
        host.tap("是");
        host.toast("图片已存在");
    }

    /**
     * Seven queries with "公园" given twice leave six entries, newest first and without duplicates.
     */
    @Test
    public void searchHistoryKeepsTheSixNewestQueriesAndAnEmptyQueryAsksForOne() throws Exception {
        IFSearchActivity search = open("native://news/?act=search", IFSearchActivity.class);
        host.tap("搜索");
        host.run(100);
        // An empty query only toasts a prompt and sends no request.
        host.toast("请先输入搜索内容");
        assertFalse(host.backend.calls.contains("GET api/v5/search"));

        for (String query : new String[]{"地铁", "公园", "公交", "医保", "图书馆", "机场", "公园"}) {
            ((EditText) search.findViewById(R.id.search_text)).setText(query);
            host.tap("搜索");
            // The search button is disabled while a search runs, so waiting for it to be enabled
            // keeps queries from overlapping.
            until(() -> search.findViewById(R.id.search_BT).isEnabled());
        }
        // The second "公园" moves to the front rather than being added again, so six distinct
        // queries remain with "地铁" oldest.
        assertEquals("[\"公园\",\"机场\",\"图书馆\",\"医保\",\"公交\",\"地铁\"]",
                PreferenceUtil.getString(search, "reading_search_histroy"));
        search.finish();
        open("native://news/?act=search", IFSearchActivity.class);
        String screen = shows("搜索历史");
        assertTrue(screen, screen.contains("公园\n  机场\n  图书馆\n  医保\n  公交\n  地铁\n"));
        host.touch("地铁");
        shows("地铁五号线南段今日开通");
        // Touching a history entry searches it and moves it to the front, so "地铁" now comes before
        // "公园".
        assertTrue(PreferenceUtil.getString(search, "reading_search_histroy").startsWith("[\"地铁\",\"公园\""));
    }

    /**
     * Search results can include app and channel sections, and the backend can answer a blocked
     * word or find nothing.
     */
    @Test
    public void searchListsAppsAndChannelsAndShowsNoResultAndBlockedAnswers() throws Exception {
        IFSearchActivity search = open("native://news/?act=search", IFSearchActivity.class);
        shows("马拉松");
        host.tap("马拉松");
        String screen = shows("城市马拉松报名开启");
        assertTrue(screen, screen.contains("城市马拉松精彩瞬间"));

        EditText box = search.findViewById(R.id.search_text);
        box.setText("天气");
        host.tap("搜索");
        screen = shows("本周末迎来降温天气");
        // "天气" matches two apps, each listed under its own "应用" header, as well as news.
        assertTrue(screen, screen.contains("应用\n  天气\n") && screen.contains("应用\n  天气预报\n"));

        box.setText("赌博");
        host.tap("搜索");
        // A blocked word shows the backend's message in place of results.
        shows("搜索内容包含敏感词，请换个词试试");

        box.setText("火星");
        host.tap("搜索");
        shows("没有找到相关内容");

        box.setText("生活");
        host.tap("搜索");
        shows("栏目");
        // A channel row opens that channel's screen, which has its own tabs ("美食", "出行").
        tapRow("生活");
        host.runUntil(BaseFragmentLoadActivity.class, 1000);
        screen = shows("十家老字号小吃推荐");
        assertTrue(screen, screen.contains("美食\n  出行\n"));
    }

    /**
     * Checks that a fixed channel cannot be removed, that the edited order is restored on the next
     * start, and that a tile tapped outside edit mode opens its tab.
     */
    @Test
    public void anEditedChannelOrderSurvivesARestartAndATappedTileOpensItsTab() throws Exception {
        MainTabActivity main = start();
        main.findViewById(R.id.iv_more_channel).performClick();
        host.runUntil(IFChangeCategoryActivity.class, 1000);
        shows("点击添加频道");
        host.touch("体育");
        host.tap("排序删除");
        host.touch("要闻");
        host.run(100);
        // a fixed channel stays
        assertTrue(host.screen(), host.screen().contains("推荐\n  要闻\n  体育\n  本地\n  生活\n  点击添加频道\n"));
        host.back();
        host.run(100);
        main.finish();

        // After finishing the main screen, start() brings up a new one, and its tabs show the
        // saved order.
        main = start();
        shows("  体育\n");
        assertEquals("推荐 要闻 体育 本地 生活", tabs(main));

        main.findViewById(R.id.iv_more_channel).performClick();
        IFChangeCategoryActivity editor = host.runUntil(IFChangeCategoryActivity.class, 1000);
        shows("点击添加频道");
        // Outside edit mode a tapped tile closes the editor, and the feed switches to that
        // channel's tab.
        host.touch("生活");
        host.run(100);
        assertTrue(editor.isFinishing());
        host.run(100);
        shows("十家老字号小吃推荐");
    }

    /**
     * Renames a column and reloads all feeds, then checks the picker lists each district exactly
     * once.
     */
    @Test
    public void theDistrictPickerListsEachDistrictOnceAfterTheFeedReloads() throws Exception {
        MainTabActivity main = start();
        // a column renamed meanwhile, and a page asks the feeds to reload (as its sendBroadcastReceiverEvent does)
        host.backend.data("news_categories").getAsJsonArray().get(3).getAsJsonObject().addProperty("title", "文化");
        main.sendBroadcast(new Intent("action_refresh_all"));
        shows("  文化\n");
        tapTab("本地");
        host.tap("选择县区");
        host.runUntil(IFChangeAreaActivity.class, 1000);
        String screen = shows("鼓楼区");
        // endsWith pins the list's tail, so a district listed twice after the reload would fail
        // the assertion.
        assertTrue(screen, screen.endsWith("  选择县区\n  玄武区\n  秦淮区\n  鼓楼区\n"));
    }

    /**
     * Backing out of the picker leaves the local tab's title as it was; a picked district is
     * restored on the next start.
     */
    @Test
    public void leavingTheDistrictPickerKeepsTheTabAndAPickedDistrictSurvivesARestart() throws Exception {
        MainTabActivity main = start();
        tapTab("本地");
        host.tap("选择县区");
        host.runUntil(IFChangeAreaActivity.class, 1000);
        shows("鼓楼区");
        host.back();
        host.run(100);
        assertTrue(host.screen(), host.screen().contains("推荐\n  要闻\n  本地\n  生活\n"));

        host.tap("选择县区");
        host.runUntil(IFChangeAreaActivity.class, 1000);
        shows("鼓楼区");
        host.touch("鼓楼区");
        // Two runs as in the district test: one lets the picker finish, the next lets the feed
        // reload.
        host.run(300);
        host.run(100);
        shows("鼓楼区新增三处口袋公园");
        main.finish();

        start();
        String screen = shows("  鼓楼区\n");
        assertTrue(screen, screen.contains("推荐\n  要闻\n  鼓楼区\n  生活\n"));
    }

    /**
     * Signed out, the collect button only shows the login dialog; opening the collection list
     * sends the request, and the refused reply leads to the login screen.
     */
    @Test
    public void signedOutTheCollectButtonAsksForALoginAndTheListStaysEmpty() throws Exception {
        IFAlbumShowActivity album = open("native://news/?act=atlas&id=1551", IFAlbumShowActivity.class);
        shows("清晨七点，两万名选手从奥体中心出发");
        album.findViewById(R.id.image_collect).performClick();
        host.run(300);
        assertTrue(host.screen(), host.screen().contains("您还没有登录，请登录后继续"));
        assertFalse(host.backend.calls.contains("POST node/api/v1/news/1551/collections"));
        // The dialog must be closed before the next route, or it stays over the screen.
        Host.dialog().dismiss();

        // the stand-in refuses the list without a login, and the app asks for one
        Dispatcher.dispatch("native://news/?act=collect&title=资讯收藏", album);
        host.runUntil(LoginActivity.class, 3000);
        assertTrue(host.backend.calls.contains("GET node/api/v1/news_collections"));
        // The collection screen, now under the login screen, shows its empty text; host.find
        // locates it by class.
        assertNotNull(shown(host.find(IFCollectActivity.class).getWindow().getDecorView(), "暂无内容"));
    }

    /**
     * The collection screen's ad banner opens its page when tapped. Once closed, it stays hidden
     * and the ads are not requested again.
     */
    @Test
    public void theCollectionsBannerShowsItsAdUntilClosed() throws Exception {
        host.signIn("1002");
        IFCollectActivity collect = open("native://news/?act=collect", IFCollectActivity.class);
        shows("地铁五号线南段今日开通");
        View banner = collect.findViewById(R.id.adv_layout);
        until(() -> banner.getVisibility() == View.VISIBLE);
        collect.findViewById(R.id.iv_adv).performClick();
        // The ad's page opens in a web page screen, which is finished to return to the list.
        host.runUntilPage("static/html/news.html?id=ad152", 1000).finish();
        collect.findViewById(R.id.iv_adv_xx).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        collect.finish();

        // The ads request count before reopening is kept, so the assertion below proves the
        // reopened screen asked for no ads.
        long adCalls = host.backend.calls.stream().filter(c -> c.equals("GET api/v4/ads")).count();
        IFCollectActivity again = open("native://news/?act=collect", IFCollectActivity.class);
        shows("地铁五号线南段今日开通");
        assertEquals(View.GONE, again.findViewById(R.id.adv_layout).getVisibility());
        assertEquals(adCalls, host.backend.calls.stream().filter(c -> c.equals("GET api/v4/ads")).count());
    }

    /**
     * Posting a comment raises the album's count and adds it to the sent list at the top; an empty
     * comment only toasts.
     */
    @Test
    public void aCommentPostedOnAnAlbumCountsAndIsListedAsSentButAnEmptyOneIsNotSent() throws Exception {
        IFAlbumShowActivity album = openAlbumSignedIn();
        TextView count = album.findViewById(R.id.text_comment_num);
        assertEquals("2", count.getText().toString());
        album.findViewById(R.id.content_edt).performClick();
        // Clicking the comment box opens a pop-up editor, taken as the application's latest popup
        // window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.send_btn).performClick();
        host.toast("请输入评论内容");

        ((EditText) popup.getContentView().findViewById(R.id.content_edt)).setText("终点的照片最震撼");
        popup.getContentView().findViewById(R.id.send_btn).performClick();
        until(() -> "3".equals(count.getText().toString()));
        assertFalse(popup.isShowing());
        // Exactly one POST was made, so the empty send before it made none.
        assertEquals(1, host.backend.calls.stream().filter(c -> c.equals("POST node/api/v1/news/1551/comments")).count());

        open("native://news/?act=comment", IFCommentActivity.class);
        tapTab("发出的评论");
        String screen = shows("终点的照片最震撼");
        // The new comment lies above the older one, so the sent list is newest first.
        assertTrue(screen, screen.indexOf("终点的照片最震撼") < screen.indexOf("照片拍得真好"));
    }

    /**
     * With a single image, only index 0 exists. Index 1 is refused with a toast, and no viewer is
     * started.
     */
    @Test
    public void theImageViewerRefusesAnIndexPastItsImagesAndCountsNothingForOne() throws Exception {
        String url = URLEncoder.encode(host.backend.data("news").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("images").get(0).getAsString(), "UTF-8");
        start();
        Activity main = host.current();
        Dispatcher.dispatch("native://imageViewer/?act=index&url=" + url + "&index=1", main);
        host.run(300);
        host.toast("图片地址解析错误，请退出后重试");
        // The main screen stays on top, so the refused route opened nothing.
        assertSame(main, host.current());

        ImageviewerActivity viewer = open("native://imageViewer/?act=index&url=" + url + "&title=" + URLEncoder.encode("新闻图", "UTF-8"),
                ImageviewerActivity.class);
        shows("新闻图");
        // With one image the position text is left empty instead of showing "1/1".
        assertEquals("", ((TextView) viewer.findViewById(com.synero.module.framework.R.id.pos1_text)).getText().toString());
    }

    /**
     * Signed out, the report is not posted. Signed in with no reason picked, the first reason is
     * sent. A detail the server refuses keeps the screen open.
     */
    @Test
    public void aReportIsNotSentSignedOutWithNoReasonPickedSendsTheFirstAndARefusedOneStays() throws Exception {
        String route = "native://report?act=index&detail=" + URLEncoder.encode(
                "{\"appid\":\"21000\",\"object_name\":\"comment\",\"object_entity_id\":\"88\"}", "UTF-8");
        BaseFragmentLoadActivity report = open(route, BaseFragmentLoadActivity.class);
        shows("虚假信息");
        host.tap("提交");
        host.run(300);
        assertTrue(host.screen(), host.screen().contains("您还没有登录，请登录后继续"));
        Host.dialog().dismiss();
        assertFalse(report.isFinishing());
        assertEquals(0, host.backend.data("reports").getAsJsonArray().size());

        host.signIn("1001");
        host.tap("提交");
        until(report::isFinishing);
        // No reason was picked, so tag_id is "1", the first reason's position.
        assertEquals("1", host.backend.data("reports").getAsJsonArray().get(0).getAsJsonObject().get("tag_id").getAsString());

        // one the server refuses shows its answer, not a success, and the screen stays
        BaseFragmentLoadActivity refused = open("native://report?act=index&detail=" + URLEncoder.encode(
                "{\"appid\":\"21000\",\"object_name\":\"comment\"}", "UTF-8"), BaseFragmentLoadActivity.class);
        shows("虚假信息");
        host.tap("提交");
        host.toast("缺少参数 object_entity_id");
        assertFalse(refused.isFinishing());
    }

    /**
     * A tap on the pop-up ad's image closes the pop-up and opens its link in a new screen.
     */
    @Test
    public void aTapOnThePopUpAdClosesItAndOpensItsLink() throws Exception {
        MainTabActivity main = start();
        until(() -> popup() != null && popup().isShowing());
        PopupWindow ad = popup();
        ad.getContentView().findViewById(com.synero.module.framework.R.id.vpg_image).performClick();
        assertFalse(ad.isShowing());
        until(() -> host.current() != main);
        assertTrue(host.current() instanceof BaseFragmentLoadActivity);
    }

    /**
     * The openchannel route answers through the dispatch callback, and only when a pid is given.
     */
    @Test
    public void openChannelHandsBackTheChannelsFragmentWhenAskedForOneWithAPid() throws Exception {
        HashMap<String, Object> answer = new HashMap<>();
        // The callback's data map is copied into answer so the assertions can read it after
        // dispatch returns.
        Dispatcher.dispatch("native://news/?act=openchannel&fragment=1&pid=13", RuntimeEnvironment.getApplication(),
                (data, context) -> answer.putAll(data));
        assertTrue(answer.get("response") instanceof IFMainFragment);
        answer.clear();
        Dispatcher.dispatch("native://news/?act=openchannel&fragment=1", RuntimeEnvironment.getApplication(),
                (data, context) -> answer.putAll(data));
        // Without pid the callback is never given data, and no activity is started either.
        assertTrue(answer.isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the app up to the main screen with its feed loaded. */
    private MainTabActivity start() throws Exception {
        // The wait for "要闻", a channel tab title, means the feed's tabs have been drawn.
        MainTabActivity main = host.mainScreen();
        shows("要闻");
        return main;
    }

    /** Dispatches the route from the screen on top (starting the app first when it is not running) and waits for its screen. */
    private <T extends Activity> T open(String route, Class<T> screen) throws Exception {
        if (host.current() == null) {
            start();
        }
        Activity from = host.current();
        Dispatcher.dispatch(route, from);
        // Requiring a different instance from the one on top matters when a route opens the same
        // class again, such as one album from another; without it the old screen would satisfy the
        // wait at once.
        host.runUntil(() -> screen.isInstance(host.current()) && host.current() != from, route, 1000);
        return screen.cast(host.current());
    }

    /** Lets app time pass (drawn) until the screen shows this text; returns the screen. */
    private String shows(String text) throws Exception {
        // The screen text is read again after the wait so callers can assert more on the same
        // drawn state.
        until(() -> host.screen().contains(text));
        return host.screen();
    }

    /** Lets app time pass (drawn) until the condition holds: at most 5 s of app time and 15 s of real time. */
    private void until(BooleanSupplier condition) throws Exception {
        host.runUntil(condition, "condition", 5000);
    }

    /** Taps the tab of a tab strip that shows this title. */
    private void tapTab(String title) throws Exception {
        ((View) text(title).getParent()).performClick();
        // The run lets the newly selected tab load its content before the caller checks it.
        host.run(500);
    }

    /** Taps the list row that shows this text. */
    private void tapRow(String text) {
        // The text must lie inside a RecyclerView row. The loop climbs to the view whose parent is
        // the RecyclerView, which is the row itself and carries its click listener.
        View view = text(text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private TextView text(String text) {
        // Only the top activity's window is searched, so text in a pop-up or another screen is not
        // found.
        TextView view = shown(host.current().getWindow().getDecorView(), text);
        // On failure the message includes the whole screen dump, to show what was drawn instead.
        assertNotNull("no " + text + "\n" + host.screen(), view);
        return view;
    }

    /** The text view on screen that shows this text. */
    private static TextView shown(View view, String text) {
        // A view that is not VISIBLE or has no on-screen area hides its whole subtree, so text
        // scrolled off or in a hidden page never matches.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        // Edit boxes are skipped so a query typed into the search box does not match in place of a
        // result or tab with the same text.
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Depth-first in child order, so when two views show the same text, the one reached first
        // wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of this type under root. */
    private static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first; null is returned when nothing in the tree has this
        // type.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The titles of the feed's channel tabs. */
    private static String tabs(Activity screen) {
        // The first TabLayout found in the window is taken as the feed's channel strip.
        TabLayout strip = find(screen.getWindow().getDecorView(), TabLayout.class);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < strip.getTabCount(); i++) {
            // Titles are joined by single spaces, so five tabs give "推荐 要闻 体育 本地 生活".
            titles.append(i > 0 ? " " : "").append(strip.getTabAt(i).getText());
        }
        return titles.toString();
    }

    /** A finger presses on the view for a second and lets go. */
    private void longPress(View view) throws Exception {
        // The press aims at the view's centre, in window coordinates, because the events go
        // through the activity.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        host.current().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A full second of app time between down and up is well past the platform's long-press
        // timeout, so the view's long-press handler fires.
        host.run(1000);
        // The up event keeps the down time t, so both belong to one gesture.
        host.current().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        host.run(100);
    }

    private static PopupWindow popup() {
        // This is the last popup window shown in the application, or null before any has been
        // shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A finger pulls the list down by 400 px and lets go. */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        // Events go straight to the view, so coordinates are relative to it; all share time t as
        // one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Twenty moves in 20 px steps, from y 120 to y 500, carry the finger 400 px below the down
        // point.
        for (int y = 120; y <= 500; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }
}
