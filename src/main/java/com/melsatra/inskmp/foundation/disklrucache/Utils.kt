package com.melsatra.inskmp.foundation.disklrucache

import java.io.FileNotFoundException
import java.io.IOException

import okio.FileSystem
import okio.Path

/**
 * Creates an empty file at [path].
 */
internal fun FileSystem.createFile(path: Path) {
    // Sink creation must create the file, but otherwise does not write anything. As long
    // as we don't write anything to the sink, the result is just an empty file.
    sink(path, mustCreate = true).close()
}

/**
 * Deletes all children of [directory].
 *
 * @throws IOException if our attempts to delete everything fail
 */
internal fun FileSystem.deleteContents(directory: Path) {
    val files = try {
        list(directory)
    } catch (e: FileNotFoundException) {
        // If the directory does not exist, there is nothing to delete.
        return
    }
    var firstException: IOException? = null

    // A failure on one child does not stop the rest. The first error is thrown at the end, with
    // later ones suppressed.
    files.forEach { file ->
        try {
            // A directory is emptied first because a non-empty directory cannot be deleted.
            if (metadataOrNull(file)?.isDirectory == true) {
                deleteContents(file) // Recursive call for subdirectories
            }
            delete(file)
        } catch (e: IOException) {
            if (firstException == null) {
                firstException = e
            } else {
                firstException?.addSuppressed(e)
            }
        }
    }

    firstException?.let { throw it }
}
