package com.melsatra.inskmp.foundation.weakpool

/**
 * Android 平台工厂方法。
 * @param cleanupIntervalMs 未使用（Android 用 ReferenceQueue 即时检测）
 */
fun <T : Any> createWeakResourcePool(cleanupIntervalMs: Long = 30000L): WeakResourcePool<T> {
    // cleanupIntervalMs is ignored. Each call starts a separate pool with its own cleaner thread.
    return AndroidWeakResourcePool()
}
