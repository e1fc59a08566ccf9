package com.melsatra.graphicpath.insmedia.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * What the device's media codecs support, from MediaCodecList.
 */
public final class CodecUtils {
    private CodecUtils() {
    }

    /** A hardware HEVC encoder with the Main 10 profile. */
    public static boolean isHardwareEncoderSupport10bit() {
        return hasHardwareEncoder(MediaFormat.MIMETYPE_VIDEO_HEVC, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10);
    }

    /** A hardware HEVC encoder with an HDR10 Main 10 profile (the HLG export takes it). */
    public static boolean isHardwareEncoderSupportHLG() {
        return hasHardwareEncoder(MediaFormat.MIMETYPE_VIDEO_HEVC, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10);
    }

    /** A Dolby Vision encoder with profile 8 (HEVC base, dvhe.st). */
    public static boolean isEncoderSupportDolbyVision84() {
        return hasHardwareEncoder(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION, MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheSt);
    }

    /** A hardware HEVC or AVC decoder that takes 8K (7680 x 3840) frames. */
    public static boolean isMediacodecDecoderSupportMaxImage8() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() || !info.isHardwareAccelerated()) continue;
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_HEVC) && !type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) continue;
                MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                if (video != null && video.isSizeSupported(7680, 3840)) return true;
            }
        }
        return false;
    }

    private static boolean hasHardwareEncoder(String mime, int profile) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder() || !info.isHardwareAccelerated()) continue;
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mime)) continue;
                for (MediaCodecInfo.CodecProfileLevel level : info.getCapabilitiesForType(type).profileLevels) {
                    if (level.profile == profile) return true;
                }
            }
        }
        return false;
    }
}
