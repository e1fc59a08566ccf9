package com.melsatra.inskmp.business.editor.oneclickfilm.template.chain

/**
 * 解析错误信息
 */
data class ParseError(
    val type: ErrorType,
    val message: String,
    val cause: Throwable? = null
)
