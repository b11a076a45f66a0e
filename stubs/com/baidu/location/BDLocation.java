// Stand-in for the Baidu Location SDK (not served): one location result.
package com.baidu.location;

/**
 * A location result. Without a fix latitude and longitude are Double.MIN_VALUE; address parts
 * are null when unknown.
 */
public class BDLocation {
    double mLatitude = Double.MIN_VALUE;
    double mLongitude = Double.MIN_VALUE;
    String mAddrStr;
    String mCountry;
    String mProvince;
    String mCity;
    String mDistrict;
    String mStreet;
    String mStreetNumber;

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
