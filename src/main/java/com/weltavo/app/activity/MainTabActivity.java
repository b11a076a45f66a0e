/*
 * Hosts the app's main screen: a bottom radio-group tab bar whose five buttons switch fragments
 * inside one container through FragmentBaseController. onCreate sends startup statistics and
 * device binding, builds the tabs, may preselect a tab from the launching intent, opens the intro
 * page when the stored version name differs from the running one, starts a background update check
 * and, for logged-in users, requests the daily-login credit. The first tab's fragment is created
 * at once; the other four are created on their first selection and reused by tag afterwards. In
 * portrait, back must be pressed twice within two seconds to exit, using a static flag that a
 * timer resets.
 */
package com.weltavo.app.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.synero.module.citycenter.fragment.CCMainFragment;
import com.synero.module.device.BindDeviceUtil;
import com.synero.module.framework.config.util.AppTabBarUtil;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.library.base.FragmentBaseController;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personpage.fragment.PersonPageTongRenFragment;
import com.synero.module.statusbar.base.CompatStatusBarActivity;
import com.synero.module.update.http.UpdateService;
import com.weltavo.app.R;
import com.weltavo.app.fragment.HomePageFragment;
import com.weltavo.app.fragment.MainTabLiveFragment;
import com.weltavo.app.util.ExitAppUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面
 */
public class MainTabActivity extends CompatStatusBarActivity {
    /**
     * Preference key holding the last version name seen, compared in onCreate to detect an app
     * version change.
     */
    private final static String APP_VERSION = "version_code";
    private RadioGroup mTabLayoutBottom;
    private RadioButton rbtn_1, rbtn_2, rbtn_3, rbtn_4, rbtn_5;
    private LinearLayout mLayoutBottom;
    /**
     * Bound in findView to R.id.container; every tab switch goes through it, and the tags "rbtn_1"
     * to "rbtn_5" identify each tab's fragment.
     */
    private FragmentBaseController fControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sbmain_tab_activity);
        //启动统计
        Dispatcher.dispatch("native://nativestat/?act=startup&detail=1",getActivity());
        BindDeviceUtil.postBindDevice("1");
        // The first tab is shown initially, so the status bar starts with the configured immersive
        // color that the first tab also restores when selected.
        setStatusBarImmersive(ConfigDataUtil.getMainTabIndex().getIndex_status_color());
        //初始化视图
        findView();
        // The homePage route's channel (the "select" extra) picks the tab; 0 is the first.
        int select = getIntent().getIntExtra("select", 0);
        // Index 0 already matches the first tab that findView shows, so only other in-range
        // indexes are handled; checking the button fires the group listener set in findView, which
        // adds and shows that tab's fragment, so this must run after findView.
        if (select > 0 && select < mTabLayoutBottom.getChildCount()) {
            ((RadioButton) mTabLayoutBottom.getChildAt(select)).setChecked(true);
        }

        //版本变化时打开介绍页
        String nowAppVersionName = PreferenceUtil.getString(getContext(), APP_VERSION);
        // The current version is stored before the intro is dispatched, so the intro opens once
        // per version change rather than on every launch.
        if (!nowAppVersionName.equals(AppCenter.INSTANCE.appVersionName())) {
            PreferenceUtil.putString(getContext(), APP_VERSION, AppCenter.INSTANCE.appVersionName());
            String url = "native://launch/?act=intro";
            Dispatcher.dispatch(url, getContext());
        }

        update();
        // The credit request carries the user's uid, so it is only sent when a user is logged in.
        if (UserUtils.INSTANCE.isLogin()){
            addCredit();
        }
        // The exception is printed rather than thrown, so a failure while constructing the web
        // view does not abort onCreate.
        newWebView();
    }
    private void update() {
        UpdateService updateService = new UpdateService();
        updateService.updataBackground(this);
    }
    private void findView() {
        rbtn_1 = (RadioButton) findViewById(R.id.rbtn_1);
        rbtn_2 = (RadioButton) findViewById(R.id.rbtn_2);
        rbtn_3 = (RadioButton) findViewById(R.id.rbtn_3);
        rbtn_4 = (RadioButton) findViewById(R.id.rbtn_4);
        rbtn_5 = (RadioButton) findViewById(R.id.rbtn_5);
        mTabLayoutBottom = (RadioGroup) findViewById(R.id.tabLayout_bottom);
        mLayoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        fControl = FragmentBaseController.getInstance(R.id.container, this);

        // Each button gets a configured selector only if the config list has an entry at its
        // position; with a list of three, rbtn_4 and rbtn_5 keep their layout defaults.
        if(ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content()!=null){
            if(ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size()>=1)
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(),rbtn_1,ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(0));
            if(ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size()>=2)
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(),rbtn_2,ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(1));
            if(ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size()>=3)
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(),rbtn_3,ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(2));
            if(ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size()>=4)
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(),rbtn_4,ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(3));
            if(ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().size()>=5)
                AppTabBarUtil.getTabRadioButtonSelector(getActivity(),rbtn_5,ConfigDataUtil.getMainTabIndex().getIndex_bottom_icon_content().get(4));
        }

        ImageUtil.getInstance().setGrayTextView(rbtn_1);
        ImageUtil.getInstance().setGrayTextView(rbtn_2);
        ImageUtil.getInstance().setGrayTextView(rbtn_3);
        ImageUtil.getInstance().setGrayTextView(rbtn_4);
        ImageUtil.getInstance().setGrayTextView(rbtn_5);

        // The first tab is added and shown before any check event, so content is visible as soon
        // as the activity opens.
        HomePageFragment fragment1 = HomePageFragment.newInstance();
        fControl.addFragment(fragment1, "rbtn_1");
        fControl.showFragment("rbtn_1");

        // This listener is the only place tabs change fragments, both for user taps and for the
        // programmatic check made in onCreate.
        mTabLayoutBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbtn_1) {
                    // The fifth argument is the tab's zero-based position, 0 here through 4 for
                    // rbtn_5.
                    StatisticsUtils.logClickEvent("homepage","3", "0", rbtn_1.getText().toString(), 0, "");

                    // Only the first tab uses the immersive status bar with the configured color;
                    // the other tabs switch to the non-immersive style.
                    setStatusBarImmersive(ConfigDataUtil.getMainTabIndex().getIndex_status_color());
                    rbtn_1.setChecked(true);
                    fControl.showFragment("rbtn_1");
                    // Releasing all videos on every switch stops playback left running in the tab
                    // being hidden.
                    Jzvd.releaseAllVideos();
                } else if (checkedId == R.id.rbtn_2) {
                    StatisticsUtils.logClickEvent("homepage","3", "0", rbtn_2.getText().toString(), 1, "");
                    setStatusBarNoImmersive();
                    // The fragment is added only on first selection; later selections just show
                    // the existing instance, so its state is kept across tab switches.
                    if (!fControl.isAddByTag("rbtn_2")) {
                        MainTabLiveFragment fragment2 = MainTabLiveFragment.newInstance();
                        fControl.addFragment(fragment2, "rbtn_2");
                    }
                    rbtn_2.setChecked(true);
                    fControl.showFragment("rbtn_2");
                    Jzvd.releaseAllVideos();
                } else if (checkedId == R.id.rbtn_3) {
                    StatisticsUtils.logClickEvent("homepage","3", "0", rbtn_3.getText().toString(), 2, "");
                    setStatusBarNoImmersive();
                    if (!fControl.isAddByTag("rbtn_3")) {
                        CCMainFragment fragment3 = CCMainFragment.newInstance(true,false,"城市服务");
                        fControl.addFragment(fragment3, "rbtn_3");
                    }
                    rbtn_3.setChecked(true);
                    fControl.showFragment("rbtn_3");
                    Jzvd.releaseAllVideos();
                } else if (checkedId == R.id.rbtn_4) {
                    StatisticsUtils.logClickEvent("homepage","3", "0", rbtn_4.getText().toString(), 3, "");
                    setStatusBarNoImmersive();
                    if (!fControl.isAddByTag("rbtn_4")) {
                        IFMainFragment ci = IFMainFragment.newInstance("2368",false,true,false,"","");

                        fControl.addFragment(ci, "rbtn_4");

                    }
                    rbtn_4.setChecked(true);
                    fControl.showFragment("rbtn_4");
                    Jzvd.releaseAllVideos();
                } else if (checkedId == R.id.rbtn_5) {
                    StatisticsUtils.logClickEvent("homepage","3", "0", rbtn_5.getText().toString(), 4, "");
                    setStatusBarNoImmersive();
                    if (!fControl.isAddByTag("rbtn_5")) {
                        PersonPageTongRenFragment ci = PersonPageTongRenFragment.newInstance();
                        fControl.addFragment(ci, "rbtn_5");
                    }
                    rbtn_5.setChecked(true);
                    fControl.showFragment("rbtn_5");
                    Jzvd.releaseAllVideos();
                }
            }
        });
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the bottom tab bar is hidden so content can use the full screen; portrait
        // shows it again.
        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){//横屏
            mLayoutBottom.setVisibility(View.GONE);
        }else{//竖屏
            mLayoutBottom.setVisibility(View.VISIBLE);

        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, the activity is not finished.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static, so the flag is shared by all instances of the activity; it is set on the UI thread
     * and cleared from the timer's thread.
     */
    private static boolean isExit=false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //判断是不是返回键
        if(keyCode==KeyEvent.KEYCODE_BACK){
            //当前屏幕状态
            int orientation = getContext().getResources().getConfiguration().orientation;
            // In landscape the back key falls through to default handling instead of the two-press
            // exit.
            if(orientation==Configuration.ORIENTATION_LANDSCAPE){//横屏
                return super.onKeyDown(keyCode, event);
            }
            //调用方法
            exitBy2Click();
            // Returning true consumes the key, so the first press does not finish the activity.
            return true;
        }
        //否则就使用父类的，不做处理
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 点击两次返回键退出程序
     * */
    private void exitBy2Click() {
        Timer tExit = null;
        // Trace: the first press at 0 ms sets the flag, shows the toast and schedules a reset at
        // 2000 ms; a second press at 1500 ms finds the flag true and exits; a second press at 2500
        // ms finds it false again and restarts the cycle.
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒内没有再次按下返回键则取消退出
        } else {
            exitApp();//退出
        }
    }

    private void exitApp() {
        ExitAppUtil.exitApp();
    }

    private void addCredit(){
        // obj_id is the logged-in user's uid, which is why the call is guarded by isLogin in
        // onCreate.
        String url = "native://user/?act=creditsevents&app_id=21400&event_code=dailyLogin&obj_id="+ UserUtils.INSTANCE.getUid();
        Dispatcher.dispatch(url, getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> params, Context context) {
                try{
                    // Expects a "response" map with "score" as a Double and "note" as a String; a
                    // missing key or another type throws, the catch below swallows it, and no
                    // popup is shown.
                    Double score = (Double) ((Map)params.get("response")).get("score");
                    String note = (String) ((Map)params.get("response")).get("note");
                    // intValue truncates toward zero, so a score of 2.7 shows as 2, and anything
                    // between -1 and 1 becomes 0 and shows nothing.
                    int s = score.intValue();
                    if (s != 0) {
                        CreditEventUtils.INSTANCE.showPop(MainTabActivity.this, 0L, note, String.valueOf(s));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    private void newWebView(){
        try{
            new X5WebView(getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
