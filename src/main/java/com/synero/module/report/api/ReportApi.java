/*
 * Declares the Retrofit endpoints for reporting content, each returning an RxJava Observable of
 * DataResult that callers subscribe to. ReportMainFragment uses only submitReasonNew, passing a
 * FormBody it builds itself; the other two take their values as path, field or query parameters.
 */
package com.synero.module.report.api;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ReportApi extends IBaseService {

    @FormUrlEncoded
    @POST("api/v4/baoliaos/posts/{post_id}/report")
    Observable<DataResult> submitReason(@Path("post_id") String post_id,
                                        @Field("reason") String reason);


    /**
     * The FormBody is sent as given, so the caller must set the field names itself (the fragment
     * sets appid, object_entity_id, object_name and tag_id).
     */
    @Headers({"Domain-Name: Api", "access_token: "})
    @POST("v4/report/create")
    Observable<DataResult> submitReasonNew(@Body FormBody formBody);


    @Headers({"Domain-Name: Api", "access_token: "})
    @GET("v4/report/check")
    Observable<DataResult> checkIsReport(@Query("appid") String appid,
                                         @Query("object_name") String object_name,
                                         @Query("object_entity_id") String object_entity_id);


}
