/*
 * Applies a template clip's effect settings to the editing dependency and remembers them in
 * editorConfig. setTemplateClipEffect is the entry point. Head and tail clips get a cleared effect
 * set plus only their content mode. Every other clip is marked COMMON and runs through
 * applyTemplateClipEffect, which fans out to setters for LUT, motion blur, color plus, content
 * mode, LTM, style and beauty filters, color adjustment and source volume. Each setter returns
 * early when dependency is null or the feature is unsupported, so it leaves the dependency's
 * current value in place.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.Beauty
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.FixedClipInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateClipConfig
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.Tune
import com.melsatra.inskmp.business.themetemplate.data.MediaContentMode
import com.melsatra.inskmp.business.themetemplate.utils.MotionBlurConverter
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal

/**
 * Holds the last clip info and clip type in editorConfig and writes every effect into the
 * dependency supplied by BaseClipEditor.
 */
class KMPTemplateClipEditor : BaseClipEditor<IKMPTemplateClipEditDependency, TemplateClipConfig>(), IKMPTemplateClipEditor {

    override fun setTemplateClipEffect(templateClipEffect: FixedClipInfo) {
        // The clip info is stored before any branch, so getTemplateClipEffect returns it even for
        // head and tail clips, whose effects are cleared. clipType is only set in the common
        // branch.
        editorConfig.clipInfo = templateClipEffect
        if (templateClipEffect.type == TemplateClipType.HEAD.type || templateClipEffect.type == TemplateClipType.TAIL.type) {
            // 片头片尾：清除特效，仅应用画幅模式
            applyTemplateClipEffect(createDefaultFixedClipInfo(), isClearEffect = true)
            // This must run after the clearing call. That call already set fit mode 1 from the
            // default info's null content mode, and this second call overrides it with the clip's
            // real mode.
            setMergeContentMode(templateClipEffect)
        } else {
            editorConfig.clipType = TemplateClipType.COMMON
            applyTemplateClipEffect(templateClipEffect, isClearEffect = false)
        }
    }

    private fun applyTemplateClipEffect(clipInfo: FixedClipInfo, isClearEffect: Boolean = false) {
        val dep = dependency ?: return
        // 设置filter
        setSceneMerge(clipInfo, isClearEffect)
        // 设置色彩调整
        setAdjustColorParams(dep, clipInfo.tune)
        // 设置声音
        if (isClearEffect) {
            // A cleared effect restores full source volume. A configured clip with a null volume
            // gets 0, which mutes it.
            dep.sourceVolumeValue = 1.0f
        } else {
            dep.sourceVolumeValue = clipInfo.volume ?: 0f
        }
    }

    private fun setAdjustColorParams(dep: IKMPTemplateClipEditDependency, tune: Tune?) {
        if (!dep.supportAdjustColor().isSupported()) return
        if (tune == null) return
        // Runs only when a Tune is present. The default clip info carries a fresh Tune(), so
        // clearing overwrites the adjustment with that Tune's values.
        dep.adjustColorParamsValue =
            AdjustColorParams(
                contrastFilter = tune.contrast,
                saturationFilter = tune.saturation,
                exposureFilter = tune.exposure,
                colorTemperatureFilter = tune.temperature,
                highLightFilter = tune.highlight,
                shadowFilter = tune.shadow,
                tintFilter = tune.tint,
                brightnessFilter = tune.brightness,
                blackPointFilter = tune.blackPoint,
                vibranceFilter = tune.vibrance,
                definitionFilter = tune.definition,
                mode = 2
            )
    }

    private fun setSceneMerge(clipInfo: FixedClipInfo, isClearEffect: Boolean) {
        val dep = dependency ?: return
        // LUT设置
        dep.setLutFilter(if (clipInfo.isLUTON == true) dep.suitableLutFilter!!.filterName else LutFilterOriginal.getInstance().filterName)
        // 运动模糊
        setALLMotionBlur(clipInfo)
        // isClearEffect is passed on only to color plus. The other setters clear by reading the
        // default info's values.
        setMergeColorPlus(clipInfo, isClearEffect)
        setMergeContentMode(clipInfo)
        setMergeLtmFilter(clipInfo)
        setMergeBeautyFilter(clipInfo)
    }

    private fun setMergeBeautyFilter(clipInfo: FixedClipInfo) {
        val dep = dependency ?: return
        // 滤镜相关
        val styleFilter = getStyleFilterFromConfig(clipInfo.mm3DLutFilterType)
        val styleFilterIntensity = clipInfo.mm3DLutFilterRatio?.toFloat()
        // The "comic" and "tilt" branches switch only the cartoon and tilt-shift flags and leave
        // the current style filter untouched. When tilt-shift is unsupported, "tilt" drops to the
        // general branch, and the lookup for that key decides the style filter.
        if (clipInfo.mm3DLutFilterType == "comic") { // 漫画
            dep.cartoonFilterValue = true
            dep.tiltShiftFilterValue = false
        } else if (clipInfo.mm3DLutFilterType == "tilt" && dep.supportTiltShiftFilter()) { // 仿真微距
            dep.cartoonFilterValue = false
            dep.tiltShiftFilterValue = true
        } else { // 一般滤镜
            dep.setStyleFilter(styleFilter ?: StyleFilterOriginal.getInstance())
            // A missing ratio uses the original filter's default strength rather than the previous
            // intensity.
            dep.setStyleFilterIntensity(styleFilterIntensity ?: StyleFilterOriginal.getInstance().defaultStrength)
            dep.cartoonFilterValue = false
            dep.tiltShiftFilterValue = false
        }

        // 美颜美型
        if (!dep.supportBeautyFilter().isSupported()) {
            return
        }
        val beauty = clipInfo.beauty
        // A null beauty block leaves the existing beauty params unchanged.
        if (beauty != null) {
            val newParams = BytedBeautyParams().apply {
                moPi = beauty.buffing
                whiteSkin = beauty.whitening
                reshapeFace = beauty.thinFace
                reshapeEye = beauty.bigEye
                reshapeNose = beauty.thinNose
            }
            dep.setBytedBeautyParams(newParams)
        }
    }

    private fun getStyleFilterFromConfig(mm3DLutFilterType: String?): StyleFilter? {
        // 使用key作为唯一判定
        if (mm3DLutFilterType.isNullOrEmpty()) {
            return null
        }
        // Does a linear search of the SDK's supported list and returns the first filter whose key
        // equals the configured type. An unknown key yields null, which the caller turns into the
        // original filter.
        val supportedStyleFilter = INSKMPEditSDKMgr.getDependency().getSupportedStyleFilterList()
        for (filter in supportedStyleFilter) {
            if (filter.key == mm3DLutFilterType) {
                return filter
            }
        }
        return null
    }

    private fun setMergeLtmFilter(clipInfo: FixedClipInfo) {
        val dep = dependency ?: return
        if (!dep.supportLtm2().isSupported()) {
            return
        }
        val ltmFilterOn = clipInfo.isLTMOn
        // A null flag keeps the current LTM state.
        if (ltmFilterOn != null) {
            dep.lTMFilterEnabledValue = ltmFilterOn
        }
    }

    private fun setMergeColorPlus(clipInfo: FixedClipInfo, isClearEffect: Boolean) {
        val dep = dependency ?: return
        if (!dep.supportColorPlus().isSupported()) return

        if (isClearEffect) {
            dep.colorPlusEnabledValue = false
            dep.colorPlusIntensityValue = 0f
            return
        }

        val colorPlusIntensity = clipInfo.colorPlusIntensity ?: 0f
        // An intensity of 0, negative or null does not disable color plus. It leaves the existing
        // state as it is, and only clearing forces it off.
        if (colorPlusIntensity > 0) {
            dep.colorPlusEnabledValue = true
            dep.colorPlusIntensityValue = colorPlusIntensity
        }
    }

    private fun setALLMotionBlur(clipInfo: FixedClipInfo) {
        val dep = dependency ?: return
        if (dep.supportMotionBlur() == WorkSupportTypeEnum.SUPPORTED) {
            clipInfo.isBlurON?.let { dep.motionBlurFilter = it }
            // 配置值需要转换为编辑库参数
            clipInfo.blurSpread?.let {
                // toInt truncates toward zero, so 55.7 becomes 55 and is applied, -0.5 becomes 0
                // and is applied, and 120.0 is skipped, keeping the old spread.
                val progress = it.toInt()
                // 越界不处理
                if (progress in 0..100) {
                    dep.motionBlurSpread = MotionBlurConverter.convertSpreadProgressValue2ParamValue(progress)
                }
            }
            clipInfo.blurIntensity?.let {
                val progress = it.toInt()
                if (progress in 0..100) {
                    dep.motionBlurIntensity = MotionBlurConverter.convertIntensityProgressValue2ParamValue(progress)
                }
            }
        }
    }

    private fun setMergeContentMode(clipInfo: FixedClipInfo) {
        val dep = dependency ?: return
        // Matching ignores case because the text is lowercased before being compared with the enum
        // values. For example, "Cover" maps to 3.
        val contentMode = (clipInfo.contentMode ?: "").lowercase()

        val filtMode = when (contentMode) {
            MediaContentMode.COVER.value -> {
                3
            }
            MediaContentMode.FILL.value -> {
                2
            }
            MediaContentMode.CONTAIN.value -> {
                1 // 适应
            }
            else -> 1
        }
        dep.fitModeValue = filtMode
        // Background blur is switched on for every mode, including COVER.
        dep.backgroundBlurValue = true
    }

    override fun getTemplateClipEffect(): FixedClipInfo? {
        // setTemplateClipEffect stores clipInfo, so this returns the last effect set through it.
        return this.editorConfig.clipInfo
    }

    override fun clearTemplateClipEffect() {
        // Unlike setTemplateClipEffect, this leaves editorConfig's stored clip info and type as
        // they were. The clear also runs setMergeContentMode, so fit mode becomes 1.
        applyTemplateClipEffect(createDefaultFixedClipInfo(), isClearEffect = true)
    }

    override fun getDefaultTemplateClipEffect(): FixedClipInfo {
        return createDefaultFixedClipInfo()
    }

    override fun getTemplateClipType(): TemplateClipType {
        return this.editorConfig.clipType
    }

    private fun createDefaultFixedClipInfo(): FixedClipInfo {
        // Every call builds a new instance with a blank Beauty and Tune, so callers can modify the
        // result freely.
        return FixedClipInfo(
            null, 0.0, 0.0, null, null, Beauty(), Tune(), null, 0, null, null, null, false, null, false,
            false, null, null, null, null, false, null, null, null, null, null, 0f
        )
    }

    override fun supportTemplateClip(): Boolean {
        return true
    }
}
