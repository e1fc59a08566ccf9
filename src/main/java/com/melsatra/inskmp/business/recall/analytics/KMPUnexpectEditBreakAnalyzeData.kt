package com.melsatra.inskmp.business.recall.analytics

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 未预期-中断编辑事件分析数据
 */
data class KMPUnexpectEditBreakAnalyzeData(
    /** 成片的ID，一个编辑任务下有多个成片work */
    val workList: List<IPairWorkV2>,
    /** 编辑会话id */
    val editSessionId: String? = null,
    /** 当前编辑进度 0-100 */
    val progress: Int,
    /** 中断原因(中断原因分支) -1.后台 0.返回 1.tab切换 2.页面销毁 */
    val breakReason: String,
    /** 中断触发方式(取消触发方式) -1.默认值 0.系统返回键 1.手机左上角 2.平板左上角 3.平板右上角 */
    val triggerMethod: String,
    /** 中断是返回-INS生成时长 */
    val insDurationMs: Long,
    /** 中断-错误码 */
    val errorCode: Int? = null,
    /** 中断-失败原因 */
    val reasonString: String? = null,
)
