/*
 * Gzips text into a String and restores it. compress gzips the UTF-8 bytes and maps each
 * compressed byte to one ISO-8859-1 char, so the binary result can be carried as a String.
 * unCompress reverses that mapping before inflating the bytes and decoding them as UTF-8.
 */
package com.melsatra.inskmp.editsdk.pairwork

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object FrameworksSystemUtils {

    fun compress(str: String): String {
        val out = ByteArrayOutputStream()
        return try {
            GZIPOutputStream(out).run {
                write(str.toByteArray(Charsets.UTF_8))
                close()
            }
            out.toString("ISO-8859-1")
        } catch (e: IOException) {
            e.printStackTrace()
            // If an I/O error occurs, the input string is returned unchanged and uncompressed.
            str
        }
    }

    @Throws(UnsupportedEncodingException::class)
    fun unCompress(str: String): String {
        val out = ByteArrayOutputStream()
        var input: GZIPInputStream? = null
        try {
            val bytes = str.toByteArray(StandardCharsets.ISO_8859_1)
            input = GZIPInputStream(ByteArrayInputStream(bytes))
            val buffer = ByteArray(1024)
            var offset: Int
            while (input.read(buffer).also { offset = it } >= 0) {
                out.write(buffer, 0, offset)
            }
        } catch (e: IOException) {
            // A read error keeps whatever bytes were inflated before it, so partial text is
            // returned instead of an exception.
            e.printStackTrace()
        } finally {
            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return out.toString(StandardCharsets.UTF_8.name())
    }

}
