/*
 * Holds a mutable, flat record of a cut scene's settings and converts it to and from
 * CustomLottieCutScene and NewPanoCutScene. The companion factories copy fields out of a cut scene
 * into a struct. The to-methods pass the struct to each class's ByStruct factory to convert it
 * back. Only the NewPano path fills the config fields. The custom path leaves them at zero and
 * isNewPanoTransition false.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.cutscene

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene.Type
import com.melsatra.inskmp.editsdk.utils.generateUUID

data class InstaCutSceneStruct(
    var id: String,
    var normalJsonPath: String?,
    var vr360JsonPath: String?,
    var isPanoTransition: Boolean,
    var transitionName: String = "",
    var categoryId: Int = -1,
    var uuid: String,
    var duration: Int,
    var isNewPanoTransition: Boolean = false,
    var configTurningPoint: Double = 0.0,
    var configBaseTransitionDuration: Int = 0,
    var configMotionBlurStrength: Float = 0f,
    var configMotionBlurThreshold: Float = 0f,
) {

    companion object {

        /**
         * isPanoTransition is true only for CUSTOM_VR360_TRANSITION. A null transitionName becomes
         * an empty string. The id comes from generateUUID() on each call, not from the cut scene.
         */
        fun createByCustomLottieCutScene(cutScene: CustomLottieCutScene): InstaCutSceneStruct {
            return InstaCutSceneStruct(
                id = generateUUID(),
                normalJsonPath = cutScene.normalJsonPath,
                vr360JsonPath = cutScene.vr360JsonPath,
                isPanoTransition = (cutScene.type == Type.CUSTOM_VR360_TRANSITION),
                transitionName = cutScene.transitionName ?: "",
                categoryId = cutScene.categoryId,
                uuid = cutScene.uuid,
                duration = cutScene.duration,
            )
        }

        /**
         * Always sets both pano flags to true and puts baseJsonPath into normalJsonPath. When
         * getMotionBlurParams() returns null, both blur fields fall back to 0f.
         */
        fun createByNewPanoCutScene(cutScene: NewPanoCutScene): InstaCutSceneStruct {
            return InstaCutSceneStruct(
                id = generateUUID(),
                normalJsonPath = cutScene.baseJsonPath,
                vr360JsonPath = cutScene.vr360JsonPath,
                isPanoTransition = true,
                transitionName = cutScene.transitionName ?: "",
                categoryId = cutScene.categoryId,
                uuid = cutScene.uuid,
                duration = cutScene.duration,
                isNewPanoTransition = true,
                configTurningPoint = cutScene.getConfigTurningPoint(),
                configBaseTransitionDuration = cutScene.configBaseTransitionDuration,
                configMotionBlurStrength = cutScene.getMotionBlurParams()?.blurStrength ?: 0f,
                configMotionBlurThreshold = cutScene.getMotionBlurParams()?.blurThreshold ?: 0f,
            )
        }

    }

    fun toCustomLottieCutScene(): CustomLottieCutScene {
        return CustomLottieCutScene.createCustomLottieCutSceneByStruct(this)
    }

    fun toNewPanoCutScene(): NewPanoCutScene {
        return NewPanoCutScene.createNewPanoCutSceneByStruct(this)
    }

}
