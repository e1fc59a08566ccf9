/*
 * Keeps a size-bounded set of keyed file groups on disk, with a text journal that lets them
 * survive a restart. Every public call takes one lock and first runs initialize, which replays and
 * compacts the journal once. Editor and Snapshot hand out file paths, and an Editor's commit or
 * abort feeds back into completeEdit under the same lock. Each change appends a journal line, and
 * each completed edit trims the least recently used entries. After enough appended lines, a
 * background coroutine rewrites the journal from memory.
 */
package com.melsatra.inskmp.foundation.disklrucache

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okio.BufferedSink
import okio.FileSystem
import okio.Path
import okio.appendingSink
import okio.buffer
import java.io.IOException

/**
 * The journaled file store behind [RealDiskLruCache]. Each entry keeps [valueCount] files in
 * [directory] ("key.0", "key.1", ...); an edit writes "key.N.tmp" files that commit renames into
 * place. The journal records every CLEAN (committed, with the file lengths), DIRTY (edit begun)
 * and REMOVE line, so a reopened cache finds its committed entries again and drops unfinished
 * edits. Entries are kept in access order and the least recently used are removed while the
 * total size is above [maxSize]. The journal is rewritten on [ioDispatcher] once it holds many
 * redundant lines.
 */
internal class CoreDiskLruCache(
    private val fileSystem: FileSystem,
    private val directory: Path,
    ioDispatcher: CoroutineDispatcher,
    private val maxSize: Long,
    private val appVersion: Int,
    private val valueCount: Int,
) : AutoCloseable {

    private val journalFile = directory / JOURNAL_FILE
    private val journalFileTmp = directory / JOURNAL_FILE_TMP
    /**
     * trimToSize takes the first value as the eldest, so the order of this map decides what gets
     * evicted.
     */
    private val lruEntries = LruMutableMap<String, Entry>()
    /**
     * The SupervisorJob means a failed background rewrite does not cancel the scope, so later
     * rewrites can still be launched.
     */
    private val cleanupScope = CoroutineScope(SupervisorJob() + ioDispatcher)
    /**
     * Guards every field below, including from Editor methods and from the background journal
     * rewrite.
     */
    private val lock = Any()
    /**
     * Sum of the lengths of every entry in lruEntries; trimToSize compares it with maxSize.
     */
    private var size = 0L
    private var operationsSinceRewrite = 0
    /**
     * Null before initialize and after close; journal() dereferences it with !!, so every caller
     * has run initialize first.
     */
    private var journalWriter: BufferedSink? = null
    private var initialized = false
    private var closed = false

    inner class Entry(val key: String) {
        /**
         * Byte length per value file, taken from a CLEAN line or from file metadata at commit.
         */
        val lengths = LongArray(valueCount)
        val cleanFiles = List(valueCount) { directory / "$key.$it" }
        val dirtyFiles = List(valueCount) { directory / "$key.$it.tmp" }
        /**
         * Set by a commit or a replayed CLEAN line; an entry that has only been DIRTY is never
         * returned by get.
         */
        var readable = false
        /**
         * At most one editor per entry: edit returns null while this is set, and removeEntry
         * clears it to detach a running edit.
         */
        var currentEditor: Editor? = null
    }

    /**
     * Holds no open files, only paths to the committed files, so close has nothing to release.
     */
    inner class Snapshot internal constructor(private val entry: Entry) : AutoCloseable {
        fun file(index: Int): Path = entry.cleanFiles[index]

        override fun close() = Unit
    }

    inner class Editor internal constructor(private val entry: Entry) {
        private var done = false

        /**
         * Creates the temp file empty if needed. A commit only succeeds when every index's temp
         * file exists, so each index must be requested here or written by the caller.
         */
        fun file(index: Int): Path = synchronized(lock) {
            check(!done) { "editor is closed" }
            val file = entry.dirtyFiles[index]
            if (!fileSystem.exists(file)) fileSystem.createFile(file)
            file
        }

        fun commit() = complete(true)

        fun abort() = complete(false)

        private fun complete(success: Boolean) = synchronized(lock) {
            check(!done) { "editor is closed" }
            // An editor detached by removeEntry or by close no longer matches, so its commit or
            // abort only marks it done.
            if (entry.currentEditor === this) completeEdit(entry, success)
            done = true
        }
    }

    private fun initialize() {
        if (initialized) return
        fileSystem.createDirectories(directory)
        if (fileSystem.exists(journalFile)) {
            try {
                readJournal()
            } catch (e: IOException) {
                // An unreadable journal leaves no way to trust the files: start empty.
                fileSystem.deleteContents(directory)
                lruEntries.values.clear()
                size = 0
            }
        }
        // Runs whether or not a journal was read, so a first open creates the journal and a reopen
        // compacts it.
        writeJournal()
        initialized = true
    }

    private fun readJournal() {
        fileSystem.read(journalFile) {
            val header = listOf(readUtf8LineStrict(), readUtf8LineStrict(), readUtf8LineStrict())
            // A change of appVersion or valueCount fails here; initialize then deletes the whole
            // directory and starts empty.
            if (header != listOf(MAGIC, appVersion.toString(), valueCount.toString())) {
                throw IOException("unexpected journal header: $header")
            }
            while (true) {
                val line = readUtf8Line() ?: break
                val parts = line.split(' ')
                // Lines are split on spaces, so a key containing a space or newline produces a
                // line that fails on the next open and wipes the cache.
                if (parts.size < 2) throw IOException("unexpected journal line: $line")
                val key = parts[1]
                when (parts[0]) {
                    CLEAN -> {
                        // With valueCount 2, "CLEAN k 120 64" splits into 4 parts, matching 2 +
                        // valueCount.
                        if (parts.size != 2 + valueCount) throw IOException("unexpected journal line: $line")
                        val entry = lruEntries.getOrPut(key) { Entry(key) }
                        for (i in 0 until valueCount) {
                            entry.lengths[i] = parts[2 + i].toLongOrNull()
                                ?: throw IOException("unexpected journal line: $line")
                        }
                        entry.readable = true
                    }
                    // DIRTY after an earlier CLEAN leaves the entry readable, so an unfinished
                    // re-edit keeps the old committed files.
                    DIRTY -> lruEntries.getOrPut(key) { Entry(key) }
                    REMOVE -> lruEntries.remove(key)
                    // The lookup alone is the effect: it replays the access that get recorded,
                    // restoring the access order.
                    READ -> lruEntries[key]
                    else -> throw IOException("unexpected journal line: $line")
                }
            }
        }
        // Unfinished edits are dropped: an entry never committed loses its files, others their temp files.
        for (entry in lruEntries.values.toList()) {
            // Only committed entries count toward size; their temp files from an interrupted edit
            // are discarded.
            if (entry.readable) {
                entry.dirtyFiles.forEach { fileSystem.delete(it) }
                size += entry.lengths.sum()
            } else {
                (entry.cleanFiles + entry.dirtyFiles).forEach { fileSystem.delete(it) }
                lruEntries.remove(entry.key)
            }
        }
    }

    /** Writes a journal holding only the current entries, then appends to it. */
    private fun writeJournal() {
        // The old appender is closed before the journal file is replaced under it.
        journalWriter?.close()
        // Written to a temp file and then moved, so a failure partway leaves the previous journal
        // intact.
        fileSystem.write(journalFileTmp) {
            writeUtf8(MAGIC).writeByte('\n'.code)
            writeUtf8(appVersion.toString()).writeByte('\n'.code)
            writeUtf8(valueCount.toString()).writeByte('\n'.code)
            for (entry in lruEntries.values) {
                // An entry under edit is written as DIRTY only. Every other entry is readable,
                // because edit sets an editor on any entry it creates, and failed or aborted edits
                // remove entries that are not readable.
                if (entry.currentEditor != null) {
                    writeUtf8("$DIRTY ${entry.key}\n")
                } else {
                    writeUtf8("$CLEAN ${entry.key} ${entry.lengths.joinToString(" ")}\n")
                }
            }
        }
        fileSystem.atomicMove(journalFileTmp, journalFile)
        // Opened after the move, so new lines go to the compacted journal.
        journalWriter = FaultHidingSink(fileSystem.appendingSink(journalFile)) { }.buffer()
        operationsSinceRewrite = 0
    }

    private fun journal(line: String) {
        // Flushed per line, so the file keeps up with each change rather than with buffer size.
        journalWriter!!.writeUtf8(line).writeByte('\n'.code).flush()
        if (++operationsSinceRewrite >= REWRITE_THRESHOLD) {
            // The coroutine waits for the lock, so it runs after the current call ends, and it
            // rechecks state because close may have run meanwhile.
            cleanupScope.launch {
                synchronized(lock) { if (initialized && !closed) writeJournal() }
            }
        }
    }

    fun size(): Long = synchronized(lock) {
        initialize()
        size
    }

    fun get(key: String): Snapshot? = synchronized(lock) {
        checkNotClosed()
        initialize()
        val entry = lruEntries[key] ?: return null
        if (!entry.readable) return null
        // Recording reads lets a reopened cache rebuild the access order used for eviction.
        journal("$READ $key")
        Snapshot(entry)
    }

    /** Returns null while another edit of [key] is in progress. */
    fun edit(key: String): Editor? = synchronized(lock) {
        checkNotClosed()
        initialize()
        val entry = lruEntries.getOrPut(key) { Entry(key) }
        if (entry.currentEditor != null) return null
        // DIRTY is journaled before the editor is returned, so a crash mid-edit is cleaned up on
        // the next open.
        journal("$DIRTY $key")
        Editor(entry).also { entry.currentEditor = it }
    }

    private fun completeEdit(entry: Entry, success: Boolean) {
        entry.currentEditor = null
        // Example with valueCount 2: if only file(0) was requested, commit acts as an abort,
        // deleting the temp files and, for a never-committed entry, the entry itself.
        if (success && entry.dirtyFiles.all { fileSystem.exists(it) }) {
            for (i in 0 until valueCount) {
                fileSystem.atomicMove(entry.dirtyFiles[i], entry.cleanFiles[i])
                val length = fileSystem.metadata(entry.cleanFiles[i]).size ?: 0L
                // Size moves by the change in length: an old value of 100 bytes replaced by one of
                // 150 adds 50.
                size += length - entry.lengths[i]
                entry.lengths[i] = length
            }
            entry.readable = true
            journal("$CLEAN ${entry.key} ${entry.lengths.joinToString(" ")}")
        } else {
            entry.dirtyFiles.forEach { fileSystem.delete(it) }
            // A failed edit on an already committed entry keeps its old files and writes no line.
            if (!entry.readable) {
                lruEntries.remove(entry.key)
                journal("$REMOVE ${entry.key}")
            }
        }
        trimToSize()
    }

    fun remove(key: String): Boolean = synchronized(lock) {
        checkNotClosed()
        initialize()
        val entry = lruEntries[key] ?: return false
        removeEntry(entry)
    }

    private fun removeEntry(entry: Entry): Boolean {
        // Detaching the editor makes its later commit or abort do nothing.
        entry.currentEditor = null
        (entry.cleanFiles + entry.dirtyFiles).forEach { fileSystem.delete(it) }
        size -= entry.lengths.sum()
        entry.lengths.fill(0)
        lruEntries.remove(entry.key)
        journal("$REMOVE ${entry.key}")
        return true
    }

    /** Removes the least recently used entries until the size fits [maxSize]. */
    private fun trimToSize() {
        while (size > maxSize) {
            // Entries under edit are skipped; if every entry is under edit, the loop returns with
            // size still above maxSize.
            val eldest = lruEntries.values.firstOrNull { it.currentEditor == null } ?: return
            removeEntry(eldest)
        }
    }

    fun evictAll() = synchronized(lock) {
        checkNotClosed()
        initialize()
        // Iterates a copy because removeEntry removes from the map.
        lruEntries.values.toList().forEach { removeEntry(it) }
    }

    fun flush() = synchronized(lock) {
        // Before first use or after close there is no journal writer, so there is nothing to
        // flush.
        if (!initialized || closed) return
        trimToSize()
        writeJournal()
    }

    override fun close() = synchronized(lock) {
        if (closed) return
        if (initialized) {
            // Open edits are aborted, so uncommitted entries are dropped and editors still held by
            // callers become no-ops.
            lruEntries.values.toList().filter { it.currentEditor != null }.forEach { completeEdit(it, false) }
            trimToSize()
            journalWriter?.close()
            journalWriter = null
        }
        closed = true
    }

    private fun checkNotClosed() = check(!closed) { "cache is closed" }

    private companion object {
        const val JOURNAL_FILE = "journal"
        const val JOURNAL_FILE_TMP = "journal.tmp"
        const val MAGIC = "inskmp.DiskLruCache"
        const val CLEAN = "CLEAN"
        const val DIRTY = "DIRTY"
        const val REMOVE = "REMOVE"
        const val READ = "READ"
        const val REWRITE_THRESHOLD = 2000
    }
}
