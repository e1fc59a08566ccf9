/*
 * Holds one process-wide IKMPShareDependency: register stores or replaces it, and require returns
 * it or throws IllegalStateException if nothing was registered.
 */
package com.melsatra.inskmp.share.domain.share

/**
 * 分享依赖注册中心（KMP）
 *
 * 在真正发起平台分享前，必须先调用 [register] 注入依赖。
 */
object KMPShareDependencyCenter {

    private var dependency: IKMPShareDependency? = null

    fun register(dependency: IKMPShareDependency) {
        this.dependency = dependency
    }

    fun require(): IKMPShareDependency {
        return checkNotNull(dependency) { "KMPShareDependencyCenter 未注册：请在发起分享前调用 register(dependency)" }
    }
}
