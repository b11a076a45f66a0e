/*
 * Mutable paging state whose fields are public and also wrapped by methods, so callers may read
 * page and end directly. page only grows through pageAdd, with no upper bound, and end is just a
 * flag: nothing here stops pageAdd or add after end.
 */
package com.synero.module.library.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 分页状态：已加载的数据、下一次要请求的页码（从 1 开始）和是否已到最后一页。
 * The list object is kept for the whole life of the pagination, so an adapter may hold it.
 *
 * @param <T> the item type
 */
public class Pagination<T> {

    public List<T> list = new ArrayList<T>();
    public int page = 1;
    public boolean end = false;

    /**
     * Back to the first page with paging open again. The loaded items stay until clear().
     */
    public void reset() {
        page = 1;
        end = false;
    }

    public void pageAdd() {
        page++;
    }

    /**
     * Marks the last page as loaded.
     */
    public void end() {
        end = true;
    }

    public void clear() {
        // Empties the same list object instead of replacing it, so an adapter holding it sees the
        // change once notified.
        list.clear();
    }

    public void add(T item) {
        list.add(item);
    }

    public void addAll(Collection<? extends T> items) {
        list.addAll(items);
    }
}
