/*
 * Derives the texture size a project needs from its playback parameters and checks it against
 * limits reported by GPUCapability. The project-level methods take the maximum of the per-video
 * results over all videos, so an empty video list gives 0. detectGPUSupport compares given sizes
 * with the queried maximum texture size, and getGPULimitSize caches that same query.
 */
package com.melsatra.insta360.basemedia.util;

import com.melsatra.graphicpath.render.util.GPUCapability;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

public class GPUUtil {

    private static final MediaLogger sLogger = MediaLogger.getLogger(GPUUtil.class);

    /**
     * Cached max texture size; -1 means not yet queried.
     */
    private static int sGPULimitSize = -1;

    public static int getMaxGPUExpectWidth(IProjectParams projectParams, WorkUrlQualityType quality) {
        int width = 0;
        for (IVideoParams videoParams : projectParams.getVideoParamsList()) {
            int expectWidth = getMaxGPUExpectWidth(videoParams, quality);
            if (expectWidth > width) {
                width = expectWidth;
            }
        }
        return width;
    }

    public static int getMaxGPUExpectWidth(IVideoParams videoParams, WorkUrlQualityType quality) {
        // When the main stream is off and low-resolution playback params exist, their full width
        // is used; otherwise the width of the chosen quality is split across streams, e.g. 5760
        // over 2 streams gives 2880, with a count of 0 treated as 1.
        return !videoParams.isEnableMain() && videoParams.getLrvPlaybackParams() != null ?
                videoParams.getLrvPlaybackParams().originWidth
                : videoParams.getPlaybackParamByType(quality).originWidth / (videoParams.getStreamCount() == 0 ? 1 : videoParams.getStreamCount());
    }

    public static int getMaxGPUExpectHeight(IProjectParams projectParams, WorkUrlQualityType quality) {
        int height = 0;
        for (IVideoParams videoParams : projectParams.getVideoParamsList()) {
            int expectHeight = getMaxGPUExpectHeight(videoParams, quality);
            if (expectHeight > height) {
                height = expectHeight;
            }
        }
        return height;
    }

    public static int getMaxGPUExpectHeight(IVideoParams videoParams, WorkUrlQualityType quality) {
        // Unlike the width, the height is not divided by the stream count.
        return !videoParams.isEnableMain() && videoParams.getLrvPlaybackParams() != null ?
                videoParams.getLrvPlaybackParams().originHeight
                : videoParams.getPlaybackParamByType(quality).originHeight;
    }

    public static int detectGPUSupport(int textureWidth, int textureHeight) {
        // 65533: render environment validity
        int renderValid = GPUCapability.queryGPULimit(65533);
        // Returns 0 when both checks pass, -10005 when the environment check fails, and -10003
        // when either dimension exceeds the max texture size.
        if (renderValid == 0) {
            sLogger.e("render env invalid!");
            return -10005;
        }
        // 0: max texture size
        int maxSize = GPUCapability.queryGPULimit(0);
        if (maxSize < textureWidth || maxSize < textureHeight) {
            sLogger.e("GPU texture size not support! max render size " + maxSize);
            return -10003;
        }
        return 0;
    }

    public static int getGPULimitSize() {
        // Only a positive result is cached, so a query returning 0 or less is repeated on the next
        // call.
        return sGPULimitSize > 0 ? sGPULimitSize : (sGPULimitSize = GPUCapability.queryGPULimit(0));
    }

    public static boolean isGPUFeatureSupported() {
        return GPUCapability.queryGPULimit(65534) == 1;
    }

}
