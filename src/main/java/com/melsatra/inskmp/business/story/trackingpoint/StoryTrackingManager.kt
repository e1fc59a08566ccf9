/*
 * Builds analytics property maps from a story edit project and sends them through
 * INSKMPEditSDKMgr.dependency.reportEvent, either as a small flat-view edit event or as the large
 * export event. For export, reportClickExportButtonEvent calls generateExportReportProperties.
 * That method reads the clip module list and story node list and passes one shared HashMap to a
 * chain of add*ReportProperties helpers, each writing its own keys. Most record-based helpers go
 * through getRecordSectionReport, which cuts each record section to its clip's trim range and
 * drops sections with no overlap, so counts and durations describe only the trimmed part of each
 * clip. The object keeps no mutable state. Failures while building the export map fall back to
 * smaller maps, and the flat-view event is silently dropped on any throwable.
 */
package com.melsatra.inskmp.business.story.trackingpoint

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementFilterTag
import com.melsatra.inskmp.business.common.tracking.getFileIdStrList
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardChannel
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardFileType
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardRegion
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashBoardThemeType
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardTemplateEnum
import com.melsatra.inskmp.business.story.module.KMPStoryClipEditModule
import com.melsatra.inskmp.business.story.module.KMPStoryEditModule
import com.melsatra.inskmp.business.story.module.KMPStoryNodeEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.common.isAndroid
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewLayoutProvider
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatSourceType
import com.melsatra.inskmp.editsdk.utils.JsonValidator
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.interpolator.KMPPlayStateInterpolatorEnum
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Holds only constants and functions, so each call works from its arguments alone and calls can
 * come in any order. The public ENTRANCE_MODE_* constants are the values getEnterFromReportSource
 * matches entranceMode against. The TAG_DASHBOARD_* selectors are private and only pick branches
 * in getAnalysisDashBoardInfo.
 */
internal object StoryTrackingManager {

    private const val LOG_TAG = "StoryTrackingManager"

    /**
     * Sends "flat_view_edit_action" with the project fields named in the list, resolved through
     * getCommonReportProperties, plus the three status values of flatViewEditAction. entranceMode
     * may be null; then enter_from is derived from the project's createBy alone. Everything,
     * including building the map, runs in one try that catches Throwable and neither logs nor
     * retries, so any failure means the event is simply not sent.
     */
    fun reportFlatViewEditEvent(
        kmpStoryEditModule: KMPStoryEditModule,
        entranceMode: Int?,
        flatViewEditAction: FlatViewEditAction
    ) {
        try {
            INSKMPEditSDKMgr.dependency.reportEvent(
                "flat_view_edit_action",
                HashMap<String, Any?>().apply {
                    putAll(
                        kmpStoryEditModule.getCommonReportProperties(
                            listOf(
                                "project_id",
                                "create_method",
                                "enter_from",
                                "file_id_list",
                                "files",
                            ),
                            entranceMode
                        )
                    )
                    // The three status keys never collide with the common keys, so the order of
                    // the two putAll calls does not change the result.
                    putAll(
                        mapOf(
                            "flat_view_move_status" to flatViewEditAction.moveStatus,
                            "flat_view_zoom_status" to flatViewEditAction.zoomStatus,
                            "flat_view_rotate_status" to flatViewEditAction.rotateStatus,
                        )
                    )
                }
            )
        } catch (e: Throwable) {
        }
    }

    /**
     * Builds the export event in up to three tiers. First comes the full map from
     * generateExportReportProperties. If that throws an Exception, a reduced map holds the ids,
     * tracking_rate, clip_count and dashboard_ndmotion_count. If reading the project fails again,
     * only the ids and tracking_rate remain. The method returns without reporting only if even the
     * fallback throws. trackingRate lands unchanged under "tracking_rate" with its default of 1f.
     * Throwables that are not Exceptions are not caught by these handlers.
     */
    fun reportClickExportButtonEvent(
        kmpStoryEditModule: KMPStoryEditModule,
        entranceMode: Int,
        exportId: String,
        meisheReportData: MeisheReportData,
        transitionReportData: TransitionReportData,
        dashBoardReportData: DashBoardReportData,
        styleFilterReportData: StyleFilterReportData,
        streamType: String? = null,
        trackingRate: Float = 1f,
    ) {
        val properties = try {
            generateExportReportProperties(
                kmpStoryEditModule,
                entranceMode,
                exportId,
                meisheReportData,
                transitionReportData,
                dashBoardReportData,
                styleFilterReportData,
                streamType,
                trackingRate
            )
        } catch (e2: Exception) {
            logE("[generateExportReportProperties] exception!! msg = ${e2.message}")
            try {
                HashMap<String, Any?>().apply {
                    // Entries put before a failure stay in the map. The catch then rewrites
                    // project_id as an empty string and writes export_id and tracking_rate again.
                    // So when, for example, editMetaDataListValue throws, the event carries
                    // project_id "" and no clip_count.
                    try {
                        put("project_id", kmpStoryEditModule.getUUID())
                        put("export_id", exportId)
                        put("tracking_rate", trackingRate)

                        val clipEditModuleList = kmpStoryEditModule.editMetaDataListValue
                        val clipList = clipEditModuleList.map { it.work }
                        // Counts clip modules. This equals the number of works because clipList is
                        // mapped one to one from them.
                        put("clip_count", clipList.size)

                        // dashboard_ndmotion_count
                        val dashboardNdmotionCount = clipEditModuleList.count {
                            // Same rule as the full report: a clip counts only when its dashboard
                            // is on and dynamic motion blur is enabled together.
                            it.isDashBoardOn() && it.dynamicMotionBlurEnableValue
                        }
                        put("dashboard_ndmotion_count", dashboardNdmotionCount)
                    } catch (ex: Exception) {
                        logE("[generateExportReportProperties fallback] exception!! msg = ${ex.message}")
                        put("project_id", "") // fallback to empty string if failed
                        put("export_id", exportId)
                        put("tracking_rate", trackingRate)
                    }
                }
            } catch (e3: Exception) {
                logE("[reportClickExportButtonEvent] exception!! msg = ${e3.message}")
                // top-level fallback
                return
            }
        }
        // Whatever map the tiers above produced is sent. A reporting failure is only logged and
        // never reaches the caller.
        try {
            INSKMPEditSDKMgr.dependency.reportEvent(
                "app_click_export_button_project",
                properties
            )
        } catch (e4: Exception) {
            logE("[reportClickExportButtonEvent] exception!! msg = ${e4.message}")
        }
    }

    private fun logE(msg: String) {
        LogUtil.e(LOG_TAG, msg)
    }

    /**
     * Builds the full export map in one pass over the project. The keys written here and by the
     * helpers do not repeat, so no put overwrites another. Lists keyed *_list hold one entry per
     * clip in editMetaDataListValue order unless noted. Each dashboard list lines up index by
     * index with workList. Any exception from a helper escapes to reportClickExportButtonEvent,
     * which discards the partial map and uses its fallback.
     */
    private fun generateExportReportProperties(
        storyEditModule: KMPStoryEditModule,
        entranceMode: Int,
        exportId: String,
        meisheReportData: MeisheReportData,
        transitionReportData: TransitionReportData,
        dashBoardReportData: DashBoardReportData,
        styleFilterReportData: StyleFilterReportData,
        streamType: String? = null,
        exportTrackingRate: Float,
    ): Map<String, Any?> {
        // Read once, so every per-clip value below is computed over the same list. workList[i] is
        // the work of clip module i, which getAnalysisDashBoardInfo depends on.
        val clipEditModuleList = storyEditModule.editMetaDataListValue
        val workList = clipEditModuleList.map { it.work }

        // Computed once for enter_from. When the mapping yields null, the key is left out rather
        // than written as null.
        val enterFromReportSource = getEnterFromReportSource(storyEditModule.getCreateBy(), entranceMode)
        return HashMap<String, Any?>().apply {

            put("tracking_rate", exportTrackingRate)

            enterFromReportSource?.let {
                put("enter_from", it.reportValue)
            }

            StoryCreateValueReportSource.mapCreateByToSource(storyEditModule.getCreateBy())?.reportValue?.let {
                put("create_method", it)
            }

            // memory_type appears only for projects whose createBy is in isCreateByMemory's list.
            // createBy 26 reports "kids" and every other listed value reports "push".
            if (isCreateByMemory(storyEditModule)) {
                if (storyEditModule.getCreateBy() == 26) {
                    put("memory_type", "kids")
                } else {
                    put("memory_type", "push")
                }
            }

            // Each button_status_* value is a single string joined with joinToString's default ",
            // " separator, one entry per clip. Two clips give, for example, "true, false", and an
            // empty project gives "". The lens guard, dive case, drone suit and stabilization
            // helpers return fixed keywords instead of booleans.
            put("button_status_aberration_list", clipEditModuleList.joinToString { "${it.imageFusionEnable}" })
            // Any non-zero cold shoe mode counts as on; only mode 0 reports false.
            put("button_status_cold_shoes_list", clipEditModuleList.joinToString { "${it.coldShoeModeValue != 0}" })
            put("button_status_direction_lock_list", clipEditModuleList.joinToString { "${it.getStabTypeDirectionalLockOnValue()}" })
            put("button_status_direction_voice_list", clipEditModuleList.joinToString { "${it.isAudioFocusOn()}" })
            put("button_status_lens_guard_type_list", clipEditModuleList.joinToString { getProtectorReportValue(it) })
            put("button_status_dive_case_type_list", clipEditModuleList.joinToString { getWaterProofReportValue(it) })
            put("button_status_drone_suit_list", clipEditModuleList.joinToString { getDroneSuitReportValue(it) })
            // Any option other than FlowStateOff reports true, so standard, high and boost all
            // count as on here. The type list on the next line tells them apart.
            put("button_status_flowstate_list", clipEditModuleList.joinToString { (it.getStabTypeOptionsValue() != StabTypeOptions.FlowStateOff).toString() })
            put("button_status_flowstate_type_list", clipEditModuleList.joinToString { getFlowStateReportValue(it) })
            put("button_status_logo_list", clipEditModuleList.joinToString { "${it.logoEnabledValue}" })
            put("button_status_thermo_grip_cover_list", clipEditModuleList.joinToString { "${it.isAccessoriesOffsetOn(CameraAccessoriesType.COOLING_SHELL)}" })
            put("stabilization_type_list", clipEditModuleList.joinToString { getStabilizationModeReportValue(it) })

            val nodeEditModuleList = storyEditModule.storyNodeModuleList

            // 多画面
            addMultiViewReportProperties(nodeEditModuleList, this)
            // 快拍
            addScreenRecordReportProperties(clipEditModuleList, this)
            // 调度运镜
            addMovementReportProperties(clipEditModuleList, this)
            // 精彩片段
            addHighlightReportProperties(clipEditModuleList, this)
            // 深度跟踪
            addDeepTrackReportProperties(clipEditModuleList, this, streamType)
            // 关键帧
            addKeyFrameReportProperties(clipEditModuleList, this)
            // 会牵人\自由视角
            addForwardProtagonistReportProperties(clipEditModuleList, this)
            // 顶视图编辑
            addFlatViewEditReportProperties(clipEditModuleList, this)
            // 贴纸&文字、特效、滤镜
            addMeisheEffectReportProperties(storyEditModule, this, meisheReportData)

            // Produces one flat list for the whole project. Nodes whose main clip is null are
            // skipped. Every clip of a remaining node reports its curve types against the main
            // clip's trim range, and clips with fewer than two usable key frames contribute
            // nothing. The rest is flattened in node, then clip, order. When the main clip's
            // trimRangeValue is null, getReportKeyFrameCurveTypeList falls back to each clip's own
            // trim range.
            put(
                "curve_type_list",
                storyEditModule.storyNodeModuleList.mapNotNull { node ->
                    node.getMainClipModule()?.let { clip ->
                        Pair(
                            node.clipEditMetaDataListValue,
                            clip.trimRangeValue
                        )
                    }
                }.map { clipList ->
                    (clipList.first.map {
                        it.getReportKeyFrameCurveTypeList(mainClipTrimSection = clipList.second)
                    }.filter { l -> l.isNotEmpty() }).flatten()
                }.flatten()
            )
            // Transition and filter name values arrive prebuilt in the caller's report data and
            // are copied without change.
            put("transition_list", transitionReportData.transitionIdString)
            put("transition_name_list", transitionReportData.transitionNameString)
            put("filter_name_cn_list", styleFilterReportData.filterCnNameList)


            put("dolby_status", storyEditModule.dolbyEnabledValue)
            // The colour-adjust and beauty counts compare with equals. A params object equal to
            // the none params does not count, even if it is a different instance.
            put("coloradjust_count", clipEditModuleList.count { it.adjustColorParamsValue != AdjustColorParams.getNoneParams() })
            put("beauty_count", clipEditModuleList.count { it.beautyParamsValue != BytedBeautyParams.noneParams })
            put("ltm_count", clipEditModuleList.count { it.lTMFilterEnabledValue })
            put("colorplus_count", clipEditModuleList.count { it.colorPlusEnabledValue })
            put("underwatercolor_count", clipEditModuleList.count { it.isUnderWaterColorRestoration() || it.isUnderwater3On })
            // This check uses identity (!==). A LUT filter value that is not the very instance
            // returned by getInstance counts, even if its content matches.
            put("lut_count", clipEditModuleList.count { it.lutFilterValue !== LutFilterOriginal.getInstance() })
            // A clip counts once if any speed section has a speed other than exactly 1.0, however
            // many such sections it has.
            put("speed_count", clipEditModuleList.count { it.speedSectionListValue.any { i -> i.speed != 1.0 } })
            put("dashboard_count", clipEditModuleList.count { it.isDashBoardOn() })
            put("dashboard_ndmotion_count", clipEditModuleList.count { it.isDashBoardOn() && it.dynamicMotionBlurEnableValue })
            // Copied from the caller's dashboard report data rather than computed from the clips.
            put("dashboard_global_apply_status", dashBoardReportData.hasDashBoardGlobalApplySuccess)
            put("ndmotion_count", clipEditModuleList.count { it.motionBlurFilterValue })
            put("licenseblur_count", clipEditModuleList.count { it.numberPlateBlurringOnValue })
            // A clip counts when its motion lapse path is a non-empty string.
            put("motionlapse_count", clipEditModuleList.count { it.motionLapseJsonPathValue.isNotEmpty() })
            put("timewatermark_count", clipEditModuleList.count { it.isTimeWatermarkOn() })

            // Clips using the new crop count when the crop rotation differs from the standard
            // rotation by any amount, for example rotate 0.3 against standard 0. Other clips count
            // only when plane horizon correction is on and rotateOffset is non-zero.
            put("rotate45_count", clipEditModuleList.count {
                if (it.supportUseNewCrop()) {
                    abs(it.getFreeAspectImgCropEditInfo().rotate - it.getFreeAspectCropRotateStandard()) > 0f
                } else {
                    it.enablePlaneHorizonCorrectValue && abs(it.rotateOffset) > 0.0
                }
            })
            // 6.2831855f is a full turn (2π) in radians
            put("rotate90_count", clipEditModuleList.count {
                // A positive standard rotation that is not a full turn counts. A quarter turn
                // counts; 0 and a full turn do not.
                if (it.supportUseNewCrop()) {
                    it.getFreeAspectCropRotateStandard() > 0f && it.getFreeAspectCropRotateStandard() != 6.2831855f
                } else {
                    // The older path keeps rotateStandard in degrees: 90, 180 and 270 count, while
                    // 0 and 360 do not.
                    it.rotateStandard > 0 && it.rotateStandard != 360
                }
            })
            // Only the eight listed ratios map to their own labels; any other ratio reports
            // "9:16".
            put("current_ratio", storyEditModule.ratioValue.toReportRatioValue())
            // Unlike the button_status_* strings, these three keys hold real lists, one element
            // per clip.
            put("dewarp_status_list", clipEditModuleList.map { it.dewarpValue })
            put("mixed_volume_list", clipEditModuleList.map { it.toAnalysisMixValue() })
            // mediaDuration is truncated to hundredths of a second and then parsed to Float, so
            // 12345.0 gives "12.34" and 12.34f.
            put("clip_duration_list", clipEditModuleList.map { it.mediaDuration().msToSeconds2().toFloat() })

            put("button_status_portrait_mode_list", clipEditModuleList.joinToString { if (it.insBeautyFaceParamsValue.isOn) "true" else "false" })
            val musicList = storyEditModule.bgmListValue
            val musicStructs = musicList.map { it.struct }

            put("project_id", storyEditModule.getUUID())
            put("file_id_list", getFileIdStrList(workList))
            // One asset info map per work, produced by the dependency's generateAssetInfo in work
            // order.
            put("files", generateAssetInfoArray(workList))
            put("export_id", exportId)

            put("clip_count", workList.size)
            // Counts works whose file type is VR360.
            put("panoclip_count", workList.filter { it.getFileType() == FileType.VR360 }.size)
            // A two-element list, photos first and videos second. A work that is neither photo nor
            // video is in neither count.
            put(
                "picture_video", arrayListOf(
                    clipEditModuleList.count { it.work.isPhoto() },
                    clipEditModuleList.count { it.work.isVideo() }
                )
            )

            put("music_name_list", musicStructs.map { it.name })
            put("music_id_list", musicStructs.map { it.getMusicId() })
            // One Boolean per BGM section of the project edit data, true when any beat of that
            // section has source AUTO. The manual list below walks the same sections in the same
            // order, so index i of both lists refers to one section. These lists follow
            // projectEditData.bgmList, while the music name and id lists above follow
            // bgmListValue.
            put("music_auto_beat_list", storyEditModule.getEditBean().projectEditData.bgmList.map { bgmSection ->
                storyEditModule.getBgmBeatList(bgmSection.uuid).any { bt ->
                    bt.sourceType == BgmBeatSourceType.AUTO
                }
            })
            put("music_manual_beat_list", storyEditModule.getEditBean().projectEditData.bgmList.map { bgmSection ->
                storyEditModule.getBgmBeatList(bgmSection.uuid).any { bt ->
                    bt.sourceType == BgmBeatSourceType.MANUAL
                }
            })

            // Each of these six dashboard lists has exactly one string per clip module, built by
            // an index loop over the clip list, so index i always describes clip i.
            // dashboard_brand, by contrast, comes from the caller's report data.
            put("dashboard_status", getAnalysisDashBoardInfo(storyEditModule, clipEditModuleList, workList, TAG_DASHBOARD_STATUS, dashBoardReportData))
            put("dashboard_brand", dashBoardReportData.dashboardTypeList)
            put("dashboard_source", getAnalysisDashBoardInfo(storyEditModule, clipEditModuleList, workList, TAG_DASHBOARD_TYPE, dashBoardReportData))
            put("dashboard_feature", getAnalysisDashBoardInfo(storyEditModule, clipEditModuleList, workList, TAG_DASHBOARD_FEATURE, dashBoardReportData))
            put("dashboard_type", getAnalysisDashBoardInfo(storyEditModule, clipEditModuleList, workList, TAG_DASHBOARD_TEMP_TYPE, dashBoardReportData))
            put("dashboard_scene", getAnalysisDashBoardInfo(storyEditModule, clipEditModuleList, workList, TAG_DASHBOARD_SCENNE, dashBoardReportData))
            put("dashboard_layouts", getAnalysisDashBoardInfo(storyEditModule, clipEditModuleList, workList, TAG_DASHBOARD_LAYOUTS, dashBoardReportData))

            // A node without a main clip or trim range ends the report here
            val multiViewGroup = storyEditModule.storyNodeModuleList.map { node ->
                val mainClip = node.getMainClipModule() ?: return@apply
                val trimSection = mainClip.trimRangeValue ?: return@apply
                // A copy of the node's groups is filtered, so the node's own list is left
                // unchanged. Groups that only touch the trim range at an edge are removed. With
                // trim 1000..5000, a group at 5000..6000 goes, while one at 4000..6000 stays.
                node.multiViewGroups.toMutableList().apply {
                    removeAll { it.endTime <= trimSection.start || it.startTime >= trimSection.end }
                }
            }.flatten()
            // Only fixed-type groups yield coordinates, so this list can be shorter than the group
            // list.
            put("small_window_coordinate_list", multiViewGroup.getMultiViewListReportData(storyEditModule.ratioValue))
            // The pair's first list holds the corner radius values and the second the feather
            // values, which is why the assignment looks crossed.
            multiViewGroup.getMultiViewListCornerAndFeatherRadiusReportData().let {
                put("multiview_feather_list", it.second)
                put("multiview_angle_rounded_list", it.first)
            }

        }

    }

    /**
     * 上报格式为「位置 X（left）,位置 Y（top）,宽度（width）,高度（height）」
     */
    private fun List<MultiViewGroup>.getMultiViewListReportData(ratio: Ratio): List<String> {
        // Some groups yield nothing: groups of other types, groups with no layout config for their
        // type and ratio, and groups whose every window equals the config's main rect. For the
        // rest, the first window whose rect differs from the main rect is reported as
        // x,y,width,height, each truncated to two decimals.
        return this.mapNotNull { group ->
            when (group.type) {
                MultiViewType.MULTI_VIEW_TYPE_FIXED -> {
                    MultiViewLayoutProvider.getLayoutConfig(group.type.value, ratio.toArray())?.let { config ->
                        group.windows.firstOrNull { window ->
                            window.rectInfoValue != config.mainRect
                        }?.rectInfoValue
                    }
                }
                else -> null
            }
        }.map { rectInfo ->
            rectInfo.getReportString()
        }
    }

    /**
     * Both lists get one entry per group, in group order. Fixed-type groups put their scaled
     * corner radius in the first list and 0 in the second. Every other group puts 0 in the first
     * and its scaled first feather radius in the second. Scaling truncates with toInt: a corner
     * radius of 0.25 gives 50 and 0.004 gives 0, while a feather radius of 0.15 gives 50.
     */
    private fun List<MultiViewGroup>.getMultiViewListCornerAndFeatherRadiusReportData(): Pair<List<Int>, List<Int>> {
        val r1 = mutableListOf<Int>()
        val r2 = mutableListOf<Int>()
        this.forEach {
            if (it.type == MultiViewType.MULTI_VIEW_TYPE_FIXED) {
                r1.add((it.cornerRadius?.leftTopRadius ?: 0f).run { this * 200 }.toInt()) // 0~1 => 0~200
                r2.add(0)
            } else {
                r1.add(0)
                r2.add((it.featheringRadius.firstOrNull() ?: 0f).run { this * 1000f / 3f }.toInt()) // 0~0.3 => 0~100
            }
        }
        return Pair(r1, r2)
    }

    /**
     * Returns the "data" object of a dashboard config string when one exists, otherwise the root
     * object. These cases end in null: null or empty strings, strings rejected by JsonValidator, a
     * root that is not an object, and a "data" value that is not an object. The last two reach
     * null through the exception the jsonObject accessor throws.
     */
    private fun parseDashBoardConfigDataObj(configStr: String?): JsonObject? {
        if (configStr.isNullOrEmpty()) {
            return null
        }
        try {
            val json = Json
            val isValid: Boolean = JsonValidator.isJsonValid(configStr)
            if (!isValid) {
                return null
            }
            val root = json.parseToJsonElement(configStr).jsonObject
            var dataObj = root["data"]?.jsonObject
            if (dataObj == null) {
                dataObj = root
            }
            return dataObj
        } catch (ex: Exception) {
            return null
        }
    }

    /**
     * Turns dashboard settings into one report string per clip module, chosen by tag. Each branch
     * appends exactly one entry per module index, so results align with the clip list. A null
     * module list, or a tag matching no branch, gives an empty list. Settings are fetched by index
     * through storyEditModule, so module i must be the project's clip i.
     */
    private fun getAnalysisDashBoardInfo(
        storyEditModule: KMPStoryEditModule,
        moduleList: List<KMPStoryClipEditModule>?,
        workList: List<IPairWorkV2>,
        tag: Int,
        dashBoardReportData: DashBoardReportData
    ): List<String> {
        val dashboardList = mutableListOf<String>()
        if (moduleList == null) {
            return dashboardList
        }
        when (tag) {
            TAG_DASHBOARD_STATUS -> {
                for (i in moduleList.indices) {
                    // A null answer for an index reports "false", the same as a dashboard that is
                    // off.
                    dashboardList.add((storyEditModule.getIsDashBoardOn(i)?.toString()) ?: "false")
                }
            }
            TAG_DASHBOARD_TYPE -> {
                // workList must be at least as long as moduleList. A shorter list throws here,
                // which sends the export into its fallback map. A work with a null name is passed
                // on as "".
                moduleList.forEachIndexed { i, module ->
                    val configDataObj = workList[i].let { pairWorkV2 ->
                        module.getDashBoardType().let { dbType ->
                            getAnalysisDashBoardType(dbType, pairWorkV2.name ?: "", dashBoardReportData)
                        }
                    }
                    dashboardList.add(configDataObj)
                }
            }
            TAG_DASHBOARD_FEATURE -> {
                for (i in moduleList.indices) {
                    // The feature list is rendered with List.toString. Two features give "[a, b]",
                    // and a clip without settings or config gives "[]".
                    val jsonObj = storyEditModule.getDashBoardSetting(i)?.let { parseDashBoardConfigDataObj(it.config) }
                    dashboardList.add(getAnalysisDashBoardFeature(jsonObj).toString())
                }
            }
            TAG_DASHBOARD_TEMP_TYPE -> {
                moduleList.forEachIndexed { i, module ->
                    val jsonObj = storyEditModule.getDashBoardSetting(i)?.let { parseDashBoardConfigDataObj(it.config) }
                    dashboardList.add(
                        getAnalysisDashBoardTemplateType(
                            jsonObj,
                            module.getDashBoardType()
                        )
                    )
                }
            }
            TAG_DASHBOARD_SCENNE -> {
                moduleList.forEachIndexed { i, _ ->
                    val themeType = storyEditModule.getDashBoardSetting(i)?.themeType?.type ?: 0
                    dashboardList.add(getAnalysisDashBoardScene(themeType))
                }
            }
            TAG_DASHBOARD_LAYOUTS -> {
                for (i in moduleList.indices) {
                    // Null settings or a null config report "false".
                    val isUseMyLayout = storyEditModule.getDashBoardSetting(i)?.config?.let {
                        isUseMyLayout(it)
                    } ?: false
                    dashboardList.add(isUseMyLayout.toString())
                }
            }
        }
        return dashboardList
    }

    // Reads the "enableItems" array of the dashboard config
    fun getAnalysisDashBoardFeature(dashBoardSettingData: JsonObject?): List<String> {
        // A missing key, a value that is not an array, or an element that is not a primitive all
        // give an empty list. The last two do so through the exception the accessors throw.
        return try {
            val featureList = dashBoardSettingData?.get("enableItems")?.jsonArray
            featureList?.map { it.jsonPrimitive.content } ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Checks the dashboard channel first: a TBOX channel reports "tbox" whatever the config says.
     * Otherwise a present, non-empty "template" value of the config is mapped through
     * trackingKeyForTemplateName. A missing config, a missing key or a JSON null reports "",
     * because contentOrNull gives null for JSON null. A "template" value that is not a primitive
     * throws inside the try and also reports "".
     */
    fun getAnalysisDashBoardTemplateType(dashBoardSettingData: JsonObject?, dashBoardType: DashBoardType? = null): String {
        // 优先使用dashBoardType来判断
        if (dashBoardType != null && DashBoardChannel.mapEnum(dashBoardType.channel) == DashBoardChannel.TBOX) {
            return "tbox"
        }

        // 其次使用dashBoardSettingData判断
        try {
            val dashBoardTemplateTypeValue = dashBoardSettingData?.get("template")?.jsonPrimitive?.contentOrNull ?: ""
            return if (dashBoardTemplateTypeValue.isNotEmpty()) {
                KMPDashboardTemplateEnum.trackingKeyForTemplateName(dashBoardTemplateTypeValue)
            } else {
                ""
            }
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Every theme type, including 0 for a clip without settings, goes through mapEnum, which
     * decides what unknown values map to.
     */
    fun getAnalysisDashBoardScene(themeType: Int): String {
        return KMPDashBoardThemeType.mapEnum(themeType).typeName
    }

    // {"selectedLayout"：10}.使用了layouts的selectedLayout这个id
    fun isUseMyLayout(dashBoardSettingStr: String?): Boolean {
        if (dashBoardSettingStr.isNullOrEmpty()) {
            return false
        }
        val dashBoardSettingData = parseDashBoardConfigDataObj(dashBoardSettingStr)
        // A missing key, a non-numeric value or a config that does not parse all give -1. Only
        // strictly positive ids count, so {"selectedLayout":0} reports false.
        val selectedLayout = dashBoardSettingData?.get("selectedLayout")?.jsonPrimitive?.longOrNull ?: -1L
        return selectedLayout > 0L
    }

    /**
     * Maps a dashboard type to a brand string. Region-based channels report their _global or
     * _china string by region index, and "none" for any other region. LOCAL_IMPORT with the
     * FIT_GPX file type looks the work name up in localWorkGpsDashBoardTypeMap and reports "none"
     * when it is absent. Other local file types report their typeName. The remaining listed
     * channels have fixed strings, and any unlisted channel reports "none".
     */
    fun getAnalysisDashBoardType(dashBoardType: DashBoardType, workName: String, dashBoardReportData: DashBoardReportData) =
        DashBoardChannel.mapEnum(dashBoardType.channel).run {
            when (this) {
                DashBoardChannel.GARMIN -> {
                    when (dashBoardType.region) {
                        DashBoardRegion.GLOBAL.index -> {
                            "garmin_global"
                        }
                        DashBoardRegion.CHINA.index -> {
                            "garmin_china"
                        }
                        else -> {
                            "none"
                        }
                    }
                }
                DashBoardChannel.IGPSPORT -> {
                    when (dashBoardType.region) {
                        DashBoardRegion.GLOBAL.index -> {
                            "igpsport_global"
                        }
                        DashBoardRegion.CHINA.index -> {
                            "igpsport_china"
                        }
                        else -> {
                            "none"
                        }
                    }
                }
                DashBoardChannel.MAGENE -> {
                    when (dashBoardType.region) {
                        DashBoardRegion.GLOBAL.index -> {
                            "magene_global"
                        }
                        DashBoardRegion.CHINA.index -> {
                            "magene_china"
                        }
                        else -> {
                            "none"
                        }
                    }
                }
                DashBoardChannel.SUUNTO -> {
                    when (dashBoardType.region) {
                        DashBoardRegion.GLOBAL.index -> {
                            "suunto_global"
                        }
                        DashBoardRegion.CHINA.index -> {
                            "suunto_china"
                        }
                        else -> {
                            "none"
                        }
                    }
                }
                DashBoardChannel.LOCAL_IMPORT -> {
                    if (dashBoardType.fileType == DashBoardFileType.FIT_GPX.index) {
                        dashBoardReportData.localWorkGpsDashBoardTypeMap[workName] ?: "none"
                    } else {
                        DashBoardFileType.mapEnum(dashBoardType.fileType).typeName
                    }
                }
                DashBoardChannel.ASSET_GPS -> {
                    "local"
                }
                DashBoardChannel.COROS -> {
                    "coros"
                }
                DashBoardChannel.APPLE_HEALTH -> {
                    "apple"
                }
                DashBoardChannel.PHONE_GPS -> {
                    "phone_sports"
                }
                DashBoardChannel.HUAWEI_HEALTH -> {
                    "huawei"
                }
                DashBoardChannel.TBOX -> {
                    "tbox"
                }
                DashBoardChannel.CFMOTO -> {
                    "cfMoto"
                }
                DashBoardChannel.EMPTY_PREVIEW -> {
                    "preview"
                }
                DashBoardChannel.STRAVA -> {
                    "strava"
                }
                DashBoardChannel.PCC -> {
                    "pcc"
                }
                else -> {
                    "none"
                }
            }
        }


    /**
     * Reports the remaining share of the mix as a whole percentage: (1 - weight) * 100 is rounded
     * to thousandths first, then ceil'd. Rounding first stops floating noise from pushing ceil up.
     * For example, 1 - 0.7 gives 0.30000000000000004; times 100000 that is 30000.000000000004,
     * which rounds to 30000, giving 30.0 and "30", where a direct ceil would give 31. Clips
     * without audio track mix support report the literal string "null".
     */
    private fun KMPStoryClipEditModule.toAnalysisMixValue(): String {
        return if (supportAudioTrackMix().isSupported()) {
            ceil(round((1.0 - firstAudioTrackWeight) * 100 * 1000) / 1000).toInt().toString()
        } else {
            "null"
        }
    }


    /**
     * Truncates rather than rounds: 1999 ms gives 199 hundredths, then "1.99". The hundredths are
     * taken from the milliseconds, so 290 ms gives "0.29" with no floating error in between.
     */
    private fun Double.msToSeconds2(): String {
        return ((this / 10).toInt() / 100.0).toString()
    }

    /**
     * Truncates toward zero to two decimals: 3.14159 gives "3.14" and -1.239 gives "-1.23".
     */
    private fun Double.retain2(): String {
        return ((this * 100).toInt() / 100.0).toString()
    }

    /**
     * Projects whose createBy is in this list are the only ones that get a memory_type entry.
     */
    private fun isCreateByMemory(storyEditModule: KMPStoryEditModule): Boolean {
        val createByList = listOf(8, 11, 12, 13, 14, 15, 26)
        return storyEditModule.getCreateBy() in createByList
    }

    /**
     * when(this) compares with equals against freshly built Ratio values, so only ratios equal to
     * one of these eight get their own label.
     */
    private fun Ratio.toReportRatioValue(): String {
        return when (this) {
            Ratio(16, 9) -> {
                "16:9"
            }

            Ratio(1, 1) -> {
                "1:1"
            }

            Ratio(235, 100) -> {
                "2.35:1"
            }

            Ratio(100, 235) -> {
                "1:2.35"
            }

            Ratio(4, 3) -> {
                "4:3"
            }

            Ratio(3, 4) -> {
                "3:4"
            }

            Ratio(2, 3) -> {
                "2:3"
            }

            Ratio(3, 2) -> {
                "3:2"
            }

            else -> {
                "9:16"
            }
        }
    }

    /**
     * The first matching accessory wins in this order. A clip with both PROTECT_A and FILTER_ND_16
     * reports "standard" and never an ND value.
     */
    private fun getProtectorReportValue(clipEditModule: KMPStoryClipEditModule) = when {
        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.PROTECT_A) -> {
            "standard"
        }

        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.PROTECT_S) -> {
            "advanced"
        }

        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.PROTECT_AS_AVERAGE) -> {
            "auto"
        }

        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.PROTECTOR_FASTEN) -> "stitching"

        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.PROTECTOR_ADHERE) -> "sticky"

        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.FILTER_ND_16) -> {
            "ND16"
        }

        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.FILTER_ND_32) -> {
            "ND32"
        }

        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.FILTER_ND_64) -> {
            "ND64"
        }

        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.FILTER_ND_128) -> {
            "ND128"
        }

        else -> {
            "off"
        }
    }

    /**
     * The floaty stick flag is checked before any accessory offset and wins over them. After it,
     * the first matching accessory in this order is reported.
     */
    private fun getWaterProofReportValue(clipEditModule: KMPStoryClipEditModule) = when {
        clipEditModule.isAccessoriesFloatyStickOn -> "divingUnderFloatyStick"
        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_WATER_PRO) -> "divingWaterPro"
        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_AIR_PRO) -> "divingAirPro"
        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_INVISIBLE_WATER) -> "invisibleDivingUnder"
        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_INVISIBLE_AIR) -> "invisibleDivingUpon"
        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_WATER_SHELL) -> "divingUnderWater"
        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.DIVING_AIR_SHELL) -> "divingUponWater"
        clipEditModule.isAccessoriesOffsetOn(CameraAccessoriesType.WATER_PROOF) -> "waterproof"
        else -> "off"
    }

    /**
     * A when expression over StabTypeOptions with no else branch, so every option must have a
     * branch here. FlowStateBoost reports "horizon".
     */
    private fun getFlowStateReportValue(clipEditModule: KMPStoryClipEditModule) = when (clipEditModule.getStabTypeOptionsValue()) {
        StabTypeOptions.FlowStateOff -> "off"
        StabTypeOptions.FlowStateStandard -> "standard"
        StabTypeOptions.FlowStateHigh -> "high"
        StabTypeOptions.FlowStateBoost -> "horizon"
    }

    /**
     * A selfie clip reports "negative"; every other clip reports "positive".
     */
    private fun getDroneSuitReportValue(clipEditModule: KMPStoryClipEditModule): String {
        return if (clipEditModule.selfieValue) {
            "negative"
        } else {
            "positive"
        }
    }

    /**
     * Matches on the StabilizationMode subtype with no else branch, and each mode has its own
     * fixed string.
     */
    private fun getStabilizationModeReportValue(clipEditModule: KMPStoryClipEditModule): String {
        return when (clipEditModule.getStabilizationMode()) {
            is StabilizationMode.Off -> "off"
            is StabilizationMode.DirectionLock -> "direction_lock"
            is StabilizationMode.Immersion -> "immersion"
            is StabilizationMode.FlowState -> "flowstate"
        }
    }

    /**
     * Reports multi-view timing, group counts and what the multi-view window clips contain. Each
     * section is clipped to its node's main clip trim range. With trim 1000..5000, sections
     * 0..2000 and 6000..7000 give 1000 and 0, so multiview_duration is 1.0 and multiview_count is
     * 1. Nodes without a main clip or trim range add no durations. The *_multiview keys use the
     * same helpers as the main report, but over the window clips of every group.
     */
    private fun addMultiViewReportProperties(storyNodeList: List<KMPStoryNodeEditModule>, props: HashMap<String, Any?>) {
        val multiViewSectionDurationList = storyNodeList.map { node ->
            val mainClipModule = node.getMainClipModule() ?: return@map null
            val clipTrimSection = mainClipModule.trimRangeValue ?: return@map null
            val clipStart = clipTrimSection.start
            val clipEnd = clipTrimSection.end
            node.multiViewSectionListValue.map { s ->
                val sStart = max(s.start, clipStart)
                val sEnd = min(s.end, clipEnd)
                max(0.0, sEnd - sStart)
            }
        }

        val multiViewSectionDurationListFlat = multiViewSectionDurationList.filterNotNull().flatten()

        // The sum is truncated to hundredths of a second as a string, then parsed back to Double.
        props["multiview_duration"] = multiViewSectionDurationListFlat.sum().msToSeconds2().toDouble()

        props["multiview_count"] = multiViewSectionDurationListFlat.filter { it > 0.0 }.size

        // 根据类型统计画面类型数量
        val groupCountMap = storyNodeList.flatMap { it.multiViewGroups }.groupingBy { it.type }.eachCount()

        // Counts cover every group of every node, with no trim filtering; a type that never occurs
        // reports 0.
        props["multiview_small_window_count"] = groupCountMap[MultiViewType.MULTI_VIEW_TYPE_FIXED] ?: 0
        props["multiview_split_two_count"] = groupCountMap[MultiViewType.MULTI_VIEW_TYPE_SPLIT] ?: 0
        props["multiview_split_three_count"] = groupCountMap[MultiViewType.MULTI_VIEW_TYPE_THREE] ?: 0
        props["multiview_split_four_count"] = groupCountMap[MultiViewType.MULTI_VIEW_TYPE_FOUR] ?: 0
        props["multiview_car_count"] = groupCountMap[MultiViewType.MULTI_VIEW_TYPE_CAR] ?: 0

        // Every window is cast to KMPStoryClipEditModule. A window of another type throws
        // ClassCastException, which escapes to the export fallback.
        val clipModuleList = storyNodeList.flatMap { it.multiViewGroups }.flatMap { it.windows }.map { it as KMPStoryClipEditModule }
        props["keyframe_count_multiview"] = clipModuleList.sumOf { it.getKeyFrameCount() }

        // Only the property list is used. For each matched movement, its template id is kept when
        // it is a String, and a null list becomes an empty list.
        val movementPropsList = getCameraMovementProperties(clipModuleList).second

        props["movement_template_id_list_multiview"] = movementPropsList?.mapNotNull {
            it["movement_template_id_list"] as? String
        } ?: listOf<String>()

        // record
        val screenRecordItemList = getRecordSectionReport(clipModuleList, RecordSectionType.VIEW_FINDER)
        val deeptrackList = getRecordSectionReport(clipModuleList, RecordSectionType.SMART_TRACK)
        val movementList = getRecordSectionReport(clipModuleList, RecordSectionType.CAMERA_MOVEMENT)
        val normalAngleResult = getRecordSectionReport(clipModuleList, RecordSectionType.NORMAL_ANGLE)

        // These counts are numbers of record sections that overlap their clip's trim range, not
        // numbers of clips.
        props["record_count_multiview"] = screenRecordItemList.first.size
        props["deeptrack_count_multiview"] = deeptrackList.first.size
        props["movement_count_multiview"] = movementList.first.size

        val flatList = normalAngleResult.third

        // Durations come from the normal-angle per-section list, grouped by template type. APEI
        // time is split by apeiTrackId: 0 goes to the t0 key and any other id to the bak key.
        props["virptz_duration_multiview"] = flatList.filter { it.recordTemplateType == RecordTemplateType.VIRTUAL_GIMBAL }.sumOf { it.duration }.msToSeconds2().toFloat()
        props["apei_t0_bak_duration_multiview"] = flatList.filter { it.recordTemplateType == RecordTemplateType.APEI && it.apeiTrackId != 0 }.sumOf { it.duration }.msToSeconds2().toFloat()
        props["apei_t0_duration_multiview"] = flatList.filter { it.recordTemplateType == RecordTemplateType.APEI && it.apeiTrackId == 0 }.sumOf { it.duration }.msToSeconds2().toFloat()
        props["freeview_duration_multiview"] = flatList.filter { it.recordTemplateType == RecordTemplateType.SINGLE_TRANSFORM }.sumOf { it.duration }.msToSeconds2().toFloat()
        props["portrait_duration_multiview"] = flatList.filter { it.recordTemplateType == RecordTemplateType.PROTAGONIST }.sumOf { it.duration }.msToSeconds2().toFloat()
        props["forward_duration_multiview"] = flatList.filter { it.recordTemplateType == RecordTemplateType.FORWARD }.sumOf { it.duration }.msToSeconds2().toFloat()
    }

    /**
     * Counts key-frame sections whose getTrimStartTime lies in the half-open trim range [start,
     * end). With trim 0..3000, key frames starting at 0 and 3000 count as 1.
     */
    private fun KMPStoryClipEditModule.getKeyFrameCount(): Int {
        val clipTrimSection = this.trimRangeValue
        val clipStartTime = clipTrimSection.start
        val clipEndTime = clipTrimSection.end

        return this.getRecordSections().count {
            val recordStartTime = getTrimStartTime(it.second)
            it.first.recordSectionType == RecordSectionType.KEY_FRAME && recordStartTime in clipStartTime..<clipEndTime
        }
    }

    /**
     * Collects record sections of one type across clips, trimmed to each clip's trim range. It
     * returns three things: the kept sections, the total overlap divided by 1000 as Float, and one
     * RecordTemplateTypeDuration per kept section with its raw overlap. Overlap is the
     * intersection of the section's trim start/end with the clip trim, floored at 0. With clip
     * trim 2000..8000, a section at 7000..9000 adds 1000 and is kept, while one at 8000..9000 adds
     * 0 and is dropped.
     */
    private fun getRecordSectionReport(clipEditModuleList: List<KMPStoryClipEditModule>, recordSectionType: RecordSectionType): Triple<List<Pair<RecordSectionEditBean, IRecord>>, Float, List<RecordTemplateTypeDuration>> {
        var totalDuration = 0.0
        val recordList = mutableListOf<Pair<RecordSectionEditBean, IRecord>>()
        val recordTemplateTypeDurationList = mutableListOf<RecordTemplateTypeDuration>()

        clipEditModuleList.forEach { clipEditModule ->
            val clipTrimSection = clipEditModule.trimRangeValue
            val clipStartTime = clipTrimSection.start
            val clipEndTime = clipTrimSection.end
            // A copy, so the removal below never changes the module's own section list.
            val tempRecordSectionList = clipEditModule.getRecordSections().toMutableList()
            val keyFrameList = tempRecordSectionList.filter { it.first.recordSectionType == RecordSectionType.KEY_FRAME }
            // A NORMAL_ANGLE section starting at the same trimmed time as any key-frame section is
            // dropped before filtering, so it adds to neither counts nor durations. Sections of
            // other types are not touched.
            keyFrameList.forEach { keyFrame ->
                tempRecordSectionList.removeAll {
                    it.first.recordSectionType == RecordSectionType.NORMAL_ANGLE &&
                            getTrimStartTime(it.second) == getTrimStartTime(keyFrame.second)
                }
            }
            recordList += tempRecordSectionList.filter {
                if (recordSectionType != it.first.recordSectionType) {
                    return@filter false
                }
                val s = max(getTrimStartTime(it.second), clipStartTime)
                val e = min(getTrimEndTime(it.second), clipEndTime)
                val duration = max(0.0, e - s)
                // The filter predicate also accumulates duration. This relies on filter calling
                // the predicate exactly once per section, in order. Zero overlaps add nothing.
                totalDuration += duration
                if (duration > 0.0) {
                    recordTemplateTypeDurationList.add(
                        RecordTemplateTypeDuration(
                            recordTemplateType = it.first.recordTemplateType,
                            duration = duration,
                            apeiTrackId = it.first.apeiTrackId,
                        )
                    )
                }

                duration > 0
            }

        }
        // Only the total is divided by 1000. The per-section durations in the third list stay in
        // the sections' own units, which is why callers run them through msToSeconds2.
        return Triple(recordList, (totalDuration / 1000).toFloat(), recordTemplateTypeDurationList)
    }

    /**
     * record_count is always written. The id list is written only when at least one view-finder
     * section overlaps its clip, as one ", "-joined string of primary ids.
     */
    private fun addScreenRecordReportProperties(clipEditModuleList: List<KMPStoryClipEditModule>, props: HashMap<String, Any?>) {
        // record
        val screenRecordItemList = getRecordSectionReport(clipEditModuleList, RecordSectionType.VIEW_FINDER).first
        props["record_count"] = screenRecordItemList.size
        if (screenRecordItemList.isNotEmpty()) {
            props["quick_video_unique_id_list"] = screenRecordItemList.joinToString { it.second.getPrimaryId() }
        }
    }

    /**
     * Uses the same half-open rule as getKeyFrameCount, but over the top-level clip list instead
     * of multi-view windows.
     */
    private fun addKeyFrameReportProperties(clipEditModuleList: List<KMPStoryClipEditModule>, props: HashMap<String, Any?>) {
        var count = 0
        clipEditModuleList.forEach { clipEditModule ->
            val clipTrimSection = clipEditModule.trimRangeValue
            val clipStartTime = clipTrimSection.start
            val clipEndTime = clipTrimSection.end
            clipEditModule.getRecordSections().forEach { recordSection ->
                val recordStartTime = getTrimStartTime(recordSection.second)
                if (recordSection.first.recordSectionType == RecordSectionType.KEY_FRAME && recordStartTime in clipStartTime..<clipEndTime) {
                    count++
                }
            }
        }
        props["keyframe_count"] = count

    }

    private fun addDeepTrackReportProperties(clipEditModuleList: List<KMPStoryClipEditModule>, props: HashMap<String, Any?>, streamType: String? = null) {
        // deeptrack
        val deeptrackList = getRecordSectionReport(clipEditModuleList, RecordSectionType.SMART_TRACK)
        props["deeptrack_count"] = deeptrackList.first.size
        // The total is already divided by 1000, so retain2 truncates the seconds value to a
        // two-decimal string; 12.3456 gives "12.34". Unlike most counts, this value is a String.
        props["deeptrack_duration"] = deeptrackList.second.toDouble().retain2()
        if (deeptrackList.first.isEmpty()) {
            return
        }
        // Ids and per-section durations come from the trimmed sections, in the same order. When no
        // section overlaps, the early return above leaves out these lists, the file id list and
        // stream_type.
        deeptrackList.let {
            props["deeptrack_id_list"] = it.first.map { it.second.getPrimaryId() }
            props["deeptrack_duration_list"] = it.third.map { it.duration.msToSeconds2() }
        }

        val deeptrackWorkList = mutableListOf<IPairWorkV2>()

        // Unlike the counts, this list takes every SMART_TRACK section of each clip without
        // trimming. It adds the clip's work once per section before getFileIdStrList turns the
        // works into ids.
        clipEditModuleList.forEach { clipEditModule ->
            val tempRecordSectionList = clipEditModule.getRecordSections().toMutableList()
            deeptrackWorkList += tempRecordSectionList.filter {
                (it.first.recordSectionType == RecordSectionType.SMART_TRACK)
            }.map {
                clipEditModule.work
            }
        }
        props["deeptrack_file_id_list"] = getFileIdStrList(deeptrackWorkList)

        streamType?.let {
            props["stream_type"] = it
        }

    }

    // 精彩片段
    private fun addHighlightReportProperties(clipEditModuleList: List<KMPStoryClipEditModule>, props: HashMap<String, Any?>) {
        // Highlights are trimmed the same way as in getRecordSectionReport, but read
        // getRecordSections directly, so no key-frame based removal applies. Each kept section is
        // paired with its clip's work for the file id list.
        var highlightDuration = 0.0
        val totalHighlightList = mutableListOf<Pair<RecordSectionEditBean, IPairWorkV2>>()
        // 精彩片段item数量
        clipEditModuleList.forEach { clipEditModule ->
            val clipTrimSection = clipEditModule.trimRangeValue
            val clipStartTime = clipTrimSection.start
            val clipEndTime = clipTrimSection.end
            totalHighlightList += clipEditModule.getRecordSections().filter {
                if (it.first.recordSectionType == RecordSectionType.HIGHLIGHT) {
                    val s = max(getTrimStartTime(it.second), clipStartTime)
                    val e = min(getTrimEndTime(it.second), clipEndTime)
                    val duration = max(0.0, e - s)
                    highlightDuration += duration

                    return@filter duration > 0
                }
                return@filter false
            }.map {
                Pair(it.first, clipEditModule.work)
            }
        }

        // 精彩片段item数量
        props["highlight_count"] = totalHighlightList.size

        // When nothing overlaps, only highlight_count is written.
        if (totalHighlightList.isEmpty()) {
            return
        }

        // scene
        props["export_highlight_scene_list"] = totalHighlightList.joinToString { it.first.highlightScene }
        // filter
        props["export_highlight_filter_list"] = totalHighlightList.joinToString { it.first.highlightCategory }
        // duration
        props["export_highlight_duration_list"] = highlightDuration.msToSeconds2().toFloat()
        // file id
        props["export_highlight_file_id_list"] = getFileIdStrList(totalHighlightList.map { it.second })
        // source
        props["export_highlight_source_list"] = clipEditModuleList.mapNotNull {
            // The source list ignores trimming. Each clip that has any highlight section
            // contributes one entry from its first section: APEI when isApeiShot is set, otherwise
            // panoramic.
            it.highlightSectionList.firstOrNull()
        }.map {
            (if (it.isApeiShot) ReportHighlightSource.APEI else ReportHighlightSource.PANORAMIC).source
        }
    }

    // 调度运镜
    private fun addMovementReportProperties(clipEditModuleList: List<KMPStoryClipEditModule>, props: HashMap<String, Any?>) {
        // movement
        val movementPropsList = getCameraMovementProperties(clipEditModuleList)
        // movement_count is always written; movement_data_new only when at least one section
        // matched a movement.
        props["movement_count"] = movementPropsList.first

        movementPropsList.second?.let {
            props["movement_data_new"] = it
        }
    }

    /**
     * Returns the number of trimmed camera-movement sections, plus one property map per section
     * whose primary id equals a movement's recordId. Sections without a match add no map, so the
     * list can be shorter than the count. associateBy keeps the last movement for a repeated
     * recordId. The list is null when no section overlaps or no clip has movements.
     */
    fun getCameraMovementProperties(clipModuleList: List<KMPStoryClipEditModule>): Pair<Int, List<Map<String, Any?>>?> {
        val movementRecordList = getRecordSectionReport(clipModuleList, RecordSectionType.CAMERA_MOVEMENT).first
        if (movementRecordList.isEmpty()) {
            return Pair(movementRecordList.size, null)
        }
        // 按录制 id 索引运镜
        val movementMap = clipModuleList.flatMap { it.cameraMovementList }.associateBy { it.recordId }
        if (movementMap.isEmpty()) {
            return Pair(movementRecordList.size, null)
        }
        val movementPropsList = mutableListOf<Map<String, Any?>>()
        movementRecordList.forEach { record ->
            movementMap[record.second.getPrimaryId()]?.let { movement ->
                movementPropsList.add(
                    mapOf(
                        "movement_template_category_id_list" to movement.resource.groupReportId,
                        "movement_template_id_list" to movement.resource.id,
                        "movement_template_tag_list" to KMPCameraMovementFilterTag.fromServerValue(movement.resource.filterTag).toMovementTagReportValue(),
                        "movement_create_method_list" to movement.resource.createMethod,
                    )
                )
            }
        }
        return Pair(movementRecordList.size, movementPropsList)
    }

    // 会牵人\自由视角
    private fun addForwardProtagonistReportProperties(clipEditModuleList: List<KMPStoryClipEditModule>, props: HashMap<String, Any?>) {
        // Reports the normal-angle modes. Counts come from trimmed sections, with APEI split by
        // apeiTrackId 0 versus any other id.
        val normalAngleResult = getRecordSectionReport(clipEditModuleList, RecordSectionType.NORMAL_ANGLE)
        val normalAngleList: List<Pair<RecordSectionEditBean, IRecord>> = normalAngleResult.first
        // With no overlapping normal-angle sections, freeview covers every clip that supports the
        // view finder, with its full media duration, and the other counts are 0. On this path, the
        // duration keys other than freeview_duration are not written.
        if (normalAngleList.isEmpty()) {
            props["forward_count"] = 0
            props["portrait_count"] = 0
            props["freeview_count"] = clipEditModuleList.count { it.supportViewFinder() }
            props["freeview_duration"] = clipEditModuleList.filter { it.supportViewFinder() }.sumOf { it.mediaDuration() }.msToSeconds2().toFloat()
            props["apei_t0_count"] = 0
            props["apei_t0_bak_count"] = 0
            props["virptz_count"] = 0
            return
        }

        // count
        props["forward_count"] = normalAngleList.filter { it.first.recordTemplateType == RecordTemplateType.FORWARD }.size
        props["portrait_count"] = normalAngleList.filter { it.first.recordTemplateType == RecordTemplateType.PROTAGONIST  }.size

        // virptz
        val virptzList = normalAngleList.filter { it.first.recordTemplateType == RecordTemplateType.VIRTUAL_GIMBAL }
        props["virptz_count"] = virptzList.size


        // apei
        val apeiList = normalAngleList.filter { it.first.recordTemplateType == RecordTemplateType.APEI }
        props["apei_t0_count"] = apeiList.count { it.first.apeiTrackId == 0 }
        props["apei_t0_bak_count"] = apeiList.count { it.first.apeiTrackId != 0}

        // freeview
        var freeViewCount = normalAngleList.filter { it.first.recordTemplateType == RecordTemplateType.SINGLE_TRANSFORM }.size
        val flatList = normalAngleResult.third
        var freeViewDuration = flatList.filter { it.recordTemplateType == RecordTemplateType.SINGLE_TRANSFORM }.sumOf { it.duration }
        // A clip with no record sections at all that supports the view finder adds one free-view
        // entry and its whole media duration, whatever its trim range. Clips that have sections
        // count only through their SINGLE_TRANSFORM normal-angle sections.
        clipEditModuleList.forEach {
            if (it.getRecordSections().isEmpty() && it.supportViewFinder()) {
                freeViewCount++
                freeViewDuration += it.mediaDuration()
            }
        }
        // 自由视角
        props["freeview_count"] = freeViewCount

        // duration
        props["virptz_duration"] = flatList.filter { it.recordTemplateType == RecordTemplateType.VIRTUAL_GIMBAL }.sumOf { it.duration }.msToSeconds2().toFloat()
        props["apei_t0_bak_duration"] = flatList.filter { it.recordTemplateType == RecordTemplateType.APEI && it.apeiTrackId != 0 }.sumOf { it.duration }.msToSeconds2().toFloat()
        props["apei_t0_duration"] = flatList.filter { it.recordTemplateType == RecordTemplateType.APEI && it.apeiTrackId == 0 }.sumOf { it.duration }.msToSeconds2().toFloat()

        props["freeview_duration"] = freeViewDuration.msToSeconds2().toFloat()
        props["portraint_duration"] = flatList.filter { it.recordTemplateType == RecordTemplateType.PROTAGONIST }.sumOf { it.duration }.msToSeconds2().toFloat()
        props["forward_duration"] = flatList.filter { it.recordTemplateType == RecordTemplateType.FORWARD }.sumOf { it.duration }.msToSeconds2().toFloat()
    }

    // 贴纸&文字
    // 特效
    // 滤镜
    private fun addMeisheEffectReportProperties(
        storyEditModule: KMPStoryEditModule,
        props: HashMap<String, Any?>,
        meisheReportData: MeisheReportData
    ) {
        // Text, sticker and effect names come prebuilt in meisheReportData. The filter, fade and
        // sticker motion values are read from the project here.
        val clipEditModuleList = storyEditModule.editMetaDataListValue
        // 文字
        props["text_count"] = storyEditModule.getCaptionList().count { it.isSingleCaption() }
        props["text_template_id_list"] = meisheReportData.captionNameList
        // 贴纸
        props["sticker_name_list"] = meisheReportData.stickerNameList
        // 特效
        props["effect_name_list"] = meisheReportData.filterNameList

        // 滤镜
        props["filter_id_list"] = clipEditModuleList.joinToString {
            // Per clip, cartoon wins over tilt shift, which wins over the style filter; clips
            // without a reportable filter report "none". The strings differ by platform. Android
            // uses its own cartoon and tilt names and the style filter key; other platforms use
            // their own names and the filter name.
            when {
                it.cartoonFilterValue -> {
                    if (isAndroid()) {
                        "Cartoon"
                    } else {
                        "comic"
                    }
                }
                it.tiltShiftFilterValue -> {
                    if (isAndroid()) {
                        "YiZhou"
                    } else {
                        "tilt"
                    }
                }
                !it.hasReportFilter() -> "none"
                else -> if (isAndroid()) {
                    it.styleFilterValue.key
                } else {
                    it.styleFilterValue.filterName
                }
            }
        }
        // Counts with hasReportFilter, the same rule that chooses the "none" branch above. A clip
        // counts here exactly when it did not take that branch.
        props["filter_count"] = clipEditModuleList.count { it.hasReportFilter() }

        // 背景音淡入淡出
        props["fade_count"] = storyEditModule.bgmListValue.count { it.afadeInDurationMs > 0 || it.afadeOutDurationMs > 0 }
        // 贴纸动效
        props["stickermotion_count"] = storyEditModule.getStickerList().count { it.inAnimation != null || it.outAnimation != null || it.periodAnimation != null }
    }

    // 顶视图编辑
    private fun addFlatViewEditReportProperties(clipEditModuleList: List<KMPStoryClipEditModule>, props: HashMap<String, Any?>) {
        // A canvas key frame counts when its time is 0 or lies in the half-open trim range [start,
        // end). One key frame can add to zoom, move and rotate at once, so the three counts are
        // independent.
        var flatViewZoomCount = 0
        var flatViewMoveCount = 0
        var flatViewRotateCount = 0
        clipEditModuleList.forEach { clipEditModule ->
            val clipTrimSection = clipEditModule.trimRangeValue
            val clipStartTime = clipTrimSection.start
            val clipEndTime = clipTrimSection.end
            clipEditModule.canvasEditKeyFrameParamsValue.filter {
                it.time == 0.0 || it.time in clipStartTime..<clipEndTime
            }.forEach {
                if (it.hasScaleEdit()) {
                    flatViewZoomCount++
                }
                if (it.hasTransitionEdit()) {
                    flatViewMoveCount++
                }
                if (it.hasRotateEdit()) {
                    flatViewRotateCount++
                }
            }
        }
        props["flat_view_zoom_count"] = flatViewZoomCount
        props["flat_view_rotate_count"] = flatViewRotateCount
        props["flat_view_move_count"] = flatViewMoveCount
    }
    /**
     * 资源是否可以在裁剪范围之内
     */
    private fun isInRange(record: IRecord, trimSection: Section): Boolean {
        // Both ends are inclusive, and both the record's start and end must fall inside. With trim
        // 1000..5000, a record at 4000..5000 is in range and one at 4000..5001 is not.
        val trimStart = trimSection.start
        val trimEnd = trimSection.end
        return (trimStart..trimEnd).let { range->
            getStartTime(record) in range
                    && getEndTime(record) in range
        }
    }

    /**
     * Sorts a clip's key-frame records by start time. It keeps each one that is in the trim range
     * or has an in-range neighbour in that order, so one key frame on each side of the range
     * survives to bound the curves. With point key frames at 0, 2000, 4000, 9000 and 12000 and
     * trim 1000..5000, it keeps 0, 2000, 4000 and 9000 and drops 12000.
     */
    fun KMPStoryClipEditModule.getReportInterpolatorKeyFrameRecord(trimRange: Section): List<IRecord> {
        return this.getRecordSections().filter { it.first.recordSectionType == RecordSectionType.KEY_FRAME }.map { it.second }.sortedBy { getStartTime(it) }.let { keyframe ->
            mutableListOf<IRecord>().apply {
                keyframe.forEachIndexed { index, record ->
                    val prev = keyframe.getOrNull(index - 1)
                    val next = keyframe.getOrNull(index + 1)
                    if (isInRange(record, trimRange)
                        || prev?.run { isInRange(this, trimRange) } ?: false
                        || next?.run { isInRange(this, trimRange) } ?: false) {
                        this.add(record)
                    }
                }
            }
        }
    }

    /**
     * Uses the clip's trim range, or its intersection with the main clip's range when one is
     * given. Fewer than two kept key frames give an empty result. Without interpolators, each of
     * the n - 1 gaps reports "linear", so three key frames give two entries. Otherwise it reports
     * every interpolator whose timestamp lies between the first key frame's start and the last
     * one's end, inclusive, sorted by timestamp. That count need not be n - 1.
     */
    fun KMPStoryClipEditModule.getReportKeyFrameCurveTypeList(mainClipTrimSection: Section? = null): List<String> {
        val trimSection = if (mainClipTrimSection == null) {
            this.trimRangeValue
        } else {
            this.trimRangeValue.intersect(mainClipTrimSection)
        }

        val sortedKeyframe = this.getReportInterpolatorKeyFrameRecord(trimSection)
        return if (sortedKeyframe.size < 2) {
            listOf()
        } else {
            if (playStateInterpolatorList.isEmpty()) {
                List(sortedKeyframe.size - 1) { KMPPlayStateInterpolatorEnum.LINEAR.toReportValue() }
            } else {
                val startTimeStamp = sortedKeyframe.firstOrNull()?.run { getStartTime(this) }
                val endTimeStamp = sortedKeyframe.lastOrNull()?.run { getEndTime(this) }
                playStateInterpolatorList.filter {
                    if (startTimeStamp == null || endTimeStamp == null) {
                        false
                    } else {
                        startTimeStamp <= it.timeStamp && it.timeStamp <= endTimeStamp
                    }
                }.sortedBy { it.timeStamp }.map { it.interpolatorEnum.toReportValue() }
            }
        }
    }

    /**
     * A null list gives an empty list; otherwise the call goes to the imported list extension of
     * the same name.
     */
    fun getFileIdStrList(workList: List<IPairWorkV2>?): List<String> {
        return (workList ?: return listOf()).getFileIdStrList()
    }


    private fun generateAssetInfoArray(workList: List<IPairWorkV2>): List<Map<String, Any?>> {
        return workList.map { work ->
            return@map INSKMPEditSDKMgr.dependency.generateAssetInfo(work)
        }
    }

    /**
     * Each value is truncated to two decimals, so x 0.1289 gives "0.12". If that formatting
     * throws, the raw values are joined instead.
     */
    private fun RectInfo.getReportString(): String {
        try {
            return "${this.x.toDouble().retain2()},${this.y.toDouble().retain2()},${this.width.toDouble().retain2()},${this.height.toDouble().retain2()}"
        } catch (e: Exception) {
            return "${this.x},${this.y},${this.width},${this.height}"
        }
    }

    /**
     * Exhaustive over KMPPlayStateInterpolatorEnum with no else, so a new interpolator needs a
     * report string here.
     */
    private fun KMPPlayStateInterpolatorEnum.toReportValue(): String {
        return when (this) {
            KMPPlayStateInterpolatorEnum.LINEAR -> "linear"
            KMPPlayStateInterpolatorEnum.FAST_IN_FAST_OUT -> "quick_in_quick_out"
            KMPPlayStateInterpolatorEnum.FAST_IN_SLOW_OUT -> "quick_in_slow_out"
            KMPPlayStateInterpolatorEnum.SLOW_IN_FAST_OUT -> "slow_in_quick_out"
            KMPPlayStateInterpolatorEnum.SLOW_IN_SLOW_OUT -> "slow_in_slow_out"
            KMPPlayStateInterpolatorEnum.HARD_CUT -> "hard_handover"
            KMPPlayStateInterpolatorEnum.DELAYED_TRANSITION -> "delay"
        }
    }

    /**
     * A style filter counts only when its name is non-empty, its name is not "none", and the
     * filter differs by equals from the original instance. Cartoon or tilt shift on its own is
     * enough.
     */
    private fun KMPStoryClipEditModule.hasReportFilter(): Boolean {
        return (styleFilterValue.filterName.isNotEmpty()
                && styleFilterValue.filterName != "none"
                && styleFilterValue != StyleFilterOriginal.getInstance())
                || this.cartoonFilterValue
                || this.tiltShiftFilterValue
    }


    /**
     * Writes only the keys named in reportKeyList. Names it does not know are ignored, and
     * repeated names write the same value again. create_method and enter_from are left out when
     * their mapping gives null, so the result may have fewer keys than requested.
     */
    fun KMPStoryEditModule.getCommonReportProperties(
        reportKeyList: List<String>,
        entranceMode: Int? = null
    ): Map<String, Any?> {
        val clipEditMetaDataListValue = editMetaDataListValue
        val clipList = clipEditMetaDataListValue.map { it.work }
        return HashMap<String, Any?>().apply {
            reportKeyList.forEach {
                when (it) {
                    "create_method" -> {
                        StoryCreateValueReportSource.mapCreateByToSource(getCreateBy())?.reportValue?.let {
                            put("create_method", it)
                        }
                    }
                    "project_id" -> {
                        put("project_id", getUUID())
                    }
                    "file_id_list" -> {
                        put("file_id_list", getFileIdStrList(clipList))
                    }
                    "enter_from" -> {
                        getEnterFromReportSource(getCreateBy(), entranceMode)?.reportValue?.let {
                            put("enter_from", it)
                        }
                    }
                    "files" -> {
                        put("files", generateAssetInfoArray(clipList))
                    }
                }
            }
        }
    }

    /**
     * entranceMode wins over createBy: the draft, recovery, player, slot, deeplink and
     * unexpected-edit modes map directly. The three clip modes (filters, canvas editing,
     * dashboard) give their recommend source only when createBy is 34. A null or unknown mode
     * falls back to the createBy mapping, which can itself be null.
     */
    fun getEnterFromReportSource(createBy: Int, entranceMode: Int?): StoryCreateValueReportSource? {
        return when (entranceMode) {
            ENTRANCE_MODE_DRAFT_7DAY -> {
                StoryCreateValueReportSource.DRAFT_7DAY
            }
            ENTRANCE_MODE_CRASH_RECOVERY -> {
                StoryCreateValueReportSource.CRASH_RECOVERY
            }
            ENTRANCE_MODE_DRAFT -> {
                StoryCreateValueReportSource.DRAFT_BOX
            }
            ENTRANCE_MODE_PLAYER_KEY_FRAME, ENTRANCE_MODE_PLAYER_OTHER -> {
                StoryCreateValueReportSource.MEDIA_PLAYER
            }
            ENTRANCE_MODE_SLOT -> {
                StoryCreateValueReportSource.PROJECT_METERIAL_SLOT
            }
            ENTRANCE_MODE_DEEPLINK -> {
                StoryCreateValueReportSource.PROJECT_DEEPLINK
            }
            ENTRANCE_MODE_UNEXPECT_EDIT -> {
                StoryCreateValueReportSource.UNEXPECT_EDIT
            }
            ENTRANCE_MODE_CLIP_COLOR_FILTERS -> {
                getMediaPlayerRecommendSource(createBy, StoryCreateValueReportSource.MEDIA_PLAYER_RECOMMEND_FILTER)
            }
            ENTRANCE_MODE_CLIP_CANVAS_EDITING -> {
                getMediaPlayerRecommendSource(createBy, StoryCreateValueReportSource.MEDIA_PLAYER_RECOMMEND_FLAT_VIEW_EDIT)
            }
            ENTRANCE_MODE_CLIP_DASHBOARD -> {
                getMediaPlayerRecommendSource(createBy, StoryCreateValueReportSource.MEDIA_PLAYER_RECOMMEND_DASHBOARD)
            }
            else -> {
                StoryCreateValueReportSource.mapCreateByToSource(createBy)
            }
        }
    }

    private fun getMediaPlayerRecommendSource(createBy: Int, source: StoryCreateValueReportSource): StoryCreateValueReportSource? {
        return if (createBy == 34) {
            source
        } else {
            StoryCreateValueReportSource.mapCreateByToSource(createBy)
        }
    }

    /**
     * 进入方式
     * @property ENTRANCE_MODE_DRAFT 0 草稿
     * @property ENTRANCE_MODE_CLIP_COLOR_FILTERS 1  素材色彩滤镜
     * @property ENTRANCE_MODE_CLIP_CANVAS_EDITING 2 素材画面编辑
     * @property ENTRANCE_MODE_CLIP_DASHBOARD 3 素材仪表盘
     * @property ENTRANCE_MODE_PLAYER_KEY_FRAME 4 素材关键帧
     * @property ENTRANCE_MODE_PLAYER_OTHER 5 素材其余
     * @property ENTRANCE_MODE_CRASH_RECOVERY 6 崩溃恢复
     * @property ENTRANCE_MODE_DRAFT_7DAY 7 7天未编辑
     * @property ENTRANCE_MODE_DEEPLINK 8 DeepLink
     * @property ENTRANCE_MODE_SLOT 9 物料包
     * @property ENTRANCE_MODE_UNEXPECT_EDIT 10 意外结束编辑器
     */
    const val ENTRANCE_MODE_DRAFT = 0
    const val ENTRANCE_MODE_CLIP_COLOR_FILTERS = 1
    const val ENTRANCE_MODE_CLIP_CANVAS_EDITING = 2
    const val ENTRANCE_MODE_CLIP_DASHBOARD = 3
    const val ENTRANCE_MODE_PLAYER_KEY_FRAME = 4
    const val ENTRANCE_MODE_PLAYER_OTHER = 5
    const val ENTRANCE_MODE_CRASH_RECOVERY = 6
    const val ENTRANCE_MODE_DRAFT_7DAY = 7
    const val ENTRANCE_MODE_DEEPLINK = 8
    const val ENTRANCE_MODE_SLOT = 9
    const val ENTRANCE_MODE_UNEXPECT_EDIT = 10
    /**
     * Private selectors for getAnalysisDashBoardInfo. They only need to be distinct from each
     * other, and each export call asks for all six.
     */
    private const val TAG_DASHBOARD_SCENNE = 0
    private const val TAG_DASHBOARD_TEMP_TYPE = 1
    private const val TAG_DASHBOARD_TYPE = 2
    private const val TAG_DASHBOARD_FEATURE = 3
    private const val TAG_DASHBOARD_LAYOUTS = 4
    private const val TAG_DASHBOARD_STATUS = 5


    /**
     * Describes one trimmed record section: its template type, its overlap with the clip trim in
     * the sections' own units, and its APEI track id. getRecordSectionReport always passes the
     * bean's apeiTrackId, which the APEI filters test against 0.
     */
    private data class RecordTemplateTypeDuration(
        val recordTemplateType: RecordTemplateType,
        val duration: Double,
        val apeiTrackId: Int = -1,
    )

}
