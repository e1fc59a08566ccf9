/*
 * Helpers for the image player's render queue and render size. disposeOnlyKeepNewest drops queued
 * runnables that a new one of the same class and type supersedes. disposeRenderSize scales a
 * cropped image's rotated resolution so its short side equals a cap (2160, or 1080 when a
 * cartoon_filter is present); if the long side then exceeds 6144, it rescales from the long side
 * instead.
 */
package com.melsatra.insta360.basemedia.ui.player.utils

import com.melsatra.arvbmg.previewer.ClipRenderInfo
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.insta360.basemedia.export.task.ExportTaskUtils
import com.melsatra.insta360.basemedia.log.MediaLogger
import com.melsatra.insta360.basemedia.ui.player.delegate.params.ICameraParams
import com.melsatra.insta360.basemedia.ui.player.image.IImageParams
import com.melsatra.insta360.basemedia.ui.player.image.IPlayImageParams
import com.melsatra.insta360.basemedia.ui.player.image.UpdateSingleClipRenderInfoParamsRunnable
import java.util.LinkedList

object ImagePlayerViewExtUtils {
    const val MAX_LIMIT_LONG_SIDE = 6144 //渲染图长边上限，超过这个上限，修改短边长度
    const val MAX_LIMIT_SHORT_SIDE = 2160 //渲染图短边上限，超过这个上限，需要修改短边长度
    const val MAX_LIMIT_SHORT_SIDE_FOR_CARTOON = 1080 // cartoon滤镜需要把分辨率压到1080p
    private val logger: MediaLogger by lazy {
        MediaLogger.getLogger("ImagePlayerView")
    }

    fun disposeOnlyKeepNewest(
        mRenderRunnableDeque: LinkedList<Runnable>?,
        runnable: UpdateSingleClipRenderInfoParamsRunnable
    ) {
        // Only runnables flagged keep-newest purge the queue; a match needs the same concrete
        // class and type(), and a null deque is left alone.
        if (runnable.isOnlyKeepNewest()) {
            mRenderRunnableDeque?.removeAll<Runnable> { task ->
                return@removeAll task is UpdateSingleClipRenderInfoParamsRunnable &&
                        task::class.java == runnable::class.java &&
                        task.type() == runnable.type()
            }
        }
    }

    fun disposeRenderSize(
        clipRenderInfo: ClipRenderInfo,
        imageParams: IImageParams,
        playImageParams: IPlayImageParams
    ) {
        // Images without crop parameters, or with the EMPTY crop, keep their render size.
        if (imageParams.transform2DCropParams == null || imageParams.transform2DCropParams == Transform2DCropParams.EMPTY) {
            return
        }
        if (!playImageParams.applyRenderSizeByImageCrop) {
            logger.i("[disposeRenderSize] -> should not apply render size")
            return
        }
        // Width and height come from the resolution fields, or from the origin fields when those
        // are 0, and are then adjusted for rotation by ExportTaskUtils.
        val rotateWidth = ExportTaskUtils.getWidthWithRotate(
            imageParams as ICameraParams,
            ParamsExtraUtils.getWidthResolutionSafe(imageParams),
            ParamsExtraUtils.getHeightResolutionSafe(imageParams)
        )
        val rotateHeight = ExportTaskUtils.getHeightWithRotate(
            imageParams,
            ParamsExtraUtils.getWidthResolutionSafe(imageParams),
            ParamsExtraUtils.getHeightResolutionSafe(imageParams)
        )

        var maxLimitShortSlide = MAX_LIMIT_SHORT_SIDE
        val maxLimitLongSlide = MAX_LIMIT_LONG_SIDE

        if (containsCartoonFilter(clipRenderInfo)) {
            maxLimitShortSlide = MAX_LIMIT_SHORT_SIDE_FOR_CARTOON
        }

        // Portrait example: 1024x4096 first gives 2160x8640; 8640 exceeds 6144, so the height
        // becomes 6144 and the width 1024*1.5 = 1536. Smaller images are scaled up too, e.g.
        // 1080x1920 becomes 2160x3840.
        if (rotateWidth < rotateHeight) {
            var targetWidth = maxLimitShortSlide
            // toInt truncates, so the derived side rounds down.
            var targetHeight = (maxLimitShortSlide.toDouble() / rotateWidth.toDouble() * rotateHeight.toDouble()).toInt()
            logger.i("[disposeRenderSize] -> scale by maxLimitShortSlide , targetWidth: $targetWidth, targetHeight: $targetHeight")
            if (targetHeight > maxLimitLongSlide) {
                targetHeight = maxLimitLongSlide
                targetWidth = (rotateWidth.toDouble() * (maxLimitLongSlide.toDouble() / rotateHeight.toDouble())).toInt()
                logger.i("[disposeRenderSize] -> scale by maxLimitLongSlide , targetWidth: $targetWidth, targetHeight: $targetHeight")
            }

            clipRenderInfo.setRenderWidth(targetWidth)
            clipRenderInfo.setRenderHeight(targetHeight)
            logger.i("[disposeRenderSize] -> width is shorter, targetWidth: $targetWidth, targetHeight: $targetHeight")
        } else {
            var targetHeight = maxLimitShortSlide
            var targetWidth =
                (maxLimitShortSlide.toDouble() / rotateHeight.toDouble() * rotateWidth.toDouble()).toInt()
            logger.i("[disposeRenderSize] -> scale by maxLimitShortSlide , targetWidth: $targetWidth, targetHeight: $targetHeight")
            if (targetWidth > maxLimitLongSlide) {
                targetWidth = maxLimitLongSlide
                targetHeight =
                    (rotateHeight.toDouble() * (maxLimitLongSlide.toDouble() / rotateWidth.toDouble())).toInt()
                logger.i("[disposeRenderSize] -> scale by maxLimitLongSlide , targetWidth: $targetWidth, targetHeight: $targetHeight")
            }

            clipRenderInfo.setRenderWidth(targetWidth)
            clipRenderInfo.setRenderHeight(targetHeight)
            logger.i("[disposeRenderSize] -> height is shorter targetWidth: $targetWidth, targetHeight: $targetHeight")
        }
    }

    private fun containsCartoonFilter(clipRenderInfo: ClipRenderInfo): Boolean {
        val filterInfos = clipRenderInfo.getFilterInfos()
        for (info in filterInfos) {
            // Exact name match; one matching filter is enough to lower the short-side cap.
            if (info.getFilterName() == "cartoon_filter") {
                return true
            }
        }
        return false
    }
}
