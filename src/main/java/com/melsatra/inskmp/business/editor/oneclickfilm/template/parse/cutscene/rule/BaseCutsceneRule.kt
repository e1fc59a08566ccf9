/*
 * Walks the section durations in order. For every section except the last, it asks the subclass
 * for a transition. It keeps that transition only when the previous, current and next durations
 * all pass the length test. The last section always gets a NONE Lottie cut scene. Subclasses
 * decide only which transition to offer, and getCutscene is called once per non-last section, in
 * index order, even when its result is rejected.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene.rule

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LocalLottieCutScene
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheCutScene
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 按模板配置决定转场应用在哪些片段之间
 */
abstract class BaseCutsceneRule {
    open fun applyCutscene(
        workDurationList: List<Double>,
        transitions: List<MeisheCutScene>
    ): List<Pair<Int, ICutScene>> {
        val result = mutableListOf<Pair<Int, ICutScene>>()
        // -1.0 marks that there is no neighbour, which applies to the first section;
        // isMeetCutsceneRule lets this marker pass.
        var previousDuration = -1.0
        workDurationList.forEachIndexed { index, duration ->
            if (index < workDurationList.size - 1) {
                val transition = getCutscene(transitions)
                val nextDuration = if (index + 1 < workDurationList.size) {
                    workDurationList.getOrNull(index + 1) ?: -1.0
                } else -1.0
                LogUtil.d(
                    TAG,
                    "[applyCutscene], index=$index, currentDuration=$duration, previousDuration=$previousDuration, nextDuration=$nextDuration"
                )
                // For example, durations [2000, 1000, 3000]: index 0 checks -1, 2000 and 1000 and
                // fails on 1000. Index 1 fails on its own 1000. Index 2 is last and gets NONE, so
                // the result holds only index 2.
                if (transition != null && isMeetCutsceneRule(
                        previousDuration = previousDuration,
                        currentDuration = duration,
                        nextDuration = nextDuration
                    )
                ) {
                    LogUtil.d(TAG, "[applyCutscene], index=$index, match rule -> setCutscene")
                    val cutscene: Pair<Int, ICutScene> = Pair(index, transition)
                    result.add(cutscene)
                } else {
                    LogUtil.w(
                        TAG,
                        "[applyCutscene], index=$index, cutscene=$transition, not match cutscene rule!"
                    )
                }
                // This is updated even after a rejection, so the next check always sees the real
                // neighbouring section.
                previousDuration = duration
            } else {
                // 最后一段不需要过场动画
                result.add(index to LocalLottieCutScene(LottieCutScene.Type.NONE))
            }
        }
        return result
    }

    private fun isMeetCutsceneRule(
        previousDuration: Double,
        currentDuration: Double,
        nextDuration: Double
    ): Boolean {
        val listener = object : (Double) -> Boolean {
            override fun invoke(p1: Double): Boolean {
                // Apart from the -1.0 marker, a value must be strictly greater than 1500, so
                // exactly 1500 fails.
                return p1 == -1.0 || p1 > 1500
            }
        }
        return listener(previousDuration) && listener(currentDuration) && listener(nextDuration)
    }

    abstract fun getCutscene(transitions: List<MeisheCutScene>): MeisheCutScene?

    companion object {
        const val TAG = "BaseCutsceneRule"
    }
}
