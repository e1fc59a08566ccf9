package com.melsatra.inskmp.editsdk.projectedit.editor.node

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

/**
 * node editor interface
 */
interface IKMPNodeEditor {

    /**
     * 从某个索引开始添加 node
     * @param index 指定索引位置，0≤index,index≤list.size
     */
    fun addNode(index: Int, node: IClipEditMetaData)

    /**
     * 拷贝指定 node
     * @param index 指定索引位置，0≤index≤list.size-1
     */
    fun copyNode(index: Int): IClipEditMetaData?

    /**
     * 删除指定 node
     * @param index 指定索引位置，0≤index≤list.size-1
     */
    fun removeNode(index: Int)

}
