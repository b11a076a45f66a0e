/*
 * Registers itself for accelerometer events as soon as it is built and turns them into shake
 * callbacks. onSensorChanged keeps at most one sample per UPDATE_INTERVAL_TIME and compares it
 * with the previous sample held in the mLast fields. When the scaled change reaches
 * SPEED_THRESHOLD, it calls the OnShakeListener. stop unregisters the listener. The shake listener
 * can be set or replaced at any time; samples that arrive before one is set are measured but not
 * reported.
 */
package com.synero.module.library.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：创建后即开始读加速度传感器，晃动速度超过阈值时回调 onShake()，stop() 停止监听。
 */
public class ShakeListener implements SensorEventListener {

    /** Shake speed, in the units computed in onSensorChanged, that counts as a shake. */
    private static final int SPEED_THRESHOLD = 3000;
    /** Minimum time between two samples, in milliseconds. */
    private static final int UPDATE_INTERVAL_TIME = 70;

    private final SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private long mLastUpdateTime;

    public ShakeListener(Context context) {
        // A missing sensor service leaves mSensorManager null, and then both registration and stop
        // do nothing.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // A device without an accelerometer never reports a shake.
            if (sensor != null) {
                // SENSOR_DELAY_GAME delivers samples faster than this class uses them; samples
                // closer than 70 ms apart are dropped below.
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - mLastUpdateTime;
        // Samples that arrive too soon are dropped without updating the stored values, so each
        // delta spans at least 70 ms of movement.
        if (timeInterval < UPDATE_INTERVAL_TIME) {
            return;
        }
        mLastUpdateTime = currentUpdateTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - mLastX;
        float deltaY = y - mLastY;
        float deltaZ = z - mLastZ;
        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // Change of acceleration per unit of time; the first sample's interval is huge, so it
        // never counts.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        // Example: a combined change of 25 over 80 ms gives 25 / 80 * 10000 = 3125, which reaches
        // 3000 and counts; the same change over 100 ms gives 2500 and does not.
        if (speed >= SPEED_THRESHOLD && mOnShakeListener != null) {
            // Fires for every sample that qualifies, so one sustained shake can call onShake
            // several times, at most once per 70 ms, on the thread that delivers sensor events.
            mOnShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
