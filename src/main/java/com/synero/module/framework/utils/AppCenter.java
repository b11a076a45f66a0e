/*
 * The single enum instance loads the settings file lazily on first use and keeps it. Every setting
 * getter, HostConfig and appConfigMap read that one Properties object, with "" for absent keys.
 * AppConfig is created once through appConfig() and joins three sources: settings passthroughs,
 * tokens in a SharedPreferences file named from app_key, and in-memory texts set from the server's
 * config. Nothing here writes back to the settings file.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's configuration: its settings file (res/raw/app_settings.properties: hosts, city, keys),
 * the tokens of the logged-in user (kept in the preferences "&lt;appkey&gt;_token") and the texts the
 * server's config sets.
 */
public enum AppCenter {
    INSTANCE;

    /**
     * The server names that HostConfig puts in its map; HostConstant reads Api, App and Upload.
     */
    private static final String[] HOSTS = {"Api", "App", "Node", "Live", "Upload", "Weather", "WenBa", "Personal", "Stat"};

    private Properties settings;
    private AppConfig appConfig;

    private synchronized Properties settings() {
        // If loading throws, settings stays null, so the next call tries again rather than keeping
        // an empty set.
        if (settings == null) {
            Properties properties = new Properties();
            // A UTF-8 Reader lets values hold non-ASCII text directly, without Unicode escapes.
            try (Reader reader = new InputStreamReader(context().getResources().openRawResource(R.raw.app_settings), StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (Exception e) {
                throw new IllegalStateException("app settings unreadable", e);
            }
            settings = properties;
        }
        return settings;
    }

    private static Context context() {
        return PalauApplication.getContext();
    }

    private String setting(String key) {
        // Absent keys give "" rather than null, so callers need no null check.
        return settings().getProperty(key, "");
    }

    public synchronized AppConfig appConfig() {
        // Created once and shared; as an inner class it reads settings through this instance.
        if (appConfig == null) {
            appConfig = new AppConfig();
        }
        return appConfig;
    }

    /** "map" gives the host of each server by its name (Api, App, Node, Live, Upload, ...). */
    public Map<String, Object> HostConfig() {
        // Builds new maps on every call. Example: with Api set to H/ in the settings,
        // HostConfig().get("map") maps "Api" to "H/", and an unset name maps to "".
        Map<String, Object> hosts = new HashMap<>();
        for (String host : HOSTS) {
            hosts.put(host, setting(host));
        }
        Map<String, Object> config = new HashMap<>();
        config.put("map", hosts);
        return config;
    }

    /** Every entry of the settings file by its name. */
    public Map<String, Object> appConfigMap() {
        // Returns a fresh copy, so changing it changes nothing here; AESUtils reads "aes_key" from
        // it on every call.
        Map<String, Object> map = new HashMap<>();
        for (String key : settings().stringPropertyNames()) {
            map.put(key, settings().getProperty(key));
        }
        return map;
    }

    public String appkey() {
        return setting("app_key");
    }

    public String packageName() {
        return context().getPackageName();
    }

    /** The name the server's config gives the app, else its label. */
    public String appName() {
        // Any non-null config name wins, even an empty one; only null falls back to the label.
        if (appConfig().config_app_name != null) {
            return appConfig().config_app_name;
        }
        return context().getApplicationInfo().loadLabel(context().getPackageManager()).toString();
    }

    public String appVersionName() {
        PackageInfo info = packageInfo();
        // Example: with package info unavailable the version name is "", and appBuild gives 0.
        return info == null ? "" : info.versionName;
    }

    public int appBuild() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getPrivacyUrl() {
        // The path is joined straight onto the Api host, so that host must end with "/".
        return setting("Api") + "static/html/privacy-policy.html?palau_share=0";
    }

    private PackageInfo packageInfo() {
        try {
            // Any failure, a missing package included, gives null, which the two version methods
            // turn into "" and 0.
            return context().getPackageManager().getPackageInfo(packageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Settings, tokens and the texts set from the server's config. */
    public class AppConfig {
        /**
         * These texts live only in memory and are null until set, so a new process starts without
         * them and appName shows the label until setConfig_app_name runs.
         */
        private String config_app_name;
        private String config_app_download_url;
        private String share_app_name;
        private String share_app_title;
        private String share_app_name_weibo;
        private String share_app_desc;
        private String share_app_download_url;

        private SharedPreferences tokens() {
            // Opened by name on every call, with the name taken from app_key, so apps with
            // different keys keep separate tokens. Example: app_key "k" uses the file "k_token".
            return context().getSharedPreferences(appkey() + "_token", Context.MODE_PRIVATE);
        }

        public String getCityId() {
            return setting("city_id");
        }

        public String getClientSecretKey() {
            return setting("client_secret_key");
        }

        public String getDownloadDir() {
            return setting("download_dir");
        }

        public String getWeatherId() {
            return setting("weather_id");
        }

        public String getWeatherCityName() {
            return setting("weather_city_name");
        }

        public String getWXAppId() {
            return setting("wx_app_id");
        }

        public String getWXAppSecret() {
            return setting("wx_app_secret");
        }

        public String getSinaAppKey() {
            return setting("sina_app_key");
        }

        public String getSinaAppSecret() {
            return setting("sina_app_secret");
        }

        public String getSinaRedirectUrl() {
            return setting("sina_redirect_url");
        }

        public String getQQAppId() {
            return setting("qq_app_id");
        }

        public String getQQAppKey() {
            return setting("qq_app_key");
        }

        public String getAccessToken() {
            // Gives "" when the token has never been set.
            return tokens().getString("access_token", "");
        }

        public void setAccessToken(String accessToken) {
            // commit writes to disk before returning, so a read right after sees the new value;
            // the calling thread waits while it writes, as in the other two setters.
            tokens().edit().putString("access_token", accessToken).commit();
        }

        public String getAccessTokenSecret() {
            return tokens().getString("access_token_secret", "");
        }

        public void setAccessTokenSecret(String accessTokenSecret) {
            tokens().edit().putString("access_token_secret", accessTokenSecret).commit();
        }

        public String getRefreshToken() {
            return tokens().getString("refresh_token", "");
        }

        public void setRefreshToken(String refreshToken) {
            tokens().edit().putString("refresh_token", refreshToken).commit();
        }

        public void setConfig_app_name(String config_app_name) {
            this.config_app_name = config_app_name;
        }

        public void setConfig_app_download_url(String config_app_download_url) {
            this.config_app_download_url = config_app_download_url;
        }

        public void setShare_app_name(String share_app_name) {
            this.share_app_name = share_app_name;
        }

        public String getShare_app_title() {
            return share_app_title;
        }

        public void setShare_app_title(String share_app_title) {
            this.share_app_title = share_app_title;
        }

        public String getShare_app_name_weibo() {
            return share_app_name_weibo;
        }

        public void setShare_app_name_weibo(String share_app_name_weibo) {
            this.share_app_name_weibo = share_app_name_weibo;
        }

        public String getShare_app_desc() {
            return share_app_desc;
        }

        public void setShare_app_desc(String share_app_desc) {
            this.share_app_desc = share_app_desc;
        }

        public String getShare_app_download_url() {
            return share_app_download_url;
        }

        public void setShare_app_download_url(String share_app_download_url) {
            this.share_app_download_url = share_app_download_url;
        }
    }
}
