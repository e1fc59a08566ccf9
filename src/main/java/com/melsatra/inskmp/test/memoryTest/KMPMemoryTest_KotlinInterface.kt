/*
 * Declares a single no-argument, no-result contract named doSomething.
 */
package com.melsatra.inskmp.test.memoryTest

interface KMPMemoryTest_KotlinInterface {
    fun doSomething()
}
