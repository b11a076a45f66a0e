/*
 * Shows the detail page for a live or on-demand program: a player on top, horizontal strips of
 * past episodes and of clips, full-screen "see more" lists for each strip, a comment list, and a
 * bottom bar for commenting, liking, favouriting and sharing. onCreate reads the ids from the
 * intent and builds the views. viewRefresh then loads the detail and the like state. The detail
 * response sets object_type and starts the past-episode load, which selects an episode, may start
 * playback and then loads that episode's clips. liveItemBean holds the item currently shown, and
 * the selection is mirrored by id between the strip lists (midSpotList, midLastList) and the
 * paginated lists (mSpotList, mLastList). isPlay and isPause, set by the player callback and the
 * lifecycle methods, decide whether a rotation is forwarded to the player.
 */
package com.synero.module.live.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.live.R;
import com.synero.module.live.adapter.LiveRecycleAdapter;
import com.synero.module.live.api.LiveApi;
import com.synero.module.live.bean.CheckLikeBean;
import com.synero.module.live.bean.GDDetailCommentBean;
import com.synero.module.live.bean.LikeBean;
import com.synero.module.live.bean.LiveDetailBean;
import com.synero.module.live.bean.LiveItemBean;
import com.synero.module.live.constant.LiveConstant;
import com.synero.module.live.viewholder.GDDetailCommentsViewHolder;
import com.synero.module.live.viewholder.ProgramItemViewHolder;
import com.synero.module.live.widget.LandLayoutVideo;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitNoATFactory;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * Description: 直播详情页，点播详情页
 */
public class LiveDetailActivity extends BaseWiseActivity {
    /**
     * Cover image URL of the item most recently passed to initGSYVideoOrAudio. The share button
     * reuses it as the share image, so it follows the playing item rather than the program.
     */
    private String imageUrl;
    /**
     * 是否播放过
     */
    private boolean isPlay;
    /**
     * 是否点击暂停
     */
    private boolean isPause;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_detail_activity);
        // getStringExtra returns null when an extra is absent, which replaces the "" defaults of
        // wq_id and spot_or_jiemu_id. That is why later code tests them with TextUtils.isEmpty,
        // and why hasItemId can receive a null id.
        object_id = getIntent().getStringExtra("id");
        //往期id
        wq_id = getIntent().getStringExtra("wqid");
        //片段id
        spot_or_jiemu_id = getIntent().getStringExtra("spotid");
        // initView must run first: the network callbacks started by viewRefresh write into the
        // views and adapters it creates.
        initView();
        viewRefresh();
    }

    private TextView tv_push_comment, tv_btab_comment, tv_push_send, tv_push_send_dismiss;
    private EditText et_comment_content;
    private LinearLayout ll_bottom_btab, ll_send_comment;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    /**
     * Adapter for the comment floors. It reads mPaginationComments.list itself, so callers only
     * change that list and then call notifyDataSetChanged.
     */
    private LoadMoreRecycleAdapter<GDDetailCommentBean> mCommentAdapter;

    private ImageView iv_back, iv_show_des, iv_btab_comment, iv_btab_like, iv_btab_fav, iv_btab_share;

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            viewBack();
        });
        iv_show_des = (ImageView) findViewById(R.id.iv_show_des);
        // Toggles the description panel and swaps the arrow icon to match its new visibility.
        iv_show_des.setOnClickListener(v -> {
            if (rlDesc.getVisibility() == View.VISIBLE) {
                rlDesc.setVisibility(View.GONE);
                iv_show_des.setImageResource(R.drawable.gd_detail_shrink_normal);
            } else {
                rlDesc.setVisibility(View.VISIBLE);
                iv_show_des.setImageResource(R.drawable.gd_detail_shrink_unusual);
            }
        });

        ptr_view = (PullToRefreshRecycleView) findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is bound to mPaginationComments.list, the same list that getDetailComments
        // appends to and that the send and refresh paths clear.
        mCommentAdapter = new LoadMoreRecycleAdapter<>(R.layout.gb_detail_list_floor_item, GDDetailCommentsViewHolder.class, mPaginationComments.list);
        mRecyclerView.setAdapter(mCommentAdapter);

        ll_send_comment = (LinearLayout) findViewById(R.id.ll_send_comment);
        et_comment_content = (EditText) findViewById(R.id.et_comment_content);
        tv_push_send = (TextView) findViewById(R.id.tv_push_send);
        tv_push_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so it also closes when the
                // empty-content toast returns early.
                hideKeyWords();
                // Only a zero-length box is rejected; text made only of spaces passes and is sent.
                if (TextUtils.isEmpty(et_comment_content.getText().toString())) {
                    showToast("评论内容不能为空!");
                    return;
                }
                hideKeyWords();
                ll_bottom_btab.setVisibility(View.VISIBLE);
                ll_send_comment.setVisibility(View.GONE);
                //评论
                FormBody.Builder builder = new FormBody.Builder();
                // The text is captured in a final local before the box is cleared below, so
                // onError can put the same text back.
                final String content = et_comment_content.getText().toString();
                builder.add("content", content);
                // tpe carries object_type, which stays at its default of 1 until the detail
                // response has been parsed.
                builder.add("tpe", object_type + "");
                // Comments are posted through the authenticated factory; the send bar only opens
                // from tv_push_comment after isLogin() succeeds.
                HttpFactory.INSTANCE.getService(LiveApi.class)
                        .postCommentsData(object_id + "", builder.build())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult<GDDetailCommentBean>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(DataResult<GDDetailCommentBean> baseResult) {
                                try {
                                    showToast(baseResult.getMessage());
                                    // The server message is shown whatever the outcome. Only code
                                    // 0 awards the comment credit and reloads the list from page
                                    // one so that the new comment appears.
                                    if (baseResult.getCode() == 0) {
                                        addCredit("commentVideo");
                                        // reset and clear together make the following
                                        // getDetailComments request the first page into an empty
                                        // list rather than append to the old one.
                                        mPaginationComments.reset();
                                        mPaginationComments.clear();
                                        getDetailComments();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Restoration happens only on a transport error; a response with a
                                // non-zero code leaves the box empty after the toast.
                                et_comment_content.setText(content);
                                showToast("评论发送失败，请重试");
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                // The box is cleared as soon as the request is made; a failed request puts the text back.
                et_comment_content.setText("");
            }
        });

        tv_push_send_dismiss = (TextView) findViewById(R.id.tv_push_send_dismiss);
        tv_push_send_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling discards the draft and brings the bottom bar back in place of the
                // input bar.
                hideKeyWords();
                ll_bottom_btab.setVisibility(View.VISIBLE);
                ll_send_comment.setVisibility(View.GONE);
                et_comment_content.setText("");
            }
        });

        ll_bottom_btab = (LinearLayout) findViewById(R.id.ll_bottom_btab);
        tv_btab_comment = (TextView) findViewById(R.id.tv_btab_comment);

        tv_push_comment = (TextView) findViewById(R.id.tv_push_comment);
        // The bottom bar and the input bar swap places; nothing happens when isLogin() returns
        // false.
        tv_push_comment.setOnClickListener(v -> {
            if (isLogin()) {
                ll_bottom_btab.setVisibility(View.GONE);
                ll_send_comment.setVisibility(View.VISIBLE);
                // The box is made focusable and focused before showSoftInput, because the input
                // method only attaches to a view that has focus.
                et_comment_content.setFocusable(true);
                et_comment_content.setFocusableInTouchMode(true);
                et_comment_content.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_comment_content, 0);
            }
        });

        iv_btab_comment = (ImageView) findViewById(R.id.iv_btab_comment);
        iv_btab_comment.setOnClickListener(view -> {
        });
        iv_btab_like = (ImageView) findViewById(R.id.iv_btab_like);
        iv_btab_like.setOnClickListener(view -> {
            // Liking only goes one way. Once isLike is true, from checkLike or a successful
            // addTabLike, clicks are ignored and no unlike request exists here.
            if (!isLike) addTabLike();
        });
        iv_btab_fav = (ImageView) findViewById(R.id.iv_btab_fav);
        iv_btab_fav.setOnClickListener(view -> {
            // Favouriting toggles according to isCollect, which getDetail seeds and setTabFav
            // updates only after a code-0 reply.
            setTabFav();
        });

        iv_btab_share = (ImageView) findViewById(R.id.iv_btab_share);
        iv_btab_share.setOnClickListener(view -> {
            // Shares the title currently in tvName, the link of the selected item (share_link) and
            // the cover of the last played item (imageUrl).
            shareUrl(tvName.getText().toString(), share_link, imageUrl);
        });


        // The remaining views are looked up after the listeners above are attached. This works
        // because those listeners read fields such as rlDesc and tvName only when they are
        // clicked, not while they are being set up.
        gsy_video_player = findViewById(R.id.gsy_video_player);
        tvDesc = (TextView) findViewById(R.id.tvDesc);

        rlDesc = (RelativeLayout) findViewById(R.id.rlDesc);
        scMain = (NestedScrollView) findViewById(R.id.scMain);
        llSee = (LinearLayout) findViewById(R.id.llSee);
        ivClose1 = (ImageView) findViewById(R.id.ivClose1);
        rvSeeData = (PullToRefreshRecycleView) findViewById(R.id.rvSeeData);
        llLast = (LinearLayout) findViewById(R.id.llLast);
        ivClose2 = (ImageView) findViewById(R.id.ivClose2);
        rvLastData = (PullToRefreshRecycleView) findViewById(R.id.rvLastData);
        tvName = (TextView) findViewById(R.id.tvName);
        tVRelease = (TextView) findViewById(R.id.tVRelease);
        llTitle1 = (LinearLayout) findViewById(R.id.ll_title1);
        kandianView = (RecyclerView) findViewById(R.id.rvLive);
        llTitle2 = (LinearLayout) findViewById(R.id.ll_title2);
        wangqiView = (RecyclerView) findViewById(R.id.rvData);

        //*****查看更多数据
        rvSeeDataRecyclerView = rvSeeData.getRefreshableView();
        // Vertical layout for the full "see more" clip list, shown in place of the main scroll
        // view.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        rvSeeDataRecyclerView.setLayoutManager(layoutManager1);
        rvSeeDataRecyclerView.setBackgroundColor(Color.WHITE);
        // Pull-to-refresh is turned off, so this list only grows through the last-item listener
        // below.
        rvSeeData.setPullToRefreshEnabled(false);
        // The adapter wraps mSpotList.list, the paginated clip list that getSpotData fills. It
        // holds separate objects from midSpotList.
        spotMoreRecycleAdapter = new LoadMoreRecycleAdapter<>(R.layout.live_spot_all_item, ProgramItemViewHolder.class, mSpotList.list);
        rvSeeDataRecyclerView.setAdapter(spotMoreRecycleAdapter);
        rvSeeData.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the bottom requests the next clip page for the current clipId, at
                // mSpotList.page.
                getSpotData();
            }
        });
        spotMoreRecycleAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<LiveItemBean>() {
            @Override
            public void onItemClick(EfficientAdapter<LiveItemBean> adapter, View view, LiveItemBean item, int position) {
                // Tapping the item that is already playing does nothing; the comparison is by id,
                // not by reference.
                if (item.getId().equals(liveItemBean.getId())) return;
                // The selection is mirrored in both lists: the horizontal strip (midSpotList) and
                // the full "see more" list (mSpotList). Matching is by id because the two lists
                // hold different objects.
                for (int i = 0; i < midSpotList.size(); i++) {
                    if (item.getId().equals(midSpotList.get(i).getId())) {
                        midSpotList.get(i).setCheck(true);
                    } else {
                        midSpotList.get(i).setCheck(false);
                    }
                }
                spotAdapter.notifyDataSetChanged();
                for (int i = 0; i < mSpotList.list.size(); i++) {
                    if (item.getId().equals(mSpotList.list.get(i).getId())) {
                        mSpotList.list.get(i).setCheck(true);
                    } else {
                        mSpotList.list.get(i).setCheck(false);
                    }
                }
                spotMoreRecycleAdapter.notifyDataSetChanged();
                // The tapped item becomes the current item, so the share link and later duplicate
                // checks follow it.
                liveItemBean = item;
                share_link = liveItemBean.getLink();
                // An object_type of 1 passes "1", and showViewVideoOrAudio gets true. Any other
                // type passes "2", and it gets false.
                if (object_type == 1) {
                    initGSYVideoOrAudio(item.getPlay_url(), item.getPlayer_bg(), item.getTitle(), "1");
                } else {
                    initGSYVideoOrAudio(item.getPlay_url(), item.getPlayer_bg(), item.getTitle(), "2");
                }
                addRecentReadingData();
                tvName.setText(item.getTitle());
            }
        });

        //******视频往期
        rvLastDataRecyclerView = rvLastData.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLastDataRecyclerView.setLayoutManager(layoutManager);
        rvLastDataRecyclerView.setBackgroundColor(Color.WHITE);
        rvLastData.setPullToRefreshEnabled(false);
        lastMoreRecycleAdapter = new LoadMoreRecycleAdapter<>(R.layout.live_spot_all_item, ProgramItemViewHolder.class, mLastList.list);
        rvLastDataRecyclerView.setAdapter(lastMoreRecycleAdapter);
        lastMoreRecycleAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<LiveItemBean>() {
            @Override
            public void onItemClick(EfficientAdapter<LiveItemBean> adapter, View view, LiveItemBean item, int position) {
                // Same duplicate guard as for clips. Choosing an episode also changes the release
                // date, clipId and the clip list, because clips belong to an episode.
                if (item.getId().equals(liveItemBean.getId())) return;
                for (int i = 0; i < midLastList.size(); i++) {
                    if (item.getId().equals(midLastList.get(i).getId())) {
                        midLastList.get(i).setCheck(true);
                    } else {
                        midLastList.get(i).setCheck(false);
                    }
                }
                lastAdapter.notifyDataSetChanged();
                for (int i = 0; i < mLastList.list.size(); i++) {
                    if (item.getId().equals(mLastList.list.get(i).getId())) {
                        mLastList.list.get(i).setCheck(true);
                    } else {
                        mLastList.list.get(i).setCheck(false);
                    }
                }
                lastMoreRecycleAdapter.notifyDataSetChanged();

                tvName.setText(item.getTitle());
                tVRelease.setText(item.getReleased_at());
                liveItemBean = item;
                share_link = liveItemBean.getLink();
                // The check flag is set on the tapped object itself, which belongs to
                // mLastList.list, not to the strip.
                liveItemBean.setCheck(true);
                // clipId is the parent id that getSpotData sends, so it must be set before the
                // clip reload below.
                clipId = item.getId();
                if (object_type == 1) {
                    initGSYVideoOrAudio(item.getPlay_url(), item.getPlayer_bg(), item.getTitle(), "1");
                } else {
                    initGSYVideoOrAudio(item.getPlay_url(), item.getPlayer_bg(), item.getTitle(), "2");
                }
                addRecentReadingData();
                //切换往期电视剧，刷新电视剧片段数据
                mSpotList.clear();
                mSpotList.reset();
                getSpotData();
            }
        });
        rvLastData.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the bottom of the episode list requests the next page at
                // mLastList.page.
                getLastData();
            }
        });
        llTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clips header opens the full clip list over the whole page, hiding the main
                // scroll view and both bottom bars.
                llSee.setVisibility(View.VISIBLE);
                scMain.setVisibility(View.GONE);
                llLast.setVisibility(View.GONE);
                ll_bottom_btab.setVisibility(View.GONE);
                ll_send_comment.setVisibility(View.GONE);
            }
        });
        ivClose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both close buttons restore the same state: main scroll view and bottom bar
                // visible, list panels and input bar hidden.
                llSee.setVisibility(View.GONE);
                scMain.setVisibility(View.VISIBLE);
                llLast.setVisibility(View.GONE);
                ll_bottom_btab.setVisibility(View.VISIBLE);
                ll_send_comment.setVisibility(View.GONE);
            }
        });
        ivClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llSee.setVisibility(View.GONE);
                scMain.setVisibility(View.VISIBLE);
                llLast.setVisibility(View.GONE);
                ll_bottom_btab.setVisibility(View.VISIBLE);
                ll_send_comment.setVisibility(View.GONE);
            }
        });
        llTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The episodes header opens the full episode list in the same way as the clips
                // header.
                llSee.setVisibility(View.GONE);
                scMain.setVisibility(View.GONE);
                llLast.setVisibility(View.VISIBLE);
                ll_bottom_btab.setVisibility(View.GONE);
                ll_send_comment.setVisibility(View.GONE);
            }
        });
        // Both strips scroll horizontally and share the LiveRecycleAdapter type, each bound to its
        // own mid list.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        kandianView.setLayoutManager(layoutManager2);
        kandianView.setBackgroundColor(Color.WHITE);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this);
        layoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        wangqiView.setLayoutManager(layoutManager3);
        wangqiView.setBackgroundColor(Color.WHITE);
        // The strip adapters wrap midSpotList and midLastList directly, so changes to those lists
        // show after a notify.
        spotAdapter = new LiveRecycleAdapter(getActivity(), midSpotList);
        lastAdapter = new LiveRecycleAdapter(getActivity(), midLastList);
        kandianView.setAdapter(spotAdapter);
        spotAdapter.setOnItemClickLitener(new LiveRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //屏蔽重复点击数据
                if (midSpotList.get(position).getId().equals(liveItemBean.getId())) return;
                // Strip clicks arrive as a position, so the loop checks that index, unchecks the
                // others and starts playback of the chosen clip.
                for (int i = 0; i < midSpotList.size(); i++) {
                    if (i == position) {
                        tvName.setText(midSpotList.get(i).getTitle());
                        midSpotList.get(i).setCheck(true);
                        liveItemBean = midSpotList.get(i);
                        share_link = liveItemBean.getLink();
                        if (object_type == 1) {
                            initGSYVideoOrAudio(midSpotList.get(i).getPlay_url(), midSpotList.get(i).getPlayer_bg(), midSpotList.get(i).getTitle(), "1");
                        } else {
                            initGSYVideoOrAudio(midSpotList.get(i).getPlay_url(), midSpotList.get(i).getPlayer_bg(), midSpotList.get(i).getTitle(), "2");
                        }
                        addRecentReadingData();
                    } else {
                        midSpotList.get(i).setCheck(false);
                    }
                }
                spotAdapter.notifyDataSetChanged();
                // The full clip list is synchronised by id against the clip just chosen, because
                // its objects are copies on page one.
                for (int j = 0; j < mSpotList.list.size(); j++) {
                    if (mSpotList.list.get(j).getId().equals(midSpotList.get(position).getId())) {
                        mSpotList.list.get(j).setCheck(true);
                    } else {
                        mSpotList.list.get(j).setCheck(false);
                    }
                    spotMoreRecycleAdapter.notifyDataSetChanged();
                }
            }
        });
        wangqiView.setAdapter(lastAdapter);
        lastAdapter.setOnItemClickLitener(new LiveRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //屏蔽重复点击数据
                if (midLastList.get(position).getId().equals(liveItemBean.getId())) return;
                // Only episode clicks update the description; clip clicks leave the episode's
                // intro in place.
                tvDesc.setText(midLastList.get(position).getIntro());
                for (int i = 0; i < midLastList.size(); i++) {
                    if (i == position) {
                        midLastList.get(i).setCheck(true);
                        tvName.setText(midLastList.get(i).getTitle());
                        tVRelease.setText(midLastList.get(i).getReleased_at());
                        liveItemBean = midLastList.get(i);
                        liveItemBean.setCheck(true);
                        share_link = liveItemBean.getLink();
                        if (object_type == 1) {
                            initGSYVideoOrAudio(midLastList.get(i).getPlay_url(), midLastList.get(i).getPlayer_bg(), midLastList.get(i).getTitle(), "1");
                        } else {
                            initGSYVideoOrAudio(midLastList.get(i).getPlay_url(), midLastList.get(i).getPlayer_bg(), midLastList.get(i).getTitle(), "2");
                        }
                        addRecentReadingData();
                        lastAdapter.notifyDataSetChanged();
                        // clipId becomes the chosen episode's id, so the clip reload that follows
                        // fetches that episode's clips.
                        clipId = midLastList.get(i).getId();
                        //切换往期电视剧，刷新电视剧片段数据
                        mSpotList.clear();
                        // The clip pagination is cleared and reset while the loop is still
                        // running; the reload is asynchronous, so its response arrives after this
                        // handler returns.
                        mSpotList.reset();
                        getSpotData();

                    } else {
                        midLastList.get(i).setCheck(false);
                    }
                }
                // The full episode list is synchronised by id against the chosen strip item, so
                // both views show the same check.
                for (int j = 0; j < mLastList.list.size(); j++) {
                    if (mLastList.list.get(j).getId().equals(midLastList.get(position).getId())) {
                        mLastList.list.get(j).setCheck(true);
                    } else {
                        mLastList.list.get(j).setCheck(false);
                    }
                    lastMoreRecycleAdapter.notifyDataSetChanged();
                }

            }
        });
        scMain.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom of the scroll is reached when scrollY equals the content height minus the
                // viewport height. For example, content of 3000 px in a 1200 px viewport triggers
                // at scrollY 1800. Only an exact match loads more comments.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    viewLoadMore();
                }
            }
        });
    }

    private LinearLayout llLast;
    private ImageView ivClose1, ivClose2;
    private LinearLayout llSee;
    private RelativeLayout rlDesc;
    private NestedScrollView scMain;
    private PullToRefreshRecycleView rvSeeData;
    private PullToRefreshRecycleView rvLastData;
    private RecyclerView rvSeeDataRecyclerView;
    private RecyclerView rvLastDataRecyclerView;
    /**
     * Adapters for the two full-screen "see more" lists, backed by mSpotList.list and
     * mLastList.list.
     */
    private LoadMoreRecycleAdapter<LiveItemBean> spotMoreRecycleAdapter;
    private LoadMoreRecycleAdapter<LiveItemBean> lastMoreRecycleAdapter;

    private TextView tvName, tVRelease, tvDesc;
    private LinearLayout llTitle1, llTitle2;
    private RecyclerView kandianView, wangqiView;

    /**
     * Adapters for the horizontal strips, backed by midSpotList and midLastList.
     */
    private LiveRecycleAdapter spotAdapter;
    private LiveRecycleAdapter lastAdapter;

    /**
     * Hides the soft keyboard for the comment box's window, but only while the input method
     * reports itself active.
     */
    private void hideKeyWords() {
        InputMethodManager imm = (InputMethodManager) tv_push_comment.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et_comment_content.getApplicationWindowToken(), 0);
        }
    }

    /**
     * A full refresh drops all loaded comments, reloads the detail with episodes, which in turn
     * reloads comments, and rechecks the like state.
     */
    @Override
    public void viewRefresh() {
        super.viewRefresh();
        mPaginationComments.reset();
        mPaginationComments.clear();
        // Passing true makes the detail callback also start getLastData, the chain that selects an
        // episode and starts playback.
        getDetail(true);
        checkLike();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // More comments are requested only until a response has marked the comment pagination as
        // ended.
        if (!mPaginationComments.end) getDetailComments();
    }

    /**
     * 分享
     */
    private void shareUrl(String title, String play_page, String image) {
        MyParams params = new MyParams();
        params.put("platform", "all");
        params.put("title", title);
        params.put("ct", "");
        params.put("url", play_page);
        params.put("img", image);
        String url = "native://share/?act=share" + Util.appendParams(params);
        // When the share flow calls back, a shareVideo credit event for this object is dispatched,
        // and its reply decides whether a points popup appears.
        Dispatcher.dispatch(url, getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> map, Context context) {
                String url2 = "native://user/?act=creditsevents&app_id=41600&event_code=shareVideo&obj_id=" + object_id;
                Dispatcher.dispatch(url2, getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> map, Context context) {
                        try {
                            // The response map is read by casting. A missing key, a wrong type or
                            // a null score throws, and the catch only logs it, so no popup
                            // appears.
                            Double point = (Double) ((Map) map.get("response")).get("score");
                            String msg = (String) ((Map) map.get("response")).get("note");
                            // intValue truncates. A score of 2.7 shows as 2, and 0.5 becomes 0,
                            // which suppresses the popup.
                            int score = point.intValue();
                            if (score != 0) {
                                CreditEventUtils.INSTANCE.showPop(LiveDetailActivity.this, 0, msg, String.valueOf(score));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 视频播放
     **/
    private LandLayoutVideo gsy_video_player;
    /**
     * Created anew for every item played, in initGSYVideoOrAudio. Before that it is null, which
     * the quit-fullscreen, lock and onDestroy paths check for.
     */
    private OrientationUtils orientationUtils;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Rotation is forwarded only after a playback has been prepared (isPlay) and while the
            // activity is not paused. A turn before playback starts or while in the background
            // therefore does not switch to fullscreen.
            gsy_video_player.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    private void resolveNormalVideoUI() {
        //增加title
        gsy_video_player.getTitleTextView().setVisibility(View.VISIBLE);
        // The player's own back button is hidden; the page's iv_back handles leaving.
        gsy_video_player.getBackButton().setVisibility(View.GONE);
    }

    /**
     * While fullscreen, the player runs in a separate window player, so the lifecycle calls must
     * go to that instance rather than to the inline view.
     */
    private GSYVideoPlayer getCurPlay() {
        if (gsy_video_player.getFullWindowPlayer() != null) {
            return gsy_video_player.getFullWindowPlayer();
        }
        return gsy_video_player;
    }

    /**
     * Called for every selection, from clicks, clip loads and episode loads. It rebuilds the
     * thumbnail, the orientation helper and the player options, then starts playback at once.
     */
    private void initGSYVideoOrAudio(String URL, String IMG, String title, String is_video) {
        // Stored for the share button, so sharing uses the cover of whatever was played last.
        this.imageUrl = IMG;
        gsy_video_player.showViewVideoOrAudio(is_video.equals("1"));
        // A new thumbnail view is made on each call and handed both to the player and to the
        // option builder below.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageUtil.getInstance().displayImage(getContext(), imageView, IMG, R.drawable.playbg);
        gsy_video_player.setThumbImageView(imageView);
        // The same cover is also loaded into the player's audio cover image, with playbg as the
        // placeholder.
        ImageUtil.getInstance().displayImage(getContext(), gsy_video_player.mAudioCoverImage, IMG, R.drawable.playbg);
        //增加title
        resolveNormalVideoUI();
        // The previous helper's listener is released before it is replaced; otherwise the old
        // instance would keep reacting to device orientation.
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // Rotation stays disabled until onPrepared enables it, so the device cannot rotate into
        // fullscreen before anything plays.
        orientationUtils = new OrientationUtils(getActivity(), gsy_video_player);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        Map<String, String> header = new HashMap<>();
        header.put("ee", "33");
        //允许跨协议重定向
        header.put("allowCrossProtocolRedirects", "true");
        // Rotation is manual: auto-rotate, landscape lock and size-based auto-full are off, a
        // fullscreen lock button is shown, and playback is not cached.
        GSYVideoOptionBuilder videoOption = new GSYVideoOptionBuilder();
        videoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)//横屏手动切换
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true).
                setUrl(URL)
                .setMapHeadData(header)
                .setCacheWithPlay(false)
                .setVideoTitle(title)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        // isPlay stays true for the rest of the activity's life;
                        // onConfigurationChanged and onDestroy depend on it.
                        isPlay = true;
                        //添加积分
                        String url3 = "native://user/?act=creditsevents&app_id=41600&event_code=viewVideo&obj_id=" + object_id;
                        Dispatcher.dispatch(url3, getContext(), new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> map, Context context) {
                                try {
                                    // Same reading of the reply as in shareUrl: a failed cast or a
                                    // null is logged, and a score of 0 shows nothing.
                                    Double point = (Double) ((Map) map.get("response")).get("score");
                                    String msg = (String) ((Map) map.get("response")).get("note");
                                    int score = point.intValue();
                                    if (score != 0) {
                                        CreditEventUtils.INSTANCE.showPop(LiveDetailActivity.this, 0, msg, String.valueOf(score));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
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
                        // Leaving fullscreen returns the helper to portrait.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // While the lock is on, rotation handling is disabled, and it comes back when
                // unlocked.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }

        }).setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
            }
        }).build(gsy_video_player);
        // The fullscreen button's handler is replaced: the helper switches to landscape, and then
        // a full window opens with the action bar and status bar hidden.
        gsy_video_player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                gsy_video_player.startWindowFullscreen(getContext(), true, true);
            }
        });
        // Playback starts as soon as the options are applied; nothing waits for a tap.
        gsy_video_player.startPlayLogic();
    }

    /**
     * Numeric type of the program, from the detail's tpe. 1 selects the "1" player mode, and it is
     * also sent as tpe in the comment and favourite forms.
     */
    private int object_type = 1;
    /**
     * Whether the user has liked this object; it blocks further like requests.
     */
    private boolean isLike = false;
    /**
     * Id from the intent's "id" extra. It is sent as the object id in the detail, comment,
     * favourite, like and credit requests and as the program id for the episode list.
     */
    private String object_id;

    /**
     * 获取详情
     */
    private void getDetail(boolean loadEpisodes) {
        (!UserUtils.INSTANCE.isLogin()
                ? RetrofitNoATFactory.getRetrofitNormal(LiveConstant.Live_Host, LiveApi.class).getDetail(object_id + "")
                : HttpFactory.INSTANCE.getService(LiveApi.class).getDetail(object_id + ""))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LiveDetailBean>(getActivity()) {
                    // Guests fetch the detail through the no-auth factory, and logged-in users
                    // through HttpFactory, presumably so the favourite state reflects the user.
                    @Override
                    protected void onHandleSuccess(LiveDetailBean data) {
                        // A null body ends here, so neither episodes nor comments are loaded.
                        if (data == null) {
                            return;
                        }
                        // Only the exact string "1" counts as favourited; anything else, including
                        // null, shows the unfilled icon.
                        if ("1".equals(data.getIs_fav())) {
                            isCollect = true;
                            iv_btab_fav.setImageResource(R.drawable.gd_detail_fav);
                        } else {
                            isCollect = false;
                            iv_btab_fav.setImageResource(R.drawable.gd_detail_fav_un);
                        }
                        tvName.setText(data.getTitle());
                        // parseInt throws on a non-numeric or null tpe. In that case the episode
                        // and comment loads below are not reached.
                        object_type = Integer.parseInt(data.getTpe());
                        // When loadEpisodes is true the past-episode list is loaded too, and that
                        // list in turn starts the first playback.
                        if (loadEpisodes) {
                            // getLastData is called only when loadEpisodes is true.
                            getLastData();
                        }
                        // Comments load after every successful detail, starting at whatever page
                        // mPaginationComments currently holds.
                        getDetailComments();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                    }
                });
    }

    /**
     * Comment paging state. viewRefresh and a successful send reset it; each successful page
     * appends to it.
     */
    private Pagination<GDDetailCommentBean> mPaginationComments = new Pagination<>();

    /**
     * 获取评论列表
     */
    private void getDetailComments() {
        // Requests up to 100 comments per page for this object at the current page number.
        HttpFactory.INSTANCE.getService(LiveApi.class)
                .getDetailCommentsList(object_id + "", mPaginationComments.page + "", "100")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<GDDetailCommentBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<GDDetailCommentBean> data) {
                        // The badge caps at "99+" for totals of 100 or more. For example, 100
                        // shows "99+" and 99 shows "99".
                        tv_btab_comment.setText(data.get_meta().getTotal_count() >= 100 ? "99+" : data.get_meta().getTotal_count() + "");
                        // The list is marked ended once the reported current page reaches the page
                        // count, e.g. page 3 of 3, which stops viewLoadMore.
                        if (data.get_meta().getCurrent_page() >= data.get_meta().page_count) {
                            mPaginationComments.end();
                        }
                        // Items are appended before the page counter advances, so the next request
                        // asks for the following page.
                        mPaginationComments.list.addAll(data.getItems());
                        mPaginationComments.pageAdd();
                        mCommentAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The item currently selected and playing. Every click handler compares against its id and
     * replaces it, and getSpotData puts it at the head of the clip strip.
     */
    private LiveItemBean liveItemBean;
    /**
     * Strip contents: midSpotList is the current episode followed by its first page of clips, and
     * midLastList is the first page of episodes.
     */
    private List<LiveItemBean> midSpotList = new ArrayList<>();
    private List<LiveItemBean> midLastList = new ArrayList<>();
    /**
     * Paginated lists for the "see more" panels, with their own page counters and end flags.
     */
    private Pagination<LiveItemBean> mSpotList = new Pagination<>();
    private Pagination<LiveItemBean> mLastList = new Pagination<>();

    /**
     * Fetches clips of the episode in clipId, which is sent twice, 20 per page at mSpotList.page.
     */
    private void getSpotData() {
        HttpFactory.INSTANCE.getService(LiveApi.class)
                .getSubsectionList(clipId + "", clipId + "", mSpotList.page + "", "20")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<LiveItemBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<LiveItemBean> data) {
                        // Page one rebuilds the strip from scratch, so switching episodes replaces
                        // the old clips instead of appending.
                        if (mSpotList.page == 1) {
                            midSpotList.clear();
                            if (data.items.size() > 0) {
                                // The current item is placed first, so the strip starts with the
                                // episode itself, followed by its clips.
                                midSpotList.add(liveItemBean);
                                midSpotList.addAll(data.items);
                                spotAdapter.notifyDataSetChanged();
                                llTitle1.setVisibility(View.VISIBLE);
                                kandianView.setVisibility(View.VISIBLE);
                            } else {
                                // With no clips, the strip and its header are hidden and the
                                // current item is played directly.
                                llTitle1.setVisibility(View.GONE);
                                kandianView.setVisibility(View.GONE);
                                if (object_type == 1) {
                                    initGSYVideoOrAudio(liveItemBean.getPlay_url(), liveItemBean.getPlayer_bg(), liveItemBean.getTitle(), "1");
                                } else {
                                    initGSYVideoOrAudio(liveItemBean.getPlay_url(), liveItemBean.getPlayer_bg(), liveItemBean.getTitle(), "2");
                                }
                                addRecentReadingData();
                            }
                            // The paginated list is emptied here as well before page one's copies
                            // are added below.
                            mSpotList.clear();
                        }
                        if (data.get_meta().current_page >= data.get_meta().page_count) {
                            // The end flag is set from the metadata, but nothing in getSpotData
                            // itself checks it before requesting.
                            mSpotList.end();
                        }
                        if (data.items.size() > 0) {
                            //第一页复制一份数据，并默认选中第一条
                            if (mSpotList.page == 1) {
                                // Page-one clips are copied field by field into new objects, so
                                // check flags in the full list stay separate from those in the
                                // strip. The full list has no entry for the episode, so its first
                                // clip is the one pre-checked.
                                for (int i = 0; i < data.items.size(); i++) {
                                    LiveItemBean bdata = new LiveItemBean();
                                    bdata.setId(data.items.get(i).getId());
                                    bdata.setMedia_type(data.items.get(i).getMedia_type());
                                    bdata.setPlay_url(data.items.get(i).getPlay_url());
                                    bdata.setTitle(data.items.get(i).getTitle());
                                    bdata.setReleased_at(data.items.get(i).getReleased_at());
                                    bdata.setPlayer_bg(data.items.get(i).getPlayer_bg());
                                    bdata.setLink(data.items.get(i).getLink());
                                    if (i == 0) {
                                        bdata.setCheck(true);
                                    } else {
                                        bdata.setCheck(false);
                                    }
                                    mSpotList.add(bdata);
                                }
                            } else {
                                // Later pages add the server's objects directly.
                                mSpotList.addAll(data.items);
                            }
                            // The page counter advances only when the page returned items; an
                            // empty page leaves it unchanged.
                            mSpotList.pageAdd();
                        }
                        //选中传入的片段id
                        if (!TextUtils.isEmpty(spot_or_jiemu_id)) {
                            // When a clip id came in with the intent, the matching strip entry is
                            // checked, scrolled to and played, and every other entry is unchecked.
                            for (int i = 0; i < midSpotList.size(); i++) {
                                if (midSpotList.get(i).getId().equals(spot_or_jiemu_id)) {
                                    midSpotList.get(i).setCheck(true);
                                    spotAdapter.notifyItemChanged(i);
                                    kandianView.scrollToPosition(i);
                                    liveItemBean = midSpotList.get(i);
                                    share_link = liveItemBean.getLink();
                                    if (object_type == 1) {
                                        initGSYVideoOrAudio(midSpotList.get(i).getPlay_url(), midSpotList.get(i).getPlayer_bg(), midSpotList.get(i).getTitle(), "1");
                                    } else {
                                        initGSYVideoOrAudio(midSpotList.get(i).getPlay_url(), midSpotList.get(i).getPlayer_bg(), midSpotList.get(i).getTitle(), "2");
                                    }
                                    addRecentReadingData();
                                } else {
                                    midSpotList.get(i).setCheck(false);
                                }
                            }
                            for (int i = 0; i < mSpotList.list.size(); i++) {
                                if (mSpotList.list.get(i).getId().equals(spot_or_jiemu_id)) {
                                    mSpotList.list.get(i).setCheck(true);
                                } else {
                                    mSpotList.list.get(i).setCheck(false);
                                }
                            }
                            // The incoming id is cleared after one use, so later clip reloads,
                            // such as after an episode switch, do not select it again.
                            spot_or_jiemu_id = "";
                        }
                        spotMoreRecycleAdapter.notifyDataSetChanged();
                        // The loading indicator is finished on both success and error, so the
                        // last-item listener can fire again.
                        rvSeeData.onLoadingMoreComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        rvSeeData.onLoadingMoreComplete();
                    }
                });
    }

    /**
     * 往期数据列表
     */
    private void getLastData() {
        // Episodes always come through the no-auth factory, with object_id sent twice, 20 per page
        // at mLastList.page.
        RetrofitNoATFactory.getRetrofitNormal(LiveConstant.Live_Host, LiveApi.class)
                .getProgramList(object_id + "", object_id + "", mLastList.page + "", "20")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<LiveItemBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<LiveItemBean> data) {
                        // Page one picks the initial selection; later pages only append to the
                        // full list.
                        if (mLastList.page == 1) {
                            mLastList.clear();
                            if (data.items != null && data.items.size() > 0) {
                                try {
                                    // Description and title are taken from the first episode even
                                    // when an incoming id later selects another one; the title is
                                    // overwritten there.
                                    tvDesc.setText(data.items.get(0).getIntro());
                                    tvName.setText(data.items.get(0).getTitle());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                //传入了往期id时，选中对应的往期或片段
                                if (!TextUtils.isEmpty(wq_id) && (hasItemId(data.items, wq_id) || hasItemId(data.items, spot_or_jiemu_id))) {
                                    // This branch runs only when wq_id is set and this page
                                    // contains either wq_id or the incoming clip id.
                                    midLastList.addAll(data.items);
                                    lastAdapter.notifyDataSetChanged();
                                    // If the incoming clip id is itself an episode id on this
                                    // page, it wins over wq_id. For example, wq_id "a" with a clip
                                    // id "b" present in the page selects "b".
                                    boolean isspot = false;
                                    for (int i = 0; i < midLastList.size(); i++) {
                                        if (midLastList.get(i).getId().equals(spot_or_jiemu_id)) {
                                            isspot = true;
                                            break;
                                        }
                                    }
                                    for (int i = 0; i < midLastList.size(); i++) {
                                        if (midLastList.get(i).getId().equals(isspot ? spot_or_jiemu_id : wq_id)) {
                                            midLastList.get(i).setCheck(true);
                                            lastAdapter.notifyItemChanged(i);
                                            wangqiView.scrollToPosition(i);
                                            tvName.setText(midLastList.get(i).getTitle());
                                            tVRelease.setText(midLastList.get(i).getReleased_at());
                                            liveItemBean = midLastList.get(i);
                                            liveItemBean.setCheck(true);
                                            share_link = liveItemBean.getLink();
                                            // clipId is set to wq_id in either case, and the clip
                                            // reload runs for that id.
                                            clipId = wq_id;
                                            //切换往期电视剧，刷新电视剧片段数据
                                            mSpotList.clear();
                                            // The clip pagination is reset, so the reload takes
                                            // its page-one path and rebuilds the clip strip around
                                            // the selected episode.
                                            mSpotList.reset();
                                            getSpotData();
                                        } else {
                                            midLastList.get(i).setCheck(false);
                                        }
                                    }

                                    if (data.items.size() > 0) {
                                        // On this path the page is added here. The return below
                                        // skips the shared handling at the end, including the
                                        // end-of-list check.
                                        mLastList.addAll(data.items);
                                        mLastList.pageAdd();
                                    }
                                    for (int j = 0; j < mLastList.list.size(); j++) {
                                        if (mLastList.list.get(j).getId().equals(isspot ? spot_or_jiemu_id : wq_id)) {
                                            mLastList.list.get(j).setCheck(true);
                                        } else {
                                            mLastList.list.get(j).setCheck(false);
                                        }
                                        lastMoreRecycleAdapter.notifyDataSetChanged();
                                    }

                                    // wq_id is cleared so later pages and refreshes use the
                                    // default selection.
                                    wq_id = "";
                                    return;
                                }

                                // Default selection: the first episode becomes current and
                                // checked, its id becomes clipId, and its date and link are shown.
                                for (int i = 0; i < data.items.size(); i++) {
                                    if (i == 0) {
                                        data.items.get(0).setCheck(true);
                                        clipId = data.items.get(0).getId();
                                        liveItemBean = data.items.get(0);
                                        liveItemBean.setCheck(true);
                                        tVRelease.setText(liveItemBean.getReleased_at());
                                        share_link = liveItemBean.getLink();
                                    }
                                }
                                midLastList.addAll(data.items);
                                lastAdapter.notifyDataSetChanged();
                                // The first episode starts playing here, before its clips are
                                // loaded.
                                if (object_type == 1) {
                                    initGSYVideoOrAudio(liveItemBean.getPlay_url(), liveItemBean.getPlayer_bg(), liveItemBean.getTitle(), "1");
                                } else {
                                    initGSYVideoOrAudio(liveItemBean.getPlay_url(), liveItemBean.getPlayer_bg(), liveItemBean.getTitle(), "2");
                                }
                                addRecentReadingData();
                                // Clips of the first episode are then fetched, using the clipId
                                // set above.
                                getSpotData();
                            } else {
                                // An empty first page hides the episode strip and its header.
                                llTitle2.setVisibility(View.GONE);
                                wangqiView.setVisibility(View.GONE);
                            }
                        }
                        if (data.get_meta().current_page >= data.get_meta().page_count) {
                            // The episode list is marked ended once the reported current page
                            // reaches the page count.
                            mLastList.end();
                        }
                        if (data.items.size() > 0) {
                            // On the default path mLastList was cleared above, so page one's items
                            // land here and the first one is pre-checked. Later pages simply
                            // append.
                            mLastList.addAll(data.items);
                            if (mLastList.page == 1) {
                                mLastList.list.get(0).setCheck(true);
                            }
                            mLastList.pageAdd();
                        }
                        lastMoreRecycleAdapter.notifyDataSetChanged();
                        // The loading indicator is finished on success and on error.
                        rvLastData.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        rvLastData.onLoadingMoreComplete();
                    }
                });
    }

    /**
     * Episode id from the intent ("wqid"); used once by getLastData, then cleared.
     */
    private String wq_id = ""; //往期id
    /**
     * Clip or episode id from the intent ("spotid"); getLastData and getSpotData use it for the
     * initial selection and getSpotData clears it.
     */
    private String spot_or_jiemu_id = ""; //片段id或者节目id
    /**
     * Parent id for clip requests; set whenever an episode is selected.
     */
    private String clipId;
    /**
     * Link of the selected item, sent as the share URL.
     */
    private String share_link = "";

    private void addRecentReadingData() {
    }

    /**
     * Linear search by id. A null id never matches, because equals(null) returns false.
     */
    private boolean hasItemId(List<LiveItemBean> items, String id) {
        for (LiveItemBean item : items) {
            if (item.getId().equals(id)) return true;
        }
        return false;
    }

    /**
     * 用户是否收藏了
     */
    private boolean isCollect = false;

    /**
     * Sends unfavourite or favourite depending on isCollect. The icon and flag change only on a
     * code-0 reply, and nothing is sent when isLogin() is false.
     */
    private void setTabFav() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("tpe", "" + object_type);
        if (isLogin()) {
            if (isCollect) {
                HttpFactory.INSTANCE.getService(LiveApi.class).postUnFav(object_id + "", builder.build())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseNoTObserver(getContext()) {
                            @Override
                            protected void onHandleSuccess(DataResult data) {
                                if (data.getCode() == 0) {
                                    iv_btab_fav.setImageResource(R.drawable.gd_detail_fav_un);
                                    isCollect = false;
                                }
                            }
                        });
            } else {
                HttpFactory.INSTANCE.getService(LiveApi.class).postFav(object_id + "", builder.build())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseNoTObserver(getContext()) {
                            @Override
                            protected void onHandleSuccess(DataResult data) {
                                if (data.getCode() == 0) {
                                    iv_btab_fav.setImageResource(R.drawable.gd_detail_fav);
                                    isCollect = true;
                                }
                            }
                        });
            }
        }
    }

    /**
     * Likes through the no-auth factory with an empty form. Any successful reply marks the item
     * liked and fills the icon.
     */
    private void addTabLike() {
        FormBody.Builder builder = new FormBody.Builder();
        RetrofitNoATFactory.getRetrofitNormal(LiveConstant.Live_Host, LiveApi.class).postLike(object_id + "", builder.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LikeBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(LikeBean data) {
                        isLike = true;
                        iv_btab_like.setImageResource(R.drawable.gd_detail_dz);
                    }
                });
    }

    /**
     * Reads the like state with an empty form; only the exact string "1" counts as liked.
     */
    private void checkLike() {
        RetrofitNoATFactory.getRetrofitNormal(LiveConstant.Live_Host, LiveApi.class).checklike(object_id + "", new FormBody.Builder().build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CheckLikeBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(CheckLikeBean data) {
                        if (data == null) {
                            return;
                        }
                        if ("1".equals(data.getIs_liked())) {
                            isLike = true;
                            iv_btab_like.setImageResource(R.drawable.gd_detail_dz);
                        } else {
                            isLike = false;
                            iv_btab_like.setImageResource(R.drawable.gd_detail_dz_un);
                        }
                    }
                });
    }

    /**
     * Pauses whichever player is active, inline or fullscreen, and sets isPause so that rotations
     * are ignored while in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getCurPlay().onVideoPause();
        isPause = true;
    }

    /**
     * Resumes the active player before super.onResume, then clears isPause.
     */
    @Override
    protected void onResume() {
        getCurPlay().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    /**
     * The player is released only if a playback was ever prepared; the orientation listener is
     * released whenever a helper exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isPlay) {
            getCurPlay().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    /**
     * 添加积分，type 为积分事件代码
     */
    private void addCredit(String type) {
        String url = "native://user/?act=creditsevents&app_id=41600&event_code=" + type + "&obj_id=" + object_id;
        Dispatcher.dispatch(url, getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> map, Context context) {
                try {
                    Double point = (Double) ((Map) map.get("response")).get("score");
                    String msg = (String) ((Map) map.get("response")).get("note");
                    int score = point.intValue();
                    if (score != 0) {
                        CreditEventUtils.INSTANCE.showPop(getContext(), 0, msg, String.valueOf(score));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
