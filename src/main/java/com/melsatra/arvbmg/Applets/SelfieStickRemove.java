/*
 * Wraps a native object, created in the constructor and passed to NativeBaseApplet, that is
 * configured with a SelfieStickRemoveInfo through init and run through process. Progress is
 * delivered through ProgressNotifier, which forwards to the listener set with setNotifier.
 */
package com.melsatra.arvbmg.Applets;

import com.melsatra.arvbmg.exporter.BMGExportInfo;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.graphicpath.render.util.HorizontalCorrector;

public class SelfieStickRemove extends NativeBaseApplet {
    private final static String TAG = SelfieStickRemove.class.getName();

    private IProgressNotifier notifier;

    public SelfieStickRemove() {
        super(nativeCreateSelfieStickRemoveObject(), "SelfieStickRemove");
    }

    public int init(SelfieStickRemoveInfo selfieStickRemoveInfo){
        // Returns the native status as is; native code reads the info object.
        return nativeInit(selfieStickRemoveInfo);
    }

    public interface IProgressNotifier {
        public void onProgressNotify(double percent, int code);
    }

    public void ProgressNotifier(double percent, int code) {
        // Drops the update silently when no notifier has been set.
        if(notifier != null) {
            notifier.onProgressNotify(percent, code);
        }
    }

    @Override
    public void process() {
        nativeProcess();
    }

    public void setNotifier(IProgressNotifier notifier) {
        this.notifier = notifier;
    }

    public static class SelfieStickRemoveInfo {
        public String input_video_url;
        public int startTimeMs;
        public int endTimeMs;
        public int src_fps;
        public ModelIDPath[] modelIDPathList;
        public int lensAccessoryType;
        public BMGExportInfo export_info;
        public HorizontalCorrector horizontal_corrector;
        /**
         * Defaults: sphereRadius, heightWidthRatio, xScale and yScale start at 1.0. distance,
         * renderYaw, renderPitch and autoFov start at 0.0, and camVerticalFovRad is 50 degrees
         * converted to radians.
         */
        public double sphereRadius = 1.0;
        public double distance = 0.0;
        public double camVerticalFovRad = Math.toRadians(50);
        public double heightWidthRatio = 1.0;
        public double xScale = 1.0;
        public double yScale = 1.0;
        public double renderYaw = 0.0;
        public double renderPitch = 0.0;
        public double autoFov = 0.0;
    }

    private native static long nativeCreateSelfieStickRemoveObject();
    private native int nativeInit(SelfieStickRemoveInfo selfieStickRemoveInfo);
    private native void nativeProcess();
}
