/*
 * Read-only; list stays null unless the parsed reply sets it, so callers check before use.
 */
package com.synero.module.weather.model;

import java.util.List;

/**
 * The full city list of the weather service, saved into the local city database.
 */
public class InitCityModel {

    private List<CityBigDataModel> list;

    public List<CityBigDataModel> getList() {
        return list;
    }
}
