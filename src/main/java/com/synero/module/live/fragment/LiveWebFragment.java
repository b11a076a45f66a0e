/*
 * Hosts a web page in an X5WebView, optionally under a title bar whose back icon and share button
 * come from the newInstance arguments. onCreate reads those arguments, wires the web view, its
 * clients and JS bridge, loads the url, wipes cookies and registers a receiver for a video-pause
 * broadcast, which onDestroy unregisters. Visibility changes are passed to the page through the
 * bridge's videoResume/videoPause or the web view's own pause/resume. On back, the page's
 * palauBackHander runs if defined; otherwise web history is popped or the activity finishes.
 */
package com.synero.module.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.web.X5WebChromeClient;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.framework.web.X5WebViewClient;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ShakeListener;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.live.R;

import java.net.URLEncoder;

/**
 * Wap页面Fragment
 * 调用方法
 * mLiveWebFragment = LiveWebFragment.newInstance(url, title, true, false, true);
 * FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
 * transaction.replace(R.id.framelayout, mLiveWebFragment, mLiveWebFragment.getClass().getSimpleName()).commit();
 */

public class LiveWebFragment extends BaseFragment implements X5WebView.PalauWebInterface, ShakeInterface {
    /**
     * Assigned in onCreate; setUserVisibleHint checks it for null so that bridge calls are skipped
     * when the hint arrives before onCreate.
     */
    private BaseWiseActivity mActivity;
    /**
     * Becomes true the first time the fragment is visible, set either by setUserVisibleHint or by
     * onViewCreated; afterwards visible hints no longer resume video and hidden hints pause it.
     */
    public boolean mHasLoadedOnce;
    private String url;
    private X5WebView mWebView;
    private FrameLayout mRootView;
    private CommonTitle commonTitle;

    private X5WebViewClient mWebViewClient;
    private X5WebChromeClient mWebChromeClient;

    private ShakeListener shakeListener;

    /**
     * Only the url is stored, so onCreate falls back to its defaults: no title bar, back icon
     * shown, share button hidden.
     */
    public static LiveWebFragment newInstance(String url) {
        LiveWebFragment fragment = new LiveWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No share flag is stored, so onCreate reads showShareBtn as false.
     */
    public static LiveWebFragment newInstance(String url, String title, boolean isShowTitle, boolean isShowBack) {
        LiveWebFragment fragment = new LiveWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("showTitle", isShowTitle);
        bundle.putBoolean("showBack", isShowBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static LiveWebFragment newInstance(String url, String title, boolean isShowTitle, boolean isShowBack, boolean isShowShareBtn) {
        LiveWebFragment fragment = new LiveWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("showTitle", isShowTitle);
        bundle.putBoolean("showBack", isShowBack);
        bundle.putBoolean("showShareBtn", isShowShareBtn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.fragment_live_web_layout);
        if (getArguments() != null) {
            // A missing url becomes the empty string, which makes onCreate return before the web
            // view is set up.
            url = getArguments().getString("url", "");
            boolean showTitle = getArguments().getBoolean("showTitle", false);
            // Defaults to true, so the back icon shows unless a factory stored false.
            boolean showBackIcon = getArguments().getBoolean("showBack", true);
            boolean showShareBtn = getArguments().getBoolean("showShareBtn", false);
            String title = getArguments().getString("title", "");
            if (showTitle) {
                //设置显示标题栏
                commonTitle = setTitleView(title);
                commonTitle.getLeftImage().setVisibility(showBackIcon ? View.VISIBLE : View.GONE);
                commonTitle.setRight2Visibility(showShareBtn ? View.VISIBLE : View.GONE);
                // The icon is set whatever the visibility, so a later showShareBtn reveals the
                // button already carrying its image.
                commonTitle.setRight2Bg(R.drawable.web_share_image);
            }
        }

        // With no url nothing below runs: no web view setup, no share click handler and no
        // receiver registration.
        if (url == null || url.isEmpty()) {
            return;
        }

        mRootView = getContentView().findViewById(R.id.fl_fragment_web);
        mWebView = getContentView().findViewById(R.id.pw_web);
        mWebView.initJSBridge(getActivity());
        // Passing true clears the disk cache as well as the in-memory one, so the page is fetched
        // fresh.
        mWebView.clearCache(true);

        mWebViewClient = new X5WebViewClient(getActivity()) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every navigated url itself instead of
                // handing it to the app.
                return false;//不拦截
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // After a load error the page is replaced by a blank one, and the share handler
                // then refuses to share that blank url.
                view.loadUrl("about:blank");
            }
        };

        mWebView.setWebViewClient(mWebViewClient);

        mWebChromeClient = new X5WebChromeClient(getActivity()) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.loadUrl(url);
        Log.e("message", url);
        if (commonTitle != null) {
            // The handler is attached only when a title bar was created.
            commonTitle.getRightButton2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            // On tap, sharing is dispatched only when the share button is visible and the web view's
            // current url is not about:blank.
            if (commonTitle.getRightButton2().getVisibility() == View.VISIBLE && !mWebView.getUrl().equals("about:blank")) {
                try {
                    // Title and content are encoded empty strings; only the current page url
                    // carries data, percent-encoded as UTF-8, and Dispatcher routes the resulting
                    // share scheme string. The encode call declares UnsupportedEncodingException,
                    // which the catch below absorbs.
                    String schema = "behavior://share/?act=share&platform=all&title=" + URLEncoder.encode("",
                            "UTF-8") + "&ct=" + URLEncoder.encode("", "UTF-8") + "&url=" + URLEncoder.encode(mWebView.getUrl().toString(), "UTF-8");
                    Dispatcher.dispatch(schema, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                }
            });
        }
        // removeAllCookie takes its context from mWebView, so this call must stay after the web
        // view lookup.
        removeAllCookie();

        //执行注册广播
        IntentFilter mFilter = new IntentFilter();
        // Each broadcast with this action pauses the page's video through the receiver at the end
        // of the class; onDestroy unregisters it.
        mFilter.addAction("com.synero.videoPause");
        getActivity().registerReceiver(broadcastReceiver, mFilter);
    }

    /**
     * Creates the CookieSyncManager from the web view's context, keeps cookie acceptance on,
     * removes session cookies and then all cookies, and syncs the result.
     */
    private void removeAllCookie() {
        //清除所有的cookie
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mWebView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();// 移除
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 通知页面继续播放视频
     */
    public void videoResume() {
        // A failure in the bridge call is only printed, not thrown to the caller.
        try {
            mWebView.getBridge().videoResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Trace for hints true, false, true: the first resumes video and sets the flag, the second
        // pauses, the third does nothing because the flag stays true and the fragment is visible.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            mWebView.getBridge().videoResume();
        } else if (mActivity != null && !isVisibleToUser && mHasLoadedOnce) {
            mWebView.getBridge().videoPause();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The hidden state goes straight to the web view's own pause/resume, whereas the
            // visible hint goes through the JS bridge.
            mWebView.onPause();
        } else{
            mWebView.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the flag without calling the bridge, so a later visible hint will not trigger
        // videoResume.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chrome client sees the result before the base class; the null check covers onCreate
        // returning early before the client was built.
        if (mWebChromeClient != null) {
            mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading() {
        // Loading state is shown and hidden by the web view client.
        mWebViewClient.showLoading();
    }

    @Override
    public void hideLoading() {
        mWebViewClient.hideLoading();
    }

    @Override
    public void isShowTitle(int sate) {

    }

    @Override
    public void showHeader() {

    }

    @Override
    public void hideHeader() {

    }

    @Override
    public void showShareBtn() {
        // Has no effect when no title bar was created.
        if (commonTitle != null) {
            commonTitle.setRight2Visibility(View.VISIBLE);
        }
    }

    @Override
    public void hideShareBtn() {
        if (commonTitle != null) {
            commonTitle.setRight2Visibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }


    @Override
    public boolean onBackPressed() {
        // The page-driven back handling is posted and runs later, while the base class result is
        // returned at once.
        evaluateJavascript();
        return super.onBackPressed();
    }

    public void evaluateJavascript() {

        // evaluateJavascript has to be called on the UI thread, hence the post through
        // runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The script gives the string "true" only when the page defines a palauBackHander
                // function; that function then handles back itself, otherwise web history is
                // popped, or the activity finishes when history is empty.
                mWebView.evaluateJavascript("javascript:typeof(palauBackHander) == 'function' ? true : false",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                if ("true".equals(s)) {
                                    mWebView.loadUrl("javascript:palauBackHander()");
                                } else {
                                    if (mWebView.canGoBack()) {
                                        mWebView.goBack();
                                    } else {
                                        getActivity().finish();
                                    }
                                }
                            }
                        });
            }
        });

    }

    /**
     * Each call builds a new ShakeListener and replaces the field; a shake invokes the given
     * JavaScript callback id through the bridge.
     */
    public void shake(final String callbackID) {
        shakeListener = new ShakeListener(getActivity());
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                mWebView.getBridge().callJavaScriptFunction(callbackID);
            }
        });
    }

    @Override
    public void gotoShakeListener(String callbackID) {
        shake(callbackID);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both steps share one guard: unregisterReceiver throws when the receiver was never
        // registered, as after an early return in onCreate, and the catch absorbs that.
        try {
            if (shakeListener != null) {
                shakeListener.stop();
            }
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pauses the page's video through the bridge for each broadcast matching the filter registered
     * in onCreate.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mWebView.getBridge().videoPause();
        }
    };

}
