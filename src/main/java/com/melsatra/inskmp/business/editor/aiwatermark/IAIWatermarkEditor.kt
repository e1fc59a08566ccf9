/*
 * Contract for reporting AI watermark support and for reading, writing and defaulting its on flag.
 */
package com.melsatra.inskmp.business.editor.aiwatermark

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

internal interface IAIWatermarkEditor {

    fun supportAIWatermark(): WorkSupportTypeEnum

    fun setAIWatermarkIsOn(isOn: Boolean)

    fun isAIWatermarkOn(): Boolean

    fun getDefaultAIWatermarkIsOn(): Boolean

}
