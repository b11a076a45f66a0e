/*
 * Stores the weather service's city list in private preferences as one JSON string. Every lookup
 * reads and parses that string again, so nothing is cached and each read sees the latest save.
 */
package com.synero.module.weather.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.weather.model.CityBigDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities weather can be shown for: the list from the server, kept in the preferences file
 * "weather_city_data" as JSON; empty until one is saved.
 */
public class CityData {

    private static final String KEY_CITYS = "citys";

    private final SharedPreferences preferences;

    public CityData(Context context) {
        this.preferences = context.getSharedPreferences("weather_city_data", Context.MODE_PRIVATE);
    }

    public boolean hasCitys() {
        return !getCitys().isEmpty();
    }

    public void saveCitys(List<CityBigDataModel> citys) {
        // apply() writes to disk in the background, but a read made right after already sees the
        // new value.
        preferences.edit().putString(KEY_CITYS, JSONUtils.toJson(citys)).apply();
    }

    public List<CityBigDataModel> getCitys() {
        // A missing key reads as "[]", which parses to an empty list.
        List<CityBigDataModel> citys = JSONUtils.fromJson(preferences.getString(KEY_CITYS, "[]"), new TypeToken<List<CityBigDataModel>>() {
        }.getType());
        return citys == null ? new ArrayList<CityBigDataModel>() : citys;
    }

    /**
     * @return the code of the city with this name, or "" when there is none
     */
    public String getCityId(String name) {
        for (CityBigDataModel city : getCitys()) {
            // The first match wins; name must not be null, since equals is called on it.
            if (name.equals(city.getCity_name())) {
                return city.getCity_code();
            }
        }
        return "";
    }
}
