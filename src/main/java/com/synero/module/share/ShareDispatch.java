/*
 * Routes share requests from the dispatcher to the UMShareUtil singleton. It reads the "act" key,
 * picks one of three share flavors, copies the share fields out of the argument map and passes
 * them on with the caller's back-listener.
 */
package com.synero.module.share;

import android.content.Context;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;

import java.util.HashMap;

/**
 * 功    能：分享模块
 */
@SuppressWarnings("ALL")
public enum ShareDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;
    private static final String TAG = "ShareDispatch";

    @Override
    public void onDispatch(HashMap<String, String> args, Context context,  Dispatcher.OnBackListener onBackListener) {
        // A null map, a missing "act" or an unrecognized action does nothing.
        if(args != null && args.containsKey("act")) {
            String action = args.get("act");

            // Falls back to the application-wide context when the caller passes none.
            if(context == null) {
                context = PalauApplication.getContext();
            }

            // Actions are compared case-insensitively. The "ct" key carries the description text.
            if(action != null && action.equalsIgnoreCase("share")) {
                String platform = args.get("platform");
                String title = args.get("title");
                String content = args.get("ct");
                String url = args.get("url");
                String img = args.get("img");

                // The listener is stored before sharing because the web boards receive it when
                // they are built, and the result listener reads it on success.
                UMShareUtil.getInstance().setCallback(onBackListener);
                UMShareUtil.getInstance().share(context, platform, title, url, content, img);
            } else if(action != null && action.equalsIgnoreCase("webshare")) {
                String platform = args.get("platform");
                String title = args.get("title");
                String content = args.get("ct");
                String url = args.get("url");
                String img = args.get("img");
                String bigpic = args.get("bigpic");

                UMShareUtil.getInstance().setCallback(onBackListener);

                // A non-empty "bigpic" selects the poster-capable flow; otherwise the plain web
                // board is used.
                if (!TextUtils.isEmpty(bigpic)){
                    UMShareUtil.getInstance().shareBigPicWeb(context, platform, title, url, content, img, bigpic);
                }else{
                    UMShareUtil.getInstance().shareWeb(context, platform, title, url, content, img);
                }
            } else if(action != null && action.equalsIgnoreCase("websharev2")) {
                String platform = args.get("platform");
                String title = args.get("title");
                String content = args.get("ct");
                String url = args.get("url");
                String img = args.get("img");
                String bigpic = args.get("bigpic");

                UMShareUtil.getInstance().setCallback(onBackListener);

                // Unlike "webshare", this always takes the poster flow, even when "bigpic" is
                // absent.
                UMShareUtil.getInstance().shareBigPicWeb(context, platform, title, url, content, img, bigpic);
            }
        }

    }
}
