/*
 * Holds lists of filter, sticker and caption effects, reduces them to one MD5 key built from their
 * uuids, and gives copies that have their own lists.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2

import com.melsatra.inskmp.editsdk.utils.MD5Util

data class KMPMeisheEffectParams(
    @JvmField var msFilterEffectList: MutableList<KMPMSFilterEffect> = mutableListOf(),
    @JvmField var msStickerEffectList: MutableList<KMPMSStickerEffect> = mutableListOf(),
    @JvmField var msCaptionEffectList: MutableList<KMPMSCaptionEffect> = mutableListOf()
) {
    companion object {
        fun create(): KMPMeisheEffectParams {
            return KMPMeisheEffectParams()
        }
    }

    /**
     * 获取特效列表的唯一标识键
     */
    fun getIdenticalKey(): String {
        val stringBuilder = StringBuilder()
        // Uuids go in filter, sticker, caption order, each followed by a space, so filters [a] and
        // stickers [b] hash "a b ". Reordering or moving an effect to another list changes the
        // key.
        msFilterEffectList.forEach { effect ->
            stringBuilder.append(effect.uuid).append(" ")
        }
        msStickerEffectList.forEach { effect ->
            stringBuilder.append(effect.uuid).append(" ")
        }
        msCaptionEffectList.forEach { effect ->
            stringBuilder.append(effect.uuid).append(" ")
        }
        return MD5Util.getMD5String(stringBuilder.toString())
    }

    /**
     * 深拷贝
     */
    fun deepCopy(): KMPMeisheEffectParams {
        // New lists are built from each element's copy(false) result, so adding to or removing
        // from the copy's lists leaves this object's lists unchanged.
        return copy(
            msFilterEffectList = msFilterEffectList.map { it.copy(false) }.toMutableList(),
            msStickerEffectList = msStickerEffectList.map { it.copy(false) }.toMutableList(),
            msCaptionEffectList = msCaptionEffectList.map { it.copy(false) }.toMutableList()
        )
    }
}
