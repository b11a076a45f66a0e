/*
 * Base fragment that builds its content through a ViewContainer, reports page start and end to
 * Umeng analytics on resume and pause, and supplies shared UI helpers: a reused toast, a
 * KProgressHUD spinner, ProgressDialog factories, vertical list setup and login gates that route
 * through Dispatcher. onCreate caches the host activity, which getContext then returns, so helpers
 * called before onCreate get null. setContentView must run before any setTitleView overload,
 * because titles are handed to the container it creates. Cancelling the spinner or a default
 * ProgressDialog calls viewBack, which finishes the host activity.
 */
package com.synero.module.library.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.statistics.bean.AppVisitAttribute;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.util.BackHandlerHelper;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.pulltorefresh.DividerItemDecoration;

import java.util.HashMap;

/**
 * @describe: Fragment基类
 * *
 */
public class BaseFragment extends Fragment implements IView, FragmentBackHandler {
    /**
     * Set in onCreate to this instance's toString(), so each fragment instance gets its own value,
     * not one per class.
     */
    public String TAG;

    /**
     * Static, so every fragment's onCreate overwrites the one value shared by all fragments.
     */
    public static String unique_id;

    /**
     * Page name sent to MobclickAgent; every instance of the same class reports under the same
     * name.
     */
    private String SIMPLENAME;

    /**
     * Created lazily on the first makeText call and then reused, with only its text replaced on
     * later calls.
     */
    private Toast toast;

    public String getTAG() {
        return TAG;
    }

    private KProgressHUD mProgressHUD;

    private FragmentActivity mActivity;

    protected View mRootView;

    private ViewContainer vc;

    /**
     * Filled in onCreate with this fragment and its full class name.
     */
    private AppVisitAttribute appVisitAttribute = new AppVisitAttribute();

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unique_id = DeviceUtils.getUUID();
        SIMPLENAME = this.getClass().getSimpleName();
        TAG = this.toString();
        mActivity = getActivity();
        appVisitAttribute.setObject(this);
        appVisitAttribute.setPage_class_name(getClass().getName());
    }

    /**
     * Returns the activity cached in onCreate, not the current host, so it is null until onCreate
     * has run.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    public View getContentView() {
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SIMPLENAME); //统计页面
        Log.e("message", "onResume" + getClass().getName());
        isVisible();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SIMPLENAME);
        Log.e("message", "onPause" + getClass().getName());
        isVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the view already built by setContentView, for example in onCreate. mRootView is not
     * cleared in onDestroyView, so a recreated view hierarchy reuses the same root; otherwise
     * Fragment's default runs.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null)
            return mRootView;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The setTitleView overloads use vc, so calling any of them before this throws
     * NullPointerException.
     */
    public View setContentView(@LayoutRes int layoutID) {
        vc = new ViewContainer(getContext(), layoutID);
        mRootView = vc.build(this);
        return mRootView;
    }


    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setTitleView(int titleLayout) {
        // Inflated with a null parent, so the layout params on the title layout's root are
        // ignored.
        View titleView = LayoutInflater.from(getContext()).inflate(titleLayout, null);
        vc.setTitleView(titleView);
    }


    public void setTitleView(View titleView) {
        vc.setTitleView(titleView);
    }


    /**
     * The left button runs viewBack and both right buttons do nothing; the title is returned so
     * callers can customise it further.
     */
    public CommonTitle setTitleView(String title) {
        CommonTitle t = new CommonTitle(getContext());
        t.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle title, View left) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle title, View left) {

            }

            @Override
            public void onRight2Clicked(CommonTitle title, View right2) {

            }
        });
        t.setTitleText(title);
        vc.setTitleView(t);
        return t;
    }

    protected void setText(TextView view, String s) {
        // Null or empty input shows an empty string.
        view.setText(TextUtils.isEmpty(s) ? "" : s);
    }

    public ViewContainer getVc() {
        return vc;
    }

    @Override
    public void viewBack() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * Null context or text is ignored. The first call creates a LENGTH_LONG toast on the given
     * context, and later calls reuse that toast, so their context argument has no effect.
     * Exceptions are printed, not thrown.
     */
    public void makeText(Context context, CharSequence sequence) {
        if (context == null || sequence == null)
            return;
        try {
            if (toast == null)
                toast = Toast.makeText(context, sequence, Toast.LENGTH_LONG);
            toast.setText(sequence);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg))
            makeText(getContext(), msg);
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String hit) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        showDialog(getActivity(), hit);
    }

    /**
     * The context is used only when the HUD is first created, and later calls reuse it. The detail
     * label changes only for non-empty messages, so showDialog("A") followed by showDialog() still
     * shows "A". Nothing is shown while the host is detached or finishing.
     */
    public void showDialog(Context context, String msg) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (mProgressHUD == null)
            mProgressHUD = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The HUD is cancellable, so cancelling the spinner finishes the host
                            // activity.
                            viewBack();
                        }
                    });
        if (!(msg == null || msg.isEmpty())) {
            mProgressHUD.setDetailsLabel(msg);
        }
        mProgressHUD.show();
    }

    public void dismissDialog() {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }

    /**
     * 显示加载进度对话框
     *
     * @param context 上下文对象
     * @param message 提示信息
     */
    public Dialog makeDialog(Context context, String message) {
        return makeDialog(context, message, true, null);
    }

    /**
     * An empty message is replaced by the default text. Touches outside the dialog never close it,
     * but back cancels it when cancelable is true.
     */
    public Dialog makeDialog(final Context context, String message,
                             boolean cancelable,
                             DialogInterface.OnCancelListener onCancelListener) {
        if (TextUtils.isEmpty(message)) {
            message = "正在加载，请稍候...";
        }
        final Dialog loadingDialog = ProgressDialog.show(context, "", message);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(cancelable);
        loadingDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            if (loadingDialog != null
                                    && !((Activity) context).isFinishing()) {
                                viewBack();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        loadingDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            if (loadingDialog != null
                                    && !((Activity) context).isFinishing()) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // A dialog holds only one cancel listener, so a supplied listener replaces the default one
        // and cancelling no longer calls viewBack.
        if (onCancelListener != null)
            loadingDialog.setOnCancelListener(onCancelListener);
        return loadingDialog;
    }

    /**
     * Every call adds another divider decoration, so calling it twice on one list draws two
     * dividers per gap.
     */
    protected void initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);// 设置纵向排列
        recyclerView.setLayoutManager(manager);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL,
                1,
                ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));//设置列表分割线
    }

    /**
     * Empty hooks for subclasses to override.
     */
    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }

    /**
     * Returns false at once when logged out, after only showing the alert; confirming opens the
     * login route, and a later login does not change this result.
     */
    protected boolean isLogin() {
        if (!UserUtils.INSTANCE.isLogin()) { //判断用户是否登录
            DialogHelper.showAlert(getContext(), "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {
                @Override
                public void confirm() {
                    Dispatcher.dispatch("native://login/?act=index", getContext());
                }

                @Override
                public void cancel() {
                }
            });
            return false;
        }
        return true;
    }

    /**
     * When logged out, url is dispatched only after the login route reports back with response
     * "1". Cancelling the alert dispatches nothing.
     */
    protected void DispatchNeedLogin(final String url) {
        if (!UserUtils.INSTANCE.isLogin()) { //判断用户是否登录
            DialogHelper.showAlert(getContext(), "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {
                @Override
                public void confirm() {
                    Dispatcher.dispatch("native://login/?act=index", getContext(), new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> back, Context context) {
                            // Appending "" turns the value into a string, so both the Integer 1
                            // and the String "1" match.
                            if (back.containsKey("response") && TextUtils.equals("1", back.get("response") + "")) {
                                Dispatcher.dispatch(url, getContext());
                            }
                        }
                    });
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            Dispatcher.dispatch(url, getContext());
        }
    }
}
