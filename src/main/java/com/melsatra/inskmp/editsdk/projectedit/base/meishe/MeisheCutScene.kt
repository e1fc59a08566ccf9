/*
 * Meishe transition that acts both as an IMeisheEffect and as an ICutScene. Its priority always
 * reads Int.MAX_VALUE, and writes to it are ignored.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 美摄转场
 */
data class MeisheCutScene(
    override var id: String?,
    override var resourcePath: String?,
    override var licPath: String?,
) : IMeisheEffect, ICutScene {
    override var duration: Int = 0

    override var priority: Int
        get() = Int.MAX_VALUE
        set(value) { /* no-op */ }

    var analysisEventName: String = ""

    var categoryId: Int = -1

    /**
     * Calls copy(), and when newId is true gives the result a fresh UUID, so the duplicate no
     * longer shares the source's id.
     */
    fun copy(newId: Boolean): ICutScene {
        val copy = copy() as MeisheCutScene
        if (newId) {
            copy.id = generateUUID()
        }
        return copy
    }

    /**
     * duration, analysisEventName and categoryId are declared in the body, so they are set by hand
     * after the constructor call.
     */
    override fun copy(): ICutScene {
        return MeisheCutScene(this.id, this.resourcePath, this.licPath).let {
            it.duration = this.duration
            it.analysisEventName = this.analysisEventName
            it.categoryId = this.categoryId
            it
        }
    }
}
