package com.melsatra.inskmp.business.recall.analytics

/**
 * 未预期-回传给云端错误，的数据
 */
data class KMPUnexpectEditSdkAnalyzeData(
    /** 编辑会话id */
    val editSessionId: String? = null,
    /** 需要生成apei素材的workCnt，客户自己统计--如果是3个就是3 */
    val needApeiWorkCnt: Int,
    /** -执行编辑任务任务总时长 */
    val taskTotalTimeMs: Long,
    /** -执行编辑任务错误码  errorCode == com.melsatra.magicbase.error.C.ThirdLevel */
    val taskErrorCode: Int,
    /** 只关注errorCode==0 */
    val errorWork: Any? = null,// mState == WorkStateV2.ERROR
)
