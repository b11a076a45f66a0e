/*
 * Exposes native features to JavaScript running in an X5WebView. Each @JavascriptInterface method
 * either returns a string or number at once, or starts native work and later reports back to the
 * page. Reporting back means evaluating PalauAPI._handleMessageFromObjC with the callback id the
 * page supplied. Most actions are expressed as Dispatcher URIs, and their OnBackListener hands a
 * 'response' value to callJavaScriptFunction, which always posts to the main thread. Page events
 * live in mActions, keyed by ACTION_PREFIX plus the event name, and reach X5WebEventReceiver
 * through a shared, growing IntentFilter. File operations on external storage are confined to the
 * configured download directory by isInDownloadDir.
 */
package com.synero.module.framework.web;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cc.shinichi.library.ImagePreview;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.R;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.HttpUtils;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.MapNavigationUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.SPUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.utils.cache.CacheManager;
import com.synero.module.framework.videoplayer.VideoPlayerInterface;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.AutoDismissDialog;
import com.synero.module.retrofit.util.RetrofitSignUtil;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * An instance is bound to the one activity, web view and handler given to the constructor. The
 * getters at the end expose the live action map, activity, web view and receiver to collaborators
 * such as X5WebEventReceiver.
 */
public class X5WebBridge {
    /**
     * Intent extra key under which sendEvent attaches the callback id registered for an event.
     */
    public static final String CALLBACK = "callback";
    /**
     * Prefix for every broadcast action built from a page event name. With package name p and
     * event 'refresh', the action is p + '.palauevent.refresh', so event names from the page stay
     * under this app's own namespace.
     */
    public static final String ACTION_PREFIX = AppCenter.INSTANCE.packageName() + ".palauevent.";
    private static final String TAG = "WebBridge";
    /**
     * JS 桥版本号，供前端判断
     */
    public static final String JSBridgeVersion = "1.4";

    private Activity mActivity;
    private X5WebView mWebView;
    private Handler mHandler;
    /**
     * Maps a full action string to the most recent callback id registered for it. A second
     * registration for the same event only replaces the id.
     */
    private HashMap<String, String> mActions;
    private X5WebEventReceiver mReceiver;
    /**
     * Shared by every registration and only ever grows: actions are added on first use and never
     * taken out, not even by removeEventListener.
     */
    private IntentFilter mFilter;
    /**
     * Ids stored by viewPause and viewResume and fired later by videoPause and videoResume. Both
     * stay null until the page sets them.
     */
    private String viewPauseCallbackId, viewResumeCallbackId;
    /**
     * Message.what value that the handler receives from ShowSubWayDialog.
     */
    private int SHOW_SUBWAY_DIALOG = 1001;
    private boolean WIFI_TIP_DIALOG_SHOWED = false;
    /**
     * Passed as the time argument of AutoDismissDialog for the mobile data warning in
     * playVideoPlayerInterface.
     */
    private int AutoDismissTime = 3000;


    /**
     * Stores the collaborators and creates an empty action map, a receiver bound to this bridge
     * and an empty filter. Nothing is registered with the activity until the first
     * addEventListenerCallback.
     */
    public X5WebBridge(Activity activity, X5WebView webView, Handler handler) {
        mActivity = activity;
        mWebView = webView;
        mHandler = handler;
        mActions = new HashMap<>();
        mReceiver = new X5WebEventReceiver(this);
        mFilter = new IntentFilter();
    }

    /**
     * 地铁规划弹窗
     *
     * @param subwayjson
     */
    @JavascriptInterface
    public void ShowSubWayDialog(String subwayjson) {
        // The JSON is not parsed here. It travels in a Bundle under 'subwayjson' and is posted to
        // the handler, so whoever owns the handler builds and shows the dialog on the handler's
        // thread.
        Message msg = mHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("subwayjson", subwayjson);
        msg.setData(data);
        msg.what = SHOW_SUBWAY_DIALOG;
        mHandler.sendMessage(msg);
    }

    /**
     * 设置初始缩放比例
     *
     * @param scale
     */
    @JavascriptInterface
    public void ZoomIn(int scale) {
        // The page's value goes straight to setInitialScale without any range check.
        mWebView.setInitialScale(scale);
    }

    /**
     * 返回 JS 桥版本号
     */
    @JavascriptInterface
    public String nativeVersion() {
        return JSBridgeVersion;
    }

    /**
     * 空实现
     *
     * @param fontname
     * @param fontsize
     */
    @JavascriptInterface
    public void getFont(String fontname, String fontsize) {
    }

    /**
     * js日志输出
     *
     * @param msg
     */
    @JavascriptInterface
    public void log(String msg) {
        LogUtils.i(TAG, msg);
    }

    @JavascriptInterface
    public void share(String platform, String title, String content, String url, String img, final String callback) {
        try {
            String dispatcher = "behavior://share/?act=webshare";
            if (platform == null) {
                platform = "all";
            }
            dispatcher += "&platform=" + URLEncoder.encode(platform, "UTF-8");
            dispatcher += "&title=" + URLEncoder.encode(title, "UTF-8");
            dispatcher += "&ct=" + URLEncoder.encode(content, "UTF-8");
            dispatcher += "&url=" + URLEncoder.encode(url, "UTF-8");
            dispatcher += "&img=" + URLEncoder.encode(img, "UTF-8");

            // The result map's 'code' and 'platform' decide the outcome. Code '200' with REFRESH
            // reloads, COPY copies the current page URL, BROWSER opens it with an ACTION_VIEW
            // intent, and any other platform reports '1'. A non-200 or missing code reports '0'.
            // The three special platforms never call back to the page.
            Dispatcher.dispatch(dispatcher, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> data, Context context) {
                    // A null result map ends here without any callback, so the page waits forever
                    // for this share.
                    if (data == null) return;

                    String code = (String) data.get("code");
                    String platform = (String) data.get("platform");
                    if (code != null && code.equals("200")) {
                        if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                            mWebView.reload();
                        } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(mWebView.getUrl());
                            Toast.makeText(mActivity, "链接复制成功", Toast.LENGTH_SHORT).show();
                        } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(mWebView.getUrl());
                            intent.setData(content_url);
                            mActivity.startActivity(intent);
                        } else {
                            callJavaScriptFunction(callback, "1");
                        }
                    } else
                        callJavaScriptFunction(callback, "0");
                }
            });
        } catch (Exception e) {
            LogUtils.e(X5WebView.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Same flow as share, but with act=websharev2 and an extra bigpic parameter. When bigPicUrl is
     * null or empty it is left blank rather than encoded, so the query still ends with '&bigpic='.
     */
    @JavascriptInterface
    public void share_v2(String platform, String title, String content, String url, String img, String bigPicUrl, final String callback) {
        try {
            String dispatcher = "behavior://share/?act=websharev2";
            if (platform == null) {
                platform = "all";
            }
            dispatcher += "&platform=" + URLEncoder.encode(platform, "UTF-8");
            dispatcher += "&title=" + URLEncoder.encode(title, "UTF-8");
            dispatcher += "&ct=" + URLEncoder.encode(content, "UTF-8");
            dispatcher += "&url=" + URLEncoder.encode(url, "UTF-8");
            dispatcher += "&img=" + URLEncoder.encode(img, "UTF-8");
            dispatcher += "&bigpic=" + (!TextUtils.isEmpty(bigPicUrl) ? URLEncoder.encode(bigPicUrl, "UTF-8") : "");

            Dispatcher.dispatch(dispatcher, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> data, Context context) {
                    if (data == null) return;

                    String code = (String) data.get("code");
                    String platform = (String) data.get("platform");
                    if (code != null && code.equals("200")) {
                        if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                            mWebView.reload();
                        } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(mWebView.getUrl());
                            Toast.makeText(mActivity, "链接复制成功", Toast.LENGTH_SHORT).show();
                        } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(mWebView.getUrl());
                            intent.setData(content_url);
                            mActivity.startActivity(intent);
                        } else {
                            callJavaScriptFunction(callback, "1");
                        }
                    } else
                        callJavaScriptFunction(callback, "0");
                }
            });
        } catch (Exception e) {
            LogUtils.e(X5WebView.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Sends the whole details string as one encoded detail parameter and forwards the result's
     * 'response' as is. A null response makes callJavaScriptFunction drop the call.
     */
    @JavascriptInterface
    public void share_v1(String details, final String callback) {
        try {
            Dispatcher.dispatch("native://sharereport/?act=index&detail=" + URLEncoder.encode(details, "UTF-8"), mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> data, Context context) {
                    if (data == null) return;

                    String response = (String) data.get("response");
                    callJavaScriptFunction(callback, response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes platform (default 'all'), count as 'no' and unit as 'uid'. Both pay overloads share
     * the same Dispatcher action and forward 'response' to the page.
     */
    @JavascriptInterface
    public void pay(String platform, String count, String unit, final String callback) {
        try {
            String dispatcher = "behavior://pay/?act=index";
            if (platform == null) {
                platform = "all";
            }
            dispatcher += "&platform=" + URLEncoder.encode(platform, "UTF-8");
            dispatcher += "&no=" + URLEncoder.encode(count, "UTF-8");
            dispatcher += "&uid=" + URLEncoder.encode(unit, "UTF-8");
            Dispatcher.dispatch(dispatcher, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> data, Context context) {
                    if (data == null) return;

                    String response = (String) data.get("response");
                    callJavaScriptFunction(callback, response);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 功能：仅按订单号发起支付
     */
    @JavascriptInterface
    public void pay(String no, final String callback) {
        // Only the order number is sent, so this URI carries no platform or uid parameter.
        try {
            String dispatcher = "behavior://pay/?act=index";
            dispatcher += "&no=" + URLEncoder.encode(no, "UTF-8");
            Dispatcher.dispatch(dispatcher, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> data, Context context) {
                    if (data == null) return;

                    String response = (String) data.get("response");
                    callJavaScriptFunction(callback, response);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * pop and dismiss behave the same. Both finish the hosting activity on the main thread, and
     * both do nothing when no activity was given.
     */
    @JavascriptInterface
    public void pop() {
        if (null == mActivity)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    @JavascriptInterface
    public void dismiss() {
        if (null == mActivity)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    /**
     * Fire-and-forget: the URI goes to Dispatcher unchanged and without a listener, so the page
     * gets no result.
     */
    @JavascriptInterface
    public void dispatch(String url) {
        Dispatcher.dispatch(url, mActivity);
    }

    /**
     * dispatch with a callback and dispatchWithCallback do the same work. Each forwards the result
     * map's 'response' string, and a missing map or response produces no call to the page.
     */
    @JavascriptInterface
    public void dispatch(String url, String callback) {
        Dispatcher.dispatch(url, mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> data, Context context) {
                if (data == null) return;

                String response = (String) data.get("response");
                callJavaScriptFunction(callback, response);
            }
        });
    }

    @JavascriptInterface
    public void dispatchWithCallback(String url, String callback) {
        Dispatcher.dispatch(url, mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> data, Context context) {
                if (data == null) return;

                String response = (String) data.get("response");
                callJavaScriptFunction(callback, response);
            }
        });
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Serialises the current user with JSONUtils. A null, empty or literal 'null' result
        // becomes '{}', so the page always receives an object it can parse.
        String userinfo = JSONUtils.toJson(UserUtils.INSTANCE.getUserInfo());
        return userinfo == null || userinfo.isEmpty() || userinfo.equalsIgnoreCase("null") ? "{}" : userinfo;
    }

    /**
     * 功能：获取token
     */
    @JavascriptInterface
    public String access_token() {
        String token = AppCenter.INSTANCE.appConfig().getAccessToken();
        // Uses the same fallback as the JSON getters, so a missing token also comes back as '{}'.
        // The page must treat '{}' as 'no token' rather than as a token value.
        return token == null || token.isEmpty() || token.equalsIgnoreCase("null") ? "{}" : token;
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        // Same fallback rule as getUserInfo, applied to DeviceUtils.deviceInfo().
        String info = JSONUtils.toJson(DeviceUtils.deviceInfo());
        return info == null || info.isEmpty() || info.equalsIgnoreCase("null") ? "{}" : info;
    }

    /**
     * Opens the login behaviour and forwards its 'response' to the page. logout below follows the
     * same path with act=logout.
     */
    @JavascriptInterface
    public void login(final String callback) {
        Dispatcher.dispatch("behavior://login/?act=index", mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> data, Context context) {
                if (data == null) return;

                String response = (String) data.get("response");
                callJavaScriptFunction(callback, response);
            }
        });
    }

    @JavascriptInterface
    public void logout(final String callback) {
        Dispatcher.dispatch("behavior://login/?act=logout", mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> data, Context context) {
                if (data == null) return;

                String response = (String) data.get("response");
                callJavaScriptFunction(callback, response);
            }
        });
    }

    /**
     * Opens the dialer prefilled with 'tel:' plus the raw number; it does not place the call. A
     * null number is dropped on the main thread, and a failure to start the activity is only
     * printed.
     */
    @JavascriptInterface
    public void dial(final String mobile) {
        if (null == mActivity)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == mobile)
                    return;
                try {
                    String tel = "tel:" + mobile;
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Whatever Uri.parse makes of the string goes into an ACTION_VIEW intent. If no app handles
     * it, startActivity throws and the exception is printed.
     */
    @JavascriptInterface
    public void openBrowser(final String url) {
        if (null == mActivity)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the permission and location request from the main thread, then turns the first usable
     * BDLocation into a hand-built JSON object. Coordinates equal to Double.MIN_VALUE are written
     * as 0.0 and null text fields as empty strings, e.g. {"latitude":30.5, "longitude":114.3,
     * "address":"", ...}. If permission is denied, the callback never fires.
     */
    @JavascriptInterface
    public void requestLocation(final String callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getLocationData(new Location() {
                    @Override
                    public void getBDLocation(BDLocation location) {
                        try {
                            StringBuffer buffer = new StringBuffer(1024);
                            buffer.append("{");
                            buffer.append("\"latitude\":").append(location.getLatitude() == Double.MIN_VALUE ? 0.0 : location.getLatitude());
                            buffer.append(", \"longitude\":").append(location.getLongitude() == Double.MIN_VALUE ? 0.0 : location.getLongitude());
                            buffer.append(", \"address\":\"").append(location.getAddrStr() == null ? "" : location.getAddrStr()).append("\"");
                            buffer.append(", \"country\":\"").append(location.getCountry() == null ? "" : location.getCountry()).append("\"");
                            buffer.append(", \"province\":\"").append(location.getProvince() == null ? "" : location.getProvince()).append("\"");
                            buffer.append(", \"city\":\"").append(location.getCity() == null ? "" : location.getCity()).append("\"");
                            buffer.append(", \"district\":\"").append(location.getDistrict() == null ? "" : location.getDistrict()).append("\"");
                            buffer.append(", \"street\":\"").append(location.getStreet() == null ? "" : location.getStreet()).append("\"");
                            buffer.append(", \"streetNumber\":\"").append(location.getStreetNumber() == null ? "" : location.getStreetNumber()).append("\"");
                            buffer.append("}");
                            callJavaScriptFunction(callback, buffer.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks for fine location through AndPermission on the current top activity. When granted, it
     * configures a new LocationClient, registers a one-shot listener and starts it. When denied,
     * it only shows a toast and never calls bdLocation. The client is held in a one-element array
     * so both the grant lambda and the listener can read and clear it.
     */
    public static void getLocationData(Location bdLocation) {
        final LocationClient[] mLocationClient = {null};
        AndPermission.with(ActivityUtils.getTopActivity()).runtime().permission("android.permission.ACCESS_FINE_LOCATION").onGranted(permission -> {
            // The array is created fresh for each call, so this is always null here and every
            // request configures its own client.
            if (mLocationClient[0] == null) {
                mLocationClient[0] = new LocationClient(ActivityUtils.getTopActivity());
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);// 打开gps
                option.setCoorType("gcj02"); // 国测局坐标
                option.setIsNeedAddress(true);
                option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
                option.setIgnoreKillProcess(true);// 可选，默认true，设置定位sdk内部是否在杀死后进行定位，false代表不定位。
                option.SetIgnoreCacheException(true);
                mLocationClient[0].setLocOption(option);
            }
            mLocationClient[0].registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A null reading is skipped and the client keeps running until a later reading
                    // arrives.
                    if (location == null)
                        return;
                    // Readings with latitude below 0.01, such as a zero latitude, are ignored the
                    // same way, leaving the client running.
                    if (location.getLatitude() < 0.01) {
                        return;
                    }
                    // Unregisters, stops and drops the client before handing the reading on, so
                    // bdLocation is called at most once per request.
                    mLocationClient[0].unRegisterLocationListener(this);
                    mLocationClient[0].stop();
                    mLocationClient[0] = null;
                    bdLocation.getBDLocation(location);
                }

            });
            mLocationClient[0].start();
        }).onDenied(permission -> {
                    Toast.makeText(ActivityUtils.getTopActivity(), "请先开启定位权限", Toast.LENGTH_SHORT).show();
                }
        ).start();
    }

    /**
     * Single-method callback for getLocationData. It only ever receives readings that passed the
     * null and latitude checks.
     */
    public interface Location {
        void getBDLocation(BDLocation location);
    }

    /**
     * 功能：读缓存_根据 key 读取 缓存值；
     */
    @JavascriptInterface
    public String valueForKey(String key) {
        // Casts the cached object to String. Values written through setValueForKey are always
        // Strings.
        return (String) CacheManager.instance().getObject(key);
    }

    /**
     * 功能：存缓存_根据 key 保存对应的 缓存值；
     */
    @JavascriptInterface
    public void setValueForKey(String value, String key) {
        // The page passes (value, key) while CacheManager takes (key, value), so callers must use
        // this method's argument order.
        CacheManager.instance().put(key, value);
    }

    /**
     * 功能：根据 key 删除缓存值；
     */
    @JavascriptInterface
    public void removeValueForKey(String key) {
        CacheManager.instance().remove(key);
    }

    /**
     * 功能：用户配置缓存_根据 key 读取 用户配置缓存值；
     */
    @JavascriptInterface
    public String preferencesForKey(String key) {
        // Reads through SPUtils with '' as the default, so an unset key returns an empty string
        // rather than null.
        return (String) SPUtils.get(key, "");
    }

    /**
     * 功能：用户配置缓存_根据 key 保存对应的 用户配置缓存值；
     */
    @JavascriptInterface
    public void setPreferencesForKey(String value, String key) {
        // Takes the same (value, key) argument order as setValueForKey.
        SPUtils.put(key, value);
    }

    /**
     * 功能：用户配置缓存_根据 key 删除 用户配置缓存值；
     */
    @JavascriptInterface
    public void removePreferencesForKey(String key) {
        SPUtils.remove(key);
    }

    /**
     * On the first registration of an action, it adds the action to the shared filter and
     * re-registers the receiver so the registration covers the enlarged filter. Unregistering
     * first prevents a double registration, and the IllegalArgumentException from the very first
     * unregister, before any registration exists, is ignored. A repeated event only updates the
     * stored callback id.
     */
    @JavascriptInterface
    public void addEventListenerCallback(String event, String callback) {
        String action = ACTION_PREFIX + event;
        if (!mActions.containsKey(action)) {
            mFilter.addAction(action);
            try {
                mActivity.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            mActivity.registerReceiver(mReceiver, mFilter);
        }
        mActions.put(action, callback);
    }

    @JavascriptInterface
    public void removeEventListener(String event) {
        // Only forgets the callback id. The action stays in mFilter and the receiver stays
        // registered, but sendEvent for this event now sends nothing.
        String action = ACTION_PREFIX + event;
        if (mActions.containsKey(action)) {
            mActions.remove(action);
        }
    }

    /**
     * Broadcasts only events that have a registered callback, attaching that id under CALLBACK.
     * For example, after addEventListenerCallback('refresh','cb7'), sendEvent('refresh') sends
     * ACTION_PREFIX + 'refresh' with callback=cb7, which the receiver hears because that action is
     * in its filter. Unregistered events are dropped silently.
     */
    @JavascriptInterface
    public void sendEvent(String event) {
        String action = ACTION_PREFIX + event;
        if (mActions.containsKey(action)) {
            String callback = mActions.get(action);
            Intent intent = new Intent(action);
            intent.putExtra(CALLBACK, callback);
            mActivity.sendBroadcast(intent);
        }
    }

    /**
     * 发送广播，json 参数逐项放入 extra
     *
     * @param action
     * @param jsonParams
     */
    @JavascriptInterface
    public void sendBroadcastReceiverEvent(String action, String jsonParams) {
        // Unlike sendEvent, the action is used exactly as given, without ACTION_PREFIX, and no
        // callback id is attached.
        Intent intent = new Intent(action);
        intent.setAction(action);
        if (!TextUtils.isEmpty(jsonParams)) {
            HashMap<String, String> tempMap = new HashMap<>();
            // A JSON object of string values becomes one String extra per key, e.g. {"id":"7"}
            // gives the extra id="7". An empty jsonParams sends the broadcast with no extras.
            tempMap.putAll(JSONUtils.fromJson(jsonParams, HashMap.class));
            if (tempMap.size() > 0) {
                for (String key : tempMap.keySet()) {
                    intent.putExtra(key, tempMap.get(key));
                }
            }
        }
        mActivity.sendBroadcast(intent);
    }

    /**
     * The play entry points differ only in what they pass on. Video and live share one path, the
     * Style variants forward showDemand, and playVideoWithParams forwards a JSON parameter string.
     */
    @JavascriptInterface
    public void playVideo(String url) {
        playVideoPlayerInterface(url, null, false);
    }

    @JavascriptInterface
    public void playLive(String url) {
        playVideoPlayerInterface(url, null, false);
    }

    @JavascriptInterface
    public void playVideoStyle(String url, boolean showDemand) {
        playVideoPlayerInterface(url, null, showDemand);
    }

    @JavascriptInterface
    public void playLiveStyle(String url, boolean showDemand) {
        playVideoPlayerInterface(url, null, showDemand);
    }

    @JavascriptInterface
    public void playVideoWithParams(String url, String jsonParams) {
        playVideoPlayerInterface(url, jsonParams, false);
    }

    /**
     * Plays only when the activity implements VideoPlayerInterface and a network is connected.
     * Otherwise it shows the no-network toast, even when the real reason is that the activity
     * lacks the interface.
     */
    public void playVideoPlayerInterface(final String url, final String jsonParams, final boolean showDemand) {
        //必须是继承VideoPlayerInterface的Activity才能进入  防止目标Activity有错
        if (mActivity != null && mActivity instanceof VideoPlayerInterface && NetworkUtils.isNetworkConnected()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> params = new HashMap<>();
                    if (!TextUtils.isEmpty(jsonParams))
                        try {
                            // If parsing throws, the exception is swallowed and the empty map
                            // created above is kept.
                            params = JSONUtils.fromJson(jsonParams, new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                        } catch (Exception e) {
                        }
                    // On mobile data, while the preference 'needPlayerNoWifi_tip' is still true,
                    // the call shows the auto-dismissing warning instead of playing and clears the
                    // flag. The page must then request playback again, and later calls play
                    // directly.
                    if (NetworkUtils.isMobileConnected() && PreferenceUtil.getBoolean(mActivity, "needPlayerNoWifi_tip", true)) {
                        AutoDismissDialog autoDismissDialog = new AutoDismissDialog(mActivity, AutoDismissTime, mActivity.getResources().getString(R.string.tips_not_wifi_aotu));
                        autoDismissDialog.show();
                        PreferenceUtil.putBoolean(mActivity, "needPlayerNoWifi_tip", false);
                    } else {
                        ((VideoPlayerInterface) mActivity).playVideo(url, params, showDemand);
                    }
                }
            });
        } else {
            if (mActivity != null)
                Toast.makeText(mActivity, R.string.tips_not_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closing has no network check, unlike playing, and does nothing when the activity lacks
     * VideoPlayerInterface.
     */
    @JavascriptInterface
    public void closeVideo() {
        //必须是继承VideoPlayerInterface的Activity才能进入  防止目标Activity有错
        if (mActivity != null && mActivity instanceof VideoPlayerInterface) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((VideoPlayerInterface) mActivity).closeVideo();
                }
            });
        }
    }

    /**
     * @param urls  图片地址，h5传来的数据需要用,进行分割
     * @param index 从哪一个图片开始
     *
     */
    @JavascriptInterface
    public void viewImages(String urls, int index) {
        // Splits the list on commas without trimming and opens ImagePreview at the given index on
        // the main thread. For example, 'a.jpg,b.jpg' with index 1 opens b.jpg first. A null urls
        // string throws inside the try and is only logged.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] largeImages = urls.split(",");
                    ImagePreview
                            .getInstance()
                            .setContext(mActivity)
                            .setIndex(index)
                            .setImageList(Arrays.asList(largeImages))
                            .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                            .setFolderName("download")
                            //用于设置imagepreview功能在禁用点击关闭时，是否排除缩放状态; 默认不排除，即缩放状态依旧可以点击关闭
                            .setEnableClickClose(false)
                            .setEnableDragCloseIgnoreScale(false)
                            .setShowCloseButton(true)
                            .setCloseIconResId(R.drawable.ic_action_close)
                            .setDownIconResId(R.drawable.icon_download_new)
                            .setIndicatorShapeResId(R.drawable.shape_indicator_bg)
                            .setErrorPlaceHolder(R.drawable.load_failed)
                            .start();
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 功能：显示 Header；
     */
    @JavascriptInterface
    public void showHeader() {
        if (null == mActivity)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // host() is resolved inside the runnable on the main thread. The header, loading,
                // share-button and title methods all use this pattern and do nothing when the host
                // lacks X5WebView.PalauWebInterface.
                if (host() instanceof X5WebView.PalauWebInterface) {
                    ((X5WebView.PalauWebInterface) host()).showHeader();
                }
            }
        });
    }

    /**
     * 功能：隐藏 Header；
     */
    @JavascriptInterface
    public void hideHeader() {
        if (null == mActivity)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (host() instanceof X5WebView.PalauWebInterface) {
                    ((X5WebView.PalauWebInterface) host()).hideHeader();
                }
            }
        });
    }

    /**
     * 功能：加载动画_显示 Loading 窗口；
     */
    @JavascriptInterface
    public void showLoading() {
        if (null == mActivity)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (host() instanceof X5WebView.PalauWebInterface) {
                    ((X5WebView.PalauWebInterface) host()).showLoading();
                }
            }
        });
    }

    /**
     * 功能：加载动画_隐藏 Loading 窗口；
     */
    @JavascriptInterface
    public void hideLoading() {
        if (null == mActivity)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (host() instanceof X5WebView.PalauWebInterface) {
                    ((X5WebView.PalauWebInterface) host()).hideLoading();
                }
            }
        });
    }

    /**
     * 功能：手势缩放设置；
     */
    @JavascriptInterface
    public void enableZoom(final String callback) {
        // mWebView is checked again inside the runnable. The zoom work itself, including any use
        // of the callback id, belongs to X5WebView.enableZoom.
        if (null == mActivity)
            return;
        if (mWebView == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.enableZoom(callback);
                }
            }
        });
    }

    /**
     * 页面统计开始（空实现）
     */
    @JavascriptInterface
    public void statPageStart(String eventname) {
        if (mActivity == null) {
        }
    }

    /**
     * 页面统计结束（空实现）
     */
    @JavascriptInterface
    public void statPageEnd(String eventname) {
        if (mActivity == null) {
        }
    }

    /**
     * 事件统计（空实现）
     */
    @JavascriptInterface
    public void staEvent(String eventid, String label) {
        if (mActivity == null) {
        }
    }

    /**
     * 功能：返回当前字体大小
     */
    @JavascriptInterface
    public int getFontSize() {
        // Returns 0 when 'text_sizes' was never set. setFontSize writes the same key, so whatever
        // integer the page last stored comes back.
        return (int) SPUtils.get("text_sizes", 0);
    }

    /**
     * 功能：设置当前字体大小
     */
    @JavascriptInterface
    public void setFontSize(int position) {
        SPUtils.put("text_sizes", position);
    }

    /**
     * @param path     文件路径
     * @param fileName 文件名
     * @param downUrl  下载地址
     * @param callback 回调，成功传 "1"，失败传 "0"
     */
    @JavascriptInterface
    public void fileDownload(String path, String fileName, String downUrl, final String callback) {
        // The target is the external storage root, then the configured download dir, then the
        // page-supplied path and name. isInDownloadDir canonicalises it, so a path such as
        // '../other' that resolves outside the download dir reports '0' before any request is
        // made.
        String fileDirPath = Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/" + path;
        if (!isInDownloadDir(new File(fileDirPath + "/" + fileName))) {
            callJavaScriptFunction(callback, "0");
            return;
        }
        // FileCallBack is given the directory and file name. Progress is ignored; only the final
        // outcome reaches the page, '1' on success and '0' on error.
        NetworkUtils.Download(downUrl, new FileCallBack(fileDirPath, fileName) {
            @Override
            public void inProgress(float progress) {
            }

            @Override
            public void onError(Call call, Exception e) {
                callJavaScriptFunction(callback, "0");
            }

            @Override
            public void onResponse(File response) {
                // download file
                callJavaScriptFunction(callback, "1");
            }
        });
    }

    /**
     * 功能：删除缓存文件
     */
    @JavascriptInterface
    public boolean fileDelete(String path, String fileName) {
        // Names are split on ',' or ';', so 'a.pdf;b.pdf' tries both. The loop stops at the first
        // name that is outside the download dir, missing or not a plain file and returns false,
        // leaving earlier deletions in place.
        String[] arr = fileName.split(",|;");
        for (String name : arr) {
            String fileDirPath = Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/" + path;
            File file = new File(fileDirPath + "/" + name);
            if (isInDownloadDir(file) && file.isFile() && file.exists()) {
                file.delete();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 功能：获取缓存文件列表
     */
    @JavascriptInterface
    public String fileList(String path) {
        // Lists only plain files directly inside the folder, not subfolders. A path outside the
        // download dir, or a missing folder, yields the JSON of an empty list.
        String fileDirPath = Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/" + path;
        ArrayList<String> nameList = new ArrayList<>();
        File fileDir = new File(fileDirPath);
        File[] files = isInDownloadDir(fileDir) ? fileDir.listFiles() : null;
        if (files != null) {
            for (File temp : files) {
                if (temp.isFile()) {
                    nameList.add(temp.getName());
                }
            }
        }
        return JSONUtils.toJson(nameList);
    }

    /**
     * 功能：刷新token
     */
    @JavascriptInterface
    public void refreshToken(final String callback) {
        // Returns without any callback while a request tagged TAG or TAG + '_retry' is in flight,
        // so overlapping refresh calls from the page are collapsed and the later caller is never
        // answered.
        if (HttpUtils.getInstance().isRunningTag(TAG) || HttpUtils.getInstance().isRunningTag(TAG + "_retry")) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
        params.put("refresh_token", AppCenter.INSTANCE.appConfig().getRefreshToken());
        try {
            // GETSignature returns the Response directly, so the request runs on the calling
            // bridge thread. The page callbacks below are posted back through runOnUiThread.
            final Response response = NetworkUtils.GETSignature(TAG, HostConstant.Api_Host + "v4/oauth/refreshtoken", params);
            // Any 4xx or 5xx status answers the page with an empty string and returns before the
            // body is read.
            if (response.code() >= 400 && response.code() <= 599) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callJavaScriptFunction(callback, "");
                    }
                });
                return;
            }
            String data = response.body().string();
            final DataResult<HashMap> result = JSONUtils.fromJson(data, new TypeToken<DataResult<HashMap>>() {
            }.getType());
            // On code 0, each of the three token fields present in data is saved to the app config
            // before the access token is sent to the page. A missing access_token key sends the
            // text 'null' because of the string concatenation.
            if (result.getCode() == 0) {
                if (result.getData().containsKey("access_token")) {
                    AppCenter.INSTANCE.appConfig().setAccessToken(result.getData().get("access_token") + "");
                }
                if (result.getData().containsKey("access_token_secret")) {
                    AppCenter.INSTANCE.appConfig().setAccessTokenSecret(result.getData().get("access_token_secret") + "");
                }
                if (result.getData().containsKey("refresh_token")) {
                    AppCenter.INSTANCE.appConfig().setRefreshToken(result.getData().get("refresh_token") + "");
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callJavaScriptFunction(callback, result.getData().get("access_token") + "");
                    }
                });
            } else if (result.getCode() == 21020) {
                // Code 21020 clears the stored user and opens native login. When that login
                // reports response '1', the page receives the access token then stored; any other
                // answer gives an empty string.
                UserUtils.INSTANCE.clearInfo();
                Dispatcher.dispatch("native://login/?act=index", new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> data, Context context) {
                        if (data.containsKey("response")
                                && TextUtils.equals("1", "" + data.get("response"))) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callJavaScriptFunction(callback, AppCenter.INSTANCE.appConfig().getAccessToken() + "");
                                }
                            });
                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callJavaScriptFunction(callback, "");
                                }
                            });
                        }
                    }
                });
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callJavaScriptFunction(callback, "");
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            // callJavaScriptFunction posts to the main thread by itself, so no extra runOnUiThread
            // is needed in this catch.
            callJavaScriptFunction(callback, "");
        }
    }

    /**
     * Builds the signing input from the JSON params plus one secret. access_token_secret is added
     * when the user is logged in and supplied a non-empty access_token; otherwise
     * client_secret_key is added. The entries are ordered by RetrofitSignUtil.mapSort, joined as
     * key=value pairs with '&' and hashed with StringEncrypt.EncryptSHA256. For {"a":"1"} and a
     * mapSort order of a then client_secret_key, the hashed text is 'a=1&client_secret_key='
     * followed by the configured key.
     */
    @JavascriptInterface
    public void nativeSignature(final String jsonParams, final String callback) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(JSONUtils.fromJson(jsonParams, HashMap.class));
        if (UserUtils.INSTANCE.isLogin() && params.containsKey("access_token") && !TextUtils.isEmpty(params.get("access_token"))) {
            params.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
        } else {
            params.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        }
        List<Map.Entry<String, String>> list = RetrofitSignUtil.mapSort(params);
        StringBuffer temp = new StringBuffer();
        for (Map.Entry<String, String> one : list) {
            // Entries with a null or empty key are skipped. Each kept pair is followed by '&', and
            // the final one is removed below.
            if (one.getKey() != null && one.getKey().length() > 0) {
                temp.append(one.getKey() + "=" + one.getValue());
                temp.append("&");
            }
        }
        // Strips the trailing '&'; the length check keeps deleteCharAt from throwing on an empty
        // builder.
        if (temp.length() > 0) {
            temp.deleteCharAt(temp.length() - 1);
        }
        final String signature = StringEncrypt.EncryptSHA256(temp.toString());
        LogUtils.d("nativeSignature", "加签结果: " + signature);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callJavaScriptFunction(callback, signature + "");
            }
        });
    }

    /**
     * 功能：在微信中打开网页
     */
    @JavascriptInterface
    public void openWXWithUrl(final String url) {
        // Creates a WeChat API handle with the configured app id and sends an OpenWebview request
        // for the URL. When the app is not installed nothing happens, and the page gets no
        // feedback either way.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(PalauApplication.getContext(), AppCenter.INSTANCE.appConfig().getWXAppId());
                if (wxApi.isWXAppInstalled()) {
                    OpenWebview.Req req = new OpenWebview.Req();
                    req.url = url;
                    wxApi.sendReq(req);
                }
            }
        });
    }

    /**
     * 隐藏状态栏
     *
     * @param barHidden false 显示状态栏，true 隐藏状态栏
     */
    @JavascriptInterface
    public void stateBarHidden(final boolean barHidden, final String callback) {
        // The callback fires with '1' only when the activity implements VideoPlayerInterface.
        // Otherwise the page hears nothing and the status bar is left as it was.
        if (null == mActivity) return;
        if (mWebView == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && mActivity instanceof VideoPlayerInterface) {
                    ((VideoPlayerInterface) mActivity).stateBarHide(barHidden);
                    callJavaScriptFunction(callback, "1");
                }
            }
        });
    }

    /**
     * Only the types 'baidu' and 'gaode' are handled; any other type does nothing. Each branch
     * checks that its map package is installed, and shows an install prompt when it is not or when
     * building or starting the intent throws.
     */
    @JavascriptInterface
    public void navigate(final String type, final String address, final String longitude, final String latitude) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("baidu".equals(type)) {
                    try {
                        if (Util.isAvilible(mActivity, "com.baidu.BaiduMap")) {
                            Intent intent = new Intent();
                            // An empty or '0' latitude falls back to navigating by address text
                            // alone. Otherwise name, latitude and longitude are all sent, e.g.
                            // address 'Station', 30.1, 120.2 gives
                            // destination=name:Station|latlng:30.1,120.2.
                            if (latitude.equals("") || latitude.equals("0")) {
                                intent.setData(Uri.parse("baidumap://map/direction?destination={{" + address + "}}&mode=driving"));
                            } else {
                                intent.setData(Uri.parse("baidumap://map/direction?" +
                                        "destination=name:" + address + "|latlng:" + latitude + "," + longitude + "&mode=driving"));
                            }
                            mActivity.startActivity(intent);
                        } else {
                            new AlertDialog.Builder(mActivity)
                                    .setMessage("未检测到百度地图客户端，请安装后重试。")
                                    .setPositiveButton("确定", null)
                                    .show();
                        }
                    } catch (Exception e) {
                        new AlertDialog.Builder(mActivity)
                                .setMessage("未检测到百度地图客户端，请安装后重试。")
                                .setPositiveButton("确定", null)
                                .show();
                    }
                } else if ("gaode".equals(type)) {
                    try {
                        if (Util.isAvilible(mActivity, "com.autonavi.minimap")) {
                            // The query carries the app name as the source, the optional poiname,
                            // lat and lon as given, and the fixed values dev=0 and style=2.
                            // setPackage pins the intent to that map package.
                            StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
                                    .append(AppCenter.INSTANCE.appName());
                            if (!TextUtils.isEmpty(address)) {
                                stringBuffer.append("&poiname=")
                                        .append(address);
                            }
                            stringBuffer.append("&lat=")
                                    .append(latitude)
                                    .append("&lon=")
                                    .append(longitude)
                                    .append("&dev=")
                                    .append("0")
                                    .append("&style=")
                                    .append("2");
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
                            intent.setPackage("com.autonavi.minimap");
                            mActivity.startActivity(intent);
                        } else {
                            new AlertDialog.Builder(mActivity)
                                    .setMessage("未检测到高德地图客户端，请安装后重试。")
                                    .setPositiveButton("确定", null)
                                    .show();
                        }
                    } catch (Exception e) {
                        new AlertDialog.Builder(mActivity)
                                .setMessage("未检测到高德地图客户端，请安装后重试。")
                                .setPositiveButton("确定", null)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * 空实现
     */
    @JavascriptInterface
    public void subscribeToLocationUpdates() {

    }

    /**
     * 功能：摇一摇
     */
    @JavascriptInterface
    public void shake(final String callbackid) {
        // No type check is made here, unlike the other host() calls. The host must implement
        // ShakeInterface, or the cast throws on the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ShakeInterface) host()).gotoShakeListener(callbackid);
            }
        });
    }

    /**
     * 功能：显示或隐藏分享按钮
     */
    @JavascriptInterface
    public void isShowShareBtn(final String isShow) {
        if (null == mActivity)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string '1' shows the button; any other value, including null,
                // hides it.
                if ("1".equals(isShow)) {
                    if (host() instanceof X5WebView.PalauWebInterface) {
                        ((X5WebView.PalauWebInterface) host()).showShareBtn();
                    }
                } else {
                    if (host() instanceof X5WebView.PalauWebInterface) {
                        ((X5WebView.PalauWebInterface) host()).hideShareBtn();
                    }
                }
            }
        });
    }

    /**
     * 根据广告位id获取广告详情
     *
     * @param posId    广告位id
     * @param callBack 回调
     */
    @JavascriptInterface
    public void getCdspAdByPosId(final String posId, final String width, final String height, final String callBack) {
        try {
            // The request is dispatched with the Application context rather than the activity. The
            // answer is read from 'cdsp_json', not 'response', and a null value sends nothing to
            // the page.
            Dispatcher.dispatch("native://cdsp/?act=api&pos_id=" + posId + "&width=" + width + "&height=" + height, mActivity.getApplication(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> data, Context context) {
                    if (data == null) return;

                    String cdsp_json = (String) data.get("cdsp_json");
                    callJavaScriptFunction(callBack, cdsp_json);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 广告点击上报
     *
     * @param posId 广告位id
     */
    @JavascriptInterface
    public void clickCdspAd(final String posId) {
        try {
            // Report-only: no listener is attached, so the page receives no result.
            Dispatcher.dispatch("native://cdsp/?act=click&pos_id=" + posId, mActivity);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 该方法通过具体的maxNumber参数,获取拍照的list;
     *
     * @param maxNumber 本地选取图片+拍照的最大数;
     * @param callback  回调
     *                  该函数返回的结果与callback对应的方法的参数是对应的;
     */
    @JavascriptInterface
    public void uploadImages(final String maxNumber, final String callback) {
        try {
            // The three upload entry points share one shape. The limit string goes into the
            // mediaUpload URI unchanged, and the result's 'response' is forwarded to the page.
            Dispatcher.dispatch("native://mediaUpload/?act=uploadImages&maxnumber=" + maxNumber, mActivity, (data, context) -> {
                if (data == null) return;
                callJavaScriptFunction(callback, (String) data.get("response"));
            });

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 该方法通过具体的maxTime参数,获取拍摄视频;
     *
     * @param maxTime  本地选取+拍摄视频最大拍摄时长
     * @param callback 回调
     *                 该函数返回的结果与callback对应的方法的参数是对应的;
     */
    @JavascriptInterface
    public void uploadVideos(final String maxTime, final String callback) {
        try {
            Dispatcher.dispatch("native://mediaUpload/?act=uploadVideos&maxtime=" + maxTime, mActivity, (data, context) -> {
                if (data == null) return;
                callJavaScriptFunction(callback, (String) data.get("response"));
            });

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 该方法通过具体的maxTime参数,获取音频录音;
     *
     * @param maxTime  录音最大时长
     * @param callback 回调
     *                 该函数返回的结果与callback对应的方法的参数是对应的;
     */
    @JavascriptInterface
    public void uploadAudios(final String maxTime, final String callback) {
        try {
            Dispatcher.dispatch("native://mediaUpload/?act=uploadAudios&maxtime=" + maxTime, mActivity, (data, context) -> {
                if (data == null) return;
                callJavaScriptFunction(callback, (String) data.get("response"));
            });

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 功能：显示或隐藏头部
     */
    @JavascriptInterface
    public void isShowTitle(final int isShow) {
        if (null == mActivity)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (host() instanceof X5WebView.PalauWebInterface) {
                    ((X5WebView.PalauWebInterface) host()).isShowTitle(isShow);
                }
            }
        });
    }

    /**
     * callback to JS
     */
    public void callJavaScriptFunction(final String callbackid) {
        // Sends only the id to PalauAPI._handleMessageFromObjC, placed between single quotes as
        // given. A null id or web view skips the call.
        if (callbackid == null || mWebView == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:PalauAPI._handleMessageFromObjC('" + callbackid + "')");
            }
        });
    }

    /**
     * 功能：记录视频播放暂停状态的回调
     */
    @JavascriptInterface
    public void viewPause(String callbackid) {
        Log.e("viewPause", "viewPause" + callbackid);
        // Only the latest id is kept. videoPause fires it later with no parameters.
        this.viewPauseCallbackId = callbackid;
    }

    /**
     * 功能：调起地图导航
     */
    @JavascriptInterface
    public void mapProvider(int mapType, String titleName, String lng, String lat) {
        if (null == mActivity)
            return;
        // Delegates to MapNavigationUtils on the main thread. In that call, titleName moves from
        // second place to the last argument, after lng and lat.
        mActivity.runOnUiThread(() ->
                MapNavigationUtils.mapNavigation(mActivity, mapType, lng, lat, titleName)
        );
    }

    /**
     * 功能：视频播放暂停
     */
    public void videoPause() {
        // Called from native code rather than the page. It does nothing until viewPause has stored
        // a non-empty id.
        if (!TextUtils.isEmpty(viewPauseCallbackId))
            callJavaScriptFunction(viewPauseCallbackId);
    }

    /**
     * 功能：记录视频播放恢复状态的回调
     */
    @JavascriptInterface
    public void viewResume(String callbackid) {
        this.viewResumeCallbackId = callbackid;
    }

    /**
     * 功能：视频播放恢复
     */
    public void videoResume() {
        // Mirrors videoPause, using the id stored by viewResume.
        if (!TextUtils.isEmpty(viewResumeCallbackId))
            callJavaScriptFunction(viewResumeCallbackId);
    }

    /**
     * callback to JS  have param
     */
    public void callJavaScriptFunction(final String callbackid, final String params) {
        // Both id and params must be non-null, or the call is dropped. params pass through
        // escapeJs so that a quote or line break in them stays inside the single-quoted JavaScript
        // string, e.g. it's arrives as it\'s. Every result in this class reaches the page through
        // this method or the one-argument form.
        if (callbackid == null || params == null || mWebView == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:PalauAPI._handleMessageFromObjC('" + callbackid + "','" + escapeJs(params) + "')");
            }
        });
    }

    /**
     * Maps each character once, so a backslash added for a quote is not escaped again. It escapes
     * backslash, single quote, CR, LF and the two Unicode line separators, which would end a
     * JavaScript string. It turns '%' into \x25 because a javascript: URL given to loadUrl is
     * percent-decoded before it runs, and a '%27' in the data would otherwise become a quote.
     * Double quotes are left alone since the literal is single-quoted.
     */
    private static String escapeJs(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\x25"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Compares canonical paths, which resolve '..' segments and symbolic links. It accepts the
     * base itself or anything under base plus a separator; the separator keeps a sibling such as
     * 'download2' from matching base 'download'. Any IOException counts as outside.
     */
    private static boolean isInDownloadDir(File file) {
        try {
            String base = new File(Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir()).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Where the page's header, title, loading, share button and shake calls go: the fragment that
     * shows this web view (WebFragment, LiveWebFragment), else the activity.
     */
    private Object host() {
        try {
            // findFragment throws IllegalStateException when the web view is not inside a
            // fragment, and that exception is the signal to fall back to the activity.
            return FragmentManager.<Fragment>findFragment(mWebView);
        } catch (IllegalStateException e) {
            return mActivity;
        }
    }

    /**
     * Returns the live map itself, so changes made through it affect sendEvent and
     * removeEventListener directly.
     */
    public HashMap<String, String> getActions() {
        return mActions;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    public X5WebEventReceiver getReceiver() {
        return mReceiver;
    }
}
