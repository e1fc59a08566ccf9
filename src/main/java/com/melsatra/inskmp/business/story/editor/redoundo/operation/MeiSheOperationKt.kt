/*
 * Maps an effect record's type to the SDK effect type: subtitle to single caption, sticker to
 * sticker, effect to filter.
 */
@file:JvmName("MeiSheOperationKt")

package com.melsatra.inskmp.business.story.editor.redoundo.operation

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType

fun MeiSheOperation.MeiSheType.toKMPMeisheEffectType() : KMPMeisheEffectType?{
    return when(this){
        MeiSheOperation.MeiSheType.SUBTITLE -> KMPMeisheEffectType.SINGLE_CAPTION
        MeiSheOperation.MeiSheType.STICKER -> KMPMeisheEffectType.STICKER
        MeiSheOperation.MeiSheType.EFFECT -> KMPMeisheEffectType.FILTER
        else -> null
    }

}
