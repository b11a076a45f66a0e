/*
 * Turns a latitude and longitude into the first address the platform Geocoder finds, using the app
 * context from Utils and the device's default locale.
 */
package com.app.statistics.util;

import android.location.Address;
import android.location.Geocoder;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding of the position sent with statistics.
 */
public class LocationUtils {

    /** The address at lat/lng from the platform's Geocoder, or null when it knows none. */
    public static Address getAddress(double lat, double lng) {
        try {
            // Asks for at most one result; the call blocks while the lookup runs, and an
            // IOException yields null just like an empty result.
            List<Address> addresses = new Geocoder(Utils.getApp(), Locale.getDefault()).getFromLocation(lat, lng, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
