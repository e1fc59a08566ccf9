/*
 * Contract for replacing one kind of Meishe effect list on a project, text, sticker or filter, one
 * whole list per call.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheFilterEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheTextEffect

interface IMeisheEditor {

    /**
     * Names the three effect kinds, matching the three list setters below.
     */
    enum class Type {
        TEXT, FILTER, STICKER
    }

    @Deprecated(message = "This interface is deprecated, use KMPMSCaptionEditor instead")
    fun setMeisheTextEffectList(textEffectList: List<MeisheTextEffect>)

    fun setMeisheStickerEffectList(stickerEffectList: List<MeisheStickerEffect>)

    fun setMeisheFilterEffectList(filterEffectList: List<MeisheFilterEffect>)
}
