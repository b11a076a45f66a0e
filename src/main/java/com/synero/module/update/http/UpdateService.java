/*
 * Checks in the background for a newer build of the app and, if there is one, offers to open its
 * download link. updataBackground sends the running version to the version endpoint. onSuccess
 * drops errors, empty data and a finishing activity, then uses compare to decide whether
 * version_name is newer. A network failure is ignored.
 */
package com.synero.module.update.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server, without showing anything, for the newest version of the app; only when it is
 * newer than this one does the user see an offer to download it.
 */
public class UpdateService {
    /**
     * Used as the request tag of the network call.
     */
    private static final String TAG = "UpdateService";

    public void updataBackground(final Activity activity) {
        Map<String, String> params = new HashMap<>();
        // Sends the running version name as the "version" value.
        params.put("version", AppCenter.INSTANCE.appVersionName());
        NetworkUtils.GETSignature(TAG, HostConstant.Api_Host + "v4/client/version", params, new PalauCallback<DataResult<HashMap<String, String>>>() {
            @Override
            public void onSuccess(DataResult<HashMap<String, String>> result) {
                // Stopping when the activity is finishing keeps the dialog off a screen that is
                // closing.
                if (result == null || result.getCode() != 0 || result.getData() == null || activity.isFinishing()) {
                    return;
                }
                final String version = result.getData().get("version_name");
                final String url = result.getData().get("download_url");
                // Nothing is shown if download_url is missing or the offered version is the same
                // or older. A null version_name compares like a version of all zeros.
                if (TextUtils.isEmpty(url) || compare(version, AppCenter.INSTANCE.appVersionName()) <= 0) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本 " + version)
                        .setMessage(result.getData().get("note"))
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hands the link to whichever app handles ACTION_VIEW for it.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        })
                        .setNegativeButton("以后再说", null)
                        .show();
            }

            @Override
            public void onFailure(RespondBean bean) {
            }
        });
    }

    /** Compares dotted versions number by number ("1.10" is newer than "1.9"). */
    static int compare(String a, String b) {
        // Null becomes "", which splits into one empty part that number reads as 0.
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        // Walks as many parts as the longer version has; missing parts count as 0, so "1.2" equals
        // "1.2.0".
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? number(x[i]) : 0;
            int n = i < y.length ? number(y[i]) : 0;
            if (m != n) {
                // The first part that differs decides: "1.10" against "1.9" compares 10 with 9 and
                // returns 1.
                return m < n ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Reads one part; text that is not a whole number, such as "2-beta", counts as 0.
     */
    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
