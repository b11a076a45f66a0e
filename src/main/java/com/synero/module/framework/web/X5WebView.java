/*
 * Sets up the page in steps. The constructors turn on script and storage. initJSBridge must run
 * before getBridge or enableZoom, which otherwise see a null bridge. The bridge gets a main-looper
 * Handler: a message with what SHOW_SUBWAY_DIALOG and a "subwayjson" string in its data makes this
 * view show the subway dialog on the main thread. Long-press handling and zoom are opt-in through
 * their own methods.
 */
package com.synero.module.framework.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.widget.SubWayDialog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's web view: the X5 (tbs) web view, which falls back to the system web view when no X5
 * core is installed, with JavaScript and DOM storage on and the page bridge {@link X5WebBridge}.
 */
public class X5WebView extends WebView {

    /** Name of the bridge object on the page: the object the bridge's callbacks address. */
    private static final String JS_INTERFACE_NAME = "PalauAPI";
    /**
     * The handler acts only on messages with this code and drops the rest.
     */
    private static final int SHOW_SUBWAY_DIALOG = 1001;

    private X5WebBridge mBridge;

    /** What the bridge asks the page's host (fragment or activity) to do. */
    public interface PalauWebInterface {
        void showLoading();

        void hideLoading();

        void showShareBtn();

        void hideShareBtn();

        void isShowTitle(int status);

        void showHeader();

        void hideHeader();
    }

    /** Told the address of an image the user long-pressed. */
    public interface LongClickCallBack {
        void onLongClickCallBack(String imgUrl);
    }

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Creates the bridge for this page and registers it as the page's {@link #JS_INTERFACE_NAME}
     * object. The bridge's subway request shows a {@link SubWayDialog} over the activity.
     */
    public void initJSBridge(final Activity activity) {
        // Bound to the main looper so the dialog is always built on the UI thread, whatever thread
        // the bridge posts from.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SHOW_SUBWAY_DIALOG) {
                    showSubWayDialog(activity, msg.getData().getString("subwayjson"));
                }
            }
        };
        mBridge = new X5WebBridge(activity, this, handler);
        // Later bridge calls from the page use this object; pages see it under the interface name.
        addJavascriptInterface(mBridge, JS_INTERFACE_NAME);
    }

    /**
     * The page's JSON: name and detail (texts), line1, line2, line4 (line icons shown), near and
     * transfer (tags shown).
     */
    private static void showSubWayDialog(Activity activity, String subwayJson) {
        try {
            // Missing keys read as empty strings or false through the opt methods, so only
            // unparseable JSON reaches the catch.
            JSONObject json = new JSONObject(subwayJson);
            new SubWayDialog(activity).builder()
                    .setSubWayName(json.optString("name"))
                    .setSubWayDetail(json.optString("detail"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .SubWayShowLineimg(json.optBoolean("line1"), json.optBoolean("line2"), json.optBoolean("line4"))
                    .SubWayShowNearimg(json.optBoolean("near"), json.optBoolean("transfer"))
                    .show();
        } catch (JSONException e) {
            LogUtils.e("X5WebView", "subway json: " + subwayJson, e);
        }
    }

    public X5WebBridge getBridge() {
        return mBridge;
    }

    /** A long press on an image (also one inside a link) gives its address to the callback. */
    public void setLongClickCallBackListener(final LongClickCallBack callBack) {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Describes what lies under the last touch. For both image types, getExtra holds
                // the image address.
                HitTestResult result = getHitTestResult();
                int type = result.getType();
                if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    callBack.onLongClickCallBack(result.getExtra());
                    // Returning true consumes the long press. Other targets return false, so
                    // default handling goes on.
                    return true;
                }
                return false;
            }
        });
    }

    /** Lets the user pinch-zoom the page, then calls the page's callback. */
    public void enableZoom(String callback) {
        WebSettings settings = getSettings();
        settings.setSupportZoom(true);
        // Built-in controls allow pinch zoom, and the next line hides the on-screen zoom buttons.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Throws if initJSBridge has not set mBridge yet.
        mBridge.callJavaScriptFunction(callback);
    }
}
