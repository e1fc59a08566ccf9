/*
 * Hands out the transitions in turn and wraps around at the end. It resets the turn counter at the
 * start of each applyCutscene, so every run begins with the first transition.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene.rule

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheCutScene
import com.melsatra.inskmp.foundation.log.LogUtil

// 按顺序循环应用转场
class CycleCutsceneRule : BaseCutsceneRule() {

    private var cycleIndex: Int = 0

    override fun getCutscene(transitions: List<MeisheCutScene>): MeisheCutScene? {
        if (transitions.isEmpty()) return null
        val clipTransition = transitions.getOrNull(cycleIndex % transitions.size)
        // The counter advances even when a zero-duration transition is turned into null, so that
        // slot is skipped rather than retried. For example, two transitions are offered as 0, 1,
        // 0, 1.
        cycleIndex++
        LogUtil.d(TAG, "[getCutscene], cycleIndex=$cycleIndex, transition.duration=${clipTransition?.duration}")
        return if (clipTransition?.duration == 0) null else clipTransition
    }

    override fun applyCutscene(
        workDurationList: List<Double>,
        transitions: List<MeisheCutScene>
    ): List<Pair<Int, ICutScene>> {
        cycleIndex = 0
        return super.applyCutscene(workDurationList, transitions)
    }
}
