// Stand-in for the Baidu Location SDK (not served): one-shot location from the device's last known fix.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates the device from Android's last known location: each {@link #start()} reads the GPS
 * provider (when the option opens GPS) and then the network provider, looks the address up with
 * Android's Geocoder when the option asks for it, and hands one {@link BDLocation} to the
 * listeners on the main thread. Coordinates are the device's own (WGS-84).
 */
public class LocationClient {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile LocationClientOption mOption = new LocationClientOption();
    private volatile boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    /** Looks the location up on a background thread; the listeners get it unless stop() came first. */
    public void start() {
        mStarted = true;
        final LocationClientOption option = mOption;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate(option);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mStarted) {
                            return;
                        }
                        for (BDAbstractLocationListener listener : mListeners) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }, "LocationClient").start();
    }

    /**
     * Only keeps a result not yet delivered from reaching the listeners, while the lookup thread
     * still runs to its end; the Baidu SDK's stop() shuts its location service down.
     */
    public void stop() {
        mStarted = false;
    }

    /**
     * Reads only the device's cached last known fix and never asks a provider for a new one,
     * whereas the Baidu SDK runs its own positioning; with no cached fix the result keeps
     * Double.MIN_VALUE coordinates.
     */
    private BDLocation locate(LocationClientOption option) {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = option.mOpenGps
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        Location fix = null;
        for (String provider : providers) {
            try {
                fix = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission, or no such provider on this device.
            }
            if (fix != null) {
                break;
            }
        }
        if (fix == null) {
            return result;
        }
        result.mLatitude = fix.getLatitude();
        result.mLongitude = fix.getLongitude();
        if (option.mIsNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    result.mAddrStr = address.getAddressLine(0);
                    result.mCountry = address.getCountryName();
                    result.mProvince = address.getAdminArea();
                    result.mCity = address.getLocality();
                    result.mDistrict = address.getSubLocality();
                    result.mStreet = address.getThoroughfare();
                    result.mStreetNumber = address.getSubThoroughfare();
                }
            } catch (IOException | IllegalArgumentException e) {
                // No geocoding service reachable: the address stays unknown.
            }
        }
        return result;
    }
}
