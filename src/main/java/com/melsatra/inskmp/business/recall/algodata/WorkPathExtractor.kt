package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isCloudWork
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation

/**
 * Extracts AlgoAnalyse eligible paths from a pair work.
 *
 * This object is stateless.
 */
object WorkPathExtractor {

    /**
     * Extract the camera file paths of a pair work.
     *
     * Collects the main URLs per location (`camera` from the camera family, `usb_camera`, `camera_internal`,
     * `camera_sd`, `usb`) and the live photo image URLs, then applies [extractPathsFromWorkRefs].
     * Works that are local or cloud works contribute no paths.
     */
    fun extractCameraFilePaths(work: IPairWorkV2): List<String> {
        return extractPathsFromWorkRefs(
            WorkPathInput(
                mainUrlsByLocation = mapOf(
                    "camera" to mainUrlsForCameraFamily(work),
                    "usb_camera" to work.urlsForLocation(WorkLocation.UsbCamera, "main"),
                    "camera_internal" to work.urlsForLocation(WorkLocation.UsbCamera, "main"),
                    "camera_sd" to work.urlsForLocation(WorkLocation.UsbCamera, "main"),
                    "usb" to work.urlsForLocation(WorkLocation.Usb, "main")
                ),
                livePhotoImageUrls = livePhotoImageUrlsForCameraFamily(work),
                isLivePhoto = work.isLivePhoto,
                isPhoto = work.isPhoto(),
                cameraType = CameraType.getForType(work.cameraType)
            )
        )
    }

    /**
     * Takes the first location in CAMERA_FAMILY_LOCATIONS whose main URL list is non-empty. A work
     * found under Camera therefore hides CameraSd and CameraInternal. Returns empty when no
     * location has URLs.
     */
    private fun mainUrlsForCameraFamily(work: IPairWorkV2): List<String> {
        return CAMERA_FAMILY_LOCATIONS
            .firstNotNullOfOrNull { location ->
                work.urlsForLocation(location, "main")
                    .takeIf { it.isNotEmpty() }
            }
            .orEmpty()
    }

    /**
     * Uses the same first-non-empty rule as mainUrlsForCameraFamily, applied to the
     * "live_photo_image" usage.
     */
    private fun livePhotoImageUrlsForCameraFamily(work: IPairWorkV2): List<String> {
        return CAMERA_FAMILY_LOCATIONS
            .firstNotNullOfOrNull { location ->
                work.urlsForLocation(location, "live_photo_image")
                    .takeIf { it.isNotEmpty() }
            }
            .orEmpty()
    }

    /**
     * URLs of the work under the specified [location]/[usage]; empty when there is no such work
     * or it is a local or cloud work.
     */
    private fun IPairWorkV2.urlsForLocation(
        location: WorkLocation,
        usage: String
    ): List<String> = getWork(location, usage)?.remoteUrlsWithoutHttpPrefix().orEmpty()

    private fun IWorkV2.remoteUrlsWithoutHttpPrefix(): List<String> =
        if (isLocal() || isCloudWork()) {
            emptyList()
        } else {
            // A null urlsForDelete becomes an empty list.
            getUrlsForDelete()?.toList().orEmpty()
        }

    /**
     * The order matters: earlier locations win in both camera-family lookups.
     */
    private val CAMERA_FAMILY_LOCATIONS = listOf(
        WorkLocation.Camera,
        WorkLocation.CameraSd,
        WorkLocation.CameraInternal
    )

}
