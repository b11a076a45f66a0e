/*
 * Drives a programme's detail screen, reached by dispatching a dianbo route from the main screen.
 * It checks which file the player is given, which episodes and segments show, and how comments,
 * likes and favourites change host.backend's JSON. open sets the detail field that playing, icon
 * and the direct clicks read, so every test calls it first. Player state is read from
 * GSYVideoPlayer's fields through ReflectionHelpers, and backend lists are looked up per programme
 * id with list. The h1400dp qualifier runs every test on a screen 1400dp high.
 */
package com.weltavo.app;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.synero.module.live.constant.LiveConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.live.activity.LiveDetailActivity;
import com.synero.module.live.widget.LandLayoutVideo;
import com.synero.module.personal.activity.LoginActivity;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A programme's detail (route dianbo act=detail): player, episodes, segments, comments, like, favourite. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class LiveDetailTest {
    private final Host host = new Host();
    /**
     * Set by open and replaced when a test reopens the screen; null before open.
     */
    private LiveDetailActivity detail;

    /**
     * Starts the app and dispatches the route from the main screen, as the TV page's grid does;
     * waits for lastLine and for the screen's other replies (whether the programme is liked).
     */
    private String open(String route, String lastLine) throws Exception {
        MainTabActivity main = host.mainScreen();
        // Dispatched with the main activity as context, the way the TV grid dispatches it.
        Dispatcher.dispatch(route, main);
        detail = host.runUntil(LiveDetailActivity.class, 2000);
        host.runUntilShows(lastLine, 3000);
        host.runUntilAnswered();
        return host.screen();
    }

    /** The address the player was given, once it plays. */
    private String playing() {
        GSYVideoPlayer player = detail.findViewById(R.id.gsy_video_player);
        // Fails unless the player has reached the playing state; the field read by reflection is
        // unboxed to compare.
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, (int) ReflectionHelpers.getField(player, "mCurrentState"));
        // mUrl minus the LiveConstant.Live_Host prefix. For example, Live_Host followed by
        // vod/1101.mp4 gives vod/1101.mp4.
        return ReflectionHelpers.<String>getField(player, "mUrl").substring(LiveConstant.Live_Host.length());
    }

    @Test
    public void episodesAndSegmentsSwitchWhatThePlayerIsGiven() throws Exception {
        String screen = open("native://dianbo?act=detail&id=11", "老街改造完工");
        // the first episode plays; its segments follow it in the 片段 strip, the episodes in 往期
        assertTrue(screen, screen.contains("  片段\n  更多\n  城市新闻 12月14日\n  地铁新线开通\n  老街改造完工\n  往期\n  更多\n  城市新闻 12月14日\n  城市新闻 12月13日\n"));
        assertEquals("vod/1101.mp4", playing());

        host.tap("地铁新线开通");
        host.run(200);
        // A segment tap gives the player the segment's own file, 110101 under episode 1101.
        assertEquals("vod/110101.mp4", playing());

        host.tap("城市新闻 12月13日");
        // The segment strip leaving the screen signals the episode switch. The extra 500 ms lets
        // playback start before playing() checks it.
        host.runUntil(() -> !host.screen().contains("  片段\n"), "the segment strip gone", 2000);
        host.run(500);
        // an episode without segments: the strip goes and the episode itself plays
        assertEquals("vod/1102.mp4", playing());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_title1).getVisibility());
        assertFalse(host.screen(), host.screen().contains("地铁新线开通"));
    }

    @Test
    public void aCommentPostedWhileLoggedInAppearsInTheList() throws Exception {
        host.signIn("1001");
        // a verified number: the credit events are sent, and their popups may show over the screen
        UserUtils.INSTANCE.setMobileCheck("1");
        open("native://dianbo?act=detail&id=11", "地铁终于通了");
        // The tap target is looked up inside the detail's own window, since pop-ups may be showing
        // over it.
        Host.tapIn(detail.getWindow().getDecorView(), "写评论...");
        host.run(100);
        ((EditText) detail.findViewById(R.id.et_comment_content)).setText("新线很方便");
        Host.tapIn(detail.getWindow().getDecorView(), "发送");
        // Waits until credit_events_done records commentVideo:11 for this programme.
        host.runUntil(() -> host.backend.data("credit_events_done").toString().contains("commentVideo:11"), "the comment's credit", 2000);
        // The posted comment must sit above the one already listed, with 刚刚 as its time, and the
        // count under the input must read 2.
        host.runUntil(() -> host.screen().contains("  小明\n  新线很方便\n  刚刚\n  回复\n  举报\n  小红\n  地铁终于通了\n")
                && host.screen().endsWith("  写评论...\n  2\n"), "the new comment first, and 2 comments", 2000);
        // The backend stored the new comment first in programme 11's list.
        assertEquals("新线很方便", comments("11").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void likeAndFavouriteChangeOnTheStandIn() throws Exception {
        host.signIn("1001");
        open("native://dianbo?act=detail&id=11", "地铁终于通了");
        detail.findViewById(R.id.iv_btab_like).performClick();
        host.runUntil(() -> icon(R.id.iv_btab_like) == R.drawable.gd_detail_dz, "liked", 2000);
        // One like is recorded for programme 11.
        assertEquals(1, list("vod_likes", "11").size());
        // there is no unlike: a second tap sends nothing
        detail.findViewById(R.id.iv_btab_like).performClick();
        host.run(500);
        // Exactly one like request across both taps.
        assertEquals(1, host.backend.calls.stream().filter("POST live/api/vod/category/11/like"::equals).count());

        detail.findViewById(R.id.iv_btab_fav).performClick();
        host.runUntil(() -> icon(R.id.iv_btab_fav) == R.drawable.gd_detail_fav, "favourited", 2000);
        // Favourites are stored as user ids, here the signed-in 1001.
        assertEquals("[\"1001\"]", list("vod_favs", "11").toString());
        detail.findViewById(R.id.iv_btab_fav).performClick();
        // A second tap takes the favourite back and the icon returns to gd_detail_fav_un.
        host.runUntil(() -> icon(R.id.iv_btab_fav) == R.drawable.gd_detail_fav_un, "the favourite taken back", 2000);
        assertEquals(0, list("vod_favs", "11").size());
    }

    @Test
    public void loggedOutCommentAndFavouriteOpenLoginWhileALikeCountsForTheDevice() throws Exception {
        open("native://dianbo?act=detail&id=11", "地铁终于通了");
        host.tap("写评论...");
        host.run(100);
        // A comment tap while logged out shows the login dialog instead of the input.
        assertTrue(host.screen(), host.screen().contains("[dialog]\n  您还没有登录，请登录后继续\n"));
        host.tap("确定");
        host.runUntil(LoginActivity.class, 1000);
        // Back from the login screen returns to the detail for the favourite check.
        host.back();
        host.run(300);

        detail.findViewById(R.id.iv_btab_fav).performClick();
        host.run(100);
        assertTrue(host.screen(), host.screen().contains("[dialog]\n  您还没有登录，请登录后继续\n"));
        host.tap("确定");
        host.runUntil(() -> host.current() instanceof LoginActivity, "login", 1000);
        // No favourite request was sent while logged out.
        assertFalse(host.backend.calls.contains("POST live/api/vod/category/11/fav"));

        // a like needs no login (the code has no check): it counts for this device
        detail.findViewById(R.id.iv_btab_like).performClick();
        host.runUntil(() -> list("vod_likes", "11").size() == 1, "the like", 2000);
    }

    @Test
    public void aLikedProgrammeOpensLikedAndFavouritedAsTheStandInHoldsIt() throws Exception {
        host.signIn("1001");
        open("native://dianbo?act=detail&id=11", "地铁终于通了");
        detail.findViewById(R.id.iv_btab_like).performClick();
        detail.findViewById(R.id.iv_btab_fav).performClick();
        // Both taps are made first, then the test waits for both lists to hold one entry.
        host.runUntil(() -> list("vod_likes", "11").size() == 1 && list("vod_favs", "11").size() == 1, "like and favourite", 2000);
        detail.finish();

        // The finished detail is left behind and the route is dispatched again from whatever
        // screen is current.
        Dispatcher.dispatch("native://dianbo?act=detail&id=11", host.current());
        // Only a new LiveDetailActivity instance counts, not the finished one.
        host.runUntil(() -> host.current() instanceof LiveDetailActivity && host.current() != detail, "the detail again", 2000);
        detail = (LiveDetailActivity) host.current();
        // The reopened screen must read the liked and favourited state from the backend and set
        // both icons.
        host.runUntil(() -> icon(R.id.iv_btab_like) == R.drawable.gd_detail_dz && icon(R.id.iv_btab_fav) == R.drawable.gd_detail_fav, "liked and favourited", 2000);
        // so a tap on like sends nothing and one on favourite takes it back
        detail.findViewById(R.id.iv_btab_like).performClick();
        detail.findViewById(R.id.iv_btab_fav).performClick();
        host.runUntil(() -> list("vod_favs", "11").size() == 0, "the favourite taken back", 2000);
        // Still one like request overall: neither the second open nor this tap sent another.
        assertEquals(1, host.backend.calls.stream().filter("POST live/api/vod/category/11/like"::equals).count());
    }

    @Test
    public void aRadioProgrammePlaysAsAudioOverItsCover() throws Exception {
        String screen = open("native://dianbo?act=detail&id=21", "早安新闻 12月14日");
        host.run(500);
        // Programme 21 plays an mp3 file.
        assertEquals("vod/2101.mp3", playing());
        // For audio the player shows its cover image over the picture area.
        assertEquals(View.VISIBLE, ((LandLayoutVideo) detail.findViewById(R.id.gsy_video_player)).mAudioCoverImage.getVisibility());
        // A radio programme has no 片段 strip.
        assertFalse(screen, screen.contains("片段"));
    }

    @Test
    public void aSegmentRouteSelectsItsEpisodeAndSegment() throws Exception {
        // the form the personal module's video favourites use, with an episode and a segment
        open("native://dianbo/?act=detail&id=11&wqid=1101&spotid=110102", "老街改造完工");
        host.run(500);
        // spotid selects segment 110102 within episode 1101, and the player gets that segment's
        // file.
        assertEquals("vod/110102.mp4", playing());
    }

    @Test
    public void anEpisodeRouteWhoseEpisodeIsNotListedPlaysTheFirst() throws Exception {
        // wqid 9999 matches no listed episode, so the first episode, 1101, plays.
        open("native://dianbo/?act=detail&id=11&wqid=9999", "老街改造完工");
        host.run(500);
        assertEquals("vod/1101.mp4", playing());
        host.tap("城市新闻 12月13日");
        host.runUntil(() -> !host.screen().contains("  片段\n"), "the segment strip gone", 2000);
        host.run(500);
        assertEquals("vod/1102.mp4", playing());
    }

    @Test
    public void commentsCountAsNinetyNinePlusFromAHundredAndAnEmptyOneIsNotSent() throws Exception {
        JsonArray comments = comments("11");
        // Copies of the first comment with ids 11-2 to 11-100 bring programme 11's single comment
        // up to 100, which the count must show as 99+.
        for (int i = 2; i <= 100; i++) {
            JsonObject comment = comments.get(0).getAsJsonObject().deepCopy();
            comment.addProperty("id", "11-" + i);
            comments.add(comment);
        }
        host.signIn("1001");
        // 99+ is the text waited for, so open returns once the count has rendered.
        open("native://dianbo?act=detail&id=11", "99+");
        host.tap("写评论...");
        host.run(100);
        // Sending with the input left empty must only raise a toast, with no request.
        host.tap("发送");
        host.toast("评论内容不能为空!");
        assertFalse(host.backend.calls.contains("POST live/api/vod/category/11/comments"));
        // The send panel stays open after the rejected send.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_send_comment).getVisibility());
    }

    /** The drawable resource an icon shows. */
    private int icon(int id) {
        // Robolectric's getCreatedFromResId gives the resource id the drawable was made from, for
        // comparison with R.drawable values.
        return shadowOf(((ImageView) detail.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private JsonArray comments(String id) {
        return list("vod_comments", id);
    }

    private JsonArray list(String name, String id) {
        JsonObject lists = host.backend.data(name).getAsJsonObject();
        // An id with no entry yields a new empty array, so size() reads 0. Only an existing array
        // is the backend's own, which is why programme 11's comments can be added to in place.
        return lists.has(id) ? lists.getAsJsonArray(id) : new JsonArray();
    }
}
