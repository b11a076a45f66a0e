/*
 * Shows one swipeable weather page per city, with a title bar, page dots and a background picked
 * from the current weather code. viewRefresh starts a chain of callbacks: it makes sure the local
 * city table is filled (getAllCity downloads it if not), then collects city ids from the server
 * when logged in (getUserAddCities, getSelectCitiesIds) or from preferences when not (getCities).
 * getCityWeather then fetches weather for the merged id string. updateListView hands the models to
 * buildViewPager, and setBackground keeps the title, dots and background in step with the page in
 * view. A successful return from the settings screen reloads everything and jumps to the last
 * page, and onResume and onPause record a visit log entry.
 */
package com.synero.module.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.NetWorkUtil;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.weather.database.CityData;
import com.synero.module.weather.http.WeatherHttpService;
import com.synero.module.weather.model.CityBigDataModel;
import com.synero.module.weather.model.FutureWeatherData;
import com.synero.module.weather.model.InitCityModel;
import com.synero.module.weather.model.WeatherModel;
import com.synero.module.weather.view.TrendView;
import com.synero.module.weather.view.WeatherHeaderLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields are shared by the network callbacks, buildViewPager and setBackground, so
 * mWeatherModels, mViewLists and mPointImage must describe the same set of cities and be in the
 * same order.
 */
public class WeatherActivity extends BaseWiseActivity {
    private ViewPager mViewPager;
    private List<ImageView> mPointImage;
    private LinearLayout mTopLayout;
    private ImageView img_weather;
    private MyPagerAdapter mPagerAdapter;
    private List<WeatherModel> mWeatherModels;
    private Context mContext;
    private ArrayList<View> mViewLists;
    /**
     * Set in onActivityResult when settings returns RESULT_OK. buildViewPager reads it once to
     * select the last page and then clears it.
     */
    private boolean isLast;
    private CityData cityData;
    /**
     * addCityIds holds the extra city ids, each prefixed by a comma, such as ",A,B". bg_url is the
     * last background image URL loaded, and it is passed on to the settings screen.
     */
    private String localCityId, addCityIds = "", bg_url = "";
    private CommonTitle mCommonTitle;
    /**
     * Indexed in parallel with BG_STATUE, seven rows in the same order. A current weather code
     * found in row i of BG_STATUE gets BG_COLOR[i], so code 16 in row 4 gets BG_COLOR[4].
     */
    private static final int[] BG_COLOR = new int[]{/*雾*/R.color.weather_bg_fog,/*雨*/R.color.weather_bg_rain, /*沙尘*/R.color.weather_bg_sand,
            /*阴*/R.color.weather_bg_shade, /*雪*/R.color.weather_bg_snow, /*晴*/R.color.weather_bg_sun,/*未知*/R.color.weather_bg_unknow};
    //天气类型
    private static final int[][] BG_STATUE = new int[][]{/*雾*/new int[]{21}, /*雨*/new int[]{4, 5, 6, 7, 8, 9, 10, 11, 12},
            /*沙尘*/new int[]{18, 19, 20, 22}, /*阴*/new int[]{2}, /*雪*/new int[]{13, 14, 15, 16, 17}, /*晴*/new int[]{1, 3}, /*未知*/new int[]{999}};
    /**
     * Six labels placed under the AQI scale, one TextView each. The last one is shown as "500+"
     * when the parsed AQI exceeds 500.
     */
    private static final String[] INDEX = new String[]{"0", "100", "200", "300", "400", "500"};
    private LinearLayout layout_3 = null;
    /**
     * Position of the page last selected by a swipe. It is used to restore the title and
     * background when settings returns without RESULT_OK.
     */
    private int mIndex;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_weather);

        // The title bar is built in code and must exist before viewRefresh, because the offline
        // branch colours it straight away.
        mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setLeftImageBg(R.drawable.ic_back_white);
        mCommonTitle.setTitleTextColor(R.color.White);
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle title, View v) {
                viewBack();
            }

            @Override
            public void onRight2Clicked(CommonTitle title, View v) {

            }

            @Override
            public void onRightClicked(CommonTitle title, View v) {
                // mWeatherModels stays null until the first weather load succeeds, so settings
                // opens only once data exists. The list is cast to ArrayList so it can travel as
                // an extra.
                if (null != mWeatherModels) {
                    Intent intent = new Intent(mContext, WeatherSettingsActivity.class);
                    intent.putExtra("WeatherSettingsActivity.BUNDLE_KEY", (ArrayList<WeatherModel>) mWeatherModels);
                    intent.putExtra("WeatherSettingsActivity.BG_URL", bg_url);
                    startActivityForResult(intent, 0);
                } else {
                    showToast("请稍后再试！");
                }
            }
        });
        mCommonTitle.setRightBg(R.drawable.weather_titlebar_right_btn);
        mCommonTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        getVc().setTitleView2(mCommonTitle);

        // The title listener reads mContext only on click, which is after this assignment.
        mContext = this;

        // viewRefresh asks this city store whether cities are saved, so it must be created first.
        cityData = new CityData(this);

        mViewPager = (ViewPager) findViewById(R.id.weather_pager_layout);
        img_weather = (ImageView) findViewById(R.id.img_weather);
        mTopLayout = (LinearLayout) findViewById(R.id.weather_top_point_layout);

        // The adapter is only attached to the pager inside buildViewPager.
        mPagerAdapter = new MyPagerAdapter();
        viewRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取个人已选城市
     */
    private void getUserAddCities() {
        // The local city id comes from the preference key "WeatherCityId" plus the configured city
        // id, and falls back to the configured weather id.
        addCityIds = "";
        localCityId = PreferenceUtil.getStringDefaultValue(mContext, "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(), AppCenter.INSTANCE.appConfig().getWeatherId());
        getSelectCitiesIds(localCityId);
    }

    /**
     * 获取本地添加的城市
     */
    private void getCities() {
        addCityIds = "";
        // The "weather_city" preference holds the locally added ids. They are merged with the
        // local id in getCityWeather.
        addCityIds = PreferenceUtil.getString(mContext, "weather_city");
        getCityWeather(PreferenceUtil.getStringDefaultValue(mContext, "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(), AppCenter.INSTANCE.appConfig().getWeatherId()), addCityIds);
    }


    /**
     * 从服务器获取城市列表并保存到本地数据库
     */
    public void getAllCity() {
        WeatherHttpService.getCityRestful(this, new CallBack<InitCityModel>() {
            @Override
            public void onSuccess(InitCityModel initCityModel) {
                // With no list from the server nothing is saved, and loading goes on with whatever
                // ids are already stored.
                if (null == initCityModel || null == initCityModel.getList()) {
                    if (checkLogin()) {
                        getUserAddCities();
                    } else {
                        getCities();
                    }
                    return;
                }

                cityData.saveCitys(initCityModel.getList());
                // The "市" suffix is stripped so the configured name can be looked up in the saved
                // table. A found id is stored under the same key that getUserAddCities and
                // getCities read.
                String cityName = AppCenter.INSTANCE.appConfig().getWeatherCityName().replace("市", "");
                localCityId = cityData.getCityId(cityName);
                if (!TextUtils.isEmpty(localCityId)) {
                    PreferenceUtil.putString(mContext, "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(), localCityId);
                }
                if (checkLogin()) {
                    getUserAddCities();
                } else {
                    getCities();
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure this goes straight to the server's selected-city request, whatever
                // the login state.
                localCityId = PreferenceUtil.getStringDefaultValue(mContext, "WeatherCityId" + AppCenter.INSTANCE.appConfig().getCityId(), AppCenter.INSTANCE.appConfig().getWeatherId());
                getSelectCitiesIds(localCityId);
            }
        });
    }

    /**
     * Appends "," plus each returned city code, so codes A and B give ",A,B", then requests
     * weather. The reset is needed because the callback appends to the field.
     */
    public void getSelectCitiesIds(final String localCityId) {
        addCityIds = "";
        WeatherHttpService.getSelectCitiesRestful(this, new CallBack<List<CityBigDataModel>>() {
            @Override
            public void onSuccess(List<CityBigDataModel> cityBigDataModel) {
                for (CityBigDataModel item : cityBigDataModel) {
                    addCityIds += "," + item.getCity_code();
                }
                getCityWeather(localCityId, addCityIds);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // On failure the loading dialog is closed and no weather request is made.
                showToast("code = " + errorMsg.code + "   msg = " + errorMsg.msg);
                dismissDialog();
            }
        });
    }

    /**
     * Merges the local id with the extra ids into one comma list. If ids starts with cityId, ids
     * is used as it is. If it contains cityId elsewhere, ",cityId" is removed and cityId is put in
     * front, so "B" with ",A,B" gives "B,A". Otherwise cityId is put in front, so "B" with ",A"
     * gives "B,A". Empty ids leaves cityId alone.
     */
    public void getCityWeather(String cityId, String ids) {
        if (!TextUtils.isEmpty(ids)) {
            if (ids.startsWith(cityId)) {
                cityId = ids;
            } else if (ids.contains(cityId)) {
                cityId = cityId + ids.replace("," + cityId, "");
            } else {
                cityId = cityId + ids;
            }
        }
        WeatherHttpService.getWeatherRestful(this, cityId, new CallBack<List<WeatherModel>>() {
            @Override
            public void onSuccess(List<WeatherModel> weatherModels) {
                updateListView(weatherModels);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                showToast("暂无数据，请退出后重试");
                dismissDialog();
            }
        });
    }

    @Override
    public void viewRefresh() {
        // Offline, nothing is requested and the title only gets BG_COLOR[3].
        if (NetWorkUtil.isNetworkAvailable(getContext())) {
            // The dialog is closed by updateListView or by the failure callbacks.
            showDialog();
            //先获取城市数据
            if (!cityData.hasCitys()) {
                //本地没有城市数据，从服务器获取
                getAllCity();
            } else {
                //直接获取城市列表的城市
                if (checkLogin()) {//已登录，从后台获取个人城市选择列表
                    getUserAddCities();
                } else {//未登录，从本地获取
                    getCities();
                }
            }
        } else {
            mCommonTitle.setBackgroundColor(getResources().getColor(BG_COLOR[3]));
        }
    }

    @Override
    public void viewLoadMore() {

    }

    public void updateListView(List<WeatherModel> models) {
        // This is stored before the build because setBackground, called during buildViewPager,
        // reads mWeatherModels.
        mWeatherModels = models;
        buildViewPager(models);
        dismissDialog();
    }

    private void buildViewPager(List<WeatherModel> models) {
        // On a rebuild the old pages are cleared and the adapter is notified before new views are
        // added.
        if (mViewLists == null) {
            mViewLists = new ArrayList<>();
        } else {
            mViewLists.clear();
            mPagerAdapter.notifyDataSetChanged();
        }
        mPointImage = new ArrayList<>();
        mTopLayout.removeAllViews();
        for (WeatherModel model : models) {
            View view = LayoutInflater.from(this).inflate(R.layout.weather_page_layout, null);
            TrendView trendView = (TrendView) view.findViewById(R.id.chatline_view);
            trendView.setTreadData(model.getFuture());
            // The first forecast entry is treated as today and supplies the state, low and high.
            FutureWeatherData todayWeather = model.getFuture().get(0);
            WeatherHeaderLayout header = (WeatherHeaderLayout) view.findViewById(R.id.weather_header_layout);
            header.setTopText(model.getNow().getTemperature());//设置温度
            header.setTopStatueText(todayWeather.getWeatherstate());//设置天气状态
            header.setUpdateText("更新于 " + model.getNow().getLast_update());//最后更新时间
            header.setLowDegreeText(todayWeather.getLow());//低温
            header.setHighDegreeText(todayWeather.getHigh());//高温
            header.setWeekDayText(model.getNow().getDay());//星期
            header.setStatueImage(model.getNow().getCode());//设置图片
            header.setHumidityText(model.getNow().getHumidity());//湿度
            header.setWindText(model.getNow().getWind());//风

            TextView weather_pollute_degree = (TextView) view.findViewById(R.id.weather_pollute_degree);
            TextView weather_pollute_level = (TextView) view.findViewById(R.id.weather_pollute_level);
            TextView weather_pm2_5 = (TextView) view.findViewById(R.id.weather_pm2_5);
            TextView weather_pm10 = (TextView) view.findViewById(R.id.weather_pm10);
            TextView weather_no2 = (TextView) view.findViewById(R.id.weather_no2);
            TextView weather_so2 = (TextView) view.findViewById(R.id.weather_so2);
            TextView weather_co2_5 = (TextView) view.findViewById(R.id.weather_co2_5);
            TextView weather_o3 = (TextView) view.findViewById(R.id.weather_o3);
            TextView weather_tip = (TextView) view.findViewById(R.id.weather_tip);

            /*指数*/
            String quality = model.getAir().getQuality();
            // aqi stays 0 if parsing fails. The catch then skips every air-quality text, and the
            // arrow sits at the start of the scale.
            int color = 0, aqi = 0;
            try {
                aqi = Integer.parseInt(model.getAir().getAqi());
                // Five colour bands split at 100, 200, 300 and 400, so an AQI of 150 falls in the
                // "> 100" band.
                if (aqi > 400) {
                    color = 0xffff0000;
                } else if (aqi > 300) {
                    color = 0xfff2882b;
                } else if (aqi > 200) {
                    color = 0xfff9ea45;
                } else if (aqi > 100) {
                    color = 0xff97d02a;
                } else {
                    color = 0xff3eb82d;
                }
                weather_pollute_degree.setText(model.getAir().getAqi());
                weather_pollute_degree.setTextColor(color);
                weather_pollute_level.setText(quality);
                weather_pollute_level.setTextColor(color);
                weather_pm2_5.setText(model.getAir().getPm25());
                weather_pm10.setText(model.getAir().getPm10());
                weather_no2.setText(model.getAir().getNo2());
                weather_so2.setText(model.getAir().getSo2());
                weather_co2_5.setText(model.getAir().getCo());
                weather_o3.setText(model.getAir().getO3());
                weather_tip.setText(model.getAir().getSuggestion());
                header.setPolluteDegreeText(model.getAir().getAqi());
                header.setPolluteLevelText(quality);
            } catch (Exception e) {
            }

            LinearLayout layout_4 = (LinearLayout) view.findViewById(R.id.weather_index_image);
            layout_3 = (LinearLayout) view.findViewById(R.id.weather_index_number);
            // The scale width is the screen width less 50dp. Each label gets a fifth of it less
            // 5dp, so each label step stands for 100 AQI. For example, 1000px with 5dp equal to
            // 15px gives labels 185px wide.
            int width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 50);
            int w = width / 5 - DensityUtil.dip2px(mContext, 5);
            LinearLayout.LayoutParams params_3 = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < INDEX.length; i++) {
                TextView text = new TextView(mContext);
                text.setTextColor(mContext.getResources().getColor(android.R.color.white));
                if (i == INDEX.length - 1 && aqi > 500) {
                    text.setText("500+");
                } else {
                    text.setText(INDEX[i]);
                }
                layout_3.addView(text, params_3);
            }
            ImageView image = new ImageView(mContext);
            image.setImageResource(R.drawable.weather_index_arrow);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The arrow is moved by left padding in proportion to the AQI: width 1000 and AQI 150
            // give 300px. Any value over 500 is pinned to the full width.
            if (aqi > 500) {
                image.setPadding(width, 0, 0, 0);
            } else {
                image.setPadding((int) ((width / 500.0) * aqi), 0, 0, 0);
            }
            layout_4.addView(image, params);
            mViewLists.add(view);
            // The adapter is set again on each pass, so the pager reads the count of views built
            // so far. setBackground(0) then shows the first city's title and background.
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mIndex = position;
                    setBackground(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            setBackground(0);
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_2.gravity = Gravity.CENTER;
            // These margins are in raw pixels, not dp.
            params_2.setMargins(15, 0, 15, 0);
            imageView.setBackgroundResource(R.drawable.weather_point2);
            mTopLayout.addView(imageView, params_2);

            mPointImage.add(imageView);
        }
        // After settings returns OK, the last dot is highlighted and the pager moves to the last
        // page. Otherwise the first dot is highlighted.
        if (isLast) {
            mPointImage.get(mPointImage.size() - 1).setBackgroundResource(R.drawable.weather_point1);
            mViewPager.setCurrentItem(mPointImage.size() - 1);
            isLast = false;
        } else {
            mPointImage.get(0).setBackgroundResource(R.drawable.weather_point1);
        }

    }

    /**
     * Does nothing when the models are null or the position is out of range. Otherwise it sets the
     * city name as the title, highlights the dot at the position, and scans BG_STATUE for the
     * current code. The first match decides: with "isPicBG" on (the default is true) it loads the
     * model's background image and stores its URL in bg_url, otherwise it uses BG_COLOR for that
     * row.
     */
    private void setBackground(int position) {
        if (null != mWeatherModels && mWeatherModels.size() > position) {
            mCommonTitle.setTitleText(mWeatherModels.get(position).getNow().getCityname());
            for (int i = 0; i < mPointImage.size(); i++) {
                if (i == position) {
                    mPointImage.get(i).setBackgroundResource(R.drawable.weather_point1);
                } else {
                    mPointImage.get(i).setBackgroundResource(R.drawable.weather_point2);
                }
            }
            mCommonTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            for (int i = 0; i < BG_STATUE.length; i++) {
                for (int j = 0; j < BG_STATUE[i].length; j++) {
                    if (mWeatherModels.get(position).getNow().getCode().equals("" + BG_STATUE[i][j])) {
                        if (PreferenceUtil.getBoolean(mContext, "isPicBG", true)) {
                            ImageUtil.getInstance().displayImage(getContext(), img_weather, mWeatherModels.get(position).getBgimage(), R.drawable.weather_bg_unknow);
                            bg_url = mWeatherModels.get(position).getBgimage();
                        }else {
                            img_weather.setImageResource(BG_COLOR[i]);
                        }
                        return;
                    }
                }
            }
            // This is reached only when the code matches no row, and a code that is not numeric
            // throws NumberFormatException here.
            int condition = Integer.parseInt(mWeatherModels.get(position).getNow().getCode());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK reloads the cities and sets isLast. Any other result just reapplies the title,
        // dots and background of the page that was showing.
        if (resultCode == RESULT_OK) {
            isLast = true;
            if (checkLogin()) {
                getUserAddCities();
            } else {
                getCities();
            }
        } else {
            setBackground(mIndex);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serves the views already built in mViewLists. Each page object is the view itself, so
     * isViewFromObject compares identity.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // After the list shrinks in buildViewPager, a position may lie beyond it. Such
            // positions are skipped.
            if (position < mViewLists.size()) {
                container.removeView(mViewLists.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewLists.get(position));
            return mViewLists.get(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the entry time under TAG and the dispatch URI that onPause reads back.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://42400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exit time must be set before the stay time is read. The log is sent as URL-encoded
        // JSON, and then the dispatch entry is removed.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(unique_id + "", "42400", NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "", "", NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "", "0", "天气", "", "", "", "","" ))));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
