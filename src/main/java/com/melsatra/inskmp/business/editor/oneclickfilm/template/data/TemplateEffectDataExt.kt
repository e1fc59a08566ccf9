/*
 * Turns parsed template effect data into editor objects: each rule tagged "fixedClip" becomes a
 * FixedClipInfo, and buildMusicTemplateInfo puts those together with clip count, ratio and music
 * into a TemplateInfoV2.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

/**
 * Copies fields one to one, and volumn feeds volume. Only the start and end times get a fallback
 * (0.0); every other field passes through unchanged, nulls included.
 */
fun TemplateEffectRuleData.toFixedClipInfo(): FixedClipInfo {
    return FixedClipInfo(
        applyToClipIndex = applyToClipIndex,
        startTimeInMS = startTimeInMS ?: 0.0,
        endTimeInMS = endTimeInMS ?: 0.0,
        lensTotalFrame = lensTotalFrame,
        contentMode = contentMode,
        beauty = beauty,
        tune = tune,
        timeScaleArray = timeScaleArray,
        type = type,
        mm3DLutFilterRatio = mm3DLutFilterRatio,
        mm3DLutFilterType = mm3DLutFilterType,
        mm3DLutFilterFileName = mm3DLutFilterFileName,
        isLTMOn = isLTMOn,
        colorPlusIntensity = colorPlusIntensity,
        isUnderWaterOn = isUnderWaterOn,
        isLUTON = isLUTON,
        transitionType = transitionType,
        transitionDurationInMS = transitionDurationInMS,
        normalTransitionFxFileName = normalTransitionFxFileName,
        normalTransitionDurationInMS = normalTransitionDurationInMS,
        isBlurON = isBlurON,
        blurSpread = blurSpread,
        blurIntensity = blurIntensity,
        multiViewArray = multiViewArray,
        pano = pano,
        beautifyFilterType = beautifyFilterType,
        volume = volumn
    )
}

fun TemplateEffectData.toFixedClipInfos(): List<FixedClipInfo>? {
    // Null rules yields null, not an empty list. For example, rules tagged "fixedClip", "x",
    // "fixedClip" give two infos in their original order.
    return rules?.filter { it.rule == "fixedClip" }?.map { it.toFixedClipInfo() }
}

fun buildMusicTemplateInfo(
    templateId: Long,
    templateType: String,
    ruleData: TemplateEffectData?
): TemplateInfoV2 {
    return TemplateInfoV2(templateId, templateType).apply {
        // With null ruleData, only the id and type are set, and the other properties keep
        // TemplateInfoV2's own defaults.
        if (ruleData != null) {
            fixedClipNumber = ruleData.fixedClipNum
            fixedClipInfos = ruleData.toFixedClipInfos()
            templateRatio = ruleData.templateRatio
            bgm = ruleData.bgm
        }
    }
}
