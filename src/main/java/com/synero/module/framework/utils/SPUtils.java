/*
 * Wraps one private SharedPreferences file named by FILE_NAME and picks the typed getter or setter
 * from the runtime type of the value or default. Every method reopens the file through
 * PalauApplication's context, so the application context must exist before any call. Writes go
 * through SharedPreferencesCompat, which uses apply when it can be found and commit otherwise.
 * Keys are shared across the program; DeviceUtils stores its UDID here.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.synero.module.framework.PalauApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Preference 工具类
 * 
 */
public class SPUtils {

	/**
	 * Every method reads and writes this one file, so keys from different callers must not
	 * collide.
	 */
	public static final String FILE_NAME = "Palau";

	/**
	 * 存储
	 */
	public static void put(String key, Object object) {
		SharedPreferences sp = PalauApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type, such as Double, is stored as its toString() text and must be read
			// back with a String default.
			editor.putString(key, object.toString());
		}

		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 获取保存的数据
	 */
	public static Object get(String key, Object defaultObject) {
		SharedPreferences sp = PalauApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}

		return null;
	}

	/**
	 * 移除某个key值已经对应的值
	 */
	public static void remove(String key) {
		SharedPreferences sp = PalauApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 清除所有数据
	 */
	public static void clear() {
		SharedPreferences sp = PalauApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 查询某个key是否存在
	 */
	public static boolean contains(String key) {
		SharedPreferences sp = PalauApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.contains(key);
	}

	/**
	 * 返回所有的键值对
	 */
	public static Map<String, ?> getAll() {
		SharedPreferences sp = PalauApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getAll();
	}

	/**
	 * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
	 * 
	 */
	private static class SharedPreferencesCompat {

		/**
		 * Looks up the apply method once when the class is initialised. If it is not found, the
		 * field stays null and every write uses commit.
		 */
		private static final Method sApplyMethod = findApplyMethod();

		@SuppressWarnings({ "unchecked", "rawtypes" })
		private static Method findApplyMethod() {
			try {
				Class clz = SharedPreferences.Editor.class;
				return clz.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}
			return null;
		}

		/**
		 * apply writes to disk asynchronously. When the method is missing or the reflective call
		 * fails, the synchronous commit writes it instead, so the change is always submitted once.
		 */
		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (sApplyMethod != null) {
					sApplyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			editor.commit();
		}
	}
}
