// Stand-in for the engine's stop-motion applet (the native engine is not rebuilt): its pose models are not run, so every tracked target is selected as a pose and each frame taken in is handed back as it is, keyed by its target's time.
package com.melsatra.arvbmg.stopmotion;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.arvbmg.shandowclone.TrackTarget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    private final List<SelectPoseClip> mClips = new ArrayList<>();
    private final Map<String, FrameExporterSample> mFrames = new LinkedHashMap<>();

    public StopMotion() {
        super(nativeCreate(), "StopMotion");
    }

    public int init(StopMotionCfg cfg) {
        return cfg == null ? -1 : 0;
    }

    public int initDetect(StopMotionDetectCfg cfg) {
        return cfg == null ? -1 : 0;
    }

    /** The skeleton data cached at skeletonCachePath for the video of urls. */
    public int addPoseData(String[] urls, String skeletonCachePath) {
        return urls == null || urls.length == 0 ? -1 : 0;
    }

    public int addTrackData(String[] urls, List<TrackTarget> trackTargets) {
        return nativeAddTrackData(urls, trackTargets == null ? new TrackTarget[0] : trackTargets.toArray(new TrackTarget[0]));
    }

    public int getSelectPoseInfo(SelectPoseVideo poseVideo) {
        poseVideo.clips = mClips.toArray(new SelectPoseClip[0]);
        return 0;
    }

    public int prepareRender(String[] urls, BMGStabilizer stabilizer, String offset, int width, int height) {
        return urls == null || urls.length == 0 || width <= 0 || height <= 0 ? -1 : 0;
    }

    public void process(FrameExporterSample frame, TrackTarget trackTarget) {
        mFrames.put(String.valueOf(trackTarget.timestamp), frame);
    }

    public void finishProcess() {
    }

    public int PrepareExport(ExportPoseVideo exportPoseVideo) {
        exportPoseVideo.keys = mFrames.keySet().toArray(new String[0]);
        return 0;
    }

    public FrameExporterSample getFrame(String key) {
        return mFrames.get(key);
    }

    public void release() {
        mClips.clear();
        mFrames.clear();
        free();
    }

    private static long nativeCreate() {
        return newNativeRef();
    }

    private int nativeAddTrackData(String[] urls, TrackTarget[] trackTargets) {
        SelectPoseClip clip = new SelectPoseClip();
        clip.urls = urls;
        clip.trackTargets = trackTargets;
        mClips.add(clip);
        return 0;
    }
}
