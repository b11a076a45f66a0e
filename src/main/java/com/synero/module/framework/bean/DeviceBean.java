/*
 * Mutable holder filled field by field through setters. Several fields are write-only with no
 * getter, so they leave the class only through serialization.
 */
package com.synero.module.framework.bean;

import java.io.Serializable;

/**
 * What the app knows about the device: filled by DeviceUtils.deviceInfo(), sent with some
 * requests and handed to web pages as JSON (the field names are the JSON keys).
 */
public class DeviceBean implements Serializable {

    private String deviceId;
    private String deviceFactory;
    private String deviceName;
    private String platform;
    private String osVersion;
    private int scrnWidth;
    private int scrnHeight;
    /** Screen density in dots per inch. */
    private int dip;
    /** dip / 160. */
    private float scale;
    private String carrier;
    /** "WWAN", "WIFI", another network type name, or "UNKNOWN". */
    private String connectionType;
    private String gtGiuid;

    /**
     * deviceId, platform, screen size, scale and gtGiuid have setters only.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceFactory() {
        return deviceFactory;
    }

    public void setDeviceFactory(String deviceFactory) {
        this.deviceFactory = deviceFactory;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScrnWidth(int scrnWidth) {
        this.scrnWidth = scrnWidth;
    }

    public void setScrnHeight(int scrnHeight) {
        this.scrnHeight = scrnHeight;
    }

    public int getDip() {
        return dip;
    }

    /**
     * Stored as given; scale is not updated from it.
     */
    public void setDip(int dip) {
        this.dip = dip;
    }

    /**
     * Nothing here ties scale to dip, so the caller must pass dip / 160, e.g. 480 dpi gives 3.0.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getConnectionType() {
        return connectionType;
    }

    /**
     * Stored as given; the caller keeps the value to the names listed on the field.
     */
    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setGtGiuid(String gtGiuid) {
        this.gtGiuid = gtGiuid;
    }
}
