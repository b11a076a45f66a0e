// Stand-in for the Baidu Location SDK (not served): one location result.
package com.baidu.location;

/**
 * A location result. Without a fix the type is 62 (61 with a fix) and latitude and longitude
 * are Double.MIN_VALUE; address parts are null when unknown.
 */
public class BDLocation {
    /** A fix from the device. */
    static final int TYPE_FIX = 61;
    /** No fix could be had. */
    static final int TYPE_NONE = 62;

    int mLocType = TYPE_NONE;
    double mLatitude = Double.MIN_VALUE;
    double mLongitude = Double.MIN_VALUE;
    String mAddrStr;
    String mCountry;
    String mProvince;
    String mCity;
    String mDistrict;
    String mStreet;
    String mStreetNumber;

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getStreetNumber() {
        return mStreetNumber;
    }
}
