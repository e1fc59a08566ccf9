/*
 * Maps a width:height ratio to the native view aspect: null or equal sides give Square, otherwise
 * the larger side decides.
 */
package com.melsatra.inskmp.editsdk.bmg.oneshot

import com.melsatra.algorithm.animation.INSBvaViewAspect

internal fun IntArray?.toViewAspect(): INSBvaViewAspect {
    return if (this == null) {
        INSBvaViewAspect.Square
    } else if (contentEquals(intArrayOf(16, 9))) {
        INSBvaViewAspect.Wide
    } else if (contentEquals(intArrayOf(9, 16))) {
        INSBvaViewAspect.Vertical
    } else if (contentEquals(intArrayOf(1, 1))) {
        INSBvaViewAspect.Square
    } else if ((getOrElse(0) { 1 } < getOrElse(1) { 1 })) {
        INSBvaViewAspect.Vertical
    } else if ((getOrElse(0) { 1 } > getOrElse(1) { 1 })) {
        INSBvaViewAspect.Wide
    } else {
        INSBvaViewAspect.Square
    }
}
