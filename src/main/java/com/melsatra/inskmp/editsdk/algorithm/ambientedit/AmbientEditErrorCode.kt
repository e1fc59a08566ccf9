package com.melsatra.inskmp.editsdk.algorithm.ambientedit

/**
 * AmbientEdit 错误码定义
 */
object AmbientEditErrorCode {
    /** 主线程调用错误 */
    const val CALLED_ON_MAIN_THREAD = -2412301
    
    /** 线程中断 */
    const val THREAD_INTERRUPTED = -2412302
    
    /** 结果为空（未知错误） */
    const val RESULT_NULL_UNKNOWN = -2412303
    
    /** PackConfig 为空 */
    const val PACK_CONFIG_NULL = -2412304
    
    /** 当前平台不支持 */
    const val PLATFORM_NOT_SUPPORTED = -2412305
    
    /** AnalyzeRunner 创建失败 */
    const val RUNNER_CREATE_FAILED = -2412306
    
    /** Native 错误（error 为 null） */
    const val NATIVE_ERROR_NULL = -2412307
}
