package com.melsatra.inskmp.business.common.cameramovement

/**
 * 镜头运镜模板数据实体。
 *
 * @property resourcesId 资源 ID
 * @property name 资源名称
 * @property groupId 资源组 ID
 * @property groupName 资源组名称
 * @property groupReportId 资源组上报 ID
 * @property zipUrl ZIP 下载地址
 * @property imgPath 图片预览地址
 * @property filterTag 筛选标签
 * @property filterTagIconUrl 筛选标签图标 URL
 * @property isNeedDownload 是否需要下载
 * @property recommendDuration 推荐时长
 */
public data class KMPCameraMovementTemplate(
    // ---- 基础标识 ----
    val resourcesId: String,          // 资源 ID
    val name: String,                 // 资源名称
    // ---- 分组信息 ----
    val groupId: String,              // 资源组 ID
    val groupName: String,            // 资源组名称
    val groupReportId: String,        // 资源组上报 ID
    // ---- 资源地址 ----
    val zipUrl: String,               // ZIP 下载地址
    val imgPath: String,              // 图片预览地址
    // ---- 筛选信息 ----
    val filterTag: KMPCameraMovementFilterTag = KMPCameraMovementFilterTag.NONE,
    val filterTagIconUrl: String? = null,  // 筛选标签图标 URL
    // ---- 状态 ----
    val isNeedDownload: Boolean = false,  // 是否需要下载
    // ---- 媒体信息 ----
    val recommendDuration: Int = 0    // 推荐时长
)
