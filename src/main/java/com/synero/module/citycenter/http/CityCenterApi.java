/*
 * Declares three Retrofit GET endpoints that return RxJava Observables wrapped in DataResult: the
 * city-service app list, the areas under a parent id, and weather for a list of city ids. Each
 * request carries a Domain-Name header naming Api or App, and the app-list call also sends an
 * empty access_token header.
 */
package com.synero.module.citycenter.http;

import com.synero.module.citycenter.bean.AppListBean;
import com.synero.module.citycenter.bean.AreasData;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

@SuppressWarnings("JavadocReference")
public interface CityCenterApi extends IBaseService {
    //市民中心首页APP需要的数据
    @Headers({"Domain-Name: Api", "access_token: "})
    @GET("v4/client/apps/cityservice")
    Observable<DataResult<AppListBean>> getAppInfoData();

    //地区列表数据
    @Headers({"Domain-Name: Api"})
    @GET("v4/client/apps/areas")
    Observable<DataResult<AreasData>> getAreasData(@Query("pid") String pid);

    //全部城市天气信息
    @Headers({"Domain-Name: App"})
    @GET("api/v4/weathers")
    Observable<DataResult<CWeatherAESResult>> getWeatherRestful(@Query("cityids") String cityids);

}
