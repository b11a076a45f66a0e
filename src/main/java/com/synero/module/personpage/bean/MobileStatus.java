/*
 * Holds the mobile part of the account status: the verification flag and the number.
 */
package com.synero.module.personpage.bean;

/**
 * The "mobile" block of {@link UserStatus}.
 */
public class MobileStatus {

    /** 1 = a verified mobile number is bound */
    public int ischeck;
    /** the bound mobile number */
    private String name;

    public String getName() {
        return name;
    }
}
