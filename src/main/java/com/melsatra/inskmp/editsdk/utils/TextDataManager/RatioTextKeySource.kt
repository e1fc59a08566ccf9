/*
 * Supplies the values for a ratio text lookup, one string per component of the searcher's format
 * and in the same order. Every field is non-null, so empty strings come only from components these
 * seven cases don't handle, such as DisplayScale or FlowState.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

import com.melsatra.inskmp.editsdk.utils.TextSearcher.TextKeySource
import com.melsatra.inskmp.editsdk.utils.TextSearcher.TextSearcher

data class RatioTextKeySource(
    val cameraName: String,
    val lensMode: String,
    val originalScaleStr: String,
    val playerType: String,
    val mimeType: String,
    val resolutionStr: String,
    val subMediaType: String,
) : TextKeySource {

    override fun getValues(searcher: TextSearcher): List<String> {
        return searcher.format.components.map { part ->
            when (TextKeySourcePart.getForType(part)) {
                TextKeySourcePart.CameraType -> cameraName
                TextKeySourcePart.LensMode -> lensMode
                TextKeySourcePart.OriginalScale -> originalScaleStr
                TextKeySourcePart.PlayerType -> playerType
                TextKeySourcePart.MimeType -> mimeType
                TextKeySourcePart.Resolution -> resolutionStr
                TextKeySourcePart.FileType -> subMediaType
                else -> null
            }
        }.map { it ?: "" }
    }
}
