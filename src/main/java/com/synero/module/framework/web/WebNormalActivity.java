/*
 * Shows the URL from the "url" intent extra in a plain Android WebView with a simple title bar and
 * a close button. Two callbacks set the title text. onReceivedTitle sets it whenever the page
 * reports a title. onPageFinished sets it again from view.getTitle() and blanks it when that title
 * is just an http(s) URL. Back walks the page history first and closes the activity only when
 * there is none, while the top-left image always closes at once.
 */
package com.synero.module.framework.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.synero.module.framework.R;

public class WebNormalActivity extends AppCompatActivity {
    private WebView webView;
    private TextView mTitleTv;
    private ImageView back_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_webview);
        webView = (WebView) this.findViewById(R.id.webview);
        mTitleTv = (TextView) this.findViewById(R.id.title);
        back_image = (ImageView) this.findViewById(R.id.back_image);
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (null != view && null != view.getTitle()) {

                    String title = view.getTitle();
                    if (title.startsWith("http://") || title.startsWith("https://")) {
                        mTitleTv.setText("");

                    } else {

                        mTitleTv.setText(view.getTitle());
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Unlike onPageFinished, this shows the title even when it is a URL, so after
                // loading the text is whatever the callback that ran last set.
                if (null != title) {
                    mTitleTv.setText(title);
                }
            }
        });
        // No WebView settings are changed before loading, so the page runs with the WebView
        // defaults.
        webView.loadUrl(getIntent().getStringExtra("url"));

    }

    /** Back goes back in the page's history first, then closes. */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
