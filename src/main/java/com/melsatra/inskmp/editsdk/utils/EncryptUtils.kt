/*
 * Pass-through that hands string encryption and byte decryption, each keyed by a password string,
 * to EncryptUtil.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.arvbmg.util.EncryptUtil

object EncryptUtils {

    /**
     * 加密
     */
    fun encrypt(string: String, password: String): ByteArray {
        return EncryptUtil.Encrypt(string, password)
    }

    /**
     * 解密
     *
     * @param password 密码
     */
    fun decrypt(bytes: ByteArray, password: String): String {
        return EncryptUtil.Decrypt(bytes, password)
    }
}
