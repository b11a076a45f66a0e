/*
 * Applies configuration-driven styling to an activity's tab buttons and status bar.
 * getTabRadioButtonSelector reads one tab entry and sets the button's label and a
 * checked/unchecked text colour list. Once both icon images have loaded through Glide, it also
 * sets a checked/unchecked top drawable. setStatusBarColor tints the status bar directly on API 21
 * and later. On older versions it makes the bar translucent, adds a tagged placeholder view of
 * status-bar height to the decor view, and pushes the content down by the same margin. View tags
 * let repeated calls find and replace the placeholder and keep the margin from being added twice.
 */
package com.synero.module.framework.config.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synero.module.framework.R;
import com.synero.module.framework.config.bean.ConfigIndexBean;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

import java.util.HashMap;
import java.util.Map;

public class AppTabBarUtil {

    //state_checked 选中状态 -state_checked 未选中状态

    public static void getTabRadioButtonSelector(Activity act, final Button view, ConfigIndexBean.IndexBottomIconContentBean dBean) {
        // Holds at most one entry, under "textcolor", and only when both colours pass the check
        // below.
        Map<String, ColorStateList> colorlist = new HashMap<>();
        // The check covers only the '#' prefix and a total length of 7, for example "#3A7BFF";
        // createColorStateList then parses both strings.
        if (!TextUtils.isEmpty(dBean.getDefault_color()) && dBean.getDefault_color().startsWith("#") && dBean.getDefault_color().length() == 7
                && !TextUtils.isEmpty(dBean.getSelected_color()) && dBean.getSelected_color().startsWith("#") && dBean.getSelected_color().length() == 7) {
                colorlist.put("textcolor", createColorStateList(dBean.getSelected_color(), dBean.getDefault_color()));
        } else {
            LogUtils.d("AppTabBarUtil", "getTabRadioButtonSelector TextColor : default or selected TextColor = null or \"\" or error");
        }

        // Label and colour are applied inside one try; an exception there is logged, and the icon
        // step still runs.
        try {
            if (!TextUtils.isEmpty(dBean.getShow_name())) {
                view.setText(dBean.getShow_name());
            }
            if (colorlist.get("textcolor") != null) {
                view.setTextColor(colorlist.get("textcolor"));
            }
        } catch (Exception e) {
            LogUtils.d("AppTabBarUtil", "getTabRadioButtonSelector TextColor: " + e.getMessage());
        }

        // One-element arrays let the two anonymous Glide targets write their images into shared
        // slots, since captured locals must be effectively final.
        final Drawable[] selected = new Drawable[1];
        final Drawable[] unSelected = new Drawable[1];

        // Icons load only when both addresses are non-empty; otherwise the existing drawables
        // stay, and only ImageUtil's setGrayTextView is applied.
        if (!TextUtils.isEmpty(dBean.getDefault_icon()) && !TextUtils.isEmpty(dBean.getSelected_icon())) {

                // Shared by both callbacks; the load that finishes second sees the other slot
                // already filled and installs the selector.
                final StateListDrawable drawable = new StateListDrawable();

            // 两张图标都加载完成后才设置选择器
            Glide.with(act).load(dBean.getSelected_icon()).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    selected[0] = resource;
                    if ( unSelected[0] != null) {
                        // Checked maps to the selected image and unchecked to the default one;
                        // StateListDrawable uses the first state set that matches, so the order of
                        // addState matters.
                        drawable.addState(new int[]{android.R.attr.state_checked}, selected[0]);
                        drawable.addState(new int[]{-android.R.attr.state_checked}, unSelected[0]);
                        // Fixed bounds of 60 by 60 pixels, regardless of screen density;
                        // setCompoundDrawables draws with bounds already set on the drawable, so
                        // this must come first.
                        drawable.setBounds(0, 0,   60,   60 );
                        view.setCompoundDrawables(null, drawable, null, null);
                        ImageUtil.getInstance().setGrayTextView(view);
                    }
                }

                // Empty: a cleared load leaves the installed selector as it is.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

            });

                // Mirrors the first load, for the unchecked image; the two loads may complete in
                // either order.
                Glide.with(act).load(dBean.getDefault_icon()).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        unSelected[0] = resource;
                        if ( selected[0] != null) {
                            drawable.addState(new int[]{android.R.attr.state_checked}, selected[0]);
                            drawable.addState(new int[]{-android.R.attr.state_checked}, unSelected[0]);
                            drawable.setBounds(0, 0, 60, 60);
                            view.setCompoundDrawables(null, drawable, null, null);
                            ImageUtil.getInstance().setGrayTextView(view);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                });

        } else {
            ImageUtil.getInstance().setGrayTextView(view);
            LogUtils.d("AppTabBarUtil", "getTabRadioButtonSelector Drawable : default or selected address = null or \"\"");
        }
    }

    /**
     * State order pairs with colour order: checked gets the first colour and anything else gets
     * the second, so callers pass the selected colour before the normal one.
     */
    private static ColorStateList createColorStateList(String selected, String normal) {
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}}, new int[]{Color.parseColor(selected), Color.parseColor(normal)});
    }

    /**
     * On API 21 and later the colour is set on the window itself, and the first content child
     * stops fitting system windows so it extends under the bar. Below 21 the translucent-bar
     * branch further down is used.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        //取消状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //添加Flag把状态栏设为可绘制模式
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(statusColor);
                //设置系统状态栏处于可见状态
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            //让view不根据系统窗口来调整自己的布局
            ViewGroup mContentView = window.findViewById(Window.ID_ANDROID_CONTENT);
            // Only the first child of the content frame is adjusted; a missing child is skipped.
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
                ViewCompat.requestApplyInsets(mChildView);
            }
        } else {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //内容窗口布局
            ViewGroup mContentView = window.findViewById(Window.ID_ANDROID_CONTENT);
            //获取内容窗口布局的第一个子view
            View mContentChild = mContentView.getChildAt(0);
            // Height in pixels, used both for the placeholder view and for the content margin.
            int statusBarHeight = DensityUtil.getStatusBarHeight(activity);
            //移除假的 View
            removeFakeStatusBarViewIfExist(activity);
            //添加一个假的View用来显示状态栏颜色
            addFakeStatusBarView(activity, statusColor, statusBarHeight);
            // Thanks to its tag, this takes effect only once per content child, so repeated calls
            // don't stack margins, while the placeholder is replaced on every call.
            addMarginTopToContentChild(mContentChild, statusBarHeight);

            if (mContentChild != null) {
                ViewCompat.setFitsSystemWindows(mContentChild, false);
            }

            // The action bar view is looked up by resource name in the app's own package; only
            // when it is found does the content frame get top padding equal to the theme's
            // actionBarSize.
            if (activity.findViewById(activity.getResources()
                    .getIdentifier("action_bar", "id", activity.getPackageName())) != null) {
                // If toolbar exist, reset padding
                TypedValue actionBarHeightTypeValue = new TypedValue();
                if (activity.getTheme()
                        .resolveAttribute(R.attr.actionBarSize, actionBarHeightTypeValue, true)) {
                    // Converts the theme dimension to pixels for the current display; for example,
                    // 56dp at density 3.0 gives 168 pixels.
                    int actionBarHeight = TypedValue
                            .complexToDimensionPixelSize(actionBarHeightTypeValue.data, activity
                                    .getResources().getDisplayMetrics());
                    setContentTopPadding(activity, actionBarHeight);
                }
            }
        }
    }

    /**
     * Tag that marks the placeholder view so removeFakeStatusBarViewIfExist can find it in the
     * decor view.
     */
    private static String TAG_FAKE_STATUS_BAR_VIEW = "TAG_FAKE_STATUS_BAR_VIEW";

    private static void removeFakeStatusBarViewIfExist(Activity activity) {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        // findViewWithTag returns only the first match, so one placeholder is removed per call;
        // removing before adding in setStatusBarColor keeps at most one in place.
        View fakeView = window.findViewWithTag(TAG_FAKE_STATUS_BAR_VIEW);
        if (fakeView != null) {
            window.removeView(fakeView);
        }
    }

    /**
     * Adds a full-width view of the given height at the top of the decor view, coloured to fill
     * the area under the translucent bar.
     */
    private static View addFakeStatusBarView(Activity activity, int statusBarColor,
                                             int statusBarHeight) {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        View statusBarView = new View(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        layoutParams.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(statusBarColor);
        statusBarView.setTag(TAG_FAKE_STATUS_BAR_VIEW);
        window.addView(statusBarView);
        return statusBarView;
    }

    /**
     * Tag that marks a content child whose top margin already includes the status-bar height.
     */
    private static String TAG_MARGIN_ADDED = "TAG_MARGIN_ADDED";

    private static void addMarginTopToContentChild(View mContentChild, int statusBarHeight) {
        if (mContentChild == null) {
            return;
        }
        if (!TAG_MARGIN_ADDED.equals(mContentChild.getTag())) {
            // The cast requires FrameLayout params. Example: a margin of 0 and a 72-pixel bar give
            // a topMargin of 72, and the tag then blocks a second addition.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentChild.getLayoutParams();
            lp.topMargin += statusBarHeight;
            mContentChild.setLayoutParams(lp);
            // Replaces any tag the child carried before.
            mContentChild.setTag(TAG_MARGIN_ADDED);
        }
    }

    /**
     * Package-private; it replaces all four paddings of the content frame, setting left, right and
     * bottom to zero.
     */
    static void setContentTopPadding(Activity activity, int padding) {
        ViewGroup window = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        window.setPadding(0, padding, 0, 0);
    }
}
