package com.melsatra.inskmp.editsdk.work.model

/**
 * ONEX always gets its fixed name, even when isFlow is true. Every other type shows the Flow name
 * when isFlow is true, else mainType.
 */
internal fun CameraType.getShowName(isFlow: Boolean): String = when (this) {
    CameraType.ONEX -> "Insta360 One X"
    else -> if (isFlow) "Insta360 Flow" else mainType
}
