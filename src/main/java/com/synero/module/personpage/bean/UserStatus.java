/*
 * Holds the account status, of which only the mobile block is read.
 */
package com.synero.module.personpage.bean;

/**
 * The account status (v4/users/status) as the personal-centre pages read it.
 */
public class UserStatus {

    public MobileStatus mobile;
}
