/*
 * Keeps a project's effects in three mutable lists split by concrete type: compound captions,
 * stickers and filters. addEffect, deleteEffect and updateEffect each send the effect to the list
 * for its runtime type and match entries by effectId. Any other BaseMSEffect subtype is only
 * logged as an error. The lists are public vars, so callers can also change them directly and skip
 * the id checks.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios

import com.melsatra.inskmp.foundation.log.LogUtil

data class MSEffectModel(
    var captionEffectList: MutableList<MSCompoundCaptionEffect> = mutableListOf(),
    var stickerEffectList: MutableList<MSStickerEffect> = mutableListOf(),
    var filterEffectList: MutableList<MSFilterEffect> = mutableListOf(),
) {
    companion object {
        private const val TAG = "MSEffectModel"
        /**
         * Returns a model with three empty lists, the same as the no-argument constructor.
         */
        fun create() = MSEffectModel()
    }

    fun getAllEffect(): List<BaseMSEffect> {
        // Builds a new list in the fixed order captions, stickers, filters. For example, 2
        // captions and 1 sticker give 3 items with the sticker last.
        return captionEffectList + stickerEffectList + filterEffectList
    }

    // 添加新的效果
    fun addEffect(msEffect: BaseMSEffect) {
        when (msEffect) {
            is MSCompoundCaptionEffect -> {
                // An effect whose effectId is already in its list is ignored, not replaced; use
                // updateEffect to change it.
                if (captionEffectList.any { it.effectId == msEffect.effectId }) return
                captionEffectList.add(msEffect)
            }

            is MSStickerEffect -> {
                if (stickerEffectList.any { it.effectId == msEffect.effectId }) return
                stickerEffectList.add(msEffect)
            }

            is MSFilterEffect -> {
                if (filterEffectList.any { it.effectId == msEffect.effectId }) return
                filterEffectList.add(msEffect)
            }

            else -> LogUtil.e(TAG, "不支持的美摄类型")
        }
    }

    fun deleteEffect(msEffect: BaseMSEffect) {
        when (msEffect) {
            is MSCompoundCaptionEffect -> {
                // Removes every entry with that id, not only the first; an unknown id leaves the
                // list unchanged.
                captionEffectList.removeAll { it.effectId == msEffect.effectId }
            }

            is MSStickerEffect -> {
                stickerEffectList.removeAll { it.effectId == msEffect.effectId }
            }

            is MSFilterEffect -> {
                filterEffectList.removeAll { it.effectId == msEffect.effectId }
            }

            else -> LogUtil.e(TAG, "不支持的美摄类型")
        }
    }

    fun updateEffect(msEffect: BaseMSEffect) {
        when (msEffect) {
            is MSCompoundCaptionEffect -> {
                // Replaces only the first entry with the same id. If there is none, nothing is
                // added, so the effect must have been added first.
                val index = captionEffectList.indexOfFirst { it.effectId == msEffect.effectId }
                if (index >= 0) {
                    captionEffectList[index] = msEffect
                }
            }
            is MSStickerEffect -> {
                val index = stickerEffectList.indexOfFirst { it.effectId == msEffect.effectId }
                if (index >= 0) {
                    stickerEffectList[index] = msEffect
                }
            }
            is MSFilterEffect -> {
                val index = filterEffectList.indexOfFirst { it.effectId == msEffect.effectId }
                if (index >= 0) {
                    filterEffectList[index] = msEffect
                }
            }
            else -> LogUtil.e(TAG, "不支持的美摄类型")
        }
    }

    /**
     * Each list is rebuilt from deep copies that keep their ids, so adding, removing or editing
     * effects in the copy leaves this model untouched.
     */
    fun deepCopy(): MSEffectModel {
        return MSEffectModel(
            captionEffectList = captionEffectList.map { it.copy(false) }.toMutableList(),
            stickerEffectList = stickerEffectList.map { it.copy(false) }.toMutableList(),
            filterEffectList = filterEffectList.map { it.copy(false) }.toMutableList(),
        )
    }
}
