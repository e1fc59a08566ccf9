/*
 * Contract for a node's edit state: its clip metadata list, multi-view sections, a content key,
 * node observers, overriding from another node, and copying; as an IEditNotifier it also offers
 * batched change notification.
 */
package com.melsatra.inskmp.editsdk.nodeedit

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewSection
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier

interface INodeEditMetaData : IEditNotifier {

    val basicNodeEditBean: BasicNodeEditBean

    val clipEditMetaDataListValue: List<IClipEditMetaData>

    fun setClipEditMetaDataListValue(list: List<IClipEditMetaData>)

    val identicalKey: String

    /**
     * 多视图分段列表
     */
    var multiViewSectionListValue: List<MultiViewSection>

    fun observeNode(observer: INodeEditObserver)

    fun override(nodeEditMetaData: INodeEditMetaData)

    fun removeNodeObserver(observer: INodeEditObserver)

    /**
     * 获取一个副本
     */
    fun copy(): BasicNodeEditMetaData

}
