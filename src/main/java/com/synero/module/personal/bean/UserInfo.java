/*
 * Every value is a String and there are no getters, so the object's values are reached only
 * through the JSON it becomes. A setter that is never called leaves its field null.
 */
package com.synero.module.personal.bean;

/**
 * The stored user info. It is turned into JSON and handed to UserUtils.updateInfo, so the field
 * names are the keys that method reads.
 */
public class UserInfo {

    private String openid;
    private String uid;
    /**
     * Named nickName, not nick_name as in UserData, so its JSON key differs from the profile
     * answer's.
     */
    private String nickName;
    private String mobile;
    private String avatar;
    /**
     * Text here, though UserData.mobilecheck is an int, so 1 must become "1" when copied.
     */
    private String mobilecheck;
    private String offiaccount_id;
    private String offiaccount_tpe;
    private String birthday;
    private String gender;
    /**
     * Text here while UserData keeps an int.
     */
    private String vocation_id;
    /**
     * Named realname, not real_name as in UserData.
     */
    private String realname;
    private String idcard;
    private String invite_code;
    private String from_invite_code;
    private String has_group;
    private String groups;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMobilecheck(String mobilecheck) {
        this.mobilecheck = mobilecheck;
    }

    public void setOffiaccount_id(String offiaccount_id) {
        this.offiaccount_id = offiaccount_id;
    }

    public void setOffiaccount_tpe(String offiaccount_tpe) {
        this.offiaccount_tpe = offiaccount_tpe;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setVocation_id(String vocation_id) {
        this.vocation_id = vocation_id;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setFrom_invite_code(String from_invite_code) {
        this.from_invite_code = from_invite_code;
    }

    public void setHas_group(String has_group) {
        this.has_group = has_group;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }
}
