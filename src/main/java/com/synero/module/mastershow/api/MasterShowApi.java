/*
 * Declares the Retrofit service for the streamer-show screens. It covers the room list, room
 * detail, messages, replays, browse and like counters, gifts, gift payment, credits and the
 * auto-play setting. Each call returns an RxJava Observable of DataResult, and list calls wrap
 * their items in MetaData, which carries paging info. Each call carries a Domain-Name header of
 * App or Api, and the reward-send and credits calls also send an empty access_token header. Paging
 * query names differ per endpoint (current_page, page, cur_page), so callers must match each one.
 * Because sendGift's path starts with a slash, Retrofit resolves it against the host root rather
 * than the base URL's path.
 */
package com.synero.module.mastershow.api;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.mastershow.bean.CommentBean;
import com.synero.module.mastershow.bean.CreditBean;
import com.synero.module.mastershow.bean.GiftBean;
import com.synero.module.mastershow.bean.GiftPayBean;
import com.synero.module.mastershow.bean.PlaySettingModel;
import com.synero.module.mastershow.bean.ReviewBean;
import com.synero.module.mastershow.bean.RoomBean;
import com.synero.module.mastershow.bean.RoomDetailBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Instances are obtained through HttpFactory.INSTANCE.getService(MasterShowApi.class). All
 * parameters are Strings, so callers convert page numbers and sizes to text before calling.
 */
public interface MasterShowApi extends IBaseService {

    //获取房间列表
    @GET("api/v4/zhuboxiu/v2/rooms")
    @Headers("Domain-Name: App")
    Observable<DataResult<MetaData<RoomBean>>> getRooms(@Query("current_page") String current_page,@Query("per_page") String per_page);

    //获取房间详情
    @GET("api/v4/zhuboxiu/v2/rooms/{rooms_id}")
    @Headers("Domain-Name: App")
    Observable<DataResult<RoomDetailBean>> getRoomDetail(@Path("rooms_id") String rooms_id);

    //留言
    @Headers("Domain-Name: App")
    @GET("api/v4/zhuboxiu/msgs/{rooms_id}")
    Observable<DataResult<MetaData<CommentBean>>> getComments(@Path("rooms_id") String rooms_id);

    //获取房间回放
    @GET("api/v4/zhuboxiu/v2/rooms/replays")
    @Headers("Domain-Name: App")
    Observable<DataResult<MetaData<ReviewBean>>> getRoomReview(@Query("page") String page, @Query("per_page") String per_page, @Query("room_id") String room_id);

    //增加浏览数
    @PUT("api/v4/zhuboxiu/rooms/{id}/browse")
    @Headers("Domain-Name: App")
    Observable<DataResult> addView(@Path("id") String rooms_id,@Body FormBody formBody);

    //增加点赞数
    @PUT("api/v4/zhuboxiu/rooms/{id}/like")
    @Headers("Domain-Name: App")
    Observable<DataResult> addLike(@Path("id") String rooms_id,@Body FormBody formBody);

    //获取礼物列表
    @GET("v4/reward/prizes")
    @Headers("Domain-Name: Api")
    Observable<DataResult<MetaData<GiftBean>>> getGifts(@Query("app_id") String app_id, @Query("cur_page")String page, @Query("per_page")String pageSize);

    //打赏支付
    @POST("/v4/reward/send")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult<GiftPayBean>> sendGift(@Body FormBody formBody);

    //获取用户积分
    @GET("v4/credits")
    @Headers({"Domain-Name: Api", "access_token: "})
    Observable<DataResult<CreditBean>> getCredit(@Query("type")String type);

    //获取播放设置
    @GET("api/v4/zhuboxiu/setting")
    @Headers("Domain-Name: App")
    Observable<DataResult<PlaySettingModel>> getPlaySetting();
}
