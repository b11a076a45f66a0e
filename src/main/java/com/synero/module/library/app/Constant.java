/*
 * Holds process-wide static values: fixed login type codes plus mutable state for the current
 * login type, last coordinates, preference key names, directory paths, push identifiers and
 * display switches. Every mutable field is a plain static with no volatile or locking. A write
 * from any class is therefore seen by every later reader in the process.
 */
package com.synero.module.library.app;

public class Constant {
    /**
     * Starts equal to LOGIN_TYPE_DEFAULT, since both are 0.
     */
    public static int loginType = 0;
    public static final int LOGIN_TYPE_DEFAULT = 0;
    public static final int LOGIN_TYPE_SINA = 1;//新浪微博
    public static final int LOGIN_TYPE_TENCENT = 2;//腾讯QQ
    public static final int LOGIN_TYPE_RENREN = 3;//人人网
    public static final int LOGIN_TYPE_QQ = 7;//QQ登录
    public static final int LOGIN_TYPE_WEIXIN = 6;//微信登录
    public static final int LOGIN_TYPE_EMAIL = 11;//邮箱登录

    /**
     * Lies below every other login code, which are all zero or positive.
     */
    public static final int LOGIN_TYPE_NO_HISTORY = -1;


    public static int is_open_card = 0;

    /**
     * Boxed Double fields start at 0.0, so a reader cannot tell an unset position from a real one
     * at 0,0.
     */
    public static Double lng = 0.0D;

    public static Double lat = 0.0D;

    public static Double lng_gcj02 = 0.0D;

    public static Double lat_gcj02 = 0.0D;

    public static Double native_lng = 0.0D;

    public static Double native_lat = 0.0D;


    /**
     * Differs from LOCATION_CITY_KEY only in letter case, but holds a different string, so the two
     * name separate storage keys.
     */
    public static String LOCATION_city_KEY = "LOCATION_city_KEY";

    public static String LOCATION_CITY_KEY = "location_city";

    public static String LOCATION_CITY_KEY_CODE = "location_citycode";

    public static String LOCATION_ADDRESS_KEY = "location_address";

    public static String LOCATION_district_KEY = "LOCATION_district_KEY";


    public static String LOCATION_province_KEY = "LOCATION_province_KEY";

    /**
     * These paths start empty and stay so until some caller assigns them.
     */
    public static String IMAGE_CACHE_DIR = "";
    public static String DOWNLOAD_DIR = "";
    public static String PLAYER_DIR = "";

    public static String AUDIO_DIR = "";

    public static String deviceToken = "";

    public static String push_channel = "";

    // 信息流样式
    public static int Style_Information_Flow = 2;

    // 是否可以截图
    public static boolean can_ScreenShot = true;

    // 图片显示是否黑白
    public static boolean show_Image_Gray = false;


    public static boolean ifNeedUploadId = false;

}
