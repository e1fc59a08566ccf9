/*
 * Single-video counterpart of the project wrapper, mapping between source and media time for one
 * clip described by IVideoParams. With the trim-only flag set, times pass through PlayUtils before
 * the parent maps them to media time and after it maps them back. Results are then clamped to the
 * video's duration.
 */
package com.melsatra.insta360.basemedia.ui.player;

import com.melsatra.graphicpath.base.EglContextGroup;
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList;
import com.melsatra.insta360.basemedia.ui.player.utils.PlayUtils;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

public class ProjectTrackListVideoWrapper extends ProjectTrackList {
    private IVideoParams mVideoParams;
    private boolean mIsOnlyTrimPart;

    public ProjectTrackListVideoWrapper(EglContextGroup eglContextGroup, IVideoParams params, boolean isOnlyTrimPart) {
        this.mVideoParams = params;
        this.mIsOnlyTrimPart = isOnlyTrimPart;
    }

    @Override
    public MediaPosition mapSrcTimeToMediaTime(int clipIndex, double clipSrcTimeMs) {
        if (mIsOnlyTrimPart) {
            // The PlayUtils conversion here takes only this video's params and no clipIndex,
            // unlike the project wrapper.
            return super.mapSrcTimeToMediaTime(clipIndex, PlayUtils.realSrcTimeToBmgSrcTime(mVideoParams, clipSrcTimeMs));
        }
        return super.mapSrcTimeToMediaTime(clipIndex, clipSrcTimeMs);
    }

    @Override
    public SrcPosition mapMediaTimeToSrcTime(double mediaTimeMs) {
        SrcPosition srcPosition;
        if (mIsOnlyTrimPart) {
            srcPosition = super.mapMediaTimeToSrcTime(mediaTimeMs);
            srcPosition = PlayUtils.bmgSrcPositionToRealSrcPosition(mVideoParams, srcPosition);
        } else {
            srcPosition = super.mapMediaTimeToSrcTime(mediaTimeMs);
        }
        // Both the source time and the progress time are capped at getDurationInMs. For a 5000 ms
        // video, a mapped 5020 ms becomes 5000.
        if (srcPosition != null) {
            if (srcPosition.clipSrcTimeMs > mVideoParams.getDurationInMs()) {
                srcPosition.clipSrcTimeMs = mVideoParams.getDurationInMs();
            }
            if (srcPosition.clipSrcProgressTimeMs > mVideoParams.getDurationInMs()) {
                srcPosition.clipSrcProgressTimeMs = mVideoParams.getDurationInMs();
            }
        }
        return srcPosition;
    }
}
