/*
 * Builds and shows a custom dialog about a subway station, with a name line, a clickable detail
 * line, line and tag icons, and either up to two action buttons or one fallback button. builder()
 * must run first: it inflates the layout, fills every view field, hides the optional views and
 * creates the Dialog, so any setter called earlier fails on null fields. The setters fill text and
 * listeners and record what was requested in boolean flags. show() hands those flags to
 * setLayout(), which picks the visible views and each button's background, then displays the
 * dialog.
 */
package com.synero.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.R;

public class SubWayDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private Button subway_start;
	private Button subway_end;
	private ImageView img_line,line1img,line2img,line4img,nearimg,subway_tran_tag;
	
	private Display display;
	/**
	 * Written by the setters and read only by setLayout(); showPosBtn tracks subway_end and
	 * showNegBtn tracks subway_start.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	private Button subway_no_open;
	/**
	 * Set once setSubwayNoOpen has installed its own click listener, so setLayout() does not
	 * replace it with a plain dismiss.
	 */
	private boolean hasNoOpenListener = false;
	private LinearLayout common_layout;
	private LinearLayout noopen_layout;
	
	
	public SubWayDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	public SubWayDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.subway_alertdialog, null);

		//两层按钮布局
		common_layout =(LinearLayout) view.findViewById(R.id.common_layout);
		// Both button rows start hidden; each of the four flag combinations in setLayout() reveals
		// exactly one of them.
		common_layout.setVisibility(View.GONE);
		noopen_layout = (LinearLayout) view.findViewById(R.id.noopen_layout);
		noopen_layout.setVisibility(View.GONE);

		line4img = (ImageView)view.findViewById(R.id.subway_line4_icon);
		line1img = (ImageView)view.findViewById(R.id.subway_line1_icon);
		line2img = (ImageView)view.findViewById(R.id.subway_line2_icon);
		
		//暂未开通
		subway_no_open = (Button)view.findViewById(R.id.subway_no_open);
		subway_no_open.setVisibility(View.GONE);
		
		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.subway_name);
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.subway_detail);
		txt_msg.setVisibility(View.GONE);
		subway_start = (Button)view.findViewById(R.id.subway_start);
		subway_start.setVisibility(View.GONE);
		subway_end = (Button)view.findViewById(R.id.subway_end);
		subway_end.setVisibility(View.GONE);
		img_line = (ImageView)view.findViewById(R.id.img_line);
		nearimg = (ImageView)view.findViewById(R.id.subway_near_tag);
		subway_tran_tag = (ImageView)view.findViewById(R.id.subway_tran_tag);
		img_line.setVisibility(View.GONE);
				
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// After the content view is set, the background panel is sized to 85% of the display width
		// with wrapped height; a 1080-pixel-wide display gives 918 pixels.
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
				.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}
	
	/**
	 * Unlike the text setters, the icon methods change visibility at once rather than through
	 * setLayout(), so they work before or after show(); the Boolean arguments are unboxed and must
	 * not be null.
	 */
	public SubWayDialog SubWayShowNearimg(Boolean nearVisible, Boolean tranVisible){
		if(nearVisible){
			nearimg.setVisibility(View.VISIBLE);
		}else{
			nearimg.setVisibility(View.GONE);
		}
		if(tranVisible){
			subway_tran_tag.setVisibility(View.VISIBLE);
		}else{
			subway_tran_tag.setVisibility(View.GONE);
		}
		return this;
	}
	
	public SubWayDialog SubWayShowLineimg(Boolean showimg1, Boolean showimg2, Boolean showimg4){
		
		if(showimg1){
			line1img.setVisibility(View.VISIBLE);
		}else{
			line1img.setVisibility(View.GONE);
		}
		if(showimg2){
			line2img.setVisibility(View.VISIBLE);
		}else{
			line2img.setVisibility(View.GONE);
		}
		if(showimg4){
			line4img.setVisibility(View.VISIBLE);
		}else{
			line4img.setVisibility(View.GONE);
		}
		return this;
		
	}

	public SubWayDialog setSubWayName(String title) {
		showTitle = true;
		// An empty name is replaced by a fixed placeholder text, and any call marks the title for
		// display.
		if ("".equals(title)) {
			txt_title.setText("标题");
		} else {
			txt_title.setText(title);
		}
		return this;
	}
	
	public SubWayDialog setSubWayDetail(String msg, final View.OnClickListener listener) {
		showMsg = true;
		if ("".equals(msg)) {
			txt_msg.setText("内容");
		} else {
			txt_msg.setText(msg);
		}
		// A tap on the detail line runs the caller's listener and then dismisses the dialog, so
		// the listener must be non-null.
		txt_msg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	
	public SubWayDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	
	public SubWayDialog setSubwayEnd(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		if ("".equals(text)) {
			subway_end.setText("确定");
		} else {
			subway_end.setText(text);
		}
		subway_end.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	/**
	 * Clears both button flags so the fallback button is shown; a later setSubwayStart or
	 * setSubwayEnd sets its flag again and wins, while calling this after them hides those
	 * buttons.
	 */
	public SubWayDialog setSubwayNoOpen(String text, final View.OnClickListener listener) {
		showPosBtn = false;
		showNegBtn = false;
		if ("".equals(text)) {
			subway_no_open.setText("取消");
		} else {
			subway_no_open.setText(text);
		}
		hasNoOpenListener = true;
		subway_no_open.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	public SubWayDialog setSubwayStart(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		if ("".equals(text)) {
			subway_start.setText("取消");
		} else {
			subway_start.setText(text);
		}
		subway_start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	
	/**
	 * Only ever turns views on, never back off, so a second show() after changing flags keeps
	 * whatever the first one made visible.
	 */
	private void setLayout() {
		// With neither name nor detail set, the title still appears with a fixed default text so
		// the dialog has at least a title.
		if (!showTitle && !showMsg) {
			txt_title.setText("提示");
			txt_title.setVisibility(View.VISIBLE);
		}

		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);
		}

		if (showMsg) {
			txt_msg.setVisibility(View.VISIBLE);
		}

		// When setSubwayNoOpen supplied no listener, the button only dismisses.
		if (!showPosBtn && !showNegBtn) {//暂未开通
			// Neither flag shows only the no-open button; both flags show subway_start on the left
			// and subway_end on the right with the divider img_line between; a single flag shows
			// that button alone with the single-button background.
			noopen_layout.setVisibility(View.VISIBLE);
			subway_no_open.setVisibility(View.VISIBLE);
			subway_no_open.setBackgroundResource(R.drawable.alertdialog_single_selector);
			if (!hasNoOpenListener) {
				subway_no_open.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		}
		
		if (showPosBtn && showNegBtn) {
			common_layout.setVisibility(View.VISIBLE);
			subway_end.setVisibility(View.VISIBLE);
			subway_end.setBackgroundResource(R.drawable.alertdialog_right_selector);
			subway_start.setVisibility(View.VISIBLE);
			subway_start.setBackgroundResource(R.drawable.alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		}

		if (showPosBtn && !showNegBtn) {
			common_layout.setVisibility(View.VISIBLE);
			subway_end.setVisibility(View.VISIBLE);
			subway_end.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		if (!showPosBtn && showNegBtn) {
			common_layout.setVisibility(View.VISIBLE);
			subway_start.setVisibility(View.VISIBLE);
			subway_start.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}
	
	/**
	 * setLayout() must run before dialog.show() so visibility and backgrounds are settled when the
	 * dialog appears.
	 */
	public void show() {
		setLayout();
		dialog.show();
	}
	
}
