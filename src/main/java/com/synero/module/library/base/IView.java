package com.synero.module.library.base;

/**
 * The page actions shared by the base activities and fragments.
 */
public interface IView {

    /**
     * Reloads the page from the start.
     */
    void viewRefresh();

    /**
     * Loads the next page.
     */
    void viewLoadMore();

    /**
     * Leaves the page.
     */
    void viewBack();
}
