/*
 * Declares a suspending service that turns a batch of editable file info into extra parameters for
 * memory pushes.
 */
package com.melsatra.inskmp.business.recall.analyser

import com.melsatra.inskmp.business.recall.data.MemoryPushExParams
import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoListKmp

/**
 * 【生成辅助】服务返回的辅助数据
 *
 * 输入：[brief] — 一批可编辑资料。
 *
 * 输出：[MemoryPushExParams]
 */
interface IMemoryPushAnalyser {

    suspend fun getPushData(brief: EditFileInfoListKmp): MemoryPushExParams
}
