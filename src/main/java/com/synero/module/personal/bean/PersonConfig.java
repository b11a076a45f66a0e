/*
 * Holds the on/off switches for the login choices and the pay section. All of them are primitive
 * booleans, so a key missing from the JSON leaves that switch false. Only getters exist, so
 * nothing here can change a switch after parsing.
 */
package com.synero.module.personal.bean;

/**
 * Feature switches of the personal module, read from assets/person.json.
 */
public class PersonConfig {

    /** third-party login as a whole */
    private boolean otherLogin;
    private boolean otherLogin_wx;
    private boolean otherLogin_sina;
    private boolean otherLogin_qq;
    /** the pay-password section of the security screen */
    private boolean payFunction;

    public boolean isOtherLogin() {
        return otherLogin;
    }

    public boolean isOtherLogin_wx() {
        return otherLogin_wx;
    }

    public boolean isOtherLogin_sina() {
        return otherLogin_sina;
    }

    public boolean isOtherLogin_qq() {
        return otherLogin_qq;
    }

    public boolean isPayFunction() {
        return payFunction;
    }
}
