/*
 * Wraps the ad API for callers that want a callback. The request runs on the RxJava io scheduler,
 * the reply is filtered on the main thread, and success or failure reaches the CallBack there.
 * Each call makes one request, and nothing is cached here.
 */
package com.synero.module.ad.http;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.retrofit.api.BaseNoCObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad requests for screens that want a plain callback instead of an observer.
 */
public class HttpService {

    /**
     * Asks for the ads of one position and hands the collections of that position to the callback
     * on the main thread (an empty list when the server has none). tag names the caller in the log.
     */
    public static void getAds(final String tag, final String position, final CallBack<List<AdCollection>> callBack) {
        HttpFactory.INSTANCE.getService(AdApi.class)
                .getAdsData(position)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoCObserver<MetaData<AdCollection>>() {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> data) {
                        // The list always exists, so the callback never gets null, even when data
                        // or its items are null.
                        List<AdCollection> result = new ArrayList<>();
                        if (data != null && data.getItems() != null) {
                            for (AdCollection collection : data.getItems()) {
                                // The reply may hold collections of other positions; only those
                                // whose position, as text, equals the asked one are kept, e.g.
                                // position "12" keeps a collection with position 12 and drops one
                                // with 13.
                                if (position.equals(collection.position + "")) {
                                    result.add(collection);
                                }
                            }
                        }
                        callBack.onSuccess(result);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        LogUtils.d(tag, "ads " + position + " failed: " + msg);
                        callBack.onFailure(msg);
                    }
                });
    }
}
