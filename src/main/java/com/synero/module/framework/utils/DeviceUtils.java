/*
 * Collects a description of the running device and provides identifiers for it. deviceInfo fills a
 * DeviceBean from Build fields, display metrics, the SIM carrier, the active network type and a
 * stored preference, and takes its ID from getDeviceId. getDeviceId builds a DeviceUUIDUtil once
 * and keeps it in a static field. The UDID helpers keep one 32-digit hex value in three places, in
 * this order: the deviceId field, the SPUtils preferences and a hidden file on the SD card.
 * Reflective resource lookup, a network check and a time-based pseudo ID are independent helpers.
 */
package com.synero.module.framework.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.PhoneUtils;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DeviceBean;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
	private static final String UNKNOWN = "unknown";
	private static final String PROPERTY_SERIAL_NO = "ro.serialno";

	private static final String SP_PALAU_UDID = "Palau_UDID";
	private static final String SP_PALAU_UDID_FILE = ".Palau_UDID";
	private final static String ANDROID_ID_BUG_MSG = "The device suffers from the Android ID bug - its ID is the emulator ID : " + IDs.BUGGY_ANDROID_ID;

	/**
	 * In-memory copy of the last valid UDID, set by getUDID and storeUDID. While it is empty or
	 * fails validUDID, getUDID falls back to preferences and then the SD card file.
	 */
	private static String deviceId = "";
	/**
	 * 返回设备 唯一标识 uuid
	 */
	public static String getDeviceId() {
		String uuid = "";
		// Builds the shared DeviceUUIDUtil from the application context on first use. Any
		// exception leaves uuid as "", so callers get an empty ID instead of an exception.
		try {
			if(deviceUUIDUtil == null)
				deviceUUIDUtil = new DeviceUUIDUtil(PalauApplication.getContext());
			uuid = DeviceUUIDUtil.getUuid().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtils.i("DeviceUtils", "getDeviceId: " + uuid);
		return uuid;
	}

	/**
	 * 获取设备信息
	 * 
	 * @return 设备信息Bean
	 */
	public static DeviceBean deviceInfo() {
		DeviceBean deviceBean = new DeviceBean();

		Context context = PalauApplication.getContext();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// Takes the ID from getDeviceId, so each call to deviceInfo also writes that ID to the
		// info log.
		deviceBean.setDeviceId(getDeviceId());
		deviceBean.setDeviceFactory(android.os.Build.MANUFACTURER);
		deviceBean.setDeviceName(android.os.Build.MODEL);
		deviceBean.setPlatform("android");
		deviceBean.setOsVersion(android.os.Build.VERSION.RELEASE);

		if (dm != null) {
			deviceBean.setScrnWidth(dm.widthPixels);
			deviceBean.setScrnHeight(dm.heightPixels);
			deviceBean.setDip(dm.densityDpi);
			// The scale is densityDpi divided by the 160 dpi baseline: a 480 dpi screen gives 3.0
			// and a 160 dpi screen gives 1.0.
			deviceBean.setScale((float) deviceBean.getDip() / DisplayMetrics.DENSITY_DEFAULT);
		}

		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The carrier is read only when READ_PHONE_STATE is granted. In every other case it is
		// only logged and the bean's carrier is left unset.
		if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			if ( tm == null )
				LogUtils.e("DeviceUtils", "Telephony Manager not available");
			else {
				String carrierName = tm.getSimOperatorName();
				deviceBean.setCarrier(carrierName);
			}
		} else {
			LogUtils.e("DeviceUtils", "Permission " + Manifest.permission.READ_PHONE_STATE + " is required");
		}

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		// With no active network the type is "UNKNOWN". "MOBILE" is renamed "WWAN", "WIFI" is
		// normalised to upper case, and any other type name, such as "ETHERNET", is kept as the
		// platform reports it.
		deviceBean.setConnectionType(ni != null ? ni.getTypeName() : "UNKNOWN");
		if (deviceBean.getConnectionType().equalsIgnoreCase("MOBILE")) {
			deviceBean.setConnectionType("WWAN");
		} else if (deviceBean.getConnectionType().equalsIgnoreCase("WIFI")) {
			deviceBean.setConnectionType("WIFI");
		}
		String getuiGuid = PreferenceUtil.getString(context, "X-Getui-Guid");
		// Stores "" rather than null when the preference is missing or empty.
		deviceBean.setGtGiuid(TextUtils.isEmpty(getuiGuid) ? "" : getuiGuid);

		return deviceBean;
	}

	/**
	 * Base exception for ID lookups. With no argument its message is NO_ANDROID_ID, and with a
	 * cause it keeps that same message and wraps the throwable.
	 */
	public static class DeviceIDException extends Exception {
		private static final long serialVersionUID = -8083699995384519417L;
		private final static String NO_ANDROID_ID = "Could not retrieve a device ID";

		public DeviceIDException() {
			super(NO_ANDROID_ID);
		}

		public DeviceIDException(String message) {
			super(message);
		}

		public DeviceIDException(Throwable throwable) {
			super(NO_ANDROID_ID, throwable);
		}
	}

	/**
	 * Subclass whose message is always ANDROID_ID_BUG_MSG, so callers can catch it apart from
	 * other DeviceIDException failures.
	 */
	public static final class DeviceIDNotUniqueException extends DeviceIDException {
		private static final long serialVersionUID = -8940090896069484955L;


		public DeviceIDNotUniqueException() {
			super(ANDROID_ID_BUG_MSG);
		}
	}

	/**
	 * Each constant supplies its own getId. IMEI returns "" when the telephony manager is missing,
	 * when READ_PHONE_STATE is not granted, or when any exception occurs, so it never throws.
	 */
	private enum IDs {
		IMEI {

			@Override
			String getId(Context context) {
				try {
					// telephonyManager needs a permission to work.
					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService (Context.TELEPHONY_SERVICE);
					if ( telephonyManager == null ) {
						IDs.e("Telephony Manager not available");
						return "";
					}

					// The permission is checked before PhoneUtils.getDeviceId is called, because
					// that call needs READ_PHONE_STATE.
					if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE,
							context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
						IDs.e("Permission "
								+ Manifest.permission.READ_PHONE_STATE
								+ " is required");
						return "";
					}

				} catch (final Exception e) {
					return "";
				}

				try {
					/*
					* Requires Permission:
					* {@link Manifest.permission#READ_PHONE_STATE}
					*/
					final String imeiVal = PhoneUtils.getDeviceId();
					return imeiVal;
				} catch (final Exception e) {
					return "";
				}
			}
		};

		private static void e(String message) {
			LogUtils.e("DeviceUtils", message);
		}

		private static void w(String message) {
			LogUtils.w("DeviceUtils", message);
		}

		/**
		 * Gets the unique identifier.
		 *
		 * @param context
		 *            the context
		 * @return the unique identifier
		 * @throws DeviceIDException
		 */
		abstract String getId(Context context) throws DeviceIDException;

		static final String BUGGY_ANDROID_ID = "9774d56d682e549c";

	}


	/**
	 * Shared instance created lazily by getDeviceId; null until the first call.
	 */
	static DeviceUUIDUtil deviceUUIDUtil;

	/**
	 * Returns a new random UUID on every call, so the value is not stable across calls. The braces
	 * are added only in the log text.
	 */
	public static String getUUID(){
		UUID uuid= UUID.randomUUID();
		LogUtils.i("DeviceUtils","getUUID() = " + "{" +uuid.toString() + "}");
		return uuid.toString();
	}

	/**
	 * Lookup order is the in-memory field, then preferences, then the SD card file. A valid value
	 * found in preferences or the file is copied back into preferences and the field so the next
	 * call returns early. If nothing is valid, the last value read is returned, which may be "" or
	 * an invalid string.
	 */
	private static String getUDID() {
		String result = "";
		if (validUDID(deviceId)) {
			return deviceId;
		}else {
			result = (String) SPUtils.get(SP_PALAU_UDID, "");
			if (!validUDID(result)) {
				if (PathUtils.isSdCardAvailable()) {
					String sdUDIDFilePath = PathUtils.getSDCardPath() + File.separator + SP_PALAU_UDID_FILE;
					if (new File(sdUDIDFilePath).exists()) {
						// readFile trims every line and joins the lines without separators, so
						// trailing whitespace or newlines around the stored ID do not break
						// validUDID.
						result = FileUtils.readFile(sdUDIDFilePath);
					}
				}
			}
			if (validUDID(result)) {
				SPUtils.put(SP_PALAU_UDID, result);
				deviceId = result;
			}
		}
		return result;
	}

	/**
	 * Ignores any value that fails validUDID. Otherwise it updates the field and preferences
	 * first, then deletes and rewrites the SD card file so the file holds only this value.
	 */
	private static void storeUDID(String udid) {
		if (!validUDID(udid)) {
			return;
		}
		deviceId = udid;
		SPUtils.put(SP_PALAU_UDID, udid);

		if (PathUtils.isSdCardAvailable()) {
			String sdUDIDFilePath = PathUtils.getSDCardPath() + File.separator + SP_PALAU_UDID_FILE;
			if (new File(sdUDIDFilePath).exists()) {
				new File(sdUDIDFilePath).delete();
			}
			FileUtils.writeFile(sdUDIDFilePath, udid);
		}
	}

	// 校验 UDID 是否为 32 位十六进制字符串
	private static boolean validUDID(String udid) {
		boolean ret = false;

		if (udid != null && !udid.equals("")) {
			// The pattern accepts exactly 32 hex digits in either case, for example
			// "0123456789abcdef0123456789ABCDEF". A hyphenated 36-character UUID string is
			// rejected.
			Pattern pattern = Pattern.compile("^[0-9a-fA-F]{32}$");
			Matcher matcher = pattern.matcher(udid);
			if (matcher.find()) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Loads the nested class "<package>.R$<resname>" and reads its public static int field named
	 * type. For example, resname "drawable" and type "icon" give R.drawable.icon. Any failure,
	 * such as a missing class or field, returns 0.
	 */
	public static int getResid(Context context, String resname, String type) {
		try {
			Class<?> cls = Class.forName(context.getPackageName() + ".R$" + resname);
			Field field;
			field = cls.getField(type);
			// The field is static, so the object passed to get is ignored and the value is read
			// from the class.
			return Integer.parseInt(field.get(field.getName()).toString());
		} catch (Exception e) {
			return 0;
		}

	}
	
    public static boolean getNetStatus(Context ctx){
    	ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo localNetworkInfo = cm.getActiveNetworkInfo();
    	// Reports true only when an active network exists and is connected; a network that is
    	// still connecting gives false.
    	return localNetworkInfo != null && localNetworkInfo.isConnected();
    }

	/**
	 * 获取特征码ID
	 */
	public static String getPseudoDeviceId() {
		Calendar ca = Calendar.getInstance();
		long seconds = ca.getTimeInMillis() / 1000;
		// The expression starts with a String, so each "length % 10" is appended as one digit
		// instead of being summed. A 13-character BOARD contributes "3". The result is "35", then
		// 13 digits, then the current epoch seconds, so it changes on every call made in a
		// different second.
		return "35" +
				Build.BOARD.length() % 10+ Build.BRAND.length() % 10 +
				Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
				Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
				Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
				Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
				Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
				Build.USER.length() % 10 + seconds;
	}
}
