/*
 * Retrofit download service; @Url supplies the address on each call, and @Streaming hands back the
 * body without buffering it in memory.
 */
package com.synero.module.retrofit.util;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 用于文件下载的接口
 */
public interface DownLoadApi {
    @Streaming
    @GET
    Observable<ResponseBody> downLoadFile(@Url String url);
}
