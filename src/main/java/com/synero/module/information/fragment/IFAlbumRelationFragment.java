/*
 * Shows up to three albums related to the channel id argument: one full-width image on top and two
 * half-width images, each with a title and a click that dispatches that album's target. Data is
 * fetched once, lazily, by getRelationAlbumList. It starts either from setUserVisibleHint after
 * onCreate or from onViewCreated when the page is already visible, and mHasLoadedOnce stops the
 * other trigger from fetching again. The request runs on the io scheduler and results are bound on
 * the main thread.
 */
package com.synero.module.information.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.R;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 图集相关 列表页
 */
public class IFAlbumRelationFragment extends BaseFragment {

    public  boolean mHasLoadedOnce;
    /**
     * Cached so that a later onCreateView returns the same view; the child views and image heights
     * are looked up and set again each time.
     */
    private View view;
    private  BaseWiseActivity mActivity;
    private  ImageView image1;
    private ImageView image2;
    private ImageView image3;

    private TextView text1 ;
    private TextView text2 ;
    private TextView text3 ;
    public static IFAlbumRelationFragment newInstance(String channelid,String title) {
        IFAlbumRelationFragment mFragment = new IFAlbumRelationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelid", channelid);
        bundle.putString("title",title);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", IFAlbumRelationFragment.this.toString());
        // A non-null mActivity means onCreate has run, so the channel id argument has been read
        // before the request is made.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            // 注意不能加mHasLoadedOnce = false
            // 以免fragment滑回去又来一次
            mHasLoadedOnce = true;
            // 加载数据
            getRelationAlbumList();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        if(getArguments()!=null){
            // The channel id goes to the request; the title is kept in mChannelName.
            mChannelid=getArguments().getString("channelid");
            mChannelName=getArguments().getString("title");
        }

    }
    private String mChannelid;
    private String mChannelName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view==null){
            // Inflated with a null parent, so the root's XML layout params are not applied.
            view=   LayoutInflater.from(getContext()).inflate(R.layout.if_album_relation_fragment,null);
        }
        //图集相关图片高度按屏幕宽度比例计算
        image1  = (ImageView)view.findViewById(R.id.image1);
        ViewGroup.LayoutParams layoutParams =image1.getLayoutParams();
        // Example: a 1080 px wide screen gives 1080*395/750 = 568 px after integer division.
        layoutParams.height=DensityUtil.getWidth(getContext())*395/750;

        image2 = (ImageView)view.findViewById(R.id.image2);
        ViewGroup.LayoutParams layoutParams2 =image2.getLayoutParams();
        // Example: width 1080 and 8dp = 24 px give (1080-24)/2 = 528, then 528*197/371 = 280 px.
        layoutParams2.height=(DensityUtil.getWidth(getContext())- DensityUtil.dip2px(getContext(),8))/2*197/371;

        image3 = (ImageView)view.findViewById(R.id.image3);
        ViewGroup.LayoutParams layoutParams3 =image3.getLayoutParams();
        // Same height as image2, so the two half-width images line up.
        layoutParams3.height=(DensityUtil.getWidth(getContext())- DensityUtil.dip2px(getContext(),8))/2*197/371;

         text1 = (TextView) view.findViewById(R.id.text1);
         text2 = (TextView) view.findViewById(R.id.text2);
         text3 = (TextView)view.findViewById(R.id.text3);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a page that was visible before its view existed; the flag stops
        // setUserVisibleHint from requesting again.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            // 加载数据
            getRelationAlbumList();
        }
    }

    /**
     * Sends the channel id and the category pid from ConfigDataUtil along with two fixed string
     * arguments; results are bound through the BaseObserver success callback.
     */
    private void getRelationAlbumList() {
        HttpFactory.INSTANCE
                .getService(InformationApi.class)
                .getRelationAlbumList(mChannelid, "2", ConfigDataUtil.getCategoryPid(), "3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<NewsInfoBean> result) {
                        // With null items nothing is bound, and the images and texts keep their
                        // layout defaults.
                        if (result.getItems() == null) {
                            return;
                        }
                        // Each slot is filled only if the list reaches it, so with one or two
                        // items the remaining slots stay unbound; an item with an empty images
                        // array throws here.
                        if(result.getItems().size()>0){
                            ImageUtil.getInstance().displayImage(getContext(), image1, result.getItems().get(0).images[0]);

                            setText(text1,result.getItems().get(0).title);

                            // The listener reads the item from result when clicked, so it
                            // dispatches the item bound in this response.
                            image1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dispatcher.dispatch(result.getItems().get(0).dispatch,getContext());
                                }
                            });
                        }
                        // The second slot fills the left half-width image.
                        if(result.getItems().size()>1){
                            ImageUtil.getInstance().displayImage(getContext(), image2, result.getItems().get(1).images[0]);
                            setText(text2,result.getItems().get(1).title);
                            image2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dispatcher.dispatch(result.getItems().get(1).dispatch,getContext());
                                }
                            });
                        }

                       // The third slot fills the right half-width image; a fourth item or more is
                       // ignored.
                       if(result.getItems().size()>2){
                        ImageUtil.getInstance().displayImage(getContext(), image3, result.getItems().get(2).images[0]);
                        setText(text3,result.getItems().get(2).title);
                        image3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Dispatcher.dispatch(result.getItems().get(2).dispatch,getContext());
                            }
                        });
                        }
                    }

                });

    }
}
