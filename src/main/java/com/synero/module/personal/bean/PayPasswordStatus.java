/*
 * Holds one int flag, which reads 0 when the answer leaves it out.
 */
package com.synero.module.personal.bean;

/**
 * The "paypassword" block of {@link UserStatus}.
 */
public class PayPasswordStatus {

    /** 1 = a pay password is set */
    private int has;

    public int getHas() {
        return has;
    }
}
