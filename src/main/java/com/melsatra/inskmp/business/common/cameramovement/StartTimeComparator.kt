/*
 * Orders trim animation areas by startTime, so a sort with this comparator lists earlier starts
 * first.
 */
package com.melsatra.inskmp.business.common.cameramovement

import kotlin.comparisons.compareValues

/**
 * 按[CameraMovementTrimAnimationArea.startTime]升序排序
 */
private class StartTimeComparator<T> : Comparator<CameraMovementTrimAnimationArea> {

    /**
     * Areas with equal start times compare as 0, so their relative order is left to the sorting
     * algorithm.
     */
    override fun compare(
        o1: CameraMovementTrimAnimationArea,
        o2: CameraMovementTrimAnimationArea
    ): Int = compareValues(o1.startTime, o2.startTime)
}
