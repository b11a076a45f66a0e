/*
 * Exercises the share routes: the platform board, the web-share tools board, a programme's share
 * button and the poster screen. share() dispatches a route with a callback that appends each
 * answer to answers, then runs the host briefly. The tests tap popup entries and read the implicit
 * Intent the share starts from the application shadow. Because Host's own run would take such a
 * started activity as its own, two tests instead idle the main looper by hand in a bounded loop.
 * The @Before grants storage permissions and moves every ad off position 1003 so no pop-up ad
 * covers the boards.
 */
package com.weltavo.app;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.FileUtil;
import com.synero.module.live.activity.LiveDetailActivity;
import com.synero.module.live.constant.LiveConstant;
import com.synero.module.share.activity.SharePosterActivity;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share: the boards, a share through the stand-in and the app's callback, the poster. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Host host = new Host();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every callback answer is kept in order, so the size checks show how often a route answered.
     */
    private final List<HashMap<String, Object>> answers = new ArrayList<>();
    private MainTabActivity main;

    @Before
    public void mainScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // no pop-up ad (position 1003) over the main screen: the boards are the popups here
        host.backend.data("ads").getAsJsonArray().forEach(ads -> ads.getAsJsonObject().addProperty("position", 0));
        main = host.mainScreen();
    }

    private void share(String route) throws Exception {
        Dispatcher.dispatch(route, main, (data, context) -> answers.add(data));
        host.run(200);
    }

    @Test
    public void shareShowsTheBoardAndAPickedPlatformAnswersTheCallback() throws Exception {
        // Installing the package makes that platform shareable. Without it, as in the qq test,
        // nothing is sent.
        Host.installApp("com.tencent.mm");
        share("native://share/?act=share&title=城市新闻&url=http://example.com/news/1");
        String board = host.screen();
        // The board lists its platforms in this fixed order, with "取消" last.
        assertTrue(board, board.contains("[popup]\n  微信\n  朋友圈\n  微博\n  QQ\n  取消"));

        Host.tapIn(host.popup().getContentView(), "微信");
        // the storage check runs in the background; the share starts an implicit intent, which
        // the host does not consume while the main looper idles alone
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loop above waits at most 100 × 50 ms, about 5 s, and stops as soon as the callback
        // has answered.
        Intent sent = shadowOf(app).getNextStartedActivity();
        // The Intent targets the installed package, carries the route's url in its text and uses
        // the title as its subject.
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://example.com/news/1"));
        assertEquals("城市新闻", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(1, answers.size());
        // The picked entry answers as platform "wxsession" with code "200", and only once.
        assertEquals("wxsession", answers.get(0).get("platform"));
        assertEquals("200", answers.get(0).get("code"));
        // The board is dismissed after a pick.
        assertNull(host.popup());
    }

    @Test
    public void aProgrammeSharesItsTitleAndLinkDecoded() throws Exception {
        Host.installApp("com.tencent.mm");
        Dispatcher.dispatch("native://dianbo?act=detail&id=11", main);
        host.runUntil(LiveDetailActivity.class, 2000);
        host.runUntilShows("老街改造完工", 3000);
        host.current().findViewById(R.id.iv_btab_share).performClick();
        host.runUntilShows("微信", 1000);
        Host.tapIn(host.popup().getContentView(), "微信");
        // the share's implicit intent, which the host's run would take as its own
        for (int i = 0; i < 300 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loop used peekNextStartedActivity so the Intent stays queued; this call then takes
        // it. The wait is at most 300 × 50 ms, about 15 s.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("城市新闻 12月14日", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared link is built from LiveConstant.Live_Host plus the programme's share path.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains(LiveConstant.Live_Host + "share/vod/1101"));
    }

    @Test
    public void aPlatformWithoutItsAppSharesNothingAndAnswersNothing() throws Exception {
        // The route names the qq platform, whose package was never installed, so no activity
        // starts and the callback is never called.
        share("native://share/?act=share&platform=qq&title=城市新闻&url=http://example.com/news/1");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void webShareToolsAnswerTheCallerWithTheirAction() throws Exception {
        share("native://share/?act=webshare&title=页面&url=http://example.com/page");
        Host.tapIn(host.popup().getContentView(), "复制链接");
        host.until(() -> !answers.isEmpty());
        // Tool entries answer with their action as the platform, here the copy-link action, and
        // code "200".
        assertEquals("SHARE_MEDIA.COPY", answers.get(0).get("platform"));
        assertEquals("200", answers.get(0).get("code"));
    }

    @Test
    public void posterButtonOpensThePosterWhichSavesToTheAlbum() throws Exception {
        // The big picture is served from Api_Host, so the poster can load it from the host's
        // backend.
        share("native://share/?act=websharev2&title=城市新闻&url=http://example.com/news/1&bigpic="
                + HostConstant.Api_Host + "static/img/activity_a.png");
        Host.tapIn(host.popup().getContentView(), "生成海报");
        SharePosterActivity poster = host.runUntil(SharePosterActivity.class, 1000);
        host.run(1000);
        assertTrue(host.screen().contains("城市新闻"));

        host.tap("保存到相册");
        File folder = new File(FileUtil.getDownloadFilePath(poster));
        // folder.list() is null while the download folder does not exist yet, hence both checks.
        host.until(() -> folder.list() != null && folder.list().length > 0);
        File saved = folder.listFiles()[0];
        // A non-null decode shows the saved file is a readable image, not just a non-empty file.
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        // handed to the media scanner, so the album shows it
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
    }
}
