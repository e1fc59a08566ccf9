/*
 * Builds the filter effect that renders the AI watermark over a given trimmed section.
 */
package com.melsatra.inskmp.business.editor.aiwatermark

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect

internal interface IAIWatermarkProvider {

    fun createAIWatermarkImplParams(trimSection: Section): KMPMSFilterEffect

}
