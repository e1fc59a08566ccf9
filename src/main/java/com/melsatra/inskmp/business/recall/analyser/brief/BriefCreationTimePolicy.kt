/*
 * Decides whether a brief's creation time was written as UTC wall-clock time. This is true only
 * for an X5 model whose non-blank firmware version, after trimming and stripping one leading and
 * one trailing V or v, compares at or below 1.12.10.
 */
package com.melsatra.inskmp.business.recall.analyser.brief

import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoListKmp
import com.melsatra.inskmp.editsdk.utils.VersionUtils
import com.melsatra.inskmp.editsdk.work.model.CameraType

/** brief 创建时间策略。 */
internal object BriefCreationTimePolicy {
    /** X5 固件按 UTC wall-clock 写入创建时间的最高版本，等于该版本也生效。 */
    private const val WRONG_X5_FIRMWARE_VERSION = "1.12.10"

    /** X5 不高于 [WRONG_X5_FIRMWARE_VERSION] 的固件，creationTime 按 UTC wall-clock 写入。 */
    fun isUtcWallClockCreationTime(brief: EditFileInfoListKmp): Boolean {
        val firmwareVersion = brief.deviceFirmwareVersion.trim()
        // A blank firmware version is treated as unaffected, even on an X5.
        if (firmwareVersion.isEmpty()) {
            return false
        }
        if (CameraType.getForType(brief.deviceModelName.trim()) != CameraType.X5) {
            return false
        }
        // Example: "V1.12.10" normalises to "1.12.10" and compares equal to the threshold, so its
        // creation time counts as UTC wall-clock.
        return VersionUtils.compare(normalizeFirmwareVersion(firmwareVersion), WRONG_X5_FIRMWARE_VERSION) <= 0
    }

    /**
     * Each removal strips at most one character, so "VV1.12" still keeps one leading V.
     */
    private fun normalizeFirmwareVersion(version: String): String {
        return version
            .removePrefix("V")
            .removePrefix("v")
            .removeSuffix("V")
            .removeSuffix("v")
    }
}
