/*
 * Downloads a file through a one-off Retrofit client and hands the result to a
 * FileDownLoadObserver. The body is requested on the io scheduler, then passed with destDir and
 * fileName to the observer's saveFile on the computation scheduler, and the resulting File reaches
 * the same observer on the Android main thread.
 */
package com.synero.module.retrofit.util;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.retrofit.api.FileDownLoadObserver;
import com.synero.module.retrofit.converter.GsonConverterFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitDownLoadUtil {

    public static void downloadFile(String url, final String destDir, final String fileName, final FileDownLoadObserver<File> fileDownLoadObserver) {

        // A fresh plain OkHttpClient is built on each call, so downloads get no signing, logging
        // or cache; the builder requires baseUrl, but an absolute @Url argument overrides it.
        Retrofit retrofit = new Retrofit.Builder().client(new OkHttpClient())
                .baseUrl(HostConstant.Api_Host)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();

        retrofit.create(DownLoadApi.class)
                .downLoadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        return fileDownLoadObserver.saveFile(responseBody, destDir, fileName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileDownLoadObserver);
    }
}
