/*
 * Walks a fragment manager's fragments from last to first, so the most recently added visible
 * handler gets the back key before older ones. The activity overload starts at the support manager
 * and the fragment overload at the child manager. It stops at the first handler that returns true
 * and returns false when none does, leaving the press to the caller.
 */
package com.synero.module.library.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synero.module.library.base.FragmentBackHandler;

import java.util.List;

/**
 * Hands the back key to the visible fragments first: a fragment that implements
 * FragmentBackHandler and answers true has used it.
 */
public class BackHandlerHelper {

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            // It does not descend into nested fragments, so a handler must call the Fragment
            // overload itself to reach its children; hidden fragments are skipped even when they
            // implement the interface.
            if (child.isVisible() && child instanceof FragmentBackHandler
                    && ((FragmentBackHandler) child).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
