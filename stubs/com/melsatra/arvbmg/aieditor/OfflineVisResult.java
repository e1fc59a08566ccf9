package com.melsatra.arvbmg.aieditor;

import com.melsatra.insbase.nativeref.NativeBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's offline highlight analysis (the native AI library is not run): with
 * analysis data present, the whole analysed range (frameCount frames at fps) is one highlight
 * section; with none, generateSection returns -1 and generateV35Section null.
 */
public class OfflineVisResult {

    public enum AutoClipAnalyseMode {
        AUTO_CLIP_ANALYSE_NORMAL,
        AUTO_CLIP_ANALYSE_LOOP
    }

    /** A highlight's start and end, in ms. */
    public static class TimeRange {
        private final double mStartTime;
        private final double mEndTime;

        public TimeRange(double startTime, double endTime) {
            mStartTime = startTime;
            mEndTime = endTime;
        }

        public double getStartTime() {
            return mStartTime;
        }

        public double getEndTime() {
            return mEndTime;
        }
    }

    public static class HighLightSection {
        private TimeRange[] mTimeRanges;

        public TimeRange[] getTimeRanges() {
            return mTimeRanges;
        }
    }

    public static class V35VideoInfo {
        public float fps;
        public int width;
        public int height;
        public int frameCount;
        public String videoName;
    }

    /** A highlight's first and last frame. */
    public static class V35SectionResult {
        public int start;
        public int end;
    }

    public static class V35BackendResult {
        public List<V35SectionResult> sectionResults = new ArrayList<>();
    }

    public int generateSection(byte[] data, String videoPath, long fps, int frameCount, int width, int height,
                               HighLightSection section, int seqDiff, AutoClipAnalyseMode mode) {
        if (data == null || data.length == 0 || fps <= 0 || frameCount <= 0) {
            return -1;
        }
        section.mTimeRanges = new TimeRange[]{new TimeRange(0, frameCount * 1000.0 / fps)};
        return 0;
    }

    public V35BackendResult generateV35Section(NativeBuffer editorData, V35VideoInfo videoInfo, int major, int minor, int patch) {
        if (editorData == null || videoInfo == null || videoInfo.frameCount <= 0) {
            return null;
        }
        V35BackendResult result = new V35BackendResult();
        V35SectionResult section = new V35SectionResult();
        section.start = 0;
        section.end = videoInfo.frameCount;
        result.sectionResults.add(section);
        return result;
    }
}
