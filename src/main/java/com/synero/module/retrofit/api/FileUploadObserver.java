/*
 * Splits an upload's result into success, failure and progress callbacks that subclasses
 * implement; onSubscribe and onComplete do nothing.
 */
package com.synero.module.retrofit.api;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a file upload that also receives its progress: UploadFileRequestBody reports the
 * bytes written through onProgressChange. Code 0 gives the data, any other code or a transport
 * error an ErrorMsg (code "-1" with an empty message for the latter), as BaseObserver does.
 */
public abstract class FileUploadObserver<T> implements Observer<DataResult<T>> {
    private static final String TAG = "FileUploadObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(DataResult<T> result) {
        if (result.getCode() == 0) {
            onUploadSuccess(result.getData());
        } else {
            onUploadFail(new ErrorMsg(result.getCode() + "", result.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(TAG, "onError:" + e);
        // The throwable is only logged; subclasses see the fixed code.
        onUploadFail(new ErrorMsg(-1 + "", ""));
    }

    @Override
    public void onComplete() {
    }

    /** Called as the request body is written; passes the progress on as a percentage. */
    public void onProgressChange(long bytesWritten, long contentLength) {
        // Multiplies before dividing to keep precision: 512 of 2048 bytes gives 51200 / 2048 = 25.
        // An unknown or zero length gives 0.
        onProgress(contentLength > 0 ? (int) (bytesWritten * 100 / contentLength) : 0);
    }

    public abstract void onUploadSuccess(T bean);

    public abstract void onUploadFail(ErrorMsg msg);

    public abstract void onProgress(int progress);
}
