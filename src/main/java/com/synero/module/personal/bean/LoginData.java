/*
 * Gathers what a login answer gives: the profile, extra data and three tokens as public fields,
 * and auth behind a getter. Because those fields are public, callers read and write them directly
 * without setters.
 */
package com.synero.module.personal.bean;

import com.synero.module.personpage.bean.AuthBean;

import java.util.Map;

/**
 * Answer to login, registration and third-party login (v4/oauth/token, v4/users,
 * v4/oauth/thirdtoken): the profile, the tokens and extra data.
 */
public class LoginData {

    public UserData profile;
    /** free-form extra data, stored as JSON by UserUtils.setExtra */
    public Map<String, Object> extra;
    public String access_token;
    public String access_token_secret;
    public String refresh_token;
    /** identity verification state */
    private AuthBean auth;

    public AuthBean getAuth() {
        return auth;
    }
}
