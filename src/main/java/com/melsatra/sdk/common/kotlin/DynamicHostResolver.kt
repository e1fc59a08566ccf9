package com.melsatra.sdk.common.kotlin

import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic

/**
 * Thread-safe registry mapping a hostname to a callback that returns the IP the SDK should
 * connect to for that hostname right now. Resolvers are consulted from OkHttp's DNS layer,
 * so they may return `null` when no mapping has been established yet — the lookup then
 * falls back to the system DNS.
 */
public object DynamicHostResolver {
    private val resolvers: AtomicRef<Map<String, () -> String?>> = atomic(emptyMap())

    public fun register(hostname: String, resolve: () -> String?) {
        while (true) {
            val current = resolvers.value
            if (resolvers.compareAndSet(current, current + (hostname to resolve))) return
        }
    }

    public fun unregister(hostname: String) {
        while (true) {
            val current = resolvers.value
            if (resolvers.compareAndSet(current, current - hostname)) return
        }
    }

    public fun resolve(hostname: String): String? = resolvers.value[hostname]?.invoke()
}
