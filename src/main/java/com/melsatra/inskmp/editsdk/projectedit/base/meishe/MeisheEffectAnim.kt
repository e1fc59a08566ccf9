/*
 * Editable sticker animation setting. convert maps its AnimType to the asset package codes 17
 * (admission), 18 (appearance) and 16 (cycle) in a StickerAnimationInfo, and reset empties every
 * field.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe

data class MeisheEffectAnim(
    var duration: Int,
    var animPath: String?,
    var licPath: String?,
    var type: AnimType?,
    var animName: String = "",
) {

    fun convert(): StickerAnimationInfo {
        val info = StickerAnimationInfo(animPath, licPath, stickerAnimationDuration = duration)
        // With a null type no stickAnimationType is assigned. Only the paths and duration are
        // passed on.
        when (type) {
            AnimType.ADMISSION -> info.stickAnimationType = ASSET_PACKAGE_TYPE_ANIMATEDSTICKER_IN_ANIMATION
            AnimType.APPEARANCE -> info.stickAnimationType = ASSET_PACKAGE_TYPE_ANIMATEDSTICKER_OUT_ANIMATION
            AnimType.CYCLE -> info.stickAnimationType = ASSET_PACKAGE_TYPE_ANIMATEDSTICKER_ANIMATION
            else -> {}
        }
        return info
    }

    enum class AnimType {
        ADMISSION, // 入场
        APPEARANCE, // 出场
        CYCLE // 循环
    }

    /**
     * After reset, convert yields null paths, duration 0 and no animation type.
     */
    fun reset() {
        this.animPath = null
        this.licPath = null
        this.type = null
        this.duration = 0
        this.animName = ""
    }

    companion object {
        const val ASSET_PACKAGE_TYPE_ANIMATEDSTICKER_ANIMATION = 16
        const val ASSET_PACKAGE_TYPE_ANIMATEDSTICKER_IN_ANIMATION = 17
        const val ASSET_PACKAGE_TYPE_ANIMATEDSTICKER_OUT_ANIMATION = 18
    }
}
