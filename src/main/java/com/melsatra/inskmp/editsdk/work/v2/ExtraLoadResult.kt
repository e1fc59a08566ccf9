/*
 * Result of the V2 extra-data load: an error code, injections keyed by an Int index, and optional
 * raw URLs.
 */
package com.melsatra.inskmp.editsdk.work.v2

/**
 * V2 流程额外数据回调方法 {@link ILoadExtraDataV2#loadExtraUrlsInfo} 返回结果，
 * 提供多个数据结构
 * @param errorCode 0 表示成功；其他为错误码
 * @param injections 额外的数据类
 */
data class ExtraLoadResult(
    val errorCode: Int = 0,
    val injections: Map<Int, ExtraLoadInjection> = mapOf(),
    val rawUrls: Array<String>? = null
) {
    val isSuccess: Boolean
        get() = errorCode == 0

    companion object {
        /**
         * success leaves rawUrls null, and error leaves injections empty, so a failure carries no
         * data.
         */
        fun success(injections: Map<Int, ExtraLoadInjection> = mapOf()): ExtraLoadResult = ExtraLoadResult(
            errorCode = 0,
            injections = injections
        )

        fun error(errorCode: Int = -9999): ExtraLoadResult = ExtraLoadResult(
            errorCode = errorCode
        )
    }
}
