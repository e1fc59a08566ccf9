/*
 * Builds the rendering parameters for player clip thumbnails along two paths. The general path
 * turns the basic clip stream into a one-node project stream, caps video trims at `trimRange` and
 * clears face beauty. The view-frame path resolves a frame by id, first from the editor's frame
 * groups and then from built-in frames made from constraints. It sizes the image from the frame's
 * aspect and derives an MD5 cache key and file path. It reuses the general path and then strips
 * every edit effect from the clip. `trimRange` is loaded in `init`, so thumbnails requested before
 * `init` are never trimmed.
 */
package com.melsatra.inskmp.business.player.stream

import com.melsatra.inskmp.business.player.smartcomposition.utils.AsteroidFrameUtils
import com.melsatra.inskmp.business.player.smartcomposition.utils.SmartCompositionThumbnailLayout
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.dependency.IClipStreamDependency
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.IProjectStreamParamsGetter
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailItemInfo
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.name

class KMPPlayerClipThumbnailStream : SimpleClipThumbnailStream(), IKMPPlayerClipThumbnailStream {

    // 缩略图裁剪时长上限，<= 0 表示不裁剪
    private var trimRange: Long = -1

    /**
     * Runs the base setup before reading the switch; until this runs `trimRange` stays -1 and the
     * video trim cap in `getProjectStreamParamsForThumbnail` is skipped.
     */
    override fun init(dependency: IClipStreamDependency) {
        super.init(dependency)
        initTrimRange()
    }

    /**
     * 读取裁剪时长开关
     */
    private fun initTrimRange() {
        // Only a Double switch value is used, truncated by `toLong` (3000.9 becomes 3000); a
        // missing value or another type keeps the previous `trimRange`.
        INSKMPEditSDKMgr.getDependency().getValueOfSwitchKey(PLAYER_CLIP_THUMBNAIL_TRIM_RANGE)?.let {
            if (it is Double) {
                trimRange = it.toLong()
            }
        }
    }

    override fun toApeiViewFrameThumbnailStreamParams(
        viewFrameId: String,
        destThumbnailHeight: Int,
    ): KMPThumbnailStreamParams? {
        // Null metadata also returns here, since `null !is X` is true; the cast on the next line
        // relies on this check.
        clipEditMetaData !is IKMPApeiViewFrameEditor && return null
        var viewFrame: KMPApeiViewFrame? = null
        // 先从 frameGroupList 中查找
        (clipEditMetaData as IKMPApeiViewFrameEditor).apeiFrameGroupList
            ?.flatMap { it.frames }
            ?.firstOrNull { it.id == viewFrameId }
            ?.let { viewFrame = it }
        // 找不到则 fallback 到内置小行星机位
        if (viewFrame == null) {
            resolveBuiltinAsteroidFrame(viewFrameId)?.let { viewFrame = it }
        }
        // Both lookups failed, so an unknown id yields null instead of an empty thumbnail.
        viewFrame == null && return null
        // The frame's `viewAspect` picks the display shape whose `ratio` sets the thumbnail width.
        val displayShape = SmartCompositionThumbnailLayout.DisplayShape.valueOf(viewFrame!!.viewAspect)
        val imageParams = KMPThumbnailImageParams()
        imageParams.height = destThumbnailHeight
        // Width is height times ratio, truncated: with height 200 and a ratio of 0.5625, 112.5
        // becomes 112.
        imageParams.width = (destThumbnailHeight * displayShape.ratio).toInt()
        imageParams.useTransform = true
        // The frame's `fovs` become the image transform, so the thumbnail shows that frame's
        // framing rather than the clip's own view.
        imageParams.transform = viewFrame.fovs
        // Overlays, denoise and the de-purple pass are turned off so the image carries only the
        // framed view.
        imageParams.applyWaterMark = false
        imageParams.applyTimeWatermark = false
        imageParams.applyDashBoard = false
        imageParams.applyMultiview = false
        imageParams.isDenoise = false
        imageParams.needRunDePurpleFilter = false
        // `workUrlType` is whatever `KMPThumbnailImageParams` holds by default, because nothing
        // above sets it.
        imageParams.preScaleSize = resolvePreScaleSize(imageParams.workUrlType)
        // The cache key below is built from these converted params, so any change to the image
        // settings above changes the key.
        val thumbnailImageParams = toThumbnailImageParams(imageParams)
        // 用作品名、机位 id、缩略图参数与优化链接生成 id
        val identicalKey = MD5Util.getMD5String(
            (clipEditMetaData?.work?.name.orEmpty()
                    + viewFrameId
                    + thumbnailImageParams.getIdenticalKey()
                    + clipEditMetaData?.optimizedUrlsValue.orEmpty().joinToString("|"))
        )
        // 有缩略图根目录时指定缓存路径
        val thumbnailRootPath =
            clipEditMetaData?.work?.let { INSKMPEditSDKMgr.getDependency().getThumbnailRootPath(it) }.orEmpty()
        // The file name is the MD5 of the already hashed key, so the same work, frame, params and
        // optimized URLs map to the same jpg; with no root path, no paths are set.
        if (thumbnailRootPath.isNotEmpty()) {
            val pathHashCode = MD5Util.getMD5String(identicalKey)
            thumbnailImageParams.pathList = listOf("$thumbnailRootPath/$pathHashCode.jpg")
            thumbnailImageParams.originalPathList = listOf("$thumbnailRootPath/$pathHashCode.jpg")
        }
        // Built once here and captured by the getter below, so every call to the getter returns
        // this same instance.
        val kmpProjectStream = getProjectStreamParamsForApeiThumbnail(thumbnailImageParams)
        val nodeStreamParams = kmpProjectStream.nodeStreamParamsList.firstOrNull()
        val clipStreamParams = nodeStreamParams?.clipStreamParams
        // Used only for the log line; a missing node or clip stream counts as 0.
        val optimizeUrlCount = clipStreamParams?.optimizeUrls?.size ?: 0
        LogUtil.d(
            LOG_TAG,
            "[ApeiPureShotPipeline] thumbParams: viewFrameId=$viewFrameId, optimizeUrlCount=$optimizeUrlCount"
        )
        // Exactly one item at index 0. isImageExport is false when the metadata has no work.
        return KMPThumbnailStreamParams(
            identicalKey,
            object : IProjectStreamParamsGetter {
                // Empty when the metadata has no work.
                override fun getWorkList(): List<IPairWorkV2> {
                    return listOfNotNull(clipEditMetaData?.work)
                }

                override fun getProjectStreamParams(): KMPProjectStreamParams {
                    // Returns the shared instance, so changes made by one caller are visible to
                    // later callers.
                    return kmpProjectStream
                }
            },
            listOf(KMPThumbnailItemInfo(0, thumbnailImageParams)),
            isImageExport = clipEditMetaData?.work?.isPhoto ?: false
        )
    }

    /**
     * frameGroupList 中找不到 frameId 时，按 id 映射内置机位：
     * - `builtin_default_external_9x16`：本地默认外部机位；
     * - `builtin_asteroid_9x16` / `builtin_asteroid_1x1`：本地 TinyPlanet 兜底机位。
     * 其它机位返回 null。
     */
    private fun resolveBuiltinAsteroidFrame(viewFrameId: String): KMPApeiViewFrame? {
        // Ids that are not built-in fallback frames stop here; frame-group ids have already been
        // looked up by the caller.
        if (!AsteroidFrameUtils.isBuiltinFallbackFrame(viewFrameId)) {
            return null
        }
        // The built-in frames are built from constraints, so metadata without a constraint editor
        // or without a default constraint yields null.
        val constraintEditor = clipEditMetaData as? IKMPConstraintEditorV2 ?: return null
        // The default external frame uses the default constraint and a fixed 9:16 aspect; no
        // default constraint yields null.
        if (viewFrameId == "builtin_default_external_9x16") {
            return AsteroidFrameUtils.buildDefaultViewFrame(
                viewFrameId,
                ViewAspect.ASPECT_9_16,
                constraintEditor.getConstraintDefault() ?: return null
            )
        }
        // Both asteroid frames use the first constraint named "TinyPlanet"; if there is none, the
        // result is null.
        val tinyPlanetConstraint = constraintEditor.getConstraintList()
            .firstOrNull { it.name == "TinyPlanet" }
            ?: return null
        // Any other built-in id that `isBuiltinFallbackFrame` accepts falls to the null branch.
        return when (viewFrameId) {
            "builtin_asteroid_9x16" -> AsteroidFrameUtils.create9x16(tinyPlanetConstraint)
            "builtin_asteroid_1x1" -> AsteroidFrameUtils.create1x1(tinyPlanetConstraint)
            else -> null
        }
    }

    /**
     * 取原图真实分辨率作为 preScale。
     */
    private fun resolvePreScaleSize(workUrlType: WorkUrlQualityType): List<Int> {
        val playbackParams = clipEditMetaData?.work?.getPlaybackParamsByType(workUrlType)
        val width = playbackParams?.originWidth ?: 0
        val height = playbackParams?.originHeight ?: 0
        // Both sides must be positive: origin 5760x2880 gives [5760, 2880], while a width of 0 or
        // missing playback params gives [1, 1].
        return if (width > 0 && height > 0) {
            listOf(width, height)
        } else {
            // 分辨率未知时使用 1x1
            listOf(1, 1)
        }
    }

    override fun getProjectStreamParamsForThumbnail(
        thumbnailImageParamsInput: KMPThumbnailImageParams,
        treatImageAsVideo: Boolean
    ): KMPProjectStreamParams {
        // The `apply` block runs only when `toClipStream` returns a stream; otherwise the single
        // node carries a null clip stream.
        val nativeClipStream = basicClipStream.toClipStream(false)
            ?.apply {
                // 视频，或按视频处理的素材
                if (treatImageAsVideo || clipEditMetaData?.work?.isVideo == true) {
                    // 超出上限时截断
                    if (trimRange > 0 && trim.duration() > trimRange) {
                        // The start is kept and only the end moves: a trim of 1000..9000 with
                        // `trimRange` 3000 becomes 1000..4000, and photos not treated as video are
                        // never cut.
                        trim = Section(trim.start, trim.start + trimRange)
                    }
                    LogUtil.d(LOG_TAG, "trimStart: ${trim.start}, trimEnd: ${trim.end}, trimRange: ${trimRange}")
                }
                // 缩略图不应用美颜
                insBeautyFaceParams = InsBeautyFaceParams()
            }

        // Always exactly one node, wrapping the converted clip stream or null.
        return KMPProjectStreamParams(listOf(KMPNodeStreamParams(nativeClipStream)))
    }

    /**
     * 获取机位缩略图的工程参数，并去除编辑效果
     */
    private fun getProjectStreamParamsForApeiThumbnail(thumbnailImageParamsInput: KMPThumbnailImageParams): KMPProjectStreamParams {
        // Passing false means photos keep their trim; only real videos get the `trimRange` cap.
        val projectStream = getProjectStreamParamsForThumbnail(thumbnailImageParamsInput, false)
        projectStream.nodeStreamParamsList.forEach {
            // Nodes without a clip stream are left as they are.
            it.clipStreamParams?.let { clipStream ->
                stripEditEffectsForApeiThumbnail(clipStream)
            }
        }
        return projectStream
    }

    /**
     * 机位缩略图排除所有编辑态效果
     */
    private fun stripEditEffectsForApeiThumbnail(clipStream: KMPClipStreamParams) {
        // 排除所有水印（文字 / 图片 / 相册 logo）
        clipStream.watermarkEnabled = false
        // Turning the flag off is not relied on alone; the path and rect calculator are cleared as
        // well, so no stale watermark data reaches the renderer.
        clipStream.watermarkPath = ""
        clipStream.waterMarkRectCalculator = null
        clipStream.logoEnabled = false
        clipStream.logoInfo = null
        // 排除所有颜色增强
        clipStream.colorPlusEnabled = false
        clipStream.colorPlusIntensity = 0f
        clipStream.ltmFilterEnabled = false
        // 排除所有美颜
        clipStream.beautyParams = BytedBeautyParams()
        clipStream.insBeautyFaceParams = InsBeautyFaceParams()
        // 排除滤镜（样式 / LUT / 调色 / 卡通 / 去紫边 / 移轴 / 运动模糊）
        clipStream.styleFilter = StyleFilterOriginal.getInstance()
        clipStream.styleFilterIntensity = 0f
        clipStream.lutFilter = LutFilterOriginal.getInstance()
        clipStream.adjustColorParams = AdjustColorParams.getNoneParams()
        clipStream.isCartoonFilterOn = false
        clipStream.isDePurpleFilterOn = false
        clipStream.isTiltShiftFilterOn = false
        clipStream.isMotionBlurFilterOn = false
        // 排除水下还原 / 花边 / 胶片颗粒
        clipStream.underWaterColorRestorationFilter = UnderWaterColorRestorationFilterOriginal
        clipStream.underWaterColorRestorationFilterStrength = 0f
        clipStream.underWaterColorRestorationFilterBalance = 0f
        clipStream.underwater3FilterData = Underwater3FilterData()
        clipStream.floralBorderFilter = FloralBorderFilterData()
        clipStream.grainFilterData = null
        // 排除特效 / 镜像 / 背景虚化等
        clipStream.effectParams = null
        clipStream.horizontalMirrorFilterOn = false
        clipStream.verticalMirrorFilterOn = false
        clipStream.isColorAdjustEnabled = false
        clipStream.isBackgroundBlur = false
        clipStream.aeFilterOn = false
        clipStream.skySegmentConfig = null
        // 排除画面装饰 / 录像点缀
        clipStream.viewDecorationList = emptyList()
        clipStream.photoRecord = null
        clipStream.recordList = emptyList()
        clipStream.recordCallbackList = emptyList()
        // 排除裁剪参数
        clipStream.transform2DCropParams = null
        clipStream.cropRotateValue = 0f
        clipStream.cropScaleValue = 0f
        clipStream.cropTranslateValue = null
        clipStream.cropRectWidth = 0f
        clipStream.cropRatioValue = null
        clipStream.cropSize = null
        clipStream.canvasEditKeyFrameParams = emptyList()
        // 排除降噪（车牌虚化 / 单帧 / 块状 / 序列）
        clipStream.isNumberPlateBlurringOn = false
        clipStream.isSingleFrameDenoiseOn = false
        clipStream.blockDenoiseEnabled = false
        clipStream.blockDenoiseEnabledV2 = false
        clipStream.isSequenceDenoise = false
        // 固定拼接类型
        clipStream.stitchType = 2
    }

    companion object {
        private const val LOG_TAG = "KMPPlayerClipThumbnailStream"

        /**
         * Switch key read by `initTrimRange`.
         */
        private const val PLAYER_CLIP_THUMBNAIL_TRIM_RANGE = "PlayerClipThumbnailTrimRange"
    }
}
