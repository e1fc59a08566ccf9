package com.melsatra.arvbmg.aieditor.autopanoeditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's auto-pano target keeper (the native AI editor is not rebuilt): keeps the
 * targets its data source holds and gives those seen at a time, with their scores.
 */
public class AutoPanoTargetKeeper {

    public static class AutoPanoDataSource {
        public ProposalsBuffer forwardBuffer;
        public ProposalsBuffer panoEditorBuffer;
    }

    public static class TargetWithScore {
        public AutoPanoTarget target;
        public double score;
    }

    private final List<TargetWithScore> mTargets = new ArrayList<>();
    private final double mFps;

    /** The stand-in reads no proposals from the buffers, so it keeps no targets. */
    public AutoPanoTargetKeeper(AutoPanoDataSource dataSource, double fps) {
        mFps = fps;
    }

    public TargetWithScore[] getTargetsByTime(double timeMs) {
        List<TargetWithScore> result = new ArrayList<>();
        for (TargetWithScore t : mTargets) {
            if (timeMs >= t.target.startTimeMs && timeMs <= t.target.endTimeMs) {
                result.add(t);
            }
        }
        return result.toArray(new TargetWithScore[0]);
    }
}
