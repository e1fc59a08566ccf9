package com.melsatra.arvbmg.stopmotion;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.arvbmg.shandowclone.TrackTarget;

import java.util.List;

/**
 * The engine's stop-motion applet: the pose and track data of each video go in, it selects the
 * poses (clips and their track targets) to cut, takes in their frames, and hands back the
 * composed frames by key. Each int result is 0 or the engine's error code.
 */
public class StopMotion extends BMGNativeObjectRef {

    public static class StopMotionCfg {
        public String cacheDir;
    }

    /** The head and person detection models. */
    public static class StopMotionDetectCfg {
        public String headDetectModelPath;
        public String personDetectModelpath;
    }

    /** The selected poses: the clips to take them from. */
    public static class SelectPoseVideo {
        public SelectPoseClip[] clips;
    }

    /** A clip's files and the track targets (times) its poses are at. */
    public static class SelectPoseClip {
        public String[] urls;
        public TrackTarget[] trackTargets;
    }

    /** The keys of the composed frames, in export order. */
    public static class ExportPoseVideo {
        public String[] keys;
    }

    public StopMotion() {
        super(nativeCreate(), "StopMotion");
    }

    public native int init(StopMotionCfg cfg);

    public native int initDetect(StopMotionDetectCfg cfg);

    /** The skeleton data cached at skeletonCachePath for the video of urls. */
    public native int addPoseData(String[] urls, String skeletonCachePath);

    public int addTrackData(String[] urls, List<TrackTarget> trackTargets) {
        return nativeAddTrackData(urls, trackTargets == null ? new TrackTarget[0] : trackTargets.toArray(new TrackTarget[0]));
    }

    public native int getSelectPoseInfo(SelectPoseVideo poseVideo);

    public native int prepareRender(String[] urls, BMGStabilizer stabilizer, String offset, int width, int height);

    public native void process(FrameExporterSample frame, TrackTarget trackTarget);

    public native void finishProcess();

    public native int PrepareExport(ExportPoseVideo exportPoseVideo);

    public native FrameExporterSample getFrame(String key);

    public native void release();

    private static native long nativeCreate();

    private native int nativeAddTrackData(String[] urls, TrackTarget[] trackTargets);
}
