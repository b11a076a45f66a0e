/*
 * Shows a share popup for web content that offers four share targets plus refresh, copy,
 * open-in-browser and poster actions. onClick checks the storage permissions itself and either
 * calls onClickView at once or goes through the runtime permission request first. onClickView then
 * picks the action by view id. Share and poster actions go to the share utility, while refresh,
 * copy and browser are not performed here: they are reported to the caller's OnBackListener as a
 * map whose platform entry names the action. Every path through onClickView ends by dismissing,
 * and the dismiss listener restores the host window's opacity.
 */
package com.synero.module.share.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.share.UMShareUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.HashMap;

/**
 *
 * 自定义网页桌子
 *
 */
public class CustomWebPosterShareBoard extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    /**
     * Receives the refresh, copy and browser results; it may be null, in which case those taps
     * only close the board.
     */
    private Dispatcher.OnBackListener callback;

    public CustomWebPosterShareBoard(Context context, Dispatcher.OnBackListener callback){
        super(context);
        // Context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        this.callback = callback;
        initView(context);
    }

    private void initView(Context context) {
        View customView = LayoutInflater.from(context).inflate(R.layout.umeng_custom_web_poster_board, null);
        customView.findViewById(R.id.wechat).setOnClickListener(this);
        customView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        customView.findViewById(R.id.sina).setOnClickListener(this);
        customView.findViewById(R.id.qq).setOnClickListener(this);
        // The four action views use the same listener as the share targets, so they also pass
        // through the permission check in onClick before anything happens.
        customView.findViewById(R.id.iv_refresh).setOnClickListener(this);
        customView.findViewById(R.id.iv_copy).setOnClickListener(this);
        customView.findViewById(R.id.iv_browser).setOnClickListener(this);
        customView.findViewById(R.id.iv_poster).setOnClickListener(this);
        setContentView(customView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);//设置弹框可以获取焦点
        // A non-null background lets the popup react to outside touches and the back key on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        // Only taps on the root that no child consumes land here, so touching empty board space
        // closes it.
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        customView.findViewById(R.id.tvCanel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets alpha to 1 on every dismissal, undoing any dimming applied before the
                // board was shown.
                backgroundAlpha(1f);
            }
        });
    }

    /*
     * 设置popupwindow背景透明度
     * @param alpha
     * */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha;//0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    // 6.0以上才需要申请权限，其他不需要
    @Override
    public void onClick(View view) {
        // The value -1 is never used, because both branches below overwrite it.
        int permissionCheckResult = -1;
        //用于申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheckResult = mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            // checkSelfPermission returns 0 when granted and -1 when denied, so the sum is 0 only
            // when both are granted; one denial gives -1 and two give -2, and either result sends
            // the tap through the request.
            permissionCheckResult += mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // 6.0以下默认都有权限，走后台默认处理
            permissionCheckResult = 0;
        }
        // Nonzero means at least one permission is missing. The request then calls onClickView
        // only on grant; on denial it shows a toast and leaves the board open.
        if (permissionCheckResult != 0) {
            AndPermission.with(mActivity)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(permissions -> onClickView(view))
                    .onDenied(permissions -> Toast.makeText(mActivity,"请先开启权限",Toast.LENGTH_SHORT).show())
                    .start();
        } else {
            onClickView(view);
        }
    }

    public void onClickView(View view) {
        int i = view.getId();
        if (i == R.id.wechat) {
            UMShareUtil.performShare(SHARE_MEDIA.WEIXIN);
        } else if (i == R.id.wechat_circle) {
            UMShareUtil.performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (i == R.id.sina) {
            UMShareUtil.performShare(SHARE_MEDIA.SINA);
        } else if (i == R.id.qq) {
            UMShareUtil.performShare(SHARE_MEDIA.QQ);
        } else if (i == R.id.iv_refresh) {//刷新
            HashMap<String, Object> data = new HashMap<>();
            // The platform string tells the caller which action was chosen; code "200" is the same
            // for all three actions, and the second argument is always null.
            data.put("platform", "SHARE_MEDIA.REFRESH");
            data.put("code", "200");
            if (null != callback) {
                callback.onBack(data, null);
            }
        } else if (i == R.id.iv_copy) {//复制
            HashMap<String, Object> data = new HashMap<>();
            data.put("platform", "SHARE_MEDIA.COPY");
            data.put("code", "200");
            if (null != callback) {
                callback.onBack(data, null);
            }
        } else if (i == R.id.iv_browser) {//浏览器打开
            HashMap<String, Object> data = new HashMap<>();
            data.put("platform", "SHARE_MEDIA.BROWSER");
            data.put("code", "200");
            if (null != callback) {
                callback.onBack(data, null);
            }
        } else if (i == R.id.iv_poster) {//生成海报
            // Unlike refresh, copy and browser, the poster is produced through the share utility
            // rather than reported through the callback.
            UMShareUtil.performSharePoster();
        }
        // Dismisses for every id, including ones matched by no branch above.
        dismiss();
    }
}
