/*
 * Wraps a built-in Type as a cut scene whose json, transition json and pano flag are all read from
 * that Type.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.cutscene

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene.Type

data class LocalLottieCutScene(
    override var type: Type,
    override var duration: Int = 0
): LottieCutScene {

    override val json: String get() = type.json

    override val transitionJson: String get() = type.transitionJson

    override val isPano: Boolean get() = type.isPano

    val typeId: Int get() = type.id

    /**
     * Rebuilds the copy from typeId, then carries duration over, so custom types come back as
     * NONE.
     */
    override fun copy(): ICutScene {
        return createLottieCutSceneByTypeId(typeId).also {
            it.duration = duration
        }
    }

    companion object {

        /**
         * Custom VR360 and custom normal ids give NONE, as does any id no entry matches. Otherwise
         * the first entry with that id is used.
         */
        fun createLottieCutSceneByTypeId(id: Int): LocalLottieCutScene {
            if (id == Type.CUSTOM_VR360_TRANSITION.id || id == Type.CUSTOM_NORMAL_TRANSITION.id) {
                return LocalLottieCutScene(Type.NONE)
            }
            Type.entries.forEach {
                if (it.id == id) {
                    return LocalLottieCutScene(it)
                }
            }
            return LocalLottieCutScene(Type.NONE)
        }

    }

}
