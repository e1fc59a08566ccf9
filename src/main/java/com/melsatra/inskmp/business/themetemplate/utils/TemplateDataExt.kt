/*
 * Turns raw string fields of TemplateData into typed values. Start and end video entries become
 * (Ratio, url) pairs, the tags JSON becomes a source name, and templateRatio becomes a Ratio.
 * parseBusinessData fills the derived fields from the raw ones. Malformed input yields an empty
 * list, "default" or null.
 */
package com.melsatra.inskmp.business.themetemplate.utils

import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.business.themetemplate.data.TemplateStartEndVideo
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun List<TemplateStartEndVideo>?.parseStartEndVideoList(): MutableList<Pair<Ratio, String>> {
    val list = mutableListOf<Pair<Ratio, String>>()

    if (this == null) return list
    try {
        this.forEach {
            val videoRatio = it.videoRatio
            // Entries missing a ratio or a URL are skipped. Ratios are split on a colon, so "16:9"
            // becomes Ratio(16, 9) paired with the URL, and any parts after the second are
            // ignored.
            if (videoRatio.isNullOrEmpty()) return@forEach
            val videoUrl = it.videoUrl
            if (videoUrl.isNullOrEmpty()) return@forEach
            val ratioArray = videoRatio.split(":")
            if (ratioArray.size < 2) {
                return@forEach
            }
            val ratio = Ratio(ratioArray[0].toInt(), ratioArray[1].toInt())
            list.add(ratio to videoUrl)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtil.e("TemplateDataExt", "[parseStartEndVideoList] error:${e.message}")
    }

    return list
}

fun String?.parseSourceFromTags(): String {
    val defaultSource = "default"
    if (this.isNullOrEmpty()) return defaultSource
    try {
        val json = Json.Default.parseToJsonElement(this)
        if (json is JsonObject) {
            // Only a primitive "source" inside a JSON object is used. For example, {"source":"x"}
            // gives x, while any other shape, or invalid JSON, gives "default".
            val source = json["source"] as? JsonPrimitive
            return source?.content ?: defaultSource
        }
        return defaultSource
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtil.e("TemplateDataExt", "[parseSourceFromTags] error:${e.message}")
    }
    return defaultSource
}

fun TemplateData.parseBusinessData() {
    this.startVideosList = this.startVideos.parseStartEndVideoList()
    this.endVideosList = this.endVideos.parseStartEndVideoList()
    this.source = this.tags.parseSourceFromTags()
}

fun TemplateData.safeGetRatio(): Ratio? {
    val raw = templateRatio ?: return null
    if (raw.isEmpty()) return null
    // This field uses an underscore, not a colon, so "9_16" becomes Ratio(9, 16). A wrong part
    // count, a non-number or a zero side gives null.
    val ratioArray = raw.split("_")
    if (ratioArray.size != 2) return null
    val x = ratioArray[0].toIntOrNull() ?: return null
    val y = ratioArray[1].toIntOrNull() ?: return null
    if (y == 0 || x == 0) {
        return null
    }
    return Ratio(x, y)
}
