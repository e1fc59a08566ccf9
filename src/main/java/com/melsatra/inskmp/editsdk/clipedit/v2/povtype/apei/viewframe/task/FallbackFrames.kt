/*
 * Builds the two default frame groups shared by EmptyFallback and Error: a LANDSCAPE group with
 * one 9:16 frame, then an ASTEROID group with one 1:1 frame.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect

/**
 * Default frame groups used by the fallback and error results.
 */
internal object FallbackFrames {

    /**
     * Both fallback frames score 0.0 and use default-constructed transforms.
     */
    private val DEFAULT_LANDSCAPE_FRAME = KMPApeiViewFrame(
        id = "fallback_external_9x16",
        viewFrameType = KMPViewFrameType.LANDSCAPE,
        fovs = Transform(),
        fovsPanini = Transform(),
        score = 0.0,
        viewScore = 0.0,
        viewAspect = ViewAspect.ASPECT_9_16
    )

    /**
     * findFrameById matches this frame by its id, fallback_tinyplanet_1x1.
     */
    private val DEFAULT_ASTEROID_FRAME = KMPApeiViewFrame(
        id = "fallback_tinyplanet_1x1",
        viewFrameType = KMPViewFrameType.ASTEROID,
        fovs = Transform(),
        fovsPanini = Transform(),
        score = 0.0,
        viewScore = 0.0,
        viewAspect = ViewAspect.ASPECT_1_1
    )

    /**
     * Each group holds one frame, so a result built on these has frameGroupCount 2, two flattened
     * frames and isEmpty false.
     */
    val DEFAULT_GROUPS: List<KMPApeiFrameGroup> = listOf(
        KMPApeiFrameGroup(
            viewFrameType = KMPViewFrameType.LANDSCAPE,
            frames = listOf(DEFAULT_LANDSCAPE_FRAME)
        ),
        KMPApeiFrameGroup(
            viewFrameType = KMPViewFrameType.ASTEROID,
            frames = listOf(DEFAULT_ASTEROID_FRAME)
        )
    )
}
