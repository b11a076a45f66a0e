/*
 * Declares the Retrofit endpoints behind the personal-center features: the message inbox, credit
 * tasks and history, the credit mall and its yaoyaole prizes, the user blacklist, and article and
 * video favourites. Each method turns one HTTP call into an RxJava Observable. The item it emits
 * is the server reply wrapped in DataResult, and paged endpoints wrap their rows in MetaData or
 * ListData. Every request carries a Domain-Name header set to Api, App or Node, plus an
 * access_token header. The paths are relative to the base URL the Retrofit instance is built with.
 * All parameters are strings, so callers convert page numbers and ids themselves.
 */
package com.synero.module.personal.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.personal.bean.BlackOpenIdBean;
import com.synero.module.personal.bean.CollectArticleBean;
import com.synero.module.personal.bean.CollectVideoBean;
import com.synero.module.personal.bean.CreditLogBean;
import com.synero.module.personal.bean.CreditLogData;
import com.synero.module.personal.bean.CreditLogMonthBean;
import com.synero.module.personal.bean.CreditMallExchangeBean;
import com.synero.module.personal.bean.CreditMallGoodsBean;
import com.synero.module.personal.bean.CreditMallGoodsDetailBean;
import com.synero.module.personal.bean.CreditMallNoteBean;
import com.synero.module.personal.bean.CreditMallOrdersBean;
import com.synero.module.personal.bean.CreditMallOrdersDetailBean;
import com.synero.module.personal.bean.MessageNoticeBean;
import com.synero.module.personal.bean.ScoreHomeBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation from these annotations at runtime. Method names never reach
 * the server; only the HTTP verb, the path and the bound parameters do.
 */
public interface PersonalApi extends IBaseService {

    /**
     * The reply data is a raw HashMap, so callers read the result by key rather than through a
     * typed bean.
     */
    @GET("v5/message/has-new-message")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult<HashMap>> getHasNewMessage(
            @Query("app_id") String app_id);


    /**
     * All six filters are sent as query parameters. Retrofit leaves out any parameter passed as
     * null, so a caller can pass null for a filter it does not want sent. cur_page and per_page
     * select the page that comes back inside MetaData.
     */
    @GET("v5/message")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult<MetaData<MessageNoticeBean>>> getMessageList(
            @Query("cur_page") String cur_page,
            @Query("is_ignore") String is_ignore,
            @Query("is_read") String is_read,
            @Query("homepage_show") String homepage_show,
            @Query("is_sys") String is_sys,
            @Query("per_page") String per_page);

    @PUT("v5/message/{client_id}/{id}/read")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult> readMessage(
            @Path("client_id") String client_id,
            @Path("id") String id,
            @Body FormBody formBody);

    /**
     * Addressed the same way as readMessage, by client_id and id. The reply carries no typed data,
     * hence the raw DataResult.
     */
    @DELETE("v5/message/{client_id}/{id}")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult> deleteMessage(
            @Path("client_id") String client_id,
            @Path("id") String id);
    /**
     * 消息全部已读
     *
     * @param client_id
     * @param formBody
     * @return
     */
    @PUT("v5/message/{client_id}/readall")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult> putReadAllMessage(
            @Path("client_id") String client_id,
            @Body FormBody formBody);

    /**
     * 清空消息列表
     *
     * @param client_id
     * @param msg_type
     * @return
     */
    @DELETE("v5/message/{client_id}/clear")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult> deleteAllMessage(
            @Path("client_id") String client_id,
            @Query("msg_type") String msg_type);


    /**
     * 我的积分事件
     *
     * @param app_id
     * @param event_code
     * @return
     */
    @FormUrlEncoded
    @POST("v4/credit/events")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult<HashMap>> postCreditsEvents(
            @Field("app_id") String app_id,
            @Field("event_code") String event_code,
            @Field("obj_id") String obj_id);

    /**
     * 我的积分首页任务
     *
     * @return
     */
    @GET("v4/credit/tasks")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult<ScoreHomeBean>> getCreditTasks();

    /**
     * 我的积分明细
     *
     * @return
     */
    @GET("v4/credit/details/page")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult<CreditLogData<CreditLogBean, CreditLogMonthBean>>> getCreditDetail(
            @Query("type") String type,
            @Query("page") String page);


    /**
     * The credit-mall calls use the App domain and an api/v4 prefix. The credit task and detail
     * calls above use the Api domain and a bare v4 prefix instead.
     */
    @GET("api/v4/credit-mall/setting")
    @Headers({"Domain-Name: App", "access_token: "})
    Observable<DataResult<CreditMallNoteBean>> getCreditMallSettingNote();

    /**
     * Paged only by cur_page; no page size is sent with the request.
     */
    @GET("api/v4/credit-mall/goods")
    @Headers({"Domain-Name: App", "access_token: "})
    Observable<DataResult<MetaData<CreditMallGoodsBean>>> getCreditMallGoodsList(
            @Query("cur_page") String cur_page);

    /**
     * The detail bean here is also the reply type of getCreditMallYYLGoodsDetail, so both calls
     * parse the same shape.
     */
    @GET("api/v4/credit-mall/goods/{id}")
    @Headers({"Domain-Name: App", "access_token: "})
    Observable<DataResult<CreditMallGoodsDetailBean>> getCreditMallGoodsDetail(
            @Path("id") String id);

    /**
     * Order history is paged by cur_page alone, like the goods list.
     */
    @GET("api/v4/credit-mall/orders")
    @Headers({"Domain-Name: App", "access_token: "})
    Observable<DataResult<MetaData<CreditMallOrdersBean>>> getCreditMallOrders(
            @Query("cur_page") String cur_page);

    /**
     * The order detail bean here is also returned by getCreditMallYYLOrdersDetail.
     */
    @GET("api/v4/credit-mall/orders/{id}")
    @Headers({"Domain-Name: App", "access_token: "})
    Observable<DataResult<CreditMallOrdersDetailBean>> getCreditMallOrdersDetail(
            @Path("id") String id);


    /**
     * Both values go as form fields in the body. For example, a goods_num of "2" is sent as
     * goods_num=2 alongside goods_id.
     */
    @FormUrlEncoded
    @POST("api/v4/credit-mall/exchange")
    @Headers({"Domain-Name: App", "access_token: "})
    Observable<DataResult<CreditMallExchangeBean>> postCreditMallExchange(
            @Field("goods_id") String goods_id,
            @Field("goods_num") String goods_num);

    // ------------------------------------
    //  要要乐积分商品
    // ------------------------------------

    @GET("api/v4/yaoyaole/prize-app/{client_id}/{id}")
    @Headers({"Domain-Name: App", "access_token: "})
    Observable<DataResult<CreditMallGoodsDetailBean>> getCreditMallYYLGoodsDetail(
            @Path("id") String id,
            @Path("client_id") String client_id);

    @GET("api/v4/yaoyaole/prize-shot/{client_id}/{id}")
    @Headers({"Domain-Name: App", "access_token: "})
    Observable<DataResult<CreditMallOrdersDetailBean>> getCreditMallYYLOrdersDetail(
            @Path("id") String id,
            @Path("client_id") String client_id);


    /**
     * 获取黑名单
     *
     * @param page
     * @param page_size
     * @return
     */
    @GET("v4/users/blacklist")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult<ListData<BlackOpenIdBean>>> getAllBlackOpenIdData(@Query("page") String page,
                                                                            @Query("page_size") String page_size);

    /**
     * 删除黑名单
     *
     * @param blockOpenIds
     * @return
     */
    @DELETE("v4/users/blacklist/detail")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult> deleteBlackOpenIdData(@Query("block_openid") String blockOpenIds);

    /**
     * 添加黑名单
     *
     * @param blockOpenId
     * @return
     */
    @FormUrlEncoded
    @POST("v4/users/blacklist")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult> postBlackOpenIdData(@Field("block_openid") String blockOpenId);


    // ---------------------
    //  通用cooectApi
    // ---------------------

    // 删除资讯收藏内容，不带客户端标识
    @DELETE("api/v1/news/{ids}/collections")
    @Headers({"Domain-Name: Node", "access_token: "})
    Observable<DataResult> deleteNewsCollectData(@Path("ids") String ids);

    // 删除资讯收藏内容，带客户端标识
    @DELETE("api/v1/news/{ids}/collections")
    @Headers({"Domain-Name: Node", "access_token: "})
    Observable<DataResult> deleteNewsCollectData(@Path("ids") String ids,
                                                 @Query("client_id") String client_id,
                                                 @Query("city_id") String city_id);


    /**
     * This overload sends no client_id or city_id. The overload below adds them as query
     * parameters, and the two deleteNewsCollectData overloads above pair up the same way.
     */
    @GET("api/v1/news_collections")
    @Headers({"Domain-Name: Node", "access_token: "})
    Observable<DataResult<MetaData<CollectArticleBean>>> getNewsCollectData(
            @Query("current_page") String current_page);

    @GET("api/v1/news_collections")
    @Headers({"Domain-Name: Node", "access_token: "})
    Observable<DataResult<MetaData<CollectArticleBean>>> getNewsCollectData(
            @Query("current_page") String current_page,
            @Query("client_id") String client_id,
            @Query("city_id") String city_id);

    /**
     * The page size is fixed at 20 inside the path, so page "3" requests
     * collects/{client_id}/3/20; only client_id and page vary.
     */
    @GET("api/v4/vods/collects/{client_id}/{page}/20")
    @Headers({"Domain-Name: App", "access_token: "})
    Observable<DataResult<MetaData<CollectVideoBean>>> getVodCollectData(
            @Path("client_id") String client_id,
            @Path("page") String page);

    /**
     * Video favourites are removed with a form POST to cancel-collect rather than a DELETE. The
     * Java parameter is named ids, but the server receives the vod_ids field name.
     */
    @FormUrlEncoded
    @POST("api/v4/vods/cancel-collect/{client_id}")
    @Headers({"Domain-Name: App", "access_token: "})
    Observable<DataResult> deleteVodCollectData(
            @Path("client_id") String client_id,
            @Field("vod_ids") String ids);
}
