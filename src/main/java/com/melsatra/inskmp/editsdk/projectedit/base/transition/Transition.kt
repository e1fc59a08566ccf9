/*
 * Describes a clip transition and classifies it two ways. Pano, local pano and Lottie checks go by
 * uuid prefix, while the Meishe and alpha-blend checks go by type.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.transition

/**
 * 视频转场
 */
data class Transition(
    var uuid: String,
    var durationInMs: Double,
    var type: TransitionType,
    var filterPackageID: MutableList<String>?,
    var alphaTransitionParams: AlphaTransitionParams?,
    var motionBlurInfo: TransitionMotionBlurInfo?,
    var turningPoint: Double?,
) {

    /**
     * Local pano uuids begin with "local_", so they fail the first two prefixes and only
     * isLocalPanoTransition catches them.
     */
    fun isPanoTransition(): Boolean {
        return uuid.startsWith("INSTA_PANO_TRANSITION")
                || uuid.startsWith("INSTA_NEW_PANO_TRANSITION")
                || isLocalPanoTransition()
    }

    fun isLocalPanoTransition(): Boolean {
        return uuid.startsWith("local_INSTA_NEW_PANO_TRANSITION")
    }

    fun isLottieTransition(): Boolean {
        return uuid.startsWith("INSTA_BASE_TRANSITION")
    }

    fun isMeisheTransition(): Boolean {
        return type == TransitionType.NV_FILTER
    }

    fun isAlphaBlendTransition(): Boolean {
        return type == TransitionType.ALPHA_BLEND
    }
}
