/*
 * Extends ProjectTrackList to map between per-clip source times and media times for a multi-clip
 * project described by IProjectParams. With the trim-only flag set, source times go through
 * PlayUtils helpers before the parent maps them to media time, and again after the parent maps
 * media time back. Without the flag, the parent mapping is used as is. Media-to-source results are
 * then clamped so neither time field exceeds the clip's duration. Durations for video clips are
 * cached by name.
 */
package com.melsatra.insta360.basemedia.ui.player;

import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.insta360.basemedia.ui.player.utils.PlayUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

import java.util.HashMap;

public class ProjectTrackListProjectWrapper extends ProjectTrackList {
    /**
     * Maps a video clip's name to the duration first read for it, so clips that share a name share
     * one entry.
     */
    private HashMap<String, Double> durationCache;
    private IProjectParams mProjectParams;
    private boolean mIsOnlyTrimPart;

    public ProjectTrackListProjectWrapper(IProjectParams projectParams, boolean isOnlyTrimPart) {
        durationCache = new HashMap<>();
        this.mProjectParams = projectParams;
        this.mIsOnlyTrimPart = isOnlyTrimPart;
    }

    @Override
    public MediaPosition mapSrcTimeToMediaTime(int clipIndex, double clipSrcTimeMs) {
        if (mIsOnlyTrimPart) {
            return super.mapSrcTimeToMediaTime(clipIndex, PlayUtils.realSrcTimeToBmgSrcTime(mProjectParams, clipIndex, clipSrcTimeMs));
        }
        return super.mapSrcTimeToMediaTime(clipIndex, clipSrcTimeMs);
    }

    @Override
    public SrcPosition mapMediaTimeToSrcTime(double mediaTimeMs) {
        SrcPosition srcPosition;
        if (mIsOnlyTrimPart) {
            srcPosition = super.mapMediaTimeToSrcTime(mediaTimeMs);
            srcPosition = PlayUtils.bmgSrcPositionToRealSrcPosition(mProjectParams, srcPosition);
        } else {
            srcPosition = super.mapMediaTimeToSrcTime(mediaTimeMs);
        }
        // Clamping is skipped when the position is null or its clipIndex is past the end of the
        // clip list. For example, index 3 with three clips is skipped.
        if (srcPosition != null && srcPosition.clipIndex < mProjectParams.getVideoParamsList().size()) {
            double durationInMs = getDurationInMs(mProjectParams.getVideoParamsList().get(srcPosition.clipIndex));
            if (srcPosition.clipSrcTimeMs > durationInMs) {
                srcPosition.clipSrcTimeMs = durationInMs;
            }
            if (srcPosition.clipSrcProgressTimeMs > durationInMs) {
                srcPosition.clipSrcProgressTimeMs = durationInMs;
            }
        }
        return srcPosition;
    }

    /**
     * Non-video items are queried on every call. Video durations are looked up by name, so a later
     * clip with the same name reuses the first value stored.
     */
    private double getDurationInMs(IVideoParams iVideoParams) {
        if (!iVideoParams.isVideo()) {
            return iVideoParams.getDurationInMs();
        }
        String name = iVideoParams.getName();
        double durationInMs;
        if (!durationCache.containsKey(name)) {
            durationInMs = iVideoParams.getDurationInMs();
            durationCache.put(name, durationInMs);
        } else {
            Double aDouble = durationCache.get(name);
            durationInMs = aDouble == null ? iVideoParams.getDurationInMs() : aDouble;
        }
        return durationInMs;
    }
}
