/*
 * Static, mutable settings for the information module: app row count, home-message flag, points
 * label.
 */
package com.synero.module.information.constant;

public class InformationConstant {

    //App 行排列(>=1)
    public  static  int App_Show_Lines=1;

    public static boolean needHomePageMessage;

    //个人中心积分显示名称
    public static  String CreditName="积分";

}
