/*
 * The weather card reads now for the city, temperature and icon code, and the first future entry
 * for today's state, low and high.
 */
package com.synero.module.citycenter.bean;

import com.synero.module.weather.model.FutureWeatherData;
import com.synero.module.weather.model.NowWeatherData;

import java.util.List;

/**
 * Weather of one city for the weather row, parsed from the decrypted weather list: the current
 * conditions and the forecast, index 0 being today.
 */
public class WeatherModel {

    private NowWeatherData now;
    private List<FutureWeatherData> future;

    public NowWeatherData getNow() {
        return now;
    }

    public List<FutureWeatherData> getFuture() {
        return future;
    }
}
