/*
 * Decides whether protector detection applies to a work, builds the detection task and exposes its
 * result. The built task is kept in the shared task field. The result getter reads analyzeResult
 * first and then falls back to that task's cached result, so a cached result can only appear after
 * a task has been created.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector

import com.melsatra.inskmp.editsdk.base.editor.task.BaseTaskDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.work.v2.offsetState

class KMPProtectOffsetDetectEditor :
    BaseTaskDefaultConfigClipEditor<IKMPProtectOffsetDetectEditDependency, ProtectOffsetAnalyzeResult>(),
    IKMPProtectOffsetDetectEditor {

    /**
     * Returns null when work or dependency is missing, and any earlier task stays in place. A call
     * without an argument uses the interface default of true.
     */
    override fun createProtectOffsetDetectTask(skipAutoOffsetCheck: Boolean): IAnalyzeTask<ProtectOffsetAnalyzeResult>? {
        val work = work ?: return null
        val dependency = dependency ?: return null
        val task = taskCreator.createProtectOffsetDetectTask(
            work = work,
            curOffsetType = dependency.offsetType,
            skipAutoOffsetCheck = skipAutoOffsetCheck
        )
        // Stored so that protectOffsetAnalyzeResult can fall back to this task's cached result.
        this.task = task
        return this.task
    }

    override var protectOffsetAnalyzeResult: ProtectOffsetAnalyzeResult?
        get() {
            // 尝试直接从分析结果中获取
            analyzeResult?.let {
                return it
            }
            // 尝试从任务结果中获取
            return task?.getCachedResult()
        }
        set(value) {
            // Only writes analyzeResult, so assigning null does not clear the result: the getter
            // then returns the task's cached result.
            analyzeResult = value
        }

    /**
     * False when there is no work. Otherwise true only if the work has an offset, its offsetState
     * is one of the listed values, and the dependency supports at least one protector or
     * water-shell accessory.
     */
    override fun supportProtectOffsetDetect(): Boolean {
        val work = work ?: return false
        // Only these offset states allow protector detection
        return work.hasOffset() && listOf(0, 5, 4, 6, 3, 10).contains(work.offsetState)
                && (supportAccessoriesProtectOptions() || supportAccessoriesWaterShellOptions())
    }


    /**
     * False when the dependency or its accessory list is null, or when none of the listed
     * protector types is present.
     */
    private fun supportAccessoriesProtectOptions(): Boolean {
        return dependency?.getSupportAccessoriesList()?.any {
            it == CameraAccessoriesType.PROTECTOR_ADHERE
                    || it == CameraAccessoriesType.PROTECTOR_FASTEN
                    || it == CameraAccessoriesType.PROTECT_A
                    || it == CameraAccessoriesType.PROTECT_S
                    || it == CameraAccessoriesType.PROTECT_AS_AVERAGE
        } ?: false
    }

    private fun supportAccessoriesWaterShellOptions(): Boolean {
        return dependency?.getSupportAccessoriesList()?.any {
            it == CameraAccessoriesType.WATER_PROOF
                    || it == CameraAccessoriesType.DIVING_INVISIBLE_WATER
                    || it == CameraAccessoriesType.DIVING_WATER_SHELL
                    || it == CameraAccessoriesType.DIVING_AIR_SHELL
                    || it == CameraAccessoriesType.DIVING_WATER_PRO
        } ?: false
    }

}
