/*
 * Hands the identical key of a work to the dependency held by INSKMPEditSDKMgr, so the key is
 * whatever that dependency returns.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2

object DependencyIdenticalKeyBehavior : IIdenticalKeyStrategy {
    override fun resolveIdenticalKey(work: IWorkV2): String {
        return INSKMPEditSDKMgr.dependency.getIdenticalKey(work)
    }
}
