/*
 * Takes each page ScrollViewAdapter builds and, without replacing the image's click listener,
 * watches the image's accessibility click event to run the close hook once that listener has run.
 * The hook is optional and can be set or replaced at any time; pages built before setImagePagerImp
 * still use the new hook.
 */
package com.synero.module.ad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.R;
import com.synero.module.information.adapter.ScrollViewAdapter;

import java.util.List;

/**
 * Ad pager of the ad pop-up and of the ad rows of other modules: ScrollViewAdapter's pages (image,
 * title, click statistics, dispatch of the ad's link), plus a close hook that runs after an ad has
 * been tapped, so the pop-up showing it can close.
 */
public class ImagePagerAdapter extends ScrollViewAdapter {

    /**
     * Told when an ad was tapped.
     */
    public interface ImagePagerImp {
        void close();
    }

    /**
     * Null until setImagePagerImp is called; the delegate reads it when the click happens, not
     * when the page is built.
     */
    private ImagePagerImp imagePagerImp;

    public ImagePagerAdapter(Context context, List<AdBean> ads) {
        super(context, ads);
    }

    public void setImagePagerImp(ImagePagerImp imagePagerImp) {
        this.imagePagerImp = imagePagerImp;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        View page = super.getView(position, view, container);
        // The image keeps the click listener ScrollViewAdapter gave it; View.performClick reports
        // TYPE_VIEW_CLICKED to the delegate right after that listener ran.
        page.findViewById(R.id.vpg_image).setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                // The event is passed on first, so accessibility services still see the click as
                // usual.
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && imagePagerImp != null) {
                    imagePagerImp.close();
                }
            }
        });
        return page;
    }
}
