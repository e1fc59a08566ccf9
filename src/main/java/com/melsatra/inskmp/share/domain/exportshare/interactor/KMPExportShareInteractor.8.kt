package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.common.isAndroid
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getCameraType
import com.melsatra.inskmp.editsdk.work.v2.getCreationTime
import com.melsatra.inskmp.editsdk.work.v2.isFmg
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.constants.KMPExportShareConstant
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.utils.KMPExportStreamParamsUtils
import com.melsatra.inskmp.share.common.utils.KMPSharedPreferenceUtil
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.data.strategy.KMPShareConfigStrategy
import com.melsatra.inskmp.share.domain.common.KMPExportScene
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatform
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatformGoogleStreetView
import com.melsatra.inskmp.share.domain.config.platform.KMPPlatformProvider
import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatform
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformCommunity
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformGoogleStreetView
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams

/**
 * Prepares export and share parameters, builds the share configuration and
 * decides which user prompts or platform checks are needed before sharing.
 */
class KMPExportShareInteractor(
    val dependency: IKMPExportShareDependency,
    private val totalParams: KMPTotalExportShareParams,
    private var enableSilentUpload: Boolean,
) {

    /**
     * Writes the result back into params.shareConfigStrategy. If there is no first share entry or
     * no first work, it returns early and leaves any existing strategy, or null, unchanged.
     */
    private fun buildShareConfigStrategy(params: KMPTotalExportShareParams) {
        val originalShareParams = params.shareParamsList.getOrNull(0)
        if (originalShareParams == null) {
            LogUtil.e(
                "[ExportShareInteractor]",
                "[buildShareConfigStrategy] 构建分享参数失败，originalItem为空"
            )
            return
        }
        val originalWork = KMPExportStreamParamsUtils.getFirstWork(originalShareParams.streamParams)
        if (originalWork == null) {
            LogUtil.e("[ExportShareInteractor]", "[buildShareConfigStrategy] 构建分享参数失败，原始work为空")
            return
        }
        // An existing strategy is reused, so fields set elsewhere, such as platformId, description
        // and creatorApplyNo, are kept. Only the source-derived fields below are overwritten.
        val shareConfigStrategy = params.shareConfigStrategy ?: KMPShareConfigStrategy()
        shareConfigStrategy.apply {
            // An unknown export size is stored as 0 for both width and height.
            shareFileWidth = originalShareParams.exportTargetWidth ?: 0
            shareFileHeight = originalShareParams.exportTargetHeight ?: 0
            shareFileSourcePath = params.shareParamsList.firstOrNull()?.exportTargetPath ?: ""
            exportAssertUrls = params.shareParamsList.firstOrNull()?.exportAssertUrls ?: emptyList()
            flat = KMPExportStreamParamsUtils.getIsToFlat(originalShareParams)
            video = !KMPExportStreamParamsUtils.isImageType(originalShareParams.exportScene)
            serialNumber = originalWork.serial ?: ""
            creationTime = originalWork.getCreationTime()
            cameraType = CameraType.getForType(originalWork.getCameraType())
            shareSource = shareSource(originalWork)
            // Only media taken straight from the system album skips transcoding. Every other
            // export scene is transcoded before upload.
            needTranscodeBeforeUpload = originalShareParams.exportScene != KMPExportScene.SystemAlbumVideo
                    && originalShareParams.exportScene != KMPExportScene.SystemAlbumImage
        }
        params.shareConfigStrategy = shareConfigStrategy
    }

    fun buildShareSourceInfoForV3(): KMPV3ShareSourceInfo? {
        // This rebuilds the strategy on every call. If the rebuild fails, an older strategy left
        // in totalParams is still used here.
        buildShareConfigStrategy(totalParams)
        val shareStrategy = totalParams.shareConfigStrategy ?: return null
        val originalWork = KMPExportStreamParamsUtils.getFirstWork(totalParams.shareParamsList.getOrNull(0)?.streamParams)
        val shareSource = shareStrategy.shareSource
        val serial = shareStrategy.serialNumber
        val cameraName = when (shareStrategy.cameraType) {
            // An unknown camera type falls back to a fixed brand name instead of an empty
            // mainType.
            CameraType.UNKNOWN -> "Insta360"
            else -> {
                shareStrategy.cameraType.mainType
            }
        }
        val deviceName = getDeviceType(originalWork)
        val creationTime = shareStrategy.creationTime
        val needTranscodeBeforeUpload = shareStrategy.needTranscodeBeforeUpload
        return KMPV3ShareSourceInfo(
            shareSource,
            serial,
            cameraName,
            deviceName,
            creationTime,
            needTranscodeBeforeUpload
        )
    }

    fun buildShareInputParams(
        selectedPlatformId: String? = null,
        initialDescription: String? = null,
        initialTags: List<String> = emptyList(),
        exportSource: String = "",
    ): KMPShareInputParams {
        val indexTaskModel = getCurrentIndexTaskModel()
        val params = totalParams
        val shareParams = params.shareParamsList.firstOrNull()
        // This must run before shareConfigStrategy is read below, because it is the call that
        // creates or refreshes the strategy.
        val shareSourceInfo = buildShareSourceInfoForV3()

        val isVideo = indexTaskModel.outputContentType == KMPExportTaskModel.OutputContentType.Video
        // A caller's id takes precedence over the strategy's id. An empty selectedPlatformId does
        // not fall back to the strategy, because the elvis operator only replaces null. An empty
        // result becomes null.
        val platformId = (selectedPlatformId ?: params.shareConfigStrategy?.platformId).orEmpty().takeIf { it.isNotEmpty() }
        val shouldPreloadPlatform = platformId != null && !shouldWaitForManualPlatformSelection(params)
        // Fisheye, meaning non-flat, video output is not uploaded to the communities.
        val shouldSkipUploadToCommunities = !indexTaskModel.isExportToFlat && isVideo

        return KMPShareInputParams(
            shareParams?.exportTargetPath.orEmpty(),
            width = indexTaskModel.width,
            height = indexTaskModel.height,
            isVideo = isVideo,
            isPhoto = indexTaskModel.outputContentType == KMPExportTaskModel.OutputContentType.Image,
            isFisheye = !indexTaskModel.isExportToFlat,
            isLivePhoto = indexTaskModel.isToLivePhoto,
            streamParams = shareParams?.streamParams,
            assertUrls = shareParams?.exportAssertUrls ?: emptyList(),
            platformId = platformId,
            description = initialDescription?.takeIf { it.isNotEmpty() },
            tags = initialTags,
            creatorApplyNo = params.shareConfigStrategy?.creatorApplyNo,
            from = params.from,
            exportId = params.exportId,
            exportSource = exportSource,
            shareSource = shareSourceInfo?.shareSource.orEmpty(),
            cameraStr = shareSourceInfo?.cameraStr.orEmpty(),
            serialNumber = shareSourceInfo?.serial.orEmpty(),
            deviceType = shareSourceInfo?.deviceType.orEmpty(),
            creationTime = shareSourceInfo?.creationTime ?: 0L,
            isAutoMode = params.isAutoMode,
            reportId = params.reportIdList.firstOrNull(),
            enableAutoShare = enableSilentUpload,
            exportRewardInfo = params.exportRewardInfo,
            shouldPreloadPlatform = shouldPreloadPlatform,
            shouldSkipUploadToCommunities = shouldSkipUploadToCommunities,
            needsTranscodeBeforeUpload = shareSourceInfo?.needTranscodeBeforeUpload ?: true,
            to2K = shareParams?.let { !KMPExportStreamParamsUtils.isImageType(it.exportScene) },
            isGif = shareParams?.let { it.isToLivePhoto && !it.isLivePhotoVideoToImage },
            fps = indexTaskModel.fps,
            bitRateInBps = indexTaskModel.bitrateInBps,
            estimateFileSizeInByte = indexTaskModel.estimateSizeInByte,
            outputContentType = indexTaskModel.outputContentType,
        )
    }

    /**
     * Returns "<source>_<os>". For example, if judgeActiveInterface returns a blank string for an
     * FMG work on iOS, the result is "flow_ios".
     */
    private fun shareSource(work: IPairWorkV2): String {
        val judgeActiveInterface = judgeActiveInterface(CameraType.getForType(work.cameraType))
        val shareSource = when {
            judgeActiveInterface.isBlank() -> {
                LogUtil.e(
                    "[ExportShareInteractor]",
                    "[buildShareConfigStrategy] 构建shareSource参数异常，cameraType解析失败"
                )
                // A blank result means the camera type could not be mapped, so the source is
                // chosen from the work kind instead.
                if (work.isFmg()) "flow" else "insta360"
            }

            else -> {
                judgeActiveInterface
            }
        }

        val destination = when {
            isAndroid() -> "android"
            isIOS() -> "ios"
            else -> {
                LogUtil.e(
                    "[ExportShareInteractor]",
                    "[buildShareConfigStrategy] 构建shareSource参数异常，未知平台"
                )
                "unknown"
            }
        }

        return "${shareSource}_${destination}"
    }

    private fun sharePlatformConfigAvailable(): Boolean {
        val shareConfigStrategy = totalParams.shareConfigStrategy
        // Only a null id counts as unconfigured. An empty id still returns true.
        return shareConfigStrategy?.platformId != null
    }

    /**
     * 获取当前选中的分享平台
     */
    private fun currentSelectedSharePlatform(): KMPSharePlatform? {
        val shareConfigStrategy = totalParams.shareConfigStrategy
        return when {
            shareConfigStrategy?.platformId != null -> {
                // The factory may return null for an id it does not recognise.
                KMPSharePlatformFactory.createSharePlatform(shareConfigStrategy.platformId!!)
            }

            else -> null
        }
    }

    /**
     * 获取当前视频支持的平台列表
     */
    private fun getSupportedExportPlatformList(): List<KMPExportPlatform> {
        val originalShareParams = totalParams.shareParamsList.firstOrNull()
        // Platform support is computed from stream params, so without them no platform is offered.
        if (originalShareParams == null || originalShareParams.streamParams == null) {
            LogUtil.e(
                "[ExportShareInteractor]",
                "[currentSupportedSharePlatform] 获取支持的分享平台失败，shareParams为空"
            )
            return emptyList()
        }

        val isFisheye = !KMPExportStreamParamsUtils.getIsToFlat(originalShareParams)
        val is2K = !KMPExportStreamParamsUtils.isImageType(originalShareParams.exportScene)
        return KMPPlatformProvider.getSupportExportPlatforms(
            isFisheye,
            is2K,
            originalShareParams.streamParams!!,
            originalShareParams.isToLivePhoto,
        )
    }

    /**
     * 获取当前视频支持的平台列表
     */
    fun getSupportedSharePlatformList(): List<KMPSharePlatform> {
        val indexedTask = getCurrentIndexTaskModel()
        // Each platform is checked against the current task's output width and height. A result
        // code of 0 means the platform is supported.
        return getSupportedExportPlatformList()
            .filter {
                if (it is KMPExportPlatformGoogleStreetView) {
                    // 街景平台在GPS数据不完整时仍可分享
                    val checkSupportShare = it.checkSupportShare(intArrayOf(indexedTask.width, indexedTask.height))
                    checkSupportShare == 0
                            || checkSupportShare == KMPExportShareConstant.ErrorCode.SHARE_VIDEO_GOOGLE_STREET_VIEW_GPS_DATA_INCOMPLETE
                } else {
                    it.checkSupportShare(intArrayOf(indexedTask.width, indexedTask.height)) == 0
                }
            }
            .mapNotNull { KMPSharePlatformFactory.createSharePlatform(it.id) }
    }

    /**
     * 当前选中的分享平台是否需要配置描述
     */
    private fun needShareDescriptionConfig(params: KMPTotalExportShareParams): Boolean {
        val sharePlatform = currentSelectedSharePlatform() ?: return false
        val isCommunity = sharePlatform is KMPSharePlatformCommunity
        val isKwai = sharePlatform.platformData.id == KMPExportSharePlatformId.KWAI.id
        val originalShareParams =
            params.shareParamsList.firstOrNull() ?: return false
        val isToFlat = KMPExportStreamParamsUtils.getIsToFlat(originalShareParams)
        // A description is only required for community platforms, or for Kwai when the output is
        // fisheye rather than flat. Even then it is only required while no description is set.
        if (!isCommunity && (!isKwai || isToFlat)) {
            return false
        }
        return params.shareConfigStrategy?.description.isNullOrEmpty()
    }

    /**
     * 当前选中的分享平台是否需要用户同意隐私政策
     */
    private fun needUserConsentSharePrivacyPolicy(): Boolean {
        val sharePlatform = currentSelectedSharePlatform()
        if (sharePlatform == null) {
            LogUtil.i("[ExportShareInteractor]", "[needUserConsentSharePrivacyPolicy] 判断失败，当前选中分享平台为空")
            return false
        }
        val googleStreetViewDialogCheckNeverShow = KMPSharedPreferenceUtil.getBoolean(
            KMPExportShareConstant.SharePreferenceKey.UPLOAD_GOOGLE_STREET_VIEW_DIALOG_CHECK_BOX,
            false
        )
        val userPrivacyDialogCheck = KMPSharedPreferenceUtil.getBoolean(
            KMPExportShareConstant.SharePreferenceKey.USER_PRIVACY_DIALOG,
            false
        )
        return when {
            // For Street View, the outcome depends only on its own "never show" checkbox and on
            // whether the output is an image. The community and silent-upload rules below do not
            // apply to it.
            sharePlatform is KMPSharePlatformGoogleStreetView -> {
                val isImageType = KMPExportStreamParamsUtils.isImageType(totalParams.shareParamsList.first().exportScene)
                !googleStreetViewDialogCheckNeverShow && isImageType
            }

            // The privacy prompt appears when the content will go to the community first, or when
            // silent upload is on, and the user has not yet ticked the privacy box.
            needUploadToCommunityBeforeShare() && !userPrivacyDialogCheck -> true
            enableSilentUpload && !userPrivacyDialogCheck -> true
            else -> false
        }
    }

    /**
     * 当前选中的分享平台是否需要用户同意上传社区政策
     */
    private fun needUserConsentUploadCommunityPolicy(): Boolean {
        val currentSelectedSharePlatform = currentSelectedSharePlatform()
        if (currentSelectedSharePlatform == null) {
            LogUtil.i("[ExportShareInteractor]", "[needUserConsentUploadCommunityPolicy] 判断失败，当前选中分享平台为空")
            return false
        }

        val uploadGoogleStreetViewDialogCheckNeverShow = KMPSharedPreferenceUtil.getBoolean(
            KMPExportShareConstant.SharePreferenceKey.UPLOAD_COMMUNITY_DIALOG_CHECK_BOX,
            false
        )
        // Ticking "never show" on the community-upload dialog suppresses this prompt for every
        // platform.
        if (uploadGoogleStreetViewDialogCheckNeverShow) {
            return false
        }
        if (!needUploadToCommunityBeforeShare()) {
            return false
        }
        // Sharing to a community platform is already an upload to the community, so no separate
        // consent is asked for.
        return when (currentSelectedSharePlatform) {
            is KMPSharePlatformCommunity -> false
            else -> true
        }
    }

    /**
     * 分享前需要上传社区且用户未登录时，需要用户登录社区
     */
    private fun needUserLoginToCommunity(): Boolean {
        val currentSelectedSharePlatform = currentSelectedSharePlatform()
        if (currentSelectedSharePlatform == null) {
            LogUtil.i("[ExportShareInteractor]", "[needUserLogin] 判断失败，当前选中分享平台为空")
            return false
        }

        val needsUploadToCommunitiesBeforeShare = needUploadToCommunityBeforeShare()
        val hasUserLogin = dependency.hasUserLogin()
        // Login is only needed when the community upload comes before sharing. With no platform
        // selected, this always returns false.
        return when {
            needsUploadToCommunitiesBeforeShare && !hasUserLogin -> true
            else -> false
        }
    }
}
