/*
 * Keeps the feed tags in one process-wide list owned by an eagerly built singleton. Adds and
 * removes must pair up over a feed view's life, or the newest tag would name a feed that is gone.
 */
package com.synero.module.information.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of the live news feeds (IFMainFragment), newest last. A feed adds its tag when its view is
 * made and removes it when the view goes; lists inside the feed send their broadcasts
 * ("ACTION_CHANGE_CHANNEL"/"ACTION_SHOW_AREA_POP" + tag) to the newest one.
 */
public class IFBroadcastTagUtil {

    private static final IFBroadcastTagUtil INSTANCE = new IFBroadcastTagUtil();

    private final List<String> tags = new ArrayList<>();

    public static IFBroadcastTagUtil getInstance() {
        return INSTANCE;
    }

    public void addFromTag(String tag) {
        // Duplicates are kept, so a tag added twice needs two removals.
        tags.add(tag);
    }

    /**
     * The newest tag, or "" when no feed is alive.
     */
    public String getFromTag() {
        return tags.isEmpty() ? "" : tags.get(tags.size() - 1);
    }

    public void removeFromTag(String tag) {
        // List.remove(Object) drops only the first equal entry, and a tag that is not present is
        // ignored.
        tags.remove(tag);
    }
}
