/*
 * Decides how a work's media should be interpreted for rendering: plane, wide angle, fish eye,
 * double or half double fish eye, or equirectangular panorama. Every input is read from the shared
 * WorkV2. getFileRenderParseType uses the parser's own type when it has one. Otherwise,
 * new-protocol projects map the asset's numeric file category, and old-protocol projects switch on
 * camera type and lens version, then refine by stabilization, frame rate, selfie/torch mode,
 * stream count and frame aspect. The parser's stabilization flag is memoized in work.cache.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.providers

import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs
import com.melsatra.inskmp.editsdk.work.v2.assetInfo
import com.melsatra.inskmp.editsdk.work.v2.cameraLensVersion
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fps
import com.melsatra.inskmp.editsdk.work.v2.isFmg
import com.melsatra.inskmp.editsdk.work.v2.isLrv
import com.melsatra.inskmp.editsdk.work.v2.isStabilizedInCamera
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.originalResolutionSize
import com.melsatra.inskmp.editsdk.work.v2.starModeType
import com.melsatra.inskmp.editsdk.work.v2.urls

/**
 * 默认渲染解析类型实现
 */
internal class DefaultFileRenderParseTypeProvider(
    private val work: WorkV2,
) : FileRenderParseTypeProvider {

    /**
     * A missing parser also falls through, and the protocol flag on work then picks the fallback,
     * so camera rules run only when the parser supplies no type.
     */
    override fun getFileRenderParseType(): FileRenderParseType {
        val parser = work.parserForRead

        // 优先使用解析器返回的渲染类型
        parser?.fileRenderParseType?.let { return it }

        return if (!work.isOldFileProtocolProject) {
            resolveNewProtocolRenderParseType()
        } else {
            resolveOldProtocolRenderParseType()
        }
    }

    /**
     * Unlike getFileRenderParseType, this ignores the parser's render type. For new-protocol
     * projects it reads the category from asset info first and the parser's fileCateGory second,
     * returning PLANE when both are null. Example: category 6 gives EQUIRECTANGULAR_PANO, and an
     * unlisted value such as 1 gives PLANE.
     */
    override fun getOriginFileRenderParseType(): FileRenderParseType {
        if (!work.isOldFileProtocolProject) {
            val category = work.assetInfo.fileCategory ?: work.parserForRead?.fileCateGory ?: return FileRenderParseType.PLANE
            return when (category) {
                2 -> FileRenderParseType.DOUBLE_FISH_EYE_PANO
                5 -> FileRenderParseType.DOUBLE_HALF_FISH_EYE_PANO
                3 -> FileRenderParseType.FISH_EYE
                6 -> FileRenderParseType.EQUIRECTANGULAR_PANO
                4 -> FileRenderParseType.WIDE_ANGLE
                else -> FileRenderParseType.PLANE
            }
        }
        return resolveOldProtocolRenderParseType()
    }

    /**
     * Same category table as getOriginFileRenderParseType but with no parser fallback: a null
     * fileCategory yields PLANE directly.
     */
    private fun resolveNewProtocolRenderParseType(): FileRenderParseType {
        return work.assetInfo.fileCategory?.let { category ->
            when (category) {
                2 -> FileRenderParseType.DOUBLE_FISH_EYE_PANO
                5 -> FileRenderParseType.DOUBLE_HALF_FISH_EYE_PANO
                3 -> FileRenderParseType.FISH_EYE
                6 -> FileRenderParseType.EQUIRECTANGULAR_PANO
                4 -> FileRenderParseType.WIDE_ANGLE
                else -> FileRenderParseType.PLANE
            }
        } ?: FileRenderParseType.PLANE
    }

    private fun resolveOldProtocolRenderParseType(): FileRenderParseType {
        val cameraType = CameraType.getForType(work.cameraType)
        val cameraLens = work.cameraLensVersion

        return when (cameraType) {
            CameraType.GO2,
            CameraType.GO3 -> resolvePlaneOrWideOrFishEyeForActionCam()

            CameraType.GO3S -> {
                if (work.isStabilizedInCamera) FileRenderParseType.PLANE else FileRenderParseType.WIDE_ANGLE
            }

            CameraType.GO -> {
                // GO footage at 90 fps or more is PLANE; below that, for example at 60 fps, it is
                // FISH_EYE.
                if (work.fps >= 90) FileRenderParseType.PLANE else FileRenderParseType.FISH_EYE
            }

            CameraType.IAC1,
            CameraType.IAC2,
            CameraType.IAC3 -> {
                if (work.isVideo) {
                    if (work.isStabilizedInCamera) FileRenderParseType.PLANE else FileRenderParseType.WIDE_ANGLE
                } else {
                    FileRenderParseType.PLANE
                }
            }

            CameraType.DRONE,
            CameraType.AKIKO,
            CameraType.ONERS -> resolveOnerLikeOldProtocol(cameraType)

            CameraType.ONEX,
            CameraType.NANOS -> doubleFishEyePanoIfValid()

            CameraType.X3 -> {
                // Selfie sub-media on X3 is always the half double fish eye layout. Other media
                // depend on lens version: 0 and 1 are handled as action-cam footage and 11 goes
                // through the panorama check.
                if (work.subMediaType == AssetConstants.SubMediaType.VIDEO_SELFIE.value) {
                    FileRenderParseType.DOUBLE_HALF_FISH_EYE_PANO
                } else {
                    when (cameraLens) {
                        1, 0 -> resolvePlaneOrWideOrFishEyeForActionCam()
                        11 -> doubleFishEyePanoIfValid()
                        else -> FileRenderParseType.PLANE
                    }
                }
            }

            CameraType.X4,
            CameraType.X5 -> {
                // Any torch type other than NOT means selfie media, which is PLANE when stitched
                // inside and half double fish eye otherwise. Non-selfie media follow the lens
                // version as on X3, with 4 also sent to the panorama check.
                val torchType = getTorchType()
                if (torchType != TorchType.NOT) {
                    if (isStitchInsideWithTorchType(torchType)) FileRenderParseType.PLANE
                    else FileRenderParseType.DOUBLE_HALF_FISH_EYE_PANO
                } else {
                    when (cameraLens) {
                        0, 1 -> resolvePlaneOrWideOrFishEyeForActionCam()
                        4, 11 -> doubleFishEyePanoIfValid()
                        else -> FileRenderParseType.PLANE
                    }
                }
            }

            CameraType.ONEX2 -> {
                when (cameraLens) {
                    0, 1 -> resolvePlaneOrWideOrFishEyeForActionCam()
                    12 -> doubleFishEyePanoIfValid()
                    else -> FileRenderParseType.PLANE
                }
            }

            CameraType.FLOW,
            CameraType.FLOW_2,
            CameraType.FLOW_PRO,
            CameraType.FLOW_2_PRO -> {
                // FLOW models never get a fish-eye type; only the panorama-format flag selects
                // EQUIRECTANGULAR_PANO.
                if (work.isPanoramaFormat) FileRenderParseType.EQUIRECTANGULAR_PANO else FileRenderParseType.PLANE
            }

            else -> {
                // For cameras with no branch above, the panorama flag or a 2:1 or 4:1 resolution
                // decides. For example, 3840x1920 gives EQUIRECTANGULAR_PANO.
                if (work.isPanoramaFormat || isFlatPanoResolution()) FileRenderParseType.EQUIRECTANGULAR_PANO
                else FileRenderParseType.PLANE
            }
        }
    }

    /**
     * Stabilized footage is always PLANE. Unstabilized footage that isFps counts as 120 is
     * WIDE_ANGLE, and any other rate is FISH_EYE.
     */
    private fun resolvePlaneOrWideOrFishEyeForActionCam(): FileRenderParseType {
        if (work.isStabilizedInCamera) return FileRenderParseType.PLANE
        return if (isFps(120.0)) FileRenderParseType.WIDE_ANGLE else FileRenderParseType.FISH_EYE
    }

    /**
     * Dispatches on the asset's camera lens type rather than the lens version. Values 33 and 62 go
     * to the panorama check. Values 34, 35, 58, 74 and 75 are PLANE for photos and stabilized
     * video, and WIDE_ANGLE for unstabilized video.
     */
    private fun resolveOnerLikeOldProtocol(cameraType: CameraType): FileRenderParseType {
        return when (getCameraLensType()) {
            33 -> doubleFishEyePanoIfValid()
            34, 35 -> if (work.isVideo) {
                if (work.isStabilizedInCamera) FileRenderParseType.PLANE else FileRenderParseType.WIDE_ANGLE
            } else FileRenderParseType.PLANE
            58, 74, 75 -> {
                if (work.isVideo) {
                    if (work.isStabilizedInCamera) FileRenderParseType.PLANE else FileRenderParseType.WIDE_ANGLE
                } else FileRenderParseType.PLANE
            }
            62 -> doubleFishEyePanoIfValid()
            else -> {
                // Unlisted lens types, including the -1 that getCameraLensType returns when asset
                // info has none, are logged and fall back to PLANE.
                LogUtil
                    .d("WorkV2", "getFileRenderParseType(oldProtocol=$cameraType), unknown camera lens type: ${getCameraLensType()}")
                FileRenderParseType.PLANE
            }
        }
    }

    override fun getCameraLensType(): Int {
        return work.assetInfo.cameraLensType ?: -1
    }

    // 按相机类型序号判断是否为新版 torch 模式项目
    private fun isNewTorchModeProject(): Boolean {
        // Every ordinal listed returns false, so only camera types at other ordinals count as new
        // torch-mode projects. The result depends on the declaration order of CameraType.
        return when (CameraType.getForType(work.cameraType).ordinal) {
            1, 7, 10 -> false
            2, 4, 9, 8, 6, 15, 16, 5, 18, 19 -> false
            0, 3, 17 -> false
            else -> true
        }
    }

    private fun isTorchMode(): Boolean = work.isTorchMode
    /**
     * The first call reads the parser, using false when there is none, and stores the result in
     * work.cache. While the cache holds a value, the parser is not consulted.
     */
    private fun isStabilizedInCameraFromParser(): Boolean {
        return work.cache.mIsStabilizedInCamera ?: (work.parserForRead?.isStabilizedInCamera ?: false).also {
            work.cache.mIsStabilizedInCamera = it
        }
    }

    /**
     * Only VIDEO_SELFIE sub-media have a torch type. The torch-mode flag picks TORCH or SELFIE.
     * The IN_CAMERA variant needs both the parser's stabilization flag and a new torch-mode
     * camera; otherwise IN_APP is returned. Example: torch mode and stabilized on an old camera
     * gives TORCH_IN_APP.
     */
    override fun getTorchType(): TorchType {
        if (work.subMediaType != AssetConstants.SubMediaType.VIDEO_SELFIE.value) {
            return TorchType.NOT
        }
        return if (isTorchMode()) {
            if (isStabilizedInCameraFromParser() && isNewTorchModeProject()) TorchType.TORCH_IN_CAMERA else TorchType.TORCH_IN_APP
        } else {
            if (isStabilizedInCameraFromParser() && isNewTorchModeProject()) TorchType.SELFIE_IN_CAMERA else TorchType.SELFIE_IN_APP
        }
    }

    /**
     * Stitching counts as inside when imageStitchType is 2, when the torch type is an IN_CAMERA
     * variant, or for X4, X5, B2 and C9 footage in a star-lapse or star-trails mode.
     */
    override fun isStitchInside(): Boolean {
        if (work.imageStitchType == 2) return true
        val torchType = getTorchType()
        if (torchType == TorchType.TORCH_IN_CAMERA || torchType == TorchType.SELFIE_IN_CAMERA) return true
        return when (CameraType.getForType(work.cameraType)) {
            CameraType.X4,
            CameraType.X5,
            CameraType.B2,
            CameraType.C9 -> {
                val starModeType = work.starModeType
                starModeType == StarModeType.STAR_LAPSE_VIDEO ||
                    starModeType == StarModeType.STAR_LAPSE_PHOTO ||
                    starModeType == StarModeType.STAR_TRAILS_PHOTO
            }
            else -> false
        }
    }

    /**
     * Same rules as isStitchInside, but takes the torch type the caller already computed, so the
     * X4/X5 branch calls getTorchType only once.
     */
    private fun isStitchInsideWithTorchType(torchType: TorchType): Boolean {
        if (work.imageStitchType == 2) return true
        if (torchType == TorchType.TORCH_IN_CAMERA || torchType == TorchType.SELFIE_IN_CAMERA) return true
        return when (CameraType.getForType(work.cameraType)) {
            CameraType.X4,
            CameraType.X5,
            CameraType.B2,
            CameraType.C9 -> {
                val starModeType = work.starModeType
                starModeType == StarModeType.STAR_LAPSE_VIDEO ||
                    starModeType == StarModeType.STAR_LAPSE_PHOTO ||
                    starModeType == StarModeType.STAR_TRAILS_PHOTO
            }
            else -> false
        }
    }

    /**
     * Panorama format wins first. With at most one url and an origin track count other than 2, the
     * file is treated as a single stream: LRV files, or resolutions not matching dual stream, are
     * DOUBLE_FISH_EYE_PANO, and otherwise the frame aspect decides. Multi-stream files are half
     * double fish eye only at exactly 4:1.
     */
    private fun doubleFishEyePanoIfValid(): FileRenderParseType {
        if (work.isPanoramaFormat) return FileRenderParseType.EQUIRECTANGULAR_PANO
        val urlCount = work.urls?.size ?: 0
        val originTrackCount = work.computeOriginVideoTrackCount()
        if (urlCount <= 1 && originTrackCount != 2) {
            // 单路流：按解析器帧宽高比例判定画幅
            if (work.isLrv || !work.isResolutionMatchDualStream) {
                return FileRenderParseType.DOUBLE_FISH_EYE_PANO
            }
            // Single-stream aspect test: 5760x1440 (1440*4) is half double fish eye and 5760x2880
            // is double fish eye. Anything else, including 0x0 from a missing parser, is PLANE.
            val frame = work.parserForRead
            val width = frame?.width ?: 0
            val height = frame?.height ?: 0
            val renderParseType = when {
                width > 0 && height > 0 && height * 4 == width -> FileRenderParseType.DOUBLE_HALF_FISH_EYE_PANO
                width > 0 && height > 0 && height * 2 == width -> FileRenderParseType.DOUBLE_FISH_EYE_PANO
                else -> FileRenderParseType.PLANE
            }
            val originalResolution = work.originalResolutionSize?.let { "${it.width}x${it.height}" }
            LogUtil.d(
                "WorkV2",
                "doubleFishEyePanoIfValid(singleStream): urls=$urlCount, originTrackCount=$originTrackCount, " +
                    "frame=${width}x${height}, originalResolution=$originalResolution, " +
                    "parseType=$renderParseType"
            )
            return renderParseType
        }
        val parser = work.parserForRead
        val width = parser?.width ?: 0
        val height = parser?.height ?: 0
        // Unlike the single-stream path, a 0x0 or non-4:1 frame here still yields
        // DOUBLE_FISH_EYE_PANO rather than PLANE.
        return if (width > 0 && height > 0 && height * 4 == width) {
            FileRenderParseType.DOUBLE_HALF_FISH_EYE_PANO
        } else {
            FileRenderParseType.DOUBLE_FISH_EYE_PANO
        }
    }

    /**
     * Takes the first source with both sides non-zero: originalResolutionSize, then the parser's
     * two-element dimension array, then asset info. If all of them are zero, the file is not a
     * flat panorama.
     */
    private fun isFlatPanoResolution(): Boolean {
        val size = work.originalResolutionSize
        var width = size?.width ?: 0
        var height = size?.height ?: 0
        if (width == 0 || height == 0) {
            work.parserForRead?.dimension?.let { dim ->
                if (dim.size == 2) {
                    width = dim[0]
                    height = dim[1]
                }
            }
        }
        if (width == 0 || height == 0) {
            width = work.assetInfo.width ?: 0
            height = work.assetInfo.height ?: 0
        }
        if (width == 0 || height == 0) return false
        // This exact size is accepted even though it is neither 2:1 nor 4:1.
        if (width == 5888 && height == 2880) return true
        // Because sizes are integers, the 0.01 tolerance admits only exact ratios: 3840x1920
        // passes and 3840x1921 does not.
        return (abs(width.toDouble() - 2.0 * height) <= 0.01) || (abs(width.toDouble() - 4.0 * height) <= 0.01)
    }

    /**
     * For non-FMG work the rate must lie within 5 of the target, so 118 matches 120 and 110 does
     * not. FMG work first snaps its rate to 30, 60, 120 or 240 and then needs an exact match, so
     * 100 fps counts as 120.
     */
    private fun isFps(fps: Double): Boolean {
        val workFps = work.fps
        fun closeTo(base: Double) = workFps in (base - 5)..(base + 5)
        return if (work.isFmg) {
            val mappedFps = when {
                workFps >= 35.0 && workFps <= 65.0 -> 60.0
                workFps > 65.0 && workFps < 125.0 -> 120.0
                workFps > 125.0 -> 240.0
                else -> 30.0
            }
            mappedFps == fps
        } else {
            closeTo(fps)
        }
    }
}
