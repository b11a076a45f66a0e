/*
 * Keeps the logged-in user's profile in the private SharedPreferences file "user_info" and exposes
 * it through a single enum instance. Most setters and updateInfo open a fresh editor, skip null or
 * empty values so earlier data survives, and commit at once; getters read the same file on every
 * call and turn missing values into "" (or "0" for a few keys). Numeric openid and uid convert
 * into each other by an offset built from the configured city id. updateInfo and clearInfo
 * broadcast USER_LOGIN_STATUS_CHANGED. clearInfo also wipes the token preferences and, when a
 * device token exists, calls BindDeviceUtil.postBindDevice.
 */
package com.synero.module.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.PalauApplication;
import com.synero.module.library.app.Constant;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录用户工具类（枚举单例）
 */
public enum UserUtils {

    /**
     * The single enum constant makes this a process-wide singleton; callers go through
     * UserUtils.INSTANCE.
     */
    INSTANCE;

    /**
     * Broadcast action sent by updateInfo and clearInfo; as an instance field of the enum it is
     * read as UserUtils.INSTANCE.USER_LOGIN_STATUS_CHANGED.
     */
    public final String USER_LOGIN_STATUS_CHANGED = "USER_LOGIN_STATUS_CHANGED";//用户登录状态变化时

    /**
     * Holds the map built by the latest getUserInfo call; the caller receives this same object.
     */
    private HashMap<String, Object> mUserInfo;


    /**
     * 获取用户信息
     */
    public HashMap<String, Object> getUserInfo() {

        // Builds a new snapshot on every call rather than caching, so values written by setters
        // since the last call are included.
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);

        // The field is reassigned before filling, so a map handed out by an earlier call is not
        // modified by this one.
        mUserInfo = new HashMap<>();

        String uid = pref.getString("uid", "");
        String openid = pref.getString("openid", "");
        String userName = pref.getString("userName", "");
        String phoneNum = pref.getString("phoneNum", "");
        String userGender = pref.getString("userGender", "");
        String avatar = pref.getString("avatar", "");
        String nickName = pref.getString("nickName", "");
        // The access token comes from AppCenter's app configuration rather than from user_info.
        String access_token = AppCenter.INSTANCE.appConfig().getAccessToken();
        String extra = pref.getString("extra", "");
        String groups = pref.getString("groups", "");
        int login_type = pref.getInt("login_type", 0);

        mUserInfo.put("uid", uid);
        mUserInfo.put("openid", openid);
        mUserInfo.put("userName", userName);
        mUserInfo.put("nickName", nickName);
        // The stored key is phoneNum but the map exposes it as phoneNumber; consumers of this map
        // must use the latter.
        mUserInfo.put("phoneNumber", phoneNum);
        mUserInfo.put("userGender", userGender);
        mUserInfo.put("avatar", avatar);
        // login_type is stored as an int but exposed as a string, so 2 becomes "2" and an absent
        // value becomes "0".
        mUserInfo.put("login_type", login_type + "");
        mUserInfo.put("access_token", access_token);
        // groups is stored as JSON array text and parsed here into a list; what empty or invalid
        // text yields is decided by JSONUtils.fromJson.
        mUserInfo.put("groups", JSONUtils.fromJson(groups, new TypeToken<ArrayList<Object>>() {}.getType()));

        HashMap<String, String> auth2 = new HashMap<String, String>();
        // The identity goes into a nested map under "auth"; getIdentity gives "0" when none was
        // saved.
        auth2.put("identity", getIdentity());
        mUserInfo.put("auth", auth2);

        // extra is stored as JSON object text and parsed back into a map, the inverse of
        // setExtra(Map).
        Map<String, Object> extraMap = JSONUtils.fromJson(extra, new TypeToken<Map<String, Object>>() {}.getType());
        mUserInfo.put("extra", extraMap);

        return mUserInfo;
    }
    /**
     *
     * 由openid转uid
     */

    public static String openid2uid(String openid) {
        // Subtracts cityId × 4294967296 (2^32) from the openid; with city id 3 the offset is
        // 12884901888, so openid 12884901893 becomes uid 5. Null or empty input returns "" at
        // once.
        if (TextUtils.isEmpty(openid)) {
            return "";
        }
        String uid = "";
        try {
            BigInteger openid0 = new BigInteger(openid);

            // The city id must parse as a long, otherwise the catch below returns "". The product
            // is formed in long arithmetic, so it fits only for city ids below 2^31 in magnitude.
            long cityid0 = Long.parseLong(AppCenter.INSTANCE.appConfig().getCityId());
            // The product reaches BigInteger through its decimal string, so the subtraction itself
            // works for openids beyond the long range.
            BigInteger cityid1 = new BigInteger(cityid0 * 4294967296L+"");

            BigInteger uidValue = openid0.subtract(cityid1);
            uid = uidValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }
    /**
     * 由uid转openid
     */
    public static String uid2openid(String uid) {
        // Inverse of openid2uid, adding cityId × 2^32; with city id 3, uid 5 becomes 12884901893.
        // Empty input and parse failures give "" in the same way.
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        String openid = "";
        try {
            BigInteger uid0 = new BigInteger(uid);

            long cityid0 = Long.parseLong(AppCenter.INSTANCE.appConfig().getCityId());


            BigInteger cityid1 = new BigInteger(cityid0*4294967296L+"");

            BigInteger openidValue = uid0.add(cityid1);
            openid = openidValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openid;
    }

    /**
     *
     * 10进制转16进制
     */
    @SuppressLint("DefaultLocale")
    private static String StrToHexstr(double value)// 高位转向字符串
    {
        // For non-negative input this emits 16 hex digits, least significant first, each inserted
        // at the front. The division is floating point and the int cast truncates: 255 gives F,
        // then 15.9375 gives F, then fractions below 1 give 0, producing 00000000000000FF.
        StringBuffer IDS = new StringBuffer();
        int digit = 0;
        double rest = value;
        for (int i = 0; i < 16; i++) {
            digit = (int) (rest % 16);
            rest = rest / 16;

            switch (digit) {
                case 10:
                    IDS.insert(0, "A");
                    break;
                case 11:
                    IDS.insert(0, "B");
                    break;
                case 12:
                    IDS.insert(0, "C");
                    break;
                case 13:
                    IDS.insert(0, "D");
                    break;
                case 14:
                    IDS.insert(0, "E");
                    break;
                case 15:
                    IDS.insert(0, "F");
                    break;
                default:
                    // Digits 0 to 9 are inserted as their decimal text; only 10 to 15 need the
                    // letter cases above.
                    IDS.insert(0, "" + digit);
            }

        }

        return IDS.toString().toUpperCase();
    }


    /**
     * A missing or empty uid is reported as "0", which isLogin treats as logged out.
     */
    public String getUid() {
        String uid;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        uid = pref.getString("uid", "");
        if (TextUtils.isEmpty(uid)) {
            uid = "0";
        }
        return uid;
    }

    /**
     * Same "0" substitution as getUid, applied to a missing openid.
     */
    public String getOpenid() {
        String openid;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        openid = pref.getString("openid", "");
        if (TextUtils.isEmpty(openid)) {
            openid = "0";
        }
        return openid;
    }

    /**
     * @return true 已登录，false 未登录
     */
    public boolean isLogin() {
        // Logged in means the stored uid is non-empty and not "0"; getUid never returns an empty
        // string, so the "0" test decides the result, and the file is read twice.
        return !("0".equals(getUid())) && (getUid().length() > 0);
    }

    /**
     * Like most getters below, reads the file on each call and turns a missing or null value into
     * "", so callers do not receive null.
     */
    public String getUserName() {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userName = pref.getString("userName", "");

        if (TextUtils.isEmpty(userName)) {
            return "";
        }

        return userName;
    }

    public String getNickName() {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userName = pref.getString("nickName", "");
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        return userName;
    }

    public String getUserGender() {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userGender = pref.getString("userGender", "");
        if (TextUtils.isEmpty(userGender)) {
            return "";
        }
        return userGender;
    }

    public String getPhoneNumber() {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String phoneNum = pref.getString("phoneNum", "");
        if (TextUtils.isEmpty(phoneNum)) {
            return "";
        }
        return phoneNum;
    }

    public String getAvatar() {
        String avatar;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        avatar = pref.getString("avatar", "");
        if (TextUtils.isEmpty(avatar)) {
            return "";
        } else {
            return avatar;
        }
    }

    public String getRealName() {
        String realname;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        realname = pref.getString("realname", "");
        if (TextUtils.isEmpty(realname)) {
            return "";
        } else {
            return realname;
        }
    }

    public String getIdCard() {
        String idcard;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        idcard = pref.getString("idcard", "");
        if (TextUtils.isEmpty(idcard)) {
            return "";
        } else {
            return idcard;
        }
    }

    public String getVocationId() {
        String vocation_id;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        vocation_id = pref.getString("vocation_id", "");
        if (TextUtils.isEmpty(vocation_id)) {
            return "";
        } else {
            return vocation_id;
        }
    }

    /**
     * The preference key is lowercase mobilecheck, the same name updateInfo and setMobileCheck
     * write.
     */
    public String getMobileCheck() {
        String mobileCheck;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        mobileCheck = pref.getString("mobilecheck", "");
        if (TextUtils.isEmpty(mobileCheck)) {
            return "";
        } else {
            return mobileCheck;
        }
    }

    public String getBirthday() {
        String birthday;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        birthday = pref.getString("birthday", "");
        if (TextUtils.isEmpty(birthday)) {
            return "";
        } else {
            return birthday;
        }
    }

    public String getInviteCode() {
        String invite_code;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        invite_code = pref.getString("invite_code", "");
        if (TextUtils.isEmpty(invite_code)) {
            return "";
        } else {
            return invite_code;
        }
    }
    /**
     * from_invite_code is a separate key from invite_code; updateInfo fills each from the JSON key
     * of the same name.
     */
    public String getFromInviteCode() {
        String from_invite_code;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        from_invite_code = pref.getString("from_invite_code", "");
        if (TextUtils.isEmpty(from_invite_code)) {
            return "";
        } else {
            return from_invite_code;
        }
    }
    /**
     * Returns the raw JSON text of extra; getUserInfo is where it is parsed into a map.
     */
    public String getExtra() {
        String extra;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        extra = pref.getString("extra", "");
        if (TextUtils.isEmpty(extra)) {
            return "";
        } else {
            return extra;
        }
    }

    /**
     * has_group stays a string; no conversion to a boolean happens here.
     */
    public String getHasGroup() {
        String has_group;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        has_group = pref.getString("has_group", "");
        if (TextUtils.isEmpty(has_group)) {
            return "";
        } else {
            return has_group;
        }
    }


    /**
     * Returns the raw JSON array text; getUserInfo parses it into a list.
     */
    public String getGroups() {
        String groups;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        groups = pref.getString("groups", "");
        if (TextUtils.isEmpty(groups)) {
            return "";
        } else {
            return groups;
        }
    }

    /**
     * 更新用户信息
     */
    public void updateInfo(String info) {
        // Applies a JSON object of profile fields in one commit. Absent keys and empty string
        // values leave the stored value as it was, so a partial object updates only what it
        // carries.
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();

        try {
            // If info is not valid JSON the constructor throws, nothing is put, the commit below
            // writes no changes and no broadcast is sent.
            JSONObject job = new JSONObject(info);

            if (job.has("login_type")) {
                // getInt throws when login_type is not numeric; since this check runs first, such
                // input aborts every later field and the broadcast.
                int login_type = job.getInt("login_type");
                editor.putInt("login_type", login_type);
            }

            // An openid also derives a uid; the uid block below runs afterwards, so an explicit
            // uid in the same object overrides the derived one.
            if (job.has("openid")) {
                String openid = job.getString("openid");
                if (!TextUtils.isEmpty(openid)) {
                    editor.putString("openid", openid);
                }
                //openid转uid
                String uid = openid2uid(openid);
                // openid2uid returns "" for empty or non-numeric input, and that is skipped so the
                // stored uid is kept.
                if (!TextUtils.isEmpty(uid)) {
                    editor.putString("uid", uid);
                }
            }

            if (job.has("uid")) {
                String uid = job.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    editor.putString("uid", uid);
                }
            }

            // JSONObject.getString coerces numbers and booleans to text, so a numeric value is
            // still saved as a string.
            if (job.has("userName") && !TextUtils.isEmpty(job.getString("userName"))) {
                editor.putString("userName", job.getString("userName"));
            }

            if (job.has("nickName") && !TextUtils.isEmpty(job.getString("nickName"))) {
                editor.putString("nickName", job.getString("nickName"));
            }

            // Incoming keys differ from stored ones here: gender is saved as userGender and mobile
            // as phoneNum, the names the getters read.
            if (job.has("gender") && !TextUtils.isEmpty(job.getString("gender"))) {
                editor.putString("userGender", job.getString("gender"));
            }

            if (job.has("mobile") && !TextUtils.isEmpty(job.getString("mobile"))) {
                editor.putString("phoneNum", job.getString("mobile"));
            }

            if (job.has("avatar") && !TextUtils.isEmpty(job.getString("avatar"))) {
                editor.putString("avatar", job.getString("avatar"));
            }

            if (job.has("realname") && !TextUtils.isEmpty(job.getString("realname"))) {
                editor.putString("realname", job.getString("realname"));
            }

            if (job.has("idcard") && !TextUtils.isEmpty(job.getString("idcard"))) {
                editor.putString("idcard", job.getString("idcard"));
            }


            if (job.has("vocation_id") && !TextUtils.isEmpty(job.getString("vocation_id"))) {
                editor.putString("vocation_id", job.getString("vocation_id"));
            }

            if (job.has("mobilecheck") && !TextUtils.isEmpty(job.getString("mobilecheck"))) {
                editor.putString("mobilecheck", job.getString("mobilecheck"));
            }

            if (job.has("birthday") && !TextUtils.isEmpty(job.getString("birthday"))) {
                editor.putString("birthday", job.getString("birthday"));
            }

            if (job.has("invite_code") && !TextUtils.isEmpty(job.getString("invite_code"))) {
                editor.putString("invite_code", job.getString("invite_code"));
            }

            if (job.has("from_invite_code") && !TextUtils.isEmpty(job.getString("from_invite_code"))) {
                editor.putString("from_invite_code", job.getString("from_invite_code"));
            }

            if (job.has("has_group") && !TextUtils.isEmpty(job.getString("has_group"))) {
                editor.putString("has_group", job.getString("has_group"));
            }
            // If the JSON value is an array, getString yields its JSON text, which is the form
            // getUserInfo later parses as a list.
            if (job.has("groups") && !TextUtils.isEmpty(job.getString("groups"))) {
                editor.putString("groups", job.getString("groups"));
            }

            // The offiaccount fields are written here but not put into getUserInfo's map; they are
            // read only through their own getters.
            if (job.has("offiaccount_id") && !TextUtils.isEmpty(job.getString("offiaccount_id"))) {
                editor.putString("offiaccount_id", job.getString("offiaccount_id"));
            }
            if (job.has("offiaccount_tpe") && !TextUtils.isEmpty(job.getString("offiaccount_tpe"))) {
                editor.putString("offiaccount_tpe", job.getString("offiaccount_tpe"));
            }


            // The broadcast is sent while the changes are still only in the editor; they reach the
            // file through the commit after the catch.
            Intent intent = new Intent();
            intent.setAction(USER_LOGIN_STATUS_CHANGED);
            PalauApplication.getContext().sendBroadcast(intent);

        } catch (Exception e) {
            // On a failure partway, fields put before the failing key are still committed below,
            // so the update can be partial.
            e.printStackTrace();
        }

        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }


    /**
     * Shared by the string setters below: a null or empty value is ignored, so a single field
     * cannot be cleared this way; only clearInfo removes values. Each opens its own editor and
     * commits at once.
     */
    public void setUid(String uid) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(uid)) {
            editor.putString("uid", uid);
        }
        editor.commit();
    }

    /**
     * As in updateInfo, an openid also rewrites uid through openid2uid; an empty or non-numeric
     * openid leaves uid unchanged.
     */
    public void setOpenid(String openid) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(openid)) {
            editor.putString("openid", openid);
        }
        //openid转uid
        String uid = openid2uid(openid);
        if (!TextUtils.isEmpty(uid)) {
            editor.putString("uid", uid);
        }
        editor.commit();
    }

    public void setNickName(String nickName) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(nickName)) {
            editor.putString("nickName", nickName);
        }
        editor.commit();
    }

    public void setUserName(String userName) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(userName)) {
            editor.putString("userName", userName);
        }
        editor.commit();
    }

    public void setUserGender(String userGender) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(userGender)) {
            editor.putString("userGender", userGender);
        }
        editor.commit();
    }

    public void setPhoneNumber(String phoneNumber) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(phoneNumber)) {
            editor.putString("phoneNum", phoneNumber);
        }
        editor.commit();
    }


    public void setAvatar(String avatar) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(avatar)) {
            editor.putString("avatar", avatar);
        }
        editor.commit();
    }


    public void setRealName(String realname) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(realname)) {
            editor.putString("realname", realname);
        }
        editor.commit();
    }

    public void setIdCard(String idcard) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(idcard)) {
            editor.putString("idcard", idcard);
        }
        editor.commit();
    }

    public void setBirthday(String birthday) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(birthday)) {
            editor.putString("birthday", birthday);
        }
        editor.commit();
    }

    public void setVocationId(String vocation_id) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(vocation_id)) {
            editor.putString("vocation_id", vocation_id);
        }
        editor.commit();
    }

    public void setMobileCheck(String mobile_check) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(mobile_check)) {
            editor.putString("mobilecheck", mobile_check);
        }
        editor.commit();
    }

    /**
     * Unlike the string setters, the login type is written unconditionally, including 0.
     */
    public void setLoginType(int login_type) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("login_type", login_type);
        editor.commit();
    }

    public void setInviteCode(String invite_code) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(invite_code)) {
            editor.putString("invite_code", invite_code);
        }
        editor.commit();
    }
    public void setFromInviteCode(String from_invite_code) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(from_invite_code)) {
            editor.putString("from_invite_code", from_invite_code);
        }
        editor.commit();
    }
    public void setExtra(String extra) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(extra)) {
            editor.putString("extra", extra);
        }
        editor.commit();
    }

    /**
     * A null map is ignored; otherwise the map is stored as JSON text, the form getUserInfo parses
     * back.
     */
    public void setExtra(Map<String, Object> extra) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (extra != null) {
            editor.putString("extra", JSONUtils.toJson(extra));
        }
        editor.commit();
    }
    public void setHasGroup(String has_group) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(has_group)) {
            editor.putString("has_group", has_group);
        }
        editor.commit();
    }

    /**
     * Expects the JSON array text that getUserInfo parses into a list.
     */
    public void setGroups(String groups) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(groups)) {
            editor.putString("groups", groups);
        }
        editor.commit();
    }

    public void clearInfo() {
        // Resets the login type kept in Constant before the stored data is wiped.
        Constant.loginType = -1;
        //用户信息清空
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // clear removes every key in user_info, including the account and password hash written by
        // saveAccountAndPwd.
        editor.clear();
        editor.commit();
        //token清空
        SharedPreferences tokpref = PalauApplication.getContext().getSharedPreferences(AppCenter.INSTANCE.appkey() + "_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor tokeditor = tokpref.edit();
        tokeditor.clear();
        tokeditor.commit();

        //账号解绑定
        if(Constant.deviceToken!=null) {
            // The call is skipped when no device token has been set; what it sends is decided in
            // BindDeviceUtil.
            BindDeviceUtil.postBindDevice();
        }

        // The broadcast follows both commits, so receivers that read the files find them already
        // cleared.
        Intent intent = new Intent();
        intent.setAction(USER_LOGIN_STATUS_CHANGED);
        PalauApplication.getContext().sendBroadcast(intent);

    }

    /**
     * Account and password hash go into user_info itself; each empty argument is skipped
     * separately, so either one can be updated alone.
     */
    public void saveAccountAndPwd(String account, String pwdmd5) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(account)) {
            editor.putString("login_Account", account);
        }
        if (!TextUtils.isEmpty(pwdmd5)) {
            editor.putString("login_Password_MD5", pwdmd5);
        }
        editor.commit();
    }

    public String getLoginAccount() {
        String login_Account;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        login_Account = pref.getString("login_Account", "");
        if (TextUtils.isEmpty(login_Account)) {
            return "";
        } else {
            return login_Account;
        }
    }

    /**
     * Returns the string saved as the hash; no hashing happens here.
     */
    public String getLoginPwdMD5() {
        String login_Password_MD5;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        login_Password_MD5 = pref.getString("login_Password_MD5", "");
        if (TextUtils.isEmpty(login_Password_MD5)) {
            return "";
        } else {
            return login_Password_MD5;
        }
    }

    public void setLoginAccount(String login_Account) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(login_Account)) {
            editor.putString("login_Account", login_Account);
        }
        editor.commit();
    }

    public void setLoginPwdMD5(String login_Password_MD5) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(login_Password_MD5)) {
            editor.putString("login_Password_MD5", login_Password_MD5);
        }
        editor.commit();
    }

    public void setIdentity(String identity) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(identity)) {
            editor.putString("identity", identity);
        }
        editor.commit();
    }


    public String getIdentity() {
        String identity;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Unlike most getters, a missing key yields "0" rather than ""; "" comes back only if an
        // empty string was stored, which setIdentity does not write.
        identity = pref.getString("identity", "0");
        if (TextUtils.isEmpty(identity)) {
            return "";
        } else {
            return identity;
        }
    }

    public void setOffiaccount_tpe(String type) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(type)) {
            editor.putString("offiaccount_tpe", type);
        }
        editor.commit();
    }


    public String getOffiaccount_tpe() {
        String offiaccount_tpe;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // A missing key defaults to "0" as in getIdentity; the key is spelled offiaccount_tpe,
        // matching updateInfo and the setter.
        offiaccount_tpe = pref.getString("offiaccount_tpe", "0");
        if (TextUtils.isEmpty(offiaccount_tpe)) {
            return "";
        } else {
            return offiaccount_tpe;
        }
    }

    public void setOffiaccount_id(String offiaccount_id) {
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (!TextUtils.isEmpty(offiaccount_id)) {
            editor.putString("offiaccount_id", offiaccount_id);
        }
        editor.commit();
    }


    public String getOffiaccount_id() {
        String offiaccount_id;
        SharedPreferences pref = PalauApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // A missing offiaccount_id also defaults to "0" rather than "".
        offiaccount_id = pref.getString("offiaccount_id", "0");
        if (TextUtils.isEmpty(offiaccount_id)) {
            return "";
        } else {
            return offiaccount_id;
        }
    }


    public static void main(String[] args) {

    }


}
