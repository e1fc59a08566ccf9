/*
 * Base for a chain of template parse steps. handle runs this handler's doParse, then passes the
 * same original data and the returned context to the next handler. Each step therefore sees the
 * context produced by the step before, and the last handler's context is the chain's result.
 * setNext links the handlers.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.chain

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateOriginalData

/**
 * 模板解析处理器基类
 */
abstract class TemplateParseHandler {
    /**
     * A null value marks this handler as the end of the chain.
     */
    private var nextHandler: TemplateParseHandler? = null

    /**
     * 设置下一个处理器
     */
    fun setNext(handler: TemplateParseHandler): TemplateParseHandler {
        nextHandler = handler
        // Returning the argument rather than this lets a.setNext(b).setNext(c) link a, then b,
        // then c.
        return handler
    }

    /**
     * 处理解析请求
     */
    suspend fun handle(
        originalData: TemplateOriginalData,
        context: TemplateParseContext
    ): TemplateParseContext {
        val newContext = doParse(originalData, context)
        
        // 如果有下一个处理器，继续传递
        return nextHandler?.handle(originalData, newContext) ?: newContext
    }

    /**
     * 具体的解析逻辑
     * 每个子类实现自己的解析规则
     */
    protected abstract suspend fun doParse(
        originalData: TemplateOriginalData,
        context: TemplateParseContext
    ): TemplateParseContext

    /**
     * 检查是否可以处理该数据
     * 由子类实现处理条件判断
     */
    protected abstract fun canHandle(originalData: TemplateOriginalData): Boolean
}
