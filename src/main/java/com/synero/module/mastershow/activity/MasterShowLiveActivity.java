/*
 * Plays a live room's pull stream and runs its chat, likes and gifts, in a portrait or landscape
 * layout chosen by the "direction" extra. onCreate reads the extras, sets the layout, opens a
 * socket, builds the gift popup, loads room details and comment history over HTTP, records a view,
 * and builds the comment popup. The socket carries signed messages: an "auth" message and a
 * repeating "now" message start one second after connecting, and user "chat" and "gift" messages
 * are sent on demand. Incoming socket data is sorted by its keys into chat lines, counter
 * refreshes or gift lines in the shared commentBeanPagination list. A gift is first bought over
 * HTTP and, once paid when payment is needed, announced over the socket.
 */
package com.synero.module.mastershow.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.Util;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.adapter.MasterShowHorizontalGiftAdapter;
import com.synero.module.mastershow.api.MasterShowApi;
import com.synero.module.mastershow.bean.CommentBean;
import com.synero.module.mastershow.bean.CreditBean;
import com.synero.module.mastershow.bean.GiftBean;
import com.synero.module.mastershow.bean.GiftPayBean;
import com.synero.module.mastershow.bean.MsgBean;
import com.synero.module.mastershow.bean.RoomDetailBean;
import com.synero.module.mastershow.constant.MasterShowConstant;
import com.synero.module.mastershow.utils.KeySignature;
import com.synero.module.mastershow.viewholder.MasterShowMessageViewHolder;
import com.synero.module.mastershow.widget.LandLayoutVideo;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.IPulseSendable;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.libsocket.sdk.connection.NoneReconnect;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * <p>
 * 直播页面。
 * 页面分为横屏和竖屏两种模式。
 */

public class MasterShowLiveActivity extends BaseWiseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Set from the room detail view count, then replaced by "views" values pushed over the socket.
     */
    private TextView tvPlay;//播放量
    /**
     * Room id from the intent; sent as room_id in every socket message built here and used by the
     * room, comment, like, view and gift requests and the visit log.
     */
    private String roomId;
    private LandLayoutVideo landLayoutVideo;
    private int orientation;
    /**
     * Read from the "status" extra, falling back to -1 when the extra is absent.
     */
    private int status;
    private TextView tvStatus;//直播
    private ImageView ivLike;//点赞
    private TextView tvLike;//点赞量
    /**
     * Pull-to-refresh wrapper around the message list; pulling is turned off in initView, and the
     * barrage toggle hides or shows the whole wrapper.
     */
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecylerView;
    private TextView tvSendMessage;//编辑框
    private ImageView ivClose;
    /**
     * Backed by the same list object as commentBeanPagination.list, so every addition to that list
     * must be followed by a notify call on this adapter.
     */
    private LoadMoreRecycleAdapter<CommentBean> mesgRecycleAdapter;
    private TextView tvTitle;
    private ImageView ivRely;
    private RelativeLayout rlTitle;
    private LinearLayout llRely;
    private LinearLayout llComment;
    /**
     * The send and close buttons and contentEdt belong to the inline comment bar llComment, which
     * onClick uses when direction is not "2".
     */
    private TextView sendBtn;//----评论弹窗
    private TextView closeBtn;
    private EditText contentEdt;
    private TextView tvReply;//---评论量
    /**
     * Shared message list: getComments appends the history, and addMessageToUi appends each chat
     * or gift line received over the socket.
     */
    private Pagination<CommentBean> commentBeanPagination = new Pagination<>();
    /**
     * Gift list shown in the popup; getGiftData clears it before adding when the page is 1.
     */
    private Pagination<GiftBean> giftBeanPagination = new Pagination<>();
    private PopupWindow mChoosePop;
    private TextView tvIntegral;//---积分
    private TextView tvSendGift;//发送礼物
    private RecyclerView giftRecyclerView;
    private MasterShowHorizontalGiftAdapter giftAdapter;
    private ImageView ivSendGift;//发送礼物图标
    /**
     * Last gift tapped in the popup. sendGift clears the select flags but leaves this set, and
     * sendGiftMessage reads it after the HTTP call and any payment return, so it must still be the
     * gift that was paid for.
     */
    private GiftBean giftBean;//礼物实体类
    /**
     * "2" means portrait, which is also used when the extra is missing or empty, and "1" means
     * landscape; any other value sets no layout in onCreate.
     */
    private String direction;
    /**
     * Null until getRoomData succeeds; a share click returns early while it is null.
     */
    private RoomDetailBean mRoomDetailBean;
    private ImageView ivShare;//分享图标
    /**
     * Toggled by ivBarrage; it decides whether the message list is visible and, when commenting is
     * allowed, whether the send-comment entry is shown.
     */
    private boolean isShowMessage = true;//是否展示弹幕
    private LinearLayout linearLayout;
    private PopupWindow commentPop;//评论弹窗
    private EditText pop_content_edt;
    private RelativeLayout rlBottom;
    private RelativeLayout rlMain;
    private ImageView ivBlackLike;//----黑色点赞图标
    /**
     * Anchor name from the room details, sent as obj_user in the gift request.
     */
    private String name;
    private ImageView ivBarrage;
    /**
     * Host and port come from ConfigDataUtil.
     */
    private ConnectionInfo connectionInfo;//socket连接信息
    /**
     * Opened in initSocket; every outgoing socket message and the disconnect in onDestroy go
     * through it.
     */
    private IConnectionManager mManager;//连接管理器
    /**
     * No automatic reconnection, so the adapter's disconnect callback reconnects by itself; the
     * write package size is set to 1024 bytes.
     */
    private OkSocketOptions mOkOptions;
    /**
     * Created on the main thread during construction, so its runnables run on the main thread; it
     * delays the auth and timer start and moves timer ticks onto the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Created one second after initSocket; the task first runs one second later and then every ten
     * seconds.
     */
    private Timer timer;//定时器
    private Task task;//定时任务
    /**
     * True only when the room detail is_comment value is 1; the barrage toggle changes the
     * send-comment entry only while this is true.
     */
    private boolean isComment = false;//标记是否可以评论
    /**
     * Created in initVideo, so it stays null until a stream URL arrives, which is why the player
     * callbacks check for null.
     */
    OrientationUtils orientationUtils;

    /**
     * Order matters here: the layout must be set before initView looks up views, initSocket must
     * open mManager before any comment or gift send, and initPopWindow builds giftAdapter before
     * the gift request's response can arrive on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        // A missing or empty extra falls back to "2", so portrait is the default.
        direction = (TextUtils.isEmpty(getIntent().getStringExtra("direction"))) ? "2" : getIntent().getStringExtra("direction");
        this.status = getIntent().getIntExtra("status", -1);
        if ("2".equals(direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.mastershow_portrait_live_activity);
            // The portrait window does not resize for the keyboard; the comment popup instead
            // scrolls itself through controlKeyboardLayout.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else if ("1".equals(direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.mastershow_land_live_activity);
        }
        initView();
        // A socket setup failure is caught so the popups, room data and view count still load.
        try {
            initSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPopWindow();
        getRoomData();
        addView();
        initCommentPop();
    }

    /**
     * Connects, registers the adapter, then queues the auth message and the heartbeat start, each
     * one second later. Both runnables use the same handler and the same delay, so the auth
     * runnable, posted first, runs first.
     */
    private void initSocket() {//初始化Socket
        connectionInfo = new ConnectionInfo(ConfigDataUtil.getZhuBoXiuHOST(), ConfigDataUtil.getZhuBoXiuPORT());
        mOkOptions = new OkSocketOptions.Builder()
                .setReconnectionManager(new NoneReconnect())
                .setWritePackageBytes(1024)
                .build();
        // NoneReconnect leaves recovery to onSocketDisconnection in the adapter.
        mManager = OkSocket.open(connectionInfo).option(mOkOptions);
        mManager.connect();
        mManager.registerReceiver(adapter);
        // The one-second wait gives the connection time to open before auth is sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                authSocket();//socket用户认证
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initTimer();//心跳
            }
        }, 1000);
    }

    /**
     * First tick after one second, then every ten seconds; each tick posts getLikeData to the main
     * thread. Called only from the delayed runnable in initSocket, and onDestroy cancels both the
     * timer and the task.
     */
    private void initTimer() {//初始化Timer和Task
        timer = new Timer();
        task = new Task();
        timer.schedule(task, 1000, 10000);
    }

    /**
     * Builds {action: auth, room_id} and signs it with appendSign(params, false); the "now"
     * message also passes false, while chat and gift messages pass true.
     */
    private void authSocket() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "auth");
        params.put("room_id", roomId);
        MsgBean msgBean = new MsgBean(KeySignature.appendSign(params, false));
        mManager.send(msgBean);
    }

    /**
     * Looks up views in whichever layout onCreate set, attaches the message list to
     * commentBeanPagination.list and wires the listeners, then requests the comment history.
     */
    private void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        landLayoutVideo = (LandLayoutVideo) findViewById(R.id.landLayoutVideo);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvPlay = (TextView) findViewById(R.id.tvPlay);
        llRely = (LinearLayout) findViewById(R.id.llRely);
        ivRely = (ImageView) findViewById(R.id.ivRely);
        tvReply = (TextView) findViewById(R.id.tvReply);
        ivLike = (ImageView) findViewById(R.id.ivLike);
        tvLike = (TextView) findViewById(R.id.tvLike);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ptr_view = (PullToRefreshRecycleView) findViewById(R.id.ptr_view);
        mRecylerView = ptr_view.getRefreshableView();
        // The adapter holds the same list object that getComments and addMessageToUi append to.
        mesgRecycleAdapter = new LoadMoreRecycleAdapter<>(R.layout.mastershow_message_item, MasterShowMessageViewHolder.class, commentBeanPagination.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecylerView.setLayoutManager(linearLayoutManager);
        mRecylerView.setAdapter(mesgRecycleAdapter);
        // Pull-to-refresh is off; the history is loaded once, from the end of this method.
        ptr_view.setPullToRefreshEnabled(false);
        tvSendMessage = (TextView) findViewById(R.id.tvSendMessage);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        ivBarrage = (ImageView) findViewById(R.id.ivBarrage);
        ivBlackLike = (ImageView) findViewById(R.id.ivBlackLike);
        ivSendGift = (ImageView) findViewById(R.id.ivSendGift);
        llComment = (LinearLayout) findViewById(R.id.llComment);
        sendBtn = (TextView) findViewById(R.id.send_btn);
        closeBtn = (TextView) findViewById(R.id.close_btn);
        contentEdt = (EditText) findViewById(R.id.content_edt);
        ivSendGift.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        // A touch listener instead of a click listener: onTouch shrinks the icon on press and
        // sends the like on release, and it consumes the events.
        ivBlackLike.setOnTouchListener(this);
        ivBarrage.setOnClickListener(this);
        getComments();
    }

    /**
     * Fetches the room's comment history on an IO thread and handles the result on the main
     * thread. Each item is marked as a gift line when its image URL is non-empty, then all items
     * are appended and the list jumps to the end.
     */
    public void getComments() {//加载评论
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getComments(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CommentBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CommentBean> commentBeanMetaData) {
                        // Gift or chat is decided only by imageUrl; for example, an item with an
                        // empty imageUrl gets sendGift false. The socket path uses the "image" key
                        // in the same way.
                        for (int i = 0; i < commentBeanMetaData.getItems().size(); i++) {
                            if (TextUtils.isEmpty(commentBeanMetaData.getItems().get(i).getImageUrl())) {
                                commentBeanMetaData.getItems().get(i).setSendGift(false);
                            } else {
                                commentBeanMetaData.getItems().get(i).setSendGift(true);
                            }
                        }
                        // Appends without clearing, so each call adds the whole history again
                        // after the messages already in the list.
                        commentBeanPagination.list.addAll(commentBeanMetaData.getItems());
                        mesgRecycleAdapter.notifyDataSetChanged();
                        scrollToBottom();
                    }
                });
    }

    /**
     * 初始化Video
     *
     * @param thumbUrl 封面图地址
     * @param videoUrl 拉流地址
     */
    private void initVideo(String thumbUrl, String videoUrl) {
        // Created before the options are built because the callbacks and the fullscreen button
        // read it.
        orientationUtils = new OrientationUtils(getActivity(), landLayoutVideo);
        // Orientation handling starts off; onPrepared turns it off again, and only the lock button
        // can turn it back on.
        orientationUtils.setEnable(false);
        ImageView thumbImg = new ImageView(getActivity());
        thumbImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Uses the application context so the load is not tied to this activity. Glide's frame()
        // takes microseconds, so 1000000 selects the frame one second in when thumbUrl points at a
        // video; the same drawable serves as placeholder and error image.
        Glide.with(getContext().getApplicationContext()).setDefaultRequestOptions(new RequestOptions().frame(1000000).centerCrop().error(R.drawable.m_default_4b3).placeholder(R.drawable.m_default_4b3)).load(thumbUrl).into(thumbImg);
        landLayoutVideo.setThumbImageView(thumbImg);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Touch gestures, auto rotation, landscape lock and automatic fullscreen are all off, and
        // the stream is played without caching.
        gsyVideoOption.setIsTouchWiget(false)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(videoUrl)
                .setCacheWithPlay(false)
                .setVideoTitle("")
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        orientationUtils.setEnable(false);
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
                        // backToProtVideo returns the screen to portrait after fullscreen ends.
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // Locking the player turns orientation handling off; unlocking turns it back on.
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        }).setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {

            }
        }).build(landLayoutVideo);

        // The fullscreen button is hidden, so fullscreen is not offered on start.
        landLayoutVideo.getFullscreenButton().setVisibility(View.GONE);
        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        landLayoutVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                landLayoutVideo.startWindowFullscreen(getActivity(), true, true);
            }
        });
        //开始播放
        landLayoutVideo.startPlayLogic();
    }

    /**
     * 获取房间数据
     */
    private void getRoomData() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getRoomDetail(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RoomDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(RoomDetailBean roomDetailBean) {
                        mRoomDetailBean = roomDetailBean;
                        tvTitle.setText(roomDetailBean.getName());
                        // Appending "" turns the count into text before it is shown.
                        tvPlay.setText(roomDetailBean.getViews() + "");
                        tvLike.setText(roomDetailBean.getUps() + "");
                        tvReply.setText(roomDetailBean.getComments() + "");
                        name = roomDetailBean.getAnchor_name();
                        // Any value other than 1 disables commenting. INVISIBLE keeps the entry's
                        // space in the layout, unlike the GONE used by the barrage toggle.
                        if (roomDetailBean.getIs_comment() != 1) {
                            isComment = false;
                            tvSendMessage.setVisibility(View.INVISIBLE);
                        } else {
                            isComment = true;
                            tvSendMessage.setVisibility(View.VISIBLE);
                        }
                        // The catch covers a null seat as well as any failure inside initVideo; in
                        // either case the page stays without video.
                        try {
                            if (roomDetailBean.getSeat().getPull_stream() == null) {
                                return;
                            } else {
                                initVideo(roomDetailBean.getDefault_image(), roomDetailBean.getSeat().getPull_stream());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requests the gift list first, then builds the popup. The response is handled later on the
     * main thread, after giftAdapter exists. Portrait lays gifts out in two horizontal rows and
     * landscape in one row. The send button checks the selection and the credit before calling
     * sendGift.
     */
    private void initPopWindow() {
        getGiftData();
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.mastershow_gift_popwindow, null
        );
        // Focusable, so the popup takes input while it is shown.
        mChoosePop = new PopupWindow(menuView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A tap on the popup's root area, outside child views that handle their own clicks,
        // dismisses it.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChoosePop.dismiss();
            }
        });
        giftRecyclerView = menuView.findViewById(R.id.giftRecyclerView);
        tvIntegral = menuView.findViewById(R.id.tvIntegral);
        tvSendGift = menuView.findViewById(R.id.tvSendGift);
        TextView tvName = menuView.findViewById(R.id.tvName);
        tvName.setText("我的" + MasterShowConstant.MasterShowCreditName);
        giftAdapter = new MasterShowHorizontalGiftAdapter(getContext(), giftBeanPagination.list);
        if ("2".equals(direction)) {
            giftRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            giftRecyclerView.setLayoutManager(linearLayoutManager);
        }
        giftRecyclerView.setAdapter(giftAdapter);
        giftAdapter.setmOnItemClickListener(new MasterShowHorizontalGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Single selection: the tapped gift is marked and stored in giftBean, and every
                // other gift is cleared.
                for (int i = 0; i < giftBeanPagination.list.size(); i++) {
                    if (i == position) {
                        giftBeanPagination.list.get(i).setSelect(true);
                        giftBean = giftBeanPagination.list.get(i);
                    } else {
                        giftBeanPagination.list.get(i).setSelect(false);
                    }
                    giftAdapter.notifyDataSetChanged();
                }
            }
        });
        tvSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (giftBean == null) {
                        showToast("未选择赠送礼物");
                    } else if (Integer.parseInt(giftBean.getCredit_price()) > Integer.parseInt(tvIntegral.getText().toString())) {
                        showToast("您的" + MasterShowConstant.MasterShowCreditName + "不够");
                    } else {
                        sendGift();//发送礼物
                        // The popup closes right away; the result of the HTTP call is handled
                        // later in sendGift.
                        mChoosePop.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Full-screen focusable popup used for comments in portrait. Close hides the keyboard and
     * clears the text. Send checks the text, sends a signed chat message over the socket, then
     * hides the keyboard, clears the field and dismisses the popup. controlKeyboardLayout scrolls
     * it above the keyboard because the portrait window does not resize.
     */
    private void initCommentPop() {
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.mastershow_comment_layout, null
        );
        commentPop = new PopupWindow(menuView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView popCloseBtn = menuView.findViewById(R.id.pop_close_btn);
        TextView popSendBtn = menuView.findViewById(R.id.pop_send_btn);
        pop_content_edt = menuView.findViewById(R.id.pop_content_edt);
        popCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) pop_content_edt.getContext().getSystemService(Context.
                        INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(pop_content_edt.getApplicationWindowToken(), 0);
                }
                commentPop.dismiss();
                pop_content_edt.setText("");
            }
        });
        popSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected; text made only of spaces passes.
                if (TextUtils.isEmpty(pop_content_edt.getText())) {
                    showToast("评论不能为空!");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "chat");
                params.put("room_id", roomId);
                params.put("msg", pop_content_edt.getText().toString());
                params.put("nickname", UserUtils.INSTANCE.getNickName());
                // The message is not added to the list here, so the line appears only when it
                // comes back through onSocketReadResponse.
                MsgBean msgBean = new MsgBean(KeySignature.appendSign(params, true));
                mManager.send(msgBean);
                InputMethodManager imm = (InputMethodManager) pop_content_edt.getContext().getSystemService(Context.
                        INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(pop_content_edt.getApplicationWindowToken(), 0);
                }
                pop_content_edt.setText("");
                commentPop.dismiss();
            }
        });
        ScrollView sc = menuView.findViewById(R.id.middleSc);
        controlKeyboardLayout(menuView, sc);
    }

    @Override
    public void onClick(View v) {
        // Gift and comment entry require isLogin(); share needs the room details to be loaded;
        // comment entry uses the popup in portrait and the inline llComment bar otherwise.
        int id = v.getId();
        if (id == R.id.ivSendGift) {
            if (isLogin()) {
                showPopWindow();
            }
        } else if (id == R.id.ivShare) {
            if (mRoomDetailBean == null) {
                return;
            }
            MyParams myParams = new MyParams();
            myParams.put("platform", "all");
            myParams.put("title", mRoomDetailBean.getName());
            myParams.put("ct", "");
            myParams.put("url", mRoomDetailBean.getShare_dispatch());
            myParams.put("img", mRoomDetailBean.getDefault_image());
            Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(myParams), getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> hashMap, Context context) {

                }
            });
        } else if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.tvSendMessage) {
            if (isLogin()) {
                if ("2".equals(direction)) {
                    commentPop.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The 100 ms delay lets the popup be shown before focus and the keyboard are
                    // requested.
                    pop_content_edt.postDelayed(new Runnable() {
                        public void run() {
                            pop_content_edt.requestFocus();
                            imm.showSoftInput(pop_content_edt, 0);
                        }
                    }, 100);
                } else {
                    llComment.setVisibility(View.VISIBLE);
                    showKeyboard();
                }
            }
        } else if (id == R.id.close_btn) {
            llComment.setVisibility(View.GONE);
            hideKeyboard();
            contentEdt.setText("");
        } else if (id == R.id.send_btn) {
            if (TextUtils.isEmpty(contentEdt.getText())) {
                showToast("评论不能为空!");
                return;
            }
            // Same signed chat format as the portrait popup, built from the inline field, and also
            // not added locally.
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "chat");
            params.put("room_id", roomId);
            params.put("msg", contentEdt.getText().toString());
            params.put("nickname", UserUtils.INSTANCE.getNickName());
            MsgBean msgBean = new MsgBean(KeySignature.appendSign(params, true));
            mManager.send(msgBean);
            hideKeyboard();
            contentEdt.setText("");
            llComment.setVisibility(View.GONE);
        } else if (id == R.id.ivBlackLike) {

        } else if (id == R.id.ivBarrage) {
            // Switches the icon and the message list; the send-comment entry follows only when
            // commenting is allowed, and it uses GONE when hidden.
            isShowMessage = !isShowMessage;
            ivBarrage.setImageDrawable(isShowMessage ? getResources().getDrawable(R.drawable.mastershow_barrage) : getResources().getDrawable(R.drawable.mastershow_unbarrage));
            ptr_view.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
            if (isComment)
                tvSendMessage.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Posts the selected gift with the room id, the title text and the anchor name as its target.
     * On code 0 it clears the gift selection. When need_pay is 1 it dispatches to payment and
     * announces the gift after a response of 1; when need_pay is 0 it announces the gift at once.
     * Any other code shows the server message, and network errors are dropped in onError.
     */
    private void sendGift() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("app_id", "41800");
        builder.add("prize_id", giftBean.getId());
        builder.add("obj_id", roomId);
        builder.add("obj_title", tvTitle.getText().toString());
        builder.add("obj_user", name);
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .sendGift(builder.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<DataResult<GiftPayBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult<GiftPayBean> giftPayBeanDataResult) {
                        if (giftPayBeanDataResult.getCode() == 0) {
                            for (int i = 0; i < giftBeanPagination.list.size(); i++) {
                                giftBeanPagination.list.get(i).setSelect(false);
                                giftAdapter.notifyDataSetChanged();
                            }
                            // A need_pay value other than 0 or 1 leads to nothing further.
                            if (giftPayBeanDataResult.getData().getNeed_pay() == 1) {
                                Dispatcher.dispatch("native://pay/?act=index&no=" + giftPayBeanDataResult.getData().getPay_data(), getContext(), new Dispatcher.OnBackListener() {
                                    @Override
                                    public void onBack(HashMap<String, Object> hashMap, Context context) {
                                        // Turns the response into text; for example, 1 or "1" both
                                        // parse to 1 and trigger the announcement, while null
                                        // becomes "null", parseInt throws, and the catch skips it.
                                        String result = hashMap.get("response") + "";
                                        try {
                                            if (Integer.parseInt(result) == 1) {
                                                sendGiftMessage();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else if (giftPayBeanDataResult.getData().getNeed_pay() == 0) {
                                sendGiftMessage();
                            }
                        } else {
                            showToast(giftPayBeanDataResult.getMessage().toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Announces the gift over the socket with its title as msg and its image URL. Receivers,
     * including the adapter here, treat the "image" key as the sign of a gift line. The message is
     * not added locally.
     */
    private void sendGiftMessage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "gift");
        params.put("room_id", roomId);
        params.put("msg", giftBean.getTitle());
        params.put("image", giftBean.getOriginal_img());
        params.put("nickname", UserUtils.INSTANCE.getNickName());
        MsgBean msgBean = new MsgBean(KeySignature.appendSign(params, true));
        mManager.send(msgBean);
    }

    /**
     * Requests gifts for the current page with fixed arguments; on page 1 the list is cleared
     * first, and on other pages items are appended.
     */
    private void getGiftData() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getGifts("41800", giftBeanPagination.page + "", "100")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<MetaData<GiftBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<GiftBean> giftBeanMetaData) {
                        if (giftBeanPagination.page == 1) {
                            giftBeanPagination.list.clear();
                        }
                        giftBeanPagination.list.addAll(giftBeanMetaData.getItems());
                        giftAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Runs each time the gift popup opens; a null result leaves the previous text in place.
     */
    private void getCredit() {//获取用户积分
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getCredit("total")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditBean creditBean) {
                        if (creditBean == null) {
                            return;
                        }
                        tvIntegral.setText(creditBean.getScores());
                    }
                });
    }

    /**
     * The credit request is asynchronous, so the popup can show the previous credit text until the
     * response arrives, and the send check reads whatever text is shown.
     */
    private void showPopWindow() {
        getCredit();
        mChoosePop.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {//按下事件
            if (id == R.id.ivBlackLike) {
                ivBlackLike.setScaleX(0.7f);
                ivBlackLike.setScaleY(0.7f);
            }
        } else if (action == MotionEvent.ACTION_UP) {//松开事件
            if (id == R.id.ivBlackLike) {
                ivBlackLike.setScaleX(1);
                ivBlackLike.setScaleY(1);
                // Empty form body; the room id goes in the call's first argument.
                FormBody.Builder builder = new FormBody.Builder();
                HttpFactory.INSTANCE.getService(MasterShowApi.class)
                        .addLike(roomId, builder.build())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DataResult dataResult) {
                                if (dataResult.getCode() == 0) {
                                    getLikeData();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
        return true;
    }

    /**
     * 收缩键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) contentEdt.getContext().getSystemService(Context.
                INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(contentEdt.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 弹出键盘
     */
    private void showKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        contentEdt.postDelayed(new Runnable() {
            public void run() {
                contentEdt.requestFocus();
                imm.showSoftInput(contentEdt, 0);
            }
        }, 100);
    }

    /**
     * Sends a signed "now" request; the reply carrying views, ups and comments reaches
     * refreshLikeData through the adapter. Called by each timer tick and after a like succeeds.
     */
    private void getLikeData() {//心跳，获取其它用户的点赞量
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "now");
        params.put("room_id", roomId);
        MsgBean msgBean = new MsgBean(KeySignature.appendSign(params, false));
        mManager.send(msgBean);
    }


    /**
     * A TimerTask runs on the Timer's own thread, so it posts to handler and the send happens on
     * the main thread like the other sends.
     */
    public class Task extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getLikeData();//心跳
                }
            });
        }
    }

    /**
     * Socket callbacks. A disconnect that carries an exception reconnects and sends auth again one
     * second later; when the exception is null, nothing is done.
     */
    private SocketActionAdapter adapter = new SocketActionAdapter() {
        @Override
        public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
            if (e != null) {
                // With NoneReconnect set, this manual connect and the delayed auth are the only
                // recovery path.
                mManager.connect();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        authSocket();//socket用户认证
                    }
                }, 1000);
            }
        }

        @Override
        public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
            Log.i("Success", "ConnectionSuccess");
        }

        @Override
        public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
            Log.i("Failed", "ConnectionFailed");
        }

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            super.onSocketReadResponse(context, info, action, data);
            // Decodes the body as UTF-8 and expects an object whose "data" entry holds the
            // payload. getString also returns an object value as JSON text, so the second parse
            // works whether data was sent as a string or as an object.
            String str = new String(data.getBodyBytes(), Charset.forName("utf-8"));
            Log.i("onSocketReadResponse", str);
            try {
                JSONObject jsonObject = new JSONObject(str);
                String dataResult = jsonObject.getString("data");
                JSONObject jsonObject1 = new JSONObject(dataResult);
                // Sorted by key, in this order: msg without image is chat; views is a counter
                // update, which must also carry ups and comments or getString throws into the
                // catch; image is a gift. A payload with both views and image takes the counter
                // branch because it is checked first.
                if (jsonObject1.has("msg") && !jsonObject1.has("image")) {//聊天信息
                    String chatMessage = jsonObject1.getString("msg");
                    Log.i("MasterShowLiveActivity", chatMessage);
                    CommentBean commentBean = new CommentBean();
                    commentBean.setContent(chatMessage);
                    commentBean.setNick_name(jsonObject1.getString("nickname"));
                    addMessageToUi(commentBean);
                } else if (jsonObject1.has("views")) {//点赞信息
                    Log.i("MasterShowLiveActivity", jsonObject1.toString());
                    refreshLikeData(jsonObject1.getString("views"), jsonObject1.getString("ups"), jsonObject1.getString("comments"));
                } else if (jsonObject1.has("image")) {//送礼物
                    CommentBean commentBean = new CommentBean();
                    commentBean.setSendGift(true);
                    commentBean.setNick_name(jsonObject1.getString("nickname"));
                    commentBean.setContent(jsonObject1.getString("msg"));
                    commentBean.setImageUrl(jsonObject1.getString("image"));
                    addMessageToUi(commentBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPulseSend(Context context, ConnectionInfo info, IPulseSendable pulseSendable) {

        }

        @Override
        public void onSocketWriteResponse(Context context, ConnectionInfo info, String action, ISendable data) {
            // Logs each written payload, decoded as UTF-8.
            super.onSocketWriteResponse(context, info, action, data);
            String str = new String(data.parse(), Charset.forName("utf-8"));
            Log.i("onSocketWriteResponse", str);
        }
    };

    /**
     * Posts an empty form to count a view for the room; the result is ignored.
     */
    private void addView() {
        FormBody.Builder builder = new FormBody.Builder();
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .addView(roomId, builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult dataResult) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Appends the line and notifies one insertion at the last index; for example, with 5 messages
     * the new one goes to index 5. Then it jumps to the end.
     */
    private void addMessageToUi(CommentBean commentBean) {
        commentBeanPagination.list.add(commentBean);
        mesgRecycleAdapter.notifyItemInserted(commentBeanPagination.list.size() - 1);
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Jumps without animation to the adapter's last position, based on the adapter's own item
        // count.
        mRecylerView.scrollToPosition(mesgRecycleAdapter.getItemCount() - 1);
    }

    /**
     * Writes the socket strings straight into the counters, replacing the values set from the room
     * details.
     */
    private void refreshLikeData(String views, String ups, String comments) {
        tvPlay.setText(views);
        tvLike.setText(ups);
        tvReply.setText(comments);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (llComment.getVisibility() == View.VISIBLE) {
                llComment.setVisibility(View.GONE);
                contentEdt.setText("");
            } else return super.onKeyDown(keyCode, event);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * On every layout pass it measures the part of the screen below the visible frame. More than
     * 100 px counts as the keyboard being open, and root scrolls so that scrollToView's bottom
     * sits at the visible bottom. For example, a root view 2000 tall with the visible bottom at
     * 1200 hides 800; a scrollToView at y=1500 that is 200 tall gives a scroll of (1500+200)-1200
     * = 500.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        root.getWindowVisibleDisplayFrame(rect);
                        int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                        //若不可视区域高度大于100，则键盘显示
                        if (rootInvisibleHeight > 100) {
                            int[] location = new int[2];
                            //获取scrollToView在窗体的坐标
                            scrollToView.getLocationInWindow(location);
                            //计算根布局的滚动高度
                            int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                            root.scrollTo(0, scrollHeight);
                        } else {
                            //键盘隐藏
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消尚未执行的认证和定时器启动任务
        handler.removeCallbacksAndMessages(null);
        // Closes the socket and detaches the adapter that handles its callbacks.
        if (mManager != null) {
            mManager.disconnect();
            mManager.unRegisterReceiver(adapter);
        }
        // Cancelling the task and then the timer stops the ten-second heartbeat.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Releases the player held by GSYVideoManager.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://" + "41800" + "?act=detail&id=" + roomId);
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        NativeStatVisitLogBean nativeStatVisitLogBean = new NativeStatVisitLogBean("" + unique_id, "41800", "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(), "", "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(), "" + roomId, "" + roomId, "", "", "", "", "");
        String dispatch = "native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(nativeStatVisitLogBean));
        Dispatcher.dispatch(dispatch);
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

}
