/*
 * Shared x264 encoder preset, tune and profile strings for video export.
 */
package com.melsatra.insta360.basemedia.export.task.single;

public interface IExportToVideo {

    String X264_PRESET = "veryfast";

    String VIDEO_ENCODE_TUNE = "zerolatency";

    String VIDEO_ENCODE_PROFILE = "baseline";

}
