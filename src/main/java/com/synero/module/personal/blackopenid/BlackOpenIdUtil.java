/*
 * Wraps three blacklist calls of PersonalApi in one shared pipeline. Each public method builds an
 * Observable and hands it to request. request runs it on the IO scheduler, delivers on the main
 * thread and turns the DataResult into a map for answer. Success and failure both end in one
 * listener call with the same keys, so callers handle a single shape.
 */
package com.synero.module.personal.blackopenid;

import android.content.Context;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.personal.bean.BlackOpenIdBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Blacklist requests behind the user/addblackopenid, deleteblackopenid and getblackopenid routes.
 * Each answers the listener with "code" (a String, "0" = done) and "message"; the list request also
 * puts the page under "data".
 */
public class BlackOpenIdUtil {

    /**
     * Fixed page size of every list request.
     */
    private static final String PAGE_SIZE = "30";

    public void postBlackOpenIdData(Context context, String blockOpenId, Dispatcher.OnBackListener listener) {
        request(HttpFactory.INSTANCE.getService(PersonalApi.class).postBlackOpenIdData(blockOpenId), context, listener);
    }

    public void deleteBlackOpenIdData(Context context, String blockOpenId, Dispatcher.OnBackListener listener) {
        request(HttpFactory.INSTANCE.getService(PersonalApi.class).deleteBlackOpenIdData(blockOpenId), context, listener);
    }

    /** A missing page asks for the first one. */
    public void getAllBlackOpenIdData(Context context, String page, Dispatcher.OnBackListener listener) {
        Observable<DataResult<ListData<BlackOpenIdBean>>> observable = HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getAllBlackOpenIdData(page == null ? "1" : page, PAGE_SIZE);
        request(observable, context, listener);
    }

    /**
     * Generic over the result type, so add, delete and list calls share one subscriber.
     */
    private <T extends DataResult> void request(Observable<T> observable, final Context context, final Dispatcher.OnBackListener listener) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(T result) {
                        // The listener runs on the main thread because of observeOn above.
                        HashMap<String, Object> map = new HashMap<>();
                        // The int code becomes text, so 0 is sent as "0" and listeners compare
                        // strings.
                        map.put("code", "" + result.getCode());
                        map.put("message", result.getMessage());
                        // When data is null the map has no "data" key, so listeners must not
                        // assume it is there.
                        if (result.getData() != null) {
                            map.put("data", result.getData());
                        }
                        answer(map, context, listener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        HashMap<String, Object> map = new HashMap<>();
                        // Errors answer with code "-1" and the throwable's message, which may be
                        // null.
                        map.put("code", "-1");
                        map.put("message", e.getMessage());
                        answer(map, context, listener);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void answer(HashMap<String, Object> map, Context context, Dispatcher.OnBackListener listener) {
        // A null listener is allowed; the result is then dropped.
        if (listener != null) {
            listener.onBack(map, context);
        }
    }
}
