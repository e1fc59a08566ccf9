/*
 * Describes a transition built from a custom Lottie animation. Its type is fixed at construction
 * from isVr360Transition, and its JSON is read from LottieTransitionJsonCacheUtil: json uses uuid
 * as the key, while transitionJson uses the base file name of normalJsonPath. The duration is not
 * a constructor parameter, so copy, copyDeep and the struct factory each set it after building the
 * instance. The hand-written equals and hashCode include duration, which the data class's
 * generated versions would leave out.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.cutscene

import okio.Path.Companion.toPath

data class CustomLottieCutScene(
    val isVr360Transition: Boolean,
    val uuid: String,
    val categoryId: Int,
    val transitionName: String?,
    val normalJsonPath: String,
    val vr360JsonPath: String
) : LottieCutScene {

    override var duration: Int = 0

    /**
     * Computed once at construction, so isPano always matches isVr360Transition.
     */
    override val type: LottieCutScene.Type =
        if (isVr360Transition) LottieCutScene.Type.CUSTOM_VR360_TRANSITION else LottieCutScene.Type.CUSTOM_NORMAL_TRANSITION

    override val json: String
        get() = LottieTransitionJsonCacheUtil.getJson(uuid)

    override val transitionJson: String
        get() {
            if (normalJsonPath.isEmpty()) {
                return ""
            }
            // Example: "/x/fade.v2.json" gives the name "fade.v2.json"; its first dot is at index
            // 4, so the cache key is "fade". A name with no dot, or one that starts with a dot,
            // yields "".
            val fileName = normalJsonPath.toPath().name
            if (fileName.isEmpty()) {
                return ""
            }
            val index = fileName.indexOf(".")
            return if (index > 0) {
                LottieTransitionJsonCacheUtil.getJson(fileName.substring(0, index))
            } else {
                ""
            }
        }

    override val isPano: Boolean
        get() = type == LottieCutScene.Type.CUSTOM_VR360_TRANSITION

    /**
     * Returns a new instance with the same fields and carries the duration over explicitly,
     * because the constructor does not take it.
     */
    override fun copy(): ICutScene {
        return CustomLottieCutScene(
            isVr360Transition,
            uuid,
            categoryId,
            transitionName,
            normalJsonPath,
            vr360JsonPath
        ).also {
            it.duration = duration
        }
    }

    // Equality also takes the duration and the transition type into account.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomLottieCutScene) return false
        if (isVr360Transition != other.isVr360Transition) return false
        if (uuid != other.uuid) return false
        if (categoryId != other.categoryId) return false
        if (transitionName != other.transitionName) return false
        if (normalJsonPath != other.normalJsonPath) return false
        if (vr360JsonPath != other.vr360JsonPath) return false
        if (duration != other.duration) return false
        return type == other.type
    }

    /**
     * Combines the same fields as equals with the factor 31, with a null transitionName counting
     * as 0, so equal instances get equal hashes.
     */
    override fun hashCode(): Int {
        var result = isVr360Transition.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + categoryId
        result = 31 * result + (transitionName?.hashCode() ?: 0)
        result = 31 * result + normalJsonPath.hashCode()
        result = 31 * result + vr360JsonPath.hashCode()
        result = 31 * result + duration
        result = 31 * result + type.hashCode()
        return result
    }

    fun copyDeep(): CustomLottieCutScene {
        return CustomLottieCutScene(
            isVr360Transition,
            uuid,
            categoryId,
            transitionName,
            normalJsonPath,
            vr360JsonPath
        ).also {
            it.duration = duration
        }
    }

    companion object {
        /**
         * Null JSON paths in the struct become empty strings, so transitionJson returns "" for
         * them.
         */
        fun createCustomLottieCutSceneByStruct(struct: InstaCutSceneStruct): CustomLottieCutScene {
            return CustomLottieCutScene(
                struct.isPanoTransition,
                struct.uuid,
                struct.categoryId,
                struct.transitionName,
                struct.normalJsonPath ?: "",
                struct.vr360JsonPath ?: ""
            ).also {
                it.duration = struct.duration
            }
        }
    }
}
