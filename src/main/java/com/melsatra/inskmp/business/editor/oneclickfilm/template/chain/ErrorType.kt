/*
 * Categories a ParseError is tagged with: fixed clip, effect or font, cutscene, and unknown.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.chain

/**
 * 错误类型
 */
enum class ErrorType {
    FIXED_CLIP_PARSE_ERROR,     // 固定片段解析错误
    MEISHE_PARSE_ERROR,         // 美摄特效/字体解析错误
    CUTSCENE_PARSE_ERROR,       // 分镜解析错误
    UNKNOWN_ERROR               // 未知错误
}
