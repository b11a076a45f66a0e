/*
 * Drives one start of the app and prints what the screen shows after each step. It launches
 * through Host and taps each comma-separated text from the tap property in turn, then waits for
 * MainTabActivity. After that it presses back the requested number of times and, if a route is
 * given, dispatches it from the screen on top. Host owns the clock, so every wait is in app time
 * advanced by run or runUntil.
 */
package com.weltavo.app;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.weltavo.app.activity.MainTabActivity;
import com.weltavo.app.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the backend stand-in, runs the app under Robolectric
 * from its manifest and prints what the screen shows. -Dtap="a,b" taps those texts in turn as
 * they show (default: 同意, the consent dialog's agree); it then runs until the main screen opens
 * (-Dwait, app millis); -Dback=N presses back N times (default 1: a first start opens the intro
 * pages over the main screen); -Droute=native://... then dispatches that route from the screen
 * on top. Not a test: its name matches no Surefire pattern, so it runs only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.launch();
        host.run(500);
        // An empty property gives a single empty string after split, which the isEmpty check
        // skips, so -Dtap= taps nothing.
        for (String text : System.getProperty("tap", "同意").split(",")) {
            if (!text.isEmpty()) {
                System.out.println(host.screen());
                host.tap(text);
                host.run(500);
            }
        }
        // Any AssertionError from this block, such as the main screen not opening in time, is only
        // printed, so the back presses and the route still run.
        try {
            host.runUntil(MainTabActivity.class, Long.getLong("wait", 8000));
            host.run(500);
        } catch (AssertionError notReached) {
            System.out.println(notReached.getMessage());
        }
        // Integer.getInteger falls back to 1 when the property is absent; 0 or a negative value
        // skips the loop.
        for (int i = Integer.getInteger("back", 1); i > 0; i--) {
            System.out.println(host.screen());
            host.back();
            host.run(500);
        }
        System.out.println(host.screen());
        String route = System.getProperty("route", "");
        if (!route.isEmpty()) {
            Dispatcher.dispatch(route, host.current());
            // The wait property is read again here with a shorter default, 3000 instead of 8000.
            host.run(Long.getLong("wait", 3000));
            System.out.println(host.screen());
        }
    }
}
