/*
 * Builds and shows a privacy consent dialog that cannot be cancelled; its title and body come from
 * stored preferences, with built-in Chinese text as the fallback. Callers must call builder()
 * before show(): builder() inflates the layout, wires the buttons and creates the Dialog, and
 * show() then fills in the text and makes it visible. Accepting reports true to
 * PalauApplication.privacyChecked and to the listener, then dismisses the dialog; refusing ends
 * the process. A line of text below the body holds two tappable spans that open the user agreement
 * and the privacy policy in WebNormalActivity.
 */
package com.synero.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.R;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.web.WebNormalActivity;

public class SplashPolicyViewDialog {

    private Context context;
    private Dialog dialog;
    private TextView tv_title, tv_content, tv_full_title;
    private Button btn_right;
    private Button btn_left;
    private String title;
    private String content;
    /**
     * Read when the accept button is tapped, so a listener set through setResultListener after
     * builder() still receives the result; it may be null.
     */
    private PrivacyResultListener resultListener;

    public interface PrivacyResultListener {
        void checked(boolean checked);
    }

    public SplashPolicyViewDialog(Context context, PrivacyResultListener resultListener) {
        String policyTitle = PreferenceUtil.getString(context, "APP_VERSION_Policy_Title");
        String policyContext = PreferenceUtil.getString(context, "APP_VERSION_Policy_Context");

        this.context = context;
        // An empty or missing stored title falls back to the default, and the body below follows
        // the same rule.
        if (!TextUtils.isEmpty(policyTitle)) {
            title = policyTitle;
        } else {
            title = "用户协议和隐私政策概要";
        }
        if (!TextUtils.isEmpty(policyContext)) {
            content = policyContext;
        } else {
            content = "欢迎使用" + AppCenter.INSTANCE.appName() + "！在您使用"
                    + AppCenter.INSTANCE.appName() + "之前，请认真阅读并了解我们的《用户协议》和《隐私政策》。\n" +
                    "点击同意按钮代表你已知悉并同意前述协议及以下约定：\n" +
                    "1、在您开启网络权限后，可实现使用网络浏览"
                    + AppCenter.INSTANCE.appName() + "内容；\n" +
                    "2、在您开启系统通知权限后，我们可以向您发送通知；\n" +
                    "3、在您开启位置权限后，您允许我们获取您的位置信息，以便您了解更多本地的资讯；\n" +
                    "4、在您开启相机权限后，您允许我方访问相机，以便使您可以拍摄上传照片或视频；\n" +
                    "5、在您开启麦克风权限后，您允许我方访问麦克风，以便使您可以使用录音功能；\n" +
                    "6、在您开启存储权限后，您允许我们进行缓存以提升您的浏览视频、资讯内容的体验；\n" +
                    "7、在您开启应用内安装其他应用权限后，您允许我方进行相关功能应用内升级，提高升级浏览使用体验；\n" +
                    "8、在您开启设备信息权限后，您允许我们获取您的设备信息以作为您设备的唯一性标识，" +
                    "以便向您提供更契合您需求的页面展示和推荐个性化内容、了解用户画像、了解产品适配性、识别异常状态。" +
                    "（更多详细信息请参阅隐私政策。）\n" +
                    "上述权限均不会默认开启，我们会在相关的应用场景中向您申请，只有经过您明示授权才会开启、在实现功能或服务时使用，" +
                    "不会在功能或服务不需要时而通过您授权的权限收集信息。";
        }
        this.resultListener = resultListener;
    }

    public SplashPolicyViewDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_policy_dialog, null);

        // 获取自定义Dialog布局中的控件
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);
        tv_full_title = view.findViewById(R.id.tv_full_title);
        btn_right = view.findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports consent before dismissing; builder() has already set the dialog field by
                // the time this click can fire.
                PalauApplication.privacyChecked(true);
                if (resultListener != null) {
                    resultListener.checked(true);
                }
                dialog.dismiss();
            }
        });

        btn_left = view.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusal terminates the whole process instead of reporting false, so no caller
                // ever receives a declined result from this dialog.
                System.exit(0);
            }
        });


        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Blocks the back key and outside taps, leaving the two buttons as the only way out.
        dialog.setCancelable(false);

        return this;
    }

    public void show() {
        // Relies on builder() having run; otherwise the views and the dialog are still null.
        tv_content.setText(content);

        String clickText = "您可以查看完整版 《用户协议》和《隐私政策》。在您同意并接受后，将可以使用" + AppCenter.INSTANCE.appName() + "为您提供的全部功能。";
        SpannableString spannableString = new SpannableString(clickText);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors both links with StandardBlue and removes the default underline.
                ds.setColor(ContextCompat.getColor(context, R.color.StandardBlue));//设置文字颜色
                ds.setUnderlineText(false);
            }

            public void onClick(View widget) {
                Intent intent = new Intent(context, WebNormalActivity.class);
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", HostConstant.Api_Host + "static/html/user-protocol.html?" + "palau_share=0");
                context.startActivity(intent);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.StandardBlue));//设置文字颜色
                ds.setUnderlineText(false);
            }

            public void onClick(View widget) {
                Intent intent = new Intent(context, WebNormalActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", AppCenter.INSTANCE.getPrivacyUrl());
                context.startActivity(intent);
            }
        };

        // The offsets index the fixed prefix of clickText: characters 9 to 14 are 《用户协议》 and 16 to
        // 21 are 《隐私政策》, with 和 at 15 left plain. Editing the prefix text means recomputing both
        // ranges, but the app name comes later in the string and does not shift them.
        spannableString.setSpan(clickableSpan1, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  // 设置点击
        spannableString.setSpan(clickableSpan2, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  // 设置点击

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tv_full_title.setMovementMethod(LinkMovementMethod.getInstance());
        tv_full_title.setText(spannableString);

        tv_title.setText(title);
        // Calling show() again while the dialog is visible refreshes the texts without showing the
        // dialog twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public PrivacyResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(PrivacyResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
