package com.melsatra.inskmp.business.recall.algodata

/**
 * 单台 collect 的"非成功"失败原因。
 *
 * Sealed class：
 * - [IpcUnsupported] IPC 不支持
 * - [CameraSnMismatch] 返回的 cameraSN 与请求预期不一致
 * - [EmptyCameraSn] 相机 SN 为空
 * - [Other] 其它失败原因
 *
 * 文本描述：[describe]。
 */
sealed class RefreshFailureReason {
    /** IPC 不支持 */
    object IpcUnsupported : RefreshFailureReason()

    /** 返回的 cameraSN 与预期不一致 */
    data class CameraSnMismatch(val expected: String, val actual: String?) : RefreshFailureReason()

    /** 相机 SN 为空 */
    object EmptyCameraSn : RefreshFailureReason()

    /** 其它失败原因 */
    data class Other(val message: String) : RefreshFailureReason()

    /**
     * 稳定的文本描述。
     */
    fun describe(): String = when (this) {
        /**
         * These strings are meant to stay stable. A null actual SN renders as "actual=null", and
         * an Other message is embedded as is.
         */
        IpcUnsupported -> "ipc-unsupported"
        EmptyCameraSn -> "empty-camera-sn"
        is CameraSnMismatch -> "camera-sn-mismatch(expected=$expected, actual=$actual)"
        is Other -> "other($message)"
    }
}
