/*
 * Assembles export task models in three stages. First, buildBaseTaskModel creates the model from
 * the share params, requiring stream params and deriving the export method and output content
 * type. Then applyCommonPropertiesToTaskModel fills in the render type, size, metadata and
 * estimated size. Finally, applyCommonPathToTaskModel fills in the target, cache, original and
 * final paths. The later stages read exportContentType, exportMethod and outputContentType back
 * from the model, so the base model must exist before either of them runs.
 */
package com.melsatra.inskmp.share.domain.exportshare.creator

import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.exportshare.KMPExportEstimateSizeHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportMethodHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportOutputContentTypeHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportPathHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.KMPExportWidthHeightHelper

/**
 * TaskModel 创建器基类
 *
 * 提供 TaskModel 创建的通用逻辑
 */
object KMPTaskModelCreatorBase {

    /**
     * 构建基础 TaskModel（用于初始创建）
     * 包含创建 TaskModel 需要的基础字段，不包含路径等详细字段
     */
    fun buildBaseTaskModel(
        dependency: IKMPExportShareDependency,
        shareParams: KMPExportShareParams,
        exportScene: KMPExportScene,
        exportContentType: KMPExportTaskModel.BusinessType,
    ): KMPExportTaskModel {
        // A missing streamParams fails at once with IllegalArgumentException naming the scene,
        // because the model constructor needs non-null stream params.
        val streamParams =
            shareParams.streamParams
                ?: throw IllegalArgumentException("streamParams cannot be null for exportScene=${exportScene.name}")
        // The export method depends on the content type as well as the scene; the size estimate
        // later reads it back from the model rather than recomputing it.
        val exportMethod =
            KMPExportMethodHelper.calculateExportMethodFromParams(
                dependency,
                shareParams,
                exportScene,
                exportContentType,
            )
        // The output content type depends only on the scene and the two live-photo flags, never on
        // exportContentType.
        val outputContentType =
            KMPExportOutputContentTypeHelper.calculateOutputContentType(
                exportScene,
                shareParams.isToLivePhoto,
                shareParams.isLivePhotoVideoToImage,
            )

        return KMPExportTaskModel(
            // 基础必需参数
            exportContentType = exportContentType,
            exportMethod = exportMethod,
            exportScene = exportScene,
            streamParams = streamParams,
            outputContentType = outputContentType,
            // 保存预处理任务列表
            preActionTaskList = shareParams.preActionTaskList,
            // 保存 AIGC 元数据
            metaDataAIGC = shareParams.metaDataAIGC,
        )
    }

    /**
     * 应用公共属性到 TaskModel
     * 包括：render model type, width, height, metaDataModel, metaDataMark, estimateSizeInByte
     */
    fun applyCommonPropertiesToTaskModel(
        taskModel: KMPExportTaskModel,
        dependency: IKMPExportShareDependency,
        shareParams: KMPExportShareParams,
        exportScene: KMPExportScene,
    ) {
        // The business type comes from the model, fixed when it was built, not from shareParams; a
        // null exportTargetRenderType below becomes render type 0.
        val businessType = taskModel.exportContentType

        // 1. 渲染模型类型
        taskModel.renderModelType = shareParams.exportTargetRenderType ?: 0

        // 2. 宽高（使用 helper 方法）
        val (width, height) =
            KMPExportWidthHeightHelper.calculateWidthAndHeight(
                shareParams,
                businessType,
                false,
            )
        taskModel.width = width
        taskModel.height = height

        // 3. 元数据模型
        taskModel.metaDataModel =
            KMPExportStreamParamsUtils.calculateMetaDataModel(
                shareParams,
                exportScene,
            )

        // 4. 元数据标识
        taskModel.metaDataMark = dependency.makeMetaDataMark()

        // 5. 预估文件大小
        taskModel.estimateSizeInByte =
            KMPExportEstimateSizeHelper.calculateEstimateSizeInByte(
                taskModel.exportMethod,
                shareParams,
                exportScene,
                true,
            )
    }

    /**
     * 应用公共路径到 TaskModel
     */
    fun applyCommonPathToTaskModel(
        dependency: IKMPExportShareDependency,
        shareParams: KMPExportShareParams,
        taskModel: KMPExportTaskModel,
    ) {
        // The export path helper receives the whole model, so the base fields must already be set
        // when this runs.
        taskModel.exportTargetPath =
            KMPExportPathHelper.calculateExportPath(dependency, shareParams, taskModel)
        // The cache path depends only on the two content types, not on any share param.
        taskModel.cachePath =
            KMPExportPathHelper.calculateCachePath(
                dependency,
                taskModel.exportContentType,
                taskModel.outputContentType,
            )
        taskModel.originalPath = KMPExportPathHelper.calculateOriginalPath(shareParams)
        // finalFilePath is overwritten only when shareParams carries an explicit target path; with
        // null, the model keeps whatever value it already had.
        shareParams.exportTargetPath?.let {
            taskModel.finalFilePath = it
        }
    }
}
