/*
 * Builds the export-panel configuration for a single-source export and reports it through an
 * IConfigProcessCallback. process reads the export scene of the first share-params entry and sends
 * it to a video, camera-movement, image or project path, often with a modifier lambda that
 * overrides strategy flags after the strategy is built. The video and camera-movement paths build
 * on a Default-dispatcher coroutine and deliver on the main thread through runOnMainThread, while
 * the image and project paths run and call back on the caller's thread. Each path stores a
 * KMPVideoConfigStrategy or KMPImageConfigStrategy on totalParams before onVideoConfig or
 * onPhotoConfig, or uses onExportDirectly to skip the panel, or onError. Strategies are assembled
 * from resolution, bitrate and frame-rate providers plus platform, watermark and share flags taken
 * from the dependency.
 */
package com.melsatra.inskmp.share.domain.config

import com.melsatra.inskmp.business.dashBoard.ardashboard.DashBoardTemplateTypeParser
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardConfig
import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.utils.runOnMainThread
import com.melsatra.inskmp.editsdk.utils.WatermarkUtils
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.containCloudWork
import com.melsatra.inskmp.editsdk.work.v2.effectiveFps
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.heightResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.priorityWork
import com.melsatra.inskmp.editsdk.work.v2.scaleProxyResolution
import com.melsatra.inskmp.editsdk.work.v2.widthResolutionSafe
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.utils.KMPBlockDenoiseUtils
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.common.utils.isEdited
import com.melsatra.inskmp.share.common.utils.isForceBlockDenoise
import com.melsatra.inskmp.share.common.utils.isInCameraStarLapseVideo
import com.melsatra.inskmp.share.common.utils.isIOSMultiAudioTrackVideo
import com.melsatra.inskmp.share.common.utils.needCheckDenoiseDataBeforeExport
import com.melsatra.inskmp.share.data.KMPSingleConfigResult
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.strategy.KMPImageConfigStrategy
import com.melsatra.inskmp.share.data.strategy.KMPVideoConfigStrategy
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPBitrateListProviderFixed
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPBitrateListProviderOrigin
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPBitrateProviderDefault
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPBitrateProviderFromOrigin
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPModeBitrateListProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPModeBitrateProvider
import com.melsatra.inskmp.share.domain.config.exportqualityconfig.KMPExportQualityConfigParams
import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPFrameRateProviderFromOrigin
import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPModeFrameRateProvider
import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPPlayerCameraMovementFrameRateProvider
import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPProjectFrameRateProvider
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformLocal
import com.melsatra.inskmp.share.domain.config.platform.KMPPlatformProvider
import com.melsatra.inskmp.share.domain.config.resolution.KMPConfigResolutionProcessor
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionProcessor
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPIResolutionListProvider
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPPlayerCameraMovementResolutionListProvider
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPPlayerCameraMovementResolutionProvider
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPProjectResolutionProvider
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPResolutionListProviderFromImage
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPResolutionListProviderFromTable
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPResolutionProviderOrigin
import com.melsatra.inskmp.share.domain.config.resolutionFilter.ExportFilterResolutionCode
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPIResolutionFilter
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPImageParamsResolutionFilter
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPProjectResolutionFilter
import com.melsatra.inskmp.share.domain.config.resolutionFilter.KMPVideoParamsResolutionFilter
import com.melsatra.inskmp.share.domain.exportshare.KMPExportVideoParamsHelper
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.melsatra.inskmp.editsdk.work.v2.bitrate
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.heightOrigin
import com.melsatra.inskmp.editsdk.work.v2.widthOrigin

/**
 * 单素材配置处理器
 * 负责处理单个文件的配置初始化
 */
class KMPSingleConfigProcessor : IConfigProcessor {

    /**
     * TAG tags every log line here. MB_TO_BYTES scales work.bitrate in
     * getOriginQualityConfigParams. The two AUTO_CUSTOM_SP_KEY_TYPE values select how
     * getSharePreferenceKey derives the saved-settings key.
     */
    companion object {
        private const val TAG = "KMPSingleConfigProcessor"
        /**
         * 1024 * 1024 = 1,048,576. For example, a work bitrate of 52,428,800 divided by this gives
         * 50 in getOriginQualityConfigParams.
         */
        private const val MB_TO_BYTES = 1024 * 1024

        // AutoCustomSPKeyTypeEnum
        const val AUTO_CUSTOM_SP_KEY_TYPE_DEFAULT = 0
        /**
         * PROJECT always hashes the fixed string "project", so every project-like export shares
         * one key. DEFAULT hashes the given work's play URLs, so each source file gets its own
         * key.
         */
        const val AUTO_CUSTOM_SP_KEY_TYPE_PROJECT = 1
    }

    /**
     * SupervisorJob keeps a failure in one launched build from cancelling the scope or other
     * builds still running. Dispatchers.Default keeps strategy construction off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Only the first entry of shareParamsList decides the scene, so the list must not be empty:
     * first() throws otherwise. For the coroutine paths this returns before any callback fires.
     * For the image and project paths the callback has already run when it returns.
     */
    override fun process(totalParams: KMPTotalExportShareParams, callback: IConfigProcessCallback) {
        LogUtil.d(TAG, "processSingleConfig() called, exportScene: ${totalParams.shareParamsList.first().exportScene}")

        // 根据 exportScene 选择不同的初始化策略
        when (totalParams.shareParamsList.first().exportScene) {
            // 视频场景
            KMPExportScene.Video,
            KMPExportScene.AlbumVideo,
            KMPExportScene.SystemAlbumVideo,
            KMPExportScene.AlbumJumpCut,
            KMPExportScene.JumpCutCombined,
            KMPExportScene.RecorderDraft -> {
                // Plain video scenes pass no modifier, so the panel uses exactly what
                // initSingleConfigStrategyForVideo computed.
                processVideoScene(totalParams, callback)

            }
            // 视频快捷模板导出
            KMPExportScene.QuickCapture,
            KMPExportScene.PLAYER_SEGMENT -> {
                // The modifier runs after construction and before publishing, so these overrides
                // win over the computed values. Here pano export, the cloud ad space, cloud share
                // and the cloud ads tab are all switched off. Safe calls are needed because the
                // strategy is null when the stream params or first clip are missing.
                processVideoScene(totalParams, callback) { strategy ->
                    strategy?.supportPanoExport = false
                    strategy?.isCloudExportAdvertisingSpaceVisible = false
                    strategy?.supportCloudShare = false
                    strategy?.supportCloudAdsTab = false
                }
            }
            // 机位移动
            KMPExportScene.PLAYER_CAMERA_MOVEMENT -> {
                // Same overrides as the quick-template scenes, plus hiding the reduce-resolution
                // toast. initSingleConfigStrategyForCameraMovement already builds that toast flag,
                // the pano flag and the ad-space flag as false.
                processCameraMovementScene(totalParams, callback) { strategy ->
                    strategy?.supportPanoExport = false
                    strategy?.isCloudExportAdvertisingSpaceVisible = false
                    strategy?.supportCloudShare = false
                    strategy?.supportCloudAdsTab = false
                    strategy?.showReduceResolutionToast = false
                }
            }
            // The strategy is built with isUseNewBitrateItemStyle = true, and only this scene
            // replaces it with the dependency's answer.
            KMPExportScene.VideoPlayer -> {
                processVideoScene(totalParams, callback) { strategy ->
                    if (strategy != null) {
                        // 控制码率样式
                        strategy.isUseNewBitrateItemStyle = KMPExportShareCenter.dependency.isUseNewBitrateItemStyle()
                    }
                }
            }
            // 上传到社区，隐藏广告空间
            KMPExportScene.CommunityPostVideo -> {
                // Color-plus is forced on only off iOS. On iOS the value from
                // getVideoAlgorithmSupportOptions stays. The cloud ad space and cloud share are
                // hidden on every platform.
                processVideoScene(totalParams, callback) { strategy ->
                    if (!isIOS()) {
                        strategy?.let {
                            strategy.isSupportColorPlusOption = true
                        }
                    }
                    strategy?.let {
                        strategy.isCloudExportAdvertisingSpaceVisible = false
                    }
                    strategy?.let {
                        strategy.supportCloudShare = false
                    }
                    // 得到work，并进行显示点击提示框的判断
                    val firstWork = KMPExportStreamParamsUtils.getFirstWork(totalParams)
                    // isToFlat comes from the first share params entry and is combined with the
                    // first work's file type below.
                    val isToFlat = KMPExportStreamParamsUtils.getIsToFlat(totalParams.shareParamsList.first())
                    strategy?.let {
                        // A null first work gives a null fileType and so isVR360 = false.
                        // needShowDialog is false only for a VR360 source that is not flattened.
                        // For example, VR360 with isToFlat = false gives false, VR360 flattened
                        // gives true, and a flat video gives true.
                        val isVR360 = (firstWork as IWorkV2?)?.fileType == FileType.VR360
                        strategy.needShowDialog = !(isVR360 && !isToFlat)
                    }
                }
            }
            // 上传到社区，跳切拼成
            KMPExportScene.CommunityPostJumpCutCombined -> {
                // Unlike CommunityPostVideo, this scene keeps the ad space, cloud share and
                // needShowDialog as computed, and only enables color-plus off iOS.
                processVideoScene(totalParams, callback) { strategy ->
                    if (!isIOS()) {
                        strategy?.let { strategy.isSupportColorPlusOption = true }
                    }
                }
            }
            // 图片场景
            KMPExportScene.SystemAlbumImage,
            KMPExportScene.AlbumImage,
            KMPExportScene.Image,
            KMPExportScene.ImagePlayer -> {
                // Image scenes run synchronously and can export directly without a panel.
                processImageScene(totalParams, callback)
            }
            // 工程场景
            KMPExportScene.Project -> {
                // Project uses the default isCloud of processProjectScene, which requires every
                // work to use cloud export.
                processProjectScene(totalParams, callback)
            }
            // 单卡模板
            KMPExportScene.STORY,
            KMPExportScene.ThemeTemplate,
            KMPExportScene.NewOneClickFilm -> {
                // 判断是否走云端
                val isCloud = totalParams.shareParamsList.first().streamParams?.let {
                    // Template scenes decide cloud use from all clip works through
                    // useCloudExportForStory instead of checking each work with useCloudExport.
                    // Missing stream params or a null node list yields false.
                    val listWork = it.nodeStreamParamsList?.mapNotNull { clip -> clip.clipStreamParams?.work }
                    listWork?.let { works ->
                        KMPExportShareCenter.dependency.useCloudExportForStory(works)
                    }
                } ?: false
                // The ad space is hidden for all three template scenes. Color-plus is disabled for
                // STORY and ThemeTemplate, while NewOneClickFilm keeps the computed value.
                processProjectScene(totalParams, callback, isCloud) { strategy ->
                    strategy?.isCloudExportAdvertisingSpaceVisible = false
                    // The scene is read again because one branch serves three scenes and only two
                    // of them drop color-plus.
                    when (totalParams.shareParamsList.first().exportScene) {
                        KMPExportScene.STORY,
                        KMPExportScene.ThemeTemplate -> strategy?.isSupportColorPlusOption = false
                        else -> {}
                    }
                }
            }

            // 快速编辑的成片导出
            KMPExportScene.QUICK_EDIT_FILM -> {
                // Quick-edit film keeps everything from the project strategy except the color-plus
                // option.
                processProjectScene(totalParams, callback) { strategy ->
                    strategy?.isSupportColorPlusOption = false
                }
            }

            // 快速编辑的片段导出
            KMPExportScene.QUICK_EDIT_SEGMENT -> {
                // Quick-edit segments also lose the denoise option. The subtitle is replaced with
                // a localized notice from the dependency's string lookup.
                processProjectScene(totalParams, callback) { strategy ->
                    strategy?.let {
                        strategy.isSupportColorPlusOption = false
                        strategy.isSupportDenoiseOption = false
                        strategy.panelSubtitle = KMPExportShareCenter.dependency.getString("kmp_export_share_quick_edit_disable_transitions_music_effects")
                    }
                }
            }
        }
    }
    
    /**
     * 构建视频场景的导出参数
     */
    private fun processVideoScene(totalParams: KMPTotalExportShareParams, callback: IConfigProcessCallback, configModifier: ((KMPVideoConfigStrategy?) -> Unit)? = null) {
        // launch returns at once. The strategy is built on the Default dispatcher, and
        // publishVideoConfigStrategy moves the callback to the main thread.
        scope.launch {
            LogUtil.d(TAG, "processVideoScene() - processing VideoPlayer/JumpCutCombined")
            // No extra filter is passed, so the resolution list is filtered only by
            // KMPVideoParamsResolutionFilter.
            val configStrategyForVideo: KMPVideoConfigStrategy? =
                initSingleConfigStrategyForVideo(totalParams, null)
            // The modifier must run before publishing. Otherwise the callback would see the
            // unmodified flags, because publish hands the same object to totalParams.
            configModifier?.invoke(configStrategyForVideo)
            publishVideoConfigStrategy(totalParams, callback, configStrategyForVideo)
        }
    }

    /**
     * 机位移动导出场景配置
     */
    private fun processCameraMovementScene(totalParams: KMPTotalExportShareParams, callback: IConfigProcessCallback, configModifier: ((KMPVideoConfigStrategy?) -> Unit)? = null) {
        // This path follows processVideoScene but uses the camera-movement strategy and can skip
        // the panel for LivePhoto output.
        scope.launch {
            LogUtil.d(TAG, "processCameraMovementScene() - PLAYER_CAMERA_MOVEMENT")
            val configStrategyForCameraMovement =
                initSingleConfigStrategyForCameraMovement(totalParams)
            configModifier?.invoke(configStrategyForCameraMovement)
            val shareParams = totalParams.shareParamsList.firstOrNull()
            // LivePhoto 最高分辨率模式：直接导出，不显示导出面板
            if (shareParams != null && shareParams.isToLivePhoto
                && configStrategyForCameraMovement != null) {
                // Direct export is tried only when the first share params targets LivePhoto and a
                // strategy was built. A null result means the resolution list was empty.
                val directResult = buildLivePhotoDirectExportResult(configStrategyForCameraMovement)
                if (directResult != null) {
                    // Storing the strategy and calling onExportDirectly both happen on the main
                    // thread. onVideoConfig is not called on this path, so no panel is shown.
                    runOnMainThread {
                        totalParams.videoConfigStrategy = configStrategyForCameraMovement
                        LogUtil.d(TAG, "processCameraMovementScene() - LivePhoto direct export, " +
                            "resolution=${directResult.exportQualityConfigParams.resolution.width}x${directResult.exportQualityConfigParams.resolution.height}")
                        callback.onExportDirectly(totalParams, directResult)
                    }
                } else {
                    // 无分辨率配置时降级显示面板
                    LogUtil.w(TAG, "processCameraMovementScene() - LivePhoto direct export fallback to panel (no resolution)")
                    // publishVideoConfigStrategy asks the provider for the list again. If it is
                    // still empty, the callback receives SHARE_RESOLUTION_PRESET_GET_FAILED
                    // instead of a panel.
                    publishVideoConfigStrategy(totalParams, callback, configStrategyForCameraMovement)
                }
            } else {
                // Not LivePhoto, or no strategy: publish normally, including the null strategy
                // case.
                publishVideoConfigStrategy(totalParams, callback, configStrategyForCameraMovement)
            }
        }
    }

    /**
     * LivePhoto 最高分辨率模式直接构建导出参数（取 resolutionList 最后一项）
     */
    private fun buildLivePhotoDirectExportResult(strategy: KMPVideoConfigStrategy): KMPSingleConfigResult? {
        // Uses the same provider and argument that publishVideoConfigStrategy checks, so both
        // agree on emptiness. The last entry is taken as the export resolution.
        val resolutionList = strategy.resolutionListProvider.getResolutionList(true)
        if (resolutionList.isEmpty()) return null
        val selectedResolution = resolutionList.last()
        // The bitrate is the provider's recommendation for the chosen width, height and default
        // frame rate. A null recommendation becomes 0 below.
        val frameRate = strategy.frameRateProvider.getExportFrameRateDefault()
        val bitrate = strategy.bitrateProvider.getExportBitrateRecommend(
            true, selectedResolution.width, selectedResolution.height, frameRate.toDouble()
        )
        val exportParams = KMPExportQualityConfigParams(
            selectedResolution,
            (bitrate ?: 0),
            frameRate.toDouble()
        )
        // The result targets the local platform only. The arguments are positional, so their order
        // must match the KMPSingleConfigResult constructor; the image path uses a shorter
        // five-argument form.
        return KMPSingleConfigResult(
            KMPExportPlatformLocal(),
            true,
            exportParams,
            null,
            null,
            null,
            false,
            false
        )
    }

    /**
     * 统一发布视频导出策略
     */
    private fun publishVideoConfigStrategy(
        totalParams: KMPTotalExportShareParams,
        callback: IConfigProcessCallback,
        configStrategyForVideo: KMPVideoConfigStrategy?
    ) {
        // 分辨率列表为空时回调错误，否则发布策略
        runOnMainThread {
            // The empty-list check runs on the main thread together with the callback, so the
            // choice between onError and onVideoConfig is made where the callback runs.
            val provider = configStrategyForVideo?.resolutionListProvider
            val resolutionList = provider?.getResolutionList(true)
            // An error is reported only when a strategy exists and its provider returns an empty,
            // non-null list. A null strategy falls through to the else branch: it is stored as
            // null and onVideoConfig is still called.
            if (configStrategyForVideo != null && provider != null && resolutionList != null && resolutionList.isEmpty()) {
                LogUtil.w(TAG, "publishVideoConfigStrategy() - resolution list is empty, calling onError")
                callback.onError(KMPExportShareConstant.ErrorCode.SHARE_RESOLUTION_PRESET_GET_FAILED)
            } else {
                // The strategy must be stored on totalParams before onVideoConfig, because the
                // callback receives only totalParams.
                totalParams.videoConfigStrategy = configStrategyForVideo
                LogUtil.d(TAG, "publishVideoConfigStrategy() - calling onVideoConfig")
                callback.onVideoConfig(totalParams)
            }
        }
    }

    /**
     * 构建图片场景的导出参数
     */
    private fun processImageScene(totalParams: KMPTotalExportShareParams, callback: IConfigProcessCallback) {
        // Runs synchronously on the caller's thread, unlike the video paths, so callbacks fire
        // before process returns.
        LogUtil.d(TAG, "processImageScene() - processing ImagePlayer")

        val shareParams = totalParams.shareParamsList.first()
            
        val streamParams = shareParams.streamParams
        val imageClipStreamParams = streamParams?.nodeStreamParamsList?.firstOrNull()?.clipStreamParams
        // The image must be the first node's clip. Without stream params or that clip there is
        // nothing to size, so the callback receives SHARE_EXPORT_FAIL_FOR_NO_PARAMS.
        if (streamParams == null || imageClipStreamParams == null) {
            callback.onError(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_NO_PARAMS)
        } else {
            val work = imageClipStreamParams.work
            val processor =
                getImageResolutionProcessor(work, streamParams, imageClipStreamParams)
            val exportScene = shareParams.exportScene
            // Image and SystemAlbumImage count as live exports, and that alone disables cloud
            // availability whatever the dependency says.
            val isToLive = exportScene == KMPExportScene.Image || exportScene == KMPExportScene.SystemAlbumImage
            val isCloudAvailable = KMPExportShareCenter.dependency.supportCloudShare(work) && !isToLive
            // The cast assumes the pair work is also an IWorkV2; the safe-resolution and fileType
            // reads below need it.
            val workV2 = work as IWorkV2
            // A VR360 image always opens the photo panel. Its resolution list is not checked here,
            // unlike the flat branch.
            if (workV2.fileType == FileType.VR360) {
                // 全景图走全景图分支
                val localShareEnabled = getUseSupportLocalSharePanel(shareParams.exportScene)
                val localShareAvailable = KMPExportShareCenter.dependency.supportLocalShare(work) && localShareEnabled
                // isToFlat is passed only when an export target render type is set, and null
                // otherwise. The platforms are local only. Local share also needs the scene
                // allow-list, which for images is true only for AlbumImage and ImagePlayer.
                val imageConfigStrategy = KMPImageConfigStrategy(workV2.widthResolutionSafe, workV2.heightResolutionSafe, processor, if (shareParams.exportTargetRenderType != null) KMPExportStreamParamsUtils.getIsToFlat(shareParams) else null, listOf(KMPExportPlatformLocal()), localShareAvailable, isCloudAvailable, KMPVideoConfigAnalyticsHelper(totalParams, KMPExportShareCenter.dependency))
                    totalParams.imageConfigStrategy = imageConfigStrategy
                    callback.onPhotoConfig(totalParams)
            } else {
                // Flat images need a non-empty resolution list both for the panel and for direct
                // export.
                val resolutionList = processor.getResolutionList(true)
                if (resolutionList.isEmpty()) {
                    callback.onError(KMPExportShareConstant.ErrorCode.SHARE_RESOLUTION_PRESET_GET_FAILED)
                } else {
                    // 图片不需要码率和帧率
                    val exportParams = KMPExportQualityConfigParams(resolutionList.last(), 0, 0.0)
                    // With cloud available the panel opens with the platforms from
                    // KMPPlatformProvider. Otherwise the image is exported directly at the last
                    // listed resolution with bitrate 0 and frame rate 0.0, and exportParams is
                    // used only in that local branch.
                    if (isCloudAvailable) {
                        // 云导
                        val imageConfigStrategy = KMPImageConfigStrategy(workV2.widthResolutionSafe, workV2.heightResolutionSafe, processor, true, KMPPlatformProvider.getSupportExportPlatforms(false, false, streamParams), false, isCloudAvailable, KMPVideoConfigAnalyticsHelper(totalParams, KMPExportShareCenter.dependency))

                        totalParams.imageConfigStrategy = imageConfigStrategy
                        callback.onPhotoConfig(totalParams)
                    } else {
                        // 本地导
                        val single = KMPSingleConfigResult(KMPExportPlatformLocal(), true, exportParams, false, false)
                        // This goes straight to onExportDirectly without storing an image strategy
                        // on totalParams.
                        callback.onExportDirectly(totalParams, single)
                    }
                }
            }
        }
    }

    /**
     * 构建工程场景的导出参数
     * isCloud 默认：所有素材都使用云导时为 true
     */
    private fun processProjectScene(
        totalParams: KMPTotalExportShareParams,
        callback: IConfigProcessCallback,
        isCloud: Boolean = totalParams.shareParamsList.first().streamParams?.nodeStreamParamsList
            ?.mapNotNull { it.clipStreamParams?.work }
            ?.all { KMPExportShareCenter.dependency.useCloudExport(it) } ?: false,
        configModifier: ((KMPVideoConfigStrategy?) -> Unit)? = null
    ) {
        // The default isCloud is false when there are no stream params or no node list. With a
        // node list but no works, all() on the empty list makes it true. This path runs
        // synchronously and never calls runOnMainThread.
        LogUtil.d(TAG, "processProjectScene() - processing Project-like scene")
        // Without stream params this reports SHARE_EXPORT_FAIL_FOR_NO_PARAMS and returns.
        val streamParams = totalParams.shareParamsList.first().streamParams ?: run {
            callback.onError(KMPExportShareConstant.ErrorCode.SHARE_EXPORT_FAIL_FOR_NO_PARAMS)
            return
        }
        // Despite its name, this holds a single project resolution filter, which is passed as the
        // filters of the table provider.
        val resolutionList = listOf(KMPProjectResolutionFilter(streamParams, false))
        // Unlike the scene choice, the time-watermark check scans every share params entry. One
        // enabled entry is enough to remove the watermark option.
        val isTimeWatermarkEnabled = totalParams.shareParamsList.any { params ->
            params.streamParams?.let { KMPExportStreamParamsUtils.isTimeWatermarkEnabled(it) } ?: false
        }

        // Returns null if the first node has no clip. That null is still stored and published,
        // because the project path has no empty-list or null check before onVideoConfig.
        val configStrategy = initSingleConfigStrategyForProject(totalParams, isCloud, resolutionList, isTimeWatermarkEnabled)
        configModifier?.invoke(configStrategy)
        // The modifier has already run, so callers see the scene-specific overrides when
        // onVideoConfig fires.
        totalParams.videoConfigStrategy = configStrategy
        callback.onVideoConfig(totalParams)
    }

    /**
     * 视频场景导出初始化
     */
    private fun initSingleConfigStrategyForVideo(
        totalExportShareParams: KMPTotalExportShareParams,
        resolutionFilter: KMPIResolutionFilter?
    ): KMPVideoConfigStrategy? {
        // Only the first share params entry and its first node's clip shape the strategy. The
        // other entries affect only the iOS multi-entry flag below.
        val shareParams = totalExportShareParams.shareParamsList.first()        
        val streamParams = shareParams.streamParams

        // 是否使用云导
        val firstWork = KMPExportStreamParamsUtils.getFirstWork(shareParams)
        // Cloud export is decided by the first work alone, and a missing work means local.
        val isCloudExport = firstWork?.let { KMPExportShareCenter.dependency.useCloudExport(it) } ?: false
        val isTimeWatermarkEnabled = streamParams?.let { KMPExportStreamParamsUtils.isTimeWatermarkEnabled(it) } ?: false
        val isToLivePhoto = shareParams.isToLivePhoto
        val isDolbyEnabled = shareParams.isDolbyEnabled
        LogUtil.d(TAG, "initSingleConfigStrategyForVideo() called, isCloudExport: $isCloudExport, isToLivePhoto: ${shareParams.isToLivePhoto}")

        // The flags above are computed before this check, but they are used only when stream
        // params and a first clip exist; otherwise the caller gets null.
        if (streamParams == null) return null
        val clipStreamParams = streamParams.nodeStreamParamsList?.firstOrNull()?.clipStreamParams ?: return null
        val clipWork = clipStreamParams.work

        var algorithmSupportOptions: KMPExportVideoParamsHelper.AlgorithmSupportOptions
        // On iOS the helper decides both algorithm options and is told whether there are several
        // share entries. Elsewhere the first flag is false and the second is true only if the clip
        // is not from an X4 camera and sequence denoise is on.
        if (isIOS()) {
            algorithmSupportOptions = KMPExportVideoParamsHelper.getVideoAlgorithmSupportOptions(
                clipStreamParams,
                shareParams.exportScene,
                KMPExportShareCenter.dependency,
                totalExportShareParams.shareParamsList.size > 1
            )
        } else {
            // 算法支持选项
            algorithmSupportOptions = KMPExportVideoParamsHelper.AlgorithmSupportOptions(
                false,
                supportEffectOption(listOf(clipWork)) && clipStreamParams.isSequenceDenoise
            )
        }

        // 判断导出类型
        val workFileType = clipWork.fileType
        // This pair is used only in the log line below. The resolution table reads the safe width
        // and height instead.
        val workResolution = Pair(clipWork.widthOrigin, clipWork.heightOrigin)
        LogUtil.d(TAG, "initSingleConfigStrategyForVideo() - work fileType: $workFileType, resolution: ${workResolution.first}x${workResolution.second}")

        // 构建 universal filter
        val universalFilter = mutableListOf<KMPIResolutionFilter>()
        // The video-params filter is always applied, with the cloud flag. An extra filter from the
        // caller is appended after it.
        universalFilter.add(KMPVideoParamsResolutionFilter(clipStreamParams, isCloudExport))
        resolutionFilter?.let { universalFilter.add(it) }

        val workV2 = clipWork as IWorkV2
        // The table provider uses the clip's safe resolution, file type, the stream's aspect ratio
        // and the video level of the resolution config table, filtered by universalFilter.
        val resolutionListProvider: KMPIResolutionListProvider = KMPResolutionListProviderFromTable(workV2.widthResolutionSafe, workV2.heightResolutionSafe, clipWork.fileType, streamParams.ratio.toArray(), universalFilter, KMPExportShareConstant.ResolutionConfigTable.RESOLUTION_CONFIG_LEVEL_TEXT_VIDEO, clipWork.cameraType, false)

        // 区块降噪数据
        var blockDenoiseData: List<KMPBlockDenoiseUtils.SrcTimeMsISOPair> = listOf()
        // Block denoise data is built only when the clip requires the check, from its threshold
        // and trim range. It is saved on shareParams and also feeds isForceBlockDenoise in the
        // copy-export test; otherwise it stays empty.
        if (clipWork.needCheckDenoiseDataBeforeExport()) {
            LogUtil.d(TAG, "initSingleConfigStrategyForVideo() - needCheckDenoiseDataBeforeExport")
            blockDenoiseData = KMPBlockDenoiseUtils.createSrcTimeMsISOPairs(
                clipWork,
                clipStreamParams.blockDenoiseThreshold,
                clipStreamParams.trim.start,
                clipStreamParams.trim.end)
            shareParams.blockDenoiseData = blockDenoiseData
        }

        // Copy export needs all of these: exactly one node, an unedited clip, no time watermark,
        // no forced block denoise, not LivePhoto, not Dolby, not an iOS multi-audio-track video
        // and not an in-camera StarLapse video. Breaking any one of them turns it off.
        val isIOSMultiAudioTrackVideo = clipWork.isIOSMultiAudioTrackVideo()

        // 拷贝导出能力
        val supportCopyExport = (streamParams.nodeStreamParamsList.size == 1)
                && !clipStreamParams.isEdited()
                && !isTimeWatermarkEnabled
                && !clipStreamParams.isForceBlockDenoise(blockDenoiseData)
                && !isToLivePhoto
                && !isDolbyEnabled
                && !isIOSMultiAudioTrackVideo
                && !clipWork.isInCameraStarLapseVideo()
        
        LogUtil.d(TAG, "initSingleConfigStrategyForVideo() - supportCopyExport: $supportCopyExport, isIOSMultiAudioTrackVideo=$isIOSMultiAudioTrackVideo")

        // 是否支持本地分享
        val isLocalShareEnabled = getUseSupportLocalSharePanel(shareParams.exportScene)
        // This is the dependency's answer only. It is combined with the scene allow-list at
        // localShareAvailableComputed, but used raw for the cloud ad space.
        val localShareAvailable = KMPExportShareCenter.dependency.supportLocalShare(clipWork)
       
        var exportParams: KMPExportQualityConfigParams? = null
        // Origin quality params exist only for copy export. Otherwise they stay null and the panel
        // relies on the providers.
        if (supportCopyExport) {
            // Rotation is needed when the stream orientation and the clip orientation differ. For
            // example, ratio 9:16 with a 3840x2160 clip takes the else branch, 3840 > 2160 is
            // true, and the origin resolution becomes 2160x3840. A square ratio (w == h) also
            // takes the else branch.
            val isRotate = if (streamParams.ratio.w > streamParams.ratio.h) {
                workV2.widthResolutionSafe < workV2.heightResolutionSafe
            } else {
                workV2.widthResolutionSafe > workV2.heightResolutionSafe
            }
            exportParams = getOriginQualityConfigParams(clipWork, isRotate)
        }

        // 判断分辨率并构造业务所需参数
        val bitrateListProvider: KMPModeBitrateListProvider = KMPBitrateListProviderOrigin(clipWork)
        val bitrateProvider: KMPModeBitrateProvider = KMPBitrateProviderFromOrigin(clipWork)
        val frameRateProvider: KMPModeFrameRateProvider = KMPFrameRateProviderFromOrigin(clipWork)
        val isSupportColorPlus = clipStreamParams.colorPlusEnabled
        val isSupportP3 = clipStreamParams.aeFilterOn
        // 云上预览模式
        val onlyShowCloudExportWhenCloudPreviewMode = isCloudExport && !KMPExportShareCenter.dependency.isSupportCloudShare()
        // LivePhoto output gets an empty platform list. Other cases ask KMPPlatformProvider with
        // the stream params.
        val showAlbumTagWhenShowPublishTemplate = if (isToLivePhoto) listOf() else KMPPlatformProvider.getSupportExportPlatforms(false, true, streamParams)

        // This is offered only when no target render type is set and every node is a VR360 clip
        // that is not bullet time. It is passed as supportPanoExport.
        val supportLowDenoiseOption = shareParams.exportTargetRenderType == null && streamParams.nodeStreamParamsList.all { node -> node.clipStreamParams?.work?.let { it.fileType == FileType.VR360 && !it.isBulletTime() } ?: false }
        val supportDenoiseOption = algorithmSupportOptions.isSupportDenoiseOption
        val supportColorPlusOption = algorithmSupportOptions.isSupportColorPlusOption
        // 水印
        val supportWatermarkOption =
            clipStreamParams.watermarkType != 2 && clipStreamParams.watermarkType != 4 && !isTimeWatermarkEnabled
        // The cloud ad space is shown only with no local share, no cloud work, the dependency's
        // showCloudTab and a source that is not a LivePhoto.
        val showCloudTabWhenShowPublishTemplate =
            !localShareAvailable && !clipWork.containCloudWork() && KMPExportShareCenter.dependency.showCloudTab() && !clipWork.isLivePhoto
        // The title distinguishes saving a LivePhoto from saving a video, using localized keys
        // from the dependency.
        val title = if (isToLivePhoto) {
            KMPExportShareCenter.dependency.getString("kmp_share_export_panel_save_live_photo")
        } else {
            KMPExportShareCenter.dependency.getString("kmp_share_export_panel_save_video")
        }
        val subtitle = ""
        // This value reaches the strategy as supportBitrateSelect, so LivePhoto output hides
        // bitrate selection.
        val isSupportLocalSpaceCalculate = !isToLivePhoto
        // The key is the MD5 of the clip's play URLs, so settings saved for one source file are
        // reused for that file.
        val exportPreferencePath: String = getSharePreferenceKey(AUTO_CUSTOM_SP_KEY_TYPE_DEFAULT, clipWork)
        // Watermark params use the clip's priority work if present, and an empty list otherwise.
        val watermarkParams = WatermarkParams.fromWorkList(clipWork.priorityWork?.let { listOf(it) } ?: listOf(), WatermarkUtils.isAdaptivetoneForWorkList(listOf(clipWork)))

        // This is false whenever cloud export is used. It is passed as
        // showReduceResolutionToast.
        val supportFilterFlatToFlat4k = !isCloudExport && KMPVideoParamsResolutionFilter.needFilterFlatToFlat4kByServer(workV2.fileType)
        // Local share needs both the dependency's support and a scene on the allow-list in
        // getUseSupportLocalSharePanel.
        val localShareAvailableComputed = localShareAvailable && isLocalShareEnabled
        val cloudShareAvailable = KMPExportShareCenter.dependency.supportCloudShare(clipWork)
        val showCloudAdsTab = KMPExportShareCenter.dependency.isShowCloudAds(listOf(clipWork))
        // 云端标准版
        val isCloudStandardVersion = isCloudExport && KMPExportShareCenter.dependency.isCloudStandardVersion() && KMPExportShareCenter.dependency.isSupportCloudPanoCamera(clipWork.cameraType)
        // The analytics helper receives the whole totalParams, not just the first entry.
        val analyticsHelper = KMPVideoConfigAnalyticsHelper(totalExportShareParams, KMPExportShareCenter.dependency)

        // 配置追溯
        val from = totalExportShareParams.from
        // Several arguments take values held under different local names. For example,
        // supportBitrateSelect gets isSupportLocalSpaceCalculate.
        val videoConfigStrategy = KMPVideoConfigStrategy(
            originExportQualityConfigParams = exportParams,
            isExportVideo = true,
            resolutionListProvider = resolutionListProvider,
            resolutionProvider = KMPResolutionProviderOrigin(clipWork, supportCopyExport),
            bitrateListProvider = bitrateListProvider,
            bitrateProvider = bitrateProvider,
            frameRateProvider = frameRateProvider,
            isColorPlusChecked = isSupportColorPlus,
            needShowP3Tips = isSupportP3,
            needShowBenefitDialog = onlyShowCloudExportWhenCloudPreviewMode,
            platformList = showAlbumTagWhenShowPublishTemplate,
            supportPanoExport = supportLowDenoiseOption,
            supportCopyExport = supportCopyExport,
            resolutionTips = null,
            isSupportDenoiseOption = supportDenoiseOption,
            isSupportColorPlusOption = supportColorPlusOption,
            isSupportWatermark = supportWatermarkOption,
            isSupportPublishTemplate = false,
            isCloudExportAdvertisingSpaceVisible = showCloudTabWhenShowPublishTemplate,
            panelTitle = title,
            panelSubtitle = subtitle,
            supportBitrateSelect = isSupportLocalSpaceCalculate,
            spkey = exportPreferencePath,
            watermarkParams = watermarkParams,
            showReduceResolutionToast = supportFilterFlatToFlat4k,
            supportLocalShare = localShareAvailableComputed,
            supportCloudShare = cloudShareAvailable,
            supportCloudAdsTab = showCloudAdsTab,
            showSubscribeUpgradeDialog = isCloudStandardVersion,
            analyticsHelper = analyticsHelper,
            needShowDialog = false,
            isUseNewBitrateItemStyle = true,
            onWatermarkPathChange = { watermarkPath: String? ->
                if (!watermarkPath.isNullOrEmpty()) {
                   // The callback captures streamParams and writes a non-empty path back onto the
                   // first node's clip. A null or empty path leaves the previous value unchanged.
                   streamParams.nodeStreamParamsList.firstOrNull()?.clipStreamParams?.watermarkPath = watermarkPath
                }
            },
            supportInspire = !isCloudExport, // 本地导出支持极强降噪
            exportSource = from
        )

        // 判断p3
        LogUtil.d(
            TAG,
            "p3 - : ${clipStreamParams.aeFilterOn}, ${!clipStreamParams.work.isPhoto()}, ${clipWork.assetInfo?.p3FakeOn == true}"
        )

        // Logs the platform count after construction, before any scene modifier changes the
        // strategy.
        LogUtil.d(TAG, "initSingleConfigStrategyForVideo() - strategy created, platform count: ${videoConfigStrategy.platformList.size}")

        // The caller may still change this strategy through its modifier before publishing.
        return videoConfigStrategy
    }

    /**
     * Mirrors the video init with these differences: the resolution list comes from the stream
     * ratio and the LivePhoto flag rather than the clip's size, the frame rate depends only on the
     * LivePhoto flag, and there is no copy export or origin quality. Pano export, the ad space and
     * the reduce-resolution toast are fixed false. Returns null without stream params or a first
     * clip.
     */
    private fun initSingleConfigStrategyForCameraMovement(
        totalExportShareParams: KMPTotalExportShareParams
    ): KMPVideoConfigStrategy? {
        val shareParams = totalExportShareParams.shareParamsList.first()
        // Unlike the video init, this returns null before computing the cloud or watermark flags.
        val streamParams = shareParams.streamParams ?: return null

        val isCloudExport = KMPExportStreamParamsUtils.getFirstWork(shareParams)?.let { KMPExportShareCenter.dependency.useCloudExport(it) } ?: false
        val isTimeWatermarkEnabled = KMPExportStreamParamsUtils.isTimeWatermarkEnabled(streamParams)
        val isToLivePhoto = shareParams.isToLivePhoto

        // Only the first node's clip is used; further nodes are ignored.
        val clipStreamParams = streamParams.nodeStreamParamsList.firstOrNull()?.clipStreamParams ?: return null
        val clipWork = clipStreamParams.work
        
        LogUtil.d(TAG, "initSingleConfigStrategyForCameraMovement() isToLivePhoto=$isToLivePhoto, ratio=${streamParams.ratio.w}:${streamParams.ratio.h}")
        
        var algorithmSupportOptions: KMPExportVideoParamsHelper.AlgorithmSupportOptions
        if (isIOS()) {
            algorithmSupportOptions = KMPExportVideoParamsHelper.getVideoAlgorithmSupportOptions(
                clipStreamParams,
                shareParams.exportScene,
                KMPExportShareCenter.dependency,
                totalExportShareParams.shareParamsList.size > 1
            )
        } else {
            // 算法支持选项
            algorithmSupportOptions = KMPExportVideoParamsHelper.AlgorithmSupportOptions(
                false,
                supportEffectOption(listOf(clipWork)) && clipStreamParams.isSequenceDenoise
            )
        }

        val universalFilter = mutableListOf<KMPIResolutionFilter>()
        universalFilter.add(KMPVideoParamsResolutionFilter(clipStreamParams, isCloudExport))

        // This provider takes the ratio, the LivePhoto flag and the filters, but not the clip's
        // resolution, file type or camera type.
        val resolutionListProvider: KMPIResolutionListProvider = KMPPlayerCameraMovementResolutionListProvider(streamParams.ratio, isToLivePhoto, universalFilter)

        // The block denoise data is saved on shareParams for later steps, but is not used here
        // because copy export is always off.
        if (clipWork.needCheckDenoiseDataBeforeExport()) {
            shareParams.blockDenoiseData = KMPBlockDenoiseUtils.createSrcTimeMsISOPairs(
                clipWork,
                clipStreamParams.blockDenoiseThreshold,
                clipStreamParams.trim.start,
                clipStreamParams.trim.end)
        }

        val isLocalShareEnabled = getUseSupportLocalSharePanel(shareParams.exportScene)
        val localShareAvailable = KMPExportShareCenter.dependency.supportLocalShare(clipWork)

        // 判断分辨率并构造业务所需参数
        val bitrateListProvider: KMPModeBitrateListProvider = KMPBitrateListProviderOrigin(clipWork)
        val bitrateProvider: KMPModeBitrateProvider = KMPBitrateProviderFromOrigin(clipWork)
        // The frame rate depends only on whether the output is a LivePhoto, not on the clip's fps.
        val frameRateProvider: KMPModeFrameRateProvider = KMPPlayerCameraMovementFrameRateProvider(isToLivePhoto)
        val isSupportColorPlus = clipStreamParams.colorPlusEnabled
        val isSupportP3 = clipStreamParams.aeFilterOn
        // 云上预览模式
        val onlyShowCloudExportWhenCloudPreviewMode = isCloudExport && !KMPExportShareCenter.dependency.isSupportCloudShare()
        val showAlbumTagWhenShowPublishTemplate = if (isToLivePhoto) listOf() else KMPPlatformProvider.getSupportExportPlatforms(false, true, streamParams)

        val supportDenoiseOption = algorithmSupportOptions.isSupportDenoiseOption
        val supportColorPlusOption = algorithmSupportOptions.isSupportColorPlusOption
        // 水印
        val supportWatermarkOption = clipStreamParams.watermarkType !=2 && clipStreamParams.watermarkType != 4 && !isTimeWatermarkEnabled
       
        val title = if (isToLivePhoto) {
            KMPExportShareCenter.dependency.getString("kmp_share_export_panel_save_live_photo")
        } else {
            KMPExportShareCenter.dependency.getString("kmp_share_export_panel_save_video")
        }
        val subtitle = ""
        val isSupportLocalSpaceCalculate = !isToLivePhoto
        val exportPreferencePath: String = getSharePreferenceKey(AUTO_CUSTOM_SP_KEY_TYPE_DEFAULT, clipWork)

        // The adaptive flag is true when the AE filter is on or the clip reports p3FakeOn. The
        // video init uses isAdaptivetoneForWorkList instead.
        val watermarkParams = WatermarkParams.fromWorkList( clipWork.priorityWork?.let { listOf(it) } ?: listOf(), clipStreamParams.aeFilterOn || clipWork.assetInfo?.p3FakeOn == true )
        // Despite its name, this is local share availability, the dependency's support combined
        // with the scene allow-list. It is passed as supportLocalShare, while supportPanoExport
        // itself is false.
        val supportPanoExport = localShareAvailable && isLocalShareEnabled
        val cloudShareAvailable = KMPExportShareCenter.dependency.supportCloudShare(clipWork)
        val showCloudAdsTab = KMPExportShareCenter.dependency.isShowCloudAds(listOf(clipWork))

        val isCloudStandardVersion = isCloudExport && KMPExportShareCenter.dependency.isCloudStandardVersion() && KMPExportShareCenter.dependency.isSupportCloudPanoCamera(clipWork.cameraType)
        val analyticsHelper = KMPVideoConfigAnalyticsHelper(totalExportShareParams, KMPExportShareCenter.dependency)
        val from = totalExportShareParams.from
        val videoConfigStrategy = KMPVideoConfigStrategy(
            originExportQualityConfigParams = null,
            isExportVideo = true,
            resolutionListProvider = resolutionListProvider,
            resolutionProvider = KMPPlayerCameraMovementResolutionProvider(isToLivePhoto),
            bitrateListProvider = bitrateListProvider,
            bitrateProvider = bitrateProvider,
            frameRateProvider = frameRateProvider,
            isColorPlusChecked = isSupportColorPlus,
            needShowP3Tips = isSupportP3,
            needShowBenefitDialog = onlyShowCloudExportWhenCloudPreviewMode,
            platformList = showAlbumTagWhenShowPublishTemplate,
            supportPanoExport = false,
            supportCopyExport = false,
            resolutionTips = null,
            isSupportDenoiseOption = supportDenoiseOption,
            isSupportColorPlusOption = supportColorPlusOption,
            isSupportWatermark = supportWatermarkOption,
            isSupportPublishTemplate = false,
            isCloudExportAdvertisingSpaceVisible = false,
            panelTitle = title,
            panelSubtitle = subtitle,
            supportBitrateSelect = isSupportLocalSpaceCalculate,
            spkey = exportPreferencePath,
            watermarkParams = watermarkParams,
            showReduceResolutionToast = false,
            supportLocalShare = supportPanoExport,
            supportCloudShare = cloudShareAvailable,
            supportCloudAdsTab = showCloudAdsTab,
            showSubscribeUpgradeDialog = isCloudStandardVersion,
            analyticsHelper = analyticsHelper,
            needShowDialog = false,
            isUseNewBitrateItemStyle = true,
            onWatermarkPathChange = { watermarkPath: String? ->
                if (!watermarkPath.isNullOrEmpty()) {
                   // As in the video init, a non-empty path is written back to the first node's
                   // clip of the captured stream params.
                   streamParams.nodeStreamParamsList.firstOrNull()?.clipStreamParams?.watermarkPath = watermarkPath
                }
            },
            supportInspire = !isCloudExport, // 本地导出支持极强降噪
            exportSource = from
        )

        // The PLAYER_CAMERA_MOVEMENT modifier and the LivePhoto direct-export check both use this
        // object.
        return videoConfigStrategy
    }

    /**
     * 工程场景导出初始化
     * 返回 VideoConfigStrategy
     */
    fun initSingleConfigStrategyForProject(
        totalExportShareParams: KMPTotalExportShareParams,
        isCloud: Boolean,
        filters: List<KMPIResolutionFilter>,
        isTimeWaterMarkEnabled: Boolean
    ): KMPVideoConfigStrategy? {
        LogUtil.d(TAG, "initSingleConfigStrategyForProject() called, isCloud: $isCloud, filters count: ${filters.size}")

        // The first node must have clip params even though later values scan every node.
        val shareParams = totalExportShareParams.shareParamsList.first()
        val streamParams = shareParams.streamParams ?: return null
        val clipStreamParams = streamParams.nodeStreamParamsList.firstOrNull()?.clipStreamParams ?: return null
        val workList = streamParams.nodeStreamParamsList.mapNotNull { it.clipStreamParams?.work }
        // Any entry targeting LivePhoto switches the title and the platform query to LivePhoto.
        val isToLivePhoto = totalExportShareParams.shareParamsList.any { it.isToLivePhoto }
        // Live preview means the first entry carries cloud export info. It is passed only to the
        // iOS algorithm helper.
        val isLivePreview = totalExportShareParams.shareParamsList.first().cloudExportInfo != null
        // Watermark params set on the first entry take priority. Otherwise they are built from
        // every work's priority work.
        val watermarkParams = totalExportShareParams.shareParamsList.first().watermarkParams ?: WatermarkParams.fromWorkList(workList.mapNotNull { it.priorityWork }, WatermarkUtils.isAdaptivetoneForWorkList(workList))

        // 算法支持选项
        val algorithmSupportOptions = if (isIOS()) {
            KMPExportVideoParamsHelper.getProjectAlgorithmSupportOptions(
                streamParams,
                isLivePreview,
                KMPExportShareCenter.dependency)
        } else {
            KMPExportVideoParamsHelper.AlgorithmSupportOptions(
                supportEffectOption(workList),
                supportEffectOption(workList))
        }

        // 是否全部走云端
        val project = totalExportShareParams.from == "new_ai_film"
        // For the "new_ai_film" source every work must contain cloud work. Otherwise every work
        // must use cloud export. The result only sets supportInspire, and an empty work list gives
        // true, so supportInspire becomes false.
        val usingCloudForGenAI = if (project) {
            workList.all { it.containCloudWork() }
        } else {
            workList.all { KMPExportShareCenter.dependency.useCloudExport(it) }
        }

        // The table provider gets -1 for width and height, an unpanoramic file type and an empty
        // camera type, so the list depends on the ratio and filters rather than one clip. The
        // bitrate list is fixed to the seven given steps.
        val config: KMPVideoConfigStrategy = KMPVideoConfigStrategy(
            originExportQualityConfigParams = null,
            isExportVideo = true,
            resolutionListProvider = KMPResolutionListProviderFromTable(
                -1, -1, FileType.UNPANORAMA,
                streamParams.ratio.toArray(),
                filters,
                KMPExportShareConstant.ResolutionConfigTable.RESOLUTION_CONFIG_LEVEL_TEXT_VIDEO,
                "", false),
            resolutionProvider = KMPProjectResolutionProvider(),
            // 工程导出使用固定码率列表
            bitrateListProvider = KMPBitrateListProviderFixed(listOf( 1,5,10,15,25,50,150 )),
            bitrateProvider = KMPBitrateProviderDefault(),
            frameRateProvider = KMPProjectFrameRateProvider(workList),
            // 工程导出场景，不存在彩+增强
            isColorPlusChecked = false,
            needShowP3Tips = clipStreamParams.aeFilterOn,

            needShowBenefitDialog = if (isCloud) !KMPExportShareCenter.dependency.isSupportCloudShare() else false,

            platformList = KMPPlatformProvider.getSupportExportPlatforms(false, true, streamParams, isToLivePhoto),

            supportPanoExport = false,
            supportCopyExport = false,

            resolutionTips = getResolutionFilterTips(streamParams),

            isSupportDenoiseOption = algorithmSupportOptions.isSupportDenoiseOption,
            isSupportColorPlusOption = algorithmSupportOptions.isSupportColorPlusOption,

            isSupportWatermark = if (streamParams.nodeStreamParamsList.any { it.clipStreamParams?.watermarkType == 2 || it.clipStreamParams?.watermarkType == 4 }) {
                // Any node whose watermark type is 2 or 4 removes the watermark option for the
                // whole project.
                false
            } else {
                // Otherwise the option is offered unless a time watermark is enabled on any share
                // entry.
                !isTimeWaterMarkEnabled},
            isSupportPublishTemplate = totalExportShareParams.isShowPublishTemplate && totalExportShareParams.publishProjectId != null,
            isCloudExportAdvertisingSpaceVisible = workList.any { !it.containCloudWork() } && KMPExportShareCenter.dependency.showCloudTab(),
            panelTitle = KMPExportShareCenter.dependency.getString(if (isToLivePhoto) "kmp_share_export_panel_save_live_photo" else "kmp_share_export_panel_save_video"),
            panelSubtitle = "",
            supportBitrateSelect = true,
            spkey = getSharePreferenceKey(AUTO_CUSTOM_SP_KEY_TYPE_PROJECT, null),
            watermarkParams = watermarkParams,

            showReduceResolutionToast = !isCloud && KMPVideoParamsResolutionFilter.needFilterFlatToFlat4kByServer(
                (workList[0] as IWorkV2).fileType
            ),

            supportLocalShare = false,
            supportCloudShare = false,
            supportCloudAdsTab = false,
            showSubscribeUpgradeDialog = isCloud && KMPExportShareCenter.dependency.isCloudStandardVersion()
                && workList.any { KMPExportShareCenter.dependency.isSupportCloudPanoCamera(it.cameraType) },
            analyticsHelper = KMPVideoConfigAnalyticsHelper(totalExportShareParams, KMPExportShareCenter.dependency),
            needShowDialog = false,
            isUseNewBitrateItemStyle = true,
            onWatermarkPathChange = { watermarkPath: String? ->
                if (!watermarkPath.isNullOrEmpty()) {
                   // Only the first node's clip receives the new watermark path, even though the
                   // project can have several nodes.
                   streamParams.nodeStreamParamsList.firstOrNull()?.clipStreamParams?.watermarkPath = watermarkPath
                }
            },
            // 降噪
            supportInspire = !usingCloudForGenAI, // 本地导出支持极强降噪
            exportSource =  totalExportShareParams.from
        )

        // 判断p3
        LogUtil.d(TAG, "p3 - case 2 == : ${clipStreamParams.aeFilterOn}, ${!workList.any { it.isPhoto() }}, ${workList.all { it.assetInfo?.p3FakeOn == true }}")

        // 含 AR 3D 仪表盘模板时默认关闭水印
        config.defaultWatermarkOff = streamParams.nodeStreamParamsList.any { node ->
            val viewDecorationDataList = node.clipStreamParams?.viewDecorationList ?: return@any false
            // A node with no decoration list counts as false. A node counts as true when any
            // decoration is a DashBoardConfig whose template type parses to "3d".
            viewDecorationDataList.any { decoration ->
                when (val data = decoration.decorationData) {
                    is DashBoardConfig -> {
                        // Only dashboard decorations are parsed; every other decoration type is
                        // skipped by the else branch.
                        val dashBoardTemplateType = DashBoardTemplateTypeParser.parse(data.dashBoardSetting.config)
                        dashBoardTemplateType == "3d"
                    }
                    else -> false
                }
            }
        }

        // The log reports defaultWatermarkOff under the name hasARMaskTemplate.
        LogUtil.d(TAG, "initSingleConfigStrategyForProject() - strategy created, platform count: ${config.platformList.size}, hasARMaskTemplate: ${config.defaultWatermarkOff}")
        // Scene modifiers in process may still change this strategy before it is stored.
        return config
    }

    /**
     * 根据导出参数、work 与图片参数过滤的分辨率处理器
     */
    private fun getImageResolutionProcessor(
        work: IPairWorkV2,
        streamParams: KMPProjectStreamParams,
        imageClipStreamParams: KMPClipStreamParams
    ): KMPResolutionProcessor {
        // The image processor combines a table provider and a provider built from the work itself.
        // The table is sized by the origin width and height, not the safe values, uses the image
        // level of the config table, filters by the image clip params and passes the work's proxy
        // scale.
        return KMPConfigResolutionProcessor(
            KMPResolutionListProviderFromTable(work.widthOrigin,
                work.heightOrigin,
                work.fileType,
                streamParams.ratio.toArray(),
                listOf(KMPImageParamsResolutionFilter(imageClipStreamParams)),
                KMPExportShareConstant.ResolutionConfigTable.RESOLUTION_CONFIG_LEVEL_TEXT_IMAGE,
                work.cameraType,
                false,
                work.scaleProxyResolution
            ),
            KMPResolutionListProviderFromImage(work),
            null,
            null
        )
    }

    /**
     * Builds copy-export quality from the source. Width and height are swapped when needRotate is
     * set; for example, 3840x2160 with rotation gives 2160x3840. The bitrate is divided by
     * MB_TO_BYTES and the frame rate is the work's effective fps.
     */
    private fun getOriginQualityConfigParams(
        work: IPairWorkV2,
        needRotate: Boolean
    ): KMPExportQualityConfigParams {
        LogUtil.d(TAG, "getExportQualityConfigModelProvider() called, needRotate: $needRotate")
        return KMPExportQualityConfigParams(
            if (needRotate) {
                KMPResolution(
                    (work as IWorkV2).heightResolutionSafe,
                    (work as IWorkV2).widthResolutionSafe
                )
            } else {
                KMPResolution(
                    (work as IWorkV2).widthResolutionSafe,
                    (work as IWorkV2).heightResolutionSafe
                )
            },
            ((work.bitrate) / MB_TO_BYTES),
            work.effectiveFps.toDouble()
        )
    }

    /**
     * 是否支持特效选项（X4 机型不支持）
     */
    private fun supportEffectOption(workList: List<IPairWorkV2>) : Boolean {
        // Returns false as soon as any work's camera type maps to X4, and true otherwise,
        // including for an empty list.
        workList.forEach {
            if (CameraType.getForType(it.cameraType) == CameraType.X4) {
                LogUtil.d(TAG, "supportEffectOption() = false (X4 camera)")
                return false
            }
        }
        return true
    }

    /**
     * 获取分辨率过滤提示
     */
    private fun getResolutionFilterTips(shareParams: KMPProjectStreamParams): String? {
        // The dependency filters resolution levels for the whole stream. Only its code is used
        // here to choose a localized tip.
        val code = KMPExportShareCenter.dependency.filterResolutionLevel(shareParams).code
        // OK gives no tip. The four 4K-feature codes each map to their own key, and any other code
        // gets the generic resolution description.
        val result: String? = when (code) {
            ExportFilterResolutionCode.OK -> null
            ExportFilterResolutionCode.UN_SUPPORTED_4K_FEATURE_BELOW_4G -> KMPExportShareCenter.dependency.getString("kmp_share_resolution_description_below_four_gb_for_editor_feature_popup")
            ExportFilterResolutionCode.UN_SUPPORTED_4K_FEATURE_BELOW_6G -> KMPExportShareCenter.dependency.getString("kmp_share_resolution_description_below_six_gb_for_editor_feature_popup")
            ExportFilterResolutionCode.UN_SUPPORTED_4K_FEATURE_ABOVE_6G -> KMPExportShareCenter.dependency.getString("kmp_share_resolution_description_above_six_gb_for_editor_feature_popup")
            ExportFilterResolutionCode.UN_SUPPORTED_4K_FEATURE -> KMPExportShareCenter.dependency.getString("kmp_share_resolution_description_for_editor_feature_popup")
            else -> KMPExportShareCenter.dependency.getString("kmp_share_resolution_description_popup")
        }
        LogUtil.d(TAG, "getResolutionFilterCode() = $result")
        return result
    }

    /**
     * 获取自定义参数sharepreference key
     */
    private fun getSharePreferenceKey(autoCustomSpKeyType: Int, work: IPairWorkV2?): String {
        LogUtil.d(TAG, "getSharePreferenceKey() called, autoCustomSpKeyType: $autoCustomSpKeyType")
        // DEFAULT with a null work hashes an empty concatenation, so all such calls share one key.
        // An unknown type returns the literal "unknown" without hashing.
        val key = when (autoCustomSpKeyType) {
            AUTO_CUSTOM_SP_KEY_TYPE_DEFAULT -> getMD5Key(
                work?.urlsForPlay ?: arrayOf()
            )

            AUTO_CUSTOM_SP_KEY_TYPE_PROJECT -> getMD5Key(
                arrayOf("project")
            )

            else -> "unknown"
        }
        LogUtil.d(TAG, "getSharePreferenceKey() = $key")
        return key
    }

    private fun getMD5Key(url: Array<String>): String {
        LogUtil.d(TAG, "getMD5Key() called, url count: ${url.size}")
        val sb = StringBuilder()
        // The URLs are concatenated without a separator, so ["ab", "c"] and ["a", "bc"] hash to
        // the same key.
        for (s in url) {
            sb.append(s)
        }
        val key = MD5Util.getMD5String(sb.toString())
        LogUtil.d(TAG, "getMD5Key() - input: $sb, result: $key")
        return key
    }

    /**
     * This is a when expression over the enum, so every scene must be listed and a new scene will
     * not compile until it is added here. Only AlbumVideo, AlbumJumpCut, VideoPlayer, AlbumImage
     * and ImagePlayer return true.
     */
    private fun getUseSupportLocalSharePanel(exportScene: KMPExportScene): Boolean {
        return when(exportScene) {
            KMPExportScene.Video,
            KMPExportScene.SystemAlbumVideo,
            KMPExportScene.JumpCutCombined,
            KMPExportScene.RecorderDraft,
            KMPExportScene.QuickCapture,
            KMPExportScene.PLAYER_SEGMENT,
            KMPExportScene.PLAYER_CAMERA_MOVEMENT,
            KMPExportScene.CommunityPostVideo,
            KMPExportScene.CommunityPostJumpCutCombined,
            KMPExportScene.SystemAlbumImage,
            KMPExportScene.Image,
            KMPExportScene.Project,
            KMPExportScene.STORY,
            KMPExportScene.ThemeTemplate,
            KMPExportScene.NewOneClickFilm,
            KMPExportScene.QUICK_EDIT_FILM,
            KMPExportScene.QUICK_EDIT_SEGMENT -> false

            KMPExportScene.AlbumVideo,
            KMPExportScene.AlbumJumpCut,
            KMPExportScene.VideoPlayer,
            KMPExportScene.AlbumImage,
            KMPExportScene.ImagePlayer -> true
        }
    }
}
