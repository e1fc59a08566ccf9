/*
 * Holds an immutable start and end time, both in milliseconds.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement

data class CroppedRange(val startTimeInMs: Double, val endTimeInMs: Double)
