package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe

import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.ApeiViewFrameAnalyzeResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

/**
 * 封装视角帧分析任务
 */
interface IKMPApeiViewFrameTaskEditor {

    /**
     * 先配置好资源，再使用
     */
    fun createApeiViewFrameTask(

    ): IAnalyzeTask<ApeiViewFrameAnalyzeResult>?

    /**
     * Default result; it is non-null like apeiViewFrameResult, so neither needs a null check.
     */
    val apeiViewFrameResultDefault: ApeiViewFrameAnalyzeResult

    /** 当前结果。 */
    var apeiViewFrameResult: ApeiViewFrameAnalyzeResult

    /**
     * 是否支持 视角帧 分析
     */
    fun supportApeiViewFrameAnalyze(): Boolean
}
