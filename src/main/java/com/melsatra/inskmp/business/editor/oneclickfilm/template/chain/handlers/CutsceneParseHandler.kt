/*
 * Fills the cut scene list of the template info when the template rule carries a transition, and
 * otherwise returns the context untouched. doParse checks canHandle, runs CutsceneParser on the
 * original data, writes the filtered result into the context's TemplateInfoV2 and returns a copy
 * of the context built with it. Any exception is recorded on the context as a CUTSCENE_PARSE_ERROR
 * instead of propagating.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.handlers

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.ErrorType
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.ParseError
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.TemplateParseContext
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.TemplateParseHandler
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateInfoV2
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateOriginalData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.cutscene.CutsceneParser

/**
 * 转场效果解析处理器
 */
class CutsceneParseHandler : TemplateParseHandler() {

    private val cutsceneParser = CutsceneParser()

    override suspend fun doParse(
        originalData: TemplateOriginalData,
        context: TemplateParseContext
    ): TemplateParseContext {
        try {
            if (!canHandle(originalData)) {
                return context
            }

            val cutScenes = cutsceneParser.parse(originalData)
            // apply changes the object already held by context.templateInfo, and that same object
            // is then handed to copy.
            val newTemplateInfo: TemplateInfoV2 = context.templateInfo.apply {
                // Keep only the Pair entries; a non-list result clears the cut scenes
                this.cutScenes = (cutScenes as? List<*>)?.filterIsInstance<Pair<Int, ICutScene>>()
            }
            return context.copy(newTemplateInfo)
        } catch (e: Exception) {
            // The caller gets back the same context it passed in, now carrying the error.
            context.addError(ParseError(ErrorType.CUTSCENE_PARSE_ERROR, "Failed to parse cutscene effects: ${e.message}", e))
            return context
        }
    }

    override fun canHandle(originalData: TemplateOriginalData): Boolean {
        return originalData.templateRule.transition != null
    }
}
