/*
 * Contract for HDR on a clip: report the supported HDR type, read and toggle HDR, create a
 * detection task, and get or set its analysis result.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.hdr

import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants

interface IKMPHDREditor {


    /**
     * 返回hdr类型
     *
     * @return
     */
    fun getSupportHDRType(): AssetConstants.HDRType

    /**
     * 是否开启 HDR
     *
     * @return
     */
    fun isHDROn(): Boolean

    /**
     * 图片是否开启hdr
     * * *
     * @param isOn
     */
    fun setHDROn(isOn: Boolean)


    /**
     * create
     */
    fun createHDRDetectTask(): IAnalyzeTask<HDRAnalyzeResult>?


    /**
     * 获取分析结果
     *
     * @return
     */
    fun getHDRAnalyzeResult(): HDRAnalyzeResult?

    fun setHDRAnalyzeResult(analyzeResult: HDRAnalyzeResult?)
}
