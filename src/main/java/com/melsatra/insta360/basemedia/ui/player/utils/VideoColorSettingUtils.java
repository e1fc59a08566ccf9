/*
 * Picks a color setting code for a project. It returns 0 when EGL lacks 10-bit support or there
 * are no video params, and 1 when any video has source bit depth 10. It returns 2 when a 10-bit
 * video also matches isHlgColorSpace or isDolbyColorSpace, EGL supports HDR and the project has
 * Dolby enabled.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import com.melsatra.insta360.basemedia.MediaModule;
import com.melsatra.insta360.basemedia.ui.player.video.IProjectParams;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

import java.util.List;

public final class VideoColorSettingUtils {
    private VideoColorSettingUtils() {
    }

    public static int resolveColorSetting(IProjectParams projectParams) {
        int result = 0;
        if (MediaModule.isEglSupport10bit() && projectParams != null) {
            List<IVideoParams> videoParamsList = projectParams.getVideoParamsList();
            if (videoParamsList != null && !videoParamsList.isEmpty()) {
                boolean is10bit = false;
                boolean isHdr = false;
                boolean supportHDR = MediaModule.isEglSupportHDR();
                // The loop stops at the first HDR video. For example, an 8-bit clip followed by a
                // 10-bit clip with color space 3, with HDR supported, gives 2 with Dolby enabled
                // and 1 without.
                for (IVideoParams videoParams : videoParamsList) {
                    if (videoParams != null && videoParams.getSourceBitDepth() == 10) {
                        is10bit = true;
                        if (supportHDR && (isHlgColorSpace(videoParams) || isDolbyColorSpace(videoParams))) {
                            isHdr = true;
                            break;
                        }
                    }
                }
                boolean dolbyEnabled = projectParams.isDolbyEnabled();
                if (isHdr && dolbyEnabled) {
                    result = 2;
                } else if (is10bit) {
                    result = 1;
                }
            }
        }
        return result;
    }

    private static boolean isHlgColorSpace(IVideoParams videoParams) {
        return videoParams.getVideoNamedColorSpace() == 3;
    }

    private static boolean isDolbyColorSpace(IVideoParams videoParams) {
        return videoParams.getVideoNamedColorSpace() == 4;
    }
}
