/*
 * Contract for cooling-shell detection. Callers check support, create the analysis task, and then
 * store or read its result. Task creation may return null when the editor lacks data.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell

import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

interface IKMPCoolingShellDetectEditor {

    fun createCoolingShellDetectTask(): IAnalyzeTask<CoolingShellDetectAnalyzeResult>?

    /**
     * 设置检测到的散热壳结果
     */
    fun setCoolingShellResult(result: CoolingShellDetectAnalyzeResult)

    /**
     * 获取检测到的散热壳结果
     */
    fun getCoolingShellDetectResult(): CoolingShellDetectAnalyzeResult?

    /**
     * 是否支持散热壳检测：
     * 菜单支持散热壳，且潜水壳未开启
     */
    fun supportCoolingShellDetect(): Boolean
}
