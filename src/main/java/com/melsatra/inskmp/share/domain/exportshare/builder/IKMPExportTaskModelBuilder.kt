package com.melsatra.inskmp.share.domain.exportshare.builder

import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel

/**
 * TaskModel 构建器接口
 * 定义各业务类型 TaskModel 的构建方法
 *
 * 每种业务类型对应一个构建方法，返回构建好的 KMPExportTaskModel
 */
interface IKMPExportTaskModelBuilder {

    /**
     * 构建原图导出 TaskModel
     * @return 配置好的 KMPExportTaskModel
     */
    fun buildOriginTaskModel(): KMPExportTaskModel

    /**
     * 构建导出缩略图 TaskModel
     *
     * @param isUseSoftwareDecoder 是否使用软解
     * @param exportTime 导出时间（用于封面时间定位）
     * @return 配置好的 KMPExportTaskModel
     */
    fun buildThumbnailTaskModel(
        isUseSoftwareDecoder: Boolean = false,
        exportTime: Double? = null
    ): KMPExportTaskModel

    /**
     * 构建社区封面图 TaskModel
     * 用于社区分享的封面图生成，不打水印
     *
     * @return 配置好的 KMPExportTaskModel
     */
    fun buildCoverTaskModel(): KMPExportTaskModel

    /**
     * 构建导出转码 TaskModel
     * 使用固定码率和帧率
     *
     * @return 配置好的 KMPExportTaskModel
     */
    fun buildTranscodeTaskModel(): KMPExportTaskModel

    /**
     * 构建帧图导出 TaskModel
     *
     * @return 配置好的 KMPExportTaskModel
     */
    fun buildVideoFrameTaskModel(): KMPExportTaskModel
}
