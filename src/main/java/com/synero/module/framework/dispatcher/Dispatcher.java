/*
 * Keeps two static registries: route listeners by host, filled by registerDispatch, and one-shot
 * back listeners by random id. Every dispatch overload ends in dispatchSync; the asynchronous ones
 * first move to the main thread. dispatchSync splits the URL into a host and a parameter map and
 * hands both, with the context and back listener, to that host's listener.
 */
package com.synero.module.framework.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.PalauApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.UUID;

/**
 * Routes "scheme://host[/]?act=...&k=v" to the listener registered for the host. Every query pair,
 * act included, reaches the listener with its value decoded once (UTF-8), as callers encode each
 * value they put in a route. A plain http(s) address goes to the "web" listener as act=index with
 * the address as url. An unknown host does nothing.
 */
public class Dispatcher {

    /**
     * Keyed by host, the text between "://" and "?" without a trailing slash; "web" receives every
     * http(s) address.
     */
    private static final HashMap<String, OnDispatchListener> listeners = new HashMap<>();
    /**
     * Each entry stays until getCallBack removes it; an id that is never fetched keeps its
     * listener for the life of the process.
     */
    private static final HashMap<String, OnBackListener> callBacks = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnDispatchListener {
        void onDispatch(HashMap<String, String> params, Context context, OnBackListener backListener);
    }

    public interface OnBackListener {
        void onBack(HashMap<String, Object> data, Context context);
    }

    /**
     * Uses putAll, so registering a host again replaces its earlier listener.
     */
    public static void registerDispatch(HashMap<String, OnDispatchListener> dispatchListenerMap) {
        listeners.putAll(dispatchListenerMap);
    }

    public static void dispatch(String url) {
        // The cast selects the OnBackListener overload, so the route gets the top context and no
        // back listener.
        dispatch(url, (OnBackListener) null);
    }

    public static void dispatch(String url, Context context) {
        dispatch(url, context, null);
    }

    /** Runs the route on the main thread (see below) with the context that topContext gives there. */
    public static void dispatch(final String url, final OnBackListener backListener) {
        onMain(() -> dispatchSync(url, topContext(), backListener));
    }

    /**
     * For a route dispatched without a context: the activity on top, else the application context.
     * Looked up on the main thread, where the activities change.
     */
    private static Context topContext() {
        Activity top = ActivityUtils.getTopActivity();
        // A listener may therefore receive the application context rather than an activity.
        return top != null ? top : PalauApplication.getContext();
    }

    /** Runs the route on the main thread: at once when called there, else posted to it. */
    public static void dispatch(final String url, final Context context, final OnBackListener backListener) {
        onMain(() -> dispatchSync(url, context, backListener));
    }

    private static void onMain(Runnable route) {
        // On the main thread the route runs inline, in order with the caller's own work; from any
        // other thread it runs after whatever is already queued there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            route.run();
        } else {
            mainHandler.post(route);
        }
    }

    /** Runs the route on the calling thread. */
    public static void dispatchSync(String url, Context context, OnBackListener backListener) {
        if (url == null) {
            return;
        }
        int schemeEnd = url.indexOf("://");
        // A missing "://", or one at the very start with no scheme, ends the route silently.
        if (schemeEnd <= 0) {
            return;
        }
        String scheme = url.substring(0, schemeEnd);
        HashMap<String, String> params = new HashMap<>();
        String host;
        // The scheme check ignores case, so HTTPS addresses also go to web; the whole address is
        // passed undecoded, query included.
        if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
            host = "web";
            params.put("act", "index");
            params.put("url", url);
        } else {
            String rest = url.substring(schemeEnd + 3);
            int queryStart = rest.indexOf('?');
            host = queryStart < 0 ? rest : rest.substring(0, queryStart);
            if (host.endsWith("/")) {
                // Only one trailing slash is removed: "a//" gives the host "a/".
                host = host.substring(0, host.length() - 1);
            }
            if (queryStart >= 0) {
                for (String pair : rest.substring(queryStart + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                    } else if (!pair.isEmpty()) {
                        params.put(pair, "");
                    }
                }
            }
        }
        // An unknown host drops the route, and backListener is never called.
        OnDispatchListener listener = listeners.get(host);
        if (listener != null) {
            listener.onDispatch(params, context, backListener);
        }
    }

    private static String decode(String value) {
        try {
            // URLDecoder throws IllegalArgumentException on a malformed escape such as "%zz",
            // which leaves dispatchSync before any listener runs; UTF-8 is always supported, so
            // the catch is not expected to run.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** Keeps the listener until a screen opened by a route fetches it with the returned id. */
    public static synchronized String registerCallBack(OnBackListener backListener) {
        // A random UUID, so ids from separate registrations do not collide in practice; a null
        // listener is stored like any other.
        String id = UUID.randomUUID().toString();
        callBacks.put(id, backListener);
        return id;
    }

    /** Gives (once) the listener registered under the id, or null. */
    public static synchronized OnBackListener getCallBack(String id) {
        return callBacks.remove(id);
    }
}
