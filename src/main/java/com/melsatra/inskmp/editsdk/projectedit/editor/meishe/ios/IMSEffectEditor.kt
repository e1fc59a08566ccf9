/*
 * Declares whole-effect operations over three effect lists: captions, stickers and filters. Single
 * effects go through add, delete and update, which all take the shared BaseMSEffect type. Each
 * list can also be read or replaced as a whole through its own typed getter and setter.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.ios

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.BaseMSEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSCompoundCaptionEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSStickerEffect

interface IMSEffectEditor {
    fun addMeisheEffect(meisheEffect: BaseMSEffect)

    fun deleteMeisheEffect(meisheEffect: BaseMSEffect)

    fun updateMeisheEffect(meisheEffect: BaseMSEffect)

    fun getMeisheCaptionEffectList(): List<MSCompoundCaptionEffect>

    fun setMeisheCaptionEffectList(effectList: List<MSCompoundCaptionEffect>)

    fun getMeisheStickerEffectList(): List<MSStickerEffect>

    fun setMeisheStickerEffectList(effectList: List<MSStickerEffect>)

    fun getMeisheFilterEffectList(): List<MSFilterEffect>

    fun setMeisheFilterEffectList(effectList: List<MSFilterEffect>)
}
