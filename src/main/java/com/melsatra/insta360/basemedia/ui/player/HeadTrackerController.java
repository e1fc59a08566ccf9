package com.melsatra.insta360.basemedia.ui.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.melsatra.insbase.joml.Quaternionf;
import com.melsatra.insbase.joml.Vector3f;

/**
 * 头部（设备姿态）追踪：启用时读取设备的旋转向量传感器，换算为相对当前屏幕方向的姿态四元数，
 * 供播放器取景时跟随设备转动。
 */
public class HeadTrackerController implements SensorEventListener {

    public interface Callback {
        /**
         * The screen rotation in degrees (0, 90, 180 or 270).
         */
        int getCurrentScreenOrientation();
    }

    private final SensorManager mSensorManager;
    private final int mSamplingPeriodUs;
    private Callback mCallback;
    private boolean mEnabled;
    private float mAnimationFrequency;
    private Double mLockedRoll;
    private Quaternionf mRawQuaternion;
    private Quaternionf mQuaternion;

    /**
     * samplingPeriodUs is the sensor rate, as SensorManager takes it (0 is the fastest).
     */
    public HeadTrackerController(Context context, int samplingPeriodUs) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSamplingPeriodUs = samplingPeriodUs;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * How far each new sample moves the pose, per sample, in (0, 1); 0 follows the device at once.
     */
    public void setAnimationFrequency(float animationFrequency) {
        mAnimationFrequency = animationFrequency;
    }

    public void setEnabled(boolean enabled) {
        if (enabled == mEnabled) {
            return;
        }
        mEnabled = enabled;
        if (mSensorManager == null) {
            return;
        }
        if (enabled) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, mSamplingPeriodUs);
            }
        } else {
            mSensorManager.unregisterListener(this);
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean hasValidData() {
        return mQuaternion != null;
    }

    /**
     * Holds the roll at the given angle (radians) whatever the device's roll.
     */
    public void lockRoll(double roll) {
        mLockedRoll = roll;
    }

    public void unlockPitchRoll() {
        mLockedRoll = null;
    }

    /**
     * The pose relative to the screen's rotation, with the roll lock applied; null before the
     * first sample.
     */
    public Quaternionf getQuaternion() {
        return mQuaternion;
    }

    /**
     * The device pose as the sensor reports it.
     */
    public Quaternionf getRawQuaternion() {
        return mRawQuaternion;
    }

    public void destroy() {
        setEnabled(false);
        mCallback = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] wxyz = new float[4];
        SensorManager.getQuaternionFromVector(wxyz, event.values);
        mRawQuaternion = new Quaternionf(wxyz[1], wxyz[2], wxyz[3], wxyz[0]);
        Vector3f euler = mRawQuaternion.getEulerAnglesYXZ(new Vector3f());
        int orientation = mCallback != null ? mCallback.getCurrentScreenOrientation() : 0;
        float roll = mLockedRoll != null ? mLockedRoll.floatValue() : euler.z - (float) Math.toRadians(orientation);
        Quaternionf pose = new Quaternionf().rotateYXZ(euler.y, euler.x, roll);
        mQuaternion = mQuaternion == null || mAnimationFrequency <= 0 ? pose : mQuaternion.slerp(pose, mAnimationFrequency, new Quaternionf());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
