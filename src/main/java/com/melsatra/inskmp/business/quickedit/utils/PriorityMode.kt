/*
 * Declares three priority positions, BEFORE, MIDDLE and AFTER, with no attached values.
 */
package com.melsatra.inskmp.business.quickedit.utils

/**
 * 优先级模式
 * */
enum class PriorityMode {
    MIDDLE,

    BEFORE,

    AFTER
}
