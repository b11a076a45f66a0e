/*
 * Shows a bottom-sheet list of two map apps and launches driving directions in the chosen one
 * through its URI scheme. Coordinates arrive as strings together with a coordinate-system code.
 * The second entry passes that system to the app as coord_type. The first entry converts the point
 * to GCJ02 with CoordinateUtils before building its URI. When latitude is empty or "0", both
 * branches search by the destination title instead of by coordinates.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.synero.module.library.util.CoordinateUtils;
import com.synero.module.library.util.Util;

/**
 * 地图工具类
 */
public class MapNavigationUtils {

    /**
     * Holds the converted point as {longitude, latitude}. It is shared static state, overwritten
     * on each navigation with coordinates, and read only after the switch has just set it.
     */
    private static double[] location = new double[]{};
    /**
     * Public mutable default zoom level; it is not referenced in this class.
     */
    public static int DEFAULT_MAP_ZOOM_LEVEL = 16;

    /**
     * 地图导航
     * @param coordType 坐标系
     *                  1：WGS84，2、3：GCJ02（高德坐标），4：BD09（百度坐标）
     * @param longitude 经度
     * @param latitude  纬度
     * @param itemTitle 标题
     */
    public static void mapNavigation(Context context, int coordType, String longitude, String latitude, String itemTitle){
        new XPopup.Builder(context)
                .asBottomList("请选择导航", new String[]{"高德地图", "百度地图"},
                        (position, text) -> {
                            // Position 1 is the second list entry, "百度地图", and position 0 is the
                            // first, "高德地图".
                            if (position == 1) {
                                try {
                                    if (Util.isAvilible(context, "com.baidu.BaiduMap")) {
                                        // Code 4 keeps the default "bd09ll". Codes 1, 2 and 3 are
                                        // mapped, and any other code shows a toast and returns
                                        // from the click handler without navigating.
                                        String coordSystem = "bd09ll";
                                        switch (coordType) {
                                            case 1:     //WGS84坐标系
                                                coordSystem = "wgs84";
                                                break;
                                            case 2:     //GCJ02坐标系
                                            case 3:
                                                coordSystem = "gcj02";
                                                break;
                                            case 4:     //百度坐标系
                                                break;
                                            default:
                                                ToastUtils.showShort("不支持的坐标系");
                                                return;
                                        }

                                        Intent intent = new Intent();
                                        // Only latitude is checked for missing coordinates.
                                        // Longitude is used as given.
                                        if(latitude.equals("") || latitude.equals("0")){   //如果无经纬度，则使用名称查询
                                            String url = "baidumap://map/direction?coord_type=" + coordSystem
                                                    + "&destination={{" + itemTitle + "}}&mode=driving";
                                            intent.setData(Uri.parse(url));
                                        }else{
                                            String url = "baidumap://map/direction?coord_type=" + coordSystem
                                                    + "&destination=name:" + itemTitle + "|latlng:" + latitude + "," + longitude + "&mode=driving";
                                            intent.setData(Uri.parse(url));
                                        }
                                        context.startActivity(intent);
                                    }else{
                                        ToastUtils.showLong("未检测到百度地图客户端，请安装后重试。");
                                    }
                                } catch (Exception e) {
                                    ToastUtils.showLong("路线规划异常。");
                                }

                            } else if (position == 0) {
                                try {
                                    if(Util.isAvilible(context, "com.autonavi.minimap")){
                                        // Parsing happens only when coordinates are present. A
                                        // non-numeric longitude or latitude throws
                                        // NumberFormatException, which the outer catch turns into
                                        // the route error toast.
                                        boolean noLatLng = latitude.equals("") || latitude.equals("0");
                                        switch (coordType) {
                                            case 1:     //WGS84坐标系
                                                // The amapuri route takes GCJ02 coordinates, so
                                                // WGS84 and BD09 input is converted first, while
                                                // codes 2 and 3 are copied as they are.
                                                if (!noLatLng) location = CoordinateUtils.wgs84ToGcj02(Double.parseDouble(longitude), Double.parseDouble(latitude));
                                                break;
                                            case 2:     //GCJ02坐标系
                                            case 3:
                                                if (!noLatLng) location = new double[]{Double.parseDouble(longitude), Double.parseDouble(latitude)};
                                                break;
                                            case 4:     //百度坐标系
                                                if (!noLatLng) location = CoordinateUtils.bd09ToGcj02(Double.parseDouble(longitude), Double.parseDouble(latitude));
                                                break;
                                            default:
                                                ToastUtils.showShort("不支持的坐标系");
                                                return;
                                        }

                                        Intent intent = new Intent();
                                        if(latitude.equals("") || latitude.equals("0")){   //如果无经纬度，则使用名称查询
                                            String url = "amapuri://route/plan/?sid=&slat=&slon=&sname=&did=&dlat=&dlon="
                                                    + "&dname=" + itemTitle + "&dev=0&t=0";
                                            intent.setData(Uri.parse(url));
                                        }else{
                                            String url = "amapuri://route/plan/?sid=&slat=&slon=&sname=&did=&dlat="
                                                    + location[1] + "&dlon=" + location[0] + "&dname=" + itemTitle + "&dev=0&t=0";
                                            intent.setData(Uri.parse(url));
                                        }

                                        context.startActivity(intent);
                                    }else{
                                        ToastUtils.showLong("未检测到高德地图客户端，请安装后重试。");
                                    }
                                } catch (Exception e) {
                                    Log.e("gd", e + "");
                                    ToastUtils.showLong("路线规划异常。");
                                }
                            }
                        })
                .show();
    }
}
