package com.synero.module.personal.constant;

/**
 * Switches and names of the personal module that the app may set at start.
 */
public class PersonalConstant {

    /** An uploaded avatar is checked by the server before it shows; set by the app. */
    public static boolean isNeedAvatarReview = false;

    /** After registering, offer the identity check (native://verify). */
    public static boolean isNeedIDCheck = false;

    /** The user/creditsevents route posts credit events (e.g. the daily login). */
    public static boolean isNeedCreditsEvents = true;

    /** Name shown for the credit unit. */
    public static String CreditName = "积分";
}
