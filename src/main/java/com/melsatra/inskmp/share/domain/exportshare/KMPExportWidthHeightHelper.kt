/*
 * Works out the pixel width and height of an export file from the business type, the share params
 * and whether crop is ignored. calculateWidthAndHeight dispatches by type. Thumbnail-like types go
 * to calculateThumbnailSize, which fixes the height at 720 and derives the width from a ratio.
 * TRANSCODE defers to format720p. ORIGINAL uses the target size, except for image scenes with crop
 * applied, which go through getCropResolution. getCropResolution and the crop extensions read only
 * the first node's clip params, and the watermark helper also calls getCropResolution for its
 * frame watermark check.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.utils.viewMode.getLogTag
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getHeightResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.getWidthResolutionSafe
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene

import kotlin.math.min
import kotlin.math.roundToInt

class KMPExportWidthHeightHelper {

    companion object {
        private const val THUMBNAIL_HEIGHT = 720

        /**
         * 根据业务类型和裁切参数，计算导出文件的宽高
         */
        fun calculateWidthAndHeight(
            shareParams: KMPExportShareParams,
            exportContentType: KMPExportTaskModel.BusinessType,
            ignoreCrop: Boolean,
        ): Pair<Int, Int> {
            return when (exportContentType) {
                KMPExportTaskModel.BusinessType.EXPORT_THUMBNAIL,
                KMPExportTaskModel.BusinessType.VIDEO_FRAME,
                KMPExportTaskModel.BusinessType.COMMUNITY_COVER -> {
                    // 计算缩略图尺寸
                    calculateThumbnailSize(shareParams, ignoreCrop)
                }

                KMPExportTaskModel.BusinessType.TRANSCODE -> {
                    // 转码将导出尺寸格式化为720p
                    KMPExportStreamParamsUtils.format720p(
                        shareParams.exportTargetWidth ?: 0,
                        shareParams.exportTargetHeight ?: 0
                    )
                }

                KMPExportTaskModel.BusinessType.ORIGINAL -> {
                    // Only these three image scenes consider crop; every other scene exports at
                    // the target size, with a missing width or height becoming 0.
                    if (shareParams.exportScene == KMPExportScene.ImagePlayer
                        || shareParams.exportScene == KMPExportScene.Image
                        || shareParams.exportScene == KMPExportScene.AlbumImage
                    ) {
                        // 图片未应用裁切时直接使用导出尺寸
                        if (ignoreCrop || KMPExportStreamParamsUtils.isApplyCrop(shareParams.streamParams).not()) {
                            return Pair(shareParams.exportTargetWidth ?: 0, shareParams.exportTargetHeight ?: 0)
                        }

                        val streamParams = shareParams.streamParams
                        // A null streamParams here makes getCropResolution return the target size
                        // unchanged.
                        getCropResolution(streamParams, shareParams.exportTargetWidth ?: 0, shareParams.exportTargetHeight ?: 0)
                    } else {
                        // 原片使用导出尺寸
                        Pair(
                            shareParams.exportTargetWidth ?: 0,
                            shareParams.exportTargetHeight ?: 0
                        )
                    }

                }
            }
        }

        fun getCropResolution(streamParams: KMPProjectStreamParams?, width: Int, height: Int): Pair<Int, Int> {
            // Fits the crop inside width x height, keeping its aspect and never enlarging it. For
            // example, crop 800x600 in 1920x1080 already fits and stays 800x600. Crop 4000x3000 in
            // 1920x1080 scales by min(0.48, 0.36) = 0.36 to 1440x1080.
            streamParams?.getCropSizeAfterRotate()?.let { cropSize ->
                LogUtil.d(getLogTag(), "getCropResolution cropSize width ${cropSize.first} height ${cropSize.second}")

                if (width >= cropSize.first && height >= cropSize.second) {
                    // 裁剪后的尺寸比目标尺寸小，直接使用裁剪后的尺寸
                    return cropSize
                }

                // 裁剪后的尺寸比目标尺寸大，需要按缩放比例缩小裁剪尺寸
                val scaleRatio = min(width / cropSize.first.toDouble(), height / cropSize.second.toDouble())
                LogUtil.d(getLogTag(), "scaleRatio $scaleRatio")
                val scaledWidth = (cropSize.first * scaleRatio).roundToInt()
                val scaledHeight = (cropSize.second * scaleRatio).roundToInt()
                return Pair(scaledWidth, scaledHeight)
            }
            // Reached only when streamParams is null, since getCropSizeAfterRotate always returns
            // a pair.
            return Pair(width, height)
        }

        fun KMPProjectStreamParams.getCropSizeAfterRotate(): Pair<Int, Int> {
            // An empty nodeStreamParamsList, missing clip params or work yields (0, 0). The work
            // must be an IWorkV2, or the cast throws.
            val clipParams = nodeStreamParamsList.firstOrNull()?.clipStreamParams ?: return Pair(0, 0)
            val work = (clipParams.work ?: return Pair(0, 0)) as IWorkV2

            val width = work.getWidthResolutionSafe()
            val height = work.getHeightResolutionSafe()

            // With crop applied, the first two cropSize entries are returned, each missing entry
            // as 0; otherwise the work's own resolution is returned.
            return if (KMPExportStreamParamsUtils.isApplyCrop(this)) {
                Pair(
                    clipParams.cropSize?.getOrNull(0) ?: 0,
                    clipParams.cropSize?.getOrNull(1) ?: 0
                )
            } else {
                Pair(width, height)
            }
        }

        /**
         * 计算缩略图尺寸
         */
        private fun calculateThumbnailSize(
            shareParams: KMPExportShareParams,
            ignoreCrop: Boolean,
        ): Pair<Int, Int> {
            // 1. 目标比例
            val ratio = if (ignoreCrop.not() && KMPExportStreamParamsUtils.isApplyCrop(shareParams.streamParams)) {
                // 如果应用裁切, 那么直接使用裁切的比例
                shareParams.streamParams?.getCropRatio() ?: intArrayOf(16, 9)
            } else {
                // Used when crop is ignored or not applied. No stream params, here or in the crop
                // branch, falls back to 16:9.
                shareParams.streamParams?.ratio?.toArray() ?: intArrayOf(16, 9)
            }

            // 2. 根据是否平面导出调整比例
            val adjustedRatio = if (KMPExportStreamParamsUtils.getIsToFlat(shareParams)) {
                // 平面导出使用原始比例
                ratio
            } else {
                // 非平面导出：使用固定2:1比例
                intArrayOf(2, 1)
            }

            // 3. 缩放到720p高度
            val width = ((adjustedRatio[0] * THUMBNAIL_HEIGHT) / adjustedRatio[1])

            // The width is integer division of ratio width times 720 by ratio height, so it
            // truncates. For example, 16:9 gives 1280, 4:3 gives 960 and the non-flat 2:1 gives
            // 1440. A ratio height of 0 throws ArithmeticException.
            return Pair(width, THUMBNAIL_HEIGHT)
        }

        /**
         * With crop the ratio is the crop's pixel size itself, for example 1200x800, which
         * calculateThumbnailSize turns into 1080x720. Otherwise it is the project ratio array.
         */
        fun KMPProjectStreamParams.getCropRatio() = if (KMPExportStreamParamsUtils.isApplyCrop(this)) {
            // 应用裁切时使用裁切后的尺寸作为比例
            getCropSizeAfterRotate().let {
                intArrayOf(it.first, it.second)
            }
        } else {
            ratio.toArray()
        }
    }

}
