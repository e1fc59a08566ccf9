/*
 * Checks a disk key-value store that keeps byte values per directory under a size cap. It evicts
 * least recently used entries and rebuilds its index from a journal file when a new instance opens
 * the same directory. Each test writes through one instance and reads through fresh ones, so what
 * survives is only what the files on disk hold.
 */
package com.melsatra.inskmp.hybridcache.disk

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class DiskLruKVStorageTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Every value is 100 bytes, so sizes add up in hundreds: two entries make 200 and three make
     * 300.
     */
    private fun bytes(fill: Int) = ByteArray(100) { fill.toByte() }

    @Test
    fun evictsLeastRecentlyUsedPastLimitAndSurvivesReopen() {
        val dir = folder.root.path
        // A 250-byte cap holds two values, so the third write has to evict one.
        val storage = DiskLruKVStorage(maxSizePerNamespace = 250)
        storage.write(dir, "a", bytes(1))
        storage.write(dir, "b", bytes(2))
        assertArrayEquals(bytes(1), storage.read(dir, "a"))
        // "b" is now the least recently used and goes when "c" pushes the size to 300.
        storage.write(dir, "c", bytes(3))
        assertNull(storage.read(dir, "b"))
        // Eviction also deletes the value's file from the directory, not only the index entry.
        assertFalse(File(dir, "b.0").exists())

        // A fresh instance has no state in memory, so these reads check what was persisted,
        // including the eviction of b.
        val reopened = DiskLruKVStorage(maxSizePerNamespace = 250)
        assertArrayEquals(bytes(1), reopened.read(dir, "a"))
        assertArrayEquals(bytes(3), reopened.read(dir, "c"))
        assertNull(reopened.read(dir, "b"))
        assertTrue(reopened.remove(dir, "a"))
        // The removal must reach disk as well, since a third instance no longer finds a.
        assertNull(DiskLruKVStorage(maxSizePerNamespace = 250).read(dir, "a"))
    }

    @Test
    fun overwriteAndKeysThatAreNotFileNames() {
        val dir = folder.root.path
        val storage = DiskLruKVStorage(maxSizePerNamespace = 1000)
        // The key holds a slash and a space, so it can't be used as a plain file name in dir, yet
        // it still round-trips.
        storage.write(dir, "photos/p 1.png", bytes(1))
        // Writing the same key again keeps one entry, holding the newer bytes.
        storage.write(dir, "photos/p 1.png", bytes(5))
        assertArrayEquals(bytes(5), storage.read(dir, "photos/p 1.png"))
        assertTrue(storage.contains(dir, "photos/p 1.png"))
        assertFalse(storage.contains(dir, "photos/p 2.png"))
        storage.clear(dir)
        assertEquals(null, DiskLruKVStorage(maxSizePerNamespace = 1000).read(dir, "photos/p 1.png"))
    }

    @Test
    fun unreadableJournalStartsEmpty() {
        val dir = folder.root.path
        DiskLruKVStorage(maxSizePerNamespace = 1000).write(dir, "a", bytes(1))
        // Replacing the journal with text in another format makes the next instance drop every
        // entry instead of failing.
        File(dir, "journal").writeText("not a journal\n")
        assertNull(DiskLruKVStorage(maxSizePerNamespace = 1000).read(dir, "a"))
    }

    @Test
    fun journalWithABadLengthStartsEmptyAndStaysUsable() {
        val dir = folder.root.path
        DiskLruKVStorage(maxSizePerNamespace = 1000).write(dir, "a", bytes(1))
        val journal = File(dir, "journal")
        // Only the size field of the entry line is corrupted (100 becomes 1x0), so one number no
        // longer parses.
        journal.writeText(journal.readText().replace(" 100\n", " 1x0\n"))
        val reopened = DiskLruKVStorage(maxSizePerNamespace = 1000)
        assertNull(reopened.read(dir, "a"))
        // After discarding the bad journal, the instance still accepts writes and serves reads.
        reopened.write(dir, "b", bytes(2))
        assertArrayEquals(bytes(2), reopened.read(dir, "b"))
    }
}
