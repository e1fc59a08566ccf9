package com.melsatra.inskmp.business.recall.ambient.usecase

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.KMPTemplate
import com.melsatra.inskmp.business.task.hybridedit.HybridEditSuccessResult
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmStruct

/**
 * 自然日回忆剪辑返回结果
 */
sealed class AmbientMemoryResult {

    /**
     * 成功：携带剪辑结果和最终应用的模板/音乐
     */
    data class Success(
        val hybridResult: HybridEditSuccessResult,
        val appliedTemplate: KMPTemplate?,
        val appliedBgm: BgmStruct?,
        val filmPath: String = "",
    ) : AmbientMemoryResult()

    /**
     * 失败：携带错误码和错误信息
     */
    data class Error(
        val errorCode: Int,
        val message: String,
        val cause: Throwable? = null,
    ) : AmbientMemoryResult()

    /** 已取消 */
    object Cancelled : AmbientMemoryResult()
}
