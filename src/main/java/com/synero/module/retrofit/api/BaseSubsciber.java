/*
 * Reactive Streams counterpart of the observers, for publishers of DataResult<T>. It keeps the
 * Subscription from onSubscribe so that onComplete can cancel it. Replies judged successful pass
 * their data to onHandleSuccess, and other codes go to onHandleError, which toasts non-empty
 * messages through the constructor's Context. The progress HUD is shown and hidden only through
 * showDialog and dismissDialog.
 */
package com.synero.module.retrofit.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 网络请求观察者，定义父类，处理onNext()和onError()里面的相同的业务逻辑
 */
public abstract class BaseSubsciber<T> implements Subscriber<DataResult<T>> {

    private Context mContext;
    private static final String TAG = "BaseObserver";
    private Subscription mSubscription;
    private   KProgressHUD mProgressHUD;


    protected BaseSubsciber(Context context) {
        this.mContext = context;


    }

    @Override
    public void onSubscribe(Subscription s) {
        mSubscription = s;
        // Requesting Long.MAX_VALUE signals unbounded demand in Reactive Streams, so the publisher
        // is never held back waiting for further requests.
        s.request(Long.MAX_VALUE);
    }


    @Override
    public void onNext(DataResult<T> httpResult) {

        // Unlike the Observer-based classes, this one also treats 200 as success, so both 0 and
        // 200 reach onHandleSuccess.
        if (httpResult.getCode() == 200 || httpResult.getCode() == 0) {
            // There is no try/catch in this method, so an exception from either handler propagates
            // out of onNext.
            onHandleSuccess(httpResult.getData());
        } else {
            onHandleError(new ErrorMsg(httpResult.getCode() + "", httpResult.getMessage()));
        }

    }

    @Override
    public void onError(Throwable e) {
        try {
            LogUtils.e(TAG, "onError:" + e.toString());

            // Errors become code "-1" with an empty message, which the default onHandleError does
            // not toast.
            onHandleError(new ErrorMsg(-1 + "", ""));

        }catch(Exception e1){
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        LogUtils.d(TAG, "onComplete");
        mSubscription.cancel();
    }

    /**
     * 当请求成功时进行的操作，由于泛型的存在，所以需要子类实现，定义自己的业务处理
     *
     * @param bean t
     */
    protected abstract void onHandleSuccess(T bean);

    protected void onHandleError(ErrorMsg msg) {
        if (!TextUtils.isEmpty(msg.msg)) {
            Toast.makeText(mContext, msg.msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialog() {
        if (mContext != null) {
            // Built once as a dimmed, non-cancellable spinner and reused by later calls.
            if(mProgressHUD==null){
                mProgressHUD = KProgressHUD.create(mContext)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // The cast to Activity fails for other Context types; the
                                // exception is caught and only logged.
                                try {
                                    ((Activity) mContext).finish();
                                } catch (Exception e) {
                                    LogUtils.d(TAG, "((Activity)mContext).finish() " + e.toString());
                                }
                            }
                        });

            }
            mProgressHUD.show();

        }
    }

    public void dismissDialog() {
        if (mContext != null && mProgressHUD!=null) {
            mProgressHUD.dismiss();
        }
    }
}
