/*
 * Read-only holder with getters only; its fields are filled from the parsed response, never by
 * this code.
 */
package com.synero.module.personal.bean;

/**
 * A blocked user in the blacklist (v4/users/blacklist).
 */
public class BlackOpenIdBean {

    private String nick_name;
    private String avatar;
    /** openid sent back as block_openid to remove the entry */
    private String block_openid;

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBlock_openid() {
        return block_openid;
    }
}
