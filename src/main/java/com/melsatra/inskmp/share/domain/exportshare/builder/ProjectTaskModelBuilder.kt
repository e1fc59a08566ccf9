/*
 * Builds task models for edited projects on top of AbstractTaskModelBuilder and adds a clearColor.
 * Origin export replaces the base origin step with common properties plus video parameters.
 * Thumbnail and cover keep the base steps and then set clearColor. All three take clearColor from
 * the first node of the project's stream parameters.
 */
package com.melsatra.inskmp.share.domain.exportshare.builder

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.KMPExportVideoParamsHelper
import com.melsatra.inskmp.share.domain.exportshare.creator.KMPTaskModelCreatorBase

/**
 * 编辑工程构建器
 * 负责构建基于视频工程的 TaskModel
 */
class ProjectTaskModelBuilder(
    private val isApplyMultiview: Boolean = true,
    context: TaskModelBuildContext
): AbstractTaskModelBuilder(context) {

    override val logTag: String
        get() = "ProjectTaskModelBuilder"

    /**
     * Does not call super, so only the common properties and then the video parameters from
     * KMPExportVideoParamsHelper are applied before clearColor.
     */
    override fun applyOriginProperties(taskModel: KMPExportTaskModel) {
        KMPTaskModelCreatorBase.applyCommonPropertiesToTaskModel(taskModel, context.dependency, context.shareParams, context.exportScene)
        KMPExportVideoParamsHelper.applyVideoParamsToTaskModel(taskModel, context)
        // 应用裁剪相关参数
        taskModel.clearColor = getClearColor(streamParams = context.shareParams.streamParams)
    }

    override fun applyThumbnailProperties(taskModel: KMPExportTaskModel, isUseSoftwareDecoder: Boolean, exportTime: Double?) {
        super.applyThumbnailProperties(taskModel, isUseSoftwareDecoder, exportTime)
        taskModel.clearColor = getClearColor(streamParams = context.shareParams.streamParams)
    }

    override fun applyCoverProperties(taskModel: KMPExportTaskModel) {
        super.applyCoverProperties(taskModel)
        // 应用裁剪相关参数
        taskModel.clearColor = getClearColor(streamParams = context.shareParams.streamParams)
    }

    private fun getClearColor(streamParams: KMPProjectStreamParams?): FloatArray? {
        // Returns null when there are no stream params or nodes, or when the first node has no
        // clip params. Otherwise it returns (0, 0, 0, 1) whether the crop check is true or false;
        // for example, a clip with Transform2DCropParams.EMPTY still gets the array.
        val isCropEnable = streamParams?.nodeStreamParamsList?.firstOrNull()?.clipStreamParams?.let { clip ->
            clip.transform2DCropParams != null && clip.transform2DCropParams != Transform2DCropParams.EMPTY
        }
        if (isCropEnable == null) {
            return null
        }
        return floatArrayOf(0f, 0f, 0f, 1f)
    }
}
