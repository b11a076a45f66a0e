/*
 * Builds three clients from one base with newBuilder, each adding one interceptor to the previous,
 * so they share the dispatcher, connection pool and timeouts. Cancelling by tag looks at the
 * dispatcher's queued and running calls, plus the delivering set. NetworkUtils fills that set
 * between a reply and its delivery on the main thread.
 */
package com.synero.module.framework.network;

import com.synero.module.retrofit2.ParamsInterceptor;
import com.synero.module.retrofit2.TokenInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The client NetworkUtils sends its requests with. Each request carries its caller's tag (usually
 * a screen's TAG), so the calls of a screen can be found and cancelled.
 */
public class HttpUtils {
    /**
     * Created eagerly when the class loads, so every caller shares the same clients.
     */
    private static final HttpUtils INSTANCE = new HttpUtils();

    /**
     * Adds the common parameters and the signature (see ParamsInterceptor), and refreshes an
     * expired token or signs out an invalid login as the Retrofit calls do (see TokenInterceptor).
     */
    final OkHttpClient signedClient;
    /** Common parameters and signature only: the token refresh call, whose callers apply the token rules. */
    final OkHttpClient paramsClient;
    /** Plain requests (downloads). */
    final OkHttpClient plainClient;

    private HttpUtils() {
        // The 15-second limit applies only to connecting; reads and writes keep OkHttp's defaults.
        plainClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();
        paramsClient = plainClient.newBuilder()
                .addInterceptor(new ParamsInterceptor())
                .build();
        // Interceptors run in the order added, so TokenInterceptor sees the request after
        // ParamsInterceptor has added the parameters and the signature.
        signedClient = paramsClient.newBuilder()
                .addInterceptor(new TokenInterceptor())
                .build();
    }

    /** Calls that are answered and whose reply waits to be delivered on the main thread. */
    final Set<Call> delivering = new CopyOnWriteArraySet<>();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    /** Cancels every queued or running call tagged with tag, and one whose reply is not yet delivered. */
    public void cancelTag(String tag) {
        // calls() returns a fresh list, so adding the delivering calls leaves the dispatcher
        // untouched.
        List<Call> calls = calls();
        calls.addAll(delivering);
        for (Call call : calls) {
            // Calling equals on tag rather than on the call's tag keeps an untagged call from
            // throwing; tag itself must not be null.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** Whether a call tagged with tag is queued or running. */
    public boolean isRunningTag(String tag) {
        // Unlike cancelTag, calls that only await delivery do not count, so this is false once a
        // reply is in hand, even before its callback runs.
        for (Call call : calls()) {
            if (tag.equals(call.request().tag())) {
                return true;
            }
        }
        return false;
    }

    private List<Call> calls() {
        // Both clients share one dispatcher (newBuilder keeps it).
        List<Call> calls = new ArrayList<>(plainClient.dispatcher().queuedCalls());
        calls.addAll(plainClient.dispatcher().runningCalls());
        return calls;
    }
}
