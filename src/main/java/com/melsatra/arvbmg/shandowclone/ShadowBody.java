package com.melsatra.arvbmg.shandowclone;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

import java.util.List;

/**
 * The engine's shadow-body analysis: the frames at the track targets' times are taken in, the
 * bodies cut out of them, and the composed frames handed back by source time.
 */
public class ShadowBody extends BMGNativeObjectRef {

    public ShadowBody() {
        super(nativeCreate(), "ShadowBody");
    }

    public native boolean init(String[] urls, ShadowBodyCfg cfg);

    /** The source times (ms) of the frames to take in, one a target. */
    public long[] inputTrackTargets(List<TrackTarget> trackTargets) {
        return nativeInputTrackTargets(trackTargets.toArray(new TrackTarget[0]));
    }

    public native void processShadow(FrameExporterSample sample);

    public native void finishProcess();

    /** The fewest frames a composed body spans, -1 when none. */
    public native int getMinFrameSize();

    /** The composed frame at a source time (ms), null when there is none. */
    public native FrameExporterSample getFrame(long timeMs);

    public native void release();

    private static native long nativeCreate();

    private native long[] nativeInputTrackTargets(TrackTarget[] trackTargets);
}
