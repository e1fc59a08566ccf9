/*
 * Decides whether a clip qualifies for cooling-shell detection, creates the detection task from
 * the base editor's work and the dependency's offset type, and serves the result. A result stored
 * through setCoolingShellResult takes precedence. Otherwise the getter reads the cached result of
 * the last created task, so it returns null until a result is set or a task exists.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell

import com.melsatra.inskmp.editsdk.base.editor.task.BaseTaskDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.foundation.log.LogUtil

class CoolingShellDetectEditor :
    BaseTaskDefaultConfigClipEditor<IKMPCoolingShellDetectEditDependency, CoolingShellDetectAnalyzeResult>(),
    IKMPCoolingShellDetectEditor {

    companion object {
        private const val TAG = "CoolingShellDetectEditor"
    }

    override fun createCoolingShellDetectTask(): IAnalyzeTask<CoolingShellDetectAnalyzeResult>? {
        // Both work and dependency must be set. If either is missing the method returns null and
        // leaves any earlier task in the task field.
        val w = work ?: return null
        val d = dependency ?: return null
        task =
            taskCreator.createCoolingShellDetectTask(w, d.offsetType)
        return task
    }

    override fun setCoolingShellResult(result: CoolingShellDetectAnalyzeResult) {
        this.analyzeResult = result
    }

    override fun getCoolingShellDetectResult(): CoolingShellDetectAnalyzeResult? {
        return analyzeResult ?: task?.getCachedResult()
    }

    override fun supportCoolingShellDetect(): Boolean {
        val d = dependency ?: return false

        val menuSupportCoolingShell =
            d.getSupportAccessoriesList().any { it == CameraAccessoriesType.COOLING_SHELL }

        val offNormalOffsetList = listOf(
            CameraAccessoriesType.DIVING_WATER_SHELL,
            CameraAccessoriesType.DIVING_WATER_PRO,
            CameraAccessoriesType.DIVING_AIR_SHELL,
            CameraAccessoriesType.DIVING_AIR_PRO,
            CameraAccessoriesType.DIVING_INVISIBLE_AIR,
            CameraAccessoriesType.DIVING_INVISIBLE_WATER
        )
        // Any one of these diving offsets being on blocks detection even when the menu lists the
        // cooling shell; e.g. menu support true with DIVING_AIR_PRO on gives true && !true =
        // false.
        val offsetOn = offNormalOffsetList.any { d.isAccessoriesOffsetOn(it) }
        // 1、支持菜单的 “散热壳”才进行检测
        // 2、潜水壳开启时不进行检测
        LogUtil.i(
            TAG,
            "散热壳支持检测：menu 支持---$menuSupportCoolingShell, 潜水壳开关为--$offsetOn"
        )
        return menuSupportCoolingShell && !offsetOn
    }
}
