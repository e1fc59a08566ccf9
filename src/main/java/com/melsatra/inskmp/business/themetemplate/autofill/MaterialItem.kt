package com.melsatra.inskmp.business.themetemplate.autofill

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 候选匹配/填充结果的数据结构。
 *
 * @property availableSection 候选素材的可用裁剪区间
 * @property section 填充时为该 slot 选定的素材区间
 */
data class MaterialItem(
    val work: IPairWorkV2,
    val availableSection: Section,
    val section: Section,
    val colorPlusEnabled: Boolean = false,
    val colorPlusIntensity: Float = 0f,
    val underwater3FilterData: Underwater3FilterData = Underwater3FilterData()
)
