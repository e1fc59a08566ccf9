/*
 * Quality levels for choosing a work URL, plus a TIMELINE entry.
 */
package com.melsatra.inskmp.editsdk.work.type

enum class WorkUrlQualityType {
    HIGH,
    MIDDLE,
    LOW,
    /*移动端兼容传统调用*/
    TIMELINE
}
