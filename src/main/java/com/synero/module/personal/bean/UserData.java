/*
 * Public fields let code read and write the profile directly; the getters cover only some of them.
 * mobilecheck and vocation_id are ints that read 0 when absent, while has_group and groups are
 * text.
 */
package com.synero.module.personal.bean;

/**
 * The user's profile (v4/users/profile); also the "profile" block of {@link LoginData}.
 */
public class UserData {

    public String openid;
    public String uid;
    public String nick_name;
    public String mobile;
    public String avatar;
    /** 1 = the mobile number is verified */
    public int mobilecheck;
    public String offiaccount_id;
    public String offiaccount_tpe;
    public String birthday;
    public String gender;
    /**
     * An int here but a String in UserInfo, so copying needs a conversion.
     */
    public int vocation_id;
    /**
     * UserInfo names this realname and names nick_name nickName, so copying between the two must
     * map the names by hand.
     */
    public String real_name;
    public String idcard;
    public String invite_code;
    public String from_invite_code;
    /** "1" = the user must choose groups */
    public String has_group;
    /** the groups the user follows */
    public String groups;

    public int getMobilecheck() {
        return mobilecheck;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public int getVocation_id() {
        return vocation_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getFrom_invite_code() {
        return from_invite_code;
    }
}
