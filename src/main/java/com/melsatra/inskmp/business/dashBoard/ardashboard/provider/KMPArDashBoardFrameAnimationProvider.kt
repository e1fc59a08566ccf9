/*
 * Decides whether the AR dashboard plays its frame animation and, if so, asks
 * HighSpeedAnimationHelper for the state at a given time. init must run before either query,
 * because the dependency is a lateinit weak reference.
 */
package com.melsatra.inskmp.business.dashBoard.ardashboard.provider

import com.melsatra.inskmp.business.dashBoard.ardashboard.FrameAnimationState
import com.melsatra.inskmp.business.dashBoard.ardashboard.HighSpeedAnimationHelper
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.editsdk.utils.EditWeakRef

/**
 * the ar-dashboard animation service for KMP
 */
class KMPArDashBoardFrameAnimationProvider : IArDashBoardFrameAnimationProvider {

    private lateinit var dependency: EditWeakRef<IKMPArDashBoardFrameAnimationProviderDependency>
    private val highSpeedAnimationHelper = HighSpeedAnimationHelper()

    fun init(dependency: IKMPArDashBoardFrameAnimationProviderDependency) {
        this.dependency = EditWeakRef(dependency)
    }

    /**
     * A lost dependency, an inactive AR template or a null tTopMs each give false instead of
     * throwing. For example, tTopMs 1999.0 gives false and 2000.0 gives true.
     */
    override fun isFrameAnimationActive(tTopMs: Double?): Boolean {
        val dependency = dependency.get() ?: return false
        if (!dependency.isArTemplateActive()) return false
        if (tTopMs == null) return false
        // frame animation only kicks in at or above 2000 ms
        return tTopMs >= 2000.0
    }

    /**
     * Every case that fails the active check yields FrameAnimationState.NONE, so the helper is
     * only consulted once tTopMs is at least 2000.
     */
    override fun getFrameAnimationState(tTopMs: Double?, srcTimeRelativeToTrimStartMs: Double): FrameAnimationState {
        if (!isFrameAnimationActive(tTopMs)) return FrameAnimationState.NONE
        return highSpeedAnimationHelper.calculate(tTopMs, srcTimeRelativeToTrimStartMs)
    }
}
