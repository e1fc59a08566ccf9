/*
 * Wraps the callback-based export-template request from ThemeTemplateNetworkManager in a suspend
 * function. The coroutine stays suspended until the callback fires, then resumes with the parsed
 * list on success or with null on any error result.
 */
package com.melsatra.inskmp.business.themetemplate.network

import com.melsatra.inskmp.business.themetemplate.data.TemplateData
import com.melsatra.inskmp.business.themetemplate.exportpage.KMPExportPageTemplateRequest
import com.melsatra.inskmp.business.themetemplate.utils.parseBusinessData
import com.melsatra.inskmp.network.model.ApiResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 模板网络请求实现层。
 *
 * 负责把 [ThemeTemplateNetworkManager] 的回调式 API 转为 suspend 函数，
 * 并在返回成功结果前对列表进行轻量业务解析。
 */
object NetworkThemeTemplateRepository {

    /**
     * 请求导出页模板列表。
     *
     * @param request KMPExportPageTemplateRequest 请求参数。
     * @return List<TemplateData>? 解析后的模板列表；失败返回 null。
     */
    suspend fun getExportTemplateItems(request: KMPExportPageTemplateRequest): List<TemplateData>? {
        return suspendCancellableCoroutine { continuation ->
            ThemeTemplateNetworkManager.getExportTemplateItems(request) { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val templateList = result.data
                        // The return value of parseBusinessData is discarded, so only its side
                        // effects on each item reach the caller; an empty success list resumes as
                        // an empty list, not null.
                        templateList.forEach { it.parseBusinessData() }
                        continuation.resume(templateList)
                    }
                    is ApiResult.Error -> continuation.resume(null)
                }
            }
        }
    }
}
