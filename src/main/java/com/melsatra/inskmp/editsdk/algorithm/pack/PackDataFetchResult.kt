/*
 * Carries one fetched payload with its response type, error code and description. An errorCode of
 * 0 marks success, and responseType takes one of the companion constants, defaulting to 0, the
 * whole-file type.
 */
package com.melsatra.inskmp.editsdk.algorithm.pack

data class PackDataFetchResult(
    val responseType: Int = 0,
    val errorCode: Int,
    val data: ByteArray,
    val description: String = ""
) {
    /**
     * Only errorCode decides success; responseType, data and description are not checked.
     */
    fun isSuccess(): Boolean {
        return errorCode == 0
    }

    // Arrays are compared and hashed by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PackDataFetchResult

        if (responseType != other.responseType) return false
        if (errorCode != other.errorCode) return false
        if (!data.contentEquals(other.data)) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields in declaration order with multiplier 31, so objects equal under
        // equals also hash alike.
        var result = responseType
        result = 31 * result + errorCode
        result = 31 * result + data.contentHashCode()
        result = 31 * result + description.hashCode()
        return result
    }

    companion object {
        /**
         * 返回整个file
         */
        const val TYPE_WHOLE_FILE = 0

        /**
         * 返回算法数据包
         */
        const val TYPE_ALGO_PAYLOAD = 1

        /**
         * 分片返回frame，每个分片包含多个frame数据
         */
        const val TYPE_CHUNKED_FRAMES = 2
    }
}
