/*
 * Decides whether an export gets the app watermark, the time watermark or the frame watermark,
 * using the share params, the export scene and switches from the dependency. Each decision reads
 * shareParams.streamParams and KMPExportStreamParamsUtils.getIsToFlat. The app watermark and the
 * time watermark never both come out true, because an enabled time watermark forces
 * shouldHideAppWatermark. The companion functions keep no state.
 * syncPlayerCameraMovementClipWatermark is the only one that writes: it updates the first clip's
 * params inside shareParams, so anything reading those params afterwards sees the player's
 * watermark setting.
 */
package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene

class KMPExportWatermarkHelper {

    companion object {
        private const val LOG_TAG = "KMPExportWatermarkHelper"

        /**
         * 计算视频是否应用时间水印
         */
        fun calculateVideoApplyTimeWaterMark(
            shareParams: KMPExportShareParams,
            exportScene: KMPExportScene,
        ): Boolean {
            LogUtil.i(LOG_TAG, "[calculateVideoApplyTimeWaterMark] 开始计算视频时间水印, exportScene=${exportScene.name}")

            val applyTimeStamp = checkApplyTimeWaterMark(shareParams, exportScene)
            LogUtil.i(LOG_TAG, "[calculateVideoApplyTimeWaterMark] checkApplyTimeWaterMark=$applyTimeStamp")

            // Both conditions must hold. A time watermark enabled in the stream params still gives
            // false for a non-flat export, and null streamParams gives false through
            // checkApplyTimeWaterMark.
            val result = KMPExportStreamParamsUtils.getIsToFlat(shareParams) && applyTimeStamp

            LogUtil.i(LOG_TAG, "[calculateVideoApplyTimeWaterMark] 视频时间水印计算完成, result=$result")
            return result
        }

        /**
         * 计算视频是否应用水印
         */
        fun calculateVideoApplyWaterMark(
            shareParams: KMPExportShareParams,
            exportScene: KMPExportScene,
            dependency: IKMPExportShareDependency,
            defaultValue: Boolean = true,
        ): Boolean {
            LogUtil.i(
                LOG_TAG,
                "[calculateVideoApplyWaterMark] 开始计算视频水印, exportScene=${exportScene.name}, defaultValue=$defaultValue"
            )

            // An explicit forceApplyWatermark is used as is. Only when it is null does the scene
            // decide, and every scene other than PLAYER_CAMERA_MOVEMENT takes defaultValue.
            val result = shareParams.forceApplyWatermark.let {
                if (it != null) {
                    return@let it
                }
                when (exportScene) {
                    // 播放器分镜复用播放器水印开关
                    KMPExportScene.PLAYER_CAMERA_MOVEMENT -> dependency.videoWaterMarkOpen

                    else -> defaultValue
                }
            }
            // The hide check runs after the forced value and can override it. For example, force
            // true with the time watermark on gives result true but final false, and so does any
            // non-flat export.
            val hideAppWatermark = shouldHideAppWatermark(shareParams, exportScene)
            val final = if (hideAppWatermark) false else result
            LogUtil.i(LOG_TAG, "[calculateVideoApplyWaterMark] 视频水印计算完成, shouldHide=$hideAppWatermark, result=$final")
            return final
        }

        /**
         * True when any one holds: the stream params enable the time watermark, the caller forced
         * the watermark off, or the export is not flat.
         */
        private fun shouldHideAppWatermark(shareParams: KMPExportShareParams, exportScene: KMPExportScene): Boolean {
            return shareParams.streamParams?.let { KMPExportStreamParamsUtils.isTimeWatermarkEnabled(it) } == true
                    || shareParams.forceApplyWatermark == false || !KMPExportStreamParamsUtils.getIsToFlat(shareParams)
        }

        /**
         * 判断是否应用时间水印
         */
        private fun checkApplyTimeWaterMark(shareParams: KMPExportShareParams, exportScene: KMPExportScene) =
            shareParams.streamParams?.let {
                // Null streamParams makes the let yield null, and null == true is false, so
                // missing params mean no time watermark.
                KMPExportStreamParamsUtils.isTimeWatermarkEnabled(
                    it
                )
            } == true


        /**
         * 播放器分镜场景下，需要将片段水印保持和播放器一致。
         */
        fun syncPlayerCameraMovementClipWatermark(
            shareParams: KMPExportShareParams,
            exportScene: KMPExportScene,
            dependency: IKMPExportShareDependency
        ) {
            // Any other scene returns here and leaves the clip params untouched.
            if (exportScene != KMPExportScene.PLAYER_CAMERA_MOVEMENT) {
                return
            }
            // Missing stream params, an empty node list or a first node without clip params end
            // the sync without changes. Only the first node's clip is ever updated.
            val streamParams = shareParams.streamParams ?: return
            val nodeParams = streamParams.nodeStreamParamsList.firstOrNull() ?: return
            val clipParams = nodeParams.clipStreamParams ?: return
            // 复用播放器水印开关
            val videoWaterMarkOpen = dependency.videoWaterMarkOpen
            // The enabled flag is written in both branches, so after this call the clip mirrors
            // the player switch either way.
            clipParams.watermarkEnabled = videoWaterMarkOpen
            if (videoWaterMarkOpen) {
                val work = clipParams.work
                val editDependency = INSKMPEditSDKMgr.dependency
                // The path is requested for the clip's work as a non-photo, passing the project
                // ratio only when it is valid. A null path from the SDK is stored as an empty
                // string.
                clipParams.watermarkPath = editDependency.getWatermarkPath(
                    WatermarkParams.fromWork(work).apply {
                        isPhoto = false
                        ratioValue = streamParams.ratio.takeIf { it.isValid() }?.toRatioValue()
                    }
                ) ?: ""
                clipParams.waterMarkRectCalculator = editDependency.getWatermarkRectCalculatorImplDefault(
                    work,
                    false
                )
            } else {
                // Turning the watermark off also clears the path and the rect calculator, so
                // nothing from an earlier enabled state stays on the clip.
                clipParams.watermarkPath = ""
                clipParams.waterMarkRectCalculator = null
            }
        }

        /**
         * 判断是否应该应用画框水印
         * 1. 是否是原片
         * 2. 内容是否能应用画框水印（照片）
         * 3. 是否能应用
         * 4. 验证画框水印开关由动态输入
         */
        fun calculateIsApplyFrameWatermark(
            dependency: IKMPExportShareDependency,
            shareParams: KMPExportShareParams,
            exportScene: KMPExportScene,
            exportContentType: KMPExportTaskModel.BusinessType,
        ): Boolean {
            LogUtil.i(
                LOG_TAG,
                "[calculateIsApplyFrameWatermark] 开始计算帧水印, exportScene=${exportScene.name}, exportContentType=${exportContentType.name}"
            )

            // 如果不是原片，不应用画框水印
            if (exportContentType != KMPExportTaskModel.BusinessType.ORIGINAL) {
                LogUtil.i(LOG_TAG, "[calculateIsApplyFrameWatermark] 非原片导出, 返回false")
                return false
            }

            // A null streamParams returns false without a log line, unlike the other early exits.
            val streamParams = shareParams.streamParams ?: return false

            // 如果不是照片模式，只有照片才有画框水印
            val isImage = KMPExportStreamParamsUtils.isImageType(exportScene)
            if (!isImage) {
                LogUtil.i(LOG_TAG, "[calculateIsApplyFrameWatermark] 非图片类型, 返回false")
                return false
            }

            val isToFlat = KMPExportStreamParamsUtils.getIsToFlat(shareParams)
            val forceApplyWatermark = shareParams.forceApplyWatermark
            LogUtil.i(
                LOG_TAG,
                "[calculateIsApplyFrameWatermark] 参数, isToFlat=$isToFlat, forceApplyWatermark=$forceApplyWatermark"
            )

            // Missing target dimensions become 0. With crop applied and a crop size positive in
            // both sides, getCropResolution then scales the crop to 0 x 0, which fails the 500
            // minimum.
            val expectWidth = shareParams.exportTargetWidth ?: 0
            val expectHeight = shareParams.exportTargetHeight ?: 0
            val canApply = canApplyFrameWatermark(streamParams, expectWidth, expectHeight)
            // All three must hold: the resolution allows it, the dependency's frame watermark
            // switch is on, and the export is flat.
            val applyFrameWatermark = canApply
                    && dependency.isFrameWatermarkEnabled()
                    && isToFlat
            LogUtil.i(LOG_TAG, "[calculateIsApplyFrameWatermark] 帧水印计算完成, result=$applyFrameWatermark")
            return applyFrameWatermark
        }

        /**
         * 验证分辨率是否满足应用画框水印
         */
        fun canApplyFrameWatermark(
            streamParams: KMPProjectStreamParams,
            width: Int,
            height: Int,
        ): Boolean {
            // An empty nodeStreamParamsList gives false. Missing
            // clip params give false.
            val clipParams = streamParams.nodeStreamParamsList.firstOrNull()?.clipStreamParams ?: return false
            // 水印类型 4 不应用画框水印
            if (clipParams.watermarkType == 4) {
                return false
            }
            // Without crop, any clip whose type is not 4 passes with no size check. With crop, the
            // crop size is first fitted into width x height. For example, crop 1200x800 in a
            // 600x600 target gives scale 0.5 and 600x400, which fails because 400 < 500.
            return if (KMPExportStreamParamsUtils.isApplyCrop(streamParams)) {
                val (finalWidth, finalHeight) = KMPExportWidthHeightHelper.getCropResolution(
                    streamParams,
                    width,
                    height
                )
                return finalWidth >= 500 && finalHeight >= 500
            } else {
                true
            }
        }
    }

}
