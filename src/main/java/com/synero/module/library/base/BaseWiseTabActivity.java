/*
 * Tab-host counterpart of BaseWiseActivity, built on TabActivity. onCreate registers the instance
 * in ActivityTaskManager under TAG, onResume and onPause feed the analytics agent, and onDestroy
 * unregisters and cancels this TAG's HTTP requests. It has no content wrapper, loading dialogs or
 * login alert: isLogin and checkLogin both only query UserUtils, and toasts go through one reused
 * Toast.
 */
package com.synero.module.library.base;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.synero.module.framework.network.HttpUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.ActivityTaskManager;

public abstract class BaseWiseTabActivity extends TabActivity implements IView {

    public String TAG;//一个名字
    public String SIMPLENAME;//类名

    private Activity mActivity;//承接上下文的
    private Context mContext;//承接上下文的（也可以是Activity的）

    private KProgressHUD mProgressHUD;//等待框
    private Toast toast;

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SIMPLENAME = this.getClass().getSimpleName();
        TAG = this.toString();

        // TAG must be set before registering because it is the key, and onDestroy removes the
        // screen by the same key.
        ActivityTaskManager.getInstance().putActivity(TAG, this);
        //管理类
        mActivity = this;
        //上下文
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged TAG and TAG_retry; no other requests are cancelled here.
        ActivityTaskManager.getInstance().removeActivity(TAG);
        HttpUtils.getInstance().cancelTag(TAG);//取消请求
        HttpUtils.getInstance().cancelTag(TAG+"_retry");//取消重试请求

    }

    /**
     * 当TextView文字为空时赋空值，不显示原文本值
     */
    protected void setText(TextView textView, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
    }

    /**
     * 当EditText文字为空时赋空值，不显示原文本值
     */
    protected void setText(EditText editText, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            editText.setText("");
        } else {
            editText.setText(text);
        }
    }

    /**
     * @return 是否有权限
     * @Description: 判断是否有权限(不处理)
     */
    protected boolean isLogin() {
        // Returns the login state with no dialog or navigation, the same result as checkLogin.
        if (!UserUtils.INSTANCE.isLogin()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded after the platform's own handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);//分享
    }

    protected boolean checkLogin() {
        return UserUtils.INSTANCE.isLogin();
    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }

    @Override
    public void viewBack() {
        finish();
    }

    /**
     * A null context or null text is ignored. One Toast is created on first use with LENGTH_LONG
     * and the first context, then reused. Each call swaps its text and shows it again, so quick
     * calls update one toast instead of queuing several. Exceptions are printed, not thrown.
     */
    public void makeText( Context context, CharSequence text ) {
        if ( context == null || text == null ) {
            return;
        }
        try {
            if ( toast == null ) {

                toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            }
            toast.setText(text);
            toast.show();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public void showToast(String str) {
        // Empty strings are dropped, and this screen is used as the context.
        if(!TextUtils.isEmpty(str) )
            makeText( getContext() , str);
    }
}
