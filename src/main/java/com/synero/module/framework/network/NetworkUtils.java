/*
 * The three paths share one pattern: build a Request, pick a client from HttpUtils, enqueue the
 * call, and post every outcome to the main thread through MAIN. For the signed verbs, enqueue
 * reads the response type from the callback's generic superclass, parses the body and hands the
 * result to deliver. deliver and HttpUtils.delivering together let cancelTag stop a reply that is
 * already in flight. A malformed URL never throws to an async caller: fail posts it to onFailure
 * instead.
 */
package com.synero.module.framework.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.JSONUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Signed requests outside Retrofit. The parameters go into the query (GET, DELETE) or a form
 * (POST); ParamsInterceptor adds the common parameters and the signature. Each request is tagged
 * with its caller's tag (see HttpUtils). Async replies are parsed with Gson into the callback's
 * type argument and delivered on the main thread, unless the call was cancelled by then.
 */
public class NetworkUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Sync signed GET, the token refresh (not to be called on the main thread): no token rules, its
     * caller applies them; the caller reads and closes the body.
     */
    public static Response GETSignature(String tag, String url, Map<String, ?> params) throws IOException {
        // paramsClient skips TokenInterceptor, so token rules never touch this reply; a malformed
        // URL throws IllegalArgumentException to the caller here, unlike the async forms.
        return HttpUtils.getInstance().paramsClient.newCall(query(tag, url, params).get().build()).execute();
    }

    public static <T> void GETSignature(String tag, String url, Map<String, ?> params, PalauCallback<T> callback) {
        try {
            enqueue(query(tag, url, params).get().build(), callback);
        } catch (IllegalArgumentException e) {
            fail(callback, e);
        }
    }

    public static <T> void DELETESignature(String tag, String url, Map<String, ?> params, PalauCallback<T> callback) {
        try {
            // A DELETE without a body; the parameters travel in the query, as for GET.
            enqueue(query(tag, url, params).delete().build(), callback);
        } catch (IllegalArgumentException e) {
            fail(callback, e);
        }
    }

    public static <T> void POSTSignature(String tag, String url, Map<String, ?> params, PalauCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            // String.valueOf turns a null value into the text "null"; the form body encodes keys
            // and values.
            form.add(param.getKey(), String.valueOf(param.getValue()));
        }
        try {
            // Here Request.Builder.url(String) checks the URL and also throws
            // IllegalArgumentException when it is malformed.
            enqueue(new Request.Builder().tag(tag).url(url).post(form.build()).build(), callback);
        } catch (IllegalArgumentException e) {
            fail(callback, e);
        }
    }

    /**
     * Downloads url (unsigned) into callBack's destDir/fileName; a download that fails while writing
     * leaves no partial file.
     */
    public static void Download(String url, final FileCallBack callBack) {
        Request request;
        try {
            // The request is untagged, so cancelTag never reaches a download.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            // No Call exists yet, so onError receives null for it.
            MAIN.post(() -> callBack.onError(null, e));
            return;
        }
        // plainClient adds neither the common parameters nor the signature.
        HttpUtils.getInstance().plainClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callBack.onError(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(callBack.destDir, callBack.fileName);
                try (ResponseBody body = response.body()) {
                    // A non-2xx status becomes an IOException such as "HTTP 404" and is reported
                    // like a transport error; try-with-resources closes the body either way.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(body, file, callBack);
                    // Posted only after save returns, so the file is complete; unlike enqueue,
                    // these posts ignore cancellation.
                    MAIN.post(() -> callBack.onResponse(file));
                } catch (IOException e) {
                    MAIN.post(() -> callBack.onError(call, e));
                }
            }
        });
    }

    public static boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = activeNetwork();
        // True only for a connected cellular network; Wi-Fi, or no network, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) PalauApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    private static Request.Builder query(String tag, String url, Map<String, ?> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        // This is the tag that HttpUtils.cancelTag and isRunningTag compare against.
        return new Request.Builder().tag(tag).url(builder.build());
    }

    private static <T> void enqueue(Request request, final PalauCallback<T> callback) {
        // The anonymous subclass's type argument, e.g. DataResult<LoginData>
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // Uses signedClient, so token rules apply to these replies.
        HttpUtils.getInstance().signedClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures, cancellation included, also go through deliver, so a
                // cancelled call's failure is dropped rather than shown.
                deliver(call, failure(callback, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Example: a 500 reply fails with the message "HTTP 500", which
                        // CallBack.fail shows as is because it is not empty.
                        throw new IOException("HTTP " + response.code());
                    }
                    // body.string() reads the whole body before try-with-resources closes it;
                    // parsing runs on OkHttp's thread, not the main one.
                    final T result = JSONUtils.fromJson(body.string(), type);
                    deliver(call, () -> callback.onSuccess(result));
                } catch (Exception e) {
                    deliver(call, failure(callback, e));
                }
            }
        });
    }

    /** Delivers on the main thread unless the call is cancelled by then (its screen is gone). */
    private static void deliver(final Call call, final Runnable delivery) {
        // Added before posting, so a cancelTag that runs while the Runnable waits in the queue
        // still finds and cancels the call.
        HttpUtils.getInstance().delivering.add(call);
        MAIN.post(() -> {
            // Removed before the check, whether or not the delivery runs, so the set never keeps
            // delivered calls.
            HttpUtils.getInstance().delivering.remove(call);
            if (!call.isCanceled()) {
                delivery.run();
            }
        });
    }

    private static void fail(final PalauCallback<?> callback, final Exception e) {
        // Used only before a Call exists, so it posts without the cancellation check.
        MAIN.post(failure(callback, e));
    }

    private static Runnable failure(final PalauCallback<?> callback, final Exception e) {
        // e.getMessage() may be null; CallBack.fail then falls back to the network text.
        return () -> callback.onFailure(new RespondBean(e, e.getMessage()));
    }

    /** Writes the body to file, reporting progress (0..1) on the main thread at each whole percent. */
    private static void save(ResponseBody body, File file, final FileCallBack callBack) throws IOException {
        File dir = file.getParentFile();
        // The folder is checked first because mkdirs returns false for a folder that already
        // exists; a failure here throws before any file is opened.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // contentLength is -1 when the length is unknown, and then no progress is posted.
        long total = body.contentLength();
        long done = 0;
        // Starting at -1 makes the first chunk post. Example: with total 1000, reaching 5 bytes
        // gives 0, unlike -1, so 0.005 is posted; reaching 15 gives 1 and posts; reaching 19 still
        // gives 1 and posts nothing.
        int percent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0 && done * 100 / total != percent) {
                    percent = (int) (done * 100 / total);
                    final float progress = done / (float) total;
                    MAIN.post(() -> callBack.inProgress(progress));
                }
            }
        } catch (IOException e) {
            // Both streams are already closed here, since try-with-resources closes them before
            // the catch runs; the result of delete is ignored and the original error is rethrown.
            file.delete();
            throw e;
        }
    }
}
