/*
 * Logs each event of an RxJava stream under the tag StatisticsObserver: values and completion at
 * debug level, errors at error level; nothing else is done with them.
 */
package com.app.statistics.api;

import android.util.Log;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observer of a statistics upload: it only logs what happens.
 */
public class BaseObserver<T> implements Observer<T> {
    private static final String TAG = "StatisticsObserver";

    /**
     * The Disposable is not kept, so nothing here can cancel the stream.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T value) {
        Log.d(TAG, "onNext: " + value);
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "onError: " + e);
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
    }
}
