/*
 * Builds the default parse chain: cutscene, then MeisheParseHandler, then fixed clips. It returns
 * the head, so one handle call runs all three steps in that order.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.chain

import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.handlers.CutsceneParseHandler
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.handlers.FixedClipParseHandler
import com.melsatra.inskmp.business.editor.oneclickfilm.template.chain.handlers.MeisheParseHandler

/**
 * 处理器工厂
 */
object TemplateParseHandlerFactory {
    /**
     * 创建默认的解析处理链
     */
    fun createDefaultHandlerChain(): TemplateParseHandler {
        // Every call creates new handler instances, so separate chains never share links.
        val cutsceneHandler = CutsceneParseHandler()
        val meisheHandler = MeisheParseHandler()
        val fixedClipHandler = FixedClipParseHandler()
        
        // 构建责任链：分镜 -> 美摄 -> 片段
        cutsceneHandler.setNext(meisheHandler).setNext(fixedClipHandler)
        
        // Returning any handler other than the head would skip the steps before it.
        return cutsceneHandler
    }
}
