package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene.rule

import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheCutScene
import kotlin.random.Random

// 应用随机转场
class RandomCutsceneRule : BaseCutsceneRule() {

    override fun getCutscene(transitions: List<MeisheCutScene>): MeisheCutScene? {
        // With 3 transitions, 0..2 is drawn. An empty list gives -1, which
        // returns null.
        val index = Random.nextInt(transitions.size.coerceAtLeast(1)).coerceAtLeast(0).coerceAtMost(transitions.size - 1)
        return transitions.getOrNull(index)
    }
}
