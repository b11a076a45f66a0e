/*
 * Inflates the header layout into itself and offers one setter per field; each setter finds its
 * child by id and writes text formatted from the value. Nothing is stored, so each call overwrites
 * the shown text and calls can come in any order. Every id used here must be in
 * weather_header_layout, or the lookup returns null and the setter throws.
 */
package com.synero.module.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.weather.R;

/**
 * The top of a weather page: temperature, state and its icon, update time, today's low and high,
 * weekday, humidity, wind and the air quality index with its label.
 */
public class WeatherHeaderLayout extends LinearLayout {

    public WeatherHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true puts the children directly under this layout, where the setters'
        // findViewById reaches them.
        LayoutInflater.from(context).inflate(R.layout.weather_header_layout, this, true);
    }

    /**
     * The cast requires the id to belong to a TextView.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void setTopText(String temperature) {
        // Only the degree sign is added, e.g. "21" shows "21°"; there is no unit conversion.
        setText(R.id.weather_header_temp, temperature + "°");
    }

    public void setTopStatueText(String state) {
        setText(R.id.weather_header_state, state);
    }

    public void setUpdateText(String update) {
        setText(R.id.weather_header_update, update);
    }

    public void setLowDegreeText(String low) {
        setText(R.id.weather_header_low, "最低 " + low + "°");
    }

    public void setHighDegreeText(String high) {
        setText(R.id.weather_header_high, "最高 " + high + "°");
    }

    public void setWeekDayText(String day) {
        setText(R.id.weather_header_week, day);
    }

    /**
     * Shows the icon weather_gray_&lt;code&gt;; a code without an icon leaves the image empty.
     */
    public void setStatueImage(String code) {
        // The icon is looked up by name at run time, e.g. code "1" gives weather_gray_1, so the
        // drawables must keep this prefix.
        int resId = getResources().getIdentifier("weather_gray_" + code, "drawable", getContext().getPackageName());
        ((ImageView) findViewById(R.id.weather_header_icon)).setImageResource(resId);
    }

    public void setHumidityText(String humidity) {
        setText(R.id.weather_header_rain, "湿度 " + humidity);
    }

    public void setWindText(String wind) {
        setText(R.id.weather_header_wind, wind);
    }

    public void setPolluteDegreeText(String aqi) {
        setText(R.id.weather_header_pollute_degree, "空气质量 " + aqi);
    }

    public void setPolluteLevelText(String quality) {
        setText(R.id.weather_header_pollute_level, quality);
    }
}
