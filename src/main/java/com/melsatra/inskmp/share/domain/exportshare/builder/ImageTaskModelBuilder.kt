package com.melsatra.inskmp.share.domain.exportshare.builder

import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.exportshare.KMPExportExifHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportImageParamsHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.KMPExportWatermarkHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportWidthHeightHelper
import com.melsatra.inskmp.share.domain.exportshare.creator.KMPTaskModelCreatorBase

/**
 * 图片 TaskModel 构建器
 * 处理 IMAGE 类型导出，覆盖 applyOriginProperties 实现图片特定功能
 *
 * 需要在各 apply*Properties 方法中调用 applyRenderWidthAndHeightToTaskModel
 */
class ImageTaskModelBuilder(
    context: TaskModelBuildContext
) : AbstractTaskModelBuilder(context) {

    override val logTag: String = "ImageTaskModelBuilder"

    /**
     * The common properties are applied first, so every assignment below replaces what that step
     * set.
     */
    override fun applyOriginProperties(taskModel: KMPExportTaskModel) {
        // 获取流参数信息
        val streamParams = context.shareParams.streamParams
        val firstWork = KMPExportStreamParamsUtils.getFirstWork(streamParams)
        val cameraType = firstWork?.getCameraType()?.let { CameraType.getForType(it) }

        // 应用公共属性
        KMPTaskModelCreatorBase.applyCommonPropertiesToTaskModel(
            taskModel,
            context.dependency,
            context.shareParams,
            context.exportScene
        )

        // 计算是否应用帧水印
        val isApplyFrameWatermark = KMPExportWatermarkHelper
            .calculateIsApplyFrameWatermark(
                dependency = context.dependency,
                shareParams = context.shareParams,
                exportScene = context.exportScene,
                exportContentType = taskModel.exportContentType
            )

        // 应用 EXIF 数据
        val metaDataModel = taskModel.metaDataModel
        // This reads metaDataModel as the model holds it after the common-properties step.
        taskModel.exifInfo = KMPExportExifHelper.createExifInfo(
            context.dependency,
            context.shareParams,
            context.exportScene,
            metaDataModel
        )
        // The copy list and applyFrameWatermark both use the same isApplyFrameWatermark value.
        // That keeps the EXIF copy rules in line with the watermark flag.
        taskModel.needCopyExifList = KMPExportExifHelper.createNeedCopyExifList(
            context.shareParams,
            context.exportScene,
            isApplyFrameWatermark
        )

        // 图片特定属性
        taskModel.exportTimestampList = emptyList()
        taskModel.useSoftwareDecoder = KMPExportImageParamsHelper.calculateUseSoftwareDecoder()
        taskModel.applyWaterMark = KMPExportImageParamsHelper.calculateApplyWaterMark(
            context.dependency,
            context.shareParams,
            KMPExportTaskModel.BusinessType.ORIGINAL
        )
        taskModel.applyFrameWatermark = isApplyFrameWatermark
        taskModel.denoise = KMPExportImageParamsHelper.calculateIsDenoise(
            KMPExportTaskModel.BusinessType.ORIGINAL,
            context.exportScene,
            cameraType
        )


        // This only assigns when isColorPlusEnabled is non-null. A null keeps the value the model
        // already had.
        context.shareParams.isColorPlusEnabled?.let {
            taskModel.colorPlusEnabled = it
        }
        // 计算并应用 applyMultiview
        taskModel.applyMultiview = KMPExportImageParamsHelper.calculateApplyMultiview(
            KMPExportTaskModel.BusinessType.ORIGINAL
        )

        // 设置原图导出路径列表
        taskModel.originalPathList = KMPExportImageParamsHelper.calculateOriginalPathList()

        taskModel.needRunDePurpleFilter = KMPExportImageParamsHelper.calculateNeedRunDePurpleFilter(
            KMPExportTaskModel.BusinessType.ORIGINAL
        )
        // 计算 XMP 数据并应用到 taskModel
        taskModel.xmpInfo = KMPExportImageParamsHelper.calculateXmpInfo()

        // 从 StreamParams 中获取 transform 信息
        val nodeStreamParamsList = streamParams?.nodeStreamParamsList
        // Only the first node's clip is read, so any further nodes never supply a transform.
        val clipStreamParams = nodeStreamParamsList?.firstOrNull()?.clipStreamParams
        val photoRecord = clipStreamParams?.photoRecord

        // useTransform is always true, even when transform ends up null because the node list,
        // clip or photo record is missing.
        taskModel.useTransform = true
        taskModel.transform = photoRecord?.transform

        taskModel.exportToFlat = KMPExportStreamParamsUtils.getIsToFlat(context.shareParams)

        // 设置渲染宽高
        applyRenderWidthAndHeightToTaskModel(taskModel, context.shareParams, taskModel.exportContentType)
    }

    /**
     * super runs first, so the render size set afterwards replaces any width and height the shared
     * thumbnail steps set.
     */
    override fun applyThumbnailProperties(
        taskModel: KMPExportTaskModel,
        isUseSoftwareDecoder: Boolean,
        exportTime: Double?
    ) {
        super.applyThumbnailProperties(taskModel, isUseSoftwareDecoder, exportTime)
        // 设置渲染宽高
        applyRenderWidthAndHeightToTaskModel(taskModel, context.shareParams, taskModel.exportContentType)
    }

    override fun applyCoverProperties(taskModel: KMPExportTaskModel) {
        // super already sets applyFrameWatermark to false for covers. Only the render size is
        // added here.
        super.applyCoverProperties(taskModel)
        // 设置渲染宽高
        applyRenderWidthAndHeightToTaskModel(taskModel, context.shareParams, taskModel.exportContentType)
    }

    override fun applyVideoFrameProperties(taskModel: KMPExportTaskModel) {
        super.applyVideoFrameProperties(taskModel)
        // 设置渲染宽高
        applyRenderWidthAndHeightToTaskModel(taskModel, context.shareParams, taskModel.exportContentType)
    }

    /**
     * 计算渲染宽高并应用到 TaskModel
     */
    private fun applyRenderWidthAndHeightToTaskModel(
        taskModel: KMPExportTaskModel,
        shareParams: KMPExportShareParams,
        exportContentType: KMPExportTaskModel.BusinessType,
    ) {
        // The width and height come from shareParams and the model's business type, so each build
        // method gets the size for its own type.
        val (renderWidth, renderHeight) = KMPExportWidthHeightHelper.calculateWidthAndHeight(
                shareParams= shareParams,
                exportContentType = exportContentType,
                isPanoramaVideo = true
            )
        taskModel.renderWidth = renderWidth
        taskModel.renderHeight = renderHeight
    }
}
