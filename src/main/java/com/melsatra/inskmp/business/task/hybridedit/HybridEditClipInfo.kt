/*
 * Holds the data for one clip of a hybrid edit as a Kotlin data class, which gives it value
 * equality, copy and toString.
 */
package com.melsatra.inskmp.business.task.hybridedit

import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditBean

/**
 * Only adjustStartTimeMs and adjustEndTimeMs are var, so only they can change after construction;
 * callers may omit the last four fields, which then get defaults such as segmentIndex -1 and a
 * null hybridCameraMovement.
 */
data class HybridEditClipInfo(
    val hashId: String,
    val animationJsonName: String,
    val clipStartTimeMs: Double,
    val clipEndTimeMs: Double,
    val bizId: String?,
    val fileManTrimStart: Int,
    val fileManTrimEnd: Int,
    val inputVideoName: String,
    val mediaFileName: String,
    val fps: Double,

    val panoSectionId: Int,
    val moveType: Int,

    var adjustStartTimeMs: Double,
    var adjustEndTimeMs: Double,

    val speedList: List<HybridClipSpeedInfo>,

    val segmentIndex: Int = -1,
    val useApeiOneShot: Boolean = false,
    val oneShotPbPath: String = "",
    val hybridCameraMovement: KMPHybridCameraMovementEditBean? = null
)
