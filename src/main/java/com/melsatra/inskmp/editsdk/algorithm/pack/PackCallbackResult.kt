package com.melsatra.inskmp.editsdk.algorithm.pack

/**
 * 回调返回结果
 */
data class PackCallbackResult(
    /**
     * 结果 JSON 字符串
     */
    val resultJson: String,

    /**
     * 错误码，0 表示成功
     */
    val errorCode: Int,

    /**
     * 错误描述信息
     */
    val description: String
) {
    /**
     * 判断是否成功
     */
    val isSuccess: Boolean
        get() = errorCode == 0
}
