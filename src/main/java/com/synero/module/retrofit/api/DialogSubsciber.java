/*
 * A Reactive Streams Subscriber counterpart of the dialog observer, for Flowable sources, which
 * shows a blocking spinner from construction until a result, an error or completion arrives.
 * onNext passes the data to the abstract onHandleSuccess for codes 200 and 0, and builds an
 * ErrorMsg for any other code. The default onHandleError toasts any non-empty message. The
 * subscription kept in onSubscribe is cancelled once the stream completes.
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
 * RxJava2带等待框的Subscriber
 *
 * @param <T>
 */
public abstract class DialogSubsciber<T> implements Subscriber<DataResult<T>> {
    private static final String TAG = "BaseObserver";
    /**
     * Kept from onSubscribe so that onComplete can cancel it.
     */
    private Subscription mSubscription;
    /**
     * Needed to build the HUD and the toasts; when it is null, showDialog does nothing.
     */
    private Context mContext;
    private KProgressHUD mProgressHUD;

    protected DialogSubsciber(Context context) {
        mContext = context;
        // The spinner is up before the subscription starts, so it covers the whole request.
        showDialog();
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Requests an unbounded amount, so the source may emit without waiting for further demand.
        mSubscription = s;
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(DataResult<T> bean) {
        // Both 200 and 0 mean success here; code 404 becomes ErrorMsg("404", message).
        if (bean.getCode() == 200 || bean.getCode() == 0) {
            onHandleSuccess(bean.getData());
        } else {
            onHandleError(new ErrorMsg(""+bean.getCode(), bean.getMessage()));
        }
        // Runs after either handler, so the dialog is still visible while the handlers execute.
        dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        try {
            LogUtils.e(TAG, "onError:" + e.toString());
            // Every failure maps to code "-1" with an empty message, which the default handler
            // does not toast. The surrounding catch keeps a throwing override from skipping
            // dismissDialog.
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
        // Cancelling after completion releases the Subscription reference once no more items can
        // arrive.
        mSubscription.cancel();
    }

    protected abstract void onHandleSuccess(T data);

    protected void onHandleError(ErrorMsg msg) {
        // Null or empty messages produce no toast.
        if (!TextUtils.isEmpty(msg.msg)) {
            Toast.makeText(mContext, msg.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示Dialog
     */
    public void showDialog() {
        if (mContext == null) return;
        if (mProgressHUD == null) {
            // Built once per subscriber with an indeterminate spinner, dim amount 0.5 and
            // cancelling disabled.
            mProgressHUD = KProgressHUD.create(mContext)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // A non-Activity context makes the cast throw, and that is only
                            // logged.
                            try {
                                ((Activity) mContext).finish();
                            } catch (Exception e) {
                                LogUtils.d(TAG, "((Activity)mContext).finish() " + e.toString());
                            }
                        }
                    });
        }
        // Repeated calls reuse the single HUD instance.
        mProgressHUD.show();
    }


    /**
     * 关闭Dialog
     */
    public void dismissDialog() {
        // Does nothing if showDialog never created a HUD.
        if (mContext != null && mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }
}
