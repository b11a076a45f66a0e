/*
 * Declares the Retrofit endpoints of the live and on-demand video module; each returns an RxJava
 * Observable of a DataResult, and list calls wrap their items in MetaData. Every endpoint carries
 * a Domain-Name header: the channel list is the only one tagged App, and all others are tagged
 * Live. Reads use GET with path and query values, while likes, the like check, favourites and new
 * comments use POST with a FormBody built by the caller.
 */
package com.synero.module.live.api;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.live.bean.CheckLikeBean;
import com.synero.module.live.bean.GDCommentMyBean;
import com.synero.module.live.bean.GDDetailCommentBean;
import com.synero.module.live.bean.LikeBean;
import com.synero.module.live.bean.LiveBean;
import com.synero.module.live.bean.LiveChannelBean;
import com.synero.module.live.bean.LiveCollectBean;
import com.synero.module.live.bean.LiveDetailBean;
import com.synero.module.live.bean.LiveItemBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paging values are passed as strings, and Retrofit leaves out a query parameter whose value is
 * null. getProgramList and getSubsectionList take the id as two separate arguments, one for the
 * path segment and one for the query string. Comments on one item share a path, where GET lists
 * them and POST adds one. postFav and postUnFav return a DataResult with no typed payload.
 */
public interface LiveApi extends IBaseService {


    /**
     * Channel list, the only request sent with the App domain tag, filtered by the tpe and type
     * query values.
     */
    @Headers("Domain-Name: App")
    @GET("api/v4/telecasts/channels")
    Observable<DataResult<MetaData<LiveChannelBean>>> getLiveChannelsList(
            @Query("tpe") String tpe,
            @Query("type") String type
    );

    //点播
    @Headers("Domain-Name: Live")
    @GET("api/vod/categories")
    Observable<DataResult<MetaData<LiveBean>>> getCategories(
            @Query("tpe") String tpe,
            @Query("page") String page,
            @Query("page_size") String page_size
    );

    //点播详情
    @Headers({"Domain-Name: Live", "access_token: "})
    @GET("api/vod/categories/{id}")
    Observable<DataResult<LiveDetailBean>> getDetail(
            @Path("id") String yid
    );

    //点播详情下的分期
    @Headers("Domain-Name: Live")
    @GET("api/vod/videos/{cid}")
    Observable<DataResult<MetaData<LiveItemBean>>> getProgramList(
            @Path("cid") String cid,
            @Query("cid") String cid_query,
            @Query("page") String page,
            @Query("page_size") String page_size
    );
    //点播详情下的片段
    @Headers({"Domain-Name: Live", "access_token: "})
    @GET("api/vod/clips/{vid}")
    Observable<DataResult<MetaData<LiveItemBean>>> getSubsectionList(
            @Path("vid") String vid,
            @Query("vid") String cid_query,
            @Query("page") String page,
            @Query("page_size") String page_size
    );

    //点播-赞
    @Headers("Domain-Name: Live")
    @POST("api/vod/category/{id}/like")
    Observable<DataResult<LikeBean>> postLike(
            @Path("id") String yid,
            @Body FormBody body
    );

    //点播-收藏
    @Headers({"Domain-Name: Live", "access_token: "})
    @POST("api/vod/category/{id}/fav")
    Observable<DataResult> postFav(
            @Path("id") String yid,
            @Body FormBody body
    );

    //点播-取消收藏
    @Headers({"Domain-Name: Live", "access_token: "})
    @POST("api/vod/category/{id}/unfav")
    Observable<DataResult> postUnFav(
            @Path("id") String yid,
            @Body FormBody body
    );

    //点播-是否已赞
    @Headers("Domain-Name: Live")
    @POST("api/vod/category/{id}/checklike")
    Observable<DataResult<CheckLikeBean>> checklike(
            @Path("id") String yid,
            @Body FormBody body
    );

    //点播-详情页-评论列表
    @Headers({"Domain-Name: Live", "access_token: "})
    @GET("api/vod/category/{obj_id}/comments")
    Observable<DataResult<MetaData<GDDetailCommentBean>>> getDetailCommentsList(
            @Path("obj_id") String comment_id,
            @Query("page") String page,
            @Query("page_size") String pagesize
    );

    //点播-发布评论
    @Headers({"Domain-Name: Live", "access_token: "})
    @POST("api/vod/category/{obj_id}/comments")
    Observable<DataResult<GDDetailCommentBean>> postCommentsData(
            @Path("obj_id") String comment_id,
            @Body FormBody body
    );

    //点播 - 我的评论
    @Headers("Domain-Name: Live")
    @GET("api/vod/category/comments")
    Observable<DataResult<MetaData<GDCommentMyBean>>> getMyCommentData(
            @Query("tpe") String tpe,
            @Query("page") String page,
            @Query("page_size") String pagesize
    );

    //收藏
    @Headers("Domain-Name: Live")
    @GET("api/vod/category/favs")
    Observable<DataResult<MetaData<LiveCollectBean>>> getCollectList(
            @Query("tpe") String tpe,
            @Query("page") String page,
            @Query("page_size") String pagesize
    );
}
