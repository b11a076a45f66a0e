/*
 * Pairs a page of items with its paging block; fields and getters are both public, so callers can
 * use either.
 */
package com.synero.module.framework.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a list: items and the paging block _meta.
 */
public class MetaData<T> implements Serializable {
    public List<T> items;
    public Meta _meta;

    public List<T> getItems() {
        return items;
    }

    public Meta get_meta() {
        return _meta;
    }

    /**
     * Static, so it can be created without a MetaData instance; its counts are public ints that
     * are 0 until set.
     */
    public static class Meta implements Serializable {
        public int current_page;
        public int page_count;
        public int total_count;

        public int getCurrent_page() {
            return current_page;
        }

        public int getPage_count() {
            return page_count;
        }

        public int getTotal_count() {
            return total_count;
        }
    }
}
