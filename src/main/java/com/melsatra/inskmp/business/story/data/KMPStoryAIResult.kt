/*
 * Bundles one work with the optional outcomes of four point-of-view analyses, each left null until
 * assigned.
 */
package com.melsatra.inskmp.business.story.data

import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Every property is a var, so results can be attached after construction; data-class equality,
 * hashCode and copy cover all five.
 */
data class KMPStoryAIResult(
    // core work
    var work: IPairWorkV2,

    // ai forward result
    var aiForwardResult: KMPAIForwardPovResult? = null,

    // ai protagonist result
    var aiProtagonistResult: KMPAIProtagonistPovResult? = null,

    // apei result
    var apeiResult: KMPAPEIPovResult? = null,

    // virtual gimbal result
    var virtualGimbalResult: KMPVirtualGimbalPovResult? = null,
)
