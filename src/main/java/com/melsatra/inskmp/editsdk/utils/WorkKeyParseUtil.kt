/*
 * Converts work descriptions between key strings and info objects. A pair work key is compressed
 * JSON whose "work" array holds objects keyed by the property names below. parsePairWorkKey reads
 * it into a PairWorkInfo, and generatePairWorkKey writes one back. A plain work key holds a prefix
 * and a URL list between "_[" and "]_._", handled by parseWorkKey and generateWorkKey.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.editsdk.pairwork.FrameworksSystemUtils
import com.melsatra.inskmp.editsdk.pairwork.PairWorkInfo
import com.melsatra.inskmp.editsdk.pairwork.WorkInfo
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object WorkKeyParseUtil {

    private const val PROPERTY_PAIR_WORK = "work"
    const val PROPERTY_USB = "usb"
    const val PROPERTY_USB_CAMERA = "usb_camera"
    const val PROPERTY_CAMERA = "camera"
    const val PROPERTY_CAMERA_SD = "camera_sd"
    const val PROPERTY_CAMERA_INTERNAL = "camera_internal"
    const val PROPERTY_LOCAL = "local"
    const val PROPERTY_CLOUD = "cloud"

    private val json: Json = Json {
        ignoreUnknownKeys = true
    }

    fun parsePairWorkKey(key: String): PairWorkInfo {
        var local: String? = null
        var camera: String? = null
        var cameraSD: String? = null
        var cameraInternal: String? = null
        var usb: String? = null
        var usbCamera: String? = null
        var cloud: String? = null

        var json = ""
        // Any failure here is caught and logged: decompression, bad JSON, a missing "work" member
        // hitting !!, or a non-object element. Fields set before the failure are kept, and the
        // rest stay null.
        try {
            json = FrameworksSystemUtils.unCompress(key)
            val workElement = this.json.parseToJsonElement(json).jsonObject[PROPERTY_PAIR_WORK]!!
            workElement.jsonArray.forEach { element ->
                val obj = element.jsonObject
                // Only the first present member of an element is read, in this branch order. A
                // later element with the same member overwrites an earlier one.
                when {
                    obj.containsKey(PROPERTY_CAMERA_INTERNAL) -> cameraInternal =
                        obj.getAsStringOrNull(PROPERTY_CAMERA_INTERNAL)

                    obj.containsKey(PROPERTY_CAMERA_SD) -> cameraSD =
                        obj.getAsStringOrNull(PROPERTY_CAMERA_SD)

                    obj.containsKey(PROPERTY_CAMERA) -> camera =
                        obj.getAsStringOrNull(PROPERTY_CAMERA)

                    obj.containsKey(PROPERTY_LOCAL) -> local =
                        obj.getAsStringOrNull(PROPERTY_LOCAL)

                    obj.containsKey(PROPERTY_USB) -> usb =
                        obj.getAsStringOrNull(PROPERTY_USB)

                    obj.containsKey(PROPERTY_USB_CAMERA) -> usbCamera =
                        obj.getAsStringOrNull(PROPERTY_USB_CAMERA)

                    obj.containsKey(PROPERTY_CLOUD) -> cloud =
                        obj.getAsStringOrNull(PROPERTY_CLOUD)
                }
            }
        } catch (e: Exception) {
            LogUtil.e("WorkKeyParseUtil", "parsePairWorkKey decode failed, key: $key, json: $json, err: ${e.message}")
        }

        // Even when every field is null this only logs, and a PairWorkInfo with all keys empty is
        // still returned.
        if (local == null && camera == null && cameraSD == null && cameraInternal == null && usb == null && cloud == null && usbCamera == null) {
            LogUtil.e("WorkKeyParseUtil", "parsePairWorkKey error, key: $key, json: $json")
        }
        return PairWorkInfo(
            mLocalKey = local ?: "",
            mCameraKey = camera ?: "",
            mUsbKey = usb ?: "",
            mUsbCameraKey = usbCamera ?: "",
            mCloudKey = cloud ?: "",
            mCameraSdKey = cameraSD ?: "",
            mCameraInternalKey = cameraInternal ?: ""
        )
    }

    /**
     * Yields null for a missing member or JSON null. An object or array value throws instead,
     * ending the caller's loop inside its catch.
     */
    private fun JsonObject.getAsStringOrNull(key: String): String? {
        return this[key]?.jsonPrimitive?.contentOrNull
    }

    fun parseWorkKey(key: String): WorkInfo? {
        if (key.isEmpty()) return null

        // 格式化规则: http://www.xx.x/xx_[$/CollageImage/xx.jpg]_._
        val startIndex = key.indexOf("_[", ignoreCase = false)
        // The first "_[" and the last "]_._" are used. Example: "img_[a, b]_._" gives prefix
        // "img", dropped to "" because it lacks "http", and urls ["a", "b"].
        val endIndex = key.lastIndexOf("]_._", ignoreCase = false)

        if (startIndex < 0 || endIndex < 0 || endIndex < startIndex) return null

        val prefix = key.substring(0, startIndex)
        val realPrefix = if (prefix.startsWith("http")) prefix else ""
        val query = key.substring(startIndex + 2, endIndex)
        val urls = query.split(", ").toTypedArray()
        return WorkInfo(realPrefix, urls)
    }

    fun generateWorkKey(workInfo: WorkInfo): String {
        // contentToString writes "[a, b]", using the same ", " separator parseWorkKey splits on. A
        // null array gives "", so no brackets are written.
        val urls = workInfo.mUrls?.contentToString() ?: ""
        return "{\"" + workInfo.mPrefix + "\":\"_" + urls + "_._\"}"
    }

    fun generatePairWorkKey(pairWorkInfo: PairWorkInfo): String {
        // Empty keys are skipped and the rest are joined verbatim, unquoted. The array reads back
        // only if each key is itself JSON, such as an object with one property member.
        val jsonArray = listOf(
            pairWorkInfo.mLocalKey,
            pairWorkInfo.mCameraKey,
            pairWorkInfo.mCameraSdKey,
            pairWorkInfo.mCameraInternalKey,
            pairWorkInfo.mUsbKey,
            pairWorkInfo.mUsbCameraKey,
            pairWorkInfo.mCloudKey
        ).filter {
            it.isNotEmpty()
        }.joinToString(",")
        val json = "{\"$PROPERTY_PAIR_WORK\":[$jsonArray]}"
        return FrameworksSystemUtils.compress(json)
    }

}
