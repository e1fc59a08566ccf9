/*
 * Parses a table result's raw value string into typed values, with one parser per table kind. Each
 * parser returns null for an empty value, and most also return null for an unexpected field count.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

fun TextTableResult.parseRatio(): TextRatioValue? {
    if (value.isEmpty()) {
        return null
    }
    // For example "16:9,4:3" yields ratios 16x9 and 4x3. Items without exactly one colon are
    // dropped, and a non-integer part throws NumberFormatException.
    val ratios = value.split(",").mapNotNull {
        val parts = it.split(":")
        if (parts.size == 2) {
            Ratio(
                w = parts[0].toInt(),
                h = parts[1].toInt(),
            )
        } else {
            null
        }
    }.toList()
    return TextRatioValue(
        itemList = ratios,
    )
}

fun TextTableResult.parseAngleSelection(): TextAngleSelectionValue? {
    if (value.isEmpty()) {
        return null
    }
    val parts = value.split("|")
    // This needs exactly one "|". For example "B|A,B,C" gives default B and items [A, B, C]; any
    // other shape returns null.
    if (parts.size == 2) {
        return TextAngleSelectionValue(
            defaultItem = parts[0],
            itemList = parts[1].split(","),
        )
    }
    return null
}

fun TextTableResult.parseAngleParameter(): TextAngleParameterValue? {
    if (value.isEmpty()) {
        return null
    }
    val parts = value.split(",")
    // Fields beyond the seventh are ignored, and any non-numeric field throws
    // NumberFormatException.
    if (parts.size >= 7) {
        return TextAngleParameterValue(
            defaultFov = parts[0].toFloat(),
            defaultDistance = parts[1].toFloat(),
            minFov = parts[2].toFloat(),
            minDistance = parts[3].toFloat(),
            maxFov = parts[4].toFloat(),
            maxDistance = parts[5].toFloat(),
            defaultPaniniAlpha = parts[6].toFloat(),
        )
    }
    // Six fields means no panini alpha value.
    if (parts.size == 6) {
        return TextAngleParameterValue(
            defaultFov = parts[0].toFloat(),
            defaultDistance = parts[1].toFloat(),
            minFov = parts[2].toFloat(),
            minDistance = parts[3].toFloat(),
            maxFov = parts[4].toFloat(),
            maxDistance = parts[5].toFloat(),
            defaultPaniniAlpha = null,
        )
    }
    return null
}

fun TextTableResult.parseFovInPanini(): TextFovInPaniniValue? {
    if (value.isEmpty()) {
        return null
    }
    // Unparsable fields are dropped before counting, so "10,x,20" still gives min 10 and max 20.
    val parts = value.split(",").mapNotNull { it.toDoubleOrNull() }
    if (parts.size == 2) {
        return TextFovInPaniniValue(
            minFov = parts[0],
            maxFov = parts[1],
        )
    }
    return null
}
