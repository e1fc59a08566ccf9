package com.melsatra.inskmp.business.editor.timewatermark

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect

/**
 * KMPWatermarkEditor also returns null when it has no dependency, not only when the switch is off.
 */
public interface IKMPWatermarkProvider {


    /**
     * Creates the time watermark caption effect for a clip; null when the time watermark is off.
     *
     */
    public fun createClipWatermarkImplParams(
        trimSection: Section,
        isLastClip: Boolean
    ): KMPMSCaptionEffect?
}
