/*
 * A mutable row model whose public fields are set directly by whoever builds the list; type
 * decides which of the other fields a holder reads, and the rest stay at their defaults.
 */
package com.synero.module.citycenter.bean;

import com.synero.module.ad.bean.AdCollection;

/**
 * One row of the city services lists. type: "0" ad carousel (ads, duration in seconds,
 * adViewPageRefresh), "1" weather (homeWeatherBean), "2" hot header (hot), "3" custom group
 * (custom); the areas lists fill areasBean.
 */
public class CityItem {

    public String type;

    public AdCollection ads;
    public int duration;
    /** True when the carousel must be rebuilt on the next bind; the holder clears it. */
    public boolean adViewPageRefresh;

    public WeatherModel homeWeatherBean;
    public CustomServiceBean hot;
    public CustomServiceBean custom;
    public AreasBean areasBean;
}
