/*
 * Generic base RxJava observer for DataResult<T> replies that unwraps the data for the subclass.
 * Code 0 passes getData() to onHandleSuccess, and any other code is wrapped with its message in an
 * ErrorMsg for onHandleError, whose default toasts non-empty messages through the constructor's
 * Context. Stream errors are logged and reported as code "-1" with an empty message, so they show
 * no default toast. Exceptions thrown in either handler are caught and printed inside onNext and
 * onError.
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

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 网络请求观察者，定义父类，处理onNext()和onError()里面的相同的业务逻辑
 */
public abstract class BaseObserver<T> implements Observer<DataResult<T>> {


    /**
     * Used for toasts and the progress HUD; when it is null, showObserverDialog and
     * dismissObserverDialog do nothing.
     */
    private Context mContext;
    private static final String TAG = "BaseObserver";
    private Disposable mDisposable;
    private KProgressHUD mProgressHUD;

    protected BaseObserver(Context context) {
        this.mContext = context;

    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(DataResult<T> o) {
        try {
        if (o.getCode() == 0) {
            onHandleSuccess(o.getData());
        } else {
            // The numeric code is turned into a string, so a code of 5 becomes "5", and it travels
            // with the server's message.
            onHandleError(new ErrorMsg(o.getCode() + "", o.getMessage()));
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            LogUtils.e(TAG, "onError:" + e.toString());

            onHandleError(new ErrorMsg(-1 + "", ""));

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        try {
            LogUtils.d(TAG, "onComplete");
            // Disposes the Disposable kept from onSubscribe once the stream completes; a missing
            // one throws and is caught below.
            mDisposable.dispose();
        } catch (Exception e) {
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
                Toast.makeText(mContext, msg.msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showObserverDialog() {
        if (mContext != null) {
            // The HUD is created on the first call with a dimmed, non-cancellable spinner and
            // reused afterwards.
            if (mProgressHUD == null) {
                mProgressHUD = KProgressHUD.create(mContext)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // The cast to Activity fails for other Context types; that
                                // exception is caught and logged.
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

    public void dismissObserverDialog() {
        if (mContext != null && mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }
}
