/*
 * Wraps one KMPMeisheEffectParams as the video's effect parameters.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams

data class KMPMeisheVideoParams(
    val effectParams: KMPMeisheEffectParams
)
