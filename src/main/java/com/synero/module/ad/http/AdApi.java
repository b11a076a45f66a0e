/*
 * Retrofit declarations for ad requests; each returns an RxJava Observable that performs the GET
 * when subscribed, and each carries a Domain-Name header naming Api. Most overloads hit the same
 * ads endpoint and differ only in which query parameters they send. The news and video endpoints
 * have their own paths, and only the video one yields a different result type.
 */
package com.synero.module.ad.http;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.bean.AnalysisVideoAdBean;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AdApi extends IBaseService {
    @Headers("Domain-Name: Api")
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@Query("batch") String batch);

    @Headers("Domain-Name: Api")
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@Query("batch") String batch,@Query("appid")String appid);


    @Headers("Domain-Name: Api")
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@QueryMap Map<String, String> options);

    @Headers({"Domain-Name: Api","access_token: "})
    @GET("v4/ads/news")
    Observable<DataResult<MetaData<AdCollection>>> getNewsAdData(@QueryMap Map<String, String> options);

    @Headers({"Domain-Name: Api","access_token: "})
    @GET("v4/ads/news")
    Observable<DataResult<MetaData<AdCollection>>> getNewsAdData(@Query("batch") String batch);

    /**
     * 获取视频广告
     */
    @Headers("Domain-Name: Api")
    @GET("v4/ads/video")
    Observable<DataResult<AnalysisVideoAdBean>> getVideoAdData();

    @Headers("Domain-Name: Api")
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@Query("batch") String batch, @Query("appid") String appid,@Query("client_id")String clientId,@Query("city_id")String cityId);

}
