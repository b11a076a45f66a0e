package com.synero.module.mastershow.constant;

/**
 * Texts of the show module.
 */
public class MasterShowConstant {
    /** Name of the credits gifts are paid with, as shown to the user. */
    public static String MasterShowCreditName = "积分";
}
