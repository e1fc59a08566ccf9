/*
 * Tests KMPHybridCache with a namespace of strings whose strong memory tier holds ten bytes, each
 * value counted by its length. Values are written to disk in the background. An entry pushed out
 * of the strong tier moves to the weak tier and is reported to the listener. A reopened cache
 * starts with empty memory and reads from disk, removal reaches the disk, and a memory-only
 * namespace writes no files.
 */
package com.melsatra.inskmp.hybridcache

import com.melsatra.inskmp.hybridcache.config.CacheCapacity
import com.melsatra.inskmp.hybridcache.config.CacheNameSpace
import com.melsatra.inskmp.hybridcache.config.ICacheKey
import com.melsatra.inskmp.hybridcache.config.KMPHybridCacheType
import com.melsatra.inskmp.hybridcache.config.NameSpaceConfig
import com.melsatra.inskmp.hybridcache.event.IKMPHybridCacheListener
import com.melsatra.inskmp.hybridcache.event.KMPHybridCacheEventType
import com.melsatra.inskmp.hybridcache.serializer.StringSerializer
import com.melsatra.inskmp.hybridcache.util.DataSize
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.Collections

class KMPHybridCacheTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * toString returns the id, which the disk file name and the key passed to the listener are
     * built from.
     */
    private data class Key(val id: String, override val isFuzzy: Boolean = false) : ICacheKey {
        override fun toString() = id
    }

    private val events = Collections.synchronizedList(mutableListOf<String>())
    private val listener = object : IKMPHybridCacheListener {
        override fun onCacheEvent(
            eventType: KMPHybridCacheEventType,
            namespace: String,
            key: String,
            cacheLevel: com.melsatra.inskmp.hybridcache.event.KMPHybridCacheLevel,
        ) {
            events.add("$eventType:$key")
        }
    }

    /**
     * sizeEstimator counts each value's length, so "value1" weighs 6 against the 10-byte strong
     * limit.
     */
    private fun namespace(type: KMPHybridCacheType = KMPHybridCacheType.BOTH) = CacheNameSpace<String, Key>(
        name = "notes",
        serializer = StringSerializer(),
        config = NameSpaceConfig(strongCacheCapacity = CacheCapacity.BySize(DataSize.bytes(10)), cacheType = type),
        sizeEstimator = { it.length.toLong() },
    )

    /**
     * Resets the global cache, points disk storage at the temp folder and registers a fresh
     * namespace, so a second call acts as a reopen over the same disk folder.
     */
    private fun open(): CacheNameSpace<String, Key> {
        KMPHybridCache.reset()
        KMPHybridCache.setGlobalConfig(KMPHybridCacheConfig(diskCacheDirectory = folder.root.path))
        KMPHybridCache.addListener(listener)
        return namespace().also { KMPHybridCache.register(it) }
    }

    /** Disk writes run in the background; waits for the entry's file. */
    private fun awaitOnDisk(key: String) {
        // Waits for the file notes/<key>.0 under the temp folder, and fails after five seconds.
        val file = File(folder.root, "notes/$key.0")
        val end = System.currentTimeMillis() + 5000
        while (!file.exists()) {
            check(System.currentTimeMillis() < end) { "$key never reached the disk" }
            Thread.sleep(10)
        }
    }

    /**
     * Resetting before and after each test keeps registrations and listeners from leaking between
     * tests through the global object.
     */
    @Before fun setUp() = KMPHybridCache.reset()

    @After fun tearDown() = KMPHybridCache.reset()

    @Test
    fun putGetEvictAndReopen() {
        val notes = open()
        notes.set(Key("k1"), "value1")
        awaitOnDisk("k1")
        assertEquals("value1", notes.get(Key("k1")))

        // Twelve bytes exceed the ten-byte strong limit: k1 leaves the strong tier.
        notes.set(Key("k2"), "value2")
        awaitOnDisk("k2")
        assertTrue(events.toString(), "EVICT_TO_WEAK:k1" in events)
        // k1 is still readable after leaving the strong tier.
        assertEquals("value1", notes.get(Key("k1")))

        val reopened = open()
        // The new namespace holds nothing in memory, so the reads below can only come from disk.
        assertTrue(reopened.memoryKeys().isEmpty())
        assertEquals("value2", reopened.get(Key("k2")))
        assertEquals("value1", reopened.get(Key("k1")))
        // Reading k1 from disk puts it back in memory.
        assertTrue(reopened.containsInMemory(Key("k1")))

        reopened.remove(Key("k1"))
        assertNull(reopened.get(Key("k1")))
        // A further reopen finds no k1, so the removal also deleted the disk copy.
        assertNull(open().get(Key("k1")))
    }

    @Test
    fun memoryOnlyNamespaceDoesNotPersistAndLoaderFillsMisses() {
        KMPHybridCache.setGlobalConfig(KMPHybridCacheConfig(diskCacheDirectory = folder.root.path))
        val memory = namespace(KMPHybridCacheType.MEMORY_ONLY)
        KMPHybridCache.register(memory)
        memory.set(Key("m"), "kept")
        assertEquals("kept", memory.get(Key("m")))
        assertEquals("loaded-x", memory.getOrCreate(Key("x")) { "loaded-${it.id}" })
        assertEquals("loaded-x", memory.get(Key("x")))
        // The sleep gives any background write time to happen before the check that no file
        // appeared.
        Thread.sleep(100)
        assertTrue(!File(folder.root, "notes/m.0").exists())
    }
}
