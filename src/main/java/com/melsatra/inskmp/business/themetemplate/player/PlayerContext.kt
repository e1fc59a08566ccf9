package com.melsatra.inskmp.business.themetemplate.player

import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 编辑态 player 页内入场的上下文。
 */
data class PlayerContext(
    val templateData: TemplateData,
    val work: IPairWorkV2,
    val basicEditBean: BasicEditBean
)
