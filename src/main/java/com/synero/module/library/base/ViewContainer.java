/*
 * Wraps a screen layout in a common container. The constructor inflates the container layout and
 * places the body under the vc_layout_head area, stretching to the bottom. build installs the root
 * as an Activity's content view. Title views go into the head area, or straight onto the root with
 * setTitleView2.
 */
package com.synero.module.library.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.synero.module.framework.R;

public class ViewContainer {

    private Context context;
    private RelativeLayout rootView;//根节点
    private View bodyView;//子节点

    /** 获取 rootView 根节点 */
    public View getContentView() {
        return rootView;
    }

    /** 获取 contentView 中间部分，动态 addview */
    public View getBodyView() {
        return bodyView;
    }

    /** 构造函数 */
    public ViewContainer(Context context, int viewId) {

        this.context = context;

        //创建Body根节点
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.common_view_container_layout, null);

        //内容View
        bodyView = View.inflate(this.context, viewId, null);

        //设置位置
        RelativeLayout.LayoutParams contentRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The body sits below the head and aligns to the parent's bottom, so it fills the space
        // the title leaves.
        contentRL.addRule(RelativeLayout.BELOW, R.id.vc_layout_head);
        contentRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Index 0 in the addView below puts the body first in drawing order, so views added later,
        // such as setTitleView2's, draw on top.
        bodyView.setLayoutParams(contentRL);

        //添加到根节点中去
        rootView.addView(bodyView, 0);
    }

    /** 设置背景颜色 */
    protected void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    //设置并且返回
    public View build( Object buildTarget ){

        //Activity的注入
        if ( buildTarget instanceof Activity ) {
            ((Activity)buildTarget).setContentView(rootView);
        }

        // A non-Activity target only gets the root back and must attach it itself.
        return rootView;
    }

    public void setTitleView(View view) {
        //左右填充，上边自定义标题头部view高通用，下边中间（自定义内容体）
        RelativeLayout contentView = (RelativeLayout) (rootView.findViewById(R.id.vc_layout_head));
        // Each call adds another view to the head at full width and wrapped height; earlier titles
        // are not removed.
        contentView.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getTitleView() {
        return rootView.findViewById(R.id.vc_layout_head);
    }
    public void setTitleView2(View view){
        // Added to the root with no layout rules and after the body, so it draws over the body.
        rootView.addView(view);
    }
}
