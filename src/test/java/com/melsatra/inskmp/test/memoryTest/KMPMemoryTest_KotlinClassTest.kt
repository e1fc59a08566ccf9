package com.melsatra.inskmp.test.memoryTest

import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.ref.WeakReference

/** The memory-test objects are watched for release without being kept alive by the watcher. */
class KMPMemoryTest_KotlinClassTest {

    @Test
    fun droppedTestObjectsAreCollected() {
        val refs = listOf<WeakReference<Any>>(WeakReference(KMPMemoryTest_KotlinClass()), WeakReference(object : KMPMemoryTest_KotlinAbstractClass() {}))
        val end = System.currentTimeMillis() + 10_000
        while (refs.any { it.get() != null } && System.currentTimeMillis() < end) {
            System.gc()
            Thread.sleep(100)
        }
        assertTrue(refs.all { it.get() == null })
    }
}
