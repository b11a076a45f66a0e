package com.synero.module.library.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The open screens, by tag, so that all of them can be closed at once.
 */
public class ActivityTaskManager {
    private static final ActivityTaskManager instance = new ActivityTaskManager();
    private final LinkedHashMap<String, Activity> activities = new LinkedHashMap<>();

    public static ActivityTaskManager getInstance() {
        return instance;
    }

    public synchronized void putActivity(String tag, Activity activity) {
        activities.put(tag, activity);
    }

    public synchronized void removeActivity(String tag) {
        activities.remove(tag);
    }

    /** Whether an open screen's tag holds this text, e.g. its class name. */
    public synchronized boolean containsPartName(String part) {
        for (String tag : activities.keySet()) {
            if (tag.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Whether no screen is open. */
    public synchronized boolean isEmpty() {
        return activities.isEmpty();
    }

    public synchronized void closeAllActivity() {
        for (Activity activity : new ArrayList<>(activities.values())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
