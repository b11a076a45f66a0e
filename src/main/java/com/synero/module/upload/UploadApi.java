/*
 * Declares the Retrofit endpoints that accept uploaded media and return a DataResult wrapping the
 * parsed bean as an Observable. Each method sets a Domain-Name header naming its target host group
 * and an empty access_token header. Most upload methods take a prebuilt MultipartBody, so the
 * callers decide every form part and its order.
 */
package com.synero.module.upload;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UploadApi extends IBaseService {

    @Headers({"Domain-Name: Upload", "access_token: "})
    @POST("v4/avatars")
    Observable<DataResult<MediaUploadBean>> postAvatars(@Body MultipartBody fileRequestBody);

    @Headers({"Domain-Name: Upload", "access_token: "})
    @POST("v4/images")
    Observable<DataResult<MediaUploadBean>> postImages(@Body MultipartBody fileRequestBody);

    /**
     * Form-url-encoded variant of the image upload: the base64 text is sent in the "content" field
     * next to is_check, upload_id, appid and authorized.
     */
    @Headers({"Domain-Name: Upload", "access_token: "})
    @FormUrlEncoded
    @POST("v4/images")
    Observable<DataResult<MediaUploadBean>> postImagesBase64(@Field("is_check") String is_check,
                                                             @Field("upload_id") String upload_id,
                                                             @Field("appid") String appid,
                                                             @Field("content") String base64,
                                                             @Field("authorized") String authorized);

    @Headers({"Domain-Name: Upload", "access_token: "})
    @POST("v4/videos")
    Observable<DataResult<MediaUploadBean>> postVideos(@Body MultipartBody fileRequestBody);

    @Headers({"Domain-Name: Upload", "access_token: "})
    @POST("v4/audios")
    Observable<DataResult<MediaUploadBean>> postAudios(@Body MultipartBody fileRequestBody);

    /**
     * Tagged with the App domain rather than Upload; it takes a FormBody and returns an
     * UploadIdBean.
     */
    @Headers({"Domain-Name: App", "access_token: "})
    @POST("api/v4/file/get-upload-id")
    Observable<DataResult<UploadIdBean>> getUploadId(@Body FormBody tag);

}
