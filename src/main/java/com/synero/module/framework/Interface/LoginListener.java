/*
 * One method covers both outcomes, told apart by the status number.
 */
package com.synero.module.framework.Interface;

/**
 * Told when the user logs in (1) or the login ends without it (0).
 */
public interface LoginListener {
    void loginStatusListener(int status);
}
