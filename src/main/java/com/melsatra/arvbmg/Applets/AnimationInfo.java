/*
 * Gives Java a handle to a native animation record, either newly created or wrapping a pointer
 * that already exists. It also defines plain holders for base timing and naming data, camera
 * states and camera transitions. GetBaseInfo and WriteIntoFile forward to native methods on the
 * wrapped object.
 */
package com.melsatra.arvbmg.Applets;

import com.melsatra.insbase.nativeref.NativeObjectRef;

public class AnimationInfo extends NativeObjectRef {
    public AnimationInfo(){
        super(nativeCreateAnimationInfo(), "AnimationInfo");
    }

    /**
     * Wraps an existing native pointer instead of allocating a new record.
     */
    public AnimationInfo(long nativeObjPtr){
        super(nativeObjPtr, "AnimationInfo");
    }

    public static class AnimationBaseInfo {
        public double durationMaxMs;
        public double durationMinMs;
        public String videoName;
        public String sceneName;
        public String filterName;
        public String transGroup;
        public String transName;
        public double startTimestampMs;
        public double endTimestampMs;
    }

    public static class CameraStateInfo {
        public double yaw;
        public double pitch;
        public double roll;
        public double fov;
        public double distance;
        public String cameraID;
        public double timeRatio;

        /**
         * Named with a capital T, so it is not Object.toString and runs only when called by name.
         * It lists cameraID and timeRatio, then the angle, fov and distance values.
         */
        public String ToString() {
            return "cameraID:" + cameraID +
                    ", timeRatio:" + timeRatio +
                    ", yaw:" + yaw +
                    ", pitch:" + pitch +
                    ", roll:" + roll +
                    ", fov:" + fov +
                    ", distance:" + distance;
        }
    }

    public static class CameraTransitionInfo {
        public String fromState;
        public String toState;
        public double bazierCtrlX1;
        public double bazierCtrlX2;
        public double bazierCtrlY1;
        public double bazierCtrlY2;
    }

    private native AnimationBaseInfo nativeGetBaseInfo();

    public AnimationBaseInfo GetBaseInfo(){
        return nativeGetBaseInfo();
    }

    /**
     * Returns the native status code unchanged.
     */
    public int WriteIntoFile(String path){
        return nativeWriteIntoFile(path);
    }

    private static native long nativeCreateAnimationInfo();
    private native int nativeWriteIntoFile(String path);
}
