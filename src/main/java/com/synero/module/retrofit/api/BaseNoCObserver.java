/*
 * Base RxJava observer for DataResult replies that needs no Context. A code of 0 passes the data
 * to the subclass's onHandleSuccess, while any other code and any stream error go to
 * onHandleError, which by default only logs the message. The Disposable saved in onSubscribe is
 * disposed on completion.
 */
package com.synero.module.retrofit.api;

import android.text.TextUtils;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 网络请求观察者，定义父类，处理onNext()和onError()里面的相同的业务逻辑
 */
public abstract class BaseNoCObserver<T> implements Observer<DataResult<T>> {



    private static final String TAG = "BaseObserver";
    private Disposable mDisposable;

    protected BaseNoCObserver() {

    }




    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(DataResult<T> o) {
        try {
            // Exceptions thrown by the subclass's handlers are caught and printed here rather than
            // passed on to onError.
            if (o.getCode() == 0) {
                onHandleSuccess(o.getData());
            } else {
                onHandleError(new ErrorMsg(o.getCode() + "", o.getMessage()));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            LogUtils.e(TAG, "onError:" + e.toString());

            // Stream failures are reported as code "-1" with an empty message, so the default
            // onHandleError logs nothing for them.
            onHandleError(new ErrorMsg(-1 + "", ""));

        }catch(Exception e1){
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        try {
            LogUtils.d(TAG, "onComplete");
            mDisposable.dispose();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 当请求成功时进行的操作，由于泛型的存在，所以需要子类实现，定义自己的业务处理
     *
     * @param bean t
     */
    protected abstract void onHandleSuccess(T bean);

    protected void onHandleError(ErrorMsg msg) {
        try {
            if (!TextUtils.isEmpty(msg.msg)) {
                LogUtils.d(TAG, "onHandleError" + msg.msg);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }




}
