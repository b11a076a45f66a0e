/*
 * Reads and writes Android system properties by reflection on android.os.SystemProperties,
 * resolving the class by name on every call and keeping no state between calls. Each typed getter
 * finds the static method by its name and exact parameter types, invokes it with the key and a
 * fallback, and returns the result. Any exception other than IllegalArgumentException is
 * swallowed, so the caller gets the supplied default, or "" from the one-argument get. The set
 * method follows the same pattern but returns nothing.
 */
package com.synero.module.framework.utils;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 反射调用android.os.SystemProperties工具类
 * 直接调用SystemProperties类报错的可以使用这个
 */
public class SystemPropertiesProxy {
    /**
     * The private constructor leaves the static methods as the only entry points.
     */
    private SystemPropertiesProxy() {

    }

    /**
     * 获取String属性
     */
    public static String get(Context context, String key) throws IllegalArgumentException {
        // This is what the caller gets if loading, lookup or invocation fails, or if key is null,
        // because new String(null) throws into the silent catch.
        String ret = "";
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method get;
            get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = new String(key);
            // The Class object is passed as the receiver only because invoke needs one; for a
            // static method it is ignored. Exceptions thrown inside SystemProperties itself come
            // back wrapped in InvocationTargetException, so they reach the silent branch rather
            // than the rethrow.
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            // Only an IllegalArgumentException raised by the reflective call itself, such as an
            // argument mismatch, escapes to the caller.
            throw iAE;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 获取 String 属性
     */
    public static String get(Context context, String key, String Default) throws IllegalArgumentException {
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new String(Default);
            // Default is replaced only if invoke returns; a null Default makes new String throw
            // first, so null comes back unchanged.
            Default = (String) (get.invoke(SystemProperties, valueArgs));
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
        return Default;
    }

    /**
     * 获取 int 属性
     */
    public static Integer getInt(Context context, String key, int Default) throws IllegalArgumentException {
        Integer ret = Default;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            // Integer.TYPE is the primitive int class; getMethod matches parameter types exactly,
            // so getInt(String, int) would not be found with Integer.class.
            typeArgs[1] = Integer.TYPE;
            Method getInt = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Integer(Default);
            // ret starts as the boxed Default, so any failure before this assignment returns the
            // caller's fallback; getLong and getBoolean work the same way.
            ret = (Integer) (getInt.invoke(SystemProperties, valueArgs));
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 获取Long属性
     */
    public static Long getLong(Context context, String key, long Default) throws IllegalArgumentException {
        Long ret = Default;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = Long.TYPE;
            Method getLong = SystemProperties.getMethod("getLong", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Long(Default);
            ret = (Long) (getLong.invoke(SystemProperties, valueArgs));
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 获取 Boolean 属性
     */
    public static Boolean getBoolean(Context context, String key, boolean Default) throws IllegalArgumentException {
        Boolean ret = Default;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = Boolean.TYPE;
            Method getBoolean = SystemProperties.getMethod("getBoolean", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Boolean(Default);
            ret = (Boolean) (getBoolean.invoke(SystemProperties, valueArgs));
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 设置属性
     */
    public static void set(Context context, String key, String val) throws IllegalArgumentException {
        // Success cannot be told apart from a swallowed failure, since every exception except
        // IllegalArgumentException is dropped.
        try {
            // If this file cannot be opened the constructor's exception is ignored here, so set is
            // still called; df itself is never used.
            try {
                DexFile df = new DexFile(new File("/system/app/Settings.apk"));//通过DexFile查找到指定的APK文件
            } catch (Exception ignored) {
            }
            context.getClassLoader();
            // Unlike the getters, the class is resolved with Class.forName through this class's
            // own loader; the loader from context.getClassLoader() on the line above is not kept.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method set = SystemProperties.getMethod("set", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new String(val);
            set.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
    }
}
