/*
 * Generic page holder: cur_page and total_page let the caller tell whether more pages remain, and
 * list_data holds this page's entries.
 */
package com.synero.module.personal.bean;

import java.util.List;

/**
 * A page of credit log entries (v4/credit/details/page).
 *
 * @param <T> entry type
 * @param <M> month-header type of the entries (read through the entries, not from here)
 */
public class CreditLogData<T, M> {

    public int cur_page;
    public int total_page;
    /**
     * No default list is created, so this stays null unless the response sets it.
     */
    public List<T> list_data;

    public List<T> getList_data() {
        return list_data;
    }
}
