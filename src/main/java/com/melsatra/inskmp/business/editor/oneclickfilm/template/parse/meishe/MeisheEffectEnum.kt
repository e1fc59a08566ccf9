/*
 * Maps each template effect type key to the creator that builds that kind of effect. Because enum
 * constants are created once, each creator instance is shared by every lookup of its constant.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.meishe

import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.CutsceneCreator
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.FilterCreator
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.IMeisheEffectCreator
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.StickerCreator
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.TextCreator

/**
 * Each key string is unique across the four constants, so a key can select exactly one creator.
 */
enum class MeisheEffectEnum(
    val key: String,
    val creator: IMeisheEffectCreator
) {
    TYPE_STICKER("sticker", StickerCreator()),
    TYPE_COMPOUND_CAPTION("compoundCaption", TextCreator()),
    TYPE_VIDEO_FILTER("videoFilter", FilterCreator()),
    TYPE_TRANSITION("transition", CutsceneCreator())
}
