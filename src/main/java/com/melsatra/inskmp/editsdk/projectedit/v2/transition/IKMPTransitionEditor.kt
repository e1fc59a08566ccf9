/*
 * Declares the editing contract for transitions addressed by integer clip or slot index,
 * exchanging ITransitionMetaData values in both directions; no behaviour is defined here, so each
 * implementation decides it.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.transition

/**
 * Several members return nullable results, so callers must handle null for the transition lists,
 * the deleted entry and the maximum duration.
 */
interface IKMPTransitionEditor {

    /**
     * 获取当前已应用的过渡配置
     */
    fun getCurrentAppliedTransitionList(): List<ITransitionMetaData>?

    fun getAllTransitionList() : List<ITransitionMetaData>?

    /**
     * 转场支持VR360（全景视频）
     */
    fun supportVR360Transition(clipIndex: Int): Boolean

    /**
     * 应用过渡配置
     */
    fun setTransition(index: Int, transitionData: ITransitionMetaData)
    /**
     * 应用全部过渡
     */
    fun applyAllTransition(transition: ITransitionMetaData)

    /**
     * 删除那个过渡
     */
    fun deleteTransition(index: Int): ITransitionMetaData?

    /**
     * restore
     */
    fun setTransitionMetaDataList(transitionMetaDataList: List<ITransitionMetaData>)
    /**
     * 获取某个片段前转场的最大可用时长
     */
    fun getMaxAvailableTransitionDurationInMsAt(clipIndex: Int): Double?
}
