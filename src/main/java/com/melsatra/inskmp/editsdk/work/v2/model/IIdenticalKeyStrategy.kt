/*
 * Produces a string key for a work. DependencyIdenticalKeyBehavior takes it from the SDK manager's
 * dependency.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2

interface IIdenticalKeyStrategy {
    fun resolveIdenticalKey(work: IWorkV2): String
}
