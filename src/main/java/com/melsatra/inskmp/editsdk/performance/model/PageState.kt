/*
 * Page lifecycle states, each paired with a lowercase string value.
 */
package com.melsatra.inskmp.editsdk.performance.model

/**
 * 页面状态
 */
enum class PageState(val value: String) {
    NONE("none"),
    ENTERING("entering"),
    ACTIVE("active"),
    BACKGROUND("background"),
    EXITING("exiting")
}
