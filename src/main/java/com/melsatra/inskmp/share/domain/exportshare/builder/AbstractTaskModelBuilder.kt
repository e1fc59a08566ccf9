package com.melsatra.inskmp.share.domain.exportshare.builder

import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.KMPExportThumbnailParamsHelper
import com.melsatra.inskmp.share.domain.exportshare.creator.KMPTaskModelCreatorBase

/**
 * TaskModel 构建器基类
 * 封装 5 种业务类型的公共构建逻辑
 *
 * 设计要点：
 * - 使用 Builder 模式，将复杂的 TaskModel 构建逻辑拆分到各个子类
 * - 公共属性（exportTargetPath 等）由基类统一处理
 * - 差异化属性（waterMark、denoise 等）由子类重写对应的 apply* 方法
 */
abstract class AbstractTaskModelBuilder(
    protected val context: TaskModelBuildContext
) : IKMPExportTaskModelBuilder {

    /**
     * 15 * 1024 * 1024 is 15,728,640 bps, a binary 15 Mbps. Transcode tasks always use this value
     * and 30 fps, whatever the share params say.
     */
    companion object {
        /**
         * 导出转码使用的目标码率 (bps)
         */
        const val TRANSCODE_BITRATE_BPS = 15 * 1024 * 1024

        /**
         * 导出转码使用的目标帧率
         */
        const val TRANSCODE_FPS = 30.0
    }

    /**
     * 子类需要实现的日志 Tag
     */
    protected abstract val logTag: String

    /**
     * Every build method follows the same order: base model, type-specific properties, path, then
     * data manager. Each call returns a new model, so repeated calls never share state.
     */
    override fun buildOriginTaskModel(): KMPExportTaskModel {
        logBuildStart("buildOriginTaskModel")

        // 1. 创建基础 TaskModel
        val taskModel = createBaseTaskModel(KMPExportTaskModel.BusinessType.ORIGINAL)

        // 2. 应用业务类型特定属性（由子类实现）
        applyOriginProperties(taskModel)

        // 3. 应用公共属性（路径计算）
        applyCommonPath(taskModel)

        // 4. 绑定 EditDataManager
        updateTaskModle(taskModel)

        // This is logged after applyCommonPath, so the target path shown is the one the task will
        // use.
        logBuildComplete("buildOriginTaskModel", taskModel)
        return taskModel
    }

    override fun buildThumbnailTaskModel(
        isUseSoftwareDecoder: Boolean,
        exportTime: Double?
    ): KMPExportTaskModel {
        logBuildStart("buildThumbnailTaskModel", "isUseSoftwareDecoder=$isUseSoftwareDecoder")

        // 1. 创建基础 TaskModel
        val taskModel = createBaseTaskModel(KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL)

        // 2. 应用缩略图特定属性
        applyThumbnailProperties(taskModel, isUseSoftwareDecoder, exportTime)

        // 3. 应用公共属性（路径计算）
        applyCommonPath(taskModel)

        // 4. 绑定 EditDataManager
        updateTaskModle(taskModel)

        logBuildComplete("buildThumbnailTaskModel", taskModel)
        return taskModel
    }

    override fun buildCoverTaskModel(): KMPExportTaskModel {
        logBuildStart("buildCoverTaskModel")

        // 1. 创建基础 TaskModel
        val taskModel = createBaseTaskModel(KMPExportTaskModel.BusinessType.COMMUNITY_COVER)

        // 2. 应用社区封面特定属性
        applyCoverProperties(taskModel)

        // 3. 应用公共属性（路径计算）
        applyCommonPath(taskModel)

        // 4. 绑定 EditDataManager
        updateTaskModle(taskModel)

        logBuildComplete("buildCoverTaskModel", taskModel)
        return taskModel
    }

    /**
     * Transcode has no subclass hook, so every builder produces the same transcode model.
     */
    override fun buildTranscodeTaskModel(): KMPExportTaskModel {
        logBuildStart("buildTranscodeTaskModel")

        // 1. 创建基础 TaskModel
        val taskModel = createBaseTaskModel(KMPExportTaskModel.BusinessType.TRANSCODE)

        // 2. 应用公共属性
        KMPTaskModelCreatorBase.applyCommonPropertiesToTaskModel(
            taskModel,
            context.dependency,
            context.shareParams,
            context.exportScene
        )

        // 3. 设置码率和帧率
        taskModel.bitrateInBps = TRANSCODE_BITRATE_BPS
        // Bitrate and fps are assigned after applyCommonPropertiesToTaskModel, so they replace any
        // value that step set.
        taskModel.fps = TRANSCODE_FPS

        // 4. 应用公共属性（路径计算）
        applyCommonPath(taskModel)

        // 5. 绑定 EditDataManager
        updateTaskModle(taskModel)

        logBuildComplete("buildTranscodeTaskModel", taskModel)
        return taskModel
    }

    override fun buildVideoFrameTaskModel(): KMPExportTaskModel {
        logBuildStart("buildVideoFrameTaskModel")

        // 1. 创建基础 TaskModel
        val taskModel = createBaseTaskModel(KMPExportTaskModel.BusinessType.VIDEO_FRAME)

        // 2. 应用帧图特定属性
        applyVideoFrameProperties(taskModel)

        // 3. 应用公共属性（路径计算）
        applyCommonPath(taskModel)

        // 4. 绑定 EditDataManager
        updateTaskModle(taskModel)

        logBuildComplete("buildVideoFrameTaskModel", taskModel)
        return taskModel
    }

    /**
     * 创建基础 TaskModel
     */
    protected fun createBaseTaskModel(
        exportContentType: KMPExportTaskModel.BusinessType
    ): KMPExportTaskModel {
        return KMPTaskModelCreatorBase.buildBaseTaskModel(
            context.dependency,
            context.shareParams,
            context.exportScene,
            exportContentType
        )
    }

    /**
     * 应用公共路径属性
     */
    protected fun applyCommonPath(taskModel: KMPExportTaskModel) {
        KMPTaskModelCreatorBase.applyCommonPathToTaskModel(
            context.dependency,
            context.shareParams,
            taskModel
        )
    }

    /**
     * 应用差异化属性（原图）- 由子类实现
     */
    protected abstract fun applyOriginProperties(taskModel: KMPExportTaskModel)

    /**
     * 应用缩略图属性 - 默认实现，子类可重写
     */
    protected open fun applyThumbnailProperties(
        taskModel: KMPExportTaskModel,
        isUseSoftwareDecoder: Boolean,
        exportTime: Double?
    ) {
        // 应用公共属性
        KMPTaskModelCreatorBase.applyCommonPropertiesToTaskModel(
            taskModel,
            context.dependency,
            context.shareParams,
            context.exportScene
        )

        // 解析 cover time
        val (resolvedExportTime, resolvedExportTimeRad) = resolveThumbnailExportParams(exportTime)

        // 应用缩略图专用参数
        KMPExportThumbnailParamsHelper.applyPreviewThumbnailParamsToTaskModel(
            taskModel,
            context.exportScene,
            context.shareParams.streamParams,
            isApplyWatermark = true,
            isUseSoftwareDecoder = isUseSoftwareDecoder,
            exportTime = resolvedExportTime,
            exportTimeRad = resolvedExportTimeRad,
            businessThumbnailPathList = context.shareParams.businessThumbnailPathList
        )

        // This is set after the thumbnail helper runs, so any flat flag the helper set is
        // overwritten.
        taskModel.exportToFlat = KMPExportStreamParamsUtils.getIsToFlat(context.shareParams)
    }

    /**
     * 应用社区封面属性 - 默认实现，子类可重写
     */
    protected open fun applyCoverProperties(taskModel: KMPExportTaskModel) {
        // 获取流参数信息
        val streamParams = context.shareParams.streamParams
        val firstWork = KMPExportStreamParamsUtils.getFirstWork(streamParams)
        // The camera type is null when there is no first work or no camera type. File type is null
        // in the same cases, and both nulls go to the helper unchanged.
        val cameraType = firstWork?.getCameraType()?.let { CameraType.getForType(it) }
        val fileType = firstWork?.getFileType()

        // 应用公共属性
        KMPTaskModelCreatorBase.applyCommonPropertiesToTaskModel(
            taskModel,
            context.dependency,
            context.shareParams,
            context.exportScene
        )

        // The cover takes no caller time, so only the live photo cover time can pick the frame.
        // Otherwise the helper gets (null, false).
        val (resolvedExportTime, resolvedExportTimeRad) = resolveThumbnailExportParams(null)

        // 应用封面专用参数
        KMPExportThumbnailParamsHelper.applyBaseThumbnailParamsToTaskModel(
            taskModel,
            context.exportScene,
            streamParams,
            cameraType,
            fileType,
            exportTime = resolvedExportTime,
            exportTimeRad = resolvedExportTimeRad
        )

        // 封面不打水印
        taskModel.applyFrameWatermark = false
    }

    /**
     * 应用帧图属性 - 默认实现，子类可重写
     */
    protected open fun applyVideoFrameProperties(taskModel: KMPExportTaskModel) {
        // 应用公共属性
        KMPTaskModelCreatorBase.applyCommonPropertiesToTaskModel(
            taskModel,
            context.dependency,
            context.shareParams,
            context.exportScene
        )

        // Video frames never use the software decoder and never pass businessThumbnailPathList.
        // Their time comes only from the live photo cover time.
        val (resolvedExportTime, resolvedExportTimeRad) = resolveThumbnailExportParams(null)

        // 应用帧图专用参数
        KMPExportThumbnailParamsHelper.applyPreviewThumbnailParamsToTaskModel(
            taskModel =taskModel,
            exportScene =context .exportScene,
            streamParams =context .shareParams.streamParams,
            isApplyWatermark =true,
            isUseSoftwareDecoder =false,
            exportTime =resolvedExportTime,
            exportTimeRad =resolvedExportTimeRad
        )
    }

    /**
     * An explicit exportTime always wins. Next comes livePhotoCoverTimeMs, but only when
     * isToLivePhoto is set and the time is non-null. Otherwise the result is (null, false), and
     * the Boolean is true exactly when a time was found. Example: exportTime = null, isToLivePhoto
     * = true, cover time 1500.0 gives (1500.0, true).
     */
    protected fun resolveThumbnailExportParams(exportTime: Double?): Pair<Double?, Boolean> {
        return when {
            exportTime != null -> exportTime to true
            context.shareParams.isToLivePhoto && context.shareParams.livePhotoCoverTimeMs != null ->
                context.shareParams.livePhotoCoverTimeMs to true

            else -> null to false
        }
    }

    /**
     * 绑定 EditDataManager 到 TaskModel
     */
    fun updateTaskModle(taskModel: KMPExportTaskModel) {
        // This runs last in every build method, after the path step.
        taskModel.editdataManager = context.shareParams.dataManager
    }

    protected fun logBuildStart(methodName: String, extra: String = "") {
        val extraInfo = if (extra.isNotEmpty()) ", $extra" else ""
        LogUtil.i(
            logTag,
            "[$methodName] 开始构建, exportScene=${context.exportScene.name}, $extraInfo"
        )
    }

    protected fun logBuildComplete(methodName: String, taskModel: KMPExportTaskModel) {
        LogUtil.i(
            logTag,
            "[$methodName] 构建完成, exportTargetPath=${taskModel.exportTargetPath}"
        )
    }
}
