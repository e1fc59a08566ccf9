package com.melsatra.inskmp.editsdk.projectedit.base.cutscene

/**
 * A cut scene played from a Lottie JSON: a built-in [Type] ([LocalLottieCutScene]) or a
 * downloaded one ([CustomLottieCutScene]).
 */
interface LottieCutScene : ICutScene {

    val type: Type

    /** For a pano cut scene, the JSON read as transition info; else the cut scene's composition. */
    val json: String

    val transitionJson: String

    val isPano: Boolean

    /**
     * Built-in cut scenes, and the two kinds a custom one takes. The built-in animations' JSON
     * is not part of these sources, so [json] and [transitionJson] are empty.
     */
    enum class Type(val id: Int, val isPano: Boolean) {
        NONE(0, false),
        BLUR_SLIDE_TOP(1, false),
        BLUR_SLIDE_LEFT(2, false),
        BLUR_ROTATION(3, false),
        BLUR_MOVE(4, false),
        BLUR_LEFT_SLIDE_WIGGLE(5, false),
        BLUR_TOP_SLIDE_WIGGLE(6, false),
        BASIC_FADE_IN_FADE_OUT(7, false),
        MASK_SLICE_FOUR_BLOCKS(8, false),
        VR360_PANO_SLIDE_TOP(9, true),
        VR360_PANO_SLIDE_BOTTOM(10, true),
        VR360_PANO_SLIDE_LEFT(11, true),
        VR360_PANO_SLIDE_RIGHT(12, true),
        CUSTOM_VR360_TRANSITION(13, true),
        CUSTOM_NORMAL_TRANSITION(14, false);

        val json: String
            get() = ""

        val transitionJson: String
            get() = ""
    }
}
