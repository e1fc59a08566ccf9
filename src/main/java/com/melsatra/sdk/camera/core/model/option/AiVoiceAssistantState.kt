/*
 * Enumerates the voice assistant states, keyed by the integer code the camera reports.
 */
package com.melsatra.sdk.camera.core.model.option

import com.melsatra.sdk.camera.core.model.BaseEnum

/**
 * @Description 语音助手状态
 */
enum class AiVoiceAssistantState(override val nativeValue: Int) : BaseEnum {

    IDLE(0),        // 可连接
    RUNNING(1),     // 服务中
    DISABLED(2),    // 不可用(禁用行程中与语音助手互斥的功能)
    ERROR(3);       // 异常(需要关闭语音助手并再次开启)

    companion object {
        /**
         * Null or unrecognised codes, e.g. 7, match no entry and so resolve to IDLE.
         */
        fun nativeOf(nativeValue: Int?) = entries
            .firstOrNull { it.nativeValue == nativeValue }
            ?: IDLE // 默认回退状态
    }

}
