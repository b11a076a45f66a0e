/*
 * Decides whether to show the ad popup. It first drops ads the user asked not to see again, then
 * builds an AdPopWindow and centers it over the activity if any ads remain. The newest popup is
 * kept in a static field.
 */
package com.synero.module.ad.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class PopAdShowUtils {
    private static AdPopWindow popWindow=null;

    /**
     * 显示服务端返回的广告
     */
    public static void showAdPopwindow(Activity activity, AdCollection adCollection) {
        if (adCollection.ads==null){
            return;
        }
        if (adCollection.ads.isEmpty()) {
            return;
        }
        HashMap<String, String> noShowIds = new HashMap<>();
       String noShowIdsStr = PreferenceUtil.getString(activity, "no_show_pop_ad_map");
        if (!TextUtils.isEmpty(noShowIdsStr)){
            noShowIds.putAll(JSONUtils.fromJson(noShowIdsStr,HashMap.class));
        }
        // An ad is skipped only while its id maps to the same modified_at that was stored, so an
        // edited ad shows again; removal goes through the iterator and changes adCollection.ads
        // itself.
        for (Iterator<AdBean> iterator = adCollection.ads.iterator(); iterator.hasNext(); ) {
            AdBean adBean = iterator.next();
            if (noShowIds.containsKey(adBean.adinfo_id)&& Objects.equals(noShowIds.get(adBean.adinfo_id),adBean.modified_at)){
                iterator.remove();
            }
        }

        showPopwindow(activity, adCollection.ads, adCollection.width, adCollection.height, adCollection.getDuration());
    }

    /**
     * Null or empty lists, e.g. when every ad was filtered out, show nothing.
     */
    private static void showPopwindow(Activity activity, List<AdBean> ads, int width, int height, int duration) {
        if (ads == null) {
            return;
        }
        if (ads.isEmpty()) {
            return;
        }
        popWindow = new AdPopWindow(activity, ads, width, height, duration);

        popWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popWindow.backgroundAlpha(1f);
    }

}
