/*
 * Builds a TemplateInfoV2 by running TemplateOriginalData through the default handler chain, which
 * shares one TemplateParseContext made from the template's id and type. The deprecated startParse
 * first decodes the item and rule JSON strings, wraps them with the path and project info, then
 * hands off to parse. Errors caught while decoding or running the chain are logged and replaced by
 * a fallback TemplateInfoV2.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template

import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.TemplateParseContext
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.TemplateParseHandlerFactory
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.ProjectInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateEffectData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateInfoV2
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateItemDataV2
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateOriginalData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.ITemplateParser
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.serialization.json.Json

/**
 * 增强型模板解析器
 */
class EnhancedTemplateParser : ITemplateParser<TemplateInfoV2> {
    
    /**
     * Every parse call asks this factory for a new chain, so calls do not share handlers.
     */
    private val handlerFactory = TemplateParseHandlerFactory

    @Deprecated("use parse()")
    suspend fun startParse(
        itemJsonStr: String,
        ruleJsonStr: String,
        templatePathInfo: TemplatePathInfo,
        projectInfo: ProjectInfo,
    ): TemplateInfoV2 {
        return try {
            // Lenient parsing that ignores unknown keys lets JSON with extra fields still decode.
            val json = Json {
                isLenient = true
                ignoreUnknownKeys = true
            }
            val templateItemData: TemplateItemDataV2 = json.decodeFromString(TemplateItemDataV2.serializer(), itemJsonStr)
            val templateEffectData: TemplateEffectData =json.decodeFromString(TemplateEffectData.serializer(), ruleJsonStr)
            val originalData = TemplateOriginalData(templateItemData, templateEffectData, templatePathInfo, projectInfo)
            parse(originalData)
        } catch (e: Exception) {
            handleParseException(e)
        }
    }

    /**
     * 解析模板数据 - 新的统一入口
     */
    override suspend fun parse(originalData: TemplateOriginalData): TemplateInfoV2 {
        val context = TemplateParseContext.create(originalData.templateId, originalData.templateType)

        return try {
            // 创建处理链
            val handlerChain = handlerFactory.createDefaultHandlerChain()

            // 执行处理链
            val parseResult = handlerChain.handle(originalData, context)

            // This is set after the chain runs, so the item data's sticker list replaces any value
            // the handlers left.
            parseResult.templateInfo.stickerList = originalData.templateItemData.sticker_list

            parseResult.templateInfo
        } catch (e: Exception) {
            handleParseException(e)
        }
    }

    /**
     * 处理解析异常
     */
    private fun handleParseException(e: Exception): TemplateInfoV2 {
        LogUtil.e(
            "EnhancedTemplateParser", "handleParseException:" + e.message
        )
        // An id of -1 with the common type marks the fallback result.
        return TemplateInfoV2(
            -1L,
            TemplateType.COMMON.flag
        )
    }
}
