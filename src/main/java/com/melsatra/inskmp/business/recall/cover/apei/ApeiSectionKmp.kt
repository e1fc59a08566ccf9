package com.melsatra.inskmp.business.recall.cover.apei

/**
 * 单段下的视角列表（viewList）
 */
data class ApeiSectionKmp(
    val viewList: List<ApeiSectionViewKmp>,
)
