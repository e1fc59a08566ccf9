package com.melsatra.inskmp.business.themetemplate.autofill

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 候选素材的数据结构，包含工作信息、速度因子、可用裁剪区间与调色参数。
 *
 * @property work 素材对应的工作作品
 * @param availableSection 候选可用裁剪区间
 * @param speedFactor 该素材对应 slot 的 speedFactor，默认 1.0。
 */
data class MaterialCandidate(
    val work: IPairWorkV2,
    val speedFactor: Double? = 1.0,
    val availableSection: Section,
    val colorPlusEnabled: Boolean = false,
    val colorPlusIntensity: Float = 0f,
    val underwater3FilterData: Underwater3FilterData = Underwater3FilterData()
)
