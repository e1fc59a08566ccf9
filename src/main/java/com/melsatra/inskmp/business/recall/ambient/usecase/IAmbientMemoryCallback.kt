/*
 * Receives progress, stage, material, completion, error and cancellation events from an ambient
 * memory edit; implementers must supply onProgress, onFilmReady and onError, and the other
 * callbacks default to no-ops.
 */
package com.melsatra.inskmp.business.recall.ambient.usecase

interface IAmbientMemoryCallback {
    /**
     * 进度回调
     */
    fun onProgress(progress: Double)

    /**
     * 逐作业状态更新回调，默认空实现。
     */
    fun onStageUpdate(materialId: String, algoId: String, status: String, origin: String) {}

    /**
     * 成片完成回调
     */
    fun onFilmReady(result: AmbientMemoryResult.Success)

    /**
     * 失败回调
     */
    fun onError(error: AmbientMemoryResult.Error)

    /**
     * 素材准备完成回调，默认空实现。
     */
    fun onMaterialReady(materialId: String) {}

    /**
     * 任务被取消时调用，默认空实现。
     */
    fun onCancelled() {}
}
