package com.melsatra.inskmp.business.recall.ambient.usecase

/**
 * 空闲快照预扫入参，仅携带 snapshot 查询所需字段。
 *
 * @param materialBaseToken 该 entry 的 materialBaseToken（snapshot map key）
 * @param videoFilePaths    该 entry 的视频路径
 */
data class IdleSnapshotInput(
    val materialBaseToken: String,
    val videoFilePaths: List<String>,
)
