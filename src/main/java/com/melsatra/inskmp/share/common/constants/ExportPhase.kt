package com.melsatra.inskmp.share.common.constants

/**
 * 导出阶断
 *
 * ExportPhase
 *
 */
enum class ExportPhase(val value: String) {

    /**
     * 导出输入阶断
     */
    BEFORE("before"),

    /**
     * 导出过程中阶断
     */
    DURING("during"),

    /**
     * 导出完成阶断
     */
    AFTER("after")

}
