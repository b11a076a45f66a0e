/*
 * Shows a share popup over an Activity with four share targets and a cancel control. A tap on a
 * target first reaches onClick, which requests the storage permission group. Only once that is
 * granted does it hand the view to onClickView, which maps the view id to a share media constant,
 * starts the share and closes the popup. Dismissal by any route runs the dismiss listener, which
 * restores the host window's full opacity through backgroundAlpha.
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
import com.synero.module.share.UMShareUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

/**
 *
 * 自定义分享面板
 *
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener{

    /**
     * Host activity taken from the constructor's Context; it supplies the window whose attributes
     * backgroundAlpha edits and is the target of the permission request.
     */
    private Activity mActivity;

    public CustomShareBoard(Context context){
        super(context);
        // The cast means the board must be built with an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) context;
        initView(context);
    }

    private void initView(Context context) {
        View customView = LayoutInflater.from(context).inflate(R.layout.umeng_custom_board, null);
        customView.findViewById(R.id.wechat).setOnClickListener(this);
        customView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        customView.findViewById(R.id.sina).setOnClickListener(this);
        customView.findViewById(R.id.qq).setOnClickListener(this);
        setContentView(customView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);//设置弹框可以获取焦点
        // A non-null background lets the popup react to outside touches and the back key on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        // Only taps on the root that no child button consumes reach this listener, so touching
        // empty space in the board closes it.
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
                // Resets alpha to 1 on every dismissal, so any dimming a caller applied before
                // showing never outlives the popup.
                backgroundAlpha(1f);
            }
        });
    }

    /*
     * 设置popupwindow背景透明度
     * @param alpha
     * */
    public void backgroundAlpha(float alpha) {
        // The attribute object is changed in place, and the window picks up the new alpha only
        // when setAttributes writes it back.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha;//0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    //用于申请权限
    @Override
    public void onClick(View view){
        // If permission is denied, only a toast appears and the popup stays open; the share itself
        // runs from the grant callback, not directly from this method.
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
        }
        // Dismisses for every id, including ones matched by no branch above.
        dismiss();
    }
}
