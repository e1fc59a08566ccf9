/*
 * Turns a one-click-film template into a JSON description of its clip slots and pairs it with the
 * camera-movement motion files those slots reference. fromTemplateInfo builds the slot JSON first.
 * It then gathers the camera-movement package ids from every clip's panos and reads each package's
 * motion file from disk, either as plain JSON text or through CameraMovementEncryptor.decrypt.
 * Each slot records its timing, its speed sections clipped to the slot, a media duration derived
 * from those speed factors, and camera movements trimmed to fit the slot.
 * toMusicCallbackJsonFields then flattens the finished pack into two callback fields.
 */
package com.melsatra.inskmp.business.oneclickfilm.algorithm

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.FixedClipInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.Pano
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateBgmData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateInfoV2
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TimeScale
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.CameraMovementEncryptor
import com.melsatra.inskmp.editsdk.utils.FileUtils

import kotlin.math.sqrt

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath

data class CameraMovementTemplatePack(
        val slotTemplateJson: JsonElement,
        val motionAJsonByName: Map<String, String>,
        val templateId: Long
) {
    /**
     * The slot template goes out as a JSON string primitive, not a nested object. The motion files
     * become an object keyed by package id, with each file's JSON text as a string value.
     * templateId is not included.
     */
    fun toMusicCallbackJsonFields(): Map<String, JsonElement> {
        val motionA = buildJsonObject {
            motionAJsonByName.forEach { (packageId, motionAJson) -> put(packageId, motionAJson) }
        }
        return mapOf(
                "slot_template_json" to JsonPrimitive(slotTemplateJson.toString()),
                "motion_a_json_by_name" to motionA,
        )
    }

    companion object {
        fun fromTemplateInfo(
                templateInfo: TemplateInfoV2,
                motionResourceDir: String
        ): CameraMovementTemplatePack? {
            // Slot JSON is built before any file is read, so a template with no fixed clips
            // returns null without touching the disk.
            val slotTemplateJson = buildSlotTemplateJson(templateInfo) ?: return null
            val packageIds = collectMotionPackageIds(templateInfo.fixedClipInfos)
            val motionAJsonByName = readMotionAJsonByName(motionResourceDir.toPath(), packageIds)
            // This also yields null when no camera-movement package ids were found, since
            // readMotionAJsonByName then returns an empty map.
            if (motionAJsonByName.isEmpty()) {
                return null
            }
            return CameraMovementTemplatePack(
                    slotTemplateJson = slotTemplateJson,
                    motionAJsonByName = motionAJsonByName,
                    templateId = templateInfo.templateId,
            )
        }

        private fun readMotionAJsonByName(
                templatePackageDir: Path,
                packageIds: Set<String>
        ): Map<String, String> {
            if (packageIds.isEmpty()) return emptyMap()
            // Each file is expected at <dir>/<id>/<id>.json, for example dir/abc/abc.json. Missing
            // files, unreadable bytes and blank contents are dropped silently, so the map may hold
            // fewer entries than packageIds.
            return packageIds.mapNotNull { packageId ->
                val motionFilePath = templatePackageDir
                        .resolve(packageId)
                        .resolve("${packageId}.json")
                if (!FileSystem.SYSTEM.exists(motionFilePath)) {
                    return@mapNotNull null
                }
                val motionAJson = readMotionAJson(motionFilePath) ?: return@mapNotNull null
                packageId to motionAJson
            }.toMap()
        }

        /**
         * A null clip list or a clip with null panos adds nothing. Only cameraMovement panos with
         * a non-blank packageId count, and the set removes duplicates across clips.
         */
        private fun collectMotionPackageIds(fixedClipInfos: List<FixedClipInfo>?): Set<String> {
            return fixedClipInfos
                    ?.orEmpty()
                    ?.flatMap { clip -> clip.pano.orEmpty() }
                    ?.filter { pano -> pano.type == "cameraMovement" && !pano.packageId.isNullOrBlank() }
                    ?.mapNotNull { pano -> pano.packageId }
                    ?.toSet()
                    .orEmpty()
        }

        private fun readMotionAJson(path: Path): String? {
            // Returns null when the file cannot be read, and also when the decoded or decrypted
            // text is blank.
            val bytes = FileUtils.readByteArrayFromFile(path) ?: return null
            val result = if (isPlaintextMotionJson(bytes)) {
                bytes.decodeToString()
            } else {
                CameraMovementEncryptor.decrypt(bytes)
            }
            return result.takeIf { it.isNotBlank() }
        }

        // Plain JSON starts with '{' or '[' after an optional UTF-8 BOM and whitespace.
        private fun isPlaintextMotionJson(bytes: ByteArray): Boolean {
            var start = 0
            if (bytes.size >= 3 &&
                    bytes[0] == 0xEF.toByte() &&
                    bytes[1] == 0xBB.toByte() &&
                    bytes[2] == 0xBF.toByte()
            ) {
                start = 3
            }
            // Bytes are compared as single chars, so only ASCII whitespace is skipped. For bytes
            // EF BB BF 20 7B, start reaches 4 and '{' is found.
            while (start < bytes.size && bytes[start].toInt().toChar().isWhitespace()) {
                start += 1
            }
            // Empty or all-whitespace input counts as not plaintext and is handed to decrypt.
            if (start >= bytes.size) return false
            val firstChar = bytes[start].toInt().toChar()
            return firstChar == '{' || firstChar == '['
        }

        private fun buildSlotTemplateJson(templateInfo: TemplateInfoV2): JsonElement? {
            // Clips without applyToClipIndex sort last. The "index" written per slot is the
            // position after sorting, not applyToClipIndex itself.
            val fixedClipInfos = templateInfo.fixedClipInfos
                    ?.sortedBy { it.applyToClipIndex ?: Int.MAX_VALUE }
                    .orEmpty()
            if (fixedClipInfos.isEmpty()) return null

            return buildJsonObject {
                // sourceType is written only when the template declares a positive fixed clip
                // count.
                if (templateInfo.fixedClipNumber > 0) {
                    put("sourceType", "one_click_fixed")
                }
                templateInfo.bgm?.let { bgm -> put("bgm", buildBgmJson(bgm)) }
                put("slots", buildJsonArray {
                    fixedClipInfos.forEachIndexed { index, clip ->
                        add(buildSlotJson(index, clip))
                    }
                })
                templateInfo.templateRatio?.let { ratio -> put("ratio", ratio) }
            }
        }

        /**
         * Only non-null bgm fields are written, so the object may be empty.
         */
        private fun buildBgmJson(bgm: TemplateBgmData): JsonElement = buildJsonObject {
            bgm.musicID?.let { put("musicId", it) }
            bgm.ratio?.let { put("ratio", it) }
            bgm.startTimeInMS?.let { put("startTimeInMS", it) }
            bgm.duration?.let { put("duration", it) }
        }

        private fun buildSlotJson(index: Int, clip: FixedClipInfo): JsonElement {
            val startMS = clip.startTimeInMS.toLong()
            val endMS = clip.endTimeInMS.toLong()
            // A clip whose end comes before its start gets duration 0. For example, start 2000 and
            // end 1500 give 0 rather than -500.
            val durationMS = (endMS - startMS).coerceAtLeast(0L)
            val cameraMovements = parseCameraMovementFromPano(clip.pano, durationMS)
            val speedSections = clipSpeedSections(clip.timeScaleArray, startMS, endMS)
            val mediaDurationMS = computeMediaDurationMs(startMS, endMS, clip.timeScaleArray)
            return buildJsonObject {
                put("index", index)
                put("startMS", startMS)
                put("endMS", endMS)
                put("durationMS", durationMS)
                put("mediaDurationMS", mediaDurationMS)
                put("cameraMovements", cameraMovements)
                put("speedSections", speedSections)
                clip.lensTotalFrame?.let { put("lensTotalFrame", it) }
            }
        }

        private fun clipSpeedSections(
                timeScaleArray: List<TimeScale>?,
                slotStartMs: Long,
                slotEndMs: Long,
        ): JsonArray = buildJsonArray {
            for (scale in timeScaleArray.orEmpty()) {
                val intersectStart = maxOf(scale.startTimeInMS, slotStartMs)
                val intersectEnd = minOf(scale.endTimeInMS, slotEndMs)
                if (intersectStart >= intersectEnd) continue
                val startFactor = safeFactor(scale.factor)
                // A missing or non-positive endFactor falls back to the start factor, giving a
                // constant-speed section.
                val endFactor = safeFactor(scale.endFactor, fallback = startFactor)
                add(buildJsonObject {
                    put("offsetStartMS", intersectStart - slotStartMs)
                    put("offsetEndMS", intersectEnd - slotStartMs)
                    put("startFactor", startFactor)
                    put("endFactor", endFactor)
                })
            }
        }

        private fun computeMediaDurationMs(
                slotStartMs: Long,
                slotEndMs: Long,
                timeScaleArray: List<TimeScale>?,
        ): Long {
            val scales = timeScaleArray.orEmpty()
            if (scales.isEmpty()) {
                return (slotEndMs - slotStartMs).coerceAtLeast(0L)
            }
            var mediaDuration = 0.0
            var cursorMs = slotStartMs

            for (scale in scales) {
                val intersectStart = maxOf(scale.startTimeInMS, slotStartMs)
                val intersectEnd = minOf(scale.endTimeInMS, slotEndMs)
                if (intersectStart >= intersectEnd) continue
                mediaDuration += (intersectStart - cursorMs).toDouble()
                val startFactor = safeFactor(scale.factor)
                val endFactor = safeFactor(scale.endFactor, fallback = startFactor)
                val avgFactor = sqrt(startFactor * endFactor)
                mediaDuration += (intersectEnd - intersectStart) * avgFactor
                cursorMs = intersectEnd
            }
            // This adds the unscaled tail after the last overlapping scale, or the whole slot when
            // no scale overlaps.
            mediaDuration += (slotEndMs - cursorMs).toDouble()
            // toLong truncates any fractional millisecond.
            return mediaDuration.toLong()
        }

        /**
         * Panos without a duration are skipped. A negative start is moved to 0 and its overhang
         * taken off the duration: start -500 with duration 2000 becomes start 0, duration 1500. In
         * a 1000 ms slot that is then capped at 1000.
         */
        private fun parseCameraMovementFromPano(panoList: List<Pano>?, slotDurationMs: Long): JsonArray = buildJsonArray {
            for (pano in panoList.orEmpty()) {
                if (pano.type != "cameraMovement") continue
                var startMS = pano.startTimeInMS ?: 0L
                var durationMS = pano.durationMS ?: continue
                if (startMS < 0L) {
                    durationMS += startMS
                    startMS = 0L
                }
                if (durationMS <= 0L) continue
                // When the slot duration is 0, movements are kept uncapped instead of dropped.
                if (slotDurationMs > 0L) {
                    val availableDuration = slotDurationMs - startMS
                    if (availableDuration <= 0L) continue
                    durationMS = minOf(durationMS, availableDuration)
                }
                add(buildJsonObject {
                    pano.packageId?.let { put("packageId", it) }
                    pano.fxFileName?.let { put("fxFileName", it) }
                    put("offsetStartMS", startMS)
                    put("durationMS", durationMS)
                })
            }
        }

        /**
         * A zero or negative factor is replaced by fallback, which keeps the sqrt product and the
         * scaled durations positive.
         */
        private fun safeFactor(raw: Double, fallback: Double = 1.0): Double {
            return if (raw <= 0.0) fallback else raw
        }
    }
}
