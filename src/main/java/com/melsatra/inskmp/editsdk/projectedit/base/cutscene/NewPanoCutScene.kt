/*
 * Holds the settings of one panoramic transition and implements INewPanoCutScene over them: two
 * JSON paths, turning point, base duration, optional motion blur and a playing duration that can
 * be changed. The factory builds it from an InstaCutSceneStruct, turning null names and paths into
 * "". It creates blur params only when the struct asks for blur. baseTransitionJson turns the file
 * name of baseJsonPath into a key for LottieTransitionJsonCacheUtil. copy gives the new scene its
 * own MotionBlurParams, so a later change to the copy's blur does not reach the source.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.cutscene

import okio.Path.Companion.toPath

data class NewPanoCutScene(
    val uuid: String,
    val categoryId: Int, // 类型ID
    val transitionName: String?,
    val baseJsonPath: String,
    val vr360JsonPath: String,
    private val configTurningPoint: Double, // 降低/提高 特效出点位置
    val configBaseTransitionDuration: Int, // lottie播放时长
    private val motionBlurParams: INewPanoCutScene.MotionBlurParams?,
    private var transDuration: Int = 0
) : INewPanoCutScene {

    /**
     * The value is kept in the private transDuration, which the factory sets from struct.duration
     * and copy carries over.
     */
    override var duration: Int
        get() = transDuration
        set(value) {
            transDuration = value
        }

    override val panoJsonPath: String?
        get() = vr360JsonPath

    override fun getConfigTurningPoint(): Double {
        return configTurningPoint
    }

    override val baseTransitionJson: String
        get() {
            if (baseJsonPath.isEmpty()) {
                return ""
            }
            // Takes the last path segment, e.g. "a/b/fade.v2.json" gives "fade.v2.json".
            val lastSeparatorIndex = baseJsonPath.toPath().name
            if (lastSeparatorIndex.isEmpty()) {
                return ""
            }
            // Only the text before the first dot is kept, so "fade.v2.json" looks up "fade". A
            // name with no dot, or one starting with a dot such as ".json", gives "".
            val firstDotIndex = lastSeparatorIndex.indexOf(".")
            return if (firstDotIndex > 0) {
                val transitionName = lastSeparatorIndex.substring(0, firstDotIndex)
                LottieTransitionJsonCacheUtil.getJson(transitionName)
            } else {
                ""
            }
        }

    override fun getBaseTransitionDuration(): Int {
        return configBaseTransitionDuration
    }

    override fun getMotionBlurParams(): INewPanoCutScene.MotionBlurParams? {
        return motionBlurParams
    }

    /**
     * The scene and its duration are copied, and the blur params are rebuilt as a new object when
     * they exist.
     */
    override fun copy(): NewPanoCutScene {
        return NewPanoCutScene(
            uuid,
            categoryId,
            transitionName,
            baseJsonPath,
            vr360JsonPath,
            configTurningPoint,
            configBaseTransitionDuration,
            motionBlurParams?.let {
                INewPanoCutScene.MotionBlurParams().apply {
                    blurStrength = it.blurStrength
                    blurThreshold = it.blurThreshold
                }
            }
        ).apply { transDuration = this@NewPanoCutScene.transDuration }
    }

    companion object {
        fun createNewPanoCutSceneByStruct(struct: InstaCutSceneStruct): NewPanoCutScene {
            // Null name and paths become "", so baseTransitionJson returns "" for a struct without
            // normalJsonPath.
            return NewPanoCutScene(
                uuid = struct.uuid,
                categoryId = struct.categoryId,
                transitionName = struct.transitionName ?: "",
                baseJsonPath = struct.normalJsonPath ?: "",
                vr360JsonPath = struct.vr360JsonPath ?: "",
                configTurningPoint = struct.configTurningPoint,
                configBaseTransitionDuration = struct.configBaseTransitionDuration,
                motionBlurParams = if (
                    struct.configMotionBlurStrength > 0 || struct.configMotionBlurThreshold > 0
                ) {
                    // Made only when strength or threshold is above zero. With both at 0 or below,
                    // motionBlurParams is null.
                    INewPanoCutScene.MotionBlurParams().apply {
                        blurStrength = struct.configMotionBlurStrength
                        blurThreshold = struct.configMotionBlurThreshold
                    }
                } else {
                    null
                },
                transDuration = struct.duration
            )
        }
    }
}
