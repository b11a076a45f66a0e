package com.weltavo.app.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric: it starts the backend stand-in, launches
 * the manifest's launcher activity, creates each activity the app starts (as the system would),
 * lets time pass on the main thread while background work finishes, and reads what the screen
 * shows.
 */
public class Host {
    private final List<Activity> stack = new ArrayList<>();
    /** The backend stand-in, seeded afresh. */
    public final Backend backend = Backend.start();

    /** The device is online over Wi-Fi, as a phone reports it (type name "WIFI"). */
    public Host() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // A fresh process: the utility library's activity tracker holds no activity of an earlier run.
        Object tracker = ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.blankj.utilcode.util.UtilsActivityLifecycleImpl"), "INSTANCE");
        ((List<?>) ReflectionHelpers.getField(tracker, "mActivityList")).clear();
    }

    /** Launches the activity the manifest names as the launcher. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(main);
    }

    /**
     * A seeded user signed in on this device, as after a login: the stand-in holds a session
     * and the app its tokens and the user's ids and name.
     */
    public Backend.Session signIn(String uid) {
        Backend.Session session = backend.openSession(uid);
        AppCenter.INSTANCE.appConfig().setAccessToken(session.accessToken);
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(session.secret);
        AppCenter.INSTANCE.appConfig().setRefreshToken(session.refreshToken);
        JsonObject user = backend.data("users").getAsJsonObject().getAsJsonObject(uid);
        JsonObject info = new JsonObject();
        info.add("uid", user.get("uid"));
        info.add("openid", user.get("openid"));
        info.add("nickName", user.get("nick_name"));
        UserUtils.INSTANCE.updateInfo(info.toString());
        return session;
    }

    /** The device loses its network. */
    public void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The activity on top: the last started one that is not finishing. */
    public Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isFinishing()) {
                return stack.get(i);
            }
        }
        return null;
    }

    /** The open activity of this class, or null. */
    public <T extends Activity> T find(Class<T> screen) {
        for (Activity activity : stack) {
            if (screen.isInstance(activity) && !activity.isFinishing()) {
                return screen.cast(activity);
            }
        }
        return null;
    }

    /** Presses back on the activity on top. */
    public void back() {
        current().onBackPressed();
    }

    /**
     * Lets millis of app time pass in steps of 100 ms, giving background work a moment of real
     * time each step, creating each activity the app starts on the way and drawing the top
     * window after each step as a device draws its frames (a pager's scroll moves on only when
     * drawn); returns the activity on top.
     */
    public Activity run(long millis) throws Exception {
        for (long passed = 0; passed <= millis; passed += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
            }
            draw();
        }
        return current();
    }

    /**
     * Runs until done; fails once both millis of app time and 15 s of real time have passed
     * (requests to the stand-in take real time, which a busy machine stretches).
     */
    public void runUntil(BooleanSupplier done, String what, long millis) throws Exception {
        long start = System.nanoTime();
        for (long passed = 0; !done.getAsBoolean(); passed += 100) {
            if (passed > millis && System.nanoTime() - start > 15_000_000_000L) {
                throw new AssertionError("not reached: " + what + "\n" + screen());
            }
            run(100);
        }
    }

    /** Runs until an activity of the given class is open. */
    public <T extends Activity> T runUntil(Class<T> screen, long millis) throws Exception {
        runUntil(() -> find(screen) != null, screen.getName(), millis);
        return find(screen);
    }

    private void draw() {
        if (current() != null) {
            View decor = current().getWindow().getDecorView();
            decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                    Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        stack.add(activity);
        return activity;
    }

    /** The dialog on top, if one shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Taps where this text shows (in a dialog that shows, else on the screen), as a finger would:
     * the click goes to the nearest view around the text that takes clicks.
     */
    public void tap(String text) {
        Dialog dialog = dialog();
        View view = find(dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"\n" + screen());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** The visible texts of the top activity, then of a dialog that shows, top to bottom. */
    public String screen() {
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
        return out.toString();
    }

    private static void texts(View root, StringBuilder out) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        views.sort((a, b) -> {
            int[] pa = new int[2];
            int[] pb = new int[2];
            a.getLocationOnScreen(pa);
            b.getLocationOnScreen(pb);
            return pa[1] != pb[1] ? Integer.compare(pa[1], pb[1]) : Integer.compare(pa[0], pb[0]);
        });
        for (View view : views) {
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
    }

    private static void collect(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
        runUntil(() -> screen().contains("  " + text + "\n"), "shown: " + text, millis);
        return screen();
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
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        current().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        current().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The system's part when an activity that was started for a result has finished: its result
     * goes to the open activity that started before it, which gets onActivityResult.
     */
    public void deliverResult(Activity finished) throws Exception {
        Activity caller = null;
        for (Activity activity : stack.subList(0, stack.indexOf(finished))) {
            caller = activity.isFinishing() ? caller : activity;
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        run(100);
    }
}
