/*
 * Runtime stabilizer built on BMGStabilizer. It is created either from a BMGRuntimeStabRes, such
 * as the one BMGPrecomputeStabilization.trim returns, or from a BMGStabCloudCache through
 * loadStabCloudCache. Nearly all settings and queries forward straight to native methods, and
 * native pointer results of 0 become null. The one piece of Java-side state is
 * mDynamicConfigParam: updateDynamicConfigParam sends each DynamicConfigParam to native code and
 * then merges it into this saved copy, which getDynamicConfigParam returns without consulting
 * native code.
 */
package com.melsatra.arvbmg.render.NewStabilization;

import android.util.Log;

import com.melsatra.arvbmg.common.BMGIndexTimed;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.insbase.nativeref.NativeBuffer;

public class BMGRuntimeStabilization extends BMGStabilizer {
    /**
     * Builds the native object from the precomputed result, then wraps the handle through the long
     * constructor.
     */
    public BMGRuntimeStabilization(BMGRuntimeStabRes param) {
        this(nativeCreateObject(param));
    }

    public BMGRuntimeStabilization(long nativeObj) {
        super(nativeObj);
    }

    @Override
    public void free() {
        // Adds a log line, then leaves the actual release to BMGStabilizer.free.
        Log.i("arvbmg", "BMGRuntimeStabilization free");
        super.free();
    }

    private native static long nativeCreateObject(BMGRuntimeStabRes param);

    public static BMGRuntimeStabilization loadStabCloudCache(BMGStabCloudCache cache) {
        // A 0 handle yields null, so callers must check the result before use.
        long nativeObj = nativeLoadStabCloudCache(cache);
        if (nativeObj != 0)
            return new BMGRuntimeStabilization(nativeObj);
        return null;
    }

    private static native long nativeLoadStabCloudCache(BMGStabCloudCache cache);

    public native boolean isVaild();

    public native void freezePts(double ptsMillisecond);

    /**
     * Kept private; callers reach it through checkLookUpRate, which passes its four arguments in
     * the same order.
     */
    private native double nativeCheckLookUpRate(double ptsMillisecond, float correctRange, float correctMax, float thresholdRatio);

    public native void resumeFreezedTime();

    public native boolean ptsFroze();

    /**
     * 设置素材源偏移角度
     *
     * @param sourceOffset 偏移字符串
     */
    public void setSourceOffset(String sourceOffset) {
        // The offset string goes to native unparsed. A value can also reach native as
        // DynamicConfigParam.offset inside the object passed by updateDynamicConfigParam.
        nativeSetSourceOffset(sourceOffset);
    }

    private native void nativeSetSourceOffset(String sourceOffset);

    public native void setBoundaryRedundancyRate(double rate);

    public native void setAutoFovRange(double rate);

    public native void setNightMode(boolean isNight);

    public native void setUseGravityCalib(boolean useGravityCalib);

    public native void setDelayTimeMs(float delayTimeMs);

    public NativeBuffer getRollAngles() {
        // Both getRollAngles overloads share one rule: a 0 pointer yields null, and any other
        // pointer is wrapped in a NativeBuffer.
        long ptr = nativeGetRollAngles();
        if (ptr == 0) return null;
        return new NativeBuffer(ptr);
    }

    public NativeBuffer getRollAngles(double[] frameSrcTimeLists) {
        long ptr = nativeGetRollAnglesWithFrameSrcTimeLists(frameSrcTimeLists);
        if (ptr == 0) return null;
        return new NativeBuffer(ptr);
    }

    /**
     * Public native entry that getAutoHorizontalFovRad feeds with the index and clip source time
     * of a BMGIndexTimed.
     */
    public native double nativeGetAutoHorizontalFovRad(double index, double clipSrcTime);

    public float getDelayTimeMs() {
        return nativeGetDelayTimeMs();
    }

    /**
     * Overrides the BMGStabilizer method with a direct native implementation.
     */
    @Override
    public native void setStabType(int stabType);

    public native double getRelativeHorizonThreshold();

    public native void setRelativeHorizonThreshold(double relativeHorizonThreshold);

    public native void useSubMapData(boolean enable);

    public native void setUseMainOrientationWhileStabOff(boolean enable);

    public native void setSweepTimeMs(double sweepTimeMs);

    private native long nativeGetRollAngles();

    private native long nativeGetRollAnglesWithFrameSrcTimeLists(double[] frameSrcTimeLists);

    private native float nativeGetDelayTimeMs();

    public native void setQueueBufferSize(int bufferSize);

    public native int getQueueBufferSize();

    public native void setPreferSubStreamExposure(boolean isSubPre);

    public native boolean getPreferSubStreamExposure();

    /**
     * 设置滤波的类型
     */
    public native void setFootageFilterType(int filterType);

    /**
     * 获取滤波的z方向角速度映射标识
     */
    public int getZDirectionFlag() {
        return nativeGetZDirectionFlag();
    }

    private native int nativeGetZDirectionFlag();

    public native void setOpenGLMode(boolean openGLMode);

    public native void setSpeedUpFlag(boolean isSpeedUp);

    public float getBoundaryRedundancyRate() {
        return nativeGetBoundaryRedundancyRate();
    }

    private native float nativeGetBoundaryRedundancyRate();

    /**
     * 获取插件内部数据实际占用的内存大小
     */
    public long getMemoryByte() {
        return nativeGetMemoryByte();
    }

    private native long nativeGetMemoryByte();

    /**
     * 滑动时间窗口滤波参数
     *
     * @param filterLevel 滤波等级
     * @param lowGradRatio 低倍率参数
     */
    public native void setDurationForSlidingWindowFilter(int filterLevel, double lowGradRatio);

    public native void setGyroFilterRenderFovAdjust(double range0, double factor0, double range1, double factor1, double range2, double factor2);

    /**
     * Thin forwarder: the play point in milliseconds and the three float tuning values go to
     * nativeCheckLookUpRate unchanged, and its double result is returned as it is.
     */
    public double checkLookUpRate(
            double currentPlayPointLabelInMS,
            float correctRange,
            float correctMax,
            float thresholdRatio) {
        return nativeCheckLookUpRate(
                currentPlayPointLabelInMS,
                correctRange,
                correctMax,
                thresholdRatio
        );
    }

    /**
     * 更新动态参数
     */
    public void updateDynamicConfigParam(DynamicConfigParam dynamicParam) {
        // Native code receives the caller's object before the Java-side merge. A null param is
        // still forwarded to native but leaves the saved copy untouched.
        nativeUpdateDynamicConfigParam(dynamicParam);
        incrementDynamicConfigParam(dynamicParam);
    }

    /**
     * 获取动态参数
     */
    public DynamicConfigParam getDynamicConfigParam() {
        // Returns null until the first non-null update. After that it returns the same saved
        // object on each call, so changes the caller makes to it alter the saved state.
        return mDynamicConfigParam;
    }

    private native void nativeUpdateDynamicConfigParam(DynamicConfigParam dynamicParam);

    /**
     * Merged view of every update. After the first merge this is the very object the caller passed
     * first, not a copy.
     */
    private DynamicConfigParam mDynamicConfigParam;

    public double getAutoHorizontalFovRad(BMGIndexTimed param) {
        // param must be non-null. Its index and clip source time are passed straight to the native
        // lookup.
        return nativeGetAutoHorizontalFovRad(param.getIndex(), param.getClipSrcTime());
    }

    // 非空字段覆盖已保存的参数，裁剪时间总是覆盖
    private void incrementDynamicConfigParam(DynamicConfigParam dynamicParam) {
        // A null update is ignored entirely, trim times included.
        if (dynamicParam == null) {
            return;
        }
        // The first update is stored by reference, so later merges write into the caller's
        // original object.
        if (mDynamicConfigParam == null) {
            mDynamicConfigParam = dynamicParam;
            return;
        }
        // Each boxed or array field follows the same rule: null keeps the saved value. Example:
        // with a saved sphereRadius of 2.0 and distance of 1.5, an update with sphereRadius 3.0
        // and distance null gives sphereRadius 3.0 and distance 1.5.
        if (dynamicParam.sphereRadius != null) {
            mDynamicConfigParam.sphereRadius = dynamicParam.sphereRadius;
        }

        if (dynamicParam.distance != null) {
            mDynamicConfigParam.distance = dynamicParam.distance;
        }

        if (dynamicParam.camVerticalFovRad != null) {
            mDynamicConfigParam.camVerticalFovRad = dynamicParam.camVerticalFovRad;
        }

        if (dynamicParam.heightWidthRatio != null) {
            mDynamicConfigParam.heightWidthRatio = dynamicParam.heightWidthRatio;
        }

        if (dynamicParam.autoFovRange != null) {
            mDynamicConfigParam.autoFovRange = dynamicParam.autoFovRange;
        }

        if (dynamicParam.offset != null) {
            mDynamicConfigParam.offset = dynamicParam.offset;
        }

        if (dynamicParam.stabType != null) {
            mDynamicConfigParam.stabType = dynamicParam.stabType;
        }

        if (dynamicParam.offlineType != null) {
            mDynamicConfigParam.offlineType = dynamicParam.offlineType;
        }

        if (dynamicParam.onlineType != null) {
            mDynamicConfigParam.onlineType = dynamicParam.onlineType;
        }

        if (dynamicParam.enableNightMode != null) {
            mDynamicConfigParam.enableNightMode = dynamicParam.enableNightMode;
        }

        if (dynamicParam.enableGravityCalib != null) {
            mDynamicConfigParam.enableGravityCalib = dynamicParam.enableGravityCalib;
        }

        // Arrays replace the saved arrays by reference, not element by element.
        if (dynamicParam.segmentIndex != null) {
            mDynamicConfigParam.segmentIndex = dynamicParam.segmentIndex;
        }

        if (dynamicParam.segmentSrcTimeMs != null) {
            mDynamicConfigParam.segmentSrcTimeMs = dynamicParam.segmentSrcTimeMs;
        }

        if (dynamicParam.clipSrcTimeMs != null) {
            mDynamicConfigParam.clipSrcTimeMs = dynamicParam.clipSrcTimeMs;
        }

        if (dynamicParam.projectType != null) {
            mDynamicConfigParam.projectType = dynamicParam.projectType;
        }

        if (dynamicParam.boundaryRedundancyRate != null) {
            mDynamicConfigParam.boundaryRedundancyRate = dynamicParam.boundaryRedundancyRate;
        }

        if (dynamicParam.relativeHorizonThreshold != null) {
            mDynamicConfigParam.relativeHorizonThreshold = dynamicParam.relativeHorizonThreshold;
        }

        // An update that never sets trimStartTime carries its default 0.0, so a saved 1000.0
        // becomes 0.0.
        mDynamicConfigParam.trimStartTime = dynamicParam.trimStartTime;
        mDynamicConfigParam.trimEndTime = dynamicParam.trimEndTime;
    }

    public native void setOnlineFilterMaxAngle(float onlineFilterAngle);

    public native void setOnlineFilterType(int onlineFilterType);

    public native void setAutoRoll(boolean autoRoll);

    /**
     * Partial update record. Boxed and array fields use null to mean not set, so
     * incrementDynamicConfigParam can keep earlier values. The two trim times are primitive
     * doubles and always travel with each update.
     */
    public static class DynamicConfigParam implements Cloneable {

        public Double sphereRadius;
        public Double distance;
        public Double camVerticalFovRad;
        public Double heightWidthRatio;
        public Double autoFovRange;
        public String offset;
        public int[] segmentIndex;
        public double[] segmentSrcTimeMs;
        public double[] clipSrcTimeMs;
        public Boolean enableNightMode;
        public Boolean enableGravityCalib;
        public Integer stabType;
        public Integer offlineType;
        public Integer onlineType;
        public Integer projectType;
        public Double boundaryRedundancyRate;
        public Double relativeHorizonThreshold;
        public double trimStartTime;
        public double trimEndTime;

        /**
         * Omits the three array fields, so they never appear in this string.
         */
        @Override
        public String toString() {
            return "DynamicConfigParam{" +
                    "sphereRadius=" + sphereRadius +
                    ", distance=" + distance +
                    ", camVerticalFovRad=" + camVerticalFovRad +
                    ", heightWidthRatio=" + heightWidthRatio +
                    ", autoFovRange=" + autoFovRange +
                    ", offset='" + offset + '\'' +
                    ", stabType=" + stabType +
                    ", offlineType=" + offlineType +
                    ", onlineType=" + onlineType +
                    ", enableNightMode=" + enableNightMode +
                    ", enableGravityCalib=" + enableGravityCalib +
                    ", trimStartTime=" + trimStartTime +
                    ", trimEndTime=" + trimEndTime +
                    ", projectType=" + projectType +
                    ", boundaryRedundancyRate=" + boundaryRedundancyRate +
                    ", relativeHorizonThreshold=" + relativeHorizonThreshold +
                    '}';
        }

        /**
         * Object.clone makes a shallow copy, so the clone shares the segment arrays and the offset
         * string with the original.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * Typed accessors cast the result of get, and the cast must match the field's type.
         * Example: getInt("distance") throws ClassCastException because distance holds a Double. A
         * null field makes the primitive accessors throw NullPointerException on unboxing, so has
         * must be checked first.
         */
        private boolean getBoolean(String param) {
            return (boolean) get(param);
        }

        private int getInt(String param) {
            return (int) get(param);
        }

        private double getDouble(String param) {
            return (double) get(param);
        }

        private String getString(String param) {
            return (String) get(param);
        }

        private int[] getIntArray(String param) {
            return (int[]) get(param);
        }

        private double[] getDoubleArray(String param) {
            return (double[]) get(param);
        }

        /**
         * True when the named field is set. An unknown name logs an error through get and reads as
         * false.
         */
        private boolean has(String param) {
            return get(param) != null;
        }

        /**
         * Looks up a field by its name string. A name with no case logs an error and returns null,
         * the same result as an unset field.
         */
        private Object get(String paramName) {
            switch (paramName) {
                case "sphereRadius":
                    return sphereRadius;
                case "distance":
                    return distance;
                case "camVerticalFovRad":
                    return camVerticalFovRad;
                case "heightWidthRatio":
                    return heightWidthRatio;
                case "autoFovRange":
                    return autoFovRange;
                case "offset":
                    return offset;
                case "stabType":
                    return stabType;
                case "offlineType":
                    return offlineType;
                case "onlineType":
                    return onlineType;
                case "enableNightMode":
                    return enableNightMode;
                case "enableGravityCalib":
                    return enableGravityCalib;
                case "segmentIndex":
                    return segmentIndex;
                case "segmentSrcTimeMs":
                    return segmentSrcTimeMs;
                case "projectType":
                    return projectType;
                case "boundaryRedundancyRate":
                    return boundaryRedundancyRate;
                case "relativeHorizonThreshold":
                    return relativeHorizonThreshold;
                default:
                    com.melsatra.insbase.arlog.Log.e("ins", "get stabilizer dynamic config param fail, unknown key name: " + paramName);
                    return null;
            }
        }
    }


}
