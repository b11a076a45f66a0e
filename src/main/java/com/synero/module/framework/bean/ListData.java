/*
 * The page numbers are public fields without getters and are read directly; only list has a
 * getter.
 */
package com.synero.module.framework.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a list in the older reply shape: list with cur_page and total_page.
 */
public class ListData<T> implements Serializable {
    public List<T> list;
    public int cur_page;
    public int total_page;

    public List<T> getList() {
        return list;
    }
}
