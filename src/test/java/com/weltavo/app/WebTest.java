/*
 * Exercises the app's web pages under Robolectric: web routes, the consent dialog's links, the
 * JavaScript bridge the web view registers as PalauAPI, image long-press menus and uploads. Tests
 * call bridge methods directly, as a page would. They then read the app's reply from Host.scripts,
 * the recorded "javascript:" calls the app makes into the page; answer polls that list for one
 * callback id. livePage and routedAgreement supply the two kinds of page: the Live tab's fragment
 * and a screen opened by a route. pick completes whatever picker an upload call opened. Assertions
 * inspect the Host backend's recorded calls and data.
 */
package com.weltavo.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.framework.web.WebNormalActivity;
import com.synero.module.framework.web.X5WebBridge;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.qrcode.activity.RecognitionShowResultActivity;
import com.synero.module.share.widget.CustomWebShareBoard;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages: the web route, the consent links, what a page asks of the app through the bridge its
 * web view registered (the calls are made on that object, as a page makes them; what the app
 * answers is the "javascript:" call it makes into the page), long press on an image, uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * JUnit builds a new instance per test, so each test has its own Host, backend and recorded
     * scripts.
     */
    private final Host host = new Host();

    @Test
    public void webRoutesOpenThePageWithItsTitleBarAndBackWalksItsHistoryThenCloses() throws Exception {
        MainTabActivity main = host.mainScreen();
        String agreement = HostConstant.Api_Host + "static/html/user-protocol.html";
        Dispatcher.dispatch("native://web/?act=index&url=" + URLEncoder.encode(agreement, "UTF-8"), main);
        Activity page = host.runUntilPage(agreement, 1000);
        host.runUntilShows("用户协议", 1000);

        // A link opened inside the page adds to its history. So the first back returns to the
        // agreement and the second back finishes the screen.
        host.openLink(HostConstant.Api_Host + "static/html/privacy-policy.html");
        host.runUntilShows("隐私政策", 1000);
        host.back();
        host.runUntilShows("用户协议", 1000);
        host.back();
        host.until(page::isFinishing);

        Dispatcher.dispatch(HostConstant.Api_Host + "static/html/privacy-policy.html", main);
        assertTrue(host.runUntilPage("privacy-policy.html", 1000) instanceof BaseFragmentLoadActivity);
        host.runUntilShows("隐私政策", 1000);
    }

    @Test
    public void consentLinksOpenTheAgreementAndThePolicyPages() throws Exception {
        // Unlike WeatherTest, nothing is stored in preferences first. The dialog read here is the
        // one showing 200 ms after launch.
        host.launch();
        host.run(200);
        TextView full = Host.dialog().findViewById(R.id.tv_full_title);
        // The spans come in text order: the first opens 用户协议, the second 隐私政策.
        ClickableSpan[] links = ((Spanned) full.getText()).getSpans(0, full.getText().length(), ClickableSpan.class);
        links[0].onClick(full);
        host.run(300);
        // After the first link the page is found by class. After back, the second one is simply
        // the current screen.
        assertEquals("用户协议", title(host.find(WebNormalActivity.class)));
        host.back();
        links[1].onClick(full);
        host.run(300);
        assertEquals("隐私政策", title(host.current()));
    }

    @Test
    public void pageAsksForUserAndDeviceInfoAndLogsInWhenLoggedOut() throws Exception {
        X5WebBridge page = livePage();
        // Joining with "" turns a null token into "null", so this asserts an empty string, not
        // null.
        assertEquals("", AppCenter.INSTANCE.appConfig().getAccessToken() + "");
        assertTrue(page.getUserInfo().contains("\"uid\":\"\""));
        assertTrue(page.getDeviceInfo().contains("\"platform\":\"android\""));
        // The callback id is passed along, and the login screen must open within 500 ms.
        page.login("cb1");
        host.runUntil(LoginActivity.class, 500);

        host.back();
        host.signIn("1001");
        // The same bridge object, asked again after sign-in, reports the new user, so it reads the
        // user on every call.
        assertTrue(page.getUserInfo().contains("\"uid\":\"1001\""));
        assertTrue(page.getUserInfo().contains("\"nickName\":\"小明\""));
    }

    @Test
    public void pageMakesASignedGetThroughTheApp() throws Exception {
        X5WebBridge page = livePage();
        // signIn returns the signed-in record, whose token is kept to compare with the refreshed
        // one.
        String before = host.signIn("1001").accessToken;
        page.refreshToken("cb1");
        // The refreshed token is both new and the one the app now keeps, and the backend log shows
        // the refresh request.
        String token = answer("cb1");
        assertNotEquals(before, token);
        assertEquals(AppCenter.INSTANCE.appConfig().getAccessToken(), token);
        assertTrue(host.backend.calls.contains("GET api/v4/oauth/refreshtoken"));
    }

    @Test
    public void aRefusedRefreshOpensOneLoginAndThePageGetsTheTokenOfTheLoginMadeThere() throws Exception {
        X5WebBridge page = livePage();
        // Marking the record revoked makes the backend refuse the refresh, which sends the app to
        // the login screen.
        host.signIn("1001").revoked = true;
        page.refreshToken("cb1");
        host.runUntil(LoginActivity.class, 1000);
        Activity login = host.current();
        host.logIn("13800000001", "abc12345");
        // Waits up to 3 s for the login screen to be destroyed, the sign that the login went
        // through.
        host.runUntil(login::isDestroyed, "signed in", 3000);
        // The page's original callback cb1 is answered with the new login's token, and the app
        // ends on the main screen.
        assertEquals(AppCenter.INSTANCE.appConfig().getAccessToken(), answer("cb1"));
        assertTrue(host.screen(), host.current() instanceof MainTabActivity);
    }

    @Test
    public void pageAsksToShareThenClosesItsScreen() throws Exception {
        MainTabActivity main = host.openTab("直播");
        // The Live tab's page is a fragment of the main screen, which is why pop below finishes
        // MainTabActivity itself.
        X5WebBridge page = bridge(webFragment(main).getWebView());
        page.share("all", "直播", "正在直播", HostConstant.App_Host + "spa/live/list", "", "cb1");
        host.run(300);
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board instanceof CustomWebShareBoard && board.isShowing());
        // The board is dismissed before pop, so that the finishing screen is the only change
        // checked.
        board.dismiss();
        page.pop();
        host.run(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRoutedPageReadsTheUserShowsAndHidesItsShareButtonAndTitleBarAndItsShareButtonOpensTheBoard() throws Exception {
        Activity screen = routedAgreement();
        host.signIn("1001");
        // The route's title parameter 协议 becomes the title bar text checked below.
        X5WebBridge page = bridge((X5WebView) screen.findViewById(R.id.pw_web));
        assertTrue(page.getUserInfo().contains("\"uid\":\"1001\""));
        CommonTitle title = titleOf(screen.getWindow().getDecorView());
        assertEquals("协议", title.getTitleView().getText().toString());
        View share = title.getRightButton2();
        assertEquals(View.VISIBLE, share.getVisibility());
        // isShowShareBtn takes the strings "0" and "1", while isShowTitle below takes the ints 0
        // and 1.
        page.isShowShareBtn("0");
        assertEquals(View.GONE, share.getVisibility());
        page.isShowShareBtn("1");
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        host.runUntil(() -> host.popup() instanceof CustomWebShareBoard, "share board", 500);
        host.popup().dismiss();

        page.isShowTitle(0);
        assertEquals(View.GONE, title.getVisibility());
        page.isShowTitle(1);
        assertEquals(View.VISIBLE, title.getVisibility());

        // showLoading shows a dialog and hideLoading removes it, so Host.dialog() goes from
        // non-null to null.
        page.showLoading();
        assertTrue(Host.dialog() != null);
        page.hideLoading();
        assertTrue(Host.dialog() == null);
    }

    @Test
    public void aRoutedPagesLogoutLogsTheUserOut() throws Exception {
        Activity screen = routedAgreement();
        host.signIn("1001");
        bridge((X5WebView) screen.findViewById(R.id.pw_web)).logout("cb1");
        // logout answers its callback with "1" and leaves the user signed out.
        assertEquals("1", answer("cb1"));
        assertFalse(UserUtils.INSTANCE.isLogin());
    }

    @Test
    public void pageShakeCallsThePageBackOnAShake() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The shadow SensorManager has no accelerometer until one is added, and it must be added
        // before shake registers its listener.
        shadowOf(sensors).addSensor(accelerometer);
        X5WebBridge page = livePage();
        page.shake("cb1");
        host.run(100);
        // Two readings on the x axis, 0 then 1000, with 100 ms of real time before each. The jump
        // between them is the movement sent to the app.
        for (float x : new float[]{0, 1000}) {
            Thread.sleep(100);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 0}).build());
        }
        host.run(100);
        // The shake reply carries only the callback id, with no second argument. So the full call
        // is matched here rather than through answer, whose prefix expects one.
        assertTrue(host.scripts.contains("javascript:PalauAPI._handleMessageFromObjC('cb1')"));
    }

    @Test
    public void longPressOnAnImageSavesItToTheDownloadFolder() throws Exception {
        MainTabActivity main = host.openTab("直播");
        // Storage permissions are granted and external storage mounted before the press, so that
        // saving can write to the download folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PopupWindow menu = longPress(main, HostConstant.Api_Host + "static/img/avatar.png");
        host.run(1000);
        // After 1000 ms the recognise entry is still hidden for this image.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.ll_shibie).getVisibility());
        menu.getContentView().findViewById(R.id.ll_baocun).performClick();
        File saved = new File(FileUtil.getDownloadFilePath(main), "avatar.png");
        // Polls at most 30 rounds, each a 50 ms sleep plus host.run(100), for the saved file to
        // appear.
        for (int i = 0; i < 30 && !saved.exists(); i++) {
            Thread.sleep(50);
            host.run(100);
        }
        host.run(100);
        // The saved bytes must equal the backend's file under stubs/backend/static/img exactly.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/static/img/avatar.png").toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals("已保存至weltavo/download目录下", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingADataImageThatDoesNotDecodeWritesNothing() throws Exception {
        MainTabActivity main = host.openTab("直播");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The data URL has an empty base64 payload, which cannot be decoded into an image.
        PopupWindow menu = longPress(main, "data:image/png;base64,");
        menu.getContentView().findViewById(R.id.ll_baocun).performClick();
        host.run(300);
        String[] saved = new File(FileUtil.getDownloadFilePath(main)).list();
        // The folder listing is null when the folder was never created, which also counts as
        // nothing written.
        assertTrue(saved == null || Arrays.stream(saved).noneMatch(name -> name.startsWith("base64_")));
    }

    @Test
    public void thePageDeletesNoFileOutsideTheDownloadFolder() throws Exception {
        X5WebBridge page = livePage();
        // The parent of the configured download folder on external storage, that is, just outside
        // it.
        File outside = new File(Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir()).getParentFile();
        outside.mkdirs();
        File kept = new File(outside, "kept.txt");
        Files.write(kept.toPath(), "kept".getBytes());
        // A ".." folder argument must return false and leave the file in place.
        assertFalse(page.fileDelete("..", "kept.txt"));
        assertTrue(kept.exists());
    }

    @Test
    public void longPressOnAQrCodeRecognisesItAndShowsItsText() throws Exception {
        PopupWindow menu = longPress(host.openTab("直播"), HostConstant.Api_Host + "static/img/qrcode.png");
        View recognise = menu.getContentView().findViewById(R.id.ll_shibie);
        // The recognise entry shows only once the image has been decoded as a QR code. Polls up to
        // 50 rounds of 50 ms sleep plus host.run(100).
        for (int i = 0; i < 50 && recognise.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            host.run(100);
        }
        recognise.performClick();
        host.runUntil(RecognitionShowResultActivity.class, 500);
        assertTrue(host.screen().contains("欢迎关注Weltavo"));
        // Choosing recognise opens the result screen with the decoded text and closes the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void uploadImagesSendsThePickedImagesAndAnswersTheirUrls() throws Exception {
        X5WebBridge page = livePage();
        // The callback id comes last. The picker opens within the 300 ms below, and pick then
        // answers it.
        page.uploadImages("2", "cb1");
        host.run(300);
        File first = picked("stubs/backend/static/img/avatar.png");
        File second = picked("stubs/backend/static/img/qrcode.png");
        pick(first, second);
        String answer = answer("cb1");
        String url1 = HostConstant.Upload_Host + "static/upload/1.jpg";
        String url2 = HostConstant.Upload_Host + "static/upload/2.jpg";
        // The backend names uploads by count and extension, so the two picked images come back in
        // picking order as 1.jpg and 2.jpg.
        assertEquals("{\"code\":0,\"data\":[\"" + url1 + "\",\"" + url2 + "\"]}", answer);
        // Each URL is fetched over the network and must return the picked file's bytes.
        assertArrayEquals(Files.readAllBytes(first.toPath()), fetch(url1));
        assertArrayEquals(Files.readAllBytes(second.toPath()), fetch(url2));
    }

    @Test
    public void uploadWithoutLoginGetsTheStandInsRefusalAndWithLoginItsUrl() throws Exception {
        X5WebBridge page = livePage();
        page.uploadAudios("60", "cb1");
        host.run(300);
        pick(picked("stubs/backend/static/img/avatar.png"));
        // Signed out, the callback gets the backend's error code and message instead of URLs.
        assertEquals("{\"code\":21020,\"message\":\"请先登录\"}", answer("cb1"));

        host.signIn("1001");
        Thread.sleep(800); // the picker takes a second open within 800 ms for a double tap and ignores it
        page.uploadAudios("60", "cb2");
        host.run(300);
        pick(picked("stubs/backend/static/img/avatar.png"));
        // Signed in, the answer has code 0 and one URL ending in .aac.
        assertEquals("{\"code\":0,\"data\":[\"" + HostConstant.Upload_Host + "static/upload/1.aac\"]}", answer("cb2"));
    }

    /** The user opens the Live tab; its first page is the app's WebFragment: the bridge of its page. */
    private X5WebBridge livePage() throws Exception {
        return bridge(webFragment(host.openTab("直播")).getWebView());
    }

    /** From the main screen, a web route titled 协议 opens the agreement page: its screen. */
    private Activity routedAgreement() throws Exception {
        String agreement = HostConstant.Api_Host + "static/html/user-protocol.html";
        // The title parameter sets the screen's title bar text, and the url parameter is encoded
        // like the page address above.
        Dispatcher.dispatch("native://web/?act=index&title=协议&url=" + URLEncoder.encode(agreement, "UTF-8"), host.mainScreen());
        return host.runUntilPage(agreement, 1000);
    }

    /** The first page of the Live tab (open on the main screen): the app's WebFragment. */
    private static WebFragment webFragment(MainTabActivity main) {
        // The tab's fragment is tagged "rbtn_2", and its first child fragment is the WebFragment.
        // A tab not yet opened makes this throw.
        return (WebFragment) main.getSupportFragmentManager().findFragmentByTag("rbtn_2").getChildFragmentManager().getFragments().get(0);
    }

    /** The object the app's web view registered for its pages. */
    private static X5WebBridge bridge(X5WebView view) {
        // getView gives the underlying platform WebView, whose shadow keeps the interface
        // registered under the name PalauAPI.
        return (X5WebBridge) shadowOf((WebView) view.getView()).getJavascriptInterface("PalauAPI");
    }

    /**
     * Same depth-first, child-order walk as find in WeatherTest, limited to CommonTitle, and null
     * when there is none.
     */
    private static CommonTitle titleOf(View view) {
        if (view instanceof CommonTitle) {
            return (CommonTitle) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CommonTitle title = titleOf(((ViewGroup) view).getChildAt(i));
            if (title != null) {
                return title;
            }
        }
        return null;
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    /** What the app called the page's callback with, once it has. */
    private String answer(String callback) throws Exception {
        // The prefix covers the callback id and the opening quote of the second argument. The
        // substring then drops the closing "')". For example,
        // "javascript:PalauAPI._handleMessageFromObjC('cb1','1')" yields "1".
        String call = "javascript:PalauAPI._handleMessageFromObjC('" + callback + "','";
        // Up to 60 rounds of a 50 ms sleep plus host.run(100), then an AssertionError that lists
        // every recorded script.
        for (int i = 0; i < 60; i++) {
            for (String script : host.scripts) {
                if (script.startsWith(call)) {
                    return script.substring(call.length(), script.length() - 2);
                }
            }
            Thread.sleep(50);
            host.run(100);
        }
        throw new AssertionError("no answer to " + callback + ": " + host.scripts);
    }

    /** The user long-presses an image of the Live tab's page (the tab open); the menu that shows. */
    private PopupWindow longPress(MainTabActivity main, String image) throws Exception {
        WebView view = (WebView) webFragment(main).getWebView().getView();
        // The hit test says an image at the given address was pressed. The listener must return
        // true, and the menu is the latest popup shown.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        assertTrue(shadowOf(view).getOnLongClickListener().onLongClick(view));
        host.run(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A file on the device the user can pick, with the content of the given one. */
    private static File picked(String content) throws Exception {
        File file = File.createTempFile("picked", ".bin", RuntimeEnvironment.getApplication().getCacheDir());
        // REPLACE_EXISTING is needed because createTempFile has already created the empty target
        // file.
        Files.copy(new File(content).toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** The picker that opened hands the files the user picked to its listener and closes. */
    private void pick(File... files) throws Exception {
        LocalMedia[] media = new LocalMedia[files.length];
        for (int i = 0; i < files.length; i++) {
            media[i] = new LocalMedia();
            // Both path and real path are set to the same file, and the picker's static listener
            // is called directly, as the picker would on finishing.
            media[i].setPath(files[i].getPath());
            media[i].setRealPath(files[i].getPath());
        }
        PictureSelectionConfig.listener.onResult(Arrays.asList(media));
        // The picker screen is still the current one and is closed by hand.
        host.current().finish();
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream. It cannot return 0 with this 8192-byte buffer, so
            // the loop copies every byte.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
