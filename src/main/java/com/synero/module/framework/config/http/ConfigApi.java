/*
 * Retrofit service with one GET call to the relative path v4/configs, sending a Domain-Name header
 * of "Api". The response comes back through an RxJava Observable as a DataResult wrapping
 * ConfigMainBean.
 */
package com.synero.module.framework.config.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ConfigApi extends IBaseService {

    @Headers({"Domain-Name: Api"})
    @GET("v4/configs")
    Observable<DataResult<ConfigMainBean>> getConfig();
}
