// Stand-in for the engine's shadow-clone analysis (the native engine is not rebuilt): clones are taken at the tracked targets' times; its segmentation model is not run, so the frames are kept as they are and the export of the composed clip can't be prepared.
package com.melsatra.arvbmg.shandowclone;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's shadow-clone analysis: given the tracked targets it picks the frames to take clones
 * from, cuts the subject out of each, and prepares the export of the composed clip.
 */
public class ShandowClone extends BMGNativeObjectRef {
    private final List<FrameExporterSample> mFrames = new ArrayList<>();

    public ShandowClone() {
        super(nativeCreate(), "ShandowClone");
    }

    public boolean init(String[] urls, ShandowCloneCfg cfg) {
        return urls != null && urls.length > 0 && cfg != null;
    }

    /** The timestamps (ms) of the frames to take clones from; null when the targets can't be used. */
    public long[] inputTrackTargets(List<TrackTarget> trackTargets) {
        return nativeInputTrackTargets(trackTargets.toArray(new TrackTarget[0]));
    }

    public void processShadow(FrameExporterSample sample) {
        mFrames.add(sample);
    }

    public void finishProcess() {
    }

    /** False: no subject is cut out of the frames, so there is no composed clip to export. */
    public boolean prepareExportInfo(ShandowCloneExportInfo info) {
        return false;
    }

    public void release() {
        mFrames.clear();
        free();
    }

    private static long nativeCreate() {
        return newNativeRef();
    }

    private long[] nativeInputTrackTargets(TrackTarget[] trackTargets) {
        if (trackTargets.length == 0) {
            return null;
        }
        long[] times = new long[trackTargets.length];
        for (int i = 0; i < times.length; i++) {
            times[i] = trackTargets[i].timestamp;
        }
        return times;
    }
}
