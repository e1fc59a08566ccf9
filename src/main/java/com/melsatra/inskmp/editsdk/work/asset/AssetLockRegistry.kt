/*
 * Hands out one shared lock per URI. A lock is created on first request and kept for the
 * registry's lifetime.
 */
package com.melsatra.inskmp.editsdk.work.asset

import com.melsatra.inskmp.editsdk.thread.ReentrantLock

import java.util.HashMap

class AssetLockRegistry {
    private val locks = HashMap<String, ReentrantLock>()
    private val registryLock = ReentrantLock()

    fun getLock(uri: String): ReentrantLock {
        // Guards the map, so concurrent first requests for the same URI get one instance.
        registryLock.lock()
        try {
            return locks.getOrPut(uri) { ReentrantLock() }
        } finally {
            registryLock.unlock()
        }
    }
}
