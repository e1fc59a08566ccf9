package com.melsatra.inskmp.editsdk.thread

/**
 * A reentrant lock; mLock is the JVM lock itself, for withLock.
 */
class ReentrantLock {
    val mLock = java.util.concurrent.locks.ReentrantLock()

    fun lock() = mLock.lock()

    fun unlock() = mLock.unlock()
}
