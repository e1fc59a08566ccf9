/*
 * Wraps a native detection object whose handle is created in the constructor and handed to
 * BMGNativeObjectRef, so each call here forwards to native code. A caller configures it once with
 * init, then passes each VideoSampleGroup to detectWithSampleGroup, or to adjustWithSampleGroup
 * together with the previous frame's result. Both of those methods store the status on the result
 * object and also return it. Native int statuses become DetectErrorCode values through fromValue,
 * which throws for any number not in the enum. release frees the native side, and finalize calls
 * it only if no explicit release happened.
 */
package com.melsatra.algorithm.detect;

import android.util.Log;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup;

public class FlatDetector extends BMGNativeObjectRef {

    private final static String TAG = "FlatDetector";

    /**
     * Set by release, so finalize does not free the native object a second time.
     */
    private boolean mRelease=false;


    public FlatDetector() {
        super(nativeDetectCreate(), "DetectDetect");
    }

    /**
     * 初始化矩形检测对象
     * @param config  配置参数
     * @return  返回错误码
     */
    public DetectErrorCode init(FlatDetectorConfig config){
        // Native code reads the config fields. The returned int is then mapped, so an unknown
        // status surfaces as IllegalArgumentException rather than as a code.
        int code = nativeDetectInit(config);
        return DetectErrorCode.fromValue(code);
    }


    /**
     * 对采样点进行检测物体
     * @param group  采样点对象
     * @param result 物体返回对象
     * @return 错误码
     */
    public DetectErrorCode detectWithSampleGroup(VideoSampleGroup group,FlatDetectResult result){
            int code = nativeDetectTarget(group, result);
        // Native code fills result, and the status is stored on it as well, so code that keeps
        // only the result can still check it through getmRetCode.
        result.setRetCode(DetectErrorCode.fromValue(code));
        return DetectErrorCode.fromValue(code);
    }


    /**
     * 根据前一帧检测的物体，调整后一帧 物体的位置
     * @param group  采样点对象
     * @param result 物体返回对象
     * @param lastResult 物体返回对象
     * @return 错误码
     */
    public DetectErrorCode adjustWithSampleGroup(VideoSampleGroup group, FlatDetectResult result, FlatDetectResult lastResult){
        int code = nativeDetectAdjust(group, result,lastResult);
        // The code is stored on result, the adjusted object.
        result.setRetCode(DetectErrorCode.fromValue(code));
        return DetectErrorCode.fromValue(code);
    }

    public void release(){
        nativeRelease();
        mRelease = true;
    }

    @Override
    protected void finalize() throws Throwable {
        // Skips nativeRelease when the caller has already released the object.
        if(mRelease){
            return;
        }
        release();
        super.finalize();
    }

    private static native long nativeDetectCreate();

    private native void nativeRelease();

    private native int nativeDetectInit(FlatDetectorConfig config);

    private native int nativeDetectTarget(VideoSampleGroup group, FlatDetectResult result);

    private native int nativeDetectAdjust(VideoSampleGroup group, FlatDetectResult result, FlatDetectResult lastResult);


    public static class FlatDetectorConfig {
        public String modelPath;
        public String debugPath;
        public boolean debugFlag = false;
    }

    /**
     * Holds the status and the detected objects. The array stays null until setFlatDetectObjects
     * assigns it.
     */
    public static final class FlatDetectResult{
        public DetectErrorCode mRetCode;
        private DetectObject[] mDetectObjects;

        public static final class DetectObject{

            private String detectName;

            /**
             * printInfo reads indices 0 to 3, so it needs at least four values here.
             */
            private double[] detectRects;

            private float confidence;

            public  String getDetectName() {
                return detectName;
            }

            public  void setDetectName(String detectName) {
                this.detectName = detectName;
            }

            public double[] getDetectRects() {
                return detectRects;
            }

            public void setDetectRects(double[] detectRects) {
                this.detectRects = detectRects;
            }

            public float getConfidence() {
                return confidence;
            }

            public  void setConfidence(float confidence) {
                this.confidence = confidence;
            }

            public void printInfo(){
                Log.i(TAG, " detectName " + detectName +
                         " rect (" +  detectRects[0] + "," + detectRects[1] + "," + detectRects[2] + "," + detectRects[3] +
                        ") confidence " +  confidence);
            }
        }


        public DetectObject[] getFlatDetectObjects() {
            return mDetectObjects;
        }

        public void setFlatDetectObjects(DetectObject[] detectObjects) {
            this.mDetectObjects = detectObjects;
        }


        public void setRetCode(DetectErrorCode ret){
            mRetCode = ret;
        }

        public DetectErrorCode getmRetCode() {
            return mRetCode;
        }
    }

    public enum DetectErrorCode {
        DETECT_ERROR_CODE_SUCCESS(0),  //正常的
        DETECT_ERROR_CODE_INPUT_PARAM(-16001), //输入参数错误
        DETECT_ERROR_CODE_VAILD(-16002), //检测还没通过
        DETECT_ERROR_CODE_ALGO(-16003), //算法库出错
        DETECT_ERROR_CODE_SAMPLE_EMPTY(-16004); //采样点为空


        private final int errorCode;

        DetectErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        int getErrorCode() {
            return this.errorCode;
        }

        /**
         * Linear search over the five constants. For example, -16004 returns
         * DETECT_ERROR_CODE_SAMPLE_EMPTY, while 1 matches none and throws.
         */
        public static DetectErrorCode fromValue(int value) {
            for (DetectErrorCode mode : values()) {
                if (value == mode.getErrorCode()) {
                    return mode;
                }
            }
            throw new IllegalArgumentException("Invalid value: " + value);
        }
    }

}
