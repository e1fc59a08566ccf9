/*
 * Holds the TemplateInfoV2 for one template together with a mutable list of ParseErrors that
 * addError appends to. create builds a fresh context from a template id and type, with no errors.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.chain

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateInfoV2

/**
 * 解析上下文
 */
data class TemplateParseContext(
    val templateInfo: TemplateInfoV2,
    val errors: MutableList<ParseError> = mutableListOf()
) {
    /**
     * 添加错误信息
     */
    fun addError(error: ParseError) {
        // Errors keep arrival order, and duplicates are kept.
        errors.add(error)
    }

    companion object {
        /**
         * 创建新的解析上下文
         */
        fun create(templateId: Long, type: String): TemplateParseContext {
            return TemplateParseContext(
                templateInfo = TemplateInfoV2(templateId, type)
            )
        }
    }
}
