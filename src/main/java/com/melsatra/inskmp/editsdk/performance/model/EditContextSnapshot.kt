/*
 * Immutable record of which editing features are active at one moment, plus an optional transition
 * type.
 */
package com.melsatra.inskmp.editsdk.performance.model

/**
 * All flags default to false, and transitionType stays null unless given.
 */
data class EditContextSnapshot(
    val hasFilter: Boolean = false,
    val hasBeauty: Boolean = false,
    val hasTune: Boolean = false,
    val hasSpeedScale: Boolean = false,
    val hasMultiView: Boolean = false,
    val hasKeyFrame: Boolean = false,
    val hasViewFinder: Boolean = false,
    val hasAutoTrack: Boolean = false,
    val hasFreezeFinder: Boolean = false,
    val inTransition: Boolean = false,
    val transitionType: String? = null
)
