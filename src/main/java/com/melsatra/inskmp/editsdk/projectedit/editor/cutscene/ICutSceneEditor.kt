/*
 * Declares the contract for editing per-clip transitions addressed by clip index, alongside a
 * business-level transition list that can be read back or replaced as a whole.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.cutscene

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene

/**
 * Entries are addressed by clip index.
 */
interface ICutSceneEditor {
    /**
     * 业务层的转场类型
     */
    fun getBusinessCutSceneList(): List<ICutScene>

    /**
     * Replaces the whole business-level list at once; unlike setCutScene it takes no index.
     */
    fun setBusinessCutSceneList(list: List<ICutScene>)

    /**
     * 设置[index]位置片段的转场类型
     */
    fun setCutScene(index: Int, cutScene: ICutScene)

    /**
     * 删除[index]位置片段的转场类型
     */
    fun deleteCutScene(index: Int): ICutScene?

    /**
     * 将[cutScene]的转场类型应用到所有片段
     */
    fun applyAllCutScene(cutScene: ICutScene)

    /**
     * 指定位置的片段是否支持VR360转场
     */
    fun supportVR360Transition(clipIndex: Int): Boolean
}
