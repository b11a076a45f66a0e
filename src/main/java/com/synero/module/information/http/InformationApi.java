package com.synero.module.information.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.information.model.AppInfoBean;
import com.synero.module.information.model.CategoryListBean;
import com.synero.module.information.model.CommentMyBean;
import com.synero.module.information.model.CommentRecieveBean;
import com.synero.module.information.model.NewShareEventBean;
import com.synero.module.information.model.NewsDetailBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.information.model.SearchAllBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 资讯 Api
 */
public interface InformationApi extends IBaseService {

    /**
     * 二级菜单
     *
     * @param pid 父菜单id
     * @return CategoryListBean
     */
    @GET("api/v1/categorys")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<CategoryListBean>> getCategoryData(@Query("pid") String pid);

    /**
     * 二级菜单
     *
     * @param pid       父菜单id
     * @param city_id   地区
     * @param client_id 个人
     * @return CategoryListBean
     */
    @GET("api/v1/categorys")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<CategoryListBean>> getCategoryData(@Query("pid") String pid,
                                                             @Query("city_id") String city_id,
                                                             @Query("client_id") String client_id);


    /**
     * 新闻列表
     *
     * @param category_id  类型ID
     * @param current_page 页码
     * @param per_page     每页记录大小
     * @return NewsInfoBean
     */
    @GET("api/v1/news")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsListData(@Query("category_id") String category_id,
                                                                   @Query("current_page") String current_page,
                                                                   @Query("per_page") String per_page);

    /**
     * 专辑推荐新闻列表
     *
     * @param id        相关新闻id
     * @param news_type 相关新闻类型
     * @param cat_id    相关新闻所在栏目
     * @param num       需要取回的数量
     */
    @GET("api/v1/news/{id}/related")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<MetaData<NewsInfoBean>>> getRelationAlbumList(@Path("id") String id,
                                                                        @Query("news_type") String news_type,
                                                                        @Query("category_id") String cat_id,
                                                                        @Query("num") String num);

    /**
     * 新闻详情
     *
     * @param id 新闻id
     */
    @GET("api/v1/news/{id}")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<NewsDetailBean>> getNewsDetailData(@Path("id") String id);

    /**
     * 发表评论
     *
     * @param id             新闻id
     * @param pid            上级评论id（回复评论问题）
     * @param content        评论内容（回复评论问题）
     * @return DataResult 无data
     */
    @POST("api/v1/news/{id}/comments")
    @Headers({"Domain-Name: Node", "access_token: "})
    @FormUrlEncoded
    Observable<DataResult> postCommentData(@Path("id") String id,
                                           @Field("pid") String pid,
                                           @Field("content") String content);

    /**
     * 搜索页面- 热搜词
     */
    @GET("v5/search/hot_words")
    @Headers({"Domain-Name: Api"})
    Observable<DataResult<MetaData<String>>> getSearchHotWordData();

    /**
     * 搜索页面- 搜索接口
     *
     * @param kwd  热搜词关键字
     * @param page 页码
     */
    @GET("v5/search")
    @Headers({"Domain-Name: Api"})
    Observable<DataResult<SearchAllBean>> getSearchInfoData(@Query("kwd") String kwd,
                                                            @Query("page") String page);

    /**
     * 新闻点赞-检测是否点过赞
     *
     * @param client_id 个人ID
     * @param news_id   新闻id
     */
    @GET("cici_news/api/v1/check-news-liked/{client_id}/{news_id}")
    @Headers({"Domain-Name: Node", "access_token: "})
    Observable<DataResult<HashMap<String, String>>> getNewsLikeCheck(@Path("news_id") String news_id,
                                                                     @Path("client_id") String client_id);

    /**
     * 点赞
     *
     * @param news_id   新闻id
     * @param client_id 个人ID
     */
    @POST("cici_news/api/v1/news-liked/{client_id}/{news_id}")
    @Headers({"Domain-Name: Node", "access_token: "})
    @FormUrlEncoded
    Observable<DataResult> postNewsLike(@Path("news_id") String news_id,
                                        @Path("client_id") String client_id,
                                        @Field("other") String other);

    /**
     * 删除点赞
     *
     * @param news_id   新闻id
     * @param client_id 个人ID
     */
    @POST("cici_news/api/v1/delete-news-liked/{client_id}/{news_id}")
    @Headers({"Domain-Name: Node", "access_token: "})
    @FormUrlEncoded
    Observable<DataResult> deleteNewsLike(@Path("news_id") String news_id,
                                          @Path("client_id") String client_id,
                                          @Field("other") String other);

    /**
     * 新闻阅读事件
     *
     * @param id        新闻id
     * @param client_id 个人ID
     */
    @POST("api/v1/news/{id}/read")
    @Headers({"Domain-Name: Node", "access_token: "})
    @FormUrlEncoded
    Observable<DataResult> postNewsReadEvent(@Path("id") String id,
                                             @Field("client_id") String client_id);

    /**
     * 新闻分享事件
     *
     * @param id        新闻id
     * @param client_id 个人ID
     */
    @POST("api/v1/news/{id}/share")
    @Headers({"Domain-Name: Node", "access_token: "})
    @FormUrlEncoded
    Observable<DataResult<NewShareEventBean>> postNewsShareEvent(@Path("id") String id,
                                                                 @Field("client_id") String client_id);


    /**
     * 检测是否收藏过
     *
     * @param id 新闻id
     */
    @GET("api/v1/news/{id}/collections")
    @Headers({"Domain-Name: Node", "access_token: "})
    Observable<DataResult<String>> getNewsFavsCheck(@Path("id") String id);


    /**
     * 收藏
     *
     * @param id 新闻id
     */
    @POST("api/v1/news/{id}/collections")
    @Headers({"Domain-Name: Node", "access_token: "})
    @FormUrlEncoded
    Observable<DataResult> postNewsFavs(@Path("id") String id, @Field("client_id") String client_id);

    /**
     * 取消收藏
     *
     * @param id 新闻id
     */
    @DELETE("api/v1/news/{id}/collections")
    @Headers({"Domain-Name: Node", "access_token: "})
    Observable<DataResult> deleteNewsFavs(@Path("id") String id);

    /**
     * 新版新闻流-新闻列表
     *
     * @param home_style   栏目风格ID
     * @param current_page 页码
     * @param per_page     每页记录大小
     * @return NewsInfoBean
     */
    @GET("api/v1/news_flow")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsFlowData(@Query("home_style") String home_style,
                                                                   @Query("current_page") String current_page,
                                                                   @Query("per_page") String per_page);

    /**
     * 新版新闻流-新闻列表
     *
     * @param home_style   栏目风格ID
     * @param current_page 页码
     * @param per_page     每页记录大小
     * @param client_id    个人ID
     * @param city_id      地区
     * @return NewsInfoBean
     */
    @GET("api/v1/news_flow")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsFlowData(@Query("home_style") String home_style,
                                                                   @Query("current_page") String current_page,
                                                                   @Query("per_page") String per_page,
                                                                   @Query("client_id") String client_id,
                                                                   @Query("city_id") String city_id);


    /**
     * 我的评论
     *
     * @param current_page 页码
     * @param per_page     每页记录大小
     * @return CommentMyBean
     */
    @GET("api/v1/my/my_comment_list")
    @Headers({"Domain-Name: Node", "access_token: "})
    Observable<DataResult<MetaData<CommentMyBean>>> getMyComment(@Query("current_page") String current_page,
                                                                 @Query("per_page") String per_page);

    /**
     * 我的评论
     *
     * @param current_page 页码
     * @param per_page     每页记录大小
     * @return CommentMyBean
     */
    @GET("api/v1/my/my_comment_list")
    @Headers({"Domain-Name: Node", "access_token: "})
    Observable<DataResult<MetaData<CommentMyBean>>> getMyComment(@Query("current_page") String current_page,
                                                                 @Query("per_page") String per_page,
                                                                 @Query("client_id") String client_id,
                                                                 @Query("city_id") String city_id);

    /**
     * 收到的评论
     *
     * @param current_page 页码
     * @param per_page     每页记录大小
     * @return CommentRecieveBean
     */
    @GET("api/v1/my/my_receive_comment_list")
    @Headers({"Domain-Name: Node", "access_token: "})
    Observable<DataResult<MetaData<CommentRecieveBean>>> getRecieveComment(@Query("current_page") String current_page,
                                                                           @Query("per_page") String per_page);

    /**
     * 收到的评论
     *
     * @param current_page 页码
     * @param per_page     每页记录大小
     * @return CommentRecieveBean
     */
    @GET("api/v1/my/my_receive_comment_list")
    @Headers({"Domain-Name: Node", "access_token: "})
    Observable<DataResult<MetaData<CommentRecieveBean>>> getRecieveComment(@Query("current_page") String current_page,
                                                                           @Query("per_page") String per_page,
                                                                           @Query("client_id") String client_id,
                                                                           @Query("city_id") String city_id);


    /**
     * 收藏的新闻列表
     *
     * @param current_page 页码
     * @param per_page     每页记录大小
     * @return NewsInfoBean
     */
    @GET("api/v1/news_collections")
    @Headers({"Domain-Name: Node", "access_token: "})
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsCollectionList(@Query("current_page") String current_page,
                                                                         @Query("per_page") String per_page);

    /**
     * 进行所有 分类下拉列表 查询
     */
    @GET("/v4/client/apps")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult<MetaData<AppInfoBean>>> getGroups(@Query("categoryid") String categoryid);

    /**
     * 进行所有 分类下拉列表 查询
     */
    @GET("v4/client/apps")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult<MetaData<AppInfoBean>>> getAppInfoData(@Query("categoryid") String categoryid);

    /**
     * 进行分类下列表查询
     */
    @GET("v4/client/apps")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult<MetaData<AppInfoBean>>> getAppInfoData(@Query("categoryid") String categoryid,
                                                                 @Query("client_id") String client_id,
                                                                 @Query("city_id") String city_id);
}
