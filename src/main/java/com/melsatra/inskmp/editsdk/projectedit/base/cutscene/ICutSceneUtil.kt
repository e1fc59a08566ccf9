/*
 * Extensions on ICutScene that choose a report name by concrete type and detect the local Lottie
 * transition whose type is NONE.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.cutscene

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheCutScene

/**
 * Falls back from transitionName to uuid or to the type name. Unknown types, or a null event name,
 * yield an empty string.
 */
fun ICutScene.analysisReportName(): String {
    return when(this) {
        is MeisheCutScene -> this.analysisEventName
        is NewPanoCutScene -> this.transitionName ?: this.uuid
        is CustomLottieCutScene -> this.transitionName ?: this.type.name
        is LocalLottieCutScene -> this.type.name
        else -> ""
    } ?: ""
}

val ICutScene.isNone: Boolean
    get() {
        if (this is LocalLottieCutScene && this.type == LottieCutScene.Type.NONE) {
            return true
        }
        return false
    }
