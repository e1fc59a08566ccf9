package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.editsdk.work.model.CameraType

/**
 * Input collected by [WorkPathExtractor.extractCameraFilePaths].
 *
 * Separated from the work interfaces so JVM unit tests can construct it directly
 * (see [extractPathsFromWorkRefs]).
 *
 * @property mainUrlsByLocation Key is a location name (e.g. "camera", "usb_camera", "usb"),
 *   value is the list of URLs of the main work under this location
 * @property livePhotoImageUrls URLs of the work with "live_photo_image" usage
 * @property isLivePhoto True if the pair work is a live photo
 * @property isPhoto     True if the pair work is a photo
 * @property cameraType  Camera type; GO3S takes only the first path of each location
 */
data class WorkPathInput(
    val mainUrlsByLocation: Map<String, List<String>>,
    val livePhotoImageUrls: List<String>,
    val isLivePhoto: Boolean,
    val isPhoto: Boolean,
    val cameraType: CameraType
)
