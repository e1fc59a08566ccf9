package com.melsatra.sdk.camera.core.model.option

import com.melsatra.sdk.camera.core.model.BaseEnum

/** The lens an InstaPano photo focuses with. */
enum class FocusSensor(override val nativeValue: Int) : BaseEnum {
    FRONT(1), REAR(2)
}
