package com.melsatra.inskmp.editsdk.utils.TextDataManager

/**
 * Identifies one table file; getFilePath turns it into a relative path.
 */
data class TextTableInfo(
    val type: TextTableType,
    val cameraType: String?,    // Null uses the base tables
)
