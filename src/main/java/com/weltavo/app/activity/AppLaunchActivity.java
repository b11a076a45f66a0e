/*
 * Runs the splash screen: once the privacy check reports back, whatever its result, it checks the
 * network, loads remote config, then requests a splash ad and opens the main page when a countdown
 * ends, the skip button is tapped, or the ad list gives nothing to show. Without a network, a
 * dialog offers system settings, going on to the main page, or backing out. The ad response is
 * scanned on a worker thread that writes imageurl, weblink and ShowTime, and view updates then run
 * through the main-thread handler, which drives both the progress ticks and the skip-button
 * countdown. Tapping the ad opens the main page without finishing, dispatches the ad link, and
 * finishes when that dispatch calls back.
 */
package com.weltavo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.HttpService;
import com.synero.module.framework.config.util.ConfigDataCallBack;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.util.AppUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.NetWorkUtil;
import com.synero.module.library.widget.PrivacyUtil;
import com.synero.module.library.widget.SplashPolicyViewDialog;
import com.weltavo.app.R;

import java.util.HashMap;
import java.util.List;

public class AppLaunchActivity extends AppCompatActivity {
    private static final int GO_TO_MAINPAGE = 99;
    private static final int SHOW_IMAGE = 101;
    private static final int REQCODE_SET_NETWORK = 88;

    private static final int SHOW_SKIPBUTTON = 100;

    private TextView skipbtn;
    /**
     * Length of the ad display in seconds: each run of add adds 100 / ShowTime to the progress,
     * and loadimage copies it into skip_time. It is replaced only by a positive ad duration, so it
     * never becomes zero.
     */
    private int ShowTime = 4;
    private String imageurl;
    private String weblink;
    private ProgressBar pb;
    /**
     * Last progress value computed by add; it passes 100 on the final tick, which is what ends the
     * countdown.
     */
    private int prolength = 0;
    private ImageView splash_img;
    /**
     * Set to this activity's toString in onCreate and passed as the tag of the ad request.
     */
    public String TAG;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        mContext = this;
        TAG = this.toString();
        // The listener starts the launch flow whether or not the user agreed; isAgree is not
        // consulted.
        PrivacyUtil.check(this, new SplashPolicyViewDialog.PrivacyResultListener() {
            @Override
            public void checked(boolean isAgree) {
                gotoView();
            }
        });

    }

    private void initView() {
        iv_launch_loading =findViewById(R.id.iv_launch_loading);
        ImageUtil.getInstance().setGrayImageView(iv_launch_loading);
    }

    private void gotoView() {
        // Checked again each time the user returns from system settings, since onActivityResult
        // calls back into here.
        if (NetWorkUtil.isNetworkAvailable(getContext())) {
            ConfigDataUtil.getConfigData(getContext(), new ConfigDataCallBack() {
                @Override
                public void onSuccess() {
                    // Views are looked up only once config has loaded, so skipbtn, pb and
                    // splash_img stay null before then.
                    splash_img = (ImageView) findViewById(R.id.splash_img);
                    pb = (ProgressBar) findViewById(R.id.pb);
                    skipbtn = (TextView) findViewById(R.id.skip);
                    skipbtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Stopping the progress ticks and any queued main-page message, then
                            // disabling the button, keeps the countdown or a second tap from
                            // opening the main page again.
                            handler.removeCallbacks(add);
                            handler.removeMessages(GO_TO_MAINPAGE);
                            skipbtn.setEnabled(false);
                            gotoMainPage();
                        }
                    });

                    getLoadingImage();
                }
            });
        } else {
            showNoNetworkDialog();
        }
    }

    private void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("无网络提示");
        // Settings is launched for a result so that returning from it retries gotoView.
        builder.setPositiveButton("设置", (dialog, which) -> {
            gotoNetworkSettings();
            dialog.dismiss();
        });
        builder.setNegativeButton("继续", (dialog, which) -> {
            // Going on without a network opens the main page through the handler, skipping config
            // and ads.
            handler.sendEmptyMessage(GO_TO_MAINPAGE);
            dialog.dismiss();
        });
        builder.setOnCancelListener(dialog -> { //点击后退取消对话框的回调
            finish(); //关闭
        });
        builder.show();
    }

    private void getLoadingImage() {
        HttpService.getAds(TAG, "1", new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(final List<AdCollection> result) {
                // The ad list is scanned off the main thread. UI work reaches the main thread only
                // through the handler posts in loadimage. An empty list runs the countdown alone,
                // as a failure does, so the main page still opens.
                if (result.isEmpty()) {
                    loadimage();
                }
                new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < result.size(); i++) {
                            AdCollection collection = result.get(i);
                            if (collection.ads != null && collection.ads.size() > 0
                                    && collection.ads.get(0).images != null && collection.ads.get(0).images.size() > 0) {
                                // Only the first image of the first ad is read; a null or empty
                                // URL or link becomes the empty string, which loadimage treats as
                                // having no image.
                                imageurl = collection.ads.get(0).images.get(0).url;
                                weblink = collection.ads.get(0).dispatch;
                                imageurl = TextUtils.isEmpty(imageurl) ? "" : imageurl;
                                weblink = TextUtils.isEmpty(weblink) ? "" : weblink;
                                // A duration of zero or less keeps the default of 4 seconds.
                                if (collection.getDuration() > 0) {
                                    ShowTime = collection.getDuration();
                                }
                                loadimage();
                                break;
                            } else {
                                // An entry without an image opens the main page at once. Only
                                // the first entry is used, so one dispatch or load happens.
                                gotoMainPage();
                                break;
                            }
                        }
                    }// 结束run
                }.start();//结束Thread
            }

            @Override
            public void onFailure(ErrorMsg error) {
                loadimage();
            }
        });
    }

    private void loadimage() {
        // The countdown starts even without a usable image URL, so the main page still opens when
        // it ends.
        handler.post(add);
        // Only an http or https URL shows the ad; the skip countdown then starts from the same
        // ShowTime, so both end together.
        if (imageurl != null && (imageurl.startsWith("http://") || imageurl.startsWith("https://"))) {
            skip_time = ShowTime;
            handler.sendEmptyMessage(SHOW_IMAGE);
            handler.sendEmptyMessage(SHOW_SKIPBUTTON);
        }
    }

    /**
     * Progress tick run through the handler: the first run is immediate from loadimage, and later
     * runs are 1000 ms apart until the computed value passes 100.
     */
    Runnable add = new Runnable() {
        @Override
        public void run() {
            // The bar is hidden, yet its progress still serves as the tick counter.
            pb.setVisibility(View.INVISIBLE);
            // With ShowTime 4 the step is 25: the values 25, 50, 75 and 100 reschedule, and 125 at
            // about 4 seconds ends the countdown; with ShowTime 3 the integer step 33 gives 33,
            // 66, 99, then 132 at about 3 seconds.
            prolength = pb.getProgress() + 100 / ShowTime;
            pb.setProgress(prolength);
            if (prolength <= 100) {
                handler.postDelayed(add, 1000);
            } else {
                // Set to 100 before leaving because the last computed value overshoots.
                pb.setProgress(100);
                gotoMainPage();
            }

        }
    };
    /**
     * Seconds left on the skip button; loadimage overwrites it with ShowTime before the first
     * SHOW_SKIPBUTTON message.
     */
    private int skip_time = 5;
    private ImageView iv_launch_loading;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it handles messages on the main looper, including those sent from the ad thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() are dropped, so a late skip update or main-page
            // message does nothing on a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {

                case GO_TO_MAINPAGE:
                    gotoMainPage();
                    break;

                case SHOW_SKIPBUTTON:
                    skipbtn.setVisibility(View.VISIBLE);
                    // Counts down once a second: with skip_time 4 the text shows 4, 3, 2, 1, and
                    // at 0 the rescheduling stops, leaving the last text in place.
                    if (skip_time > 0) {
                        skipbtn.setText(skip_time + "   跳过广告");
                        handler.sendEmptyMessageDelayed(SHOW_SKIPBUTTON, 1000);
                        skip_time--;
                    }
                    break;

                case SHOW_IMAGE:
                    ImageUtil.getInstance().displayImage(getContext(), splash_img, imageurl);
                    splash_img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // A blank link ignores the tap and leaves the countdown running.
                            if (!AppUtils.isBlank(weblink)) {
                                splash_img.setEnabled(false);
                                handler.removeCallbacks(add);
                                handler.removeMessages(GO_TO_MAINPAGE);
                                // The main page is opened without finishing here; the splash
                                // closes when the ad link's dispatch calls onBack.
                                startMain(false);
                                Dispatcher.dispatch(weblink, getContext(),new Dispatcher.OnBackListener() {
                                    @Override
                                    public void onBack(HashMap<String, Object> config, Context context) {
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void gotoMainPage() {
        startMain(true);
    }

    private void startMain(final boolean isFinish){
        // The callback finishes the splash only when isFinish is true; with false the caller
        // arranges its own finish.
        Dispatcher.dispatch("native://launch/?act=index", getContext(), new Dispatcher.OnBackListener(){
            @Override
            public void onBack(HashMap<String, Object> config, Context context) {
                if(isFinish){
                    finish();
                }
            }
        });
    }

    public Context getContext() {
        return mContext;
    }

    private void gotoNetworkSettings() {
        Intent intent1 = new Intent(Settings.ACTION_SETTINGS);
        startActivityForResult(intent1, REQCODE_SET_NETWORK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQCODE_SET_NETWORK) {
            // Rerunning gotoView after settings rechecks the network, so the dialog appears again
            // if there is still no connection.
            gotoView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Clears a pending main-page message and the progress ticks, so backing out of the
                // splash screen does not open the main page afterwards.
                handler.removeCallbacks(add);
                handler.removeMessages(GO_TO_MAINPAGE);
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // skipbtn is null when config never loaded, for example when the no-network dialog was
        // cancelled.
        if(skipbtn != null){
            skipbtn.clearAnimation();
        }
    }
}
