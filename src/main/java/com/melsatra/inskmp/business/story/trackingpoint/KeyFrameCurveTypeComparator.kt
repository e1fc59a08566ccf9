/*
 * Orders key-frame interpolators by ascending timeStamp; both arguments are cast to
 * KMPPlayStateInterpolator, so any other type fails the cast.
 */
package com.melsatra.inskmp.business.story.trackingpoint

import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator

/**
 * 按插值器在时间轴上的时间戳排序
 */
internal class KeyFrameCurveTypeComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        o1 as KMPPlayStateInterpolator
        o2 as KMPPlayStateInterpolator
        return compareValues(o1.timeStamp, o2.timeStamp)
    }

}
