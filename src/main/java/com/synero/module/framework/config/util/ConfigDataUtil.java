/*
 * Fetches the server's dynamic configuration, caches it as JSON in preferences, and copies parts
 * of it into AppCenter's app config and the Constant flags. When the config names an area image
 * archive that is new or not yet on disk, it downloads that zip after a storage permission grant
 * and hands it to ZipUtils for extraction under mSavePath/areagif. The static getters read the
 * already-loaded config from AppConfigCenter and return a default when any step of the lookup
 * throws. mSavePath and downloadAreaGifUrl are static state shared with the download thread and
 * ZipUtils.
 */
package com.synero.module.framework.config.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.synero.module.framework.config.bean.ConfigAppBean;
import com.synero.module.framework.config.bean.ConfigAreaBean;
import com.synero.module.framework.config.bean.ConfigIndexBean;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.framework.config.bean.ConfigShareBean;
import com.synero.module.framework.config.http.ConfigApi;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.app.Constant;
import com.synero.module.retrofit.api.BaseNoCObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 说明：缓存服务器动态配置内容
 */

public class ConfigDataUtil {

    /**
     * Built once at class load from the configured download directory; for example, a directory
     * "app" gives <external storage>/app/download. ZipUtils also reads this field, so the archive,
     * its extracted areagif folder and the image lookup all share this root.
     */
    public static String mSavePath = Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download";
    /**
     * Set by getConfigData just before a download starts and read by downloadAreaThread when it
     * runs, so the thread uses whatever value the field holds at that moment.
     */
    public static String downloadAreaGifUrl = "";
    public static String AreaGifName = "areagif.zip";


    /**
     * 从服务器拉取配置数据并缓存
     */
    public static void getConfigData(Context context, ConfigDataCallBack callBack) {
        // The request runs on the io scheduler and its result is observed on the Android main
        // thread, so the handlers below can show a Toast and call back into UI code.
        HttpFactory.INSTANCE.getService(ConfigApi.class)
                .getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoCObserver<ConfigMainBean>() {
                    @Override
                    protected void onHandleSuccess(ConfigMainBean bean) {
                        // Caching the raw JSON is best effort: a serialisation or storage failure
                        // is only logged, and the rest of the handler still runs.
                        try {
                            String json = JSONUtils.toJson(bean);
                            PreferenceUtil.putString(context, "AppConfigData", json);
                            LogUtils.d("getConfigData", "getConfigData: onSuccess = " + json);
                        } catch (Exception e) {
                            LogUtils.d("getConfigData", "getConfigData: " + e.getMessage());
                        }
                        // Each section is applied only when it is present, and each string only
                        // when it is non-empty, so missing fields keep the values already held in
                        // AppCenter's config.
                        if (bean != null) {
                            if (bean.getIndex_config() != null) {
                                // Only the string "1" turns gray images on, and any other value,
                                // including null, turns them off. A missing index_config leaves
                                // the previous flag untouched.
                                if ("1".equals(bean.getIndex_config().getCustom_filter())) {
                                    Constant.show_Image_Gray = true;
                                } else {
                                    Constant.show_Image_Gray = false;
                                }
                            }
                            if (bean.getApp() != null) {
                                ConfigAppBean app = bean.getApp();
                                if (!TextUtils.isEmpty(app.getName())) {
                                    AppCenter.INSTANCE.appConfig().setConfig_app_name(app.getName());
                                }
                                if (!TextUtils.isEmpty(app.getDownload_url())) {
                                    AppCenter.INSTANCE.appConfig()
                                            .setConfig_app_download_url(app.getDownload_url());
                                }
                            }
                            if (bean.getShare() != null) {
                                ConfigShareBean share = bean.getShare();
                                if (!TextUtils.isEmpty(share.getApp_name())) {
                                    AppCenter.INSTANCE.appConfig().setShare_app_name(share.getApp_name());
                                }
                                if (!TextUtils.isEmpty(share.getApp_title())) {
                                    AppCenter.INSTANCE.appConfig().setShare_app_title(share.getApp_title());
                                }
                                if (!TextUtils.isEmpty(share.getApp_name_weibo())) {
                                    AppCenter.INSTANCE.appConfig().setShare_app_name_weibo(share.getApp_name_weibo());
                                }
                                if (!TextUtils.isEmpty(share.getApp_desc())) {
                                    AppCenter.INSTANCE.appConfig().setShare_app_desc(share.getApp_desc());
                                }
                                if (!TextUtils.isEmpty(share.getApp_download_url())) {
                                    AppCenter.INSTANCE.appConfig()
                                            .setShare_app_download_url(share.getApp_download_url());
                                }
                            }
                            if (bean.getArea() != null) {
                                ConfigAreaBean configAreaBean = bean.getArea();
                                // The last downloaded archive URL is remembered under its own key,
                                // so an unchanged config does not download again.
                                String downloadAreaGif = PreferenceUtil
                                        .getString(context, "AppConfigData_area_gif");
                                // A download starts when the URL is non-empty and either differs
                                // from the remembered one or the zip is missing. For example, the
                                // same URL with areagif.zip present skips the download, while the
                                // same URL after a failed download, which deletes the zip,
                                // retries.
                                if (!TextUtils.isEmpty(configAreaBean.getImage_download_url())
                                        && (!configAreaBean.getImage_download_url().equals(downloadAreaGif)
                                        || !new File(mSavePath, AreaGifName).exists())) {
                                    downloadAreaGifUrl = configAreaBean.getImage_download_url();
                                    // The extracted folder path is passed to FileUtils.deleteFile
                                    // before downloading, because ZipUtils.unZip skips any zip
                                    // whose extracted folder already exists.
                                    FileUtils.deleteFile(mSavePath + "/" + "areagif");
                                    downloadArea(context);
                                    // The URL is recorded as soon as downloadArea returns, while
                                    // the permission request and the download still run
                                    // asynchronously.
                                    PreferenceUtil
                                            .putString(context, "AppConfigData_area_gif", downloadAreaGifUrl);
                                }
                            }

                            //是否开启了卡片功能
                            Constant.is_open_card = bean.getIs_open_card();

                        }
                        // The callback fires on success and also in onHandleError, so callers
                        // continue after either outcome. callBack must not be null.
                        callBack.onSuccess();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        LogUtils.d("getConfigData", "getConfigData: " + msg.code + "   " + msg.msg);
                        callBack.onSuccess();
                    }
                });
    }

    /**
     * 卡片功能的标签位置
     */
    public static String getCardTagLocation() {
        // Returns "0" unless show_tags is exactly "1", in which case it returns tag_position as
        // stored, which may itself be null. A null config or kapian_config raises an exception
        // that is caught, keeping "0".
        String card_tag_location = "0";
        try {
            if ("1".equals(AppConfigCenter.INSTANCE.getConfig().getKapian_config().getShow_tags())) {
                card_tag_location = AppConfigCenter.INSTANCE.getConfig().getKapian_config().getTag_position();
            }
        } catch (Exception e) {
            LogUtils.d("ViewHolder", "Exception: " + e.getMessage());
        }
        return card_tag_location;
    }

    public static boolean getIsShowCardTitle() {
        boolean card_show_title = false;
        try {
            // True only when show_title equals "1"; any lookup failure leaves false.
            card_show_title = "1".equals(AppConfigCenter.INSTANCE.getConfig().getKapian_config().getShow_title());
        } catch (Exception e) {
            LogUtils.d("ViewHolder", "Exception: " + e.getMessage());
        }
        return card_show_title;
    }

    /**
     * 首页 无 分类ID时 默认的pid
     */
    public static String getCategoryPid() {
        String default_category = "1";
        try {
            // The "1" fallback survives only when the lookup throws. If the config holds a null
            // default_category, null is returned.
            default_category = AppConfigCenter.INSTANCE.getConfig().getCategory_config().getDefault_category();
        } catch (Exception e) {
            LogUtils.d("CategoryDefaultPid", "Exception: " + e.getMessage());
        }
        return default_category;
    }

    /**
     * 首页 Tab 配置内容
     */
    public static ConfigIndexBean getMainTabIndex() {
        ConfigIndexBean configIndexBean = null;
        try {
            // Returns null when index_config is null. An empty ConfigIndexBean is produced only
            // when the lookup throws.
            configIndexBean = AppConfigCenter.INSTANCE.getConfig().getIndex_config();
        } catch (Exception e) {
            configIndexBean = new ConfigIndexBean();
            LogUtils.d("ConfigIndexBean", "Exception: " + e.getMessage());
        }
        return configIndexBean;
    }

    public static String getZhuBoXiuHOST() {
        String zhuboxiu_host = "";
        try {
            zhuboxiu_host = AppConfigCenter.INSTANCE.getConfig().getZhuboxiu_config().getZhuboxiu_host();
        } catch (Exception e) {
            LogUtils.d("getZhuBoXiuHOST", "Exception: " + e.getMessage());
        }
        return zhuboxiu_host;
    }

    public static int getZhuBoXiuPORT() {
        int zhuboxiu_port = 0;
        try {
            // A missing or empty port gives 0. A non-numeric value such as "abc" makes
            // Integer.valueOf throw, which is caught and also gives 0, while "8080" gives 8080.
            String port = AppConfigCenter.INSTANCE.getConfig().getZhuboxiu_config().getZhuboxiu_port();
            if (!TextUtils.isEmpty(port)) {
                zhuboxiu_port = Integer.valueOf(port);
            }
        } catch (Exception e) {
            LogUtils.d("getZhuBoXiuPORT", "Exception: " + e.getMessage());
        }
        return zhuboxiu_port;
    }

    /**
     * 服务器动态配置的下载地址
     */
    public static String getDownLoadUrl() {
        String url = "";
        try {
            // Any failure, including a null config or share section, yields the empty string.
            url = AppConfigCenter.INSTANCE.getConfig().getShare().getApp_download_url();
        } catch (Exception e) {
        }
        return url;
    }


    /**
     * 根据id获取当前加载的 地区未装饰照片
     */
    public static File getAreaGifByCityId(String id) {
        File mImg = null;
        try {
            // Extensions are tried in the order png, jpg, gif. For example, id "12" returns
            // mSavePath/areagif/12.png if it exists, otherwise 12.jpg, otherwise 12.gif.
            String pathname = mSavePath + "/" + "areagif" + File.separator + id + ".png";
            mImg = new File(pathname);
            if (!mImg.exists()) {
                pathname = mSavePath + "/" + "areagif" + File.separator + id + ".jpg";
                mImg = new File(pathname);
                if (!mImg.exists()) {
                    pathname = mSavePath + "/" + "areagif" + File.separator + id + ".gif";
                    mImg = new File(pathname);
                    if (!mImg.exists()) {
                        //三种格式都不存在时返回 null
                        mImg = null;
                    }
                }
            }
        } catch (Exception e) {
        }
        return mImg;
    }


    /**
     * 下载区域资源，这里最后下载回来 之后 会解压到 定义好的路径下
     */
    private static void downloadArea(final Context context) {
        // Downloads only after the storage permission group is granted. On denial it deletes
        // areagif.zip, so the missing-file check in getConfigData triggers a new download on a
        // later call.
        AndPermission.with(context)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(
                        permissions -> {
                            downloadAreaThread downloadAreaThread = new downloadAreaThread();
                            downloadAreaThread.start();
                        })
                .onDenied(permission -> {
                    new File(mSavePath, AreaGifName).delete();
                    Toast.makeText(context, "请先开启权限", Toast.LENGTH_SHORT).show();
                }).start();

    }

    /**
     * Runs the HttpURLConnection download off the main thread, where Android does not allow
     * network access.
     */
    private static class downloadAreaThread extends Thread {
        @Override
        public void run() {
            try {
                URL url = null;
                // Nothing is downloaded unless external storage is mounted; otherwise the method
                // ends without touching the zip.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    HttpURLConnection conn;
                    url = new URL(downloadAreaGifUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File file = new File(mSavePath);
                    // 判断目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // The zip is written under the fixed name areagif.zip, replacing any earlier
                    // copy, in 1024-byte chunks until read returns zero or less.
                    File zipFile = new File(mSavePath, AreaGifName);
                    FileOutputStream fos = new FileOutputStream(zipFile);
                    int numread;
                    byte buf[] = new byte[1024];
                    while ((numread = is.read(buf)) > 0) {
                        fos.write(buf, 0, numread);
                    }
                    // unZip extracts every .zip in mSavePath on background tasks, so this call
                    // returns before extraction finishes.
                    ZipUtils.unZip();

                    fos.close();
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Deleting the zip on an IOException makes the next getConfigData call find it
                // missing and download again, even if the URL is unchanged.
                new File(mSavePath, AreaGifName).delete();
            }
        }
    }

}
