/*
 * Maps ReentrantLock to the JVM class and gives it a dispose that does nothing.
 */
package com.melsatra.inskmp.foundation.concurrent

public typealias ReentrantLock = java.util.concurrent.locks.ReentrantLock

public fun ReentrantLock.dispose() {
    // Java ReentrantLock 不需要清理
}
