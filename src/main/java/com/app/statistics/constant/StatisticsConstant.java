/*
 * Holds one public static string constant for the statistics code.
 */
package com.app.statistics.constant;

public class StatisticsConstant {

    public static final String EVENT_RLATION_VISIT = "page_hashcode";
}
