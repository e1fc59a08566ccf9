/*
 * Holds the filter, sticker and text effect lists of one effect set, derives an MD5 key from the
 * effects' ids, and builds copies whose lists are separate from the original's. The lists are
 * public and mutable, so the key reflects whatever they hold when it is called.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe

import com.melsatra.inskmp.editsdk.utils.MD5Util

data class MeisheEffectParams(
    var meisheFilterEffectList: MutableList<MeisheFilterEffect> = ArrayList(),
    var meisheStickerEffectList: MutableList<MeisheStickerEffect> = ArrayList(),
    var meisheTextEffectList: MutableList<MeisheTextEffect> = ArrayList(),
) {
    companion object {
        fun create(): MeisheEffectParams {
            return MeisheEffectParams()
        }
    }

    /**
     * Appends every id followed by a space, filters then stickers then texts, and hashes the
     * result. For example, filter "a" and text "b" hash "a b ". Reordering or moving an id changes
     * the key, but changing other fields does not.
     */
    fun getIdenticalKey(): String {
        val stringBuilder = StringBuilder()

        for (filterEffect in meisheFilterEffectList) {
            stringBuilder.append(filterEffect.id).append(" ")
        }
        for (stickerEffect in meisheStickerEffectList) {
            stringBuilder.append(stickerEffect.id).append(" ")
        }
        for (textEffect in meisheTextEffectList) {
            stringBuilder.append(textEffect.id).append(" ")
        }

        return MD5Util.getMD5String(stringBuilder.toString())
    }

    /**
     * Each argument defaults to this object's list. Elements are copied with copy(false), so
     * filter copies keep their ids. The new lists can be edited without touching the source lists.
     */
    fun deepCopy(
        meisheFilterEffectList: MutableList<MeisheFilterEffect> = this.meisheFilterEffectList,
        meisheStickerEffectList: MutableList<MeisheStickerEffect> = this.meisheStickerEffectList,
        meisheTextEffectList: MutableList<MeisheTextEffect> = this.meisheTextEffectList
    ): MeisheEffectParams {
        return MeisheEffectParams(
            meisheFilterEffectList.map { it.copy(false) }.toMutableList(),
            meisheStickerEffectList.map { it.copy(false) }.toMutableList(),
            meisheTextEffectList.map { it.copy(false) }.toMutableList(),
        )
    }
}
