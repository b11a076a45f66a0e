/*
 * Collects device, user and location details and sends start-up, page-visit, basic-page-visit and
 * event records to a statistics service through Retrofit observables run on the IO scheduler. init
 * has to run first: it stores the identifiers and the service settings in static fields and
 * resolves the province, city and district once. A start-up record captures a startup_id that
 * later visit and event records reuse. Page entry and exit calls keep open visits in two
 * insertion-ordered maps keyed by an integer code. Events find their page by matching view
 * ancestors or the Context against the normal-visit codes. Records are flattened to string maps by
 * reflection before sending.
 */
package com.app.statistics.util;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.app.statistics.api.BaseObserver;
import com.app.statistics.api.StatisticsConfig;
import com.app.statistics.api.StatisticsJsonBody;
import com.app.statistics.api.StatisticsRetrofitUtils;
import com.app.statistics.bean.AppEventAttribute;
import com.app.statistics.bean.AppVisitAttribute;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum StatisticsUtil {

    /**
     * The only constant. Callers reach the per-instance localAppVisitAttribute through it; every
     * other piece of state is static and shared.
     */
    INSTANCE;
    /**
     * Filled by init and read each time a record is built, so a later change affects only records
     * built afterwards. All start as empty strings.
     */
    public static String clientID = "";
    public static String openID = "";
    public static String coordType = "";
    public static String coordLat = "";
    public static String coordLng = "";
    public static double lat = 0.0D;
    public static double lon = 0.0D;

    /**
     * phone_num comes from init and is reset by clearUserInfo. The three area fields are written
     * only by getLocation and stay empty if it never resolves an address.
     */
    public static String phone_num = "";
    public static String province = "";
    public static String city = "";
    public static String district = "";
    /**
     * Open normal-page visits keyed by AppVisitAttribute code. The LinkedHashMap keeps insertion
     * order, so getLastData sees the most recently entered page last. getDataByHashCode searches
     * only this map.
     */
    private static HashMap<Integer, AppVisitAttribute> visitHashMap = new LinkedHashMap<>();
    /**
     * Open basic-page visits. A normal page entered with the same code reuses the basic visit's
     * id.
     */
    private static HashMap<Integer, AppVisitAttribute> baseHashMap = new LinkedHashMap<>();
    /**
     * Copied from the startup_id of the latest start-up record and attached to every visit and
     * event record. It is empty until a start-up record carrying that key is logged.
     */
    private static String startUpId = "";

    /**
     * Most recent normal page entered. Its id becomes the from_visit_id of the next page entered,
     * and exits do not clear it.
     */
    private AppVisitAttribute localAppVisitAttribute;

    /**
     * Writes the identifiers into the static fields and the service settings into
     * StatisticsConfig, then resolves the area. coordLat and coordLng are assigned before
     * getLocation runs, which matters because they are its fallback coordinates.
     */
    public void init(String clientID, String openID, String coordType,
                     String coordLat, String coordLng, String domain, String secretKey, String phoneNum) {
        this.clientID = clientID;
        this.openID = openID;
        this.coordType = coordType;
        this.coordLat = coordLat;
        this.coordLng = coordLng;
        this.phone_num = phoneNum;
        StatisticsConfig.appId = clientID;
        StatisticsConfig.domain = domain;
        StatisticsConfig.secretKey = secretKey;
        getLocation();
    }


    /**
     * 清空用户信息
     */
    public void clearUserInfo() {
        // Only the phone number and openid are reset. clientID, the coordinates and the resolved
        // area stay, so later records keep them.
        phone_num = "";
        openID = "";
    }

    /**
     * Chooses coordinates in this order: the last known network-provider fix, then the
     * coordLat/coordLng strings from init, otherwise 0,0. It then geocodes them through
     * LocationUtils. Without fine-location permission it does nothing and the area fields keep
     * their values. A non-numeric coordLat throws NumberFormatException, which the outer catch
     * prints, so no area is resolved.
     */
    private void getLocation() {
        try {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                double latitude = 0;
                double longitude = 0;
                if (location != null) {
                    latitude = location.getLatitude(); // 纬度
                    longitude = location.getLongitude(); // 经度
                } else {
                    if (!TextUtils.isEmpty(coordLat) && !TextUtils.isEmpty(coordLng)) {
                        latitude = Double.parseDouble(coordLat); // 纬度
                        longitude = Double.parseDouble(coordLng); // 经度
                    }
                }
                try {
                    // Each field makes its own getAddress call. If a later call throws, the fields
                    // already set keep their new values and the rest keep their old ones.
                    province = LocationUtils.getAddress(latitude, longitude).getAdminArea(); // 获取省份
                    city = LocationUtils.getAddress(latitude, longitude).getLocality(); // 获取城市
                    district = LocationUtils.getAddress(latitude, longitude).getSubLocality(); // 获取区县
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the start-up record from device, network, app and location details. The caller's map
     * is applied last with putAll, so it can override any of these keys; for example a map holding
     * lat replaces coordLat. Nothing is sent when StatisticsConfig.domain is empty, and any
     * exception is printed rather than thrown.
     */
    public void nativeStatStartUpLog(HashMap map) {
        try {
            Map<String, String> _map = new HashMap<>();
            _map.put("client_id", clientID);
            _map.put("openid", openID);
            _map.put("device_id", DeviceUtils.getUniqueDeviceId());
            _map.put("device_factory", DeviceUtils.getManufacturer()); // 厂商
            _map.put("device_name", DeviceUtils.getModel()); // 设备型号
            _map.put("mno", NetworkUtils.getNetworkOperatorName());
            _map.put("system_type", "android"); // 系统类型
            _map.put("network_type", getNetWork());
            _map.put("system_ver", DeviceUtils.getSDKVersionName()); //系统版本
            _map.put("app_ver", AppUtils.getAppVersionName()); //宿主app版本
            _map.put("lat", coordLat);
            _map.put("lon", coordLng);
            _map.put("coord_type", coordType);
            _map.put("phone_num", phone_num);
            _map.put("province", province);
            _map.put("city", city);
            _map.put("district", district);
            _map.put("sdk_ver", "1.0");
            _map.putAll(map);
            // Stored before the domain check and the request, so the id is kept for later records
            // even when nothing is sent or the request fails.
            if (map.containsKey("startup_id")) {
                startUpId = _map.get("startup_id").toString();
            }
            MapUtils.removeNullEntry(_map);
            Log.e("message11", "Start " + "  " + GsonUtils.toJson(_map.keySet()));
            // A code key, whether built in or supplied by the caller, is never sent to the
            // service.
            if (_map.containsKey("code")) {
                _map.remove("code");
            }
            // Checked after the map is built and logged, so the key list still reaches the log
            // when no domain is configured.
            if (TextUtils.isEmpty(StatisticsConfig.domain)) {
                return;
            }
            Observable<String> observable = StatisticsRetrofitUtils.getSevice().startUp(new StatisticsJsonBody(_map));
            // The overrides only delegate to BaseObserver, so the outcome is handled there and is
            // not reported back to the caller.
            observable.subscribeOn(Schedulers.io())//在IO线程进行网络请求
                    .observeOn(AndroidSchedulers.mainThread())//回到主线程 去处理请求结果
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }

                        @Override
                        public void onNext(String value) {
                            super.onNext(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加页面访问
     */
    public void nativeStatVisitLog(Map<String, String> map) {
        // Starts from the identifiers, startUpId and init coordinates, then applies the caller's
        // fields on top, so caller values win on shared keys.
        try {
            Map<String, String> _map = new HashMap<>();
            _map.put("client_id", clientID);
            _map.put("openid", openID);
            _map.put("device_id", DeviceUtils.getUniqueDeviceId());
            _map.put("startup_id", startUpId);
            _map.put("lat", coordLat);
            _map.put("lon", coordLng);
            _map.put("coord_type", coordType);
            _map.putAll(map);
            try {
                // The visit's own id is sent under another name: a map holding id=X goes out as
                // visit_id=X with no id key.
                if (_map.containsKey("id")) {
                    _map.put("visit_id", _map.get("id"));
                    _map.remove("id");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MapUtils.removeNullEntry(_map);
            Log.e("message11", "Visit " + "  " + GsonUtils.toJson(_map.keySet()));
            if (_map.containsKey("code")) {
                _map.remove("code");
            }
            if (TextUtils.isEmpty(StatisticsConfig.domain)) {
                return;
            }
            Observable<String> observable = StatisticsRetrofitUtils.getSevice().visitLog(new StatisticsJsonBody(_map));
            observable.subscribeOn(Schedulers.io())//在IO线程进行网络请求
                    .observeOn(AndroidSchedulers.mainThread())//回到主线程 去处理请求结果
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }

                        @Override
                        public void onNext(String value) {
                            super.onNext(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加事件
     */
    public void nativeStatEventLog(Map<String, String> map, View view) {
        // An event without a view is dropped, because its page is found by way of the view.
        if (view == null) {
            return;
        }
        try {
            Map<String, String> _map = new HashMap<>();
            _map.put("client_id", clientID);
            _map.put("openid", openID);
            _map.put("device_id", DeviceUtils.getUniqueDeviceId());
            _map.put("startup_id", startUpId);
            // If no open visit matches, getDataByHashCode returns null and the next call throws.
            // The catch prints the exception and no event is sent.
            AppVisitAttribute appVisitAttribute = getDataByHashCode(view);
            String visit_id = appVisitAttribute.getId();
            String page_url = appVisitAttribute.getFeed_url();
            _map.put("page_title", appVisitAttribute.getFeed_title());
            _map.put("page_url", page_url);
            _map.put("visit_id", visit_id);
            // event_time is in Unix seconds. Since putAll runs afterwards, the caller's map can
            // still replace it and the page fields.
            _map.put("event_time", (System.currentTimeMillis() / 1000) + "");
            _map.putAll(map);
            MapUtils.removeNullEntry(_map);
            Log.e("message11", "Event " + "  " + GsonUtils.toJson(_map.keySet()));
            if (_map.containsKey("code")) {
                _map.remove("code");
            }
            if (TextUtils.isEmpty(StatisticsConfig.domain)) {
                return;
            }
            Observable<String> observable = StatisticsRetrofitUtils.getSevice().eventLog(new StatisticsJsonBody(_map));
            observable.subscribeOn(Schedulers.io())//在IO线程进行网络请求
                    .observeOn(AndroidSchedulers.mainThread())//回到主线程 去处理请求结果
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }

                        @Override
                        public void onNext(String value) {
                            super.onNext(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加事件
     */
    public void nativeStatEventLog(AppEventAttribute appEventAttribute, View view) {
        try {
            // Flattens the event bean by reflection, so every field is sent as a string and null
            // fields as empty strings.
            nativeStatEventLog(getObjectToMap(appEventAttribute), view);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加基础页面访问
     */
    public void nativeStatBasicVisitLog(Map<String, String> map) {
        try {
            Map<String, String> _map = new HashMap<>();
            _map.put("client_id", clientID);
            _map.put("openid", openID);
            _map.put("device_id", DeviceUtils.getUniqueDeviceId());
            _map.put("startup_id", startUpId);
            _map.put("lat", coordLat);
            _map.put("lon", coordLng);
            _map.put("coord_type", coordType);
            _map.putAll(map);
            try {
                if (_map.containsKey("id")) {
                    _map.put("visit_id", _map.get("id"));
                    _map.remove("id");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MapUtils.removeNullEntry(_map);
            Log.e("message11", "BasicVisit " + "  " + GsonUtils.toJson(_map.keySet()));
            if (_map.containsKey("code")) {
                _map.remove("code");
            }
            if (TextUtils.isEmpty(StatisticsConfig.domain)) {
                return;
            }
            // The record is built exactly as in nativeStatVisitLog; only the endpoint differs.
            Observable<String> observable = StatisticsRetrofitUtils.getSevice().baseVisitLog(new StatisticsJsonBody(_map));
            observable.subscribeOn(Schedulers.io())//在IO线程进行网络请求
                    .observeOn(AndroidSchedulers.mainThread())//回到主线程 去处理请求结果
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }

                        @Override
                        public void onNext(String value) {
                            super.onNext(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null hashMap means a normal page, tracked in visitHashMap. A non-null map means a basic
     * page ("basicPage"), sent to the basic-visit endpoint. Entries are keyed by the attribute's
     * code.
     */
    private void initInVisitId(AppVisitAttribute appVisitAttribute, boolean isExit, boolean innerLink, HashMap hashMap) {
        boolean basicPage = false;
        if (appVisitAttribute != null) {
            if (hashMap == null) {
                hashMap = visitHashMap;
            } else {
                basicPage = true;
            }
            // Repeats are ignored: an entry for a code that is already open, or an exit for a code
            // that is not open, returns here. Past this point the call either opens a new visit or
            // closes an open one.
            if (hashMap.get(appVisitAttribute.getCode()) == null) {
                if (isExit) {
                    return;
                }
            } else {
                if (!isExit) {
                    return;
                }
            }
            if (hashMap.get(appVisitAttribute.getCode()) == null) {
                if (hashMap.size() >= 1) {
                    getLastData(appVisitAttribute, innerLink, hashMap);
                }
                // A basic page always gets a new UUID. A normal page reuses the id of an open
                // basic visit with the same code, so both records share one visit id; otherwise it
                // also gets a new UUID.
                if (basicPage) {
                    appVisitAttribute.setId(getUUID());
                } else {
                    if (baseHashMap.get(appVisitAttribute.getCode()) == null) {
                        appVisitAttribute.setId(getUUID());
                    } else {
                        appVisitAttribute.setId(baseHashMap.get(appVisitAttribute.getCode()).getId());
                    }
                }
                // Times are Unix seconds as strings. view_time and out_time are blanked so a
                // reused object carries no exit data from an earlier visit.
                appVisitAttribute.setIn_time((System.currentTimeMillis() / 1000) + "");
                // Every public caller passes innerLink true, so normal pages always chain.
                // Entering A and then B gives B.from_visit_id = A.id, whether or not A has exited.
                if (innerLink && !basicPage) {
                    if (localAppVisitAttribute != null) {
                        appVisitAttribute.setFrom_visit_id(localAppVisitAttribute.getId());
                    }
                    localAppVisitAttribute = appVisitAttribute;
                }
                appVisitAttribute.setView_time("");
                appVisitAttribute.setOut_time("");
                // Stored before sending, so an exception while sending still leaves the visit open
                // and a later exit can close it.
                hashMap.put(appVisitAttribute.getCode(), appVisitAttribute);
                try {
                    if (basicPage) {
                        nativeStatBasicVisitLog(getObjectToMap(appVisitAttribute));
                    } else {
                        nativeStatVisitLog(getObjectToMap(appVisitAttribute));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The exit record reuses the stored object, so it keeps the id, in_time and
                // from_visit_id set on entry.
                AppVisitAttribute historyAppVisitAttribute = (AppVisitAttribute) hashMap.get(appVisitAttribute.getCode());
                if (isExit) {
                    try {
                        historyAppVisitAttribute.setOut_time((System.currentTimeMillis() / 1000) + "");
                        String viewTime = historyAppVisitAttribute.getView_time();
                        // The public callers always pass innerLink true, so the visit is removed
                        // on exit and the same code can be entered again.
                        if (basicPage || innerLink) {
                            hashMap.remove(historyAppVisitAttribute.getCode());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppVisitAttribute lastAppVisitAttribute = getLastData(appVisitAttribute, innerLink,hashMap);
                    try {
                        //发送一条进入
                        if (basicPage) {
                            appVisitAttribute.setId(getUUID());
                        } else {
                            if (baseHashMap.get(appVisitAttribute.getCode()) == null) {
                                appVisitAttribute.setId(getUUID());
                            } else {
                                appVisitAttribute.setId(baseHashMap.get(appVisitAttribute.getCode()).getId());
                            }
                        }
                        historyAppVisitAttribute.setIn_time((System.currentTimeMillis() / 1000) + "");
                        historyAppVisitAttribute.setView_time("");
                        historyAppVisitAttribute.setOut_time("");
                        if (lastAppVisitAttribute != null) {
                            if (innerLink) {
                                historyAppVisitAttribute.setFrom_visit_id(lastAppVisitAttribute.getFrom_visit_id());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The exit record goes out with out_time filled, so the service receives both
                // in_time and out_time for the visit.
                try {
                    if (basicPage) {
                        nativeStatBasicVisitLog(getObjectToMap(historyAppVisitAttribute));
                    } else {
                        nativeStatVisitLog(getObjectToMap(historyAppVisitAttribute));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Call with isExit false when the basic page appears and true when it leaves. Opening it
     * before staticOnResume for the same code lets the normal visit share its id.
     */
    public void initBasicVisit(AppVisitAttribute appVisitAttribute, boolean isExit) {
        initInVisitId(appVisitAttribute, isExit, true, baseHashMap);
    }

    /**
     * Opens a normal-page visit keyed by getCode. Events on that page are matched to it only if
     * the code equals the hashCode of the page's Context or of a view enclosing the event's view.
     */
    public void staticOnResume(AppVisitAttribute appVisitAttribute) {
        initInVisitId(appVisitAttribute, false, true, null);
    }

    /**
     * Closes the normal visit opened with the same code and sends its out_time. A pause with no
     * matching open visit is ignored.
     */
    public void staticOnPause(AppVisitAttribute appVisitAttribute) {
        initInVisitId(appVisitAttribute, true, true, null);
    }

    /**
     * Iterates the whole map and keeps the last value, which for the LinkedHashMaps passed here is
     * the most recently inserted visit. An empty map yields a new empty AppVisitAttribute, never
     * null.
     */
    private AppVisitAttribute getLastData(AppVisitAttribute thisAppVisitAttribute, boolean innerLink,HashMap hashMap) {
        AppVisitAttribute lastAppVisitAttribute = new AppVisitAttribute();
        try {
            for (Map.Entry<Integer, AppVisitAttribute> entry : (Set<Map.Entry<Integer, AppVisitAttribute>>) hashMap.entrySet()) {
                lastAppVisitAttribute = entry.getValue();
            }
            if (thisAppVisitAttribute != null) {
                int thisActivityCode = thisAppVisitAttribute.getCode();
                int lastActivityCode = lastAppVisitAttribute.getCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastAppVisitAttribute;
    }

    /**
     * Walks from the view's parent up to the root and returns the first open normal visit whose
     * code equals an ancestor's hashCode; failing that, it tries the view's Context. The view's
     * own hashCode is not checked. It returns null if nothing matches or if an exception occurs.
     */
    private AppVisitAttribute getDataByHashCode(View view) {
        try {
            ViewParent viewParent = view.getParent();
            while (viewParent != null) {
                if (visitHashMap.containsKey(viewParent.hashCode())) {
                    AppVisitAttribute appVisitAttribute = visitHashMap.get(viewParent.hashCode());
                    return appVisitAttribute;
                }
                viewParent = viewParent.getParent();
            }
            if (visitHashMap.containsKey(view.getContext().hashCode())) {
                AppVisitAttribute appVisitAttribute = visitHashMap.get(view.getContext().hashCode());
                return appVisitAttribute;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Gathers the declared fields of the class and of each superclass, subclass fields first,
     * including private and static ones, and maps each name to its toString text, with null as an
     * empty string. A superclass field with the same name replaces the value but keeps the first
     * key's position. A null obj throws NullPointerException.
     */
    public static Map<String, String> getObjectToMap(Object obj) throws IllegalAccessException {
        Map<String, String> map = new LinkedHashMap<>();
        Class<?> cls = obj.getClass();
        System.out.println(cls);
        List<Field> fieldList = new ArrayList<>();
        while (cls != null) {
            fieldList.addAll(Arrays.asList(cls.getDeclaredFields()));
            cls = cls.getSuperclass();
        }
        for (Field field : fieldList) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object fieldValue = field.get(obj);
            if (fieldValue == null) {
                fieldValue = "";
            }
            map.put(fieldName, fieldValue.toString());
        }
        return map;
    }

    public static String getUUID() {
        return UUIDUtil.getUUID();
    }

    /**
     * Maps NetworkUtils network types to labels; any type not listed stays unknown.
     */
    private static String getNetWork() {
        String NetWorkStr = "unknown";
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_2G:
                NetWorkStr = "2G";
                break;
            case NETWORK_3G:
                NetWorkStr = "3G";
                break;
            case NETWORK_4G:
                NetWorkStr = "4G";
                break;
            case NETWORK_5G:
                NetWorkStr = "5G";
                break;
            case NETWORK_WIFI:
                NetWorkStr = "Wifi";
                break;
        }
        return NetWorkStr;
    }

}
