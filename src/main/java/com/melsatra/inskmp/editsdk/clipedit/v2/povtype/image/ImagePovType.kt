/*
 * Enumerates image POV choices with integer codes; fromValue maps a code back to its constant, and
 * unknown codes such as 5 become UNSELECTED.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image

/**
 * 选择的视角类型, 明确定 自由视角/APEI模板/运镜模板
 */
enum class ImagePovType(
    val value: Int
) {
    UNSELECTED(-1),

    //自由视角，空模板（可被Transform设置录像点）
    FREE(0),

    //APEI 模板
    APEI(1),

    CAMERA_MOVEMENT(2);

    companion object {
        fun fromValue(value: Int): ImagePovType {
            return entries.find { it.value == value } ?: UNSELECTED
        }
    }
}
