/*
 * Stateless helpers for the export and share flow that read the first work of a project stream,
 * derive flags from it (flat output, audio, crop, cloud export, time watermark), build metadata
 * model strings, sort export scenes into project, image and video groups, and write a chosen
 * config back into the export parameters. Most getters route through getFirstWork, so a stream
 * whose first node has no clip counts as having no work. updateTotalParams changes the passed
 * KMPTotalExportShareParams in place and then calls updateStreamColorPlus, which changes every
 * clip of that task's stream. updateTotalParamsPath is a separate step that only sets one task's
 * output path and asset URLs.
 */
package com.melsatra.inskmp.share.common.utils

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.CameraCoBrand
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getFileType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.KMPSingleConfigResult
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.strategy.KMPShareConfigStrategy
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.KMPExportRenderModelTypeHelper
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.editsdk.work.v2.cameraCoBrand
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileType

/**
 * Carries no instance state; every helper lives in the companion object and can be called without
 * an instance.
 */
class KMPExportStreamParamsUtils {

    companion object {

         /**
          * Multiplier that turns the config's bitrate into exportTargetBitrateInBps; a config
          * bitrate of 40 becomes 40 * 1048576 = 41,943,040.
          */
         const val MB = 1024 * 1024

        /**
         * 判断是否为批量导出
         */
        fun isBatchExport(totalParams: KMPTotalExportShareParams): Boolean {
            // Either strategy being set is enough; a task list with several entries but neither
            // strategy still counts as a single export.
            return totalParams.batchConfigStrategy != null || totalParams.batchExportStrategy != null
        }

        /**
         * 获取指定任务索引的参数
         */
        fun getShareParamsByIndex(totalParams: KMPTotalExportShareParams, taskIndex: Int): KMPExportShareParams? {
            // Returns null for an index out of range, whereas updateTotalParams and
            // updateTotalParamsPath index the list directly and throw instead.
            return totalParams.shareParamsList.getOrNull(taskIndex)
        }

        /**
         * 获取第一个 Work
         */
        fun getFirstWork(streamParams: KMPProjectStreamParams?): IPairWorkV2? {
            // Only the first node is read; a null stream, an empty node list or a first node
            // without clip params all give null, even if later nodes hold works.
            return streamParams?.nodeStreamParamsList?.firstOrNull()?.clipStreamParams?.work
        }

        fun getFirstWork(currentShareParams: KMPExportShareParams): IPairWorkV2? {
            return getFirstWork(currentShareParams.streamParams)
        }

        /**
         * Uses the first task only, so in a batch this describes task 0 and returns null when the
         * task list is empty.
         */
        fun getFirstWork(totalParams: KMPTotalExportShareParams): IPairWorkV2? {
            val params = totalParams.shareParamsList.firstOrNull() ?: return null
            return getFirstWork(params)
        }

        fun getCameraType(shareParams: KMPExportShareParams): CameraType? {
            // Null when there is no first work; otherwise the mapping of the raw camera type is
            // left to CameraType.getForType.
            return getFirstWork(shareParams.streamParams)?.cameraType?.let { CameraType.getForType(it) }
        }

        fun getCameraCobrand(streamParams: KMPProjectStreamParams): CameraCoBrand? {
            // Unlike getCameraType, a missing work gives CameraCoBrand.NONE rather than null.
            return getFirstWork(streamParams)?.cameraCoBrand ?: CameraCoBrand.NONE
        }

        /**
         * A null task or a stream without a first work is treated as not flat.
         */
        fun getIsToFlat(currentShareParams: KMPExportShareParams?): Boolean {
            currentShareParams ?: return false
            val exportTargetRenderType = currentShareParams.exportTargetRenderType
            val firstWork = getFirstWork(currentShareParams) ?: return false
            val fileType = firstWork.fileType
            return when {
                // An explicit render type wins and follows the same rule as getToFlat: types 1 and
                // 0 are flat, and type 10 is flat only for an UNPANORAMA file; any other value
                // gives false.
                exportTargetRenderType != null -> {
                    exportTargetRenderType == 1
                            || exportTargetRenderType == 0
                            || exportTargetRenderType == 10 && (firstWork as IWorkV2).getFileType() == FileType.UNPANORAMA
                }

                else -> {
                    // With no render type chosen yet, every file type except VR360 counts as flat.
                    fileType != FileType.VR360
                }
            }
        }

        /**
         * Same rule as the explicit branch of getIsToFlat, but the render type is passed in
         * instead of read from the task, so it can be checked before exportTargetRenderType is
         * set.
         */
        fun getToFlat(renderType: Int, streamParams: KMPProjectStreamParams): Boolean {
            val firstWork = getFirstWork(streamParams) ?: return false
            return renderType == 1 || renderType == 0 ||
                    (renderType == 10 && (firstWork as IWorkV2).getFileType() == FileType.UNPANORAMA)
        }

        fun getModelPrefix(streamParams: KMPProjectStreamParams): String {
            val firstWork = getFirstWork(streamParams) ?: return ""
            val cameraType = firstWork.cameraType
            // Camera types not listed below, and a missing first work, give an empty prefix, so
            // the metadata model string then consists of the suffix alone.
            return when (CameraType.getForType(cameraType)) {
                CameraType.ONEX2 -> KMPExportShareConstant.ModelPrefix.ONEX2
                CameraType.GO2 -> KMPExportShareConstant.ModelPrefix.GO2
                CameraType.ONEX -> KMPExportShareConstant.ModelPrefix.ONEX
                // AKIKO is the one case whose prefix does not share the camera type's name; it
                // uses the ONER prefix.
                CameraType.AKIKO -> KMPExportShareConstant.ModelPrefix.ONER
                CameraType.ONERS -> KMPExportShareConstant.ModelPrefix.ONERS
                CameraType.DRONE -> KMPExportShareConstant.ModelPrefix.DRONE
                CameraType.X3 -> KMPExportShareConstant.ModelPrefix.X3
                CameraType.X4 -> KMPExportShareConstant.ModelPrefix.X4
                CameraType.X5 -> KMPExportShareConstant.ModelPrefix.X5
                CameraType.GO3 -> KMPExportShareConstant.ModelPrefix.GO3
                CameraType.GO3S -> KMPExportShareConstant.ModelPrefix.GO3S
                CameraType.TC4 -> KMPExportShareConstant.ModelPrefix.TC4
                CameraType.IAC1 -> KMPExportShareConstant.ModelPrefix.IAC1
                CameraType.IAC2 -> KMPExportShareConstant.ModelPrefix.IAC2
                CameraType.IAC3 -> KMPExportShareConstant.ModelPrefix.IAC3
                else -> ""
            }
        }

        fun getVideoMetadataModelSuffix(work: IPairWorkV2): String {
            // Branches are tried in order and the first match wins, so a work that reports both
            // time-lapse and HDR gets the time-lapse suffix.
            return when {
                work.isTimeLapse() -> KMPExportShareConstant.MetadataModel.METADATA_MODEL_VIDEO_TIMELAPSE
                work.isHDRVideo() -> KMPExportShareConstant.MetadataModel.METADATA_MODEL_VIDEO_HDR
                work.isStaticTimeLapse() -> KMPExportShareConstant.MetadataModel.METADATA_MODEL_VIDEO_STATIC_TIMELAPSE
                else -> KMPExportShareConstant.MetadataModel.METADATA_MODEL_VIDEO
            }
        }

        fun getImageMetadataModelSuffix(work: IPairWorkV2): String {
            // Interval shooting is checked before the HDR type, so an interval shot with external
            // HDR still gets the interval capture suffix.
            return when {
                work.isIntervalShooting() -> KMPExportShareConstant.MetadataModel.METADATA_MODEL_INTERVAL_CAPTURE
                work.getPhotoHDRType() == AssetConstants.HDRType.HDR_EXTERNAL -> KMPExportShareConstant.MetadataModel.METADATA_MODEL_IMAGE_HDR
                else -> KMPExportShareConstant.MetadataModel.METADATA_MODEL_IMAGE
            }
        }

        /**
         * 计算时长
         */
        fun calculateMediaDurationMs(streamParams: KMPProjectStreamParams): Double {
            // The duration comes entirely from the dependency injected into KMPExportShareCenter;
            // this helper adds no logic of its own.
            return KMPExportShareCenter.dependency.getMediaDuration(streamParams)
        }

        fun hasAudioTrack(shareParams: KMPExportShareParams): Boolean {
            // Project scenes judge audio only by background music, so clip audio is ignored there;
            // other scenes ask the first work, and a missing work means no audio.
            return if (isProjectType(shareParams.exportScene)) {
                !shareParams.streamParams?.bgmList.isNullOrEmpty()
            } else {
                getFirstWork(shareParams)?.hasAudio() ?: false

            }
        }

        /**
         * Scales to a 720 short side and returns the pair as (width, height), using integer
         * division; a width of 1072 is first treated as 1080.
         */
        fun format720p(width: Int, height: Int): Pair<Int, Int> {
            val target = if (width == 1072) 1080 else width
            var format = 720
            // Landscape example: 1920 x 1080 gives format = 720 * 1920 / 1080 = 1280, so the
            // result is (1280, 720). When the sides are equal, the else branch runs and 720 x 720
            // results.
            val width = if (target > height) {
                val i = 720
                format = i * target / height
                i
            } else {
                // Portrait example: 1080 x 1920 gives 1920 * 720 / 1080 = 1280 as the height while
                // format stays 720, so the result is (720, 1280). This local width shadows the
                // parameter and holds the output height.
                height * 720 / target
            }
            return format to width
        }

        fun checkFileIsValid(shareParams: KMPExportShareParams): Boolean{
            // A task without stream params is reported as invalid; a stream with no nodes passes,
            // because the loop then never runs.
            val streamParams = shareParams.streamParams ?: return false
            // Nodes without clip params are skipped, so only clips that carry a work are checked.
            streamParams.nodeStreamParamsList.forEach { nodeStreamParams ->
                val clipStreamParams = nodeStreamParams.clipStreamParams
                clipStreamParams?.let { clipParams ->
                    val work = clipParams.work
                    if(!work.isValid()){
                        LogUtil.e(
                            "[KMPExportStreamParamsUtils]",
                            "[checkFileIsValid] Project video work is not valid: ${work.urls?.getOrNull(0)}"
                        )
                        // A non-local return from the forEach lambda, so the first invalid work
                        // ends the whole check and later clips are not inspected.
                        return false
                    }
                }
            }
            LogUtil.d(
                "[KMPExportStreamParamsUtils]",
                "[checkFileIsValid] Project all video works are valid"
            )
            return true
        }

        fun calculateMetaDataModel(shareParams: KMPExportShareParams, exportScene: KMPExportScene): String {
            val streamParams = shareParams.streamParams
            return when {
                // Every project scene gets the fixed project model, whatever its works are.
                isProjectType(exportScene) -> KMPExportShareConstant.MetadataModel.METADATA_MODEL_VIDEO_PROJECT
                else -> {
                    val firstWork = getFirstWork(streamParams) ?: return ""
                    // Media not recognised by isInstaMedia gets an empty model, as does a stream
                    // without a first work.
                    if (!firstWork.isInstaMedia()) return ""

                    // streamParams is non-null here because getFirstWork returned a work; the
                    // result is prefix plus suffix, for example the X4 prefix followed by the
                    // video HDR suffix.
                    val base = streamParams?.let { getModelPrefix(it) } + when {
                        firstWork.isVideo() -> getVideoMetadataModelSuffix(firstWork)
                        else -> getImageMetadataModelSuffix(firstWork)
                    }
                    base
                }
            }
        }

        /**
         * The three scene groups below do not overlap, and a scene missing from a group returns
         * false from that check, so a scene can be none of project, image or video.
         */
        fun isProjectType(exportScene: KMPExportScene): Boolean {
            return when (exportScene) {
                KMPExportScene.Project,
                KMPExportScene.STORY,
                KMPExportScene.ThemeTemplate,
                KMPExportScene.NewOneClickFilm,
                KMPExportScene.QUICK_EDIT_FILM,
                KMPExportScene.AlbumJumpCut,
                KMPExportScene.JumpCutCombined,
                KMPExportScene.QUICK_EDIT_SEGMENT
                -> true

                else -> false
            }

        }

        fun isImageType(exportScene: KMPExportScene): Boolean {
            return when (exportScene) {
                KMPExportScene.ImagePlayer,
                KMPExportScene.Image,
                KMPExportScene.AlbumImage,
                KMPExportScene.SystemAlbumImage
                    -> true

                else -> false
            }
        }

        fun isVideoType(exportScene: KMPExportScene): Boolean {
            return when (exportScene) {
                KMPExportScene.VideoPlayer,
                KMPExportScene.Video,
                KMPExportScene.AlbumVideo,
                KMPExportScene.PLAYER_SEGMENT,
                KMPExportScene.QuickCapture,
                KMPExportScene.PLAYER_CAMERA_MOVEMENT,
                KMPExportScene.SystemAlbumVideo,
                KMPExportScene.CommunityPostVideo,
                KMPExportScene.CommunityPostJumpCutCombined,
                KMPExportScene.RecorderDraft,
                    -> true

                else -> false
            }
        }


        /**
         * 更新总参数信息用于上传
         * @param params 总参数
         * @param index 任务索引
         * @param configResult 配置结果
         * @return KMPTotalExportShareParams
         */
        fun updateTotalParams(
            params: KMPTotalExportShareParams,
            index: Int,
            configResult: KMPSingleConfigResult?
        ): KMPTotalExportShareParams {
            // Applies one config result to the task at index and to the shared fields of the total
            // params, then returns the same object after changing it in place.
            LogUtil.d(
                "[ExportShareInteractor]",
                "[updateTotalParams] configResult: $configResult"
            )

            if (configResult == null) {
                LogUtil.d(
                    "[ExportShareInteractor]",
                    "[updateTotalParams] configResult is null, returning original params"
                )
                // A null config leaves every field untouched, including the strategy, auto mode
                // and share flags.
                return params
            }

            LogUtil.d(
                "[ExportShareInteractor]",
                "[updateTotalParams] Updating params with KMPSingleConfigResult: " +
                        "platform=${configResult.exportPlatform.id}, " +
                        "isToFlat=${configResult.isToFlat}, " +
                        "resolution=${configResult.exportQualityConfigParams.resolution.width}x${configResult.exportQualityConfigParams.resolution.height}, " +
                        "fps=${configResult.exportQualityConfigParams.fps}, " +
                        "bitrate=${configResult.exportQualityConfigParams.bitrate}, " +
                        "isDenoiseEnable=${configResult.isDenoiseEnable}, " +
                        "isColorPlusEnabled=${configResult.isColorPlusEnabled}, " +
                        "shareParamsList size=${params.shareParamsList.size}"
            )

            // 更新 KMPExportShareParams 的属性
            val width = configResult.exportQualityConfigParams.resolution.width
            val height = configResult.exportQualityConfigParams.resolution.height
            val fps = configResult.exportQualityConfigParams.fps
            // The config's bitrate is scaled by MB before it is stored as bits per second on the
            // task.
            val bitrate = configResult.exportQualityConfigParams.bitrate * MB
            val forceApplyWatermark: Boolean? = configResult.forceApplyWatermark

            // 直接设置 KMPTotalExportShareParams 上的值
            if (params.shareConfigStrategy == null) {
                // Creating the strategy here ensures the safe calls on shareConfigStrategy below
                // always find it and set the platform.
                params.shareConfigStrategy = KMPShareConfigStrategy()
            }

            // A customized config turns auto mode off; an uncustomized one turns it on.
            params.isAutoMode = !configResult.isCustomized

            // Uploads from the community entry always use the community platform id, whichever
            // platform the config chose.
            if (params.from == "upload_community") {
                params.shareConfigStrategy?.platformId = KMPExportSharePlatformId.COMMUNITY.id
            } else {
                params.shareConfigStrategy?.platformId = configResult.exportPlatform.id
            }

            params.isShareExport = configResult.isShareExport

            // The index must exist in shareParamsList; the direct [] access throws for an
            // out-of-range index instead of skipping.
            val currentShareParams = params.shareParamsList[index]
            LogUtil.d(
                "[ExportShareInteractor]",
                "[updateTotalParams] Updating shareParams[$index]"
            )
            currentShareParams.exportTargetWidth = width
            currentShareParams.exportTargetHeight = height
            currentShareParams.exportTargetFPS = fps
            currentShareParams.exportTargetBitrateInBps = bitrate
            // The render type is worked out from the task, the config's flat choice and the task's
            // scene, and later drives getIsToFlat through its explicit branch.
            currentShareParams.exportTargetRenderType =
                KMPExportRenderModelTypeHelper.getRenderModelType(
                    currentShareParams,
                    configResult.isToFlat,
                    currentShareParams.exportScene
                )
            // The optional flags here and below only overwrite the task's values when the config
            // sets them; a null keeps what was there.
            forceApplyWatermark?.let {
                currentShareParams.forceApplyWatermark = it
            }

            configResult.isDenoiseEnable?.let {
                currentShareParams.isDenoiseEnable = it
            }
            configResult.isColorPlusEnabled?.let {
                currentShareParams.isColorPlusEnabled = it
            }
            // Pushes the same config down to each clip of this task's stream, since the flags set
            // on the task above are not copied to the clips.
            updateStreamColorPlus(
                currentShareParams.streamParams,
                configResult,
                forceApplyWatermark,
                currentShareParams.exportScene
            )

            LogUtil.d(
                "[ExportShareInteractor]",
                "[updateTotalParams] Updated shareParams[$index]: " +
                        "exportTargetWidth=${currentShareParams.exportTargetWidth}, " +
                        "exportTargetHeight=${currentShareParams.exportTargetHeight}, " +
                        "exportTargetFPS=${currentShareParams.exportTargetFPS}, " +
                        "exportTargetBitrate=${currentShareParams.exportTargetBitrateInBps}, " +
                        "exportTargetRenderType=${currentShareParams.exportTargetRenderType}, " +
                        "forceApplyWatermark=${currentShareParams.forceApplyWatermark}, " +
                        "isToLivePhoto=${currentShareParams.isToLivePhoto}, " +
                        "isLivePhotoVideoToImage=${currentShareParams.isLivePhotoVideoToImage}"
            )

            LogUtil.d(
                "[ExportShareInteractor]",
                "[updateTotalParams] Successfully updated ${params.shareParamsList.size} shareParams"
            )

            return params
        }

        fun updateStreamColorPlus(
            streamParams: KMPProjectStreamParams?,
            configResult: KMPSingleConfigResult?,
            forceApplyWatermark: Boolean?,
            exportScene: KMPExportScene
        ) {
            // Clips without clip params are skipped; a null stream or config makes this a no-op
            // apart from the watermark step, which needs only forceApplyWatermark.
            streamParams?.nodeStreamParamsList?.forEach { nodeStreamParams ->
                nodeStreamParams.clipStreamParams?.let { csp ->
                    val colorPlusEnabled = configResult?.isColorPlusEnabled
                    colorPlusEnabled?.let {
                        // In the ImagePlayer scene a config value of false does not switch off
                        // color plus on a clip that already has it; in every other case, the
                        // config value is copied.
                        if (!(exportScene == KMPExportScene.ImagePlayer && !it && csp.colorPlusEnabled)) {
                            csp.colorPlusEnabled = it
                        }
                    }
                    configResult?.isDenoiseEnable?.let {
                        csp.isSequenceDenoise = it
                    }

                    forceApplyWatermark?.let {
                        // Computed for each clip although it depends only on the stream; the
                        // stream is non-null inside this loop, so the false fallback does not
                        // apply.
                        val isTimeWatermarkEnabled = streamParams?.let { sp -> isTimeWatermarkEnabled(sp) } ?: false
                        // A time watermark caption suppresses the clip watermark: force true with
                        // a time watermark caption gives false, and force true without one gives
                        // true.
                        val value: Boolean = it && !isTimeWatermarkEnabled

                        // In image scenes a forced value of false leaves a clip's existing
                        // watermark on; elsewhere the computed value is always written.
                        if (!(isImageType(exportScene) && !it && csp.watermarkEnabled)) {
                            csp.watermarkEnabled = value
                        }
                    }
                    LogUtil.d(
                        "[ExportShareInteractor]",
                        "[updateTotalParams] Updated: " +
                                "colorPlusEnabled=${csp.colorPlusEnabled}, " +
                                "isSingleFrameDenoiseOn=${csp.isSingleFrameDenoiseOn}"
                    )
                }
            }
        }

        /**
         * 更新总参数中指定任务索引的导出路径
         * @param params 总参数
         * @param index 任务索引
         * @param path 导出文件路径
         */
        fun updateTotalParamsPath(params: KMPTotalExportShareParams, index: Int, path: String?, assertUrls: List<String> = emptyList()) {
            // The index must be valid; the previous asset URLs are replaced, and with the default
            // argument they become an empty list.
            val shareParams = params.shareParamsList[index]
            shareParams.exportTargetPath = path
            shareParams.exportAssertUrls = assertUrls
        }

        /**
         * 判断是否可以使用云端导出
         */
        fun useCloudExport(streamParams: KMPProjectStreamParams): Boolean {
            // Every node must have a clip with a work approved by the dependency; one node without
            // a work makes the result false, while an empty node list gives true, because all is
            // true when there is nothing to check.
            return streamParams.nodeStreamParamsList.all { nodeStreamParams ->
                nodeStreamParams.clipStreamParams?.work?.let { KMPExportShareCenter.dependency.useCloudExport(it) } ?: false
            }
        }

        /**
         * 判断是否启用了Caption水印
         */
        fun isTimeWatermarkEnabled(streamParams: KMPProjectStreamParams): Boolean {
            // True as soon as any caption effect has the time watermark type; other effect lists
            // in the stream are not looked at.
            return streamParams.meisheEffectParamsV2.msCaptionEffectList.any {
                it.type == KMPMeisheEffectType.TIME_WATER_MARK
            }
        }

        fun isApplyCrop(streamParams: KMPProjectStreamParams?): Boolean {
            // Only the first clip is checked. An empty or null list, a missing clip or a null
            // cropSize gives false.
            return streamParams?.nodeStreamParamsList?.firstOrNull()?.clipStreamParams?.let { item ->
                val transform = item.transform2DCropParams
                // Both a null transform and the EMPTY constant mean no crop was applied, so the
                // crop size is not read.
                if (transform != Transform2DCropParams.EMPTY && transform != null) {
                    // 如果裁剪之后图片大小为0,则忽略裁剪
                    (item.cropSize?.run {
                        // Only the first two entries of cropSize are checked; for example [1920,
                        // 0] gives false, so the crop is ignored.
                        first() != 0 && this[1] != 0
                    }) ?: false
                } else {
                    false
                }
            } ?: false
        }

    }
}
