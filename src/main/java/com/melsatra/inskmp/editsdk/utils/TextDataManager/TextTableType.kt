/*
 * Kinds of text tables; each maps to its own file name.
 */
package com.melsatra.inskmp.editsdk.utils.TextDataManager

enum class TextTableType {
    Ratio,
    AngleSelection,
    AngleParameter,
    AngleSelectionAppRebuild,
    AngleParameterAppRebuild,
    FovInPanini,
    ;
}
