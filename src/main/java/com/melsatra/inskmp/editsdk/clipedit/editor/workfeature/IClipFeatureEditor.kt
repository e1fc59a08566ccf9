/*
 * Describes the feature whitelist for one clip. Some capability queries return a graded
 * WorkSupportTypeEnum and others a plain Boolean. Two flags describe the project's file protocol
 * and facing. A long run of read-only values gives the default for individual edit settings. No
 * member has a body, so every implementer supplies all of them. Callers pick the return style per
 * feature: an enum result carries more than yes or no, while a Boolean one does not.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.workfeature

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise.ChromaDenoiseInfo
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

/**
 * 功能白名单
 */
interface IClipFeatureEditor {

    /**
     * 支持色彩+
     */
    fun supportColorPlus(): WorkSupportTypeEnum

    /**
     * 支持LTM2
     */
    fun supportLTM2(): WorkSupportTypeEnum

    /**
     * 支持音量编辑
     */
    fun supportVolume(): WorkSupportTypeEnum

    /**
     * 支持镜像
     */
    fun supportMirror(): WorkSupportTypeEnum

    /**
     * 支持SphereRollCorrect(球面拉直)
     */
    fun supportSphereRollCorrect(): WorkSupportTypeEnum

    /**
     * 支持平面拉直(PlaneRollCorrect)
     */
    fun supportPlaneRollCorrect(): WorkSupportTypeEnum

    /**
     * 支持动态延时
     */
    fun supportMotionLapse(): WorkSupportTypeEnum

    /**
     * 是否支持水印
     */
    fun supportWatermark(): Boolean

    /**
     * 支持时间水印
     */
    fun supportTimeWatermark(): WorkSupportTypeEnum

    /**
     * 支持Logo
     *
     * @return true 支持
     */
    fun supportLogo(): Boolean

    /**
     * 是否为旧文件协议工程
     */
    val isOldFileProtocolProject: Boolean

    /**
     * 是否为相反的朝向
     */
    val isOppositeFacing: Boolean

    /**
     * 支持用户手动色调+亮度+饱和度+锐化编辑
     */
    fun supportAdjustColor(): WorkSupportTypeEnum

    /**
     * 是否支持图像融合
     */
    fun supportImageFusion(): Boolean

    /**
     * 判断当前视频是否支持LicenseBlur
     */
    fun supportLicenseBlur(): WorkSupportTypeEnum

    /**
     * 是否支持音轨混合编辑
     */
    @Deprecated(message = "转移至[KMPAudioTrackMixEditor]维护")
    fun supportAudioTrackMix(): WorkSupportTypeEnum

    /**
     * 判断当前视频是否支持基础的编辑
     */
    fun supportBasicEdit(): WorkSupportTypeEnum

    /**
     * 是否支持主流播放
     */
    @Deprecated(message = "This method is deprecated, use IKMPSwitchStreamEditor#supportMainStreamPlay instead")
    fun supportMainStreamPlay(): Boolean

    /**
     * 默认是否开启LRV
     */
    @Deprecated(message = "This method is deprecated, use IKMPSwitchStreamEditor#getLrvEnableDefault instead")
    val isEnableLrvDefault: Boolean

    /**
     * 是否支持美颜
     */
    fun supportInsBeautyFace(): Boolean

    /**
     * 是否支持Fit裁切模式
     */
    fun supportFit(): Boolean

    /**
     * 支持手势操作 水平轴线
     */
    fun supportGestureHorizontal(): Boolean

    /**
     * 支持手势操作 垂直轴线
     */
    fun supportGestureVertical(): Boolean

    /**
     * 支持手势操作 缩放
     */
    fun supportGestureZoom(): Boolean

    /**
     * 是否支持裁剪下载
     */
    fun supportTrimDownload(): Boolean

    /**
     * The default values from here down cover audio, stabilizer, sphere mesh, watermark, logo,
     * beauty, denoise and power pano settings. Deprecated entries still have to be implemented,
     * because the interface gives no body.
     */
    val audioAmbisonicsChannelCountDefault: Int

    @Deprecated(message = "转移至[KMPAudioTrackMixEditor]维护")
    val audioTrackDelayDefault: Int

    val blendAngleOptimizeEnableDefault: Boolean

    val cameraFacingDefault: Int

    /**
     * This is non-null, so an implementer must return an object even for a clip where the matching
     * feature is unsupported.
     */
    val chromaDenoiseInfoDefault: ChromaDenoiseInfo

    val insBeautyFaceParamsDefault: InsBeautyFaceParams

    /**
     * This is nullable, so an implementation may report no default logo at all.
     */
    val logoInfoDefault: LogoInfo?

    val outputDisplayTypeDefault: Int

    val powerPanoVisibleRectDefault: PlaneVisibleRect

    val selfieDefault: Boolean

    val sharpnessIntensityDefault: Float

    /**
     * Unlike its neighbours, this default is a function returning Double rather than a property.
     */
    fun getSpeedFactorDefault(): Double

    val sphereSlicesDefault: Int

    val sphereStacksDefault: Int

    /**
     * This is nullable, so there may be no default stabilizer exposure offset.
     */
    val stabilizerExposureTimeOffsetDefault: Float?

    val waterMarkTypeDefault: Int

    /**
     * This is nullable, so there may be no default watermark path.
     */
    val watermarkPathDefault: String?

    val isAudioAmbisonicsOnDefault: Boolean

    val isEnableAIDenoiseWindModelDefault: Boolean

    val isEnableVoiceEnhanceModelDefault: Boolean

    val isImageFusionDefault: Boolean

    val isNeedEliminationBottomBlackDefault: Boolean

    val isNeedRenderStabilizerDefault: Boolean

    val isPowerPanoModeDefault: Boolean
}
