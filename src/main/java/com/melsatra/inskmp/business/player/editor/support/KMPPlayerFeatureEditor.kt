/*
 * Answers the player's video feature queries by inspecting the work bound to the clip dependency:
 * file type, video flags, slow-motion and time-lapse markers, camera model and render parse type.
 * Most checks return false when no dependency or work is bound. The exceptions are
 * supportTrimDownload, which defaults to true, and supportFovScaleEntrance, which treats a missing
 * work as allowed once gesture zoom passes. Several checks also consult PlatformFeatureSupport for
 * cloud grace limit mode. isMainStreamEnable additionally asks the edit SDK dependency about cloud
 * wide subscription limits.
 */
package com.melsatra.inskmp.business.player.editor.support

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.isAce8kVideo
import com.melsatra.inskmp.editsdk.work.v2.isX4LensBetween8kAnd11kVideo
import com.melsatra.inskmp.editsdk.work.v2.isAceHighFPSNormalVideo
import com.melsatra.inskmp.editsdk.work.v2.fileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.isBulletTime
import com.melsatra.inskmp.editsdk.work.v2.isStabilizedInCamera
import com.melsatra.inskmp.editsdk.work.v2.isTimeLapse
import com.melsatra.inskmp.editsdk.work.v2.isTimeShift
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.slowMotionType

class KMPPlayerFeatureEditor : BaseClipEditor<IKMPPlayerFeatureEditDependency, IEditorConfig>(),
    IKMPPlayerFeatureEditor {

    companion object {
        private const val AUDIO_TRACK_DELAY_UNDEFINE = Int.MAX_VALUE
    }

    /**
     * Returns true only for a VR360 video that is not bullet time.
     */
    override fun supportPanoramaVideoFeature(): Boolean = dependency?.work?.run {
        isVideo && fileType == FileType.VR360 && !isBulletTime
    } ?: false

    /**
     * The early returns inside run are non-local, so they exit the whole method rather than just
     * the lambda.
     */
    override fun supportShowTrimBtn(): Boolean = dependency?.work?.run {
        if (!isVideo) {
            return false
        }

        if (PlatformFeatureSupport.isCloudGraceLimitMode(this)) {
            return false
        }
        // The final gate reads basic-edit support from the dependency rather than from the work;
        // any value other than SUPPORTED, or a missing dependency, yields false.
        return dependency?.run { supportBasicEdit == WorkSupportTypeEnum.SUPPORTED } ?: false
    } ?: false


    /**
     * Export is blocked only in cloud grace limit mode; any bound work outside that mode enables
     * it.
     */
    override fun supportExportBtnEnable(): Boolean = dependency?.work?.run {
        //CloudGraceLimitMode下作品禁用导出
        if (PlatformFeatureSupport.isCloudGraceLimitMode(this)) {
            return false
        }
        return true
    } ?: false


    /**
     * Both limit modes are checked against the same work, and either one disables the main stream.
     */
    override fun isMainStreamEnable(): Boolean = work?.run {
        //云宽限期或云广角订阅限制模式下不支持主码流
        return !PlatformFeatureSupport.isCloudGraceLimitMode(this)
                && !INSKMPEditSDKMgr.getDependency().isCloudWideSubscribeLimitMode(this)
    } ?: false


    /** 云宽限期模式下展示提示横幅 */
    override fun supportCloudGraceBanner(): Boolean = dependency?.work?.run {
        return PlatformFeatureSupport.isCloudGraceLimitMode(this)
    } ?: false


    /**
     * Gesture zoom support is required first. After that, a missing work counts as allowed, and
     * only works stabilized in camera are excluded.
     */
    override fun supportFovScaleEntrance(): Boolean = dependency?.run {
        if (!supportGestureZoom()) {
            return false
        }
        return work?.run {
            //机内防抖的作品不支持
            !isStabilizedInCamera
        } ?: true
    } ?: false


    /**
     * Every condition must hold. For example, a regular video with SlowMotionType.NONE passes,
     * while a live photo, time-lapse or time-shift video fails, as does any work matched by the
     * Ace 8K, X4 8K-to-11K lens or Ace high-FPS normal checks.
     */
    override fun supportChangePlaySpeed(): Boolean = work?.run {
        return isVideo && !isBulletTime
                && slowMotionType == AssetConstants.SlowMotionType.NONE
                && !isLivePhoto && !isTimeLapse
                && !isTimeShift
                && !isAce8kVideo()
                && !isX4LensBetween8kAnd11kVideo()
                && !isAceHighFPSNormalVideo()
    } ?: false


    /** 区间下载支持判断，实况照片不支持 */
    override fun supportDownloadSection(): Boolean = dependency?.work?.run {
        return !isLivePhoto
    } ?: false

    /**
     * 截片下载是否支持
     */
    override fun supportTrimDownload(): Boolean = dependency?.work?.let {
        // Compares the scene info type with the MJPEG live photo value. Unlike most checks here, a
        // missing dependency or work falls back to true.
        it.getFileSceneInfoType() != AssetConstants.FileSceneInfoType.LIVE_PHOTO_MJPEG.value
    } ?: true

    /**
     * 是否支持Highlight Live Photo
     */
    override fun supportHighlightLivePhoto() : Boolean {
        return dependency?.work?.run {
            // Because && binds tighter than ||, the first camera group qualifies whatever its
            // render type. The second group also needs a PLANE or WIDE_ANGLE render parse type, so
            // a GO3 work with any other render type returns false.
            arrayOf(CameraType.IAC1, CameraType.IAC2, CameraType.IAC3, CameraType.TC4).contains(cameraTypeObj())
                    || arrayOf(CameraType.X4, CameraType.X5, CameraType.C9, CameraType.GO, CameraType.GO2, CameraType.GO3, CameraType.GO3S, CameraType.ONERS, CameraType.AKIKO).contains(cameraTypeObj())
                    && arrayOf(FileRenderParseType.PLANE, FileRenderParseType.WIDE_ANGLE).contains(fileRenderParseType)
        } ?: false
    }

    /**
     * 全景图才支持智能调整
     */
    override fun supportSmartComposition() : Boolean {
        return dependency?.work?.run {
            // Only VR360 works that are not videos qualify; a missing dependency or work gives
            // false.
            !isVideo && fileType == FileType.VR360
        } ?: false
    }

}
