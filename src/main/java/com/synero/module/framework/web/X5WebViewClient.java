/*
 * One client per activity. Page start and finish drive a single spinner made on first use, and
 * shouldOverrideUrlLoading routes each navigation by its scheme. Returning false lets the web view
 * load the URL itself; returning true means this class handled it.
 */
package com.synero.module.framework.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.LogUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows a loading spinner while a page loads. http(s) links load in the web view; the app's
 * routes (native://, behavior://, react://) go to {@link Dispatcher}; other schemes (tel:, mailto:,
 * app links) go to the system.
 */
public class X5WebViewClient extends WebViewClient {

    private Activity mActivity;
    private KProgressHUD mProgressHUD;

    public X5WebViewClient(Activity activity) {
        mActivity = activity;
    }

    public void showLoading() {
        // A finishing activity can no longer show a dialog window, so the spinner is skipped.
        if (mActivity.isFinishing()) {
            return;
        }
        // Made once and reused, so repeated page starts show the same spinner.
        if (mProgressHUD == null) {
            mProgressHUD = KProgressHUD.create(mActivity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        mProgressHUD.show();
    }

    public void hideLoading() {
        // Does nothing if the spinner was never made.
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        showLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        hideLoading();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL with no scheme gives null and is loaded like http.
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
            return false;
        }
        // Route schemes are matched case-sensitively, unlike http(s), so an upper-case route takes
        // the system branch below.
        if (scheme.equals("native") || scheme.equals("behavior") || scheme.equals("react")) {
            Dispatcher.dispatch(url, mActivity);
            return true;
        }
        try {
            // With no app for the link, it is logged and still reported handled, so the page stays
            // where it is.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.e("X5WebViewClient", "no app for " + url, e);
        }
        return true;
    }
}
