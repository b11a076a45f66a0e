/*
 * Current conditions kept as text exactly as received and read-only once parsed; no unit or number
 * conversion happens here.
 */
package com.synero.module.weather.model;

import java.io.Serializable;

/**
 * Current weather of a city. code is the numeric weather code as text (it names the icon and
 * picks the background).
 */
public class NowWeatherData implements Serializable {

    private String cityname;
    private String temperature;
    /**
     * Joined into a drawable name, e.g. code "1" looks up weather_gray_1, so it must be valid
     * inside a resource name.
     */
    private String code;
    private String day;
    private String humidity;
    private String wind;
    private String last_update;

    public String getCityname() {
        return cityname;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getCode() {
        return code;
    }

    public String getDay() {
        return day;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getWind() {
        return wind;
    }

    public String getLast_update() {
        return last_update;
    }
}
