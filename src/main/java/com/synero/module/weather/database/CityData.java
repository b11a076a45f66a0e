package com.synero.module.weather.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.weather.R;
import com.synero.module.weather.model.CityBigDataModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The cities weather can be shown for. Until a list from the server is saved, it is the list
 * shipped in res/raw/weather_cities.json; a saved list is kept in the preferences file
 * "weather_city_data" as JSON.
 */
public class CityData {

    private static final String KEY_CITYS = "citys";

    private final Context context;
    private final SharedPreferences preferences;

    public CityData(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = context.getSharedPreferences("weather_city_data", Context.MODE_PRIVATE);
    }

    public boolean hasCitys() {
        return !getCitys().isEmpty();
    }

    public void saveCitys(List<CityBigDataModel> citys) {
        preferences.edit().putString(KEY_CITYS, JSONUtils.toJson(citys)).apply();
    }

    public List<CityBigDataModel> getCitys() {
        String json = preferences.getString(KEY_CITYS, null);
        if (json == null) {
            json = readShipped();
        }
        List<CityBigDataModel> citys = JSONUtils.fromJson(json, new TypeToken<List<CityBigDataModel>>() {
        }.getType());
        return citys == null ? new ArrayList<CityBigDataModel>() : citys;
    }

    /**
     * @return the code of the city with this name, or "" when there is none
     */
    public String getCityId(String name) {
        for (CityBigDataModel city : getCitys()) {
            if (name.equals(city.getCity_name())) {
                return city.getCity_code();
            }
        }
        return "";
    }

    private String readShipped() {
        try (InputStream in = context.getResources().openRawResource(R.raw.weather_cities)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("weather cities unreadable", e);
        }
    }
}
