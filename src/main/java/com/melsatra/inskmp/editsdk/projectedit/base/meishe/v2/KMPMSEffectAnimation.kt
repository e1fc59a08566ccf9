/*
 * Names an animation package, its kind and its duration.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2

data class KMPMSEffectAnimation(
    var packageUuid: String,
    var type: KMPMSEffectAnimationType,
    var duration: Double,
)
