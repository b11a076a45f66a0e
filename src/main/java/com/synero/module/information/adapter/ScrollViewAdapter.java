/*
 * Shows ad banners from a list of AdBean, one pager page per ad, and reuses page views through a
 * ViewHolder kept in the view tag. The constructors take either an AdCollection, which also sets
 * adPos, or a plain list, plus optional statistics labels; setInfiniteLoop and setApp_idAndPos_id
 * are chained setters for use after construction. With the loop on, getCount reports
 * Integer.MAX_VALUE and getPosition folds each pager position back into the list with the size
 * field. A click on a page's image logs a click event when category and module are set, sends a
 * native event log when app_id and pos_id are set, and then dispatches the ad's own target.
 */
package com.synero.module.information.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.DateUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.information.R;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;

import java.net.URLEncoder;
import java.util.List;

/**
 * 信息Module 广告滚动条显示适配器
 */
public class ScrollViewAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<AdBean> ads;//需要显示的数据
    /**
     * Count used for the infinite-loop modulo; set from the list at construction and changed only
     * through setSize, so it can differ from ads.size(), which getCount uses when the loop
     * is off.
     */
    private int size;
    private boolean isInfiniteLoop;
    /**
     * Empty category or module turns off the click statistic in getView.
     */
    private String category = "";
    private String module = "";
    /**
     * Defaults to "0" and goes unchanged to logClickEvent when a constructor doesn't set it.
     */
    private String ID = "0";
    private String name = "";
    private String remark = "";

    /**
     * Keeps a reference to the collection's list, so getCount follows later changes to it, while
     * size is fixed here unless setSize is called.
     */
    public ScrollViewAdapter(Context context,AdCollection collection ) {
        adPos=collection.position;
        this.context = context;
        this.ads = collection.ads;
        this.size = collection.ads.size();
        isInfiniteLoop = false;
    }

    public int getSize() {
        return size;
    }

    /**
     * Changes only the modulo used by getPosition, not what getCount returns.
     */
    public void setSize(int size) {
        this.size = size;
    }

    public ScrollViewAdapter(Context context, AdCollection collection, String category, String module, String name) {
        adPos=collection.position;
        this.context = context;
        this.ads = collection.ads;
        this.size = collection.ads.size();
        isInfiniteLoop = false;
        this.category = category;
        this.module = module;
        this.name = name;
    }
    /**
     * The list-based constructors without an adPos parameter leave adPos at 0.
     */
    public ScrollViewAdapter(Context context, List<AdBean> ads) {
        this.context = context;
        this.ads = ads;
        this.size = ads.size();
        isInfiniteLoop = false;
    }
    public ScrollViewAdapter(Context context, List<AdBean> ads, int adPos, String category, String module, String ID, String name, String remark) {
        this.context = context;
        this.ads = ads;
        this.size = ads.size();
        isInfiniteLoop = false;
        this.adPos = adPos;
        this.category = category;
        this.module = module;
        this.ID = ID;
        this.name = name;
        this.remark = remark;
    }

    public ScrollViewAdapter(Context context, List<AdBean> ads, String category, String module, String name) {
        this.context = context;
        this.ads = ads;
        this.size = ads.size();
        isInfiniteLoop = false;
        this.category = category;
        this.module = module;
        this.name = name;
    }
    public ScrollViewAdapter(Context context, AdCollection collection, String category, String module, String ID, String name, String remark) {
        adPos=collection.position;
        this.context = context;
        this.ads = collection.ads;
        this.size = collection.ads.size();
        isInfiniteLoop = false;
        this.category = category;
        this.module = module;
        this.ID = ID;
        this.name = name;
        this.remark = remark;
    }

    /**
     * MAX_VALUE lets the pager scroll on with no practical end; with the loop off the live list
     * size bounds the pages.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ads.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Example: size 3, position 7 gives 7 % 3 = 1, so the second ad is shown.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder ;
        // A null view means nothing can be recycled, so the layout is inflated and its child views
        // are cached in a new holder.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.if_ad_scroll_image_layout, container, false);
            holder.imageView = (ImageView) view.findViewById(R.id.vpg_image);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_time = (TextView)view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Folded here and again inside the click listener, so that the bound ad and the logged
        // index agree.
        AdBean  mainBean=ads.get(getPosition(position));
        // Only the first image is shown, and it is grayed after loading starts; with no images the
        // image view is left as it was.
        if(mainBean.images!=null&&mainBean.images.size()>0){
            ImageUtil.getInstance().displayImage(container.getContext(),holder.imageView,mainBean.images.get(0).url, R.drawable.m_default_16b7);
            ImageUtil.getInstance().setGrayImageView(holder.imageView);
        }

        // A new listener is set on every bind and replaces the one a recycled view carried, so
        // each click sees this page's mainBean and position.
        holder.imageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The statistic is logged only when both labels are present.
                if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(module)) {
                    //点击统计
                    StatisticsUtils.logClickEvent(category, module, ID, name, getPosition(position), remark);
                }
                if(!TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(pos_id)){
                    // The JSON detail is URL-encoded so that it stays a single query parameter;
                    // the index logged is the folded position.
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean(
                            app_id + "", pos_id + "", getPosition(position) + "", "", mainBean.title + "", mainBean.dispatch + ""))));
                }
                // Runs on every click, whether or not either log fired.
                Dispatcher.dispatch(mainBean.dispatch, context);
            }
        });
        // 显示标题
        if(!TextUtils.isEmpty(mainBean.title)&&!"0".equals(mainBean.show_title == null?"":mainBean.show_title))
        {
            // A title is shown when it is non-empty and show_title is not "0"; a null show_title
            // counts as shown.
            holder.tv_title.setText(mainBean.title);
            holder.tv_title.setVisibility(View.VISIBLE);
        }else {
            holder.tv_title.setVisibility(View.GONE);
        }

        //时间
        if(TextUtils.isEmpty(mainBean.modified_at)) {
            // An empty or "0" modified_at hides the time.
            holder.tv_time.setVisibility(View.GONE);
        }else if("0".equals(mainBean.modified_at)){
            holder.tv_time.setVisibility(View.GONE);
        } else {
            // Any other value is parsed as a long, so non-numeric text throws
            // NumberFormatException here.
            holder.tv_time.setText(  DateUtils.getTimeFormatText(Long.parseLong(mainBean.modified_at)));
            holder.tv_time.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public ScrollViewAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
    /**
     * get the current display position
     * 当前显示位置  可以传出
     */
    public int adPos=0;

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
        // rebuilds all pages instead of keeping the current ones.
        return POSITION_NONE;
    }

    /**
     * Holds the three views found at inflate time, so later binds skip findViewById.
     */
    public class ViewHolder {

        ImageView imageView;
        TextView tv_title;
        TextView tv_time;

    }

    private String app_id="";
    private  String pos_id="";
    /**
     * Both values must be non-empty for getView to send the event log.
     */
    public ScrollViewAdapter setApp_idAndPos_id(String app_id, String pos_id) {
        this.app_id = app_id;
        this.pos_id = pos_id;
        return this;
    }
}
