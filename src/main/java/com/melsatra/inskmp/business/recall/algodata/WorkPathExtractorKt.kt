@file:JvmName("WorkPathExtractorKt")

package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.editsdk.work.model.CameraType

/**
 * Extract path list from a [WorkPathInput].
 *
 * Does not depend on the work interfaces, so it can be called directly in JVM unit tests.
 *
 * - **Live Photo**: the first of [WorkPathInput.livePhotoImageUrls], if it is not empty
 * - **Photo or GO3S**: the first path of each location
 * - **Otherwise**: all paths of each location
 *
 * Locations are read in the order camera → usb_camera → usb.
 */
fun extractPathsFromWorkRefs(input: WorkPathInput): List<String> {
    return when {
        input.isLivePhoto -> {
            // An empty first URL gives no path at all, and later URLs are not tried.
            input.livePhotoImageUrls.firstOrNull()
                ?.takeIf { it.isNotEmpty() }
                ?.let(::listOf)
                .orEmpty()
        }
        else -> {
            val shouldLimitToMainPath = input.isPhoto || input.cameraType == CameraType.GO3S
            // Only these three keys are read, and any other key in mainUrlsByLocation is ignored.
            // This order also sets the order of the output.
            val priorityKeys = listOf("camera", "usb_camera", "usb")
            buildList {
                for (key in priorityKeys) {
                    val urls = input.mainUrlsByLocation[key].orEmpty()
                    if (urls.isEmpty()) continue
                    if (shouldLimitToMainPath) {
                        // Keeps one path per location, so the result holds at most three paths.
                        urls.firstOrNull()?.let(::add)
                    } else {
                        addAll(urls)
                    }
                }
            }
        }
    }
}
