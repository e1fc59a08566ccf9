/*
 * Describes one filter effect applied between startMediaTime and endMediaTime, with a priority,
 * resource and licence paths, a category and a form. copy can give the clone a freshly generated
 * id.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe

import com.melsatra.inskmp.editsdk.utils.generateUUID

data class MeisheFilterEffect(
    override var id: String?,
    var effectId: String?,
    override var resourcePath: String?,
    override var licPath: String?,
    override var priority: Int,
    var startMediaTime: Double,
    var endMediaTime: Double,
    var rightOpen: Boolean,
    var categoryId: Int = -1,
    var form: Int = -1
) : IMeisheEffect {

    companion object {
        const val FROM_AUTO_MEMORY_ALGO = 1
    }

    /**
     * Copies every field unchanged. The only exception is newId set to true, which replaces id
     * with generateUUID() and keeps effectId.
     */
    fun copy(newId: Boolean = false): MeisheFilterEffect {
        return MeisheFilterEffect(
            if (newId) generateUUID() else id,
            effectId,
            resourcePath,
            licPath,
            priority,
            startMediaTime,
            endMediaTime,
            rightOpen,
            categoryId,
            form
        )
    }
}
