/*
 * Lazily creates one single-permit Semaphore and returns that same shared instance to every
 * caller.
 */
package com.synero.module.retrofit.util;

import java.util.concurrent.Semaphore;

public enum SemaphoreUtil {

    INSTANCE;

    private static Semaphore semaphore;

    public static Semaphore getInstance(){
        if (semaphore == null){
            semaphore = new Semaphore(1);
            return semaphore;
        }
        return semaphore;
    }

}
