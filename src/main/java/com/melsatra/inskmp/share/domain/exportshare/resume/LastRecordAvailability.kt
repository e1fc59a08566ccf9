/*
 * Outcomes of checking whether a saved export record can be resumed, OK or one failure cause, each
 * carrying a string rawValue.
 */
package com.melsatra.inskmp.share.domain.exportshare.resume

enum class LastRecordAvailability(val rawValue: String) {
    OK("ok"),
    VERSION_MISMATCH("versionMismatch"),
    CRASHED_TOO_MANY_TIMES("crashedTooManyTimes"),
    EXPORT_VIDEO_MISSING("exportVideoMissing"),
    EXPORT_VIDEO_INFO_MISSING("exportVideoInfoMissing"),
    EXPORT_COVER_IMAGE_MISSING("exportCoverImageMissing"),
    STORAGE_INSUFFICIENT("storageInsufficient")
}
