/*
 * Computes individual image-export parameters from the export content type, scene, project stream
 * params and dependency settings. Each companion function is stateless and independent of the
 * others, so they can be called in any order. Where stream params are read, only the first node's
 * clip is used, and a null at any step of that chain yields a default instead of an error. Several
 * decisions key off the same business types: EXPORT_THUMBNAIL and COMMUNITY_COVER get timestamps
 * and multiview, while ORIGINAL and EXPORT_THUMBNAIL may get denoise.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.vision.convert.StatePointConvertUtil
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.editsdk.vision.ext.transform

/**
 * @description 导出分享：拼图、去紫边、去噪模式、导出图片场景参数计算辅助
 *
 */

class KMPExportImageParamsHelper {
    companion object {
        /**
         * calculateIsDenoise checks membership in this list, so a camera type missing from it
         * never gets denoise.
         */
        private val needDenoiseCameraTypeList = listOf(
            CameraType.ONE, CameraType.ONEX, CameraType.ONEX2, CameraType.EVO,
            CameraType.AKIKO, CameraType.GO, CameraType.GO2, CameraType.NANOS,
            CameraType.ONERS, CameraType.DRONE, CameraType.X3, CameraType.GO3
        )

        /**
         * 计算图片导出变换参数
         *
         * @param streamParams 项目流参数
         * @return 变换参数
         */
        fun calculateImageExportTransform(streamParams: KMPProjectStreamParams?): Transform? {
            // A null streamParams, an empty node list or a missing clip makes every later step
            // null, so the function returns null.
            val clipStreamParams = streamParams?.nodeStreamParamsList?.firstOrNull()?.clipStreamParams
            // 优先使用照片记录中的变换，没有时再从状态点计算
            clipStreamParams?.photoRecord?.transform?.let { return it }
            // The state point is sampled from the first record callback at time 0.0; with no
            // callbacks the result is null.
            val statePoint = clipStreamParams?.recordCallbackList?.firstOrNull()
                ?.getStatePoint(0.0, null, false, null, null, null)
            return statePoint?.let { StatePointConvertUtil.statePointConvertToTransform(it) }
        }

        /**
         * 计算导出时间戳列表
         *
         * @param exportContentType 导出内容类型
         * @param exportScene 导出场景
         * @param streamParams 项目流参数
         * @param exportTimestamp 导出时间戳
         * @param exportTimeExplicit 是否显式指定导出时间
         * @return 导出时间戳列表
         */
        fun calculateExportTimestampList(
            exportContentType: KMPExportTaskModel.BusinessType,
            exportScene: KMPExportScene,
            streamParams: KMPProjectStreamParams?,
            exportTimestamp: Double,
            exportTimeExplicit: Boolean = false
        ): List<Double> {

            // isImage only affects the thumbnail and cover branch below.
            val isImage = KMPExportStreamParamsUtils.isImageType(exportScene)
            return when (exportContentType) {
                KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL,
                KMPExportTaskModel.BusinessType.COMMUNITY_COVER -> {
                    // A video thumbnail with timestamp 0.0 and no explicit flag gives an empty
                    // list, while 2.5 gives [2.5]; an image scene always gives [exportTimestamp],
                    // and exportTimeExplicit lets a 0.0 timestamp through as [0.0].
                    val result =
                        if (exportTimestamp != 0.0 || isImage || exportTimeExplicit) listOf(
                            exportTimestamp
                        ) else emptyList()
                    result
                }

                else -> {
                    // Every other business type gets no timestamps, whatever the other arguments
                    // are.
                    emptyList()
                }
            }
        }

        /**
         * For video this returns the first clip's trim start, or 0.0 if any link is missing; for
         * images it is always 0.0.
         */
        fun calculateThumbnailExportTimestamp(isImage: Boolean, streamParams: KMPProjectStreamParams?): Double {
            return if (!isImage) {
                streamParams?.nodeStreamParamsList?.firstOrNull()
                    ?.clipStreamParams?.trim?.start ?: 0.0
            } else 0.0
        }


        /**
         * 计算是否应用水印
         *
         * @param dependency 依赖提供者
         * @param shareParams 分享参数
         * @param exportContentType 导出内容类型
         * @return 是否应用水印
         */
        fun calculateApplyWaterMark(
            dependency: IKMPExportShareDependency,
            shareParams: KMPExportShareParams,
            exportContentType: KMPExportTaskModel.BusinessType
        ): Boolean {
            // 判断当前是否支持添加带内水印
            var supportFrameWatermark = if (KMPExportStreamParamsUtils.Companion.getIsToFlat(shareParams)) {
                // Reached only when getIsToFlat(shareParams) is true, otherwise the result starts
                // as false; on iOS the photo watermark switch decides directly.
                if (isIOS()) {
                    val isPhotoWatermarkOpen = dependency.photoWaterMarkOpen
                    isPhotoWatermarkOpen
                } else {
                    // On other platforms only a position of exactly 0 enables the watermark; a
                    // null or any other position disables it.
                    val photoWatermarkPosition = dependency.photoWatermarkPosition
                    photoWatermarkPosition != null && photoWatermarkPosition == 0
                }
            } else {
                false
            }
            // 缩略图的时候不需要添加水印
            if (exportContentType == KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL) {
                // This override runs after the platform check, so a thumbnail never gets a
                // watermark even when the settings enable it.
                supportFrameWatermark = false
            }
            return supportFrameWatermark
        }

        /**
         * 计算是否需要去噪辅助方法
         *
         * @param exportContentType 导出内容类型
         * @param exportScene 导出场景
         * @param cameraType 相机类型
         * @return 是否需要去噪
         */
        fun calculateIsDenoise(
            exportContentType: KMPExportTaskModel.BusinessType,
            exportScene: KMPExportScene,
            cameraType: CameraType?
        ): Boolean {

            val isImage = KMPExportStreamParamsUtils.isImageType(exportScene)

            var isDenoise = false

            // Only ORIGINAL and EXPORT_THUMBNAIL can enable denoise; for example, ORIGINAL with an
            // image scene and CameraType.X3 gives true, while COMMUNITY_COVER always gives false.
            when (exportContentType) {
                KMPExportTaskModel.BusinessType.ORIGINAL, KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL -> {
                    // A null camera type or a non-image scene gives false even for the allowed
                    // business types.
                    isDenoise = (isImage && cameraType != null && needDenoiseCameraTypeList.contains(cameraType))
                }
                else -> {}
            }
            return isDenoise
        }

        /**
         * 计算是否应用拼图
         *
         * @param exportContentType 导出内容类型
         * @return 是否应用拼图
         */
        fun calculateApplyMultiview(exportContentType: KMPExportTaskModel.BusinessType): Boolean {
            // These are the same two types that calculateExportTimestampList can give timestamps
            // to.
            return exportContentType == KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL || exportContentType == KMPExportTaskModel.BusinessType.COMMUNITY_COVER
        }


        /**
         * 计算原始素材的路径列表
         *
         * @return 路径列表
         */
        fun calculateOriginalPathList(): List<String> {
            return emptyList()
        }

        /**
         * 计算是否需要运行去紫边
         *
         * @param exportContentType 导出内容类型
         * @return 是否需要运行去紫边
         */
        fun calculateNeedRunDePurpleFilter(exportContentType: KMPExportTaskModel.BusinessType): Boolean {
            // Only EXPORT_THUMBNAIL runs the filter; ORIGINAL and all other types skip it.
            return exportContentType == KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL
        }


        /**
         * 计算xmp信息
         *
         * @return xmp信息
         */
        fun calculateXmpInfo(): Map<String, String> {
            return emptyMap()
        }

        /**
         * 计算是否使用软解码
         *
         * @return 是否使用软解码
         */
        fun calculateUseSoftwareDecoder(): Boolean {
            return false
        }

    }
}
