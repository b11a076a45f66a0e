/*
 * Declares the Retrofit endpoints for the activity module, each returning an RxJava Observable of
 * a DataResult around a DTO. Every call sends a Domain-Name header of App, and the interested and
 * joined lists also declare an access_token header.
 */
package com.synero.module.saasactivity.services;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.saasactivity.entity.DTO.ActivityListDTO;
import com.synero.module.saasactivity.entity.DTO.TagsDTO;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * getFavorite and getJoined feed ActivityMyFragment's two lists, and getTags feeds ConditionView's
 * three tag groups.
 */
public interface ActivityService extends IBaseService {
    // 获取所有标签
    @Headers("Domain-Name: App")
    @GET("api/v4/activitys/tags")
    Observable<DataResult<TagsDTO>> getTags(@Query("i")String id);

    // 获取活动列表
    @Headers("Domain-Name: App")
    @GET("api/v4/activitys")
    Observable<DataResult<ActivityListDTO>> getActvityList(@Query("status")String status,@Query("area")String area,@Query("tags")String tags,@Query("page")int page);

    // 获取关注活动列表
    @Headers({"Domain-Name: App","access_token: "})
    @GET("api/v4/activitys/interested")
    Observable<DataResult<ActivityListDTO>> getFavorite(@Query("i")String id);

    // 获取已经报名的活动列表
    @Headers({"Domain-Name: App","access_token: "})
    @GET("api/v4/activitys/joined")
    Observable<DataResult<ActivityListDTO>> getJoined(@Query("i")String id);
}
