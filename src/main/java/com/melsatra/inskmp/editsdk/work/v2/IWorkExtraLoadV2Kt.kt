/*
 * Adds a content equality check for IntArrays that accepts null.
 */
@file:JvmName("IWorkExtraLoadV2Kt")

package com.melsatra.inskmp.editsdk.work.v2

internal fun IntArray?.contentEqualsNullable(other: IntArray?): Boolean {
    // Two nulls match through ===; exactly one null gives false.
    return this === other || (this?.contentEquals(other ?: return false) ?: false)
}
