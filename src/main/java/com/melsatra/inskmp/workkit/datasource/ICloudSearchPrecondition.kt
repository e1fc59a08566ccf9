/*
 * Declares a cloud search precondition check and a benefit refresh whose default does nothing.
 */
package com.melsatra.inskmp.workkit.datasource

interface ICloudSearchPrecondition {
    /**
     * 检查云端搜索的前置条件
     */
    fun check(): CloudSearchPreconditionResult

    /**
     * 更新权益信息
     *
     * @param callback 更新完成后的回调
     */
    fun updateBenefitInfo(callback: (() -> Unit)? = null) {
    }
}
