/*
 * Declares lookups of an integer priority by a local or a remote location string.
 */
package com.melsatra.inskmp.editsdk.pairwork

internal interface IWorkPriorityConfig {
    fun getPriorityByLocation(location: String): Int
    fun getPriorityByRemoteLocation(location: String): Int
}
