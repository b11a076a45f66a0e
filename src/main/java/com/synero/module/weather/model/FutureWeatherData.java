/*
 * TrendView parses low and high with Integer.parseInt, so text such as "21.5" or an empty string
 * throws while the chart draws.
 */
package com.synero.module.weather.model;

import java.io.Serializable;

/**
 * Forecast of one day: weather state text and the low and high temperatures.
 */
public class FutureWeatherData implements Serializable {

    private String weatherstate;
    private String low;
    private String high;

    public String getWeatherstate() {
        return weatherstate;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }
}
