/*
 * Extensions on TextTableInfo that split a key string into its components and map the table type
 * and camera type to the table's relative file path.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

import com.melsatra.inskmp.editsdk.utils.TextSearcher.TextKeyFormat
import com.melsatra.inskmp.editsdk.work.model.CameraType

private fun TextTableInfo.getKeySeparator(): String {
    return "##"
}

fun TextTableInfo.parseKeyFormat(str: String): TextKeyFormat? {
    val keySeparator = getKeySeparator()
    // Only the text before the first colon is used, split on "##"; for example "A##B:x" gives
    // components [A, B].
    val parts = str.split(":").first().split(keySeparator)
    if (parts.isEmpty()) {
        return null
    }
    return TextKeyFormat(
        separator = keySeparator,
        components = parts,
    )
}

fun TextTableInfo.getFilePath(): String {
    // A null camera type is looked up as an empty string, and any camera type other than the four
    // listed uses the Base folder.
    val cameraType = CameraType.getForType(cameraType ?: "")
    val subFolderPath = when (cameraType) {
        CameraType.X5 -> "A3"
        CameraType.C9 -> "C9"
        CameraType.TC4 -> "TC4"
        CameraType.B2 -> "B2"
        else -> "Base"
    }
    val fileName = when (type) {
        TextTableType.Ratio -> "$subFolderPath/RatioTable.txt"
        TextTableType.AngleSelection -> "$subFolderPath/FovDistanceTable1_AngleSelection.txt"
        TextTableType.AngleParameter -> "$subFolderPath/FovDistanceTable2_AngleParameter.txt"
        TextTableType.AngleSelectionAppRebuild -> "$subFolderPath/FovDistanceTable1_AngleSelection_app_rebuild.txt"
        TextTableType.AngleParameterAppRebuild -> "$subFolderPath/FovDistanceTable2_AngleParameter_app_rebuild.txt"
        // This table ignores the camera folder and sits at the path root.
        TextTableType.FovInPanini -> "FovInPanini_table.txt"
    }
    return fileName
}
