/*
 * Wraps an RxJava2 Observer of DataResult so that a blocking spinner appears as soon as the
 * observer is built and goes away when a result, an error or completion arrives. onNext sends code
 * 0 to the abstract onHandleSuccess and every other code to onHandleError. The default
 * onHandleError shows the message as a toast. Subclasses supply success handling and may override
 * error handling.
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
 * RxJava2带等待框的Observer
 *
 * @param <T>
 */
public abstract class DialogObserver<T> implements Observer<DataResult<T>> {
    private static final String TAG = "BaseObserver";
    /**
     * Stored by onSubscribe so that onComplete can dispose the subscription.
     */
    private Disposable mDisposable;
    /**
     * Used both to build the HUD and to show error toasts; when it is null, no dialog is ever
     * shown.
     */
    private Context mContext;
    /**
     * Created lazily by the first showDialog call and reused afterwards.
     */
    private KProgressHUD mProgressHUD;

    protected DialogObserver(Context context) {
        mContext = context;
        // Shown at construction, before subscription, so the spinner covers the whole request.
        showDialog();
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(DataResult<T> bean) {
        // Only code 0 counts as success; a body with code 5 becomes ErrorMsg("5", message).
        if (bean.getCode() == 0) {
            onHandleSuccess(bean.getData());
        } else {
            onHandleError(new ErrorMsg(""+bean.getCode(), bean.getMessage()));
        }
        dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        try {
            LogUtils.e(TAG, "onError:" + e.toString());
            // Transport failures always arrive as code "-1" with an empty message, so the default
            // handler shows no toast. An exception thrown by an overriding handler is caught, so
            // the dialog is still dismissed.
            onHandleError(new ErrorMsg("-1", ""));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        dismissDialog();
    }

    @Override
    public void onComplete() {
        LogUtils.d(TAG, "onComplete");
        dismissDialog();
        mDisposable.dispose();
    }

    protected abstract void onHandleSuccess(T data);

    protected void onHandleError(ErrorMsg msg) {
        // TextUtils.isEmpty treats null and "" alike, so only non-empty text is toasted.
        if (!TextUtils.isEmpty(msg.msg)) {
            Toast.makeText(mContext, msg.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示Dialog
     */
    public void showDialog() {
        // The HUD cannot be built without a context, so the call does nothing.
        if (mContext == null) return;
        if (mProgressHUD == null) {
            mProgressHUD = KProgressHUD.create(mContext)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Finishes the host screen when the HUD is cancelled; a context that
                            // is not an Activity makes the cast fail, and that is only logged.
                            try {
                                ((Activity) mContext).finish();
                            } catch (Exception e) {
                                LogUtils.d(TAG, "((Activity)mContext).finish() " + e.toString());
                            }
                        }
                    });
        }
        // Later calls show the same HUD instance again instead of building a new one.
        mProgressHUD.show();
    }


    /**
     * 关闭Dialog
     */
    public void dismissDialog() {
        // Does nothing when no HUD was ever built, for example when the context was null.
        if (mContext != null && mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }
}
