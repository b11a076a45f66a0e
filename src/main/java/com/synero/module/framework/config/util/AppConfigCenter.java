/*
 * Holds the parsed configuration in an enum singleton, built from JSON stored under the preference
 * key "AppConfigData". The constructor calls getConfig, so the first access to INSTANCE already
 * reads and parses the stored data.
 */
package com.synero.module.framework.config.util;

import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;

//后台配置中心
public enum AppConfigCenter {
    INSTANCE;

    private static final String TAG = "AppConfigCenter";
    private ConfigMainBean mConfig;

    AppConfigCenter() {
        getConfig();
    }

    /**
     * The preference string is fetched on every call but parsed only while mConfig is null, so
     * once set, later changes to the stored JSON are not picked up. If nothing is stored or
     * parsing yields null, an empty ConfigMainBean is kept.
     */
    public ConfigMainBean getConfig() {
        String data = PreferenceUtil.getString(PalauApplication.getContext(), "AppConfigData");
        if (mConfig == null && !TextUtils.isEmpty(data)) {
            mConfig = JSONUtils.fromJson(data, ConfigMainBean.class);
        }
        if (mConfig == null) {
            mConfig = new ConfigMainBean();
        }
        return mConfig;
    }
}
