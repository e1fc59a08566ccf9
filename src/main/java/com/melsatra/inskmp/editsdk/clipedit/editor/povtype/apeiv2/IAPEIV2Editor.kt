/*
 * Declares the editor contract for APEIV2 results. It offers two ways to place a result's record
 * callback into the edit, a result cache, and a global state-point offset with getter and setter.
 * It also has a capability check and the callback factory that both setters build on.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apeiv2

import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * The second setAPEIV2Result defaults priority to 0 and targetRecordId to null; offset has no
 * default.
 */
interface IAPEIV2Editor {

    /**
     * 设置AI结果
     * @return AI重构结果的id
     */
    fun setAPEIV2Result(
        result: IAPEIV2Result
    ): String?

    /**
     * 设置AI结果
     * @return AI重构结果的id
     */
    fun setAPEIV2Result(
        trimStart: Double,
        trimEnd: Double,
        result: IAPEIV2Result,
        priority: Int = 0,
        targetRecordId: String? = null,
        offset: StatePointOffset?
    ): String?

    /**
     * 设置AI结果缓存，不创建任何record callback
     */
    fun setAPEIV2ResultCache(
        result: IAPEIV2Result
    )

    /**
     * 获取AI结果
     */
    fun getAPEIV2ResultCache(): IAPEIV2Result?

    /**
     * 设置apeiv2偏移量
     */
    fun setAPEIV2StatePointOffset(statePointOffset: StatePointOffset?)

    /**
     * 获取apeiv2偏移量
     */
    fun getAPEIV2StatePointOffset(): StatePointOffset?

    /**
     * 判断是否支持ai apeiv2
     */
    fun supportAPEIV2(): Boolean

    // 以AI结果为基础，创建AI重构RecordCallback
    fun createAPEIV2RecordCallbackByAPEIV2Result(
        aiResult: IAPEIV2Result,
    ): RecordCallback
}
