/*
 * Builds and sends analytics events for the export configuration popup, its parameter panel, batch
 * export and the ads-plus export path. Each public method gathers properties into either the
 * dependency's cloudCommonJsonObject or a plain map, then passes them to reportEvent under one of
 * the companion object's event names. Common properties are the export id read from
 * KMPExportShareCenter and totalParams.from. Content details mostly come from the stream params of
 * the first entry in totalParams.shareParamsList. The class keeps no state of its own beyond its
 * two constructor values, so the methods can be called in any order.
 */
package com.melsatra.inskmp.share.domain.config

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.analytics.KMPExportShareAnalyticsProperties
import com.melsatra.inskmp.share.analytics.KMPShareThinkingDataAnalytics
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.config.batch.ConfigItemViewType
import com.melsatra.inskmp.share.domain.config.batch.SelectedBatchParams
import com.melsatra.inskmp.share.domain.config.bitrate.BitrateLevel
import com.melsatra.inskmp.share.domain.config.exportqualityconfig.KMPExportQualityConfigParams
import com.melsatra.inskmp.share.domain.exportshare.KMPExportEstimateSizeHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportMethodHelper
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

/**
 * Both constructor values are read on every call and never reassigned. Changes to totalParams made
 * by its owner therefore show up in the next event that is reported.
 */
class KMPVideoConfigAnalyticsHelper(
    private val totalParams: KMPTotalExportShareParams,
    private val dependency: IKMPExportShareDependency,
) {
    /**
     * Reports EXPORT_POPUP_SHOW. Any exception, including the one first() throws when
     * shareParamsList is empty, is caught and printed, so no event is sent and the caller never
     * sees the error.
     */
    fun exportPopupShow(watermarkScriptStatus: Boolean,contentType:String) {
        try {
            val extraProps = dependency.cloudCommonJsonObject
            extraProps.put(KEY_EXPORT_ID, KMPExportShareCenter.exportId)
            extraProps.put("export_source", totalParams.from)

            // Only the "unexpect_edit" source carries edit session and page keys. ifBlank falls
            // back to the dependency's values when totalParams holds an empty or whitespace-only
            // string.
            if (totalParams.from == "unexpect_edit") {
                extraProps.put("edit_session_id", totalParams.editSessionId.ifBlank {
                    dependency.editSessionId
                })
                extraProps.put("page_key_new", totalParams.pageKeyNew.ifBlank {
                    dependency.pageKeyNew
                })
            }

            val streamParams = totalParams.shareParamsList.first().streamParams
            // File source, file ids and content type are skipped together when the first entry has
            // no stream params. Watermark and performance status are still sent.
            if (streamParams != null) {
                extraProps.put(
                    "export_file_source",
                    KMPShareThinkingDataAnalytics.getExportFileSourceList(streamParams)
                )
                extraProps.put("file_id_list", KMPShareThinkingDataAnalytics.getFileIdList(streamParams))
                extraProps.put("content_type", getExportPopupShowContentType(contentType))
            }
            extraProps.put("watermark_script_status", watermarkScriptStatus)
            extraProps.put("performance_restriction_status", KMPShareThinkingDataAnalytics.getPerformanceModeStatus())
            dependency.reportEvent(
                EXPORT_POPUP_SHOW,
                extraProps
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 导出列表中有实况素材时返回 live_photo
     */
    private fun getExportPopupShowContentType(defaultType:String): String {
        // Example: if the list holds one entry with isToLivePhoto true and isLivePhotoVideoToImage
        // false, the result is "live_photo" whatever defaultType is. If every live-photo entry is
        // also being converted to an image, defaultType is returned.
        val shareParamsList: List<KMPExportShareParams> = totalParams.shareParamsList
        val containLp: Boolean = shareParamsList.any { it.isToLivePhoto && !it.isLivePhotoVideoToImage }
        return if (containLp) "live_photo" else defaultType
    }

    /**
     * Sends a failure through KMPShareThinkingDataAnalytics.startExportFail rather than
     * reportEvent. Errors are written with LogUtil together with the code and message, instead of
     * being printed as a stack trace.
     */
    fun reportExportConfigPanelFail(errorCode: Int, errorMsg: String) {
        try {
            val properties = KMPExportShareAnalyticsProperties(KMPExportShareCenter.exportId, totalParams.from, false)
            properties.exportErrorCode = errorCode
            properties.exportErrorMsg = errorMsg
            KMPShareThinkingDataAnalytics.startExportFail(properties, totalParams, false)
        } catch (e: Exception) {
            LogUtil.e(
                TAG, e,
                "reportExportConfigPanelFail error: errorCode=$errorCode, errorMsg=$errorMsg, message=${e.message}"
            )
        }
    }

    /**
     * Batch variant of the popup-show event. It uses firstOrNull, so an empty shareParamsList
     * still produces an event, just without export_file_source.
     */
    fun exportPopupShowForBatch() {
        try {
            val extraProps = mutableMapOf<String, Any?>()
            extraProps[KEY_EXPORT_ID] = KMPExportShareCenter.exportId
            extraProps["export_source"] = totalParams.from

            val streamParams = totalParams.shareParamsList.firstOrNull()?.streamParams
            if (streamParams != null) {
                extraProps["export_file_source"] = KMPShareThinkingDataAnalytics.getExportFileSourceList(streamParams)
            }

            // Produces one entry per share params, in list order. An entry is null when editModule
            // is null or its stream conversion yields null. Example: three items where the second
            // has no editModule give a three-element list with null in the middle.
            extraProps["file_id_list"] = totalParams.shareParamsList.map {
                it.editModule?.toProjectExportStream()?.let { stream ->
                    KMPShareThinkingDataAnalytics.getFileIdList(stream)
                }
            }
            extraProps["performance_restriction_status"] = KMPShareThinkingDataAnalytics.getPerformanceModeStatus()
            dependency.reportEvent(
                EXPORT_POPUP_SHOW,
                extraProps
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the chosen batch settings, with one joined string per setting and the total item
     * count.
     */
    fun clickBatchExport(
        selectedBatchParamsList: List<SelectedBatchParams>,
        deNoiseEnabled: Boolean,
        isAutoMode: Boolean
    ) {
        try {
            val extraProps = HashMap<String, Any?>()
            extraProps["batch_export_mode"] = isAutoMode
            // joinToString uses its default ", " separator. Example: two selections whose ratio
            // names are "a" and "b" give "a, b". An empty selection list gives "".
            extraProps["batch_aspect_ratio"] = selectedBatchParamsList.joinToString {
                it.ratio._name
            }
            extraProps["batch_resolution"] = selectedBatchParamsList.joinToString {
                it.pixel._name
            }
            extraProps["batch_fps"] = selectedBatchParamsList.joinToString {
                it.frameRate.name
            }
            extraProps["batch_bitrate"] = selectedBatchParamsList.joinToString {
                it.bitrate._name
            }
            extraProps["remove_noise_status"] = deNoiseEnabled
            extraProps["batch_export_total"] = totalParams.shareParamsList.size
            extraProps[KEY_EXPORT_ID] = KMPExportShareCenter.exportId
            dependency.reportEvent(
                CLICK_BATCH_EXPORT,
                extraProps
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records which parameter icon in the popup was adjusted. Types outside the four mapped ones
     * are sent as an empty icon_name.
     */
    fun adjustPopupParameters(type: ConfigItemViewType) {
        try {
            val extraProps = mutableMapOf<String, Any?>()
            extraProps[KEY_EXPORT_ID] = KMPExportShareCenter.exportId
            extraProps["export_source"] = totalParams.from
            extraProps["icon_name"] = getSelectableBarNameByType(type)
            dependency.reportEvent(
                POPUP_ADJUST_PARAMETERS,
                extraProps
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps each of the four selectable item types to its analytics name. Any other
     * ConfigItemViewType falls to else and yields "".
     */
    private fun getSelectableBarNameByType(type: ConfigItemViewType) =
        when (type) {
            ConfigItemViewType.SELECTABLE_ITEM_RESOLUTION -> "resolution"
            ConfigItemViewType.SELECTABLE_ITEM_FPS -> "fps"
            ConfigItemViewType.SELECTABLE_ITEM_BITRATE -> "bitrate"
            ConfigItemViewType.SELECTABLE_ITEM_RATIO -> "ratio"
            else -> ""
        }

    /**
     * The raw platformId is translated by getSharePlatformName before it is sent as
     * share_platform.
     */
    fun clickPopupPlatform(platformId: String) {
        try {
            val extraProps = mutableMapOf<String, Any?>()
            extraProps[KEY_EXPORT_ID] = KMPExportShareCenter.exportId
            extraProps["export_source"] = totalParams.from
            extraProps["share_platform"] = KMPShareThinkingDataAnalytics.getSharePlatformName(platformId)
            dependency.reportEvent(
                POPUP_CLICK_PLATFORM,
                extraProps
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same first-entry pattern as exportPopupShow. Content type is only added when stream params
     * exist, and an empty shareParamsList throws inside first(), which the catch absorbs.
     */
    fun clickParametersSettings(contentType:String) {
        try {
            val extraProps = dependency.cloudCommonJsonObject
            extraProps.put(KEY_EXPORT_ID, KMPExportShareCenter.exportId)
            extraProps.put("export_source", totalParams.from)

            val streamParams = totalParams.shareParamsList.first().streamParams
            if (streamParams != null) {
                extraProps.put(
                    "export_file_source",
                    KMPShareThinkingDataAnalytics.getExportFileSourceList(streamParams)
                )
                extraProps.put("content_type", getExportPopupShowContentType(contentType))
            }
            dependency.reportEvent(
                CLICK_PARAMETERS_SETTING,
                extraProps
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the main export click with the chosen quality row, bitrate level, template and file
     * details.
     */
    fun clickExportPopup(
        isMoreOptionOpened: Boolean,
        reportId: Int?,
        isModified: Boolean,
        recommended: Boolean,
        platformId: String,
        exportType: String,
        contentType: String,
        resolutionRow: KMPExportQualityConfigParams,
        bitrateLevel: BitrateLevel,
        isShareExport: Boolean,
    ) {
        try {
            val extraProps = dependency.cloudCommonJsonObject
            extraProps.put(KEY_EXPORT_ID, KMPExportShareCenter.exportId)
            // "parameter" means the click came from the expanded options panel, and "popup" means
            // it came from the compact popup.
            extraProps.put("current_page", when(isMoreOptionOpened) {
                true -> "parameter"
                false -> "popup"
            })
            extraProps.put("export_source", totalParams.from)
            if (totalParams.from == "unexpect_edit") {
                extraProps.put("edit_session_id", totalParams.editSessionId.ifBlank {
                    dependency.editSessionId
                })
                extraProps.put("page_key_new", totalParams.pageKeyNew.ifBlank {
                    dependency.pageKeyNew
                })
            }
            // Only the first report id is sent as template_id. If the list is empty, the key is
            // simply not added.
            totalParams.reportIdList.firstOrNull()?.toString()?.let {
                extraProps.put("template_id", it)
            }
            extraProps.put("template_enter_source", null)
            extraProps.put("is_modified", isModified)
            extraProps.put("recommended", recommended)
            extraProps.put("share_platform", KMPShareThinkingDataAnalytics.getSharePlatformName(platformId))
            // Returns early when there is no first entry or it has no stream params. Everything
            // put before this point is discarded, because reportEvent is never reached.
            val streamParams = totalParams.shareParamsList.firstOrNull()?.streamParams ?: return
            extraProps.put("content_type", getExportPopupShowContentType(contentType))
            extraProps.put("export_file_type", exportType)
            extraProps.put("export_file_fps", resolutionRow.fps)
            extraProps.put("export_file_bitrate", resolutionRow.bitrate)
            // Example: a resolution of 3840 by 2160 is sent as "3840*2160".
            extraProps.put("export_file_resolution", "${resolutionRow.resolution.width}*${resolutionRow.resolution.height}")
            val shareParams = totalParams.shareParamsList.firstOrNull()
            extraProps.put("origin_file_type_list", getOriginFileType(streamParams))
            extraProps.put("export_file_source",
                KMPShareThinkingDataAnalytics.getExportFileSourceList(streamParams)
            )
            extraProps.put("watermark_type",
                KMPShareThinkingDataAnalytics.getWatermarkType(streamParams, shareParams?.watermarkParams)
            )
            // Horizontal means width is strictly greater than height, so a square resolution is
            // treated as not horizontal.
            extraProps.put("position",
                getWatrmarkPositionByOrientationType(resolutionRow.resolution.width > resolutionRow.resolution.height))
            // all() on an empty list is true. A project whose nodes carry no clip work therefore
            // reports true, and one work with getAeState() of 0 makes the value false.
            extraProps.put("export_file_p3_status",
                streamParams.nodeStreamParamsList.mapNotNull {
                    it.clipStreamParams?.work
                }.all {
                    it.getAeState() != 0
                })

            // getFiles returns a pair whose first element is used as the property key and whose
            // second element is used as its value. It is only added when a first work exists.
            KMPExportStreamParamsUtils.getFirstWork(streamParams)?.let {
                KMPShareThinkingDataAnalytics.getFiles(listOf(it)).let { firstFile ->
                    extraProps.put(firstFile.first, firstFile.second)
                }
            }
            shareParams?.also {
                // The estimate is computed in two steps. The export method is first derived for
                // the ORIGINAL business type from this entry's own export scene, and then the size
                // in bytes for that method is formatted by getEstimatedSize.
                extraProps.put("export_file_size",
                    KMPShareThinkingDataAnalytics.getEstimatedSize(KMPExportEstimateSizeHelper.calculateEstimateSizeInByte(
                        KMPExportMethodHelper.calculateExportMethodFromParams(
                            KMPExportShareCenter.dependency,
                            it,
                            it.exportScene,
                            KMPExportTaskModel.BusinessType.ORIGINAL
                        ),
                        it,
                        it.exportScene,
                        true
                    )))
            }
            extraProps.put("remaining_storage", KMPShareThinkingDataAnalytics.getRemainingStorageSize())
            extraProps.put("export_file_bitrate_type", bitrateLevel.level)
            extraProps.put("button_name", if (isShareExport) "share_export" else "export")
            dependency.reportEvent(
                CLICK_EXPORT_POPUP,
                extraProps
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses KMPExportShareCenter.dependency rather than the constructor's dependency, both for the
     * property object and for reporting. content_type is fixed to "panophoto" and is set only when
     * stream params exist.
     */
    fun clickExportPopupForSinglePanoImage(isToFlat: Boolean) {
        try {
            val extraProps = KMPExportShareCenter.dependency.cloudCommonJsonObject
            extraProps.put(KEY_EXPORT_ID, KMPExportShareCenter.exportId)
            extraProps.put("export_source", totalParams.from)
            totalParams.shareParamsList.first().streamParams?.also {
                extraProps.put("content_type", "panophoto")
            }
            extraProps.put("export_file_type", if (isToFlat) "flatphoto" else "panophoto")
            KMPExportShareCenter.dependency.reportEvent(
                CLICK_EXPORT_POPUP,
                extraProps
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends only the export id and source. This method has no try/catch, so any exception from
     * reportEvent propagates to the caller.
     */
    fun clickExportPopupForBatch() {
        val extraProps = mutableMapOf<String, Any?>()
        extraProps[KEY_EXPORT_ID] = KMPExportShareCenter.exportId
        extraProps["export_source"] = totalParams.from
        dependency.reportEvent(
            CLICK_EXPORT_POPUP,
            extraProps
        )
    }

    /**
     * Sends one map per clip work, holding camera type, serial, device source and origin file
     * type. export_total is the count of those works, and it is 0 when stream params are null.
     */
    fun clickExportAdsPlus() {
        try {
            val streamParams = totalParams.shareParamsList.first().streamParams
            // Nodes without clip stream params or without work are dropped by mapNotNull, so
            // export_total can be smaller than the node count.
            val workList = streamParams?.nodeStreamParamsList?.mapNotNull {
                it.clipStreamParams?.work
            } ?: emptyList()
            val extraProps = dependency.cloudCommonJsonObject
            extraProps.put("user_id", dependency.userId)
            extraProps.put("export_total", workList.size)
            extraProps.put("export_ads_files", workList.map {
                mapOf(
                    "camera_type" to it.cameraType,
                    "camera_id" to it.serial,
                    "device_resource" to KMPShareThinkingDataAnalytics.getExportFileSourceFromWork(it),
                    "origin_file_type" to getFileType(it)
                )
            })
            totalParams.shareParamsList.firstOrNull()?.streamParams?.also {
                extraProps.put("export_file_source",
                    KMPShareThinkingDataAnalytics.getExportFileSourceList(it)
                )
            }
            dependency.reportEvent(
                "click_export_ads_plus",
                extraProps
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same payload as clickExportAdsPlus, plus the error_type supplied by the caller. The first()
     * call throws on an empty shareParamsList, and the catch absorbs it.
     */
    fun exportAdsErrorPlus(errorType: String) {
        try {
            val streamParams = totalParams.shareParamsList.first().streamParams
            val workList = streamParams?.nodeStreamParamsList?.mapNotNull {
                it.clipStreamParams?.work
            } ?: emptyList()
            val extraProps = dependency.cloudCommonJsonObject
            extraProps.put("error_type", errorType)
            extraProps.put("user_id", dependency.userId)
            extraProps.put("export_total", workList.size)
            extraProps.put("export_ads_files", workList.map {
                mapOf(
                    "camera_type" to it.cameraType,
                    "camera_id" to it.serial,
                    "device_resource" to KMPShareThinkingDataAnalytics.getExportFileSourceFromWork(it),
                    "origin_file_type" to getFileType(it)
                )
            })
            totalParams.shareParamsList.firstOrNull()?.streamParams?.also {
                extraProps.put("export_file_source",
                    KMPShareThinkingDataAnalytics.getExportFileSourceList(it)
                )
            }
            dependency.reportEvent(
                "export_ads_error_plus",
                extraProps
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Combines the media kind with FileType into a label. Example: a video with FileType.FISH_EYE
     * gives "fisheyes_video", while any unmapped FileType falls back to its enum name, unchanged
     * for videos and photos alike.
     */
    private fun getFileType(work: IPairWorkV2): String {
        return when {
            work.isVideo() -> {
                when (work.getFileType()) {
                    FileType.VR360 -> "pano_video"
                    FileType.FISH_EYE -> "fisheyes_video"
                    FileType.WIDE_ANGLE -> "wideangle_video"
                    FileType.UNPANORAMA -> "plane_video"
                    else -> work.getFileType().name
                }
            }
            else -> {
                when (work.getFileType()) {
                    FileType.VR360 -> "pano_photo"
                    FileType.FISH_EYE -> "fisheyes_photo"
                    FileType.WIDE_ANGLE -> "wideangle_photo"
                    FileType.UNPANORAMA -> "plane_photo"
                    else -> work.getFileType().name
                }
            }
        }
    }

    /**
     * The branch depends on the export scene of the first share params, not on the streamParams
     * argument.
     */
    private fun getOriginFileType(streamParams: KMPProjectStreamParams): List<String> {
        val results = mutableListOf<String>()
        val exportScene = totalParams.shareParamsList.first().exportScene
        // Project-type scenes, except JumpCutCombined and AlbumJumpCut, report one entry per node
        // that has clip work, in node order. Example: three clips where only the first is VR360
        // give ["panovideo", "flatvideo", "flatvideo"].
        if (KMPExportStreamParamsUtils.isProjectType(exportScene) && exportScene != KMPExportScene.JumpCutCombined && exportScene != KMPExportScene.AlbumJumpCut) {
            streamParams.nodeStreamParamsList.forEach {
                it.clipStreamParams?.work?.also {
                    if (it.fileType == FileType.VR360) results.add("panovideo") else results.add("flatvideo")
                }
            }
        } else {
            // Every other scene reports a single entry from the first work. A missing first work
            // also falls to "flatvideo", so this branch always returns exactly one element.
            if (KMPExportStreamParamsUtils.getFirstWork(streamParams)?.fileType == FileType.VR360) {
                results.add("panovideo")
            } else {
                results.add("flatvideo")
            }
        }
        return results
    }

    /**
     * The watermark position label comes entirely from the dependency, which is given only the
     * orientation flag.
     */
    private fun getWatrmarkPositionByOrientationType(isHorizontal: Boolean) =
        dependency.getAnalyticsWatrmarkPosition(isHorizontal)


    /**
     * Event names and the shared export-id key. The same CLICK_EXPORT_POPUP name is reused by the
     * single, pano-image and batch click methods.
     */
    companion object {
        private const val TAG = "KMPVideoConfigAnalyticsHelper"

        // 导出弹框
        private const val KEY_EXPORT_ID = "export_id"
        private const val EXPORT_POPUP_SHOW = "export_popup_show"
        private const val CLICK_BATCH_EXPORT = "click_batch_export"
        private const val POPUP_ADJUST_PARAMETERS = "popup_adjust_parameters"
        private const val POPUP_CLICK_PLATFORM = "popup_click_platform"
        private const val CLICK_PARAMETERS_SETTING = "click_parameters_setting"
        private const val CLICK_EXPORT_POPUP = "click_export_popup"
    }
}
