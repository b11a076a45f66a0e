/*
 * Drives the QR module through Dispatcher routes opened from the main screen, checking what the
 * app does with a scanned text, a recognised image and a generated code. Before each test the
 * camera permission is granted and the main screen opened. scan() then plays out a capture by
 * handing a decoded result straight to the scanner screen, so only the app's own handling is
 * tested. Route callbacks store their reply map in the answer field, which tests read once app
 * time has run.
 */
package com.weltavo.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.qrcode.activity.CustomScanActivity;
import com.synero.module.qrcode.activity.CustomScanMainActivity;
import com.synero.module.qrcode.activity.RecognitionShowResultActivity;
import com.synero.module.weather.WeatherActivity;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR codes: the camera scanner and what it does with a result, recognition, the result screen. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own Host and nothing
     * carries over.
     */
    private final Host host = new Host();
    private MainTabActivity main;
    /**
     * Null until a route's callback replies. A test that dispatches twice resets it, so a wait
     * cannot end on the earlier reply.
     */
    private HashMap<String, Object> answer;

    @Before
    public void mainScreen() throws Exception {
        // Granted before the main screen opens, so camera permission checks on the scanner screens
        // find it allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = host.mainScreen();
    }

    /**
     * Opens the scanner by the route and lets it read text. The camera is a device: the capture
     * screen returns what the scanner library returns for a decoded code (its result Intent, made
     * by CaptureManager.resultIntent) and closes, and that result goes back to the screen that
     * asked for it.
     */
    private CustomScanMainActivity scan(String route, String text) throws Exception {
        Dispatcher.dispatch(route, main, (data, context) -> answer = data);
        CustomScanMainActivity scanner = host.runUntil(CustomScanMainActivity.class, 1000);
        // The scanner screen starts the capture screen for a result, so both must be up before a
        // result can be delivered.
        CustomScanActivity capture = host.runUntil(CustomScanActivity.class, 1000);
        // This is the same Intent the scanner library returns for a decoded QR code holding text;
        // raw bytes and result points are left null.
        Intent result = CaptureManager.resultIntent(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null), null);
        // Set before finish, so the capture screen ends with RESULT_OK and this Intent.
        capture.setResult(Activity.RESULT_OK, result);
        capture.finish();
        // Robolectric does not hand a finished screen's result back by itself, so it is delivered
        // to the scanner against the request the scanner actually started.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        return scanner;
    }

    @Test
    public void aScannedLinkIsDispatched() throws Exception {
        CustomScanMainActivity scanner = scan("native://qrcode/?act=index", "http://example.com/qr/landing");
        host.runUntilPage("http://example.com/qr/landing", 1000);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aScannedRouteOpensItsScreenAndAPhoneNumberTheDialer() throws Exception {
        scan("native://qrcode/?act=index", "native://weather/?act=index");
        host.runUntil(WeatherActivity.class, 1000);
        // A bare run of digits is taken as a phone number: the next started activity is
        // ACTION_DIAL, with tel: plus the number as its data.
        scan("native://qrcode/?act=index", "13800000001");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void anApiCodeIsCalledOnlyOnTheAppsOwnHosts() throws Exception {
        // The target is URL-encoded so its own slashes stay inside one url parameter. On the app's
        // API host the call reaches the backend.
        scan("native://qrcode/?act=index", "api://call?url=" + URLEncoder.encode(HostConstant.Api_Host + "v4/users/secretqa", "UTF-8"));
        host.until(() -> host.backend.calls.contains("GET api/v4/users/secretqa"));
        // This is the same host with /api/ swapped for /elsewhere/: a URL outside the allowed
        // path, which must end in the error dialog rather than a request.
        String elsewhere = HostConstant.Api_Host.replace("/api/", "/elsewhere/") + "v4/users/secretqa";
        scan("native://qrcode/?act=index", "api://call?url=" + URLEncoder.encode(elsewhere, "UTF-8"));
        host.runUntilShows("数据异常", 1000);
        // Dismissed so the next wait for the same text cannot end on this dialog.
        Host.dialog().dismiss();
        scan("native://qrcode/?act=index", "api://call");
        host.runUntilShows("数据异常", 1000);
        assertFalse(host.backend.calls.contains("GET elsewhere/v4/users/secretqa"));
    }

    @Test
    public void scanWithACallbackHandsTheTextBack() throws Exception {
        // act=scan replies with the scanned text in response, unchanged, and run(300) gives the
        // callback time to fire.
        scan("native://qrcode/?act=scan", "会员卡 8848");
        host.run(300);
        assertEquals("会员卡 8848", answer.get("response"));
    }

    @Test
    public void aRecognisedTextShowsOnTheResultScreen() throws Exception {
        Dispatcher.dispatch("native://qrcode/?act=showresult&text=" + URLEncoder.encode("会议室 3 楼 A 区", "UTF-8"), main);
        Activity result = host.runUntil(RecognitionShowResultActivity.class, 1000);
        String shown = host.screen();
        assertTrue(shown, shown.contains("扫描结果") && shown.contains("会议室 3 楼 A 区"));
        assertFalse(result.isFinishing());
    }

    @Test
    public void recognitionOfACreatedCodeGivesBackTheLink() throws Exception {
        String link = "http://example.com/活动?id=2&from=qr";
        Dispatcher.dispatch("native://qrcode/?act=createQRCodeWithLogo&link=" + URLEncoder.encode(link, "UTF-8"), main,
                (data, context) -> answer = data);
        // The create route replies synchronously: code and a Bitmap are present right after
        // dispatch, with no app time run.
        assertEquals("1", answer.get("code"));
        File image = new File(main.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            ((Bitmap) answer.get("response")).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer = null;
        Dispatcher.dispatch("native://qrcode/?act=recognition&imageurl=" + image.getPath(), main, (data, context) -> answer = data);
        host.until(() -> answer != null);
        assertEquals("1", answer.get("code"));
        assertEquals(link, answer.get("response"));
    }

    @Test
    public void anImageWithoutACodeAnswersWithoutACode() throws Exception {
        File image = new File(main.getCacheDir(), "plain.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 120 by 120 bitmap holds no code. Recognition still replies, but the reply
            // has no code key.
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Dispatcher.dispatch("native://qrcode/?act=recognition&imageurl=" + image.getPath(), main, (data, context) -> answer = data);
        host.until(() -> answer != null);
        assertNotNull(answer);
        assertFalse(answer.containsKey("code"));
    }
}
