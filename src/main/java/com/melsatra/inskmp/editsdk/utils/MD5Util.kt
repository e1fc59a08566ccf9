/*
 * Computes lowercase hexadecimal MD5 digests of bytes or strings. Each thread gets its own
 * MessageDigest, so concurrent callers don't share digest state.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.foundation.log.LogUtil
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MD5Util {

    private val tag = "MD5Util"


    private val HEX_CHARS = charArrayOf( '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' )

    // 线程安全的MD5 MessageDigest实例
    private val MD5_DIGEST: ThreadLocal<MessageDigest?> =
        ThreadLocal.withInitial {
            try {
                return@withInitial MessageDigest.getInstance("MD5")
            } catch (e: NoSuchAlgorithmException) {
                LogUtil.e(tag, "MD5 algorithm not available， ${e.message}")
                return@withInitial null
            }
        }

    fun getMD5String(bytes: ByteArray): String {
        // If MD5 was unavailable the thread's instance is null and an empty string is returned.
        // reset clears any leftover state before hashing.
        val digest = MD5_DIGEST.get() ?: return ""
        digest.reset()
        digest.update(bytes)
        val digestBytes = digest.digest()
        return bytesToHex(digestBytes)
    }

    fun getMD5String(s: String): String {
        // Kotlin's toByteArray encodes the string as UTF-8.
        return getMD5String(s.toByteArray())
    }

    private fun bytesToHex(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking makes a negative byte such as -1 read as 255, which gives "ff". The 16-byte
            // digest yields 32 characters.
            val v = bytes[i].toInt() and 0xFF
            hexChars[i * 2] = HEX_CHARS[v ushr 4]
            hexChars[i * 2 + 1] = HEX_CHARS[v and 0x0F]
        }
        return String(hexChars)
    }
}
