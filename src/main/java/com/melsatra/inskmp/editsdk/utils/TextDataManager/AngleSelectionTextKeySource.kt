/*
 * Supplies the values for an angle-selection text lookup: for each component of the searcher's
 * format, in order, the matching field is chosen, so the result holds one string per component.
 * Optional fields that are null, and components not handled here, become empty strings.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

import com.melsatra.inskmp.editsdk.utils.TextSearcher.TextKeySource
import com.melsatra.inskmp.editsdk.utils.TextSearcher.TextSearcher

data class AngleSelectionTextKeySource(
    val cameraName: String,
    val lensName: String,
    val mimeType: String,
    val lensMode: String,
    val originalScaleStr: String?,
    val displayScaleStr: String?,
    val horizontalStr: String?,
    val flowStateStr: String?,
    val fpsStr: String?,
    val subMediaType: String?,
    val fovType: String?,
    val dimensionStr: String?
) : TextKeySource {

    override fun getValues(searcher: TextSearcher): List<String> {
        // Mapping over the components keeps the searcher's order; for example, components
        // resolving to CameraType and then FrameRate, with fpsStr null, give [cameraName, ""].
        return searcher.format.components.map { part ->
            when (TextKeySourcePart.getForType(part)) {
                TextKeySourcePart.CameraType -> cameraName
                TextKeySourcePart.LensType -> lensName
                TextKeySourcePart.MimeType -> mimeType
                TextKeySourcePart.LensMode -> lensMode
                TextKeySourcePart.OriginalScale -> originalScaleStr
                TextKeySourcePart.DisplayScale -> displayScaleStr
                TextKeySourcePart.HorizontalOrVertical -> horizontalStr
                TextKeySourcePart.FlowState -> flowStateStr
                TextKeySourcePart.FrameRate -> fpsStr
                TextKeySourcePart.FileType -> subMediaType
                TextKeySourcePart.FovType -> fovType
                TextKeySourcePart.Dimension -> dimensionStr
                else -> null
            }
        }.map { it ?: "" }
    }
}
