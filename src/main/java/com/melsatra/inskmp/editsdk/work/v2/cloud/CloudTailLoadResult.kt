package com.melsatra.inskmp.editsdk.work.v2.cloud

/**
 * KMP 云端 tail 加载结果
 */
class CloudTailLoadResult(
    val success: Boolean,
    val byteArray: ByteArray? = null
)
