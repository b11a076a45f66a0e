/*
 * Only the pay-password block is mapped; it is null if the answer lacks it.
 */
package com.synero.module.personal.bean;

/**
 * The account status (v4/users/status).
 */
public class UserStatus {

    public PayPasswordStatus paypassword;
}
