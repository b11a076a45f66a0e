/*
 * Fills the weather card from the row's WeatherModel and points the card at the weather screen.
 * Until the weather arrives the bind returns early, so the card keeps whatever its layout or an
 * earlier bind left, and this bind sets no click listener.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.bean.WeatherModel;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.weather.model.FutureWeatherData;

/**
 * The weather card: city, temperature, today's state with low and high, and the icon named
 * weather_gray_&lt;code&gt;. A tap opens the weather screen. Empty until the weather has loaded.
 */
public class CityWeatherViewHolder extends EfficientViewHolder<CityItem> {

    public CityWeatherViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, CityItem itemData) {
        WeatherModel weather = itemData.homeWeatherBean;
        if (weather == null) {
            return;
        }
        TextView city = findViewByIdEfficient(R.id.tv_weather_city);
        TextView temperature = findViewByIdEfficient(R.id.tv_weather_temp);
        TextView state = findViewByIdEfficient(R.id.tv_weather_state);
        ImageView icon = findViewByIdEfficient(R.id.iv_weather_icon);
        // now must be present once homeWeatherBean is set; it is read without a check.
        city.setText(weather.getNow().getCityname());
        temperature.setText(weather.getNow().getTemperature() + "°");
        // The state line is set only when there is a forecast; otherwise it keeps its earlier
        // text.
        if (weather.getFuture() != null && !weather.getFuture().isEmpty()) {
            FutureWeatherData today = weather.getFuture().get(0);
            state.setText(today.getWeatherstate() + " " + today.getLow() + "~" + today.getHigh() + "°");
        }
        // The icon is looked up by name at run time, e.g. code 1 gives the drawable
        // weather_gray_1; getIdentifier returns 0 when no such drawable exists, and the icon is
        // then left as it was.
        int resId = context.getResources().getIdentifier("weather_gray_" + weather.getNow().getCode(), "drawable", context.getPackageName());
        if (resId > 0) {
            icon.setImageResource(resId);
        }
        // On the card's inner layout: the adapter clears the listener of the row's root after binding.
        findViewByIdEfficient(R.id.ll_weather_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://weather/?act=index", context);
            }
        });
    }
}
