/*
 * Drives a camera-movement animation whose keyframes, timing and state live in native code, with
 * each public method forwarding to a native call. The Animation base is built with the type and
 * name of AnimationType.CAMERA_MOVVEMENT. The animation is filled either from a JSON file through
 * initWithJsonFile or from an AnimationInfo. It can then be edited by setting or adding camera
 * states and trimming start and end times. It can be written to a file plainly or encrypted, each
 * with an option that converts field of view to a 9:16 fill. getModelState builds the render state
 * by composing a camera state and an object state sampled at the same time.
 */
package com.melsatra.arvbmg.Applets;

import com.melsatra.arvbmg.common.Animation;
import com.melsatra.arvbmg.common.AnimationFactory;
import com.melsatra.arvbmg.common.ModelState;
import com.melsatra.arvbmg.common.TimePosition;
import com.melsatra.arvbmg.exporter2.RenderExportSource;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CameraAnimation extends Animation {
    private static final Log log = LogFactory.getLog(CameraAnimation.class);

    /**
     * Resolved once per class, so every instance passes the same type and name to Animation.
     */
    private static final int mType = AnimationFactory.AnimationType.CAMERA_MOVVEMENT.getType();
    private static final String mName = AnimationFactory.AnimationType.CAMERA_MOVVEMENT.getName();

    /**
     * Per-axis wrap flags plus a threshold, passed to native code as four separate values by
     * setAutoWrapFlipDataConfig.
     */
    public static class AutoWrapFlipDataConfig {
        boolean wrapYaw;
        boolean wrapPitch;
        double threshold;
        boolean wrapRoll;

        public AutoWrapFlipDataConfig(boolean wrapYaw, boolean wrapPitch, boolean wrapRoll){
            // Supplies 3.14159265358 as the threshold when none is given.
            this(wrapYaw, wrapPitch, wrapRoll, 3.14159265358);
        }
        public AutoWrapFlipDataConfig(boolean wrapYaw, boolean wrapPitch, boolean wrapRoll, double threshold){
            this.wrapYaw = wrapYaw;
            this.wrapPitch = wrapPitch;
            this.wrapRoll = wrapRoll;
            this.threshold = threshold;
        }
    }

    /**
     * Recorded by both initWithJsonFile overloads before native init runs, so it holds the path
     * even when init fails.
     */
    private String jsonPath;

    @Override
    public void release() {
        // Only logs the current thread id, then defers to Animation; free below does the same.
        log.info("firebase log camera animation release, thread id " + Thread.currentThread().getId());
        super.release();
    }

    @Override
    public void free() {
        log.info("firebase log camera animation free, thread id " + Thread.currentThread().getId());
        super.free();
    }

    public CameraAnimation() {
        super(mType, mName);
    }

    public int initWithJsonFile(String symbolping, boolean wrapVU, boolean removeKeyframe) {
        jsonPath = symbolping;
        // Passes -1 as removeGroup; the four-argument overload lets the caller choose it.
        return initWithJson(symbolping, wrapVU, removeKeyframe, -1);
    }

    public int initWithJsonFile(String symbolping, boolean wrapVU, boolean removeKeyframe, int removeGroup){
        jsonPath = symbolping;
        return initWithJson(symbolping, wrapVU, removeKeyframe, removeGroup);
    }

    public void setAutoWrapFlipDataConfig(AutoWrapFlipDataConfig config) {
        // Fields are read directly, so a null config throws NullPointerException before native
        // code is reached.
        nativeSetAutoWrapFlipDataConfig(config.wrapYaw, config.wrapPitch, config.wrapRoll, config.threshold);
    }

    public int initWithAnimationInfo(AnimationInfo info, boolean wrapVU){
        return nativeInitWithAnimationInfo(info, wrapVU);
    }

    public AnimationInfo getAnimationInfo() {
        return  nativeGetAnimationInfo();
    }

    public AnimationInfo.AnimationBaseInfo getBaseInfo() {
        return nativeGetBaseInfo();
    }

    public ArrayList<Double> getKeyFrameTimeMs() {
        return nativeGetKeyFrameTimeMs();
    }

    public ArrayList<AnimationInfo.CameraStateInfo> getCameraStateInfo() {
        return nativeGetCameraStateInfo();
    }

    public ArrayList<AnimationInfo.CameraTransitionInfo> getCameraTransitionInfo() {
        return nativeGetCameraTransitionInfo();
    }

    public double getEndTimeMsByDurationMs(double durationMs){
        return nativeGetEndTimeMsByDurationMs(durationMs);
    }

    public double getStartTimeMsByDurationMs(double durationMs){
        return nativeGetStartTimeMsByDurationMs(durationMs);
    }

    public int setCameraStateInfo(AnimationInfo.CameraStateInfo info){
        return nativeSetCameraStateInfo(info);
    }

    public int addCameraStateInfo(AnimationInfo.CameraStateInfo[] infos){
        return nativeAddCameraStateInfo(infos);
    }

    public int writeIntoFile(String path) {
        // Passing false selects the plain write; writeIntoFileWithFovConvertTo9_16 passes true to
        // the same native call.
        return nativeWriteIntoFile(path, false);
    }

    public int writeIntoFileWithEncryption(String path) {
        return nativeWriteIntoFileWithEncryption(path, false);
    }

    public String getAnimationJsonString(boolean withCameraTrans) {
        return nativeGetAnimationJsonString(withCameraTrans);
    }

    /**
     * 写入填充 9_16 后的转场信息
     * @param path 待写入文件路径
     */
    public int writeIntoFileWithFovConvertTo9_16(String path) {
        return nativeWriteIntoFile(path, true);
    }
    /**
     * Encrypted counterpart of the 9:16 write: it makes the same native call as
     * writeIntoFileWithEncryption, with the flag set to true.
     */
    public int writeIntoFileWithEncryptionWithFovConvertTo9_16(String path) {
        return nativeWriteIntoFileWithEncryption(path, true);
    }

    private ModelState getCameraState(TimePosition timePosition) {
        // Both samplers call the same native method with false and differ only in the last
        // argument: 1 here and 2 for getObjectState.
        return nativeGetModelState(timePosition, false, 1);
    }

    private ModelState getObjectState(TimePosition timePosition) {
        return nativeGetModelState(timePosition, false, 2);
    }

    @Override
    public ModelState getModelState(TimePosition timePosition) {
        // The camera state is sampled before the object state, then native code merges both into
        // the returned ModelState.
        return nativeCalCompositeModelState(getCameraState(timePosition), getObjectState(timePosition));
    }

    public native RenderExportSource.ExporterTimeScale2[] getTimeScaleConfigs();

    public native int setStartTimeStampMs(double startTimeMs);

    public native int setEndTimeStampMs(double endTimeMs);

    /** Where the animation begins. */
    public native TimePosition getBeginTime();

    /** Where the animation ends. */
    public native TimePosition getEndTime();

    public void dumpAllStates(int type, String timeLimitMs) {}

    private native int nativeDumpAllStates(int type, String path, String timeLimitMs);

    /**
     * Static, so it can be used without creating a native animation instance.
     */
    public static native boolean nativeEncryptTransInfo(String filterDial, String filterDialEncryption);

    public static native String nativeDecryptTransInfo(String filterDialEncryption);
    private native void nativeSetAutoWrapFlipDataConfig(boolean wrapYaw, boolean wrapPitch, boolean wrapRoll, double threshold);
    private native int initWithJson(String symbolping, boolean wrapVU, boolean removeKeyframe, int removeGroup);
    private native int nativeWriteIntoFile(String path, boolean filter_9_16_fill);
    private native int nativeWriteIntoFileWithEncryption(String path, boolean filter_9_16_fill);
    private native int nativeAddCameraStateInfo(AnimationInfo.CameraStateInfo[] infos);
    private native int nativeSetCameraStateInfo(AnimationInfo.CameraStateInfo info);
    private native String nativeGetAnimationJsonString(boolean withCameraTrans);
    private native double nativeGetEndTimeMsByDurationMs(double durationMs);
    private native double nativeGetStartTimeMsByDurationMs(double durationMs);
    private native ArrayList<AnimationInfo.CameraTransitionInfo> nativeGetCameraTransitionInfo();
    private native ArrayList<AnimationInfo.CameraStateInfo> nativeGetCameraStateInfo();
    private native ArrayList<Double> nativeGetKeyFrameTimeMs();
    private native AnimationInfo nativeGetAnimationInfo();
    private native int nativeInitWithAnimationInfo(AnimationInfo info, boolean wrapVU);
    private native AnimationInfo.AnimationBaseInfo nativeGetBaseInfo();
    private native ModelState nativeCalCompositeModelState(ModelState camera, ModelState model);
}
