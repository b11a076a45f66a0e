/*
 * Base screen that subclasses build on. onCreate registers the instance in ActivityTaskManager
 * under a per-instance TAG, can block screenshots, and fills a page-visit record. onResume and
 * onPause report to the analytics agent and dispatch monitoring routes. setContentView wraps every
 * layout in a ViewContainer, so the title, body and background helpers work only after it has run.
 * Login-gated helpers show an alert and route to login through Dispatcher, while a lazily built
 * KProgressHUD and a ProgressDialog factory cover loading states. onDestroy unregisters TAG and
 * cancels its tagged requests, and getResources pins the font scale to the default.
 */
package com.synero.module.library.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.statistics.bean.AppVisitAttribute;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.HttpUtils;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.BackHandlerHelper;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.retrofit.util.RetrofitRefreshTokenUtil;
import com.synero.module.retrofit.util.RetrofitUtil;

import java.util.HashMap;

/**
 * Implements IView: viewRefresh and viewLoadMore are empty here and viewBack finishes the screen,
 * so subclasses override them to change that behaviour.
 */
public abstract class BaseWiseActivity extends AppCompatActivity implements IView {

    // 登录请求码
    public final static int RESULT_FOR_LOGIN = 1001;

    /*必须*/
    public static String unique_id;
    /**
     * Set from toString() in onCreate; it is the key for ActivityTaskManager and the tag on this
     * screen's HTTP requests, which onDestroy cancels by the same value.
     */
    public String TAG;//一个名字
    public String SIMPLENAME;//类名

    /*最好有*/
    private FragmentActivity mActivity;//承接上下文的
    private Context mContext;//承接上下文的（也可以是Activity的）

    /*按需*/
    private KProgressHUD mProgressHUD;//等待框
    private ViewContainer vc;//容器群为了替换标题

    private AppVisitAttribute appVisitAttribute = new AppVisitAttribute();

    public Context getContext() {
        return mContext;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Static, so each screen's onCreate overwrites the one value shared by all screens.
        unique_id = DeviceUtils.getUUID();

        //必须要有的
        SIMPLENAME = this.getClass().getSimpleName();
        TAG = this.toString();

        //管理类
        ActivityTaskManager.getInstance().putActivity(TAG, this);
        // Both point at this screen, so getContext and getActivity return null until onCreate has
        // run.
        mActivity = this;
        mContext = this;

        // 禁止截屏
        if (!Constant.can_ScreenShot) {
            // FLAG_SECURE keeps the window's content out of screenshots while Constant disallows
            // them.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        //页面监控
        appVisitAttribute.setObject( this );//设置对象
        // The visit record holds this instance and its fully qualified class name, not the simple
        // name kept in SIMPLENAME.
        appVisitAttribute.setPage_class_name( this.getClass().getName() );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause; the monitoring route below is dispatched
        // with the application context rather than this screen.
        MobclickAgent.onResume(this);

        //PayEgis页面监控，恢复
        Dispatcher.dispatch("native://PayEgis/?act=PayEgisMonitoronResume" , getApplicationContext());
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Mirror of onResume: analytics pause first, then the monitoring pause route.
        MobclickAgent.onPause(this);

        //PayEgis页面监控，停止
        Dispatcher.dispatch("native://PayEgis/?act=PayEgisMonitoronPause", getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering first matters: the isEmpty checks below then see zero screens when the
        // last one closes.
        ActivityTaskManager.getInstance().removeActivity(TAG);
        // Cancels both tags this screen uses, e.g. a TAG of X cancels requests tagged X and
        // X_retry.
        HttpUtils.getInstance().cancelTag(TAG);//取消请求
        HttpUtils.getInstance().cancelTag(TAG+"_retry");//取消重试请求

        //网络通用类
        if(RetrofitUtil.sOkHttpClient != null && ActivityTaskManager.getInstance().isEmpty())
            RetrofitUtil.sOkHttpClient.dispatcher().cancelAll();
        // These static clients are shared by every screen, and their calls carry no screen's tag,
        // so they are cancelled only once no screen is left open.
        if(RetrofitRefreshTokenUtil.sOkHttpClient != null && ActivityTaskManager.getInstance().isEmpty())
            RetrofitRefreshTokenUtil.sOkHttpClient.dispatcher().cancelAll();
    }

    /**
     * 当TextView文字为空时赋空值，不显示原文本值
     */
    protected void setText(TextView textView, CharSequence text) {
        // Null and empty text both end as an empty string, so earlier text is cleared rather than
        // kept.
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
        // Same rule for input fields: null or empty input clears the field.
        if (TextUtils.isEmpty(text)) {
            editText.setText("");
        } else {
            editText.setText(text);
        }
    }

    /**
     * 设置外层背景颜色
     *
     * @param color 颜色值
     */
    protected void setBackgroundColor(int color) {
        // vc exists only after setContentView, so this and the other vc helpers throw
        // NullPointerException if called before it.
        getVc().setBackgroundColor(color);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each call builds a new container, replacing any earlier one. build then calls the
        // Activity's View overload of setContentView, which is not overridden, so this does not
        // recurse and the window receives the container root instead of the bare layout.
        vc = new ViewContainer(this, layoutResID);
        vc.build(this);
    }

    public void setTitleView(int viewId) {
        // Inflated with a null parent; the size comes from ViewContainer.setTitleView (full width,
        // wrapped height).
        View view = LayoutInflater.from(this).inflate(viewId, null);
        vc.setTitleView(view);
    }

    public void setTitleView(View view) {
        vc.setTitleView(view);
    }

    public CommonTitle setTitleView(String title) {
        // The left button calls viewBack, which finishes the screen unless a subclass overrides
        // it; the right-button callbacks are empty. The title is returned so the caller can
        // configure it further.
        CommonTitle mTitleView = new CommonTitle(getContext());
        mTitleView.setOnTitleClickListener(new CommonTitle.TitleClickListener() {

            @Override
            public void onRightClicked(CommonTitle which, View rightView) {

            }

            @Override
            public void onRight2Clicked(CommonTitle which, View rightView) {

            }

            @Override
            public void onLeftClicked(CommonTitle which, View leftView) {
                viewBack();
            }
        });
        mTitleView.setTitleText(title);
        vc.setTitleView(mTitleView);
        return mTitleView;
    }

    /**
     * @return 是否有权限
     * @Description: 判断是否有权限，没有则弹出登录对话框
     */
    protected boolean isLogin() {
        // When logged out it returns false at once while the alert is still showing. Confirm opens
        // the login route and cancel does nothing, so the caller must repeat its action after
        // login.
        if (!UserUtils.INSTANCE.isLogin() ) {
            // 显示Dialog
            DialogHelper.showAlert(this, "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {

                @Override
                public void confirm() {
                    Dispatcher.dispatch("native://login/?act=index", getContext());
                }

                @Override
                public void cancel() {

                }
            });
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否有权限，有权限就跳转，没权限就弹出对话框
     *
     * @param nativeUrl 跳转地址
     */
    protected void DispatchNeedLogin(final String nativeUrl) {
        // When logged in, nativeUrl is dispatched at once. Otherwise the alert's confirm opens
        // login with a back listener that replays nativeUrl only if the returned "response" value,
        // turned into a string, equals "1". For example, Integer 1 or "1" pass, while true or 0 do
        // not.
        if (!UserUtils.INSTANCE.isLogin()) {
            DialogHelper.showAlert(this, "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {

                @Override
                public void confirm() {
                    final Dispatcher.OnBackListener onBackListener = new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> values, Context context) {
                            if (values.containsKey("response")) {
                                if (TextUtils.equals("1", values.get("response") + "")) {
                                    Dispatcher.dispatch(nativeUrl, getContext());
                                }
                            }
                        }
                    };
                    Dispatcher.dispatch("native://login/?act=index", getContext(), onBackListener);
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            Dispatcher.dispatch(nativeUrl, getContext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so fragments receive the result, then every result is forwarded to the
        // share API.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);//分享
    }

    @Override
    public void onBackPressed() {
        // BackHandlerHelper gets the first chance; default back handling runs only when it reports
        // the press as unhandled.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    /**
     * Silent check, unlike isLogin, which also shows the login alert.
     */
    protected boolean checkLogin() {
        return UserUtils.INSTANCE.isLogin();
    }

    public View getContentView() {
        return vc.getContentView();
    }

    public View getBodyView() {
        return vc.getBodyView();
    }

    public ViewContainer getVc() {
        return vc;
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
     * Null or empty strings are ignored instead of showing a blank toast.
     */
    public void showToast(String str) {
        if(!TextUtils.isEmpty(str) )
            ToastUtils.showShort(str);
    }

    public void showDialog() {
        // A null message leaves whatever details label the HUD already has.
        showDialog(null);
    }

    public void showDialog(String msg) {
        // Nothing is shown once the screen is finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            showDialog(this, msg);
        }
    }

    public void showDialog(Context context, String msg) {
        if (mActivity != null && !mActivity.isFinishing()) {
            // The HUD is built once, with the first call's context; later calls reuse it and
            // ignore their context argument. It is cancellable, and cancelling it calls viewBack,
            // which by default closes the screen.
            if( mProgressHUD == null ){
                mProgressHUD = KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)/*菊花样式*/
                        .setCancellable(true)//可取消
                        .setAnimationSpeed(2)//动画
                        .setDimAmount(0.5f)//背景颜色
                        .setOnCancelListener( new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel( DialogInterface dialog ) {
                                viewBack();
                            }
                        });
            }

            // The label is only ever replaced, never cleared: showDialog("A") followed by
            // showDialog() still shows A.
            if (msg != null && !msg.isEmpty()) {
                mProgressHUD.setDetailsLabel(msg);
            }

            mProgressHUD.show();
        }
    }

    public void dismissDialog() {
        // Does nothing if the HUD was never created or the screen is finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            if(mProgressHUD != null)
                mProgressHUD.dismiss();
        }
    }

    public Dialog makeDialog( final Context context, String msg ) {
        // Cancelable, with the default cancel behaviour that closes the screen.
        return makeDialog( context , msg ,true , null );
    }

    /**
     * 显示等待加载的通用Dialog
     *
     * @param context
     * @param msg     　提示信息
     * @param cancelable
     */
    public Dialog makeDialog( final Context context, String msg , boolean cancelable, DialogInterface.OnCancelListener onCancelListener ) {
        // Null or empty msg falls back to the default loading text.
        if ( TextUtils.isEmpty(msg) ) {
            msg = "正在加载，请稍候...";
        }

        // ProgressDialog.show already displays the dialog, so the returned dialog is visible and
        // the caller only has to dismiss it.
        final Dialog loadingDialog = ProgressDialog.show(context, "", msg);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(cancelable);
        // Default cancel calls viewBack unless the context is finishing. A context that is not an
        // Activity throws ClassCastException, which is caught and printed.
        loadingDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try{
                    if( loadingDialog != null && !((Activity)context).isFinishing() ){
                        viewBack();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } );

        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try{
                    if( loadingDialog != null && !((Activity)context).isFinishing() ){
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } );

        // A dialog keeps a single cancel listener, so a caller's listener replaces the default
        // viewBack one instead of adding to it.
        if( onCancelListener != null ) {
            loadingDialog.setOnCancelListener( onCancelListener );
        }

        return loadingDialog;
    }

    /**
     * 垂直分界线
     * @param mVerticalListview
     */
    protected LinearLayoutManager initVerticalRecycleView(RecyclerView mVerticalListview) {
        // Sets a vertical LinearLayoutManager, a white background and a gray divider decoration.
        // Calling this twice on one list adds a second divider decoration.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mVerticalListview.setLayoutManager(mLayoutManager);
        mVerticalListview.setBackgroundColor(Color.WHITE);
        mVerticalListview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));
        return mLayoutManager;
    }


    /**
     * 防止Android中字体显示异常
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default font scale calls getResources for its side effect of resetting the
        // configuration, before super handles the change.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 防止Android中字体显示异常
     * @return
     */
    @Override
    public Resources getResources() {
        // Any font scale other than 1, e.g. 1.3 from a large system text setting, is replaced by a
        // default configuration with scale 1.0, so text sizes ignore the system setting.
        // setToDefaults resets every field of the new Configuration, not only fontScale, before it
        // is applied.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {//非默认值
            //TODO 如果应用中有其他地方调用了Resources.getSystem().getConfiguration()进行配置的修改，此处需修复
            configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
