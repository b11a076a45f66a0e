/*
 * Shows a share popup for web content with four share targets, an optional third-party row, and
 * refresh, copy and open-in-browser actions. All of these views share one click listener, which
 * requests the storage permission group on every tap. Only when that is granted does it pass the
 * view to onClickView. There the view id chooses between starting a share through the share
 * utility and reporting the action to the caller's OnBackListener as a map, after which the board
 * closes. Dismissal by any route restores the host window's opacity via backgroundAlpha.
 */
package com.synero.module.share.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
public class CustomWebShareBoard extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    /**
     * Receives the refresh, copy and browser results; it may be null, in which case those taps
     * only close the board.
     */
    private Dispatcher.OnBackListener callback;

    public CustomWebShareBoard(Context context, boolean showThird, Dispatcher.OnBackListener callback){
        super(context);
        // Context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        this.callback = callback;
        initView(context, showThird);
    }

    private void initView(Context context, boolean showThird) {
        View customView = LayoutInflater.from(context).inflate(R.layout.umeng_custom_web_board, null);
        // showThird only changes the llThird container's visibility; the click listeners below are
        // attached whatever its value, but a GONE view cannot be tapped.
        if (showThird) {
            customView.findViewById(R.id.llThird).setVisibility(View.VISIBLE);
        } else {
            customView.findViewById(R.id.llThird).setVisibility(View.GONE);
        }
        customView.findViewById(R.id.wechat).setOnClickListener(this);
        customView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        customView.findViewById(R.id.sina).setOnClickListener(this);
        customView.findViewById(R.id.qq).setOnClickListener(this);
        customView.findViewById(R.id.iv_refresh).setOnClickListener(this);
        customView.findViewById(R.id.iv_copy).setOnClickListener(this);
        customView.findViewById(R.id.iv_browser).setOnClickListener(this);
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

    //用于申请权限
    @Override
    public void onClick(View view){
        // There is no version or self-check here, unlike the poster board: every tap goes through
        // the runtime request, which calls onClickView on grant and, on denial, only shows a toast
        // and leaves the board open.
        AndPermission.with(mActivity)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(permissions -> onClickView(view))
                .onDenied(permissions -> Toast.makeText(mActivity,"请先开启权限",Toast.LENGTH_SHORT).show())
                .start();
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
            // The platform string tells the caller which action was chosen; code "200" is
            // identical for all three actions, and the second argument is always null.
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
        }
        // Dismisses for every id, including ones matched by no branch above, so the board closes
        // after any granted tap.
        dismiss();
    }
}
