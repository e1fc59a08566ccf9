/*
 * Builds the single material candidate that the player flow offers to autofill, carrying the work
 * together with the first clip's speed, colour-plus and underwater filter settings.
 */
@file:JvmName("PlayerContextKt")

package com.melsatra.inskmp.business.themetemplate.player

import com.melsatra.inskmp.business.themetemplate.autofill.MaterialCandidate
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.foundation.log.LogUtil

// 由 PlayerContext 派生 candidate：取首个 clip 的 trim，没有 clip 或 trim 无效时退化为 work 整段时长。
fun PlayerContext.toCandidate(): MaterialCandidate {
    val bean = basicEditBean.basicClipEditBeanList.firstOrNull()
    val workDuration = work.getDurationInMs()
    LogUtil.d(TAG, "toCandidate: trim=${bean?.trim}, duration=${bean?.duration}, speedFactor=${bean?.speedFactor}, workDuration=$workDuration")

    val trim = bean?.trim
    // A trim is used only when end exceeds start. A zero-length or reversed trim, for example
    // start 5.0 and end 5.0, falls back to the span from 0.0 to the work duration.
    val section = if (trim != null && trim.end > trim.start) {
        Section(trim.start, trim.end)
    } else {
        Section(0.0, workDuration.toDouble())
    }

    return MaterialCandidate(
        work = work,
        speedFactor = bean?.speedFactor,
        availableSection = section,
        colorPlusEnabled = bean?.colorPlusEnabled ?: false,
        colorPlusIntensity = bean?.colorPlusIntensity ?: 0f,
        underwater3FilterData = bean?.underwater3FilterData ?: Underwater3FilterData()
    )
}

private const val TAG = "PlayerContext"
