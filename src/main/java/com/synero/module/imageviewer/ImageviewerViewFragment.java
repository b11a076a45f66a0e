/*
 * Pages through an array of image sources, one zoomable PhotoView per page, and reports the
 * selected page to the hosting activity. newInstance packs the array and start index into
 * arguments; onCreate unpacks them and inflates the layout; onCreateView attaches the adapter,
 * jumps to the start index and reports it once, then reports each later page change. The host must
 * implement PageSelectedListener, checked in onAttach, and may also implement ClickListener to
 * hear taps on an image.
 */
package com.synero.module.imageviewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.synero.module.framework.R;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.PhotoViewPager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageviewerViewFragment extends BaseFragment {

    private static final String LIST = "list";
    private static final String INDEX = "index";
    private PhotoViewPager mViewPager;
    private String[] mList;
    private int mIndex;
    private PageSelectedListener mListener;
    private ClickListener mClickListener;

    /**
     * The array and index go into arguments rather than fields so they come back when the system
     * recreates the fragment.
     */
    public static ImageviewerViewFragment newInstance(String [] list, int index) {
        ImageviewerViewFragment fragment = new ImageviewerViewFragment();
        Bundle args = new Bundle();
        args.putStringArray(LIST, list);
        args.putInt(INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mList = getArguments().getStringArray(LIST);
            mIndex = getArguments().getInt(INDEX);
        }
        setContentView(R.layout.imageviewer_photoview_fragment);

        // The pager is looked up in onCreate, so it exists before onCreateView attaches the
        // adapter.
        mViewPager = (PhotoViewPager) getContentView().findViewById(R.id.viewpager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SamplePagerAdapter adapter = new SamplePagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Builds the text as one-based position over total, e.g. page 0 of 4 gives 1/4.
                if(mListener != null)
                    mListener.onPageSelected(position, (position + 1)+ "/" + mList.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The start page is also reported directly below, so the host gets its title even when
        // setCurrentItem leaves the current item unchanged and no page-change callback fires.
        mViewPager.setCurrentItem(mIndex);
        if(mListener != null)
            mListener.onPageSelected(mIndex, (mIndex + 1)+ "/" + mList.length);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Does nothing until onCreate has found the pager.
     */
    public void setSelection(int position) {
        if(mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page inflates a fresh item view; destroyItem removes it again, and
            // isViewFromObject compares by identity because the view itself is returned as the
            // page key.
            View view = View.inflate(container.getContext(), R.layout.imageviewer_photoview_item, null);
            final ProgressBar prograss = (ProgressBar) view.findViewById(R.id.prograss);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.matrix_image);
            String src = mList[position];
            if(src.contains(".thumb"))
                src = src.substring(0, src.indexOf(".thumb"));
            // Network urls go through ImageUtil, which hides the progress bar once onReady fires;
            // any other source goes straight to Glide and the progress bar is left as it is.
            if (src.startsWith("http://") || src.startsWith("https://")) {
                ImageUtil.getInstance().displayImage(container.getContext(), photoView, src, new ImageUtil.ReadyListener() {
                    @Override
                    public void onReady(int width, int height) {
                        prograss.setVisibility(View.GONE);
                    }
                });
            }else {
                Glide.with(container.getContext()).load(src).dontAnimate().into(photoView);
            }
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    if(mClickListener != null)
                        mClickListener.onClick();
                }
            });
            // Now just add the page view to ViewPager and return it
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }

    /**
     * A host that does not implement PageSelectedListener fails here with a new ClassCastException
     * naming the context; ClickListener is optional and stays null when the host lacks it.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            mListener = (PageSelectedListener) context;
            if(context instanceof ClickListener)
                mClickListener = (ClickListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the page listener so page changes after detaching are not forwarded to the
        // activity.
        mListener = null;
    }

    public interface PageSelectedListener{
        void onPageSelected(int position, String positionText);
    }

    public interface ClickListener{
        void onClick();
    }
}
