/*
 * Three analysis finished flags; data-class equality and copy cover all three.
 */
package com.melsatra.inskmp.business.recall.data

data class WorkAnalyseStatus(
    val apeiFinished: Boolean,
    val clipFinished: Boolean,
    val planeFinished: Boolean
)
