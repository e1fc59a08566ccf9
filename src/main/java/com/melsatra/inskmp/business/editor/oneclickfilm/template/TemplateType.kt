package com.melsatra.inskmp.business.editor.oneclickfilm.template

/**
 * 模板类型
 */
enum class TemplateType(val flag: String) {
    /** 全民模板 */
    COMMON("common"),
    /** 任意卡点模板 */
    BEAT("beat"),
    /** UGC模板 */
    UGC("ugc")
}
