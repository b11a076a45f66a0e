/*
 * Wraps the weather endpoints as static calls: each builds MyParams, sends a signed GET or POST
 * through NetworkUtils with the context's toString() as tag, and adapts the PalauCallback reply to
 * the caller's CallBack. Three calls hand their replies to CallBack.deliver and CallBack.fail; the
 * save call checks the reply itself, so only code 0 counts as success there. The two user-city
 * calls add the access token, read at the moment each request is built; the full list and the
 * weather are sent without it.
 */
package com.synero.module.weather.http;

import android.content.Context;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.MyParams;
import com.synero.module.weather.model.CityBigDataModel;
import com.synero.module.weather.model.InitCityModel;
import com.synero.module.weather.model.WeatherModel;

import java.util.List;
import java.util.Map;

/**
 * Requests of the weather module, signed, on the Weather host. Each is tagged with the context's
 * toString(), the tag a BaseWiseActivity cancels its requests by when it is destroyed.
 */
public class WeatherHttpService {

    /**
     * Read once, when the class loads: the host config must already hold a "map" with a "Weather"
     * entry, else a get or toString on null throws and the class fails to initialize. The paths
     * below are built from it at the same moment, so a later change of host is not picked up.
     */
    private static String BASE_URL = ((Map) AppCenter.INSTANCE.HostConfig().get("map")).get("Weather").toString();

    /** every city the weather service knows */
    private static String CITIES = BASE_URL + "v4/weathers/cities";
    /** the cities the logged-in user added */
    private static String USER_CITIES = BASE_URL + "v4/weathers/users/cities";
    /** weather of the cities given by id */
    private static String WEATHERS = BASE_URL + "v4/weathers";

    public static void getCityRestful(Context context, final CallBack<InitCityModel> callBack) {
        NetworkUtils.GETSignature(context.toString(), CITIES, new MyParams(), new PalauCallback<DataResult<InitCityModel>>() {
            @Override
            public void onSuccess(DataResult<InitCityModel> result) {
                CallBack.deliver(result, callBack);
            }

            @Override
            public void onFailure(RespondBean bean) {
                CallBack.fail(bean, callBack);
            }
        });
    }

    public static void getSelectCitiesRestful(Context context, final CallBack<List<CityBigDataModel>> callBack) {
        NetworkUtils.GETSignature(context.toString(), USER_CITIES, tokenParams(), new PalauCallback<DataResult<List<CityBigDataModel>>>() {
            @Override
            public void onSuccess(DataResult<List<CityBigDataModel>> result) {
                CallBack.deliver(result, callBack);
            }

            @Override
            public void onFailure(RespondBean bean) {
                CallBack.fail(bean, callBack);
            }
        });
    }

    /**
     * Replaces the logged-in user's added cities with cityIds (comma-separated, in display order;
     * "" removes them all).
     */
    public static void saveSelectCitiesRestful(Context context, String cityIds, final CallBack<DataResult> callBack) {
        MyParams params = tokenParams();
        params.put("city_codes", cityIds);
        NetworkUtils.POSTSignature(context.toString(), USER_CITIES, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult result) {
                // A null reply or any code other than 0 is a failure even though the request
                // itself succeeded.
                if (result != null && result.getCode() == 0) {
                    callBack.onSuccess(result);
                } else {
                    // A null reply becomes code "-1" with ERROR.DATA's text; otherwise it passes
                    // the reply's code as text and its message, e.g. code 5 gives "5".
                    callBack.onFailure(new ErrorMsg(result == null ? "-1" : "" + result.getCode(), result == null ? ERROR.DATA.value() : result.getMessage()));
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                CallBack.fail(bean, callBack);
            }
        });
    }

    /**
     * @param weatherIds city ids joined by commas; the reply keeps their order
     */
    public static void getWeatherRestful(Context context, String weatherIds, final CallBack<List<WeatherModel>> callBack) {
        MyParams params = new MyParams();
        // The key here is "cityids", but "city_codes" in the save call; both take comma-joined
        // ids.
        params.put("cityids", weatherIds);
        NetworkUtils.GETSignature(context.toString(), WEATHERS, params, new PalauCallback<DataResult<List<WeatherModel>>>() {
            @Override
            public void onSuccess(DataResult<List<WeatherModel>> result) {
                CallBack.deliver(result, callBack);
            }

            @Override
            public void onFailure(RespondBean bean) {
                CallBack.fail(bean, callBack);
            }
        });
    }

    private static MyParams tokenParams() {
        MyParams params = new MyParams();
        // Read on every call, so a login or logout takes effect from the next request on.
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        return params;
    }
}
