/*
 * Builds a live channel screen that fetches the channel list for a numeric type and shows the
 * first two channels as tappable tiles. Tapping a tile plays that channel in an embedded GSY video
 * player, and a TelevisionFragment child sits below the tiles. onCreate reads the arguments,
 * creates the child, builds the views, adds the child and then calls viewRefresh. viewRefresh is
 * also called from pull-to-refresh and from the reconnect button. isPlay is set when the player is
 * prepared and isPause follows onPause and onResume. Together they decide whether rotation is
 * forwarded to the player and whether it is released on destroy.
 */
package com.synero.module.live.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ClickUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.live.R;
import com.synero.module.live.api.LiveApi;
import com.synero.module.live.bean.LiveChannelBean;
import com.synero.module.live.widget.LandLayoutVideo;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveMainFragment extends BaseFragment {

    private boolean needTitle = false;
    private String titleString = "";
    private FragmentManager mFragmentManager;
    RelativeLayout rlNotInternet;
    /**
     * Set to true in onPrepared and never set back to false here, so once any channel has been
     * prepared, onConfigurationChanged and onDestroy treat the player as live.
     */
    private boolean isPlay;
    private boolean isPause;
    private TelevisionFragment tvFragment;
    private LandLayoutVideo gsy_video_player;
    private OrientationUtils orientationUtils;
    private ImageView ivBg;
    private TextView tvName;
    private ImageView ivBg1;
    private TextView tvName1;
    private LinearLayout llMain;
    private LinearLayout llMain1;
    private SmartRefreshLayout refreshLayout;
    private TextView tvTypeName;

    private LiveChannelBean selectedChannel;
    /**
     * Replaced on each successful channel fetch; the two tiles read indexes 0 and 1 from it.
     */
    private List<LiveChannelBean> dataList = new ArrayList<>();
    /**
     * Sent as both query parameters of the channel request and passed to TelevisionFragment. The
     * value 1 selects the first heading text; any other value, including the default 0, selects
     * the second.
     */
    private int type;

    /**
     * Leaves "type" unset, so onCreate reads it as 0 and the second heading is shown.
     */
    public static LiveMainFragment newInstance(boolean needTitle, String title) {
        LiveMainFragment liveMainFragment = new LiveMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("needTitle", needTitle);
        bundle.putString("title", title);
        liveMainFragment.setArguments(bundle);
        return liveMainFragment;
    }

    public static LiveMainFragment newInstance(boolean needTitle, String title, int type) {
        LiveMainFragment liveMainFragment = new LiveMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("needTitle", needTitle);
        bundle.putString("title", title);
        bundle.putInt("type", type);
        liveMainFragment.setArguments(bundle);
        return liveMainFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, whose findViewById calls search this content view.
        setContentView(R.layout.live_main_fragment);

        if (getArguments() != null) {
            needTitle = getArguments().getBoolean("needTitle", false);
            titleString = getArguments().getString("title", "");
            type = getArguments().getInt("type", 0);
        }

        // Created after the arguments are read because the child is built with the same type.
        tvFragment = TelevisionFragment.newInstance(type);
        // Selects the Ijk player core through a static setter, so it must run before initView and
        // any player configuration.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);

        initTitleView();
        // initView must run before viewRefresh, because the refresh callbacks write to the views
        // it looks up.
        initView();
        initFragment(tvFragment);
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Runs asynchronously; the heading text below is set before the response arrives.
        getLiveChannelsList();
        // On the first call the child is not added yet; it loads its first page itself.
        if (tvFragment.isAdded()) tvFragment.viewRefresh();
        // For example, newInstance(true, t, 1) shows the first heading, and newInstance(true, t,
        // 2) shows the second.
        if(1 == type){
            tvTypeName.setText("\u7535\u89c6\u7cbe\u54c1");
        }else {
            tvTypeName.setText("\u5e7f\u64ad\u7cbe\u54c1");
        }
    }

    private void getLiveChannelsList() {
        // The request runs on the io scheduler and is observed on the main thread, so both
        // callbacks may touch views directly.
        HttpFactory.INSTANCE.getService(LiveApi.class)
                .getLiveChannelsList(type + "", type + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<LiveChannelBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<LiveChannelBean> landChannelBeans) {
                        rlNotInternet.setVisibility(View.GONE);
                        // Stops the pull-to-refresh spinner; the error path does the same, so a
                        // refresh never stays spinning after a response.
                        refreshLayout.finishRefresh();
                        if (landChannelBeans.getItems().size() > 0) {
                            llMain.setVisibility(View.VISIBLE);
                            llMain1.setVisibility(View.VISIBLE);
                            try {
                                // Clearing before addAll keeps repeated refreshes from piling up
                                // duplicate channels.
                                dataList.clear();
                                dataList.addAll(landChannelBeans.getItems());
                                ImageUtil.getInstance().displayImage(getActivity(), ivBg, landChannelBeans.items.get(0).getIcon_url(), R.drawable.m_default_4b3);
                                tvName.setText(landChannelBeans.items.get(0).getName());
                                // Runs llMain's click listener, which configures the player for
                                // the first channel and highlights its tile. As a result, every
                                // successful refresh resets the selection to the first channel.
                                llMain.performClick();
                                // With exactly one channel, the second tile becomes INVISIBLE, so
                                // it keeps its layout space but cannot be tapped. With zero
                                // channels, both tiles are GONE.
                                if (landChannelBeans.getItems().size() > 1) {
                                    ImageUtil.getInstance().displayImage(getActivity(), ivBg1, landChannelBeans.items.get(1).getIcon_url(), R.drawable.m_default_4b3);
                                    tvName1.setText(landChannelBeans.items.get(1).getName());
                                } else {
                                    llMain1.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                // Any exception here skips the rest of the tile setup; the spinner
                                // was already stopped above.
                                e.printStackTrace();
                            }
                        } else {
                            llMain.setVisibility(View.GONE);
                            llMain1.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        // dataList is not cleared here, so it keeps the channels from the last
                        // successful fetch while the tiles are hidden.
                        llMain.setVisibility(View.GONE);
                        llMain1.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                        rlNotInternet.setVisibility(View.VISIBLE);
                    }

                });
    }

    private void initTitleView() {
        // The title bar is set only when the "needTitle" argument was true.
        if (needTitle) {
            setTitleView(titleString);
        }
    }

    private void initView() {
        rlNotInternet = getContentView().findViewById(R.id.rlNoInternet);
        View reConnectButton = getContentView().findViewById(R.id.reConnectButton);
        // Taps within 3000 ms of a handled tap are ignored, so one press sends one reload.
        ClickUtils.applySingleDebouncing(reConnectButton, 3000, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewRefresh();
            }
        });
        gsy_video_player = getContentView().findViewById(R.id.gsy_video_player);

        llMain = getContentView().findViewById(R.id.llMain);
        ivBg = getContentView().findViewById(R.id.ivBg);
        tvName = getContentView().findViewById(R.id.tvName);

        llMain1 = getContentView().findViewById(R.id.llMain1);
        ivBg1 = getContentView().findViewById(R.id.ivBg1);
        tvName1 = getContentView().findViewById(R.id.tvName1);
        tvTypeName = getContentView().findViewById(R.id.tvTypeName);
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty dataList, get(0) throws and the catch swallows it, leaving the
                // colours unchanged. Otherwise the colour swap marks this tile as selected and the
                // other as unselected.
                try {
                    refreshPlayerView(dataList.get(0));
                    tvName.setTextColor(getResources().getColor(R.color.SpecialBlue));
                    tvName1.setTextColor(getResources().getColor(R.color.StandardBlack));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        llMain1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    refreshPlayerView(dataList.get(1));
                    tvName1.setTextColor(getResources().getColor(R.color.SpecialBlue));
                    tvName.setTextColor(getResources().getColor(R.color.StandardBlack));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        refreshLayout = getContentView().findViewById(R.id.refreshLayout);
        // The callback's refreshLayout parameter hides the field. The spinner is stopped in the
        // network callbacks, not here.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                viewRefresh();
            }
        });

    }

    private void refreshPlayerView(LiveChannelBean curItemData) {
        // The player view is made visible before it is configured; it is not hidden again when the
        // tiles are.
        gsy_video_player.setVisibility(View.VISIBLE);
        initGSYVideo(curItemData.getPlay_url(), curItemData.getBottom_image(), curItemData.getName(), curItemData.getType());
    }

    private void initGSYVideo(String url, String thumbUrl, String name, String type) {
        // The channel type string "1" passes true and any other value passes false.
        gsy_video_player.showViewVideoOrAudio(type.equals("1"));
        // A fresh thumbnail view is built on each channel switch, and the same thumbUrl is also
        // loaded into the player's audio cover image.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageUtil.getInstance().displayImage(getContext(), imageView, thumbUrl, R.drawable.playbg);
        gsy_video_player.setThumbImageView(imageView);
        ImageUtil.getInstance().displayImage(getContext(), gsy_video_player.mAudioCoverImage, thumbUrl, R.drawable.playbg);
        resolveNormalVideoUI();

        //初始化旋转助手
        orientationUtils = new OrientationUtils(getActivity(), gsy_video_player);
        // A new OrientationUtils replaces the previous one on every channel switch. It is disabled
        // so the device sensor does not rotate the screen; rotation happens only through
        // resolveByClick on the fullscreen button.
        orientationUtils.setEnable(false);

        // An empty map, so no extra headers are sent with the stream request.
        HashMap<String, String> header = new HashMap<>();

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Applies the options to gsy_video_player on build. Automatic rotation is off, the lock
        // button is offered in fullscreen, and playback is not cached.
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(url)
                .setMapHeadData(header)
                .setCacheWithPlay(false)
                .setVideoTitle(name)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Re-disables orientation in case it was enabled, then records that a
                        // stream has been prepared.
                        orientationUtils.setEnable(false);
                        isPlay = true;
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);

                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Returns the activity to portrait when fullscreen is left; the null check
                        // covers an orientationUtils that was never created.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                    }
                })
                .setGSYVideoProgressListener(new GSYVideoProgressListener() {
                    @Override
                    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {

                    }
                })
                .build(gsy_video_player);

        // Replaces the player's own fullscreen handling so that the activity is rotated first and
        // the full-window player is opened afterwards.
        gsy_video_player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //直接横屏
                orientationUtils.resolveByClick();
                gsy_video_player.startWindowFullscreen(getContext(), true, true);
            }
        });
    }

    private void resolveNormalVideoUI() {
        //增加title
        gsy_video_player.getTitleTextView().setVisibility(View.VISIBLE);
        // The back button is hidden and the title shown while the player is embedded in the page.
        gsy_video_player.getBackButton().setVisibility(View.GONE);
    }

    /**
     * 旋转逻辑
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes the new configuration, together with the current orientationUtils, to the player
        // so it can enter or leave fullscreen.
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Handled only while playing and not paused.
            gsy_video_player.onConfigurationChanged(getActivity(), newConfig, orientationUtils, true, true);
        }
    }

    private GSYVideoPlayer getCurPlay() {
        // While fullscreen, playback runs in a separate full-window player, so pause and release
        // must target that instance instead of the embedded view.
        if (gsy_video_player.getFullWindowPlayer() != null) {
            return gsy_video_player.getFullWindowPlayer();
        }
        return gsy_video_player;
    }

    private void initFragment(BaseFragment fragment) {
        // Fetched once and reused; it is the child manager, so the added fragment follows this
        // fragment's lifecycle.
        if (mFragmentManager == null) {
            mFragmentManager = getChildFragmentManager();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.flContainer, fragment);
        // commit is asynchronous, so the child may not report isAdded until the transaction runs,
        // which is why viewRefresh checks isAdded.
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses whichever player is on screen; onResume clears isPause.
        getCurPlay().onVideoPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears only the flag so rotation is forwarded again; playback is not resumed
        // automatically.
        isPause = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only if a stream was prepared at some point; otherwise release is
        // skipped.
        if (isPlay) {
            getCurPlay().release();
        }
        // orientationUtils is created only when a channel is first configured, so it may still be
        // null here.
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }



}
