/*
 * Removes camera-movement effects whose timing is invalid from the caption, sticker and filter
 * lists, working on a deep copy of the given params.
 */
@file:JvmName("KMPMeisheVideoParamsProviderKt")

package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.IKMPMeisheEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams

fun filterInvalidCameraMovementMeiSheEffects(meisheEffectParams: KMPMeisheEffectParams): KMPMeisheEffectParams {
    val newMSEffectParams = meisheEffectParams.deepCopy()
    // Only camera-movement effects are checked; other types are always kept.
    newMSEffectParams.msCaptionEffectList.removeAll { it.type.isCameraMovementMs() && !it.isValidCameraMovementApplyValue() }
    newMSEffectParams.msStickerEffectList.removeAll { it.type.isCameraMovementMs() && !it.isValidCameraMovementApplyValue() }
    newMSEffectParams.msFilterEffectList.removeAll { it.type.isCameraMovementMs() && !it.isValidCameraMovementApplyValue() }
    return newMSEffectParams
}

private fun IKMPMeisheEffect.isValidCameraMovementApplyValue(): Boolean {
    // Start must be at least 0 and below end: 0 to 500 passes, while 500 to 500 and -1 to 500
    // fail.
    return startTimeInMs in 0.0..<endTimeInMs
}
