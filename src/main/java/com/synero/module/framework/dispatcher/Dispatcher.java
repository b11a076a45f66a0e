package com.synero.module.framework.dispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * Routes "scheme://host[/]?act=...&k=v" to the listener registered for the host. Every query pair,
 * act included, reaches the listener as it stands in the route (values are not decoded). A plain
 * http(s) address goes to the "web" listener as act=index with the address as url. An unknown host
 * does nothing.
 */
public class Dispatcher {

    private static final HashMap<String, OnDispatchListener> listeners = new HashMap<>();
    private static final HashMap<String, OnBackListener> callBacks = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnDispatchListener {
        void onDispatch(HashMap<String, String> params, Context context, OnBackListener backListener);
    }

    public interface OnBackListener {
        void onBack(HashMap<String, Object> data, Context context);
    }

    public static void registerDispatch(HashMap<String, OnDispatchListener> dispatchListenerMap) {
        listeners.putAll(dispatchListenerMap);
    }

    public static void dispatch(String url) {
        dispatch(url, null, null);
    }

    public static void dispatch(String url, Context context) {
        dispatch(url, context, null);
    }

    public static void dispatch(String url, OnBackListener backListener) {
        dispatch(url, null, backListener);
    }

    /** Runs the route on the main thread: at once when called there, else posted to it. */
    public static void dispatch(final String url, final Context context, final OnBackListener backListener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchSync(url, context, backListener);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchSync(url, context, backListener);
                }
            });
        }
    }

    /** Runs the route on the calling thread. */
    public static void dispatchSync(String url, Context context, OnBackListener backListener) {
        if (url == null) {
            return;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd <= 0) {
            return;
        }
        String scheme = url.substring(0, schemeEnd);
        HashMap<String, String> params = new HashMap<>();
        String host;
        if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
            host = "web";
            params.put("act", "index");
            params.put("url", url);
        } else {
            String rest = url.substring(schemeEnd + 3);
            int queryStart = rest.indexOf('?');
            host = queryStart < 0 ? rest : rest.substring(0, queryStart);
            if (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
            }
            if (queryStart >= 0) {
                for (String pair : rest.substring(queryStart + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(pair.substring(0, eq), pair.substring(eq + 1));
                    } else if (!pair.isEmpty()) {
                        params.put(pair, "");
                    }
                }
            }
        }
        OnDispatchListener listener = listeners.get(host);
        if (listener != null) {
            listener.onDispatch(params, context, backListener);
        }
    }

    /** Keeps the listener until a screen opened by a route fetches it with the returned id. */
    public static synchronized String registerCallBack(OnBackListener backListener) {
        String id = UUID.randomUUID().toString();
        callBacks.put(id, backListener);
        return id;
    }

    /** Gives (once) the listener registered under the id, or null. */
    public static synchronized OnBackListener getCallBack(String id) {
        return callBacks.remove(id);
    }
}
