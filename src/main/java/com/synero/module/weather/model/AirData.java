/*
 * Air-quality values of one city, held as read-only text and set only when the reply is parsed,
 * since there are no setters or constructor arguments. Nothing here converts them, so callers
 * parse aqi before comparing.
 */
package com.synero.module.weather.model;

import java.io.Serializable;

/**
 * Air quality of a city. aqi is a whole number as text; quality is its label.
 */
public class AirData implements Serializable {

    private String aqi;
    /**
     * Shown beside aqi; nothing here derives it from aqi.
     */
    private String quality;
    private String pm25;
    private String pm10;
    private String no2;
    private String so2;
    private String co;
    private String o3;
    private String suggestion;

    public String getAqi() {
        return aqi;
    }

    public String getQuality() {
        return quality;
    }

    public String getPm25() {
        return pm25;
    }

    public String getPm10() {
        return pm10;
    }

    public String getNo2() {
        return no2;
    }

    public String getSo2() {
        return so2;
    }

    public String getCo() {
        return co;
    }

    public String getO3() {
        return o3;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
