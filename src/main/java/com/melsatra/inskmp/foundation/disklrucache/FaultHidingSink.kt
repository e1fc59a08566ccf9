package com.melsatra.inskmp.foundation.disklrucache

import java.io.EOFException
import java.io.IOException
import okio.Buffer
import okio.Sink
import okio.Timeout

/**
 * A sink that skips further writes after an I/O failure occurs. The disk cache operates on a best-effort
 * basis - individual write failures should not prevent the cache from continuing to operate. This sink absorbs
 * I/O exceptions from the underlying sink, preventing them from propagating to the caller.
 *
 * Once an error occurs, all subsequent writes are ignored without attempting
 * I/O operations.
 *
 * @property delegate The underlying sink to write to
 * @property onException Callback invoked with each I/O exception that is caught
 */
internal class FaultHidingSink(private val delegate: Sink, private val onException: (IOException) -> Unit) : Sink {
    private var hasErrors = false

    @Throws(EOFException::class)
    override fun write(source: Buffer, byteCount: Long) {
        if (hasErrors) {
            // The bytes are still consumed from source, so the caller sees the write as finished
            // and its buffer does not keep growing.
            source.skip(byteCount)
            return
        }

        try {
            delegate.write(source, byteCount)
        } catch (e: IOException) {
            // Set before the callback, so any write made from inside the callback is skipped.
            hasErrors = true
            onException(e)
        }
    }

    override fun flush() {
        try {
            delegate.flush()
        } catch (e: IOException) {
            hasErrors = true
            onException(e)
        }
    }

    override fun timeout(): Timeout = delegate.timeout()

    /**
     * Close is tried even after a failure, so the underlying sink is still released.
     */
    override fun close() {
        try {
            delegate.close()
        } catch (e: IOException) {
            hasErrors = true
            onException(e)
        }
    }
}
