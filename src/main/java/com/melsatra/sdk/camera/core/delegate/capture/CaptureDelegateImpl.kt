package com.melsatra.sdk.camera.core.delegate.capture

import com.melsatra.sdk.camera.core.event.TransportEvent
import com.melsatra.sdk.camera.core.model.FunctionMode
import com.melsatra.sdk.camera.core.model.FunctionType
import com.melsatra.sdk.camera.core.model.capture.CameraCaptureStatus
import com.melsatra.sdk.camera.core.model.capture.CaptureStatus

import insta360.messages.Video

/**
 * Whether finish-notification is suppressed when capture stops.
 *
 * - [FunctionMode.NONE] always suppresses notify.
 * - Video, photo-interval, and star-lapse stops suppress notify unless the stop
 *   was requested via the API; in that case they notify.
 * - Photo stops suppress notify when AI post-processing is running.
 */
fun shouldNotCaptureNotifyFinish(
    functionMode: FunctionMode,
    isAiplPhotoCapture: Boolean,
    isStopRequestedByApi: Boolean
): Boolean {
    if (functionMode == FunctionMode.NONE) return true
    // Past this guard, video, interval and star-lapse stops reach the when only when requested
    // through the API, so their branches below always return false and they notify.
    if ((functionMode.functionType == FunctionType.VIDEO || functionMode == FunctionMode.PHOTO_INTERVAL || functionMode == FunctionMode.PHOTO_STARLAPSE) && !isStopRequestedByApi) return true
    return when (functionMode) {
        // Interval and star-lapse are matched by mode before the type check, so they never fall
        // through to the photo rule that depends on AI post-processing.
        FunctionMode.PHOTO_INTERVAL, FunctionMode.PHOTO_STARLAPSE -> false
        else -> when (functionMode.functionType) {
            FunctionType.VIDEO -> false
            FunctionType.PHOTO -> isAiplPhotoCapture
            FunctionType.NONE -> true
        }
    }
}

/**
 * Resolve the file-path list from a [TransportEvent.RecordVideoEvent].
 *
 * The event carries a nullable [Video]; we extract the [Video.uri] if
 * available, otherwise return an empty list.
 *
 * @param event the incoming record-video event
 * @return a list containing the video URI, or empty when unavailable
 */
fun resolveRecordVideoFilePaths(event: TransportEvent.RecordVideoEvent): List<String> {
    // An empty URI counts as missing, so the result is an empty list rather than a list holding
    // "".
    val uri = event.video?.uri?.takeIf { it.isNotEmpty() }
    return listOfNotNull(uri)
}

/**
 * Resolve the file-path list from a [TransportEvent.TimelapseEvent].
 *
 * The event carries a nullable [Video]; we extract the [Video.uri] if
 * available, otherwise return an empty list.
 *
 * @param event the incoming timelapse event
 * @return a list containing the timelapse URI, or empty when unavailable
 */
fun resolveTimelapseFilePaths(event: TransportEvent.TimelapseEvent): List<String> {
    val uri = event.video?.uri?.takeIf { it.isNotEmpty() }
    return listOfNotNull(uri)
}

/**
 * Detect a stale `RECORD_SAVE` notification that arrives after the local capture
 * status has already transitioned to [CaptureStatus.IDLE].
 */
fun isStaleRecordSaveNotify(
    localStatus: CaptureStatus,
    incomingSubStatus: CameraCaptureStatus.SubStatus
): Boolean {
    // Only RECORD_SAVE is treated as stale while idle; other sub-statuses pass through.
    return localStatus == CaptureStatus.IDLE && incomingSubStatus == CameraCaptureStatus.SubStatus.RECORD_SAVE
}
