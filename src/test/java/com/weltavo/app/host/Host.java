/*
 * Drives the whole app inside a Robolectric test as a device and its user would. A Host resets
 * process-wide state, puts the device on Wi-Fi, and then launches activities and keeps them on its
 * own stack. run() is the clock: each step advances the main looper, plays the web engine for
 * visible web views, opens activities the app started, ends finished ones and draws the top
 * window. The runUntil family repeats run() until a condition holds, and tap, touch, back and
 * logIn act on whatever current() returns. Screen, dialog, popup and toast readers report what
 * shows, and failures use them as their message.
 */
package com.weltavo.app.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import backend.Backend;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.synero.module.framework.network.HttpUtils;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.weltavo.app.R;
import com.weltavo.app.activity.MainTabActivity;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.retrofit2.RefreshTokenUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric: it starts the backend stand-in, launches
 * the manifest's launcher activity, creates each activity the app starts (as the system would),
 * lets time pass on the main thread while background work finishes, and reads what the screen
 * shows.
 */
public class Host {
    /**
     * Every activity start() created, oldest first. Entries are never removed, so current(),
     * find() and ended() skip finishing ones through isFinishing() and compare positions in this
     * list.
     */
    private final List<Activity> stack = new ArrayList<>();
    /** The backend stand-in, seeded afresh. */
    public final Backend backend = Backend.start();

    /** The device is online over Wi-Fi, as a phone reports it (type name "WIFI"). */
    public Host() {
        // Runs after all field initializers, so the backend is up and the reflected client fields
        // are already read when the body runs.
        online();
        // A fresh process: the utility library's provider starts it on this application (Robolectric
        // creates no providers), so its activity tracker follows this run's activities only ...
        Utils.init(RuntimeEnvironment.getApplication());
        // ... and no token refresh of an earlier run lets a refused login pass (for 10 s)
        ReflectionHelpers.setStaticField(RefreshTokenUtil.class, "refreshSuccessTime", 0d);
        ReflectionHelpers.setStaticField(RefreshTokenUtil.class, "time", 0d);
        // ... nor is a request of an earlier run in flight, or waiting for that run's main thread
        http.dispatcher().cancelAll();
        // runUntilAnswered() waits for this set to empty, so a leftover entry from an earlier run
        // would keep it from ever settling.
        delivering.clear();
        // The hook is global to RxJava and replaces any earlier one, so only this Host's waiting
        // set sees subscriptions from now on.
        RxJavaPlugins.setOnObservableSubscribe(this::track);
    }

    /** NetworkUtils' client (its dispatcher is the signed client's too) and its answered calls not yet delivered. */
    private final OkHttpClient http = ReflectionHelpers.getField(HttpUtils.getInstance(), "plainClient");
    /**
     * Both fields are private to the HttpUtils singleton and read by name, so renaming either
     * makes every Host construction fail.
     */
    private final Set<?> delivering = ReflectionHelpers.getField(HttpUtils.getInstance(), "delivering");

    /** The app's observers of its Rx requests (Retrofit) that have not had their reply's end yet. */
    private final Set<Observer<?>> waiting = ConcurrentHashMap.newKeySet();

    /** Wraps an observer the app subscribes (not one of Rx's or Retrofit's own) to know its end. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private Observer track(Observable source, Observer observer) {
        // Every operator of a chain subscribes through the hook, so observers living in RxJava or
        // Retrofit packages pass through untouched. LambdaObserver is also an RxJava class, but it
        // is what the app's subscribe(lambda) creates, so it is still tracked.
        String name = observer.getClass().getName();
        if (!(observer instanceof LambdaObserver) && (name.startsWith("io.reactivex.") || name.startsWith("retrofit2."))) {
            return observer;
        }
        // Only a terminal event removes the observer, so a subscription that never completes or
        // errors keeps runUntilAnswered() waiting.
        waiting.add(observer);
        // Each event is forwarded first and the observer is removed afterwards, so once waiting
        // reads empty, the app's own onComplete or onError has already run on its thread.
        return new Observer<Object>() {
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }

            public void onNext(Object value) {
                observer.onNext(value);
            }

            public void onError(Throwable e) {
                observer.onError(e);
                waiting.remove(observer);
            }

            public void onComplete() {
                observer.onComplete();
                waiting.remove(observer);
            }
        };
    }

    /**
     * Runs until each request the app has sent, through Rx or NetworkUtils, has been answered and
     * its reply handled on the main thread: what a user waits for, the screen loaded, before a tap.
     */
    public void runUntilAnswered() throws Exception {
        // Three conditions must all hold: no tracked Rx observer is open, the OkHttp dispatcher
        // has nothing running or queued, and no answered call still waits for delivery to the main
        // thread.
        runUntil(() -> waiting.isEmpty() && http.dispatcher().runningCallsCount() + http.dispatcher().queuedCallsCount() == 0
                && delivering.isEmpty(), "the app's requests answered", 3000);
    }

    /** On the login screen on top: the account and the password typed, the privacy box ticked, 登录 tapped. */
    public void logIn(String account, String password) {
        // The top activity must be the login screen, because the three views are looked up on it
        // by id.
        Activity login = current();
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.bind_checkbox)).setChecked(true);
        // tap() matches the button by its exact text.
        tap("登录");
    }

    /** Launches the activity the manifest names as the launcher. */
    public Activity launch() throws Exception {
        // Restricting the package keeps launcher activities of packages installed with
        // installApp() out of the result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first resolved activity is taken, so the manifest must declare at least one launcher
        // activity for this package.
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(main);
    }

    /**
     * A seeded user signed in on this device, as after a login: the stand-in holds a session
     * and the app its tokens and the user's ids and name.
     */
    public Backend.Session signIn(String uid) {
        // The session is opened on the backend first, so the tokens stored in the app config are
        // ones the backend accepts on its next request.
        Backend.Session session = backend.openSession(uid);
        AppCenter.INSTANCE.appConfig().setAccessToken(session.accessToken);
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(session.secret);
        AppCenter.INSTANCE.appConfig().setRefreshToken(session.refreshToken);
        // The seeded "users" data is keyed by uid. Its nick_name field is copied under the app's
        // key nickName, alongside uid and openid.
        JsonObject user = backend.data("users").getAsJsonObject().getAsJsonObject(uid);
        JsonObject info = new JsonObject();
        info.add("uid", user.get("uid"));
        info.add("openid", user.get("openid"));
        info.add("nickName", user.get("nick_name"));
        UserUtils.INSTANCE.updateInfo(info.toString());
        return session;
    }

    /**
     * The app as a user starts it who agreed to the consent and saw the intro pages on an earlier
     * start: launched, up to the main screen.
     */
    public MainTabActivity mainScreen() throws Exception {
        // Both preferences are written before launch() so the launcher activity reads them as it
        // is created. version_code holds the app's current version name.
        PreferenceUtil.putInt(RuntimeEnvironment.getApplication(), "APP_Privacy_Policy_Show_Result", 2);
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "version_code", AppCenter.INSTANCE.appVersionName());
        launch();
        // Allows 8000 ms of app time, and the real-time floor in runUntil still applies.
        return runUntil(MainTabActivity.class, 8000);
    }

    /** The app of this package is installed on the device. */
    public static void installApp(String pkg) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        // Registers a package that has only a name, enough for the package manager to report it as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The device loses its network. */
    public void offline() {
        // With no active network, ConnectivityManager reports the device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The activity on top: the last started one that is not finishing. */
    public Activity current() {
        // Scans from the newest entry down, so a finishing activity is passed over for the one
        // below it.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isFinishing()) {
                return stack.get(i);
            }
        }
        return null;
    }

    /** The open activity of this class, or null. */
    public <T extends Activity> T find(Class<T> screen) {
        // Scans oldest first, so when two instances are open, the earlier one is returned.
        for (Activity activity : stack) {
            if (screen.isInstance(activity) && !activity.isFinishing()) {
                return screen.cast(activity);
            }
        }
        return null;
    }

    /** Presses back on the activity on top. */
    public void back() {
        // Finishing that follows is handled by ended() on the next step of run().
        current().onBackPressed();
    }

    /**
     * Lets millis of app time pass in steps of 100 ms, giving background work a moment of real
     * time each step, creating each activity the app starts on the way and drawing the top
     * window after each step as a device draws its frames (a pager's scroll moves on only when
     * drawn); returns the activity on top.
     */
    public Activity run(long millis) throws Exception {
        // Steps run for passed = 0, 100, … up to millis inclusive. run(100) therefore makes two
        // steps (200 ms of app time), and run(0) makes one.
        for (long passed = 0; passed <= millis; passed += 100) {
            // A short real pause lets OkHttp and backend threads progress, since idling the main
            // looper does not wait for them.
            Thread.sleep(10);
            // Advances the paused main looper's clock by 100 ms and runs every task that falls due
            // in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Pages are loaded before new activities are opened, so a web view of the current top
            // activity gets its page in the same step.
            loadPages();
            // Robolectric hands out the started activities newest first; they open oldest first.
            List<Intent> started = new ArrayList<>();
            // Drains the whole queue. Inserting at index 0 reverses it back into the order the app
            // started them.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            for (Intent next : started) {
                // Implicit intents, such as a share chooser, have no component and open nothing
                // here.
                if (next.getComponent() != null) {
                    start(next);
                }
            }
            // Finished activities are ended before the draw, so the activity drawn is the one on
            // top after the step.
            ended();
            draw();
        }
        return current();
    }

    /**
     * Runs until done; fails once both millis of app time and 15 s of real time have passed
     * (requests to the stand-in take real time, which a busy machine stretches).
     */
    public void runUntil(BooleanSupplier done, String what, long millis) throws Exception {
        // Real time is measured because backend requests run on real threads, beside the looper's
        // virtual clock.
        long start = System.nanoTime();
        for (long passed = 0; !done.getAsBoolean(); passed += 100) {
            // Fails only when both budgets are spent. With millis 0, as until() and toast() pass,
            // only the 15 s of real time limits the wait.
            if (passed > millis && System.nanoTime() - start > 15_000_000_000L) {
                throw new AssertionError("not reached: " + what + "\n" + screen());
            }
            // passed grows by 100 per round while run(100) lets 200 ms pass, so the app clock has
            // moved about twice millis before a failure is possible.
            run(100);
        }
    }

    /** Runs until an activity of the given class is open. */
    public <T extends Activity> T runUntil(Class<T> screen, long millis) throws Exception {
        // done is checked before each round, so an activity that is already open returns without
        // running anything.
        runUntil(() -> find(screen) != null, screen.getName(), millis);
        return find(screen);
    }

    private void draw() {
        // Drawing runs the views' draw-time work, such as a pager's scroll step, even though
        // nothing looks at the bitmap.
        if (current() != null) {
            View decor = current().getWindow().getDecorView();
            // Bitmap.createBitmap throws for a zero size, so an unlaid-out window still gets a 1×1
            // canvas.
            decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                    Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // The component must name an Activity class on this classpath.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, as a
        // fresh system start would.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        // The controller is kept so ended() can later pause, stop and destroy this activity.
        controllers.put(activity, controller);
        stack.add(activity);
        return activity;
    }

    /** The dialog on top, if one shows. */
    public static Dialog dialog() {
        // Only Robolectric's latest dialog is considered, so once it is dismissed this returns
        // null even if an older dialog still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Taps where this text shows (in a dialog that shows, else on the screen), as a finger would:
     * the click goes to the nearest view around the text that takes clicks.
     */
    public void tap(String text) {
        Dialog dialog = dialog();
        // An open dialog takes the tap instead of the activity behind it, as it would cover the
        // screen.
        View view = find(dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"\n" + screen());
        }
        click(view);
    }

    /**
     * collect() yields only visible text views with text, in tree order, so the first exact match
     * wins.
     */
    private static View find(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            // Matches the whole text exactly; a substring finds nothing.
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** A finger's tap on this view: it goes to the nearest view that takes clicks (the view itself or a parent). */
    private static void click(View view) {
        // Climbs until a clickable view or the root. With no clickable ancestor, the root's
        // performClick does the work.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The visible texts of the top activity, then of a dialog that shows, top to bottom. */
    public String screen() {
        // The sections are written in order activity, dialog, popup. Each section lists its texts
        // top to bottom via texts().
        StringBuilder out = new StringBuilder();
        Activity current = current();
        if (current != null) {
            out.append("[").append(current.getClass().getSimpleName()).append("]\n");
            texts(current.getWindow().getDecorView(), out);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("[dialog]\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (popup() != null) {
            out.append("[popup]\n");
            texts(popup().getContentView(), out);
        }
        return out.toString();
    }

    private static void texts(View root, StringBuilder out) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        // Sorts by on-screen top edge, then by left edge among views on the same row.
        views.sort((a, b) -> {
            int[] pa = new int[2];
            int[] pb = new int[2];
            a.getLocationOnScreen(pa);
            b.getLocationOnScreen(pb);
            return pa[1] != pb[1] ? Integer.compare(pa[1], pb[1]) : Integer.compare(pa[0], pb[0]);
        });
        for (View view : views) {
            // Newlines become spaces so each view fills exactly one line of the form "  text\n",
            // the shape runUntilShows() matches.
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
    }

    private static void collect(View view, List<View> views) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getGlobalVisibleRect() is false for a view clipped entirely out of its window, such as a
        // pager page scrolled off screen, so such texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** Runs until the screen shows this text (as a line of screen()). */
    public String runUntilShows(String text, long millis) throws Exception {
        // Matches a whole line. A text view showing several lines is matched with its newlines
        // written as spaces.
        runUntil(() -> screen().contains("  " + text + "\n"), "shown: " + text, millis);
        return screen();
    }

    /** The calls made into the pages on screen ("javascript:" addresses they were given), oldest first. */
    public final List<String> scripts = new ArrayList<>();
    /**
     * The last address seen per view, compared by reference. Loading the same address again as a
     * new string object counts as a new load.
     */
    private final Map<WebView, String> loads = new HashMap<>();
    /**
     * The last http(s) page reported per view; runUntilPage() reads it.
     */
    private final Map<WebView, String> pages = new HashMap<>();

    /**
     * Plays the web engine's part for the web views of the activity on top (Robolectric's loads
     * nothing): an http(s) address the app loads is fetched from its server, entered in the view's
     * history and reported to the view's clients (page started, page finished, and the title of
     * its &lt;title&gt;); a "javascript:" address is a call into the page, kept in scripts, and the
     * page stays. A page reached again through the history is reported again. The host runs none
     * of a page's scripts: one the app evaluates in the page gives no value ("null").
     */
    private void loadPages() throws IOException {
        // With no activity on top there are no web views to serve.
        if (current() == null) {
            return;
        }
        for (WebView view : webViews(current().getWindow().getDecorView(), new ArrayList<WebView>())) {
            ShadowWebView shadow = shadowOf(view);
            // The pending evaluateJavascript callback gets "null" once. Clearing the shadow's
            // field keeps the next step from answering it again.
            android.webkit.ValueCallback<String> evaluated = shadow.getLastEvaluatedJavascriptCallback();
            if (evaluated != null) {
                ReflectionHelpers.setField(shadow, "lastEvaluatedJavascriptCallback", null);
                evaluated.onReceiveValue("null");
            }
            String loaded = shadow.getLastLoadedUrl();
            // Only a load not yet handled for this view is acted on, so each loadUrl is processed
            // once.
            if (loaded != null && loaded != loads.get(view)) {
                loads.put(view, loaded);
                if (loaded.startsWith("javascript:")) {
                    scripts.add(loaded);
                    // Restores the shadow's current address to the page, so view.getUrl() keeps
                    // reporting the page rather than the script.
                    ReflectionHelpers.setField(shadow, "originalUrl", pages.get(view));
                } else if (loaded.startsWith("http")) {
                    // Pushing the address into history makes it what getUrl() returns and lets
                    // goBack() return to the previous page later.
                    shadow.pushEntryToHistory(loaded);
                }
            }
            String url = view.getUrl();
            // getUrl() differs from the recorded page after a new load or a history step, such as
            // goBack(), so both cases are reported.
            if (url != null && url.startsWith("http") && !url.equals(pages.get(view))) {
                // Recorded before the fetch, so an unreachable address is skipped once instead of
                // retried on every step.
                pages.put(view, url);
                String page;
                try {
                    // A blocking HTTP request, made on the test thread during the step.
                    page = new String(readAll((HttpURLConnection) new URL(url).openConnection()), StandardCharsets.UTF_8);
                } catch (IOException unreachable) {
                    continue;
                }
                // Non-greedy match of the first title. Without DOTALL, a title spanning lines is
                // not found.
                Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(page);
                // Started and finished are reported back to back, as a page that loads at once.
                if (shadow.getWebViewClient() != null) {
                    shadow.getWebViewClient().onPageStarted(view, url, null);
                    shadow.getWebViewClient().onPageFinished(view, url);
                }
                if (shadow.getWebChromeClient() != null && title.find()) {
                    shadow.getWebChromeClient().onReceivedTitle(view, title.group(1));
                }
            }
        }
    }

    private static byte[] readAll(HttpURLConnection connection) throws IOException {
        // For status 400 and above the error stream is read, so an error page's body and title
        // still come through.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Does not descend into a WebView's own children.
     */
    private static List<WebView> webViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Runs until a web view of the activity on top has loaded the page whose address ends so; returns that activity. */
    public Activity runUntilPage(String address, long millis) throws Exception {
        // String.valueOf turns a view with no page yet into "null", so it matches no address.
        runUntil(() -> current() != null && webViews(current().getWindow().getDecorView(), new ArrayList<WebView>()).stream()
                .anyMatch(view -> String.valueOf(pages.get(view)).endsWith(address)), "page " + address, millis);
        return current();
    }

    /** The user follows a link of the page on top to url: the page's client may take it, else the view loads it. */
    public void openLink(String url) {
        // Uses the first web view of the top activity, which must have a WebViewClient set.
        WebView view = webViews(current().getWindow().getDecorView(), new ArrayList<WebView>()).get(0);
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
            view.loadUrl(url);
        }
    }

    /** The controllers of the activities started and not yet ended. */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /**
     * What the system does once activities finish: each one's result goes to the activity below
     * it when that one started it for a result, the finished ones are destroyed, and the activity
     * that is on top again is resumed.
     */
    private void ended() {
        // Walks the stack from the top down, so results reach callers before lower activities are
        // handled.
        boolean uncovered = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity done = stack.get(i);
            // Skips open activities and ones already destroyed, whose controller has been removed.
            if (!done.isFinishing() || !controllers.containsKey(done)) {
                continue;
            }
            Activity caller = null;
            // The caller is the nearest activity below that is not finishing itself.
            for (int j = i - 1; j >= 0 && caller == null; j--) {
                caller = stack.get(j).isFinishing() ? null : stack.get(j);
            }
            // A negative request code means the intent was not started for a result, so no result
            // is delivered.
            if (caller != null && requestCode(done.getIntent()) >= 0) {
                shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
            // Removing the controller marks the activity as ended, so later steps skip it.
            controllers.remove(done).pause().stop().destroy();
            // Example: with stack [A, B] and B finishing, at i = 1 current() is A at index 0, so A
            // is uncovered and resumed once after the loop.
            uncovered |= current() != null && stack.indexOf(current()) < i;
        }
        if (uncovered) {
            // Pausing first lets resume() run from the paused state, as for an activity coming
            // back into view.
            controllers.get(current()).pause().resume();
        }
    }

    /** The request code the intent was started with (-1: not for a result, or not started by the app). */
    private static int requestCode(Intent intent) {
        // Asks Robolectric's instrumentation which activity started the intent and with what code.
        // An intent it does not know makes the reflected call throw, which counts as -1.
        Object instrumentation = shadowOf(ShadowInstrumentation.getInstrumentation());
        try {
            Object target = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            return ReflectionHelpers.getField(target, "requestCode");
        } catch (RuntimeException notStartedByTheApp) {
            return -1;
        }
    }

    /** The texts of the toasts shown so far, oldest first, whether set as text or in a view of their own. */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // A toast built with its own view reports that view's first text; a plain text toast
            // reports the text its shadow holds.
            texts.add(toast.getView() != null ? text(toast.getView(), null).getText().toString() : ReflectionHelpers.<String>getField(shadowOf(toast), "text"));
        }
        return texts;
    }

    /** The first text view in the tree that shows this text (any text when null), or null. */
    private static TextView text(View view, String text) {
        // Depth-first in tree order. Unlike collect(), it ignores visibility, so hidden or clipped
        // views still match.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing this text in the popup window that shows over the screen. */
    public void tapPopup(String text) {
        // Searches only the popup returned by popup(), so a popup belonging to a covered activity
        // is not tapped.
        View view = popup() == null ? null : text(popup().getContentView(), text);
        if (view == null) {
            throw new AssertionError("no popup shows \"" + text + "\"\n" + screen());
        }
        click(view);
    }

    /** The popup window that shows over the activity on top (share boards, pickers), or null. */
    public PopupWindow popup() {
        // Only Robolectric's latest popup is considered, and only while it shows.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        Context owner = popup.getContentView().getContext();
        // Unwraps context wrappers, for example a theme wrapper, until an activity or a plain
        // context is reached.
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        // A popup whose context leads to no activity is returned as it is; one owned by a covered
        // activity is not.
        return !(owner instanceof Activity) || owner == current() ? popup : null;
    }

    /**
     * Taps the visible view showing this text inside root as a finger does: the tap goes to the
     * nearest view that takes clicks (the text itself or one of its parents).
     */
    public static void tapIn(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        click(view);
    }

    /** Lets app time pass until done holds (background work has come back). */
    public void until(BooleanSupplier done) throws Exception {
        // With millis 0, only the 15 s of real time limits the wait.
        runUntil(done, "condition", 0);
    }

    /** The device is back on Wi-Fi. */
    public void online() {
        // A connected, available Wi-Fi network with subtype 0.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sets the private type name so getTypeName() reports "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    /** Taps the row of a list (on the screen or in a dialog that shows) that shows this text. */
    public void tapItem(String text) {
        Dialog dialog = dialog();
        View view = find(dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"\n" + screen());
        }
        // Climbs to the view whose parent is the list, which is the row the adapter made.
        while (!(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
        // The list maps the row view to its adapter position and item id, as a real tap on the row
        // would.
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    /**
     * Touches where this text shows on the top screen, as a finger would: a press and a lift at
     * the text's centre, sent through the window (for views that react to touches, not clicks).
     */
    public void touch(String text) {
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"\n" + screen());
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the text view in window coordinates, the space the activity's
        // dispatchTouchEvent expects.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        // Down and up fall at the same point 50 ms apart, so the view sees a short tap rather than
        // a drag.
        current().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        current().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** How many toasts had shown when toast(text) last found its text. */
    private int toastsSeen;

    /** Runs until this toast has shown since the one toast(text) last found (or since the start). */
    public void toast(String text) throws Exception {
        // Only toasts after the last match count. Example: with toastsSeen 3 and five shown, only
        // the last two are checked.
        runUntil(() -> toasts().subList(toastsSeen, toasts().size()).contains(text), "toast " + text, 0);
        // Moves past every toast shown so far, including any that came after the one matched.
        toastsSeen = toasts().size();
    }

    /**
     * The app started up to the main screen (see mainScreen), and the user taps the tab of this
     * label and waits for what it asks for.
     */
    public MainTabActivity openTab(String label) throws Exception {
        // mainScreen() writes the start-up preferences and waits up to 8000 ms for the main
        // screen.
        MainTabActivity main = mainScreen();
        tap(label);
        // The run lets the new tab create its content and send its requests before
        // runUntilAnswered() checks that nothing is left open.
        run(300);
        runUntilAnswered();
        return main;
    }
}
