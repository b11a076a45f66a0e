package com.synero.module.library.base;

/**
 * A fragment that may take the back key before its activity does.
 */
public interface FragmentBackHandler {

    /**
     * @return true if the back press was handled here
     */
    boolean onBackPressed();
}
