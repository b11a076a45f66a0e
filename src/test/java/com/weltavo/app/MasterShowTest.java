/*
 * Drives the master-show rooms end to end. openRoom reaches a room through the Live tab's fourth
 * page, and joinRoom then waits for the chat auth call and the counts its answer brings. Each test
 * then works the room's chat popup, gift popup, like button or replay player. host.signIn must
 * come before joinRoom so that the room loads for that user; the logged-out tests leave it out.
 * Assertions read the screen and popup dumps, the backend's call log (HTTP calls by verb and path,
 * socket messages as "CHAT" plus path) and its stored JSON, such as room messages and user credit.
 */
package com.weltavo.app;

import android.view.MotionEvent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.mastershow.activity.MasterShowLiveActivity;
import com.synero.module.mastershow.activity.MasterShowReviewActivity;
import com.synero.module.personal.activity.LoginActivity;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;
import com.xuhao.android.libsocket.sdk.OkSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The master-show rooms: the live room with its chat socket and gifts, and the replay screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class MasterShowTest {
    private final Host host = new Host();

    /** Starts the app, opens the Live tab's 主播秀 page and taps the room of this name. */
    private void openRoom(String name) throws Exception {
        MainTabActivity main = host.openTab("直播");
        host.runUntilShows("主播秀", 2000);
        Fragment live = main.getSupportFragmentManager().findFragmentByTag("rbtn_2");
        ((TabLayout) live.getView().findViewById(R.id.tabLayout)).getTabAt(3).view.performClick();
        host.run(500);
        host.runUntilShows(name, 2000);
        host.tap(name);
    }

    /** Opens the live room 301 and waits until it has joined its chat (the auth answer's counts show) and has its replies. */
    private MasterShowLiveActivity joinRoom() throws Exception {
        openRoom("老城非遗匠人访谈");
        MasterShowLiveActivity room = host.runUntil(MasterShowLiveActivity.class, 2000);
        // The backend logs each socket message as "CHAT" followed by its path, so this waits for
        // the join's auth message.
        host.runUntil(() -> host.backend.calls.contains("CHAT chat/auth"), "auth", 3000);
        // "1281" is one more than the 1280 visits the room list shows, so it appears only after
        // the auth answer has counted this visit.
        host.runUntilShows("1281", 2000);
        host.runUntilAnswered();
        return room;
    }

    @Test
    public void aLiveRoomJoinsTheChatAndASentMessageComesBackAndShows() throws Exception {
        host.signIn("1002");
        MasterShowLiveActivity room = joinRoom();
        // the app's start initialised OkSocket (route oksocket act=init), whose events carry the app
        assertEquals(RuntimeEnvironment.getApplication(), ReflectionHelpers.getStaticField(OkSocket.class, "sContext"));
        // the room's stream is in the player; the counts come from the detail and the chat's answer (the visit counted)
        assertEquals(host.backend.data("zhuboxiu_rooms").getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("seat").get("pull_stream").getAsString(),
                ReflectionHelpers.getField(room.findViewById(R.id.landLayoutVideo), "mUrl"));
        // The room's dump reads: state badge, title, the three counts, a chat line, a gift line,
        // and then the message entry.
        assertTrue(host.screen(), host.screen().startsWith("[MasterShowLiveActivity]\n  直播\n  老城非遗匠人访谈\n  1281\n  42\n  356\n  小雨:\n  主播晚上好！\n  阿杰 送出\n  鲜花\n  说点什么...\n"));

        host.tap("说点什么...");
        // The wait is for the popup's 发送 button, which shows that the message popup is open.
        host.runUntil(() -> host.screen().contains("  发送\n"), "the message popup", 1000);
        ((EditText) host.popup().getContentView().findViewById(R.id.pop_content_edt)).setText("手艺真好");
        host.tapPopup("发送");
        String screen = host.runUntilShows("手艺真好", 3000);
        // The sent message comes back with the signed-in user's name as its sender.
        assertTrue(screen, screen.contains("  小红:\n  手艺真好\n"));
        assertTrue(host.backend.calls.contains("CHAT chat/chat"));
        // The message is also stored on the backend under room id 301, which brings that room's
        // list to three.
        assertEquals(3, host.backend.data("zhuboxiu_msgs").getAsJsonObject().getAsJsonArray("301").size());
    }

    @Test
    public void aGiftWithEnoughCreditIsSentAndWithTooLittleTheCodesMessageShows() throws Exception {
        host.signIn("1002"); // 45 credits
        joinRoom();
        room().findViewById(R.id.ivSendGift).performClick();
        host.runUntil(() -> host.screen().contains("  我的积分\n  45\n"), "the credit in the gift popup", 2000);
        // two rows of gifts: free, by credits, by cash
        assertTrue(host.screen(), host.screen().contains("[popup]\n  免费\n  100积分\n  10积分\n  ￥5\n"));
        // Choosing the 10-credit gift and sending it takes 45 − 10 = 35 from the user's stored
        // credit.
        host.tapPopup("10积分");
        host.tapPopup("赠送");
        String screen = host.runUntilShows("小红 送出", 3000);
        assertTrue(screen, screen.contains("  小红 送出\n  鲜花\n  说点什么...\n"));
        assertEquals("35", host.backend.data("users").getAsJsonObject().getAsJsonObject("1002").get("credit").getAsString());

        room().findViewById(R.id.ivSendGift).performClick();
        host.runUntil(() -> host.screen().contains("  我的积分\n  35\n"), "the lowered credit", 2000);
        // 100 credits is more than the 35 left, so the send is refused on the device. Only the
        // first gift's reward/send call exists, the credit stays at 35, and the popup stays open.
        host.tapPopup("100积分");
        host.tapPopup("赠送");
        host.toast("您的积分不够");
        assertNotNull(host.popup());
        host.run(500);
        assertEquals(1, host.backend.calls.stream().filter("POST api/v4/reward/send"::equals).count());
        assertEquals("35", host.backend.data("users").getAsJsonObject().getAsJsonObject("1002").get("credit").getAsString());
    }

    @Test
    public void aReplayRoomOpensTheReplayScreenWithItsRecordingAndComments() throws Exception {
        openRoom("城市夜跑团");
        MasterShowReviewActivity replay = host.runUntil(MasterShowReviewActivity.class, 2000);
        // The first wait makes sure the replay screen has one of its two replies before the second
        // wait.
        host.runUntilShows("跑完十公里，厉害", 2000);
        // the recordings and the comments come in two replies, in either order
        String screen = host.runUntilShows("夜跑团 上半场", 2000);
        assertTrue(screen, screen.contains("  夜跑团 下半场\n  小红:\n  跑完十公里，厉害\n"));
        GSYVideoPlayer player = replay.findViewById(R.id.landLayoutVideo);
        // the setting's auto play ("1") starts the first recording at once
        assertTrue(ReflectionHelpers.<String>getField(player, "mUrl").endsWith("replay/303-1.mp4"));
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, (int) ReflectionHelpers.getField(player, "mCurrentState"));

        // Tapping the second recording switches the player's URL to it, and the player starts it
        // at once.
        host.tap("夜跑团 下半场");
        host.run(200);
        assertTrue(ReflectionHelpers.<String>getField(player, "mUrl").endsWith("replay/303-2.mp4"));
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, (int) ReflectionHelpers.getField(player, "mCurrentState"));
    }

    @Test
    public void aLikeCountsOnTheStandInAndTheChatsNowAnswerRefreshesTheCounts() throws Exception {
        MasterShowLiveActivity room = joinRoom();
        android.view.View like = room.findViewById(R.id.ivBlackLike);
        // Pressing down on the like button shrinks it to 0.7 of its size. The count rises from 356
        // to 357 only after the release, through the chat's now answer.
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(0.7f, like.getScaleX(), 0.001);
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        String screen = host.runUntilShows("357", 3000);
        assertTrue(screen, screen.contains("  1281\n  42\n  357\n"));
        assertTrue(host.backend.calls.contains("CHAT chat/now"));
    }

    @Test
    public void loggedOutTheMessageEntryAndTheGiftsAskForALogin() throws Exception {
        joinRoom();
        host.tap("说点什么...");
        host.run(100);
        // While logged out, tapping the message entry opens the login dialog instead of the
        // message popup.
        assertTrue(host.screen(), host.screen().contains("[dialog]\n  您还没有登录，请登录后继续\n"));
        assertFalse(host.screen().contains("  发送\n"));
        host.tap("确定");
        host.runUntil(LoginActivity.class, 1000);
        // Going back from the login screen returns to the room, which room() then finds again.
        host.back();
        host.run(300);
        room().findViewById(R.id.ivSendGift).performClick();
        host.run(100);
        assertTrue(host.screen(), host.screen().contains("[dialog]\n  您还没有登录，请登录后继续\n"));
        // The gift button also stops at the dialog, so no credits request is ever sent.
        assertFalse(host.backend.calls.contains("GET api/v4/credits"));
    }

    @Test
    public void aCashGiftGoesToThePayRouteAndNoneSelectedSendsNothing() throws Exception {
        // User 1001 has 120 credits, which the gift popup shows.
        host.signIn("1001");
        joinRoom();
        room().findViewById(R.id.ivSendGift).performClick();
        host.runUntil(() -> host.screen().contains("  我的积分\n  120\n"), "the credit", 2000);
        // Sending with no gift selected only shows a toast.
        host.tapPopup("赠送");
        host.toast("未选择赠送礼物");
        host.tapPopup("￥5");
        host.tapPopup("赠送");
        host.runUntil(() -> host.backend.calls.contains("POST api/v4/reward/send"), "the order", 2000);
        host.run(1000);
        // need_pay 1: the order goes to native://pay, which no part of this app handles; nothing is sent to the room
        assertFalse(host.backend.calls.contains("CHAT chat/gift"));
        assertFalse(host.screen().contains("小明 送出"));
        // The credit is still 120, so the cash gift spent none of the user's credit.
        assertEquals("120", host.backend.data("users").getAsJsonObject().getAsJsonObject("1001").get("credit").getAsString());
    }

    @Test
    public void aRoomWithoutCommentsHidesTheMessageEntryAndTheRoutesOpenTheRooms() throws Exception {
        JsonObject room301 = host.backend.data("zhuboxiu_rooms").getAsJsonArray().get(0).getAsJsonObject();
        // Room 301 is set to have no comments before it opens, so the room reads the changed flag.
        room301.addProperty("is_comment", 0);
        // The detail route opens the room by its id directly, without going through the list.
        Dispatcher.dispatch("native://mastershow/?act=detail&id=301", host.mainScreen());
        host.runUntil(MasterShowLiveActivity.class, 2000);
        host.runUntilShows("主播晚上好！", 2000);
        host.runUntil(() -> !host.screen().contains("说点什么..."), "the message entry hidden", 2000);

        // The index route opens the room list, and the last room's title shows once it has loaded.
        Dispatcher.dispatch("native://mastershow/?act=index", host.current());
        assertTrue(host.runUntilShows("年货节探店", 3000).contains("  老城非遗匠人访谈\n"));
    }

    /**
     * Finds the live room again each time it is called, rather than keeping a reference across the
     * steps.
     */
    private MasterShowLiveActivity room() {
        return host.find(MasterShowLiveActivity.class);
    }
}
