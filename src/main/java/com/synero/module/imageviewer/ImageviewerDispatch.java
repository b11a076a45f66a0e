/*
 * One enum instance acts as the route's dispatch listener. onDispatch checks act and url, falls
 * back to the application context when none is given, and starts the viewer with an array of
 * addresses, a start index and an optional title. Bad input ends quietly with nothing opened.
 */
package com.synero.module.imageviewer;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * Routes for the image viewer (host "imageViewer"). act=index&url=&lt;URL-encoded image
 * addresses, joined by commas as the web bridge's viewImages takes them&gt;&index=&lt;first page,
 * default 0&gt;&title=&lt;URL-encoded title&gt; opens ImageviewerActivity on those images.
 */
public enum ImageviewerDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // Nothing happens unless act is "index" (in any case) and url is present.
        if (params == null || !"index".equalsIgnoreCase(params.get("act")) || params.get("url") == null) {
            return;
        }
        if (context == null) {
            context = PalauApplication.getContext();
        }
        try {
            Intent intent = new Intent(context, ImageviewerActivity.class);
            // Split on commas: "a.jpg,b.jpg" gives two entries.
            intent.putExtra("url", params.get("url").split(","));
            int index = 0;
            if (params.get("index") != null) {
                // A non-numeric index throws NumberFormatException; the catch below takes it, so
                // the viewer is not opened at all.
                index = Integer.parseInt(params.get("index"));
            }
            intent.putExtra("index", index);
            if (params.get("title") != null) {
                intent.putExtra("title", params.get("title"));
            }
            // The context may be the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure is only printed, and the route then does nothing.
            e.printStackTrace();
        }
    }
}
