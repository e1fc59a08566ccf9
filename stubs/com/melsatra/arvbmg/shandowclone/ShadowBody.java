// Stand-in for the engine's shadow-body analysis (the native engine is not rebuilt): its segmentation model is not run, so no body is cut out and each frame taken in is handed back as it is, by its source time.
package com.melsatra.arvbmg.shandowclone;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The engine's shadow-body analysis: the frames at the track targets' times are taken in, the
 * bodies cut out of them, and the composed frames handed back by source time.
 */
public class ShadowBody extends BMGNativeObjectRef {
    private final Map<Long, FrameExporterSample> mFrames = new TreeMap<>();

    public ShadowBody() {
        super(nativeCreate(), "ShadowBody");
    }

    public boolean init(String[] urls, ShadowBodyCfg cfg) {
        return urls != null && urls.length > 0 && cfg != null;
    }

    /** The source times (ms) of the frames to take in, one a target. */
    public long[] inputTrackTargets(List<TrackTarget> trackTargets) {
        return nativeInputTrackTargets(trackTargets.toArray(new TrackTarget[0]));
    }

    public void processShadow(FrameExporterSample sample) {
        mFrames.put((long) sample.getSrcTsMs(), sample);
    }

    public void finishProcess() {
    }

    /** The fewest frames a composed body spans, -1 when none. */
    public int getMinFrameSize() {
        return mFrames.isEmpty() ? -1 : 1;
    }

    /** The composed frame at a source time (ms), null when there is none. */
    public FrameExporterSample getFrame(long timeMs) {
        return mFrames.get(timeMs);
    }

    public void release() {
        mFrames.clear();
        free();
    }

    private static long nativeCreate() {
        return newNativeRef();
    }

    private long[] nativeInputTrackTargets(TrackTarget[] trackTargets) {
        long[] times = new long[trackTargets.length];
        for (int i = 0; i < times.length; i++) {
            times[i] = trackTargets[i].timestamp;
        }
        return times;
    }
}
