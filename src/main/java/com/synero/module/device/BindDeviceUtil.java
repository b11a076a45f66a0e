/*
 * Reports device, app and location details to the device-binding endpoint. postBindDevice builds a
 * flat map of string form fields, strips entries with a null, blank or empty key or value through
 * removeNullEntry, then posts the map on an IO thread and logs the result code on the main thread.
 * The removal helpers change any map in place through its key-set iterator.
 */
package com.synero.module.device;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BindDeviceUtil {

    /**
     * Defaults the is_start_up field to "0".
     */
    public static void postBindDevice() {
        postBindDevice("0");
    }

    public static void postBindDevice(String installStartUp) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", Constant.deviceToken);
        params.put("push_channel", Constant.push_channel);
        params.put("sys_ver", DeviceUtils.deviceInfo().getOsVersion());
        params.put("app_bulid_ver", AppCenter.INSTANCE.appBuild() + "");
        params.put("app_framework_ver", "1.4");
        params.put("app_alias", "");
        params.put("network_type", DeviceUtils.deviceInfo().getConnectionType());
        params.put("device_factory", DeviceUtils.deviceInfo().getDeviceFactory());
        params.put("device_name", DeviceUtils.deviceInfo().getDeviceName());
        params.put("mno", DeviceUtils.deviceInfo().getCarrier());
        params.put("coord_type", "1");
        params.put("coord_lon", "" + Constant.lng);
        params.put("coord_lat", "" + Constant.lat);
        params.put("lon", "" + Constant.native_lng);
        params.put("lat", "" + Constant.native_lat);
        params.put("idfa", "");
        params.put("is_start_up", installStartUp);

        // Runs before the request, so blank fields never reach the form body; the empty app_alias
        // and idfa entries set above are always dropped here.
        removeNullEntry(params);
        HttpFactory.INSTANCE.getService(DeviceApi.class)
                .postBindDevice(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult result) {
                        // Code 0 is logged as success; any other code, like a network error in
                        // onError, is only logged and never retried.
                        if (result.getCode() == 0) {
                            LogUtils.d("bindingDevice", "bindingDevice success !");
                        } else {
                            LogUtils.d("bindingDevice", "bindingDevice failed !  errorMsg.code = " + result.getCode() + "  errorMsg.msg = " + result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d("bindingDevice", "bindingDevice onError !  Throwable.Message = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Runs the key pass first, then the value pass. Both remove through the iterator, so the map
     * shrinks in place without a ConcurrentModificationException.
     */
    public static void removeNullEntry(Map<?, ?> map) {
        removeNullKey(map);
        removeNullValue(map);
    }

    /**
     * Drops an entry whose key counts as empty by the same rules used for values, e.g. a key of "
     * " or a null key.
     */
    public static void removeNullKey(Map<?, ?> map) {
        for (Iterator<?> iter = map.keySet().iterator(); iter.hasNext(); ) {
            Object key = iter.next();
            remove(key, iter);
        }
    }

    /**
     * Looks each value up by its key; when that value counts as empty, the whole entry is removed.
     */
    public static void removeNullValue(Map<?, ?> map) {
        for (Iterator<?> iter = map.keySet().iterator(); iter.hasNext(); ) {
            Object key = iter.next();
            Object value = map.get(key);
            remove(value, iter);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private static void remove(Object objectValue, Iterator<?> iter) {
        if (objectValue instanceof String) {
            String value = (String) objectValue;
            if (value == null || value.trim().isEmpty()) {
                iter.remove();
            }
        } else if (objectValue instanceof Collection<?>) {
            Collection<?> value = (Collection<?>) objectValue;
            if (value == null || value.isEmpty()) {
                iter.remove();
            }
        } else if (objectValue instanceof Map<?, ?>) {
            Map<?, ?> value = (Map<?, ?>) objectValue;
            if (value == null || value.isEmpty()) {
                iter.remove();
            }
        } else if (objectValue instanceof Object[]) {
            Object[] value = (Object[]) objectValue;
            if (value == null || value.length <= 0) {
                iter.remove();
            }
        } else {
            // Null only ever reaches this branch, because instanceof is false for null.
            if (objectValue == null) {
                iter.remove();
            }
        }
    }
}
