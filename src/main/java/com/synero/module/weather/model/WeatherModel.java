/*
 * One city's complete reply. Serializing it for the Intent extra also writes now, air and every
 * forecast entry, so NowWeatherData, AirData and FutureWeatherData must implement Serializable
 * too, as they do.
 */
package com.synero.module.weather.model;

import java.io.Serializable;
import java.util.List;

/**
 * Weather of one city (cityid, the code it was asked for): current conditions, air quality, the
 * forecast (index 0 is today) and a background image address. Serializable because the city list is handed to the settings screen
 * as an Intent extra.
 */
public class WeatherModel implements Serializable {

    private String cityid;
    private NowWeatherData now;
    private AirData air;
    private List<FutureWeatherData> future;
    private String bgimage;

    public String getCityid() {
        return cityid;
    }

    public NowWeatherData getNow() {
        return now;
    }

    public AirData getAir() {
        return air;
    }

    public List<FutureWeatherData> getFuture() {
        return future;
    }

    public String getBgimage() {
        return bgimage;
    }
}
