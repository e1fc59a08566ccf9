/*
 * Works out a work's original pixel width and height and its rotation angles, using parser data,
 * cloud proxy info, stored WorkMetaData, asset info and camera posture. The public width and
 * height getters read two private helpers that fill work.cache on first use, then swap the two
 * values for photos whose metadata rotation is not a multiple of 180. Each rotation method picks a
 * per-CameraType formula from posture, lens version, selfie flag and file type, and folds 360 to 0
 * or hands the sum to GeneralParamsUtils.formatRotate. The only shared state is the work's cache
 * entries for width, height and posture.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.providers

import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import com.melsatra.inskmp.editsdk.work.v2.assetInfo
import com.melsatra.inskmp.editsdk.work.v2.cameraLensVersion
import com.melsatra.inskmp.editsdk.work.v2.cameraPosture
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.isInstaMedia
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.editsdk.work.v2.isSelfie
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.metaDataRotateDegree

class DefaultRotateProvider(private val work: WorkV2) : RotateProvider {

    /**
     * 原始宽度 - 需要兼容 WorkMetaData
     */
    override fun getWidthOrigin(): Int {
        // For photos whose metadata rotation is not a multiple of 180 (90, 270, or -90 too, since
        // -90 % 180 is -90), width is read from the stored height, e.g. inner 4000x3000 at 90
        // reports width 3000.
        val metaDataRotate = work.metaDataRotateDegree
        return if (work.isPhoto && metaDataRotate % 180 != 0)
            heightOriginInner() else widthOriginInner()
    }

    /**
     * 原始高度 - 需要兼容 WorkMetaData
     */
    override fun getHeightOrigin(): Int {
        // Mirror of getWidthOrigin: the same rotation test decides whether the inner width is
        // returned as the height.
        val metaDataRotate = work.metaDataRotateDegree
        return if (work.isPhoto && metaDataRotate % 180 != 0)
            widthOriginInner() else heightOriginInner()
    }

    private fun widthOriginInner(): Int {
        // Once set, the cached width is returned, so later parser or metadata changes are not seen
        // unless work.cache.mWidthOrigin is reset.
        work.cache.mWidthOrigin?.let { return it }
        // On the metadata path only a positive width is cached, so a missing or 0 value is read
        // again on every call; the parser path below caches even 0.
        val value = if (work.isUseWorkMetaData) {
            (work.shared.workMetaData?.widthOrigin ?: 0)
                .also { if (it > 0) work.cache.mWidthOrigin = it }
        } else {
            val parser = work.getParserForRead()
            val cloudProxyInfo = work.getCloudVideoInfo()
            (if (work.isCloudLocalProxy && cloudProxyInfo != null) {
                // For a cloud local proxy the proxy width wins, then the parser width, then 0.
                cloudProxyInfo.width ?: parser?.width ?: 0
            } else {
                parser?.width ?: 0
            }).let {
                // Dual-stream Insta videos report double the parser width, e.g. 2880 becomes 5760;
                // height is not doubled, and the doubled value is what gets cached.
                if (work.isInstaMedia && work.isVideo && work.isDualStream) it * 2 else it
            }.also { work.cache.mWidthOrigin = it }
        }
        return value
    }

    private fun heightOriginInner(): Int {
        // Same caching rules as widthOriginInner, without the dual-stream doubling.
        work.cache.mHeightOrigin?.let { return it }
        val value = if (work.isUseWorkMetaData) {
            (work.shared.workMetaData?.heightOrigin ?: 0)
                .also { if (it > 0) work.cache.mHeightOrigin = it }
        } else {
            val parser = work.getParserForRead()
            val cloudProxyInfo = work.getCloudVideoInfo()
            (if (work.isCloudLocalProxy && cloudProxyInfo != null) {
                cloudProxyInfo.height ?: parser?.height ?: 0
            } else {
                parser?.height ?: 0
            }).also { work.cache.mHeightOrigin = it }
        }
        return value
    }

    override fun getMetaDataRotateFromCameraPosture(): Int {
        var rotate = 0
        // Non-Insta media, and any camera type not listed below, yield 0.
        if (!work.isInstaMedia) return rotate
        when (CameraType.getForType(work.cameraType)) {
            CameraType.AKIKO,
            CameraType.ONERS,
            CameraType.IAC1,
            CameraType.IAC2,
            CameraType.IAC3,
            CameraType.TC4,
            CameraType.Z03,
            CameraType.Z05 -> {
                // Selfies use posture as is; otherwise 360 - posture is used with 360 folded to 0,
                // e.g. posture 90 gives 270 and posture 0 gives 0.
                if (work.isSelfie) {
                    rotate = work.cameraPosture
                } else {
                    rotate = 360 - work.cameraPosture
                    if (rotate == 360)
                        rotate = 0
                }
            }

            CameraType.ONEX2 -> {
                // Lens version 1 gives 270 - posture, others posture + 90, e.g. posture 90 gives
                // 180 either way; the sum can fall outside 0..359 before formatRotate.
                rotate = if (work.cameraLensVersion == 1)
                    270 - work.cameraPosture
                else
                    work.cameraPosture + 90
                rotate = GeneralParamsUtils.formatRotate(rotate)
            }

            CameraType.GO2,
            CameraType.GO3 -> {
                // GO2 and GO3 add 180 to posture, e.g. posture 90 gives 270 after formatRotate.
                rotate = GeneralParamsUtils.formatRotate(180 + work.cameraPosture)
            }

            CameraType.GO3S -> {
                rotate = GeneralParamsUtils.formatRotate(90 + work.cameraPosture)
            }

            CameraType.X3 -> {
                // Selfie posture is returned unformatted, while the non-selfie value goes through
                // formatRotate instead of a manual 360 check.
                rotate = if (work.isSelfie)
                    work.cameraPosture
                else
                    GeneralParamsUtils.formatRotate(360 - work.cameraPosture)
            }

            CameraType.X4,
            CameraType.X5,
            CameraType.B2,
            CameraType.C9 -> {
                // 拍摄配件类型为 1 时不旋转
                rotate = if (work.assetInfo.shootingAccessoriesType == 1)
                    // Any other accessory type returns the raw posture without formatting.
                    0
                else
                    work.cameraPosture
            }
            else -> {}
        }
        return rotate
    }

    /**
     * True only for ONEX2 wide-angle files, ONEX2 flat files whose parser posture degree is a
     * multiple of 180, and GO2/GO3 flat files whose posture degree is not, e.g. GO3 flat with
     * parser posture 1 (90 degrees) returns true; the test uses the parser posture, not
     * work.cameraPosture.
     */
    override fun needRotateDimension(): Boolean {
        val unifyFileType = work.fileType
        val unifyCameraType = CameraType.getForType(work.cameraType)
        when (unifyCameraType) {
            CameraType.ONEX2 -> {
                if (unifyFileType == FileType.WIDE_ANGLE) {
                    return true
                } else if (unifyFileType == FileType.UNPANORAMA && getCameraPostureDegreeForDimension() % 180 == 0) {
                    return true
                }
            }

            CameraType.GO2,
            CameraType.GO3 -> {
                if (unifyFileType == FileType.UNPANORAMA && getCameraPostureDegreeForDimension() % 180 != 0) {
                    return true
                }
            }

            else -> return false
        }
        return false
    }

    /**
     * 获取 cameraPosture, 需要转换成度数
     */
    override fun getCameraPostureDegreeForDimension(): Int {
        work.cache.mCameraPosture?.let { return it }
        // The parser value is multiplied by 90, e.g. 3 gives 270; with no parser or no posture the
        // result is 0, and either way it is cached.
        val postureDegree = work.getParserForRead()?.cameraPosture?.times(90)
                ?: 0
        return postureDegree.also { work.cache.mCameraPosture = it }
    }

    /**
     * 获取原始旋转角度(不包含 WorkMetaData)
     */
    @Suppress("KotlinConstantConditions")
    override fun getRotateDegreeOriginal(): Int {
        // Projects not on the old file protocol skip the camera table and use the asset's
        // fileRotate code.
        if (!work.isOldFileProtocolProject) return fileRotateDegree()
        val fileType = work.fileType
        val cameraType = CameraType.getForType(work.cameraType)
        var rotate = 0

        when (cameraType) {
            CameraType.AKIKO,
            CameraType.ONERS,
            CameraType.IAC1,
            CameraType.IAC2,
            CameraType.IAC3,
            CameraType.TC4 -> {
                // 如果不是平面或广角的文件类型，直接返回0值
                if (fileType != FileType.UNPANORAMA && fileType != FileType.WIDE_ANGLE) {
                    return rotate
                }
                // Flat non-selfie and wide-angle selfie files use 360 - posture; flat selfie and
                // wide-angle non-selfie files use raw posture.
                if (fileType == FileType.UNPANORAMA && !work.isSelfie
                        || fileType == FileType.WIDE_ANGLE && work.isSelfie) {
                    rotate = 360 - work.cameraPosture
                    // 360 度视为 0
                    if (rotate == 360)
                        rotate = 0
                } else {
                    rotate = work.cameraPosture
                }
            }

            CameraType.ONEX2 -> {
                // 如果不是广角的文件类型，直接返回0值
                if (fileType != FileType.WIDE_ANGLE) {
                    return rotate
                }
                // This is the reverse pairing of getMetaDataRotateFromCameraPosture: lens version
                // 1 keeps raw posture, others use 360 - posture.
                if (work.cameraLensVersion == 1) {
                    rotate = work.cameraPosture
                } else {
                    rotate = 360 - work.cameraPosture
                    // 360 度视为 0
                    if (rotate == 360)
                        rotate = 0
                }
            }

            CameraType.GO2,
            CameraType.GO3 -> {
                // 如果不是广角的文件类型，直接返回0值
                if (fileType == FileType.WIDE_ANGLE)
                    // Unlike the metadata formula (180 + posture), this subtracts, e.g. posture 90
                    // gives 90.
                    rotate = GeneralParamsUtils.formatRotate(180 - work.cameraPosture)
            }

            CameraType.GO3S -> {
                // 如果不是广角或平面的文件类型，直接返回0值
                if (fileType == FileType.WIDE_ANGLE || fileType == FileType.UNPANORAMA)
                    rotate = GeneralParamsUtils.formatRotate(90 + work.cameraPosture)
            }

            CameraType.X3,
            CameraType.X4,
            CameraType.X5,
            CameraType.B2,
            CameraType.C9 -> {
                // 如果不是平面或特殊自拍的文件类型，返回0值
                if (fileType == FileType.UNPANORAMA || fileType == FileType.SPECIAL_SELFIE) {
                    // All other file types keep 0.
                    rotate = work.cameraPosture
                }
            }

            CameraType.GO -> {
                // GO uses the asset's plane rotation rather than posture; a missing value is 0,
                // which becomes 360 and folds back to 0.
                rotate = 360 - planeRotationDegree()
                // 360 度视为 0
                if (rotate == 360)
                    rotate = 0
            }
            else -> {}
        }
        return rotate
    }

    private fun planeRotationDegree(): Int {
        return work.assetInfo.planeRotationDegree ?: 0
    }

    private fun fileRotateDegree(): Int {
        val fileRotate = work.assetInfo.fileRotate ?: 0
        // Codes 2, 3 and 4 map to 90, 180 and 270; null, 1 and any other code give 0.
        return when (fileRotate) {
            2 -> 90
            3 -> 180
            4 -> 270
            else -> 0
        }
    }

}
