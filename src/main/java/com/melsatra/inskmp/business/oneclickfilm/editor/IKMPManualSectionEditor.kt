package com.melsatra.inskmp.business.oneclickfilm.editor

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData

/**
 * @Description: KMP手动Section编辑接口类
 */
interface IKMPManualSectionEditor {

    /**
     * 是否支持手动section
     */
    fun supportManualSection(): Boolean

    /**
     * 初始化手动Section
     * @param selectedClipIndex 选中的片段索引
     */
    fun initManualSection(selectedClipIndex: Int)

    /**
     * 写入数据进行生成
     * @param trimRange  裁剪区间
     * @param nodeId 依赖节点nodeID
     */
    fun addManualSectionNode(trimRange: Section, nodeId: String): Int

    /**
     * 以指定索引的节点为副本写入数据进行生成
     * @param copyNodeIndex 被复制的节点索引
     * @param trimRange  裁剪区间
     * @param nodeId 依赖节点nodeID
     */
    fun addManualSectionNode(copyNodeIndex: Int, trimRange: Section, nodeId: String): Int

    /**
     * The primary and secondary node lists are cached through separate calls, and each has its own
     * clear call.
     */
    fun cacheManualPrimaryDataList(nodeList: List<INodeEditMetaData>)

    fun cacheManualSecondaryNodeList(nodeList: List<INodeEditMetaData>)

    fun clearManualPrimaryDataCache()

    fun clearManualSecondaryNodeCache()

    fun hasManualSectionChange(): Boolean

    /**
     * Only the secondary cache has a restore call. The Boolean tells whether the restore happened.
     */
    fun restoreManualSecondaryCachedNodeList(): Boolean

}
