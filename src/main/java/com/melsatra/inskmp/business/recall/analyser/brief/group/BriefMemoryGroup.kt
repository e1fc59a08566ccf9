package com.melsatra.inskmp.business.recall.analyser.brief.group

import com.melsatra.inskmp.business.recall.analyser.brief.asset.BriefAsset

/**
 * 资产按 (cameraSN, logicalDay) 分组后的最小单元。
 */
data class BriefMemoryGroup(
    /** 来源设备序列号。 */
    val cameraSN: String,

    /** 是否是节日合并组。 */
    val isFestival: Boolean,

    /** 逻辑日/时间切片起点（ms）。 */
    val groupStartMs: Long,

    /** 逻辑日/时间切片终点（ms, exclusive）。 */
    val groupEndMs: Long,

    /** 组内最早创建时间。 */
    val assetStartMs: Long,
    /** 组内最晚创建时间。 */
    val assetEndMs: Long,

    /** 组内资产。 */
    val assets: List<BriefAsset>
)
