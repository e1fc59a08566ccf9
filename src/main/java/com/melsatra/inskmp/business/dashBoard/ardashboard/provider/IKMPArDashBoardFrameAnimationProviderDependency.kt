package com.melsatra.inskmp.business.dashBoard.ardashboard.provider

/**
 * it's KMP's ArDashBoardFrameAnimationProvider's dependency
 * implements this interface to pass KMP's business logic
 */
interface IKMPArDashBoardFrameAnimationProviderDependency {

    /**
     * Decides whether frame animation can run at all. When it returns false, the provider reports
     * no animation.
     */
    fun isArTemplateActive(): Boolean
}
