/*
 * One bound third-party login. passport_type is text, so its kind is matched against strings such
 * as "6", not ints.
 */
package com.synero.module.personal.bean;

/**
 * One bound login passport (v4/users/passports).
 */
public class PassportBean {
    /** 1 Sina, 6 WeChat, 7 QQ */
    private String passport_type;
    private String third_openid;

    public String getPassport_type() {
        return passport_type;
    }

    public String getThird_openid() {
        return third_openid;
    }
}
