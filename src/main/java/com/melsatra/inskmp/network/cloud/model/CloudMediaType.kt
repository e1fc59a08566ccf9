/*
 * Maps each cloud media key string to an editing FileType and a video flag. Each video and picture
 * pair with the same prefix shares one FileType, and only isVideo differs.
 */
package com.melsatra.inskmp.network.cloud.model

import com.melsatra.inskmp.editsdk.work.type.FileType

enum class CloudMediaType(
    val key: String,
    val fileType: FileType,
    val isVideo: Boolean,
) {
    PANO_VIDEO("pano_video", FileType.VR360, isVideo = true),
    FLAT_VIDEO("flat_video", FileType.UNPANORAMA, isVideo = true),
    WIDE_VIDEO("wide_video", FileType.WIDE_ANGLE, isVideo = true),
    FISHEYE_VIDEO("fisheye_video", FileType.FISH_EYE, isVideo = true),
    PANO_PICTURE("pano_picture", FileType.VR360, isVideo = false),
    FLAT_PICTURE("flat_picture", FileType.UNPANORAMA, isVideo = false),
    WIDE_PICTURE("wide_picture", FileType.WIDE_ANGLE, isVideo = false),
    FISHEYE_PICTURE("fisheye_picture", FileType.FISH_EYE, isVideo = false),
    /**
     * UNKNOWN has an empty key and is treated as a non-video UNPANORAMA file.
     */
    UNKNOWN("", FileType.UNPANORAMA, isVideo = false),
}
