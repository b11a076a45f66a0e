/*
 * Base RxJava observer for raw DataResult replies, for requests whose data has no declared type.
 * Code 0 hands the whole DataResult to onHandleSuccess, and any other code becomes an ErrorMsg for
 * onHandleError, which toasts its message through the Context passed to the constructor. Stream
 * errors arrive as code "-1" with an empty message, so the default handler shows nothing for them.
 * The progress dialog appears and goes away only when the caller invokes showObserverDialog and
 * dismissObserverDialog.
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

public abstract class BaseNoTObserver implements Observer<DataResult> {


    private Context mContext;
    private static final String TAG = "BaseNoTObserver";
    private Disposable mDisposable;
    private KProgressHUD mProgressHUD;


    protected BaseNoTObserver(Context context) {
        this.mContext = context;

    }
    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(DataResult o) {
        try {
            if (o.getCode() == 0) {
                // The full DataResult, not just its data, is passed, so subclasses read code,
                // message and data themselves.
                onHandleSuccess(o);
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

            onHandleError(new ErrorMsg(-1 + "", ""));

        }catch(Exception e1){
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        try {
            LogUtils.d(TAG, "onComplete");
            // mDisposable is set in onSubscribe; if that never ran, the resulting exception is
            // caught below.
            mDisposable.dispose();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 当请求成功时进行的操作，需要子类实现，定义自己的业务处理
     *
     * @param bean t
     */
    protected abstract void onHandleSuccess(DataResult bean);

    protected void onHandleError(ErrorMsg msg) {
        try {
            if (!TextUtils.isEmpty(msg.msg)) {
                Toast.makeText(mContext, msg.msg, Toast.LENGTH_SHORT).show();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void showObserverDialog() {
        if (mContext != null) {
            // The HUD is built once, as a dimmed, non-cancellable spinner, and reused on later
            // calls.
            if (mProgressHUD == null) {
                mProgressHUD = KProgressHUD.create(mContext)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Finishing assumes the Context is an Activity; any other Context
                                // throws here, and the exception is caught and logged.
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
        // Does nothing if showObserverDialog was never called.
        if (mContext != null && mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }
}
