package com.melsatra.graphicpath.insmedia.previewer2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's track list (the native previewer is not rebuilt): it maps between media
 * time (the clips of the source played one after another) and a clip's source time, from each clip's
 * trim range and time scales. Source time outside every scale plays at factor 1; a curve scale's
 * factor goes linearly from its begin to its end factor; an image plays at 1 / its speed factor.
 */
public class ProjectTrackList {

    public static class SrcPosition {
        public int clipIndex;
        public double clipSrcTimeMs;
        public double clipSrcProgressTimeMs;
        public double repeatMediaTimeOffsetMs;
    }

    public static class MediaPosition {
        public double mediaTimeMs;
    }

    /** A source range of a clip and its factor(s), in play order. */
    private static class Segment {
        final double srcStart;
        final double srcLength;
        final double beginFactor;
        final double endFactor;

        Segment(double srcStart, double srcLength, double beginFactor, double endFactor) {
            this.srcStart = srcStart;
            this.srcLength = srcLength;
            this.beginFactor = beginFactor;
            this.endFactor = endFactor;
        }

        double mediaOffset(double srcOffset) {
            if (endFactor == beginFactor) {
                return srcOffset * beginFactor;
            }
            return srcOffset * beginFactor + (endFactor - beginFactor) * srcOffset * srcOffset / (2 * srcLength);
        }

        double mediaLength() {
            return mediaOffset(srcLength);
        }

        double srcOffset(double mediaOffset) {
            double slope = endFactor == beginFactor ? 0 : (endFactor - beginFactor) / srcLength;
            if (Math.abs(slope) < 1e-12) {
                return mediaOffset / beginFactor;
            }
            return (-beginFactor + Math.sqrt(beginFactor * beginFactor + 2 * slope * mediaOffset)) / slope;
        }
    }

    private final List<List<Segment>> mClipSegments = new ArrayList<>();

    public void setSource(PreviewerSource source) {
        mClipSegments.clear();
        for (PreviewerSource.Clip clip : source.getClips()) {
            List<Segment> segments = new ArrayList<>();
            if (clip.isImage) {
                segments.add(new Segment(clip.trimInMs, clip.trimOutMs - clip.trimInMs, 1 / clip.speedFactor, 1 / clip.speedFactor));
            } else {
                double srcTime = clip.trimInMs;
                for (TimeScale scale : clip.timeScales) {
                    double start = Math.max(scale.scaleStartTimeMs, srcTime);
                    double end = Math.min(scale.scaleEndTimeMs, clip.trimOutMs);
                    if (end <= start) {
                        continue;
                    }
                    if (start > srcTime) {
                        segments.add(new Segment(srcTime, start - srcTime, 1, 1));
                    }
                    boolean curve = scale.beginFactor != -1 && scale.endFactor != -1;
                    segments.add(new Segment(start, end - start, curve ? scale.beginFactor : scale.factor,
                            curve ? scale.endFactor : scale.factor));
                    srcTime = end;
                }
                if (clip.trimOutMs > srcTime) {
                    segments.add(new Segment(srcTime, clip.trimOutMs - srcTime, 1, 1));
                }
            }
            mClipSegments.add(segments);
        }
    }

    private double clipMediaLength(int clipIndex) {
        double length = 0;
        for (Segment segment : mClipSegments.get(clipIndex)) {
            length += segment.mediaLength();
        }
        return length;
    }

    /** Null before the first clip's start or past the last clip's end. */
    public SrcPosition mapMediaTimeToSrcTime(double mediaTimeMs) {
        if (mediaTimeMs < 0) {
            return null;
        }
        double clipStart = 0;
        for (int i = 0; i < mClipSegments.size(); i++) {
            double clipEnd = clipStart + clipMediaLength(i);
            boolean last = i == mClipSegments.size() - 1;
            if (mediaTimeMs < clipEnd || (last && mediaTimeMs <= clipEnd)) {
                double offset = mediaTimeMs - clipStart;
                double srcTime = Double.NaN;
                for (Segment segment : mClipSegments.get(i)) {
                    double length = segment.mediaLength();
                    if (offset <= length) {
                        srcTime = segment.srcStart + segment.srcOffset(offset);
                        break;
                    }
                    offset -= length;
                }
                if (Double.isNaN(srcTime)) {
                    return null;
                }
                SrcPosition position = new SrcPosition();
                position.clipIndex = i;
                position.clipSrcTimeMs = srcTime;
                position.clipSrcProgressTimeMs = srcTime;
                return position;
            }
            clipStart = clipEnd;
        }
        return null;
    }

    /** Null for a clip index outside the source; a source time outside the trim range is clamped to it. */
    public MediaPosition mapSrcTimeToMediaTime(int clipIndex, double clipSrcTimeMs) {
        if (clipIndex < 0 || clipIndex >= mClipSegments.size()) {
            return null;
        }
        double mediaTime = 0;
        for (int i = 0; i < clipIndex; i++) {
            mediaTime += clipMediaLength(i);
        }
        for (Segment segment : mClipSegments.get(clipIndex)) {
            double offset = Math.min(Math.max(clipSrcTimeMs - segment.srcStart, 0), segment.srcLength);
            mediaTime += segment.mediaOffset(offset);
        }
        MediaPosition position = new MediaPosition();
        position.mediaTimeMs = mediaTime;
        return position;
    }

    /** The media time at which the clip ends. */
    public double getClipEndTimeMsExcludeEndCutscenes(int clipIndex) {
        double end = 0;
        for (int i = 0; i <= clipIndex && i < mClipSegments.size(); i++) {
            end += clipMediaLength(i);
        }
        return end;
    }

    /** The media length of all the clips. */
    public double getDurationMs() {
        return getClipEndTimeMsExcludeEndCutscenes(mClipSegments.size() - 1);
    }

    /** The engine's handle of the list: above 0 while it holds clips, 0 once freed or empty. */
    public long getWrapPtr() {
        return mClipSegments.size();
    }

    public void free() {
        mClipSegments.clear();
    }
}
