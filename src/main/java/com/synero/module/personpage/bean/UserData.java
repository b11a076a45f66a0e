/*
 * Holds the profile fields read by the personal-centre screens. Most fields are private with
 * getters only and nothing sets them in this class, so their values come from whatever fills the
 * object from the response. has_group and groups are public and are read directly.
 */
package com.synero.module.personpage.bean;

/**
 * The user's profile (v4/users/profile) as the personal-centre pages read it.
 */
public class UserData {

    private String nick_name;
    private String avatar;
    private String birthday;
    private String gender;
    /**
     * An int here, while UserInfoBean stores vocation_id as a String, so copying it across needs a
     * conversion.
     */
    private int vocation_id;
    /**
     * Named real_name here but realname in UserInfoBean.
     */
    private String real_name;
    private String idcard;
    private String invite_code;
    private String from_invite_code;
    /** "1" = the user must choose groups */
    public String has_group;
    /** the groups the user follows */
    public String groups;
    /** 积分 */
    private String credit;
    /** 卡券 count */
    private String card;
    /** 余额 in hundredths */
    private String balance;
    /** identity verification state */
    private AuthBean auth;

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

    public String getCredit() {
        return credit;
    }

    public String getCard() {
        return card;
    }

    public String getBalance() {
        return balance;
    }

    public AuthBean getAuth() {
        return auth;
    }
}
