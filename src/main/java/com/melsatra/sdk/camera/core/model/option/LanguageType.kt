package com.melsatra.sdk.camera.core.model.option

import com.melsatra.sdk.camera.core.model.BaseEnum

/** The language the camera's screen and prompts use. */
enum class LanguageType(override val nativeValue: Int) : BaseEnum {
    ENGLISH(0), CHINESE_SIMPLIFIED(1), CHINESE_TRADITIONAL(2), JAPANESE(3), KOREAN(4), GERMAN(5), SPANISH(6), FRENCH(7)
}
