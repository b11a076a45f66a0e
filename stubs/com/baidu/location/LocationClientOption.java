// Stand-in for the Baidu Location SDK (not served): location request options.
package com.baidu.location;

/**
 * Options of a {@link LocationClient}. The stand-in acts on openGps (also ask the GPS provider)
 * and isNeedAddress (look the address up); the other settings change nothing here.
 */
public class LocationClientOption {
    boolean mOpenGps;
    boolean mIsNeedAddress;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /** The stand-in gives the device's own (WGS-84) coordinates whatever is asked for here. */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }
}
