package com.melsatra.inskmp.share.analytics

import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.bannerData.ApiBannerData
import com.melsatra.inskmp.share.domain.exportshare.KMPExportEstimateSizeHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportMethodHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportOutputContentTypeHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import kotlin.math.roundToInt

object KMPShareThinkingDataAnalytics {

    fun enterExportPage(properties: KMPExportShareAnalyticsProperties, bannerData: ApiBannerData?, isToFlat: Boolean?, platform: String?) {
        reportEvent("export_ads_show", buildMap {
            put("export_source", properties.exportSource)
            // This is false both when there is no banner data and when its item list is empty.
            put("show_ads_success", !bannerData?.items.isNullOrEmpty())
            put("export_ads_id_list", bannerData?.items?.map { it.id })
            // An empty id in the properties falls back to the shared export id.
            val exportId = properties.exportId.ifEmpty { KMPExportShareCenter.exportId }
            put("export_id", exportId)
            // Platform selection keys are added only when the flat state is known.
            isToFlat?.let { putAll(buildPlatformSelectParams(it, platform)) }
        })
    }

    fun pageEnterSingleExport(interactorId: String?) {
        enterPage("edit_export", buildMap {
            // This is a default; when an interactor is found its own id replaces it below.
            put("export_id", KMPExportShareCenter.exportId)
            putBatteryStatusParams(this)
            // Any exception below stops collecting at that point; the event still goes out with
            // whatever keys were put before it.
            try {
                KMPExportShareCenter.dependency.buglyPutUserData("export_id", KMPExportShareCenter.exportId)
                KMPExportShareCenter.dependency.buglyPutUserData("is_single_export", "true")
                put("is_harmony_next", KMPExportShareCenter.dependency.isHarmonyNextOS())
                put("performance_restriction_status", performanceModeStatus)
                put("export_file_count", 1)
                // The questionnaire camera type is left out entirely when it is empty.
                questionnaireCameraType.let { if (it.isNotEmpty()) { put("questionnaire_camera_type", it) } }
                interactorId?.let { id ->
                    KMPExportShareCenter.getInteractor(id)?.let { interactor ->
                        put("export_id", interactor.getId())
                        put("export_source", interactor.getTotalParams().from)
                        KMPExportShareCenter.dependency.buglyPutUserData("export_source", interactor.getTotalParams().from)
                        // Only the first share params entry is read. An empty list or an entry of
                        // another type throws here and ends collection.
                        val shareParams = interactor.getTotalParams().shareParamsList[0] as KMPExportShareParams
                        shareParams.streamParams?.let { projectStream ->
                            put("file_id_list", getFileIdList(projectStream))
                            val exportFileWork = KMPExportStreamParamsUtils.getFirstWork(projectStream)
                            // This stays empty when there is no first work, and the empty value is
                            // what goes to the APM context below.
                            var exportOriginFileType = ""
                            exportFileWork?.let { work ->
                                // 源文件信息
                                val fileInfo = getFiles(listOf(work))
                                put(fileInfo.first, fileInfo.second)
                                // first() throws on an empty file list, and the value must be a
                                // String or the cast throws.
                                fileInfo.second.first()["file_type"]?.let {
                                    exportOriginFileType = it as String
                                    KMPExportShareCenter.dependency.buglyPutUserData("export_origin_file_type", exportOriginFileType)
                                }
                                // 导出文件信息
                                val isToFlat = KMPExportStreamParamsUtils.getIsToFlat(shareParams)
                                val exportOutputContentType = KMPExportOutputContentTypeHelper.calculateOutputContentType(shareParams.exportScene, shareParams.isToLivePhoto, shareParams.isLivePhotoVideoToImage)
                                val isToRealLivePhoto = shareParams.isToLivePhoto && !shareParams.isLivePhotoVideoToImage
                                val fileType = getExportFileType(exportOutputContentType, isToFlat, isToRealLivePhoto)
                                put("export_file_type", fileType)
                                KMPExportShareCenter.dependency.buglyPutUserData("export_file_type", fileType)
                            }
                            // An image output always reports a duration of 0 instead of the source
                            // duration.
                            val isImage = KMPExportOutputContentTypeHelper.calculateOutputContentType(shareParams.exportScene, shareParams.isToLivePhoto, shareParams.isLivePhotoVideoToImage) == KMPExportTaskModel.OutputContentType.Image
                            put("export_file_duration", if (isImage) 0f else getOriginFileDuration(projectStream))
                            put("export_file_source", getExportFileSourceList(projectStream))
                            // all() over an empty list is true, so this reports true when no clip
                            // has a work.
                            put("export_file_p3_status", projectStream.nodeStreamParamsList.mapNotNull { it.clipStreamParams?.work }.all { it.aeState != 0 })

                            val exportMethod = KMPExportMethodHelper.calculateExportMethodFromParams(KMPExportShareCenter.dependency, shareParams, shareParams.exportScene, KMPExportTaskModel.BusinessType.ORIGINAL)
                            // export_type
                            val type = getExportType(exportMethod)
                            put("export_type", type)
                            KMPExportShareCenter.dependency.buglyPutUserData("export_type", type)
                            KMPExportShareCenter.dependency.apmUpdateExportContextInfo(interactor.getId(), interactor.getTotalParams().from, type, exportOriginFileType, true)

                            val estimateSize = KMPExportEstimateSizeHelper.calculateEstimateSizeInByte(exportMethod, shareParams, shareParams.exportScene, true)
                            // export_file_size
                            put("export_file_size", getEstimatedSize(estimateSize))
                            val ratio = getFileRatio(shareParams, KMPExportTaskModel.BusinessType.ORIGINAL)
                            // export_file_ratio
                            put("export_file_ratio", ratio)

                            // 相机文件信息
                            val iDependency = KMPExportShareCenter.dependency
                            if (getExportFileSourceList(projectStream).contains("camera")) {
                                appendCameraParams(this, iDependency)
                            }
                        }
                        // These keys are put even when the share params have no stream params.
                        put("remaining_storage", remainingStorageSize)
                        put("export_mode", if (interactor.getTotalParams().isAutoMode) "export_auto" else "custom")
                        // A missing Color Plus setting is reported as false.
                        put("color_plus_status", shareParams.isColorPlusEnabled ?: false)

                        val width = shareParams.exportTargetWidth
                        val height = shareParams.exportTargetHeight
                        // The key reads as "widthxheight", e.g. "3840x1920".
                        val resolution = "${width}x${height}"
                        put("export_file_resolution", resolution)
                        // Bits per second are divided by 2^20, e.g. 20,971,520 bps is reported as
                        // 20.
                        put("export_file_bitrate", (shareParams.exportTargetBitrateInBps ?: 0) / 1048576)
                        put("export_file_fps", shareParams.exportTargetFPS ?: 0.0)
                        this["export_resume_task_count"] = interactor.getTotalParams().exportResume.count
                    } ?: run {
                        put("export_id", KMPExportShareCenter.exportId)
                    }
                } ?: run {
                    put("export_id", KMPExportShareCenter.exportId)
                }
            } catch (e: Exception) {
                // The page is still reported with the params collected so far
            }
        })
    }

    fun startSingleExport(
        properties: KMPExportShareAnalyticsProperties,
        oriTaskModel: KMPExportTaskModel,
        sharePlatform: KMPSharePlatform,
        isToRealLivePhoto: Boolean,
        retryToExport: Boolean,
    ) {
        val params = buildBaseExportParams(properties, oriTaskModel).apply {
            val type = oriTaskModel.renderModelType
            val firstWork = KMPExportStreamParamsUtils.getFirstWork(oriTaskModel.streamParams)
            // Because apply is inline, this return leaves startSingleExport itself, so no
            // start_export event is sent when the stream has no first work.
            firstWork ?: return
            // Render types 0 and 1 always count as flat; type 10 counts as flat only when the
            // first work is an unpanorama file.
            val isToFlat = (type == 1 || type == 0 || (type == 10 && firstWork.fileType == FileType.UNPANORAMA))
            putAll(buildExportFileInfoParams(oriTaskModel, isToFlat, isToRealLivePhoto, properties))
            // Putting this after the file info params means any same key from them is overwritten
            // with 1.
            put("export_file_count", 1)
            put("click_retry_to_export", retryToExport)
            putAll(buildPlatformSelectParams(isToFlat, sharePlatform.id))
            put("export_file_source", getExportFileSourceList(oriTaskModel.streamParams))

            // The algorithm flags are reported only for the EXPORT method, and only from the first
            // node.
            if (oriTaskModel.exportMethod == KMPExportTaskModel.ExportMethod.EXPORT) {
                oriTaskModel.streamParams.nodeStreamParamsList.firstOrNull()?.clipStreamParams?.let { nodeParams ->
                    put("algorithm_ae_filter_status", nodeParams.aeFilterOn)
                    put("algorithm_de_purple_fringe_status", nodeParams.isDePurpleFilterOn)
                    // Sharpen is always reported as off.
                    put("algorithm_sharpen_status", false)
                    // Sequence denoise counts only when the task also asks for denoise; block
                    // denoise counts on its own.
                    put("algorithm_multiple_frame_denoise_status", (oriTaskModel.isDenoise && nodeParams.isSequenceDenoise) || nodeParams.blockDenoiseEnabled)
                    put("algorithm_multiple_frame_denoise_is_new", nodeParams.blockDenoiseEnabled)
                    put("algorithm_single_frame_denoise_status", nodeParams.isSingleFrameDenoiseOn)
                    put("algorithm_beauty_status", nodeParams.insBeautyFaceParams.isOn)
                    put("algorithm_color_plus_status", oriTaskModel.isColorPlusEnabled || nodeParams.colorPlusEnabled)
                    put("algorithm_ltm_status", nodeParams.ltmFilterEnabled)
                    put("algorithm_cartoon_filter_status", nodeParams.isCartoonFilterOn)
                    put("algorithm_tilt_shift_blur_filter_status", nodeParams.isTiltShiftFilterOn)
                    put("algorithm_horizontal_mirror_filter_status", nodeParams.horizontalMirrorFilterOn)
                    put("algorithm_vertical_mirror_filter_status", nodeParams.verticalMirrorFilterOn)
                    put("algorithm_sphere_horizon_correct_status", nodeParams.isEnableSphereHorizonCorrect)
                    put("algorithm_plane_horizon_correct_status", nodeParams.isEnablePlaneHorizonCorrect)
                    put("algorithm_motion_blur_status", nodeParams.isMotionBlurFilterOn)
                    if (nodeParams.isMotionBlurFilterOn) {
                        // The intensity is clamped to 0..2 and scaled to a whole percent, e.g. 1.5
                        // gives 75 and 3.0 gives 100.
                        put("algorithm_motion_blur_intensity", (nodeParams.motionBlurIntensity.coerceIn(0f, 2f).let { it / 2f * 100f }).roundToInt())
                        put("algorithm_motion_blur_blurspread", convertSpreadParamValue2ProgressValue(nodeParams.motionBlurSpread))
                    }
                    put("algorithm_background_blur_status", nodeParams.isBackgroundBlur)
                    put("algorithm_number_plate_blurring_status", nodeParams.isNumberPlateBlurringOn)
                    put("algorithm_image_fusion_status", nodeParams.imageFusion)
                    put("algorithm_watermark_status", oriTaskModel.applyWaterMark || (nodeParams.watermarkEnabled && nodeParams.watermarkPath.isNotEmpty()))
                    put("algorithm_underwater_filter_status", nodeParams.underwater3FilterData.styleBinPath.isNotEmpty())
                    put("algorithm_time_watermark_status", oriTaskModel.applyTimeWatermark)
                    // The filter is compared by identity with the shared original instance.
                    put("algorithm_style_filter_status", nodeParams.styleFilter != StyleFilterOriginal.instance)
                    put("algorithm_style_filter_intensity", nodeParams.styleFilterIntensity)
                    put("algorithm_style_filter_key", nodeParams.styleFilter.key)
                    // 字节美颜
                    put("algorithm_byted_beauty_status", nodeParams.beautyParams.hasData())
                    // The intensities are only sent when beauty data exists, so the keys are
                    // absent otherwise.
                    if (nodeParams.beautyParams.hasData()) {
                        put("algorithm_byted_beauty_white_skin_intensity", nodeParams.beautyParams.whiteSkin)
                        put("algorithm_byted_beauty_mopi_intensity", nodeParams.beautyParams.moPi)
                        put("algorithm_byted_beauty_reshape_face_intensity", nodeParams.beautyParams.reshapeFace)
                        put("algorithm_byted_beauty_reshape_eye_intensity", nodeParams.beautyParams.reshapeEye)
                        put("algorithm_byted_beauty_reshape_nose_intensity", nodeParams.beautyParams.reshapeNose)
                    }
                    // 色彩调节数据
                    val isDefaultColorParams = nodeParams.adjustColorParams.equalsNone()
                    put("algorithm_color_adjust_status", !isDefaultColorParams)
                    // The individual values are sent only when they differ from the none params.
                    if (!isDefaultColorParams) {
                        put("algorithm_color_adjust_contrast_filter_intensity", nodeParams.adjustColorParams.contrastFilter)
                        put("algorithm_color_adjust_saturation_filter_intensity", nodeParams.adjustColorParams.saturationFilter)
                        put("algorithm_color_adjust_exposure_filter_intensity", nodeParams.adjustColorParams.exposureFilter)
                        put("algorithm_color_adjust_colortemperature_filter_intensity", nodeParams.adjustColorParams.colorTemperatureFilter)
                        put("algorithm_color_adjust_highlight_filter_intensity", nodeParams.adjustColorParams.highLightFilter)
                        put("algorithm_color_adjust_shadow_filter_intensity", nodeParams.adjustColorParams.shadowFilter)
                        put("algorithm_color_adjust_tint_filter_intensity", nodeParams.adjustColorParams.tintFilter)
                        put("algorithm_color_adjust_brilliance_filter_intensity", nodeParams.adjustColorParams.brillianceFilter)
                        put("algorithm_color_adjust_brightness_filter_intensity", nodeParams.adjustColorParams.brightnessFilter)
                        put("algorithm_color_adjust_blackpoint_filter_intensity", nodeParams.adjustColorParams.blackPointFilter)
                        put("algorithm_color_adjust_vibrance_filter_intensity", nodeParams.adjustColorParams.vibranceFilter)
                        put("algorithm_color_adjust_definition_filter_intensity", nodeParams.adjustColorParams.definitionFilter)
                    }
                }
            }
            questionnaireCameraType.let { if (it.isNotEmpty()) { put("questionnaire_camera_type", it) } }

            val dependency = KMPExportShareCenter.dependency
            if (getExportFileSourceList(oriTaskModel.streamParams).contains("camera")) {
                appendCameraParams(this, dependency)
            }
            put("is_harmony_next", dependency.isHarmonyNextOS())
            putBatteryStatusParams(this)
            put("performance_restriction_status", performanceModeStatus)
            // Timing params are added last, so they replace any earlier key with the same name.
            putAll(properties.buildTimingParams())
        }
        reportEvent("start_export", params)
    }

    // Compares with the none params while ignoring the mode
    fun AdjustColorParams.equalsNone(): Boolean {
        val defaultParams = AdjustColorParams.getNoneParams()
        val currentWithoutMode = copy()
        // The mode is forced to -1 before the comparison, so params that differ only in mode are
        // treated the same.
        currentWithoutMode.mode = -1
        return currentWithoutMode == defaultParams
    }

}
