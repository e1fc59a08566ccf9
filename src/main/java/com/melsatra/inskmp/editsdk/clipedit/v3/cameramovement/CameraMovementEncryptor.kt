/*
 * Encrypts and decrypts camera-movement template strings with a fixed password, either through the
 * shared encryption utility or through a self-contained XOR scheme for V1-to-V2 conversion. The
 * XOR pair writes and reads a pad as long as the key's bytes, followed by the payload, so
 * nativeDecrypt reads only what nativeEncrypt writes.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement

import com.melsatra.inskmp.editsdk.utils.EncryptUtils
import kotlin.random.Random

/**
 * 显控JSON模板加解密工具类
 *
 * 该类用于对显控运镜JSON模板文件进行加解密操作。
 */
internal object CameraMovementEncryptor {

    /** 加密密钥 */
    private const val PASSWORD = "REPLACE_WITH_JSON_PASSWORD"

    /**
     * 加密字符串
     *
     * @param string 待加密的字符串
     * @return 加密后的字节数组
     */
    fun encrypt(string: String): ByteArray {
        return EncryptUtils.encrypt(string, PASSWORD)
    }

    /**
     * 解密字符串
     *
     * @param bytes 待解密的字符串字节
     * @return 解密后的字符串
     */
    fun decrypt(bytes: ByteArray): String {
        return EncryptUtils.decrypt(bytes, PASSWORD)
    }

    /*
     * 以下采用 Native 加解密方法，用于 V1 运镜转 V2 运镜使用，后续移除，KMP 不维护加解密函数
     */

    /**
     * Native 加密字符串
     *
     * @param string 待加密的字符串
     * @return 加密后的字节数组
     */
    @Deprecated("用于JsonV1转JsonV2，后续移除，KMP不维护加解密函数")
    fun nativeEncrypt(string: String): ByteArray {
        require(string.isNotEmpty())
        val input = string.encodeToByteArray()
        val key = PASSWORD.encodeToByteArray()

        // 生成结果数组，包含key和加密后的数据
        val result = ByteArray(key.size + input.size)
        // The generator is seeded with the key length, so the pad is the same on every call for a
        // given key.
        val random = Random(key.size)
        val randomKey = ByteArray(key.size) { random.nextInt(0, 256).toByte() }
        for (i in randomKey.indices) result[i] = randomKey[i]

        // 使用随机密钥异或原数据后生成结果
        for (i in input.indices) {
            // Each input byte is XORed with the pad byte at its index modulo the key length: with
            // a 4-byte key and a 10-byte input, the result is 14 bytes, and input byte 5 uses pad
            // byte 1.
            result[i + key.size] = (input[i].toUInt() xor randomKey[i % key.size].toUInt()).toByte()
        }
        return result
    }

    /**
     * Native 解密字节数组
     *
     * @param bytes 待解密的字节数组
     * @return 解密后的字符串
     */
    @Deprecated("用于JsonV1转JsonV2，后续移除，KMP不维护加解密函数")
    fun nativeDecrypt(bytes: ByteArray): String {
        require(bytes.isNotEmpty())
        val key = PASSWORD.encodeToByteArray()
        val size = bytes.size - key.size
        // Rejects data no longer than the key, because no payload would follow the pad.
        require(size > 0)

        val randomKey = bytes.copyOfRange(0, key.size)
        val input = ByteArray(size)

        // 使用随机密钥异或原数据后生成结果
        for (i in input.indices) {
            input[i] = (bytes[i + key.size].toInt() xor randomKey[i % key.size].toInt()).toByte()
        }
        return input.decodeToString()
    }

}
