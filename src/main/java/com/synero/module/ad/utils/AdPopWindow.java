/*
 * Full-screen popup that pages through ad images with a dot indicator, a close button and a "do
 * not show again" button. The constructor builds everything. It sizes the pager from the screen
 * width and the collection's aspect ratio, and starts auto-scrolling with each ad's own interval.
 * It also wires every way of closing to dismiss, which restores the window alpha. The list passed
 * in is shared with the pager adapter and is changed in place when the user hides an ad. The
 * hidden ad's id and modified_at go under the same preference key that PopAdShowUtils filters on.
 */
package com.synero.module.ad.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.R;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;

import java.util.HashMap;
import java.util.List;

public class AdPopWindow extends PopupWindow {

    private List<AdBean> adImageList;
    private Activity mActivity;
    private int adCollectionWidth;
    private int adCollectionHeight;
    private int duration;

    public AdPopWindow(final Activity activity, List<AdBean> adImageList, int adCollectionWidth,int adCollectionHeight, int duration) {
        super(activity);
        mActivity = activity;
        this.adImageList = adImageList;
        this.adCollectionWidth = adCollectionWidth;
        this.adCollectionHeight = adCollectionHeight;
        this.duration = duration;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.ad_notice_tip_layout, null);
        final AutoScrollViewPager adPoPViewPager = (AutoScrollViewPager) contentView.findViewById(R.id.ad_vpg_pop);
        final GroupLocation adPoPlocation = (GroupLocation) contentView.findViewById(R.id.ad_pop_grouplocation);
        // The pager is the screen width less 120dp, e.g. a 1080px screen at density 3 gives 1080 -
        // 360 = 720px.
        int width = DensityUtil.getWidth(activity) - DensityUtil.dip2px(activity, 120.0F);
        adPoPViewPager.getLayoutParams().width = width;
        // Height keeps the collection's aspect ratio when both sizes are known, e.g. 720 * 700 /
        // 500 = 1008px; if either is 0, a 250:356 ratio is used instead, giving 720 * 356 / 250.0
        // = 1025px after truncation.
        if (adCollectionWidth!=0&&adCollectionHeight!=0){
            adPoPViewPager.getLayoutParams().height = width * adCollectionHeight / adCollectionWidth;

        }else {
            adPoPViewPager.getLayoutParams().height = (int) (width * 356 / 250.0);
        }
        ImageView ivDelete = (ImageView) contentView.findViewById(R.id.iv_ad_delete);
        adPoPlocation.removeAllViews();
        // One dot per ad, with the first highlighted to match the pager's starting page.
        adPoPlocation.init(adImageList.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
        adPoPlocation.showIndex(0);

        for (AdBean adBean : adImageList) {
            adBean.show_title = "0";
        }
        final ImagePagerAdapter adImagePagerAdapter = new ImagePagerAdapter(activity, adImageList);
        // With a single ad there is nothing to page through, so the dots are hidden.
        if (adImageList.size() == 1) {
            adImagePagerAdapter.setInfiniteLoop(false);
            adPoPlocation.setVisibility(View.GONE);
        } else {
            adImagePagerAdapter.setInfiniteLoop(false);
            adPoPlocation.setVisibility(View.VISIBLE);
        }
        adPoPViewPager.setAdapter(adImagePagerAdapter);

        adPoPViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selected page resets the scroll interval to that ad's duration times 1000,
                // e.g. 5 becomes 5000, so ads stay up for different times; the modulo keeps the
                // dot index within the list size.
                adPoPViewPager.setInterval(adImageList.get(position).duration * 1000);
                adPoPlocation.showIndex(position % adImageList.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        adPoPViewPager.setBorderAnimation(false);
        adPoPViewPager.startAutoScroll();
        // ViewPager does not call onPageSelected for the starting page, so the first ad's interval
        // is set here directly.
        if (adPoPViewPager.getCurrentItem() == 0) {
            adPoPViewPager.setInterval(adImageList.get(0).duration * 1000);
        }
        adPoPViewPager.setVisibility(View.VISIBLE);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvNoShow = contentView.findViewById(R.id.tv_no_show);
         tvNoShow.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Merges the stored id-to-modified_at map with the current ad, so later popups
                 // skip this ad until its modified_at changes.
                 HashMap<String, String> noShowIds = new HashMap<>();
                 String noShowIdsStr = PreferenceUtil.getString(activity, "no_show_pop_ad_map");
                 if (!TextUtils.isEmpty(noShowIdsStr)){
                     noShowIds.putAll(JSONUtils.fromJson(noShowIdsStr,HashMap.class));
                 }
                 noShowIds.put(adImageList.get(adPoPlocation.getIndex()).adinfo_id, adImageList.get(adPoPlocation.getIndex()).modified_at);
                 PreferenceUtil.putString(activity,"no_show_pop_ad_map",JSONUtils.toJson(noShowIds));
                 // Removes the current ad from the shared list and shrinks the adapter; with ads
                 // left, the dots are rebuilt and the index clamped, e.g. hiding the third of
                 // three leaves two and selects min(1, 2) = 1, while an emptied list closes the
                 // popup.
                 adImageList.remove(adPoPlocation.getIndex());
                 adImagePagerAdapter.setSize(adImageList.size());
                 if (adImageList.size()>0){
                     adImagePagerAdapter.notifyDataSetChanged();
                     int currentIndex = Math.min(adImageList.size() - 1, adPoPlocation.getIndex());
                     adPoPlocation.init(adImageList.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
                     adPoPlocation.showIndex(currentIndex);
                 }else {
                     dismiss();
                 }
             }
         });


        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Every dismiss route ends here and restores full window alpha.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Gives the adapter's pages their own way to close the popup.
        adImagePagerAdapter.setImagePagerImp(new ImagePagerAdapter.ImagePagerImp() {
            @Override
            public void close() {
                dismiss();
            }
        });

    }

    /**
     * 设置背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Adds FLAG_DIM_BEHIND and sets the activity window's alpha, where 1 is fully opaque and
        // lower values fade it.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }
}
