/*
 * Drives a replay screen from two network calls started in onCreate. getReviews() pages through
 * the room's recordings into reviewPagination, whose list backs the upper RecyclerView;
 * getComments() loads the message history once into comments for the lower list. The reply for the
 * first page also puts its first recording into the player, and later taps play the tapped row at
 * once. Reaching the last row requests the next page until the pagination is marked ended. The
 * player is paused, resumed and released along with the Activity through the shared video manager.
 */
package com.synero.module.mastershow.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.api.MasterShowApi;
import com.synero.module.mastershow.bean.CommentBean;
import com.synero.module.mastershow.bean.ReviewBean;
import com.synero.module.mastershow.viewholder.MasterShowMessageViewHolder;
import com.synero.module.mastershow.viewholder.MasterShowReviewViewHolder;
import com.synero.module.mastershow.widget.LandLayoutVideo;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Replay of a room: its recordings (20 a page) with the first one in the player, started at once
 * when the auto-play setting (extra "playsetting") is "1", and the room's messages below.
 * Extras: roomId, playsetting, direction ("1" landscape, else portrait).
 */
public class MasterShowReviewActivity extends BaseWiseActivity {
    /**
     * Read from the "roomId" extra and sent with every request; it is null if the extra is
     * missing.
     */
    private String roomId;
    /**
     * Compared with "1" only when the first page arrives; taps ignore it.
     */
    private String playSetting;
    private LandLayoutVideo landLayoutVideo;
    private TextView tvTitle;
    private PullToRefreshRecycleView ptrReview;
    private LoadMoreRecycleAdapter<ReviewBean> reviewAdapter;
    private LoadMoreRecycleAdapter<CommentBean> commentAdapter;
    /**
     * Holds the current page number, the end flag and the list shown by the review adapter. The
     * adapter is built over reviewPagination.list, so items added here appear after
     * notifyDataSetChanged.
     */
    private Pagination<ReviewBean> reviewPagination = new Pagination<>();
    /**
     * Backs the comment adapter directly; getComments appends to it.
     */
    private List<CommentBean> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra("roomId");
        playSetting = getIntent().getStringExtra("playsetting");
        // Any value other than "1", null included, gives portrait.
        setRequestedOrientation("1".equals(getIntent().getStringExtra("direction"))
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.mastershow_review_activity);
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        landLayoutVideo = (LandLayoutVideo) findViewById(R.id.landLayoutVideo);
        // A recording, not a live stream: controls and gestures on.
        landLayoutVideo.setLayoutBottomVisibility(true);

        ptrReview = (PullToRefreshRecycleView) findViewById(R.id.ptr_view);
        // Pull-down refresh is off; the list grows only through load-more at the bottom.
        ptrReview.setPullToRefreshEnabled(false);
        RecyclerView reviewView = ptrReview.getRefreshableView();
        reviewView.setLayoutManager(new LinearLayoutManager(this));
        reviewAdapter = new LoadMoreRecycleAdapter<>(R.layout.mastershow_review_item, MasterShowReviewViewHolder.class, reviewPagination.list);
        reviewView.setAdapter(reviewAdapter);
        reviewAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ReviewBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ReviewBean> adapter, View view, ReviewBean item, int position) {
                // A tap starts playback regardless of the auto-play setting.
                play(item, true);
            }
        });
        ptrReview.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The end flag stops further requests once the last page has arrived.
                if (!reviewPagination.end) {
                    getReviews();
                }
            }
        });

        RecyclerView commentView = (RecyclerView) findViewById(R.id.rvComment);
        commentView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new LoadMoreRecycleAdapter<>(R.layout.mastershow_message_item, MasterShowMessageViewHolder.class, comments);
        commentView.setAdapter(commentAdapter);

        // The two requests run in parallel and fill separate lists, so their arrival order does
        // not matter.
        getReviews();
        getComments();
    }

    /** Puts the recording in the player with its cover and title, and starts it if asked. */
    private void play(ReviewBean item, boolean start) {
        tvTitle.setText(item.getTitle());
        // Each call creates a new ImageView, which replaces the player's previous thumbnail;
        // m_default_4b3 is passed as the default image for the cover load.
        ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageUtil.getInstance().displayImage(this, thumb, item.getCover(), R.drawable.m_default_4b3);
        landLayoutVideo.setThumbImageView(thumb);
        // setUp must come before startPlayLogic, which plays the address set here.
        landLayoutVideo.setUp(item.getPlay_url(), false, item.getTitle());
        if (start) {
            landLayoutVideo.startPlayLogic();
        }
    }

    private void getReviews() {
        // Requests page number reviewPagination.page with 20 items per page, both sent as text.
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getRoomReview(reviewPagination.page + "", "20", roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ReviewBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ReviewBean> data) {
                        // This is checked before pageAdd() below, so only the reply to page 1
                        // picks the recording to show. An empty first page leaves the player
                        // untouched.
                        if (reviewPagination.page == 1 && data.getItems().size() > 0) {
                            play(data.getItems().get(0), "1".equals(playSetting));
                        }
                        // If the meta gives page_count 3, the reply with current_page 3 marks the
                        // end, and the last-item listener stops asking.
                        if (data.get_meta().getCurrent_page() >= data.get_meta().getPage_count()) {
                            reviewPagination.end();
                        }
                        reviewPagination.addAll(data.getItems());
                        // The page number advances only after a success; after an error it stays,
                        // so the next scroll to the bottom asks for the same page again.
                        reviewPagination.pageAdd();
                        reviewAdapter.notifyDataSetChanged();
                        // The loading state is ended on success and error alike, so load-more can
                        // trigger again.
                        ptrReview.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        ptrReview.onLoadingMoreComplete();
                    }
                });
    }

    private void getComments() {
        // Loaded once, without paging; errors are left to BaseObserver's default handling.
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getComments(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CommentBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CommentBean> data) {
                        // As in the live room: a message with an image is a gift.
                        for (CommentBean comment : data.getItems()) {
                            // Empty and null image addresses both count as chat lines.
                            comment.setSendGift(!TextUtils.isEmpty(comment.getImageUrl()));
                        }
                        comments.addAll(data.getItems());
                        commentAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video manager is shared by all players, so this pauses playback when the Activity
        // leaves the foreground.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared manager's players so playback does not outlive the screen.
        GSYVideoManager.releaseAllVideos();
    }
}
