/*
 * Operation kinds whose value strings prefix OperationReport keys, such as seek_count.
 */
package com.melsatra.inskmp.editsdk.performance.model

/**
 * 操作类型
 */
enum class OperationType(val value: String) {
    SEEK("seek"),
    RELOAD("reload")
}
