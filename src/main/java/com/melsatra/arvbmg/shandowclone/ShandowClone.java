package com.melsatra.arvbmg.shandowclone;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

import java.util.List;

/**
 * The engine's shadow-clone analysis: given the tracked targets it picks the frames to take clones
 * from, cuts the subject out of each, and prepares the export of the composed clip.
 */
public class ShandowClone extends BMGNativeObjectRef {

    public ShandowClone() {
        super(nativeCreate(), "ShandowClone");
    }

    public native boolean init(String[] urls, ShandowCloneCfg cfg);

    /** The timestamps (ms) of the frames to take clones from; null when the targets can't be used. */
    public long[] inputTrackTargets(List<TrackTarget> trackTargets) {
        return nativeInputTrackTargets(trackTargets.toArray(new TrackTarget[0]));
    }

    public native void processShadow(FrameExporterSample sample);

    public native void finishProcess();

    public native boolean prepareExportInfo(ShandowCloneExportInfo info);

    public native void release();

    private static native long nativeCreate();

    private native long[] nativeInputTrackTargets(TrackTarget[] trackTargets);
}
