/*
 * Builds and launches social shares through the Umeng share SDK. Each share entry point fills
 * static fields (context, title, description, link, thumbnail, poster image) with the caller's
 * values or configured app defaults. It then either shares straight to one platform through
 * performShare or shows a bottom share board. performShare and performSharePoster read those same
 * static fields, so they see only what the latest entry point stored. A lazily created singleton
 * holds the back-listener, which the web boards receive and the inner result listener reports to,
 * while the navigation-bar helpers compute the boards' bottom offset.
 */
package com.synero.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.share.activity.SharePosterActivity;
import com.synero.module.share.widget.CustomShareBoard;
import com.synero.module.share.widget.CustomWebPosterShareBoard;
import com.synero.module.share.widget.CustomWebShareBoard;

import java.util.HashMap;

/**
 * 功    能：友盟分享
 */

public class UMShareUtil {

    /**
     * Static state shared by all share calls; each entry point overwrites it, so a later share
     * replaces the values an earlier one stored.
     */
    private static Context mContext;
    private static UMShareListener mShareListener;
    /**
     * Instance field set through setCallback; read by the web board methods and by
     * CustomShareListener on success.
     */
    private Dispatcher.OnBackListener callback;
    private static UMImage shareImage;
    private static String title;
    private static String description;
    private static String url;
    /**
     * Written only by shareBigPicWeb and read only by performSharePoster.
     */
    private static String poster_img_url;
    private static UMShareUtil mInstance;

    /**
     * Runs once, from getInstance; the listener it creates is reused by every performShare call.
     */
    private UMShareUtil() {
        mShareListener = new CustomShareListener((Activity) mContext);
    }

    /**
     * Shares a link. Each empty argument is replaced by a configured default, the thumbnail is
     * resolved, and platform chooses between a direct share and the generic board.
     */
    public void share(Context context, String platform, String title, String url, String content, String img) {

        mContext = context;
        // The default link is an app-store page built from the package name unless the config
        // supplies a download URL.
        String app_url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_download_url()))
            app_url = AppCenter.INSTANCE.appConfig().getShare_app_download_url();

        // With no configured title a single space is used, so the stored title is never empty.
        String appTitle = " ";
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_title()))
            appTitle = AppCenter.INSTANCE.appConfig().getShare_app_title();

        String appDesc = " ";
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_desc()))
            appDesc = AppCenter.INSTANCE.appConfig().getShare_app_desc();

        // Example: a null title with a configured share title "X" stores "X"; with none configured
        // it stores " ".
        UMShareUtil.title = TextUtils.isEmpty(title) ? appTitle : title;
        UMShareUtil.description = TextUtils.isEmpty(content) ? appDesc : content;
        UMShareUtil.url = TextUtils.isEmpty(url) ? app_url : url;

        //logo
        if (!TextUtils.isEmpty(img)) {
            shareImage = new UMImage(context, img);
        } else {
            if ("370200".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                int resId = mContext.getResources().getIdentifier("icon_aiqingdao", "drawable", mContext.getPackageName());
                shareImage = new UMImage(context, resId);
            } else {
                int resId = mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName());
                if (resId == 0){
                    int resId1 = mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName());
                    shareImage = new UMImage(context, resId1);
                }else{
                    shareImage = new UMImage(context, resId);
                }
            }
        }

        // A null or empty platform means "all". Unknown values also reach the board through
        // default, so only the four listed keys share directly.
        if (TextUtils.isEmpty(platform))
            platform = "all";
        switch (platform) {
            case "wxsession":
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case "wxtimeline":
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "qq":
                performShare(SHARE_MEDIA.QQ);
                break;
            case "sina":
                performShare(SHARE_MEDIA.SINA);
                break;
            case "all":
                showCustomShareBoard();
                break;
            default:
                showCustomShareBoard();
                break;
        }
    }

    /**
     * Same defaults and thumbnail lookup as share, but the fallback is the web share board.
     */
    public void shareWeb(Context context, String platform, String title, String url, String content, String img) {

        mContext = context;
        String app_url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_download_url()))
            app_url = AppCenter.INSTANCE.appConfig().getShare_app_download_url();

        String appTitle = " ";
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_title()))
            appTitle = AppCenter.INSTANCE.appConfig().getShare_app_title();

        String appDesc = " ";
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_desc()))
            appDesc = AppCenter.INSTANCE.appConfig().getShare_app_desc();

        UMShareUtil.title = TextUtils.isEmpty(title) ? appTitle : title;
        UMShareUtil.description = TextUtils.isEmpty(content) ? appDesc : content;
        UMShareUtil.url = TextUtils.isEmpty(url) ? app_url : url;

        //logo
        if (!TextUtils.isEmpty(img)) {
            shareImage = new UMImage(context, img);
        } else {
            if ("370200".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                int resId = mContext.getResources().getIdentifier("icon_aiqingdao", "drawable", mContext.getPackageName());
                shareImage = new UMImage(context, resId);
            } else {
                int resId = mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName());
                if (resId == 0){
                    int resId1 = mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName());
                    shareImage = new UMImage(context, resId1);
                }else{
                    shareImage = new UMImage(context, resId);
                }
            }
        }

        if (TextUtils.isEmpty(platform))
            platform = "all";
        switch (platform) {
            case "wxsession":
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case "wxtimeline":
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "qq":
                performShare(SHARE_MEDIA.QQ);
                break;
            case "sina":
                performShare(SHARE_MEDIA.SINA);
                break;
            case "all":
                // haveTitle tests the title parameter, which shadows the static field. It is
                // therefore true only when the caller supplied a title; the configured fallback
                // does not count.
                showCustomWebShareBoard(!TextUtils.isEmpty(title), callback);
                break;
            default:
                showCustomWebShareBoard(!TextUtils.isEmpty(title), callback);
                break;
        }
    }

    /**
     * Like shareWeb, but it also stores img_url for the poster page and accepts a "poster"
     * platform that opens that page instead of a board.
     */
    public void shareBigPicWeb(Context context, String platform, String title, String url, String content, String img, String img_url) {

        mContext = context;
        String app_url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + AppCenter.INSTANCE.packageName();
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_download_url()))
            app_url = AppCenter.INSTANCE.appConfig().getShare_app_download_url();

        String appTitle = " ";
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_title()))
            appTitle = AppCenter.INSTANCE.appConfig().getShare_app_title();

        String appDesc = " ";
        if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_desc()))
            appDesc = AppCenter.INSTANCE.appConfig().getShare_app_desc();

        UMShareUtil.title = TextUtils.isEmpty(title) ? appTitle : title;
        UMShareUtil.description = TextUtils.isEmpty(content) ? appDesc : content;
        // Stored as given, with no default, so an absent image leaves it null.
        UMShareUtil.poster_img_url = img_url;
        UMShareUtil.url = TextUtils.isEmpty(url) ? app_url : url;

        //logo
        if (!TextUtils.isEmpty(img)) {
            shareImage = new UMImage(context, img);
        } else {
            if ("370200".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                int resId = mContext.getResources().getIdentifier("icon_aiqingdao", "drawable", mContext.getPackageName());
                shareImage = new UMImage(context, resId);
            } else {
                int resId = mContext.getResources().getIdentifier("icon_1024", "drawable", mContext.getPackageName());
                if (resId == 0){
                    int resId1 = mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName());
                    shareImage = new UMImage(context, resId1);
                }else{
                    shareImage = new UMImage(context, resId);
                }
            }
        }

        if (TextUtils.isEmpty(platform))
            platform = "all";
        switch (platform) {
            case "wxsession":
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case "wxtimeline":
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case "qq":
                performShare(SHARE_MEDIA.QQ);
                break;
            case "sina":
                performShare(SHARE_MEDIA.SINA);
                break;
            case "all":
                showCustomWebPosterShareBoard(callback);
                break;
            // "poster" is recognized only here; share and shareWeb send it to their default board.
            case "poster":
                performSharePoster();
                break;
            default:
                showCustomWebPosterShareBoard(callback);
                break;
        }
    }

    /**
     * Anchors the board to the bottom of the Activity's decor view, offset by h so it sits above a
     * bottom navigation bar. mContext must be an Activity for the cast.
     */
    public void showCustomShareBoard() {
        CustomShareBoard shareBoard = new CustomShareBoard(mContext);
        Point point = getNavigationBarSize(mContext);
        // Example: a real size of 1080x2340 and a usable size of 1080x2210 give a bar size of
        // 1080x130. The widths match, so h is 130. A 130x1080 side bar on a 2340-wide screen, or
        // no bar at all (0,0), gives 0.
        int h = point.x == getRealScreenSize(mContext).x ? point.y : 0;
        shareBoard.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, h);
        // 此处设置是否透明
        shareBoard.backgroundAlpha(0.6f);
    }

    /**
     * Callers pass the instance's callback field here, so the board gets whatever setCallback
     * stored last.
     */
    public void showCustomWebShareBoard(boolean haveTitle, Dispatcher.OnBackListener callback) {
        CustomWebShareBoard shareBoard = new CustomWebShareBoard(mContext, haveTitle, callback);
        Point point = getNavigationBarSize(mContext);
        int h = point.x == getRealScreenSize(mContext).x ? point.y : 0;
        shareBoard.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, h);
        // 此处设置是否透明
        shareBoard.backgroundAlpha(0.6f);
    }

    public void showCustomWebPosterShareBoard(Dispatcher.OnBackListener callback) {
        CustomWebPosterShareBoard shareBoard = new CustomWebPosterShareBoard(mContext, callback);
        Point point = getNavigationBarSize(mContext);
        int h = point.x == getRealScreenSize(mContext).x ? point.y : 0;
        shareBoard.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, h);
        // 此处设置是否透明
        shareBoard.backgroundAlpha(0.6f);
    }

    /**
     * Direct share built from the static fields stored by the last entry point; mContext must be
     * an Activity.
     */
    public static void performShare(SHARE_MEDIA platform) {

        // Sina Weibo gets plain text plus the image, while every other platform gets a web card
        // with link, title, description and thumbnail.
        if (platform == SHARE_MEDIA.SINA) {
            // Account name precedence, lowest to highest: the app name, then the config map's
            // "Sina_WeiBo" entry, then the configured Weibo share name. Each later non-empty value
            // wins.
            String plateName = AppCenter.INSTANCE.appName();
            if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo") == null ? "" : AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo").toString()))
                plateName = AppCenter.INSTANCE.appConfigMap().get("Sina_WeiBo").toString();
            if (!TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getShare_app_name_weibo()))
                plateName = AppCenter.INSTANCE.appConfig().getShare_app_name_weibo();
            // Example: title "News", account "City" and url "u" produce "[ News ] @City u".
            String text = "[ " + title + " ] @" + plateName + " " + url;
            new ShareAction((Activity) mContext)
                    .setPlatform(platform)
                    .withText(text)
                    .withMedia(shareImage)
                    .setCallback(mShareListener)
                    .share();
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(description);
            web.setThumb(shareImage);
            new ShareAction((Activity) mContext)
                    .setPlatform(platform)
                    .withMedia(web)
                    .setCallback(mShareListener)
                    .share();
        }
    }

    /**
     * Opens SharePosterActivity with the poster image, title and link taken from the static
     * fields.
     */
    public static void performSharePoster() {
        // 開啓海報的頁面
        Intent intent = new Intent(mContext, SharePosterActivity.class);
        // Appending "" turns a null field into the text "null" rather than a null extra.
        intent.putExtra("big_pic", poster_img_url + "");
        intent.putExtra("title", title + "");
        intent.putExtra("share_url", url + "");
        mContext.startActivity(intent);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls build only one instance.
     */
    public static synchronized UMShareUtil getInstance() {
        if (mInstance == null) {
            mInstance = new UMShareUtil();
        }
        return mInstance;
    }

    /**
     * Call this before a share entry point, because the web boards take the listener when they are
     * created.
     */
    public void setCallback(Dispatcher.OnBackListener callback) {
        this.callback = callback;
    }

    /**
     * 底部导航栏高度兼容方法
     */
    public static Point getNavigationBarSize(Context context) {
        // The usable area is compared with the physical resolution. A narrower usable width means
        // a side bar, returned as (bar width, usable height). A shorter usable height means a
        // bottom bar, returned as (usable width, bar height). Width is checked first, and with no
        // difference the result is (0,0).
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);

        // navigation bar on the side
        if (appUsableSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }

        // navigation bar is not present
        return new Point();
    }

    /**
     * 当前APP可以使用您的屏幕区域大小（导航栏在此区域之外）
     */
    public static Point getAppUsableScreenSize(Context context) {
        // getSize reports the area available to the app, which excludes system decorations such as
        // the navigation bar.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * 物理分辨率
     */
    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        // getRealSize reports the full physical display, including system decorations.
        display.getRealSize(size);

        return size;
    }

    /**
     * Registered on every ShareAction. As an inner class it reads the outer instance's callback at
     * result time, so the latest setCallback wins.
     */
    private class CustomShareListener implements UMShareListener {

        private CustomShareListener(Activity activity) {
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Maps SDK media back to the platform keys the share methods accept. Any other media
            // leaves platform empty.
            String platform = "";
            switch (share_media) {
                case WEIXIN:
                    platform = "wxsession";
                    break;
                case WEIXIN_CIRCLE:
                    platform = "wxtimeline";
                    break;
                case SINA:
                    platform = "sina";
                    break;
                case QQ:
                    platform = "qq";
                    break;
            }

            // Success is reported as code "200" with a null second argument. Nothing is sent when
            // no callback is set.
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("platform", platform);
            resultMap.put("code", "200");

            if (callback != null)
                callback.onBack(resultMap, null);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Failures only log, and only with a non-null throwable on platforms outside this
            // list. The callback is not called here.
            if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS &&
                    share_media != SHARE_MEDIA.EMAIL && share_media != SHARE_MEDIA.FLICKR &&
                    share_media != SHARE_MEDIA.FOURSQUARE && share_media != SHARE_MEDIA.TUMBLR &&
                    share_media != SHARE_MEDIA.POCKET && share_media != SHARE_MEDIA.PINTEREST &&
                    share_media != SHARE_MEDIA.INSTAGRAM && share_media != SHARE_MEDIA.GOOGLEPLUS &&
                    share_media != SHARE_MEDIA.YNOTE && share_media != SHARE_MEDIA.EVERNOTE &&
                    throwable != null) {
                LogUtils.d("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    }
}
