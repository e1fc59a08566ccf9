/*
 * Turns a work context into a creation time. DefaultCreationTimeBehavior shows the fallback order.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

interface ICreationTimeStrategy {
    fun resolveCreationTime(context: IWorkContext): Long
}
