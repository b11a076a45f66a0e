/*
 * Keeps a process-wide map from tag to Fragment, so one screen can store a fragment with
 * addFragmentByTag and another can read it back with getFragmentByTag.
 */
package com.synero.module.library.util;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * Hands a fragment to the screen that will show it, under a tag.
 */
public class LoadFragmentUtil {
    private static final LoadFragmentUtil instance = new LoadFragmentUtil();
    /**
     * A plain HashMap with no locking; a repeated tag replaces the earlier fragment, an unknown
     * tag reads back null, and entries stay until overwritten because nothing removes them.
     */
    private final HashMap<String, Fragment> fragments = new HashMap<>();

    public static LoadFragmentUtil getInstance() {
        return instance;
    }

    public void addFragmentByTag(String tag, Fragment fragment) {
        fragments.put(tag, fragment);
    }

    public Fragment getFragmentByTag(String tag) {
        return fragments.get(tag);
    }
}
