/*
 * Generic base RxJava observer for DataResult<T> replies that adds a login redirect to the usual
 * success/error split. Code 0 sends the data to onHandleSuccess. Codes 20002 and 21020 clear the
 * stored user through UserUtils and dispatch the native login route with the constructor's
 * Context, without calling onHandleError. Any other code, and every stream error, goes to
 * onHandleError, which toasts non-empty messages. The Disposable from onSubscribe is disposed on
 * completion, and the progress HUD appears only when the caller asks for it.
 */
package com.synero.module.retrofit.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.UserUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 网络请求观察者，定义父类，处理onNext()和onError()里面的相同的业务逻辑
 */
public abstract class BaseUploadObserver<T> implements Observer<DataResult<T>> {


    /**
     * Used for toasts, the login dispatch and the progress HUD.
     */
    private Context mContext;
    private static final String TAG = "BaseObserver";
    private Disposable mDisposable;
    private KProgressHUD mProgressHUD;


    protected BaseUploadObserver(Context context) {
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
            } else if (o.getCode() == 20002 || o.getCode() == 21020) {
                // login expired: clear the user and go to the login page
                UserUtils.INSTANCE.clearInfo();
                // Clearing comes first, so the stored user is already gone when the login route is
                // dispatched.
                Dispatcher.dispatch("native://login/?act=index", mContext);

            }else {
                // The code is passed as a string, so 5 becomes "5", together with the server's
                // message.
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

            // Transport errors carry code "-1" and an empty message, so the default handler shows
            // no toast for them.
            onHandleError(new ErrorMsg(-1 + "", ""));

        }catch(Exception e1){
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        try {
            LogUtils.d(TAG, "onComplete");
            // If onSubscribe never ran, mDisposable is null and the exception is caught below.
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
                Toast.makeText(mContext, msg.msg, Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public void showObserverDialog() {
        if (mContext != null) {
            // The HUD is created once, dimmed and non-cancellable, and reused on later calls.
            if(mProgressHUD==null){
                mProgressHUD = KProgressHUD.create(mContext)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(false)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Finishing requires the Context to be an Activity; otherwise the
                                // cast throws and the exception is only logged.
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
        if (mContext != null && mProgressHUD!=null) {
            mProgressHUD.dismiss();
        }
    }
}
