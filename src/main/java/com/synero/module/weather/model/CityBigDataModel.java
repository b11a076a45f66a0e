/*
 * The field names city_code and city_name are the JSON keys for both the server reply and the list
 * CityData saves, so renaming them breaks both.
 */
package com.synero.module.weather.model;

/**
 * A city of the weather service, known by its city code (the id weather is asked for) and its
 * name.
 */
public class CityBigDataModel {

    private String city_code;
    private String city_name;

    public CityBigDataModel(String city_code, String city_name) {
        this.city_code = city_code;
        this.city_name = city_name;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getCity_name() {
        return city_name;
    }
}
