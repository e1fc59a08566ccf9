/*
 * Fills a template's media slots for the player entry by running the shared autoFill with a
 * candidate source built from the player context alone. The context becomes a single candidate,
 * which splitIntoSlots divides across the slots that autoFill passes in.
 */
@file:JvmName("PlayerAutoFillKt")

package com.melsatra.inskmp.business.themetemplate.player

import com.melsatra.inskmp.business.themetemplate.autofill.MaterialCandidate
import com.melsatra.inskmp.business.themetemplate.autofill.MaterialItem
import com.melsatra.inskmp.business.themetemplate.autofill.autoFill
import com.melsatra.inskmp.business.themetemplate.autofill.splitIntoSlots
import com.melsatra.inskmp.business.themetemplate.data.MediaItemTemplateInfo
import com.melsatra.inskmp.business.themetemplate.data.MediaTemplate
import com.melsatra.inskmp.business.themetemplate.data.TemplateData

/**
 * 用编辑器 work + basicEditBean 作为唯一素材源，复用 [autoFill] 的纯函数逻辑。
 */
fun autoFillForPlayer(
    templateData: TemplateData,
    mediaTemplate: MediaTemplate,
    playerContext: PlayerContext
): List<MaterialItem> {
    return autoFill(templateData, mediaTemplate) { slots ->
        buildPlayerCandidatesForSlots(playerContext, slots)
    }
}

// 把 player 上下文派生出的候选素材按 slot 切分
fun buildPlayerCandidatesForSlots(
    playerContext: PlayerContext,
    slots: List<MediaItemTemplateInfo>
): List<MaterialCandidate> {
    // One candidate, drawn from the first clip's trim or from the whole work, is split by the slot
    // list that autoFill supplies.
    return playerContext.toCandidate().splitIntoSlots(slots)
}
