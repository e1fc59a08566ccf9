package com.melsatra.inskmp.editsdk.performance.collector

/**
 * 编辑性能上报中 errorCode 字段的约定值。
 *
 * 仅承载「由采集器主动定义、不来自业务接口异常」的哨兵 errorCode；
 * 正常会话结束统一用默认参数 0，不在此定义常量。
 */
object ErrorCodes {
    /** 启动超时。 */
    const val STARTUP_TIMEOUT = -1001

    /** 会话被强制中断（如安全网收尾）。 */
    const val SESSION_INTERRUPTED = -1002
}
