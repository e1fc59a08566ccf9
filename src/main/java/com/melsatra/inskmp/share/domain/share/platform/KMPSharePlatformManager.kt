/*
 * Defines the contract for platform share managers: canHandle decides by platform id whether a
 * manager takes a request, and share carries it out as a suspending call.
 */
package com.melsatra.inskmp.share.domain.share.platform

import com.melsatra.inskmp.share.domain.share.IKMPShareDependency
import com.melsatra.inskmp.share.domain.share.KMPShareDependencyCenter
import com.melsatra.inskmp.share.domain.share.KMPShareExecutionRequest
import com.melsatra.inskmp.share.domain.share.KMPShareResult

abstract class KMPSharePlatformManager {
    /**
     * Because this is a getter, KMPShareDependencyCenter.require() runs on every access and
     * nothing is cached.
     */
    protected val dependency: IKMPShareDependency
        get() = KMPShareDependencyCenter.require()

    abstract fun canHandle(platformId: String): Boolean

    abstract suspend fun share(request: KMPShareExecutionRequest): KMPShareResult
}
