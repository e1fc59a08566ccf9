/*
 * Lets shared code use the JVM counting semaphore directly, without a wrapper.
 */
package com.melsatra.inskmp.editsdk.thread

typealias Semaphore = java.util.concurrent.Semaphore
