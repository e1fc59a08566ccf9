/*
 * Builds video export task models by adding video export parameters to each step of the base
 * builder. The origin step fills the shared properties through KMPTaskModelCreatorBase and then
 * applies the video parameters. The thumbnail, cover and frame steps apply the video parameters
 * first and then delegate to the superclass, so the superclass's values build on them.
 */
package com.melsatra.inskmp.share.domain.exportshare.builder

import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.KMPExportVideoParamsHelper
import com.melsatra.inskmp.share.domain.exportshare.creator.KMPTaskModelCreatorBase

class VideoTaskModelBuilder(
    private val isApplyMultiview: Boolean = true,
    context: TaskModelBuildContext,
) : AbstractTaskModelBuilder(context) {

    override val logTag: String = "VideoTaskModelBuilder"

    override fun applyOriginProperties(taskModel: KMPExportTaskModel) {
        // Common properties are set before the video parameters, so for any field both of them
        // write, the video parameter value is the one that remains.
        KMPTaskModelCreatorBase.applyCommonPropertiesToTaskModel(
            taskModel, context.dependency, context.shareParams, context.exportScene
        )
        // 应用视频导出参数
        applyVideoExportParams(taskModel)
    }

    /**
     * Because the video parameters run before the superclass call here, anything the superclass
     * sets for the thumbnail takes precedence over them.
     */
    override fun applyThumbnailProperties(
        taskModel: KMPExportTaskModel,
        isUseSoftwareDecoder: Boolean,
        exportTime: Double?
    ) {
        // 先应用视频导出参数
        applyVideoExportParams(taskModel)
        // 再调用父类方法
        super.applyThumbnailProperties(taskModel, isUseSoftwareDecoder, exportTime)
    }

    override fun applyCoverProperties(taskModel: KMPExportTaskModel) {
        // 先应用视频导出参数
        applyVideoExportParams(taskModel)
        // 再调用父类方法
        super.applyCoverProperties(taskModel)
    }

    override fun applyVideoFrameProperties(taskModel: KMPExportTaskModel) {
        // 先应用视频导出参数
        applyVideoExportParams(taskModel)
        // 再调用父类方法
        super.applyVideoFrameProperties(taskModel)
    }

    /**
     * Every override routes through this one call, which passes the whole build context rather
     * than the separate dependency, params and scene values.
     */
    private fun applyVideoExportParams(taskModel: KMPExportTaskModel) {
        KMPExportVideoParamsHelper.applyVideoParamsToTaskModel(taskModel, context)
    }
}
