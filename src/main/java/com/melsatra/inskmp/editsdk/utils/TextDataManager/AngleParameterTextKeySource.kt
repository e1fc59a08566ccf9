/*
 * Builds the ordered value list for a text search key, taking from this class's fields one string
 * for each component of the searcher's format.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

import com.melsatra.inskmp.editsdk.utils.TextSearcher.TextKeySource
import com.melsatra.inskmp.editsdk.utils.TextSearcher.TextSearcher

data class AngleParameterTextKeySource(
    val constraintName: String,
    val cameraName: String,
    val lensName: String,
    val mimeType: String,
    val lensMode: String,
    val ratioStr: String,
    val fpsStr: String?,
    val flowStateStr: String?,
    val subMediaType: String?
) : TextKeySource {
    override fun getValues(searcher: TextSearcher): List<String> {
        return searcher.format.components.map {
            // A part with no branch here, or a null fps, flow-state or file-type field, becomes
            // the empty string. Each format component therefore yields exactly one entry, in the
            // same position.
            when (TextKeySourcePart.getForType(it)) {
                TextKeySourcePart.AngleType -> constraintName
                TextKeySourcePart.CameraType -> cameraName
                TextKeySourcePart.LensType -> lensName
                TextKeySourcePart.MimeType -> mimeType
                TextKeySourcePart.LensMode -> lensMode
                TextKeySourcePart.DisplayScale -> ratioStr
                TextKeySourcePart.FrameRate -> fpsStr
                TextKeySourcePart.FlowState -> flowStateStr
                TextKeySourcePart.FileType -> subMediaType
                else -> null
            }.let { it ?: "" }
        }
    }
}
