/*
 * Holds one identity string, which starts as "0" until setIdentity replaces it.
 */
package com.synero.module.personpage.bean;

public class AuthBean {

    private String identity = "0";

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
