/*
 * Shows a news photo album as swipeable pages, one per photo plus a final related-content page,
 * with like, collect, share and comment actions. onCreate reads the item id from the intent,
 * builds the views and the comment popup, then fetches the detail. On success the detail sets up
 * the comment controls, wires sharing and builds the pager from each content item's path. Each
 * page change goes to pageSelected, which swaps a caption overlay inside mBody, tracked by the
 * child count recorded in initView. The like and collect states live in two boolean flags that
 * onResume reloads from the server and the toggle requests flip only on success.
 */
package com.synero.module.information.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.information.R;
import com.synero.module.information.constant.InformationConstant;
import com.synero.module.information.constant.InformationHostConstant;
import com.synero.module.information.fragment.IFAlbumPhotoViewFragment;
import com.synero.module.information.fragment.IFAlbumRelationFragment;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.NewShareEventBean;
import com.synero.module.information.model.NewsDetailBean;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.Util;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 图集
 **/

public class IFAlbumShowActivity extends BaseWiseActivity implements View.OnClickListener {
    /**
     * Container for the pager; its child count right after inflation is kept in childCount, so
     * pageSelected can tell whether a caption overlay is currently attached.
     */
    private RelativeLayout mBody;
    /**
     * Caption views inside the overlay; looked up again after each new overlay is inflated,
     * because the previous overlay and its views are removed.
     */
    private TextView mTitle, mDesc, mPos1, mPos2;
    private TabFragmentPagerAdapter mTabPagerAdapter;

    private ViewPager mViewPager;
    private ImageView mCommentImage, mShare, mCollect, mDianzan;
    private TextView mCommentNum;
    /**
     * oid comes from the "id" intent extra and identifies the item in every request below; oTitle
     * is read from the "title" extra.
     */
    private String oid, oTitle;
    /**
     * Number of mBody children before any overlay is added; a child at this index is the overlay
     * added by pageSelected.
     */
    private int childCount;

    private EditText content_edt;
    private PopupWindow mCommentPop;
    private LinearLayout bottomLayout, bottomLayout2;
    private Button mContent;
    /**
     * Content items of the loaded detail, in server order; pageSelected indexes this list by page
     * position, so it must line up with the photo pages.
     */
    private List<NewsDetailBean.Content> contents;
    /**
     * Photo fragments in path order followed by exactly one relation fragment, so index size-1 is
     * the relation page; the adapter gets this same list instance.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_album_activity);
        oid = getIntent().getStringExtra("id");
        oTitle = getIntent().getStringExtra("title");
        // Views must be looked up before the detail request, whose callbacks write into them.
        initView();
        showDialog();
        getNewsDetail(oid);
    }

    private void initView() {
        mBody = (RelativeLayout) findViewById(R.id.image_detail_body);
        // Recorded before any overlay exists; pageSelected compares the live count against this
        // value.
        childCount = mBody.getChildCount();
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        ImageView backButton = findViewById(R.id.image_back);
        mShare = findViewById(R.id.image_share);
        mCollect = findViewById(R.id.image_collect);
        mDianzan = findViewById(R.id.image_dianzan);
        mCommentNum = findViewById(R.id.text_comment_num);
        mCommentImage = findViewById(R.id.image_comment);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout2 = findViewById(R.id.layout_2);
        mContent = findViewById(R.id.content_edt);
        mContent.setHint("评论拿" + InformationConstant.CreditName);
        // The button only opens the popup; the typed text lives in content_edt inside the popup
        // built by initPopupWindow.
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentPop != null) {
                    mCommentPop.showAtLocation(bottomLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    Util.toggleInputMethod(getContext());
                }
            }
        });
        mCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting goes through isLogin(); the like toggle below has no such check.
                if (isLogin()) {
                    // The flag picks add or remove; it only changes once the server confirms, so a
                    // failed request leaves the icon and flag as they were.
                    if (iscollect) {
                        cancleCollectto();
                    } else {
                        addCollectto();
                    }
                }
            }
        });
        mDianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isdianzan) {
                    cancelDianzan();
                } else {
                    addDianzan();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        initPopupWindow();
    }

    /**
     * Posts a like with id and city id as strings; on success it sets the flag, switches to the
     * liked icon and requests the credit event, while errors go to the base observer's handling.
     */
    private void addDianzan() {
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .postNewsLike("" + oid, "" + AppCenter.INSTANCE.appConfig().getCityId(), "10086")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult dataResult) {
                        isdianzan = true;
                        mDianzan.setImageResource(R.drawable.if_btn_liked);

                        // Credits are requested only after a successful like, never after a
                        // cancel.
                        addCredit();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }
                });
    }

    /**
     * Mirror of addDianzan: removes the like and, on success, clears the flag and shows the
     * unliked icon.
     */
    private void cancelDianzan() {
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .deleteNewsLike("" + oid, "" + AppCenter.INSTANCE.appConfig().getCityId(), "10086")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult dataResult) {
                        isdianzan = false;
                        mDianzan.setImageResource(R.drawable.if_btn_like);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }
                });
    }

    /**
     * Dispatches the credit event for this item and reads "score" (a Double) and "note" from the
     * returned "response" map; the score is truncated to an int, so 5.0 shows a popup with "5",
     * 2.7 shows "2" and 0.0 shows nothing.
     */
    private void addCredit() {
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=41400&event_code=upNews&obj_id=" + oid
                , getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> map, Context context) {
                // A missing response, missing key or wrong type makes a cast or unboxing fail; the
                // exception is caught and printed, so no popup appears.
                try {
                    Double score = (Double) ((Map) map.get("response")).get("score");
                    String note = (String) ((Map) map.get("response")).get("note");
                    int points = score.intValue();

                    if (points != 0) {
                        CreditEventUtils.INSTANCE.showPop(getActivity(), 0L, note, String.valueOf(points));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * N paths yield N+1 pages: N photo fragments then the relation fragment built from the detail
     * id.
     */
    private void initViewPager(ArrayList<String> paths, String detailId) {
        // Keeps up to four pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(4);
        //初始化fragment
        fragmentsList.clear();
        for (int i = 0; i < paths.size(); i++) {
            IFAlbumPhotoViewFragment photoViewFragment = IFAlbumPhotoViewFragment.newInstance(paths.get(i), "");
            fragmentsList.add(photoViewFragment);
        }
        IFAlbumRelationFragment relationFragment = IFAlbumRelationFragment.newInstance(detailId, "");
        fragmentsList.add(relationFragment);
        // The adapter reads the list size once in its constructor, so the list must be filled
        // before this line.
        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        mViewPager.setAdapter(mTabPagerAdapter);
        // The page listener is only added further down, so this selection does not reach
        // pageSelected; the direct call after it shows the caption for the first page.
        mViewPager.setCurrentItem(0, false);
        pageSelected(0);
        // Forwards each page change to pageSelected so the caption overlay follows swipes.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Detail from the last successful load; pageSelected uses its title and falls back to an empty
     * string while it is null.
     */
    private NewsDetailBean newsDetail;

    //getNewsDetail
    private void getNewsDetail(String id) {
        showDialog();
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .getNewsDetailData(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewsDetailBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(final NewsDetailBean result) {
                        if (result != null) {
                            newsDetail = result;
                            contents = result.content;
                            // can_reply "1" shows the comment entry; any other value hides it,
                            // INVISIBLE keeping the input's space while GONE collapses the count
                            // and icon.
                            if ("1".equals(result.can_reply)) {
                                mContent.setVisibility(View.VISIBLE);
                                mCommentNum.setVisibility(View.VISIBLE);
                                mCommentImage.setVisibility(View.VISIBLE);
                                // A null, empty or "0" count hides the badge and attaches no click
                                // listeners here; "12", for example, shows the badge, and both the
                                // icon and the count then open the comment page.
                                if (TextUtils.isEmpty(result.comment_num) || "0".equals(result.comment_num)) {
                                    mCommentNum.setVisibility(View.GONE);
                                } else {
                                    setText(mCommentNum, result.comment_num);
                                    mCommentNum.setVisibility(View.VISIBLE);
                                    mCommentImage.setOnClickListener(IFAlbumShowActivity.this);
                                    mCommentNum.setOnClickListener(IFAlbumShowActivity.this);
                                }
                            } else {
                                mContent.setVisibility(View.INVISIBLE);
                                mCommentNum.setVisibility(View.GONE);
                                mCommentImage.setVisibility(View.GONE);
                            }

                            // The listener captures this result, so it shares the title, link and
                            // image of the detail that was loaded; "ct" is sent empty.
                            mShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyParams params = new MyParams();
                                    params.put("platform", "all");
                                    params.put("title", result.title);
                                    params.put("ct", "");
                                    params.put("url", result.sharelink);
                                    params.put("img", result.shareimg);
                                    Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
                                        @Override
                                        public void onBack(HashMap<String, Object> map, Context context) {
                                            // Once the share dispatcher calls back, the share
                                            // event is reported to the server.
                                            shareCallBackTask();
                                        }
                                    });
                                }
                            });

                            ArrayList<String> paths = new ArrayList<>();
                            // Paths are added in content order, so page i matches contents.get(i)
                            // in pageSelected.
                            for (int i = 0; i < result.content.size(); i++) {
                                paths.add(result.content.get(i).path);
                            }
                            initViewPager(paths, result.id);
                        }
                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        dismissDialog();
                    }
                });
    }

    /**
     * Both flags start false and stay so until the check requests started in onResume return.
     */
    private boolean iscollect = false, isdianzan = false;

    /**
     * Uses a plain Observer, so the result code is checked here: 0 toasts success, shows the
     * collected icon and sets the flag; any other code toasts the server message, and transport
     * errors toast the exception message.
     */
    private void addCollectto() {
        HttpFactory.INSTANCE.getService(InformationApi.class).postNewsFavs(oid, AppCenter.INSTANCE.appConfig().getCityId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult o) {
                        if (o.getCode() == 0) {
                            showToast("收藏成功");
                            mCollect.setImageResource(R.drawable.if_btn_collect);
                            iscollect = true;
                        } else {
                            showToast(o.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Mirror of addCollectto for removal; this request takes only the item id, without the city
     * id.
     */
    private void cancleCollectto() {
        HttpFactory.INSTANCE.getService(InformationApi.class).deleteNewsFavs(oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult o) {
                        if (o.getCode() == 0) {
                            showToast("取消收藏成功");
                            mCollect.setImageResource(R.drawable.if_btn_collect_cancel);
                            iscollect = false;
                        } else {
                            showToast(o.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The server answers a string; only "1" counts as collected, any other value resets the icon
     * and flag to not collected.
     */
    private void checkCollect() {
        HttpFactory.INSTANCE.getService(InformationApi.class).getNewsFavsCheck(oid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(String s) {
                        if ("1".equals(s)) {
                            mCollect.setImageResource(R.drawable.if_btn_collect);
                            iscollect = true;
                        } else {
                            mCollect.setImageResource(R.drawable.if_btn_collect_cancel);
                            iscollect = false;
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }
                });
    }

    /**
     * Reads "is_liked" from the returned map; "1" means liked, while a null map or any other value
     * resets to not liked.
     */
    private void getNewsLikeCheck() {
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .getNewsLikeCheck("" + oid, "" + AppCenter.INSTANCE.appConfig().getCityId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap<String, String>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(HashMap<String, String> result) {
                        if (result != null) {
                            if ("1".equals(result.get("is_liked"))) {
                                isdianzan = true;
                                mDianzan.setImageResource(R.drawable.if_btn_liked);
                            } else {
                                isdianzan = false;
                                mDianzan.setImageResource(R.drawable.if_btn_like);
                            }
                        } else {
                            isdianzan = false;
                            mDianzan.setImageResource(R.drawable.if_btn_like);
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                    }
                });
    }

    /**
     * Reports a share for this item and city; a successful response is not used, errors go to the
     * base observer's handling.
     */
    private void shareCallBackTask() {
        HttpFactory.INSTANCE.getService(InformationApi.class).postNewsShareEvent(oid, AppCenter.INSTANCE.appConfig().getCityId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewShareEventBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(NewShareEventBean result) {
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                    }
                });
    }

    private void comment(String content, final ImageView send) {
        // The caller has already trimmed the text; whitespace-only input is rejected with a toast
        // before the login check.
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入评论内容");
            return;
        }

        if (isLogin()) {
            // Disabled so the same comment cannot be sent twice while in flight; onNext and
            // onError enable it again.
            send.setClickable(false);
            showDialog("提交中...");
            HttpFactory.INSTANCE.getService(InformationApi.class).postCommentData(oid, "0", content)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<DataResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(DataResult result) {
                            // The popup is closed and the dialog dismissed whatever code the
                            // server returns.
                            if (mCommentPop != null && mCommentPop.isShowing()) {
                                mCommentPop.dismiss();
                            }
                            dismissDialog();
                            showToast(result.getMessage());
                            send.setClickable(true);
                            if (result.getCode() == 0) {
                                // The new count is the shown badge text plus one; empty or
                                // non-numeric text parses as 0, so "12" becomes "13" and a hidden,
                                // empty badge becomes "1".
                                int num;
                                try {
                                    num = Integer.parseInt(mCommentNum.getText().toString().trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    num = 0;
                                }
                                setText(mCommentNum, "" + (num + 1));
                                mCommentNum.setVisibility(View.VISIBLE);
                                // Listeners are attached here too, because a detail loaded with
                                // zero comments never attached them.
                                mCommentNum.setOnClickListener(IFAlbumShowActivity.this);
                                mCommentImage.setOnClickListener(IFAlbumShowActivity.this);
                                // Clears the popup's input only after a successful post, so a
                                // rejected comment can be edited and sent again.
                                if (content_edt != null) {
                                    content_edt.setText("");
                                }
                            } else {
                                showToast(result.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissDialog();
                            showToast("评论失败");
                            send.setClickable(true);
                        }

                        @Override
                        public void onComplete() {
                            dismissDialog();
                        }
                    });
        }
    }

    /**
     * Serves the shared fragment list by position; BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps
     * only the visible page resumed, the others going no further than STARTED.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragmentsList;
        /**
         * Size snapshot taken in the constructor; later changes to the list do not change
         * getCount.
         */
        final int PAGE_COUNT;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = fragmentsList;
            PAGE_COUNT = fragmentsList.size();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
    }


    /**
     * Removes any earlier overlay, then for photo pages inflates a fresh one aligned to the
     * pager's bottom and fills title, description and position; with 5 photos there are 6 pages,
     * position 2 shows "3/" and "5", and position 5 (relation page) shows no overlay and hides
     * bottomLayout2.
     */
    public void pageSelected(int position) {
        int count = mBody.getChildCount();
        // At most one overlay is attached at a time, so removing the single child at childCount is
        // enough.
        if (count > childCount) {
            mBody.removeViewAt(childCount);
        }
        // Every position except the last is a photo page; the last is the relation fragment added
        // in initViewPager.
        if (position != fragmentsList.size() - 1) {
            View overlay = LayoutInflater.from(getContext()).inflate(R.layout.if_album_detail_drawer, null);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.viewPager);
            mBody.addView(overlay, lp);

            // These lookups run after the old overlay was removed, so they find the views of the
            // overlay just added.
            mTitle = findViewById(R.id.text_title);
            mDesc = findViewById(R.id.text_desc);
            mPos1 = findViewById(R.id.text_pos1);
            mPos2 = findViewById(R.id.text_pos2);

            setText(mTitle, newsDetail != null ? newsDetail.title : "");
            // contents must already be set; getNewsDetail assigns it before building the pager
            // that calls this.
            setText(mDesc, contents.get(position).miaoshu);
            setText(mPos1, (position + 1) + "/");
            setText(mPos2, "" + (fragmentsList.size() - 1));
            bottomLayout2.setVisibility(View.VISIBLE);
        } else {
            bottomLayout2.setVisibility(View.GONE);
        }
    }


    /**
     * Both the comment icon and the count open the item's comment web page built from the host
     * constant and the id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_comment || id == R.id.text_comment_num) {
            Dispatcher.dispatch(InformationHostConstant.Node_Host + "wap/news/" + oid + "/comments", getContext());
        }
    }


    /**
     * Builds the comment popup once: close dismisses it, and send passes the trimmed input and the
     * send button to comment, which uses the button to block repeat taps.
     */
    private void initPopupWindow() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.if_album_comment, null);
        ImageView close_btn = (ImageView) root.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentPop != null && mCommentPop.isShowing()) {
                    mCommentPop.dismiss();
                }
            }
        });
        content_edt = (EditText) root.findViewById(R.id.content_edt);

        final ImageView send_btn = (ImageView) root.findViewById(R.id.send_btn);
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment(content_edt.getText().toString().trim(), send_btn);
            }
        });

        // Created focusable, so the popup's edit field can take keyboard input while it is shown.
        mCommentPop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The window resizes when the soft keyboard opens, so the input stays above it.
        mCommentPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置点击窗口外边窗口消失
        mCommentPop.setBackgroundDrawable(new BitmapDrawable());
        mCommentPop.setAnimationStyle(R.style.IFCommentPopUpAnimation);
    }

    /**
     * Reloads the like state each time the screen resumes; the collect state is reloaded only when
     * a user is logged in, so logging in elsewhere and returning updates the collect icon.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (oid != null) {
            getNewsLikeCheck();
        }
        if (UserUtils.INSTANCE.isLogin() && oid != null) {
            checkCollect();
        }
    }
}
