/*
 * Applies one clip's theme template to the editing state held by an
 * IThemeTemplateClipEditDependency and remembers the last applied clip info. The apply path runs
 * in a fixed order: clear speed sections, merge scene settings (LUT, motion blur, color plus, fit
 * mode, LTM, style and beauty filters), set the trim, rebuild speed sections, apply color tuning,
 * then volume and effect timing. Trim comes before speed and effect timing because both read the
 * trimStart and trimEnd that the trim step writes. init must run before any method that touches
 * the dependency. setUnderwater3Filter is a separate suspend step: it fetches data on the IO
 * dispatcher and applies it on Main.
 */
package com.melsatra.inskmp.business.themetemplate.editor

import com.melsatra.inskmp.business.themetemplate.data.MediaContentMode
import com.melsatra.inskmp.business.themetemplate.data.MediaItemTemplateInfo
import com.melsatra.inskmp.business.themetemplate.data.MediaPanoEffect
import com.melsatra.inskmp.business.themetemplate.data.MediaTemplateInfoConfig
import com.melsatra.inskmp.business.themetemplate.data.NewTemplateType
import com.melsatra.inskmp.business.themetemplate.data.PanoType
import com.melsatra.inskmp.business.themetemplate.data.SpeedInfo
import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.business.themetemplate.data.ThemeTemplateClipInfo
import com.melsatra.inskmp.business.themetemplate.data.ThemeTemplateData
import com.melsatra.inskmp.business.themetemplate.editor.dependency.IThemeTemplateClipEditDependency
import com.melsatra.inskmp.business.themetemplate.expect.bmg.TimeScaleUtil
import com.melsatra.inskmp.business.themetemplate.utils.MotionBlurConverter
import com.melsatra.inskmp.business.themetemplate.utils.ThemeTemplateAIUtil
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import kotlinx.coroutines.Dispatchers
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import kotlinx.coroutines.withContext
import okio.Path.Companion.toPath
import kotlin.math.absoluteValue

class ThemeTemplateClipEditor : IThemeTemplateClipEditor {

    /**
     * Assigned only by init; every apply path reads it, so calling those paths before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dependency: IThemeTemplateClipEditDependency

    // 当前模版数据
    private var curThemeTemplateData: ThemeTemplateClipInfo? = null

    fun init(dependency: IThemeTemplateClipEditDependency) {
        this.dependency = dependency
    }

    override fun applyClipThemeTemplate(
        themeTemplateData: ThemeTemplateData,
        themeTemplateClipInfo: ThemeTemplateClipInfo,
        shouldAutoApplySpeed: Boolean
    ) {
        realApplyClipThemeTemplate(themeTemplateData, themeTemplateClipInfo, shouldAutoApplySpeed)
        // Stored only after the apply steps return, so an exception thrown while applying leaves
        // the previously stored clip info in place.
        curThemeTemplateData = themeTemplateClipInfo
    }

    override fun getTemplateClipInfo(): ThemeTemplateClipInfo? {
        return curThemeTemplateData
    }

    override fun panoInfos(folderPath: String, type: PanoType): List<Pair<MediaPanoEffect, String>>? {
        // Returns null when no template has been applied or the list is absent. Otherwise each
        // effect of the requested type is paired with the path folderPath/packageId/fxFileName,
        // e.g. "/fx", "p1", "a.fx" gives "/fx/p1/a.fx"; a null id or file name becomes an empty
        // segment.
        return curThemeTemplateData?.info?.panoEffectList?.filter { it.type ==  type}?.map {
            Pair(it, folderPath.toPath().resolve(it.packageId ?: "").resolve(it.fxFileName ?: "").toString())
        }
    }

    private fun realApplyClipThemeTemplate(
        themeTemplateData: ThemeTemplateData,
        themeTemplateClipInfo: ThemeTemplateClipInfo,
        shouldAutoApplySpeed: Boolean
    ) {
        // Cleared first so sections from an earlier template don't carry over; for photos
        // setMergeSpeedInfo returns early and the list stays empty.
        dependency.setSpeedSections(emptyList())
        setSceneMerge(themeTemplateClipInfo.info, themeTemplateData.templateData)
        // Must run before setMergeSpeedInfo, because the speed helpers offset sections by the
        // trimStart this step may move.
        setMergeTrim(themeTemplateClipInfo.info, shouldAutoApplySpeed)
        setMergeSpeedInfo(themeTemplateData, themeTemplateClipInfo.info, themeTemplateClipInfo.isClearEffect, shouldAutoApplySpeed)
        setAdjustColorParams(themeTemplateClipInfo.info)
        dependency.sourceVolumeValue = themeTemplateClipInfo.volume
        // 特效参数
        dependency.kMPEffectParams = (themeTemplateClipInfo.info.insiEffectParams?.let { params ->

            // 特效参数的时间是相对于开始时间的
            val timeOffset = dependency.trimStart
            // Effect times in the template are relative to the clip, so they are shifted by
            // trimStart. Example with trim 2000..8000: both times null gives 2000..8000; start 500
            // with end null gives 2500 and null. A null insiEffectParams sets the params to null.
            if (params.startTimeMs == null && params.endTimeMs == null) {
                // 时间都不传等于默认持续时间
                params.copy(startTimeMs = timeOffset, endTimeMs = dependency.trimEnd)
            } else {
                params.copy(
                    startTimeMs = params.startTimeMs?.plus(timeOffset),
                    endTimeMs = params.endTimeMs?.plus(timeOffset)
                )
            }
        })
    }

    /**
     * 相机调优
     */
    private fun setAdjustColorParams(clipInfo: MediaItemTemplateInfo) {
        // When unsupported, the dependency's existing color adjustment is left unchanged; a null
        // tune also leaves it unchanged.
        if (!dependency.supportAdjustColor().isSupported()) {
            return
        }
        clipInfo.mediaTemplateInfoConfig?.tune?.let { tune ->
            val courseAdjustParams = AdjustColorParams(
                tune.contrast.toInt(),
                tune.saturation.toInt(),
                tune.exposure.toInt(),
                tune.temperature.toInt(),
                tune.highlight.toInt(),
                tune.shadow.toInt(),
                tune.tint.toInt(),
                0,
                tune.brightness.toInt(),
                tune.blackPoint.toInt(),
                tune.vibrance.toInt(),
                tune.definition.toInt(),
                0,
                2,
            )
            dependency.adjustColorParamsValue = courseAdjustParams
        }
    }

    /**
     * @brief 合并模板中的场景参数（滤镜、运动模糊、画面模式、美颜等）
     */
    private fun setSceneMerge(info: MediaItemTemplateInfo, templateData: TemplateData?) {
        val mediaTemplateInfoConfig = info.mediaTemplateInfoConfig

        // Each helper receives the possibly-null config and handles null on its own; only the LUT
        // step writes a value even when the config is null.
        setMergeLutFilter(mediaTemplateInfoConfig)
        setALLMotionBlur(mediaTemplateInfoConfig)
        setMergeColorPlus(mediaTemplateInfoConfig)
        setMergeContentMode(mediaTemplateInfoConfig, templateData?.isTripleSplitScreenTemplate() == true)
        setMergeLtmFilter(mediaTemplateInfoConfig)
        setMergeBeautyFilter(mediaTemplateInfoConfig)
    }

    /**
     * 从criteria中读取 LUT 并设置给kmp
     */
    private fun setMergeLutFilter(mediaTemplateInfoConfig: MediaTemplateInfoConfig?) {
        // The LUT is on only when isLUTON is exactly true; a null config or false selects the
        // original filter. When it is true, suitableLutFilter must be non-null or the !! throws
        // NullPointerException.
        val lutName = if (mediaTemplateInfoConfig?.isLUTON == true) {
            dependency.suitableLutFilter!!.filterName
        } else {
            LutFilterOriginal.getInstance().filterName
        }
        dependency.setLutFilter(lutName)
    }

    private fun setALLMotionBlur(mediaTemplateInfoConfig: MediaTemplateInfoConfig?) {
        if (mediaTemplateInfoConfig != null) {
            // Requires exactly SUPPORTED, which is stricter than the isSupported() checks used by
            // the other helpers.
            if (dependency.supportMotionBlur() == WorkSupportTypeEnum.SUPPORTED) {
                mediaTemplateInfoConfig.isBlurON?.let { isBlurON ->
                    dependency.setMotionBlur(isBlurON)
                }
                // Values are truncated to Int and applied only inside 0..100; e.g. 150 is skipped
                // and the dependency keeps its previous spread.
                mediaTemplateInfoConfig.blurSpread?.toInt()?.let { blurSpread ->
                    if (blurSpread in 0..100) {
                        // 进度值范围在[0, 100]之间，需转换为参数值
                        dependency.motionBlurSpread = MotionBlurConverter.convertSpreadProgressValue2ParamValue(blurSpread)
                    }
                }
                mediaTemplateInfoConfig.blurIntensity?.toInt()?.let { blurIntensity ->
                    if (blurIntensity in 0..100) {
                        dependency.motionBlurIntensity = MotionBlurConverter.convertIntensityProgressValue2ParamValue(blurIntensity)
                    }
                }
            }
        }
    }

    private fun setMergeLtmFilter(mediaTemplateInfoConfig: MediaTemplateInfoConfig?) {
        if (!dependency.supportLTM2().isSupported()) {
            return
        }
        if (mediaTemplateInfoConfig != null) {
            // The LTM state is written only when the template carries the flag; a null flag keeps
            // the current value.
            mediaTemplateInfoConfig.isLTMOn?.let { isLTMOn ->
                dependency.lTMFilterEnabledValue = isLTMOn
            }
        }
    }

    private fun setMergeColorPlus(mediaTemplateInfoConfig: MediaTemplateInfoConfig?) {
        if (!dependency.supportColorPlus().isSupported()) {
            return
        }
        // A missing intensity counts as 0. At 0 or below neither value is written, so whatever
        // color plus state the dependency already holds stays as it is.
        val colorPlusIntensity = mediaTemplateInfoConfig?.colorPlusIntensity ?: 0f
        // 默认0，只有大于0时才开启
        if (colorPlusIntensity > 0) {
            dependency.colorPlusEnabledValue = true
            dependency.colorPlusIntensityValue = colorPlusIntensity
        }
    }

    private fun setMergeContentMode(mediaTemplateInfoConfig: MediaTemplateInfoConfig?, isTripleSplitScreenTemplate: Boolean) {
        if (!dependency.supportFit()) {
            return
        }
        val contentMode = mediaTemplateInfoConfig?.contentMode
        // 确定最终使用的FitModel
        val finalFitModel = if (isTripleSplitScreenTemplate) {
            // 三屏模板：固定使用模式1
            1
        } else {
            // 非三屏模板：使用mediaItem的contentMode
            when (contentMode) {
                MediaContentMode.COVER -> 3
                MediaContentMode.FILL -> 2
                else -> 1
            }
        }
        dependency.fitModeValue = finalFitModel
        dependency.backgroundBlurValue = true
    }

    private fun setMergeBeautyFilter(mediaTemplateInfoConfig: MediaTemplateInfoConfig?) {
        if (mediaTemplateInfoConfig == null) return

        // filter 可能已被用户修改，在解析时再进行判断
        val styleFilter = getStyleFilterFromConfig(mediaTemplateInfoConfig.mm3DLutFilterType)
        val styleFilterRatio = mediaTemplateInfoConfig.mm3DLutFilterRatio
        // When the user has changed the filter, every style, cartoon and tilt-shift write is
        // skipped; beauty settings below are still applied.
        if (!dependency.isUserModifiedFilter()) {
            if (mediaTemplateInfoConfig.mm3DLutFilterType == "comic") {
                // 卡通滤镜
                this.dependency.cartoonFilterValue = true
                this.dependency.tiltShiftFilterValue = false
                // 重制filter intensity
                this.dependency.setStyleFilter(StyleFilterOriginal.getInstance())
                this.dependency.setStyleFilterIntensity(0f)
            } else if (mediaTemplateInfoConfig.mm3DLutFilterType == "tilt") {
                // In both tilt branches the style filter is reset to the original at intensity 0
                // and cartoon is turned off; tilt-shift is turned on only when supported.
                if (dependency.supportTiltShiftFilter()) {
                    // 移轴滤镜特殊处理
                    this.dependency.cartoonFilterValue = false
                    this.dependency.tiltShiftFilterValue = true
                    // 重制filter intensity
                    this.dependency.setStyleFilter(StyleFilterOriginal.getInstance())
                    this.dependency.setStyleFilterIntensity(0f)
                } else {
                    // 移轴滤镜特殊处理,重制滤镜，滤镜强度
                    this.dependency.cartoonFilterValue = false
                    this.dependency.tiltShiftFilterValue = false
                    this.dependency.setStyleFilter(StyleFilterOriginal.getInstance())
                    this.dependency.setStyleFilterIntensity(0f)
                }
            } else if (styleFilter != null && styleFilterRatio != null) {
                this.dependency.setStyleFilter(styleFilter)
                this.dependency.setStyleFilterIntensity(styleFilterRatio)
                this.dependency.cartoonFilterValue = false
                this.dependency.tiltShiftFilterValue = false
            }
        }

        // Beauty fields are copied one-to-one into a new BytedBeautyParams; a null beauty block
        // keeps the current params.
        if (dependency.supportBeautyFilter().isSupported()) {
            mediaTemplateInfoConfig.beauty?.let { beauty ->
                dependency.setBytedBeautyParams(BytedBeautyParams().apply {
                    moPi = beauty.buffing
                    whiteSkin = beauty.whitening
                    reshapeFace = beauty.thinFace
                    reshapeEye = beauty.bigEye
                    reshapeNose = beauty.thinNose
                })
            }
        }
    }

    private fun getStyleFilterFromConfig(mm3DLutFilterType: String?): StyleFilter? {
        // A null or empty type returns null without querying the dependency.
        if (mm3DLutFilterType.isNullOrEmpty()) {
            return null
        }
        return this.dependency.getStyleFilterByName(mm3DLutFilterType)
    }

    // 当 startTime + deltaTime > 视频总时长 时，向前调整 startTime 以确保 trim 长度不变
    private fun mayForwardTrimStartWhenRemainLengthIsNotEnough(deltaTime: Double, trimEnd: Double) {
        // Example: trimStart 7000, delta 5000, trimEnd 10000 gives 12000 > 10000, so trimStart
        // moves back to 5000. A delta of 12000 would give -2000, which is clamped to 0.
        if (dependency.trimStart + deltaTime > trimEnd) {
            var newTrimStart = trimEnd - deltaTime
            if (newTrimStart < 0) {
                newTrimStart = 0.0
            }
            dependency.trimStart = newTrimStart
        }
    }

    /**
     * @brief 0. 如果是照片场景，需要调整显示时长
     */
    private fun setMergeTrim(itemTemplate: MediaItemTemplateInfo, shouldAutoApplySpeed: Boolean) {
        val work = dependency.work

        // For video, the template span is checked against the full video length before any speed
        // scaling.
        if (work.isVideo()) {
            // 模板时长超过视频时长时，按视频时长对齐
            var period = itemTemplate.endTimeInMS - itemTemplate.startTimeInMS
            // When the video is shorter than the span, the whole video 0..duration is used.
            if (work.durationInMs < period) {
                dependency.trimStart = 0.0
                dependency.trimEnd = work.durationInMs.toDouble()
            } else {
                // The span is scaled by the current speed factor. Example: duration 10000, span
                // 4000, factor 1.5, trimStart 8000 gives a scaled span of 6000. Since 14000 >
                // 10000, start moves to 4000 and end becomes min(10000, 10000) = 10000.
                var periodDouble = period.toDouble()
                periodDouble *= dependency.speedFactorValue
                mayForwardTrimStartWhenRemainLengthIsNotEnough(periodDouble, work.durationInMs.toDouble())
                dependency.trimEnd = minOf(dependency.trimStart + periodDouble, work.durationInMs.toDouble())
            }
        } else {
            // Photos have no source length, so both the display duration and the trim range come
            // from the template's media duration.
            dependency.durationValue = itemTemplate.mediaDuration().toDouble()
            dependency.trimRange = Section(0.0, itemTemplate.mediaDuration().toDouble())
        }
    }

    private fun setMergeSpeedInfo(
        themeTemplateData: ThemeTemplateData,
        itemTemplate: MediaItemTemplateInfo,
        isClearEffect: Boolean = false,
        shouldAutoApplySpeed: Boolean
    ) {
        val work = dependency.work
        if (!work.isVideo()) {
            return
        }
        var realWorkDurationInMs = 0.0
        var needCutDurationInMs: Double = (itemTemplate.endTimeInMS - itemTemplate.startTimeInMS).toDouble()
        val workDurationInMs: Long = work.durationInMs
        // Clear-effect clips ignore the template's speed curve. If the video is shorter than the
        // span and auto speed is on, one normal section slows the whole work to fit. Example: work
        // 6000, span 8000 gives speed 0.75 over 0..6000.
        if (isClearEffect) {
            realWorkDurationInMs = workDurationInMs.toDouble()
            if (realWorkDurationInMs < needCutDurationInMs && shouldAutoApplySpeed) {
                val speedFactor = workDurationInMs / needCutDurationInMs
                val speedSection = SpeedSection(type = SpeedSection.TYPE_NORMAL).apply {
                    this.setStartTime(0.0)
                    this.setEndTime(realWorkDurationInMs)
                    this.speed = speedFactor
                }
                dependency.setSpeedSections(listOf(speedSection))
            } else {
                dependency.setSpeedSections(emptyList())
            }
            return
        }
        var speedSectionList = getMergeSpeedInfo(itemTemplate.mediaTemplateInfoConfig, itemTemplate)
        // 判断是否为天空分割和AI生图模版
        if (needCheckWorkDuration(themeTemplateData, itemTemplate) && shouldAutoApplySpeed) {
            // 判断workduration
            realWorkDurationInMs = workDurationInMs.toDouble()
            // When template sections exist, the span is recomputed as the playback time of the
            // timeScaleArray entries. A normal entry contributes |end-start|/speedFactor; a curve
            // entry uses TimeScaleUtil. Example: 0..4000 at 2 gives 2000, plus 4000..6000 at 1
            // gives 2000, for 4000 in total.
            if (realWorkDurationInMs < needCutDurationInMs) {
                if (speedSectionList.isNotEmpty()) {
                    val tmpSpeedInfo = itemTemplate.mediaTemplateInfoConfig?.timeScaleArray
                    if (tmpSpeedInfo != null) {
                        // 设定一个初值
                        needCutDurationInMs = 0.0
                        for (speedInfo in tmpSpeedInfo) {
                            // 正常变速
                            if (speedInfo.endFactor == 0.0) {
                                val sectionDuration =
                                    (speedInfo.endTimeInMS - speedInfo.startTimeInMS).absoluteValue / speedInfo.speedFactor
                                needCutDurationInMs += sectionDuration
                            } else {
                                // 曲线变速
                                val convertedDuration = TimeScaleUtil.computeMediaDurationInMs(
                                    speedInfo.startTimeInMS.toDouble(),
                                    speedInfo.endTimeInMS.toDouble(),
                                    speedInfo.factor,
                                    speedInfo.endFactor
                                )
                                needCutDurationInMs += convertedDuration
                            }
                        }
                    }
                }
                // Continuing the example, a 3000 ms work gives 3000/4000 = 0.75. This one section
                // replaces every template section.
                val speedFactor = workDurationInMs / needCutDurationInMs
                val defaultSpeedSection = SpeedSection(type = SpeedSection.TYPE_NORMAL).apply {
                    this.setStartTime(0.0)
                    this.setEndTime(realWorkDurationInMs)
                    this.speed = speedFactor
                }
                dependency.setSpeedSections(listOf(defaultSpeedSection))
                return
            }
        }
        // Reached when no fit is needed; the template sections are applied as built, possibly
        // empty.
        dependency.setSpeedSections(speedSectionList)
    }

    /**
     * 判断是否需要重新修正WorkDuration
     * 天空分割AI检测和AI生图模板不需要修正
     */
    private fun needCheckWorkDuration(themeTemplateData: ThemeTemplateData, itemTemplate: MediaItemTemplateInfo): Boolean {
        // A null templateData never equals the AI_GEN type, so it counts as a template that needs
        // the check.
        return !ThemeTemplateAIUtil.isSkySegmentAIType(itemTemplate) && (themeTemplateData.templateData?.newTemplateType != NewTemplateType.AI_GEN.type)
    }

    private fun getMergeSpeedInfo(mediaTemplateInfoConfig: MediaTemplateInfoConfig?, itemTemplate: MediaItemTemplateInfo): ArrayList<SpeedSection> {
        val speedSectionList = ArrayList<SpeedSection>()
        // 兼容变速之前的视频默认没有变速
        val speedArray = mediaTemplateInfoConfig?.timeScaleArray
        if (!speedArray.isNullOrEmpty()) {
            for (speedInfo in speedArray) {
                // An endFactor of exactly 0.0 marks constant speed; any other value marks a curve
                // from factor to endFactor.
                if (speedInfo.endFactor == 0.0) {
                    addNormalSpeedSection(speedInfo, itemTemplate, speedSectionList)
                } else {
                    addCurveSpeedSection(speedInfo, itemTemplate, speedSectionList)
                }
            }
        } else {
            val speedSection = SpeedSection(type = SpeedSection.TYPE_NORMAL)
            speedSection.setStartTime(dependency.trimStart)
            val speedFactor = dependency.speedFactorValue
            val periodMs = itemTemplate.endTimeInMS - itemTemplate.startTimeInMS
            speedSection.setEndTime(dependency.trimStart + periodMs * speedFactor)
            speedSection.speed = 1.0
            if (!isDefaultSpeedSection(speedSection)) {
                speedSectionList.add(speedSection)
            }
        }
        return speedSectionList
    }

    private fun addCurveSpeedSection(speedInfo: SpeedInfo, itemTemplate: MediaItemTemplateInfo, speedSectionList: ArrayList<SpeedSection>) {
        val speedFactor = dependency.speedFactorValue
        // Curve times are measured from the template start, scaled by the current speed factor,
        // and offset by trimStart. Example: trimStart 1000, template start 2000, entry 3000..5000,
        // factor 2 gives 3000..7000.
        val startTime = dependency.trimStart + (speedInfo.startTimeInMS - itemTemplate.startTimeInMS) * speedFactor
        val endTime = dependency.trimStart + (speedInfo.endTimeInMS - itemTemplate.startTimeInMS) * speedFactor

        val initialFactor = speedInfo.factor
        val endFactor = speedInfo.endFactor

        // 创建曲线变速段
        val curveSpeedSection = SpeedSection.createCurveSpeedSection(startTime, endTime, initialFactor, endFactor, dependency.speedFactorValue)
        speedSectionList.add(curveSpeedSection)
    }

    private fun addNormalSpeedSection(speedInfo: SpeedInfo, itemTemplate: MediaItemTemplateInfo, speedSectionList: ArrayList<SpeedSection>) {
        val speedSection = SpeedSection(type = SpeedSection.TYPE_NORMAL)
        // Unlike curve sections, these times are not scaled. With the same numbers the result is
        // 2000..4000.
        speedSection.setStartTime((speedInfo.startTimeInMS - itemTemplate.startTimeInMS).toDouble() + dependency.trimStart)
        speedSection.setEndTime((speedInfo.endTimeInMS - itemTemplate.startTimeInMS).toDouble() + dependency.trimStart)
        speedSection.speed = speedInfo.speedFactor
        if (!isDefaultSpeedSection(speedSection)) {
            speedSectionList.add(speedSection)
        }
    }

    private fun isDefaultSpeedSection(speedSection: SpeedSection): Boolean {
        // A speed strictly within 0.01 of 1 counts as default and is dropped; e.g. 1.005 is
        // dropped and 1.02 is kept.
        return speedSection.speed - 0.01 < 1 && speedSection.speed + 0.01 > 1
    }

    override suspend fun setUnderwater3Filter(info: MediaItemTemplateInfo) {
        // Nothing is applied when the feature is unsupported or the config, its flag, or the
        // flag's value is missing or false.
        if (!dependency.supportUnderwater3()) {
            return
        }
        val isUnderWaterOn = info.mediaTemplateInfoConfig?.isUnderWaterOn ?: return

        // 水下开关
        if (!isUnderWaterOn) {
            return
        }
        // Runs on IO. The first style already stored for the work is used; if none exists, the
        // analysis task runs from trimStart.
        val underwater3StyleData = withContext(Dispatchers.IO) {
            val styleList = dependency.queryUnderwater3StyleList(dependency.work)
            if (!styleList.isNullOrEmpty()) {
                styleList[0]
            } else {
                // 工程内无数据，手动解析
                dependency.runUnderwater3Task(
                    dependency as IClipEditMetaData,
                    dependency.isEnableLrvDefault,
                    dependency.trimStart    // 微编辑模板场景，从起始时间开始解析数据
                )
            }
        }
        // A null result leaves the underwater state unchanged; otherwise the data is set on Main
        // with strength fixed at 1.
        underwater3StyleData?.let {
            withContext(Dispatchers.Main) {
                dependency.setUnderwater3BusinessData(it)
                // 模板强度固定为1
                dependency.setUnderwater3Strength(1f)
            }
        }
    }

}
