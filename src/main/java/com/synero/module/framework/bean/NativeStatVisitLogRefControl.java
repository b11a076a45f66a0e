/*
 * Keeps process-wide page-visit bookkeeping in one enum instance: per-key entry and exit
 * timestamps, plus a stack of dispatch strings. Callers stamp a key with set_in_time and
 * set_out_time, then read the elapsed whole seconds from get_stay_time. set_dispatch pushes onto
 * the stack and remove_dispatch pops it, while get_dispatch and get_ref_dispatch read the top
 * entry and the one below it. The map and list are plain collections with no locking, and every
 * caller shares them.
 */
package com.synero.module.framework.bean;

import com.synero.module.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public enum NativeStatVisitLogRefControl {
    INSTANCE;

    private static final String TAG = "NativeStatVisitLogRefControl";

    /**
     * Maps each key to its own small map holding "in_time" and "out_time" as millisecond strings;
     * an entry stays until removeTAG is called.
     */
    private HashMap<String, HashMap<String, String>> visit_Log_TAG = new HashMap<>();
    private ArrayList<String> ref_dispatch_List = new ArrayList<>();

    /**
     * Creates and stores an empty entry on first lookup, so even the getters add a key;
     * get_in_time on an unknown key returns null and leaves an empty map behind.
     */
    private HashMap<String, String> getTAG(String uid_reftmp) {
        if (visit_Log_TAG.containsKey(uid_reftmp) == false) {
            visit_Log_TAG.put(uid_reftmp, new HashMap<String, String>());
        }
        return visit_Log_TAG.get(uid_reftmp);
    }

    public void removeTAG(String uid_reftmp) {
        visit_Log_TAG.remove(uid_reftmp);
    }

    public String get_in_time(String uid_reftmp) {
        return getTAG(uid_reftmp).get("in_time");
    }

    public String get_out_time(String uid_reftmp) {
        return getTAG(uid_reftmp).get("out_time");
    }

    /**
     * Overwrites any earlier stamp for the key with System.currentTimeMillis as a decimal string.
     */
    public void set_in_time(String uid_reftmp) {
        HashMap<String, String> tmp = getTAG(uid_reftmp);
        tmp.put("in_time", "" + System.currentTimeMillis());
        visit_Log_TAG.put(uid_reftmp, tmp);
    }

    public void set_out_time(String uid_reftmp) {
        HashMap<String, String> tmp = getTAG(uid_reftmp);
        tmp.put("out_time", "" + System.currentTimeMillis());
        visit_Log_TAG.put(uid_reftmp, tmp);
    }

    /**
     * Example: an in_time of 1000500 and an out_time of 1003499 give 2999 / 1000 = 2, because
     * integer division truncates. A missing stamp makes parseLong throw, and that case returns an
     * empty string.
     */
    public String get_stay_time(String uid_reftmp) {
        try {
            long time = (Long.parseLong(get_out_time(uid_reftmp)) - Long.parseLong(get_in_time(uid_reftmp))) / 1000;
            return "" + time;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取上一个页面的dispatch
     */
    public String get_ref_dispatch() {
        // With the stack [A, B, C] this returns B; fewer than two entries gives an empty string.
        int size = ref_dispatch_List.size();
        if (size >= 2) {
            return ref_dispatch_List.get(size - 2);
        }
        return "";
    }

    /**
     * 获取当前页面的dispatch
     */
    public String get_dispatch() {
        int size = ref_dispatch_List.size();
        String dispatch = "";
        if (size >= 1) {
            dispatch = ref_dispatch_List.get(size - 1);
        }
        LogUtils.i("NativeStat", "ref_dispatch_List.size(): " + size + "  get_dispatch: " + dispatch);
        return dispatch;
    }

    /**
     * Pushes onto the top; duplicates are allowed, and each one stays a separate entry.
     */
    public void set_dispatch(String ref_tmp) {
        ref_dispatch_List.add(ref_tmp);
        LogUtils.i("NativeStat", "ref_dispatch_List.size(): " + ref_dispatch_List.size() + "  set_dispatch: " + ref_tmp);
    }

    /**
     * Pops the top entry; on an empty stack it only logs.
     */
    public void remove_dispatch() {
        if (ref_dispatch_List.size() > 0) {
            ref_dispatch_List.remove(ref_dispatch_List.size() - 1);
        }
        LogUtils.i("NativeStat", "ref_dispatch_List.size(): " + ref_dispatch_List.size() + "  remove_dispatch");
    }

    /**
     * Removes the first equal entry counted from the bottom of the stack, which is not necessarily
     * the top.
     */
    public void remove_dispatch(String ref_tmp) {
        ref_dispatch_List.remove(ref_tmp);
    }
}
