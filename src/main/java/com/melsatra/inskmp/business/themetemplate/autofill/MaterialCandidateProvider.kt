package com.melsatra.inskmp.business.themetemplate.autofill

import com.melsatra.inskmp.business.themetemplate.data.MediaItemTemplateInfo

/**
 * 根据 slot 列表构建候选素材集合。
 *
 * 上层实现负责为 slot 收集候选素材，
 * 返回可直接用于 [fillSlots] 的最终候选列表。
 */
fun interface MaterialCandidateProvider {
    /**
     * Candidate order matters, because fillSlots gives each slot the earliest fitting candidate.
     */
    fun buildCandidatesForSlots(slots: List<MediaItemTemplateInfo>): List<MaterialCandidate>
}
