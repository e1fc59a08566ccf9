/*
 * Fills a KMPExportTaskModel with the settings for a preview thumbnail export, writing straight
 * onto the model the caller passes in. The preview entry point reads camera and file type from the
 * first work of the stream params and limits the software decoder to video and project scenes. It
 * then hands off to the base method, and only after that sets multiview, the de-purple filter and
 * fast seeking. The base method clears EXIF data, takes timestamps and the denoise flag from
 * KMPExportImageParamsHelper, turns off all watermarks and sets a transform only for image scenes.
 * Callers should set exportContentType before calling, since it is read but never set here.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.vision.ext.transform

/**
 * 导出参数计算工具类（预览缩略图场景）
 */
class KMPExportThumbnailParamsHelper {

    /**
     * Keeps no state of its own, so all results land on the passed taskModel, and calling again
     * overwrites every field these functions set.
     */
    companion object {
        private const val LOG_TAG = "KMPExportThumbnailParamsHelper"

        /**
         * 应用预览缩略图参数（包含Multiview和滤镜）
         * 
         * @param taskModel 目标任务模型
         * @param exportScene 导出场景
         * @param streamParams 工程流参数
         * @param isApplyMultiview 是否应用Multiview
         * @param isUseSoftwareDecoder 是否使用软解
         * @param exportTime 指定导出时间（可选），未指定时自动计算
         * @param businessThumbnailPathList 业务层预设的缩略图路径列表（可选）
         */
        fun applyPreviewThumbnailParamsToTaskModel(
            taskModel: KMPExportTaskModel,
            exportScene: KMPExportScene,
            streamParams: KMPProjectStreamParams?,
            isApplyMultiview: Boolean = true,
            isUseSoftwareDecoder: Boolean = false,
            exportTime: Double? = null,
            exportTimeExplicit: Boolean = false,
            businessThumbnailPathList: List<String>? = null
        ) {
            LogUtil.i(LOG_TAG, "[applyPreviewThumbnailParamsToTaskModel] 开始应用预览缩略图参数, exportScene=${exportScene.name}, isApplyMultiview=$isApplyMultiview, isUseSoftwareDecoder=$isUseSoftwareDecoder, exportTime=$exportTime")
            
            // 获取第一个 work（用于获取 cameraType 和 fileType）
            val firstWork = KMPExportStreamParamsUtils.getFirstWork(streamParams)
            // With no first work, both cameraType and fileType stay null, so the base method's
            // denoise and VR360 checks receive null.
            val cameraType = firstWork?.cameraType?.let { CameraType.getForType(it) }
            val fileType = firstWork?.fileType
            val isVideo = KMPExportStreamParamsUtils.isVideoType(exportScene)
            // Image scenes always get false here even when the caller asked for software decoding;
            // the base method then applies its own, separate gate to this value.
            val isProject = KMPExportStreamParamsUtils.isProjectType(exportScene)
            // 软解开关仅作用于视频/项目
            val actualUseSoftwareDecoder = if (isVideo || isProject) isUseSoftwareDecoder else false
            LogUtil.i(LOG_TAG, "[applyPreviewThumbnailParamsToTaskModel] 媒体信息, cameraType=${cameraType?.name}, fileType=${fileType?.name}, isVideo=$isVideo, isProject=$isProject, isApplySoftwareDecoder=$actualUseSoftwareDecoder")
            
            // 1. 应用基础缩略图参数
            applyBaseThumbnailParamsToTaskModel(
                taskModel,
                exportScene,
                streamParams,
                cameraType,
                fileType,
                actualUseSoftwareDecoder,
                exportTime,
                exportTimeExplicit,
                businessThumbnailPathList
            )
            
            // 2. 设置Multiview模式
            taskModel.applyMultiview = isApplyMultiview
            
            // 3. 打开去紫边滤镜
            taskModel.needRunDePurpleFilter = true
            
            // 4. 视频缩略图使用快速抽帧
            if (taskModel.exportContentType == KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL && (isVideo || isProject)) {
                // Only thumbnail content in video or project scenes switches to fast seeking; any
                // other content type keeps whatever accurateSeek the model already had.
                taskModel.accurateSeek = false
            }
            
            LogUtil.i(LOG_TAG, "[applyPreviewThumbnailParamsToTaskModel] 预览缩略图参数应用完成, applyMultiview=${taskModel.applyMultiview}, needRunDePurpleFilter=${taskModel.needRunDePurpleFilter}, accurateSeek=${taskModel.accurateSeek}")
        }

        /**
         * 应用基础缩略图参数到导出任务模型
         * 
         * @param streamParams 工程流参数（用于计算导出时间戳和 transform）
         * @param cameraType 相机类型（用于去噪判断）
         * @param fileType 文件类型（用于 transform 设置）
         * @param isUseSoftwareDecoder 是否使用软解
         * @param exportTime 指定导出时间（可选），未指定时自动计算
         * @param businessThumbnailPathList 业务层预设的缩略图路径列表（可选）
         */
        fun applyBaseThumbnailParamsToTaskModel(
            taskModel: KMPExportTaskModel,
            exportScene: KMPExportScene,
            streamParams: KMPProjectStreamParams?,
            cameraType: CameraType?,
            fileType: FileType?,
            isUseSoftwareDecoder: Boolean = false,
            exportTime: Double? = null,
            exportTimeExplicit: Boolean = false,
            businessThumbnailPathList: List<String>? = null
        ) {
            LogUtil.i(LOG_TAG, "[applyBaseThumbnailParamsToTaskModel] 开始应用基础缩略图参数, exportScene=${exportScene.name}, isUseSoftwareDecoder=$isUseSoftwareDecoder, exportTime=$exportTime")
            val isImage = KMPExportStreamParamsUtils.isImageType(exportScene)
            val isVideo = KMPExportStreamParamsUtils.isVideoType(exportScene)
            LogUtil.i(LOG_TAG, "[applyBaseThumbnailParamsToTaskModel] 媒体类型, isImage=$isImage, isVideo=$isVideo")
            
            // 1. 缩略图不写入 EXIF 信息
            taskModel.exifInfo = emptyMap()
            
            // Clearing the copy list as well as exifInfo means neither path can carry EXIF data
            // into the thumbnail.
            taskModel.needCopyExifList = emptyList()
            
            // 2. 设置导出时间戳（根据场景和参数计算）
            // 如果业务层指定了 exportTime，使用指定值；否则自动计算
            val actualExportTime = exportTime ?: KMPExportImageParamsHelper.calculateThumbnailExportTimestamp(isImage, streamParams)
            // A non-null exportTime always wins, even when exportTimeExplicit is false; the flag
            // is passed on so the callee can tell the two cases apart. For example, exportTime=2.5
            // gives 2.5 directly, while null makes calculateThumbnailExportTimestamp derive a
            // value from isImage and streamParams.
            taskModel.exportTimestampList = KMPExportImageParamsHelper.calculateExportTimestampList(
                taskModel.exportContentType,
                exportScene,
                streamParams,
                actualExportTime,
                exportTimeExplicit
            )
            LogUtil.i(LOG_TAG, "[applyBaseThumbnailParamsToTaskModel] 导出时间戳, exportTimestamp=$actualExportTime, exportTimestampList=${taskModel.exportTimestampList}")
            
            // 3. 设置软解开关，纯图片类型强制关闭
            val actualUseSoftwareDecoder = if (isVideo || !isImage) {
                // The decoder flag is kept for any video scene and for any scene that is not an
                // image, so a scene that is neither also keeps the caller's value.
                isUseSoftwareDecoder
            } else {
                // Reached only for an image scene that is not also a video scene.
                false
            }
            taskModel.useSoftwareDecoder = actualUseSoftwareDecoder
            
            // 4. 缩略图不添加水印（水印相关参数设为 false）
            taskModel.applyWaterMark = false
            taskModel.applyFrameWatermark = false
            // All three watermark flags are cleared together, so no kind of watermark is drawn on
            // a thumbnail.
            taskModel.applyTimeWatermark = false
            
            // 5. 按缩略图业务类型计算去噪开关
            taskModel.isDenoise = KMPExportImageParamsHelper.calculateIsDenoise(
                KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL,
                exportScene,
                cameraType
            )
            
            // 6. 设置 transform（图片类型从第一个节点的 photoRecord 获取）
            if (isImage) {
                // A null or empty nodeStreamParamsList leaves photoRecord null, so no transform
                // is set.
                val photoRecord = streamParams?.nodeStreamParamsList?.firstOrNull()?.clipStreamParams?.photoRecord
                // 仅 VR360 类型使用 transform
                taskModel.useTransform = fileType == FileType.VR360 && photoRecord != null
                // The transform is stored whenever photoRecord exists, even for a non-VR360 image
                // where useTransform ends up false.
                taskModel.transform = photoRecord?.transform
            } else {
                // 视频类型不需要 transform
                taskModel.useTransform = false
                // Both fields are reset so that no earlier transform is left on a reused model.
                taskModel.transform = null
            }
            
            // A null list is stored as an empty list, so this path never leaves the field null.
            taskModel.businessThumbnailPathList = businessThumbnailPathList ?: emptyList()
            LogUtil.i(LOG_TAG, "[applyBaseThumbnailParamsToTaskModel] 基础缩略图参数应用完成, useSoftwareDecoder=${taskModel.useSoftwareDecoder}, applyWaterMark=${taskModel.applyWaterMark}, applyFrameWatermark=${taskModel.applyFrameWatermark}, isDenoise=${taskModel.isDenoise}")
        }
    }
}
