/*
 * The single code field is all the record carries; nothing here checks its form.
 */
package com.synero.module.personal.bean;

/**
 * Invite-code record (v4/invitecodes/sp/record): the code this user was invited with, empty when
 * none is bound.
 */
public class InviteCodeBean {
    private String code;

    public String getCode() {
        return code;
    }
}
