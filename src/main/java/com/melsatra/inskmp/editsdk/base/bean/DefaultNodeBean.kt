/*
 * Holds a list of clip beans as one node, and getClipEditBeanList returns that list as is (empty
 * by default).
 */
package com.melsatra.inskmp.editsdk.base.bean

/**
 * 默认的节点数据实现类
 */
data class DefaultNodeBean<K: IClipEditBean>(
    var nodeClipEditBeanList: List<K> = emptyList(),
) : INodeEditBean {
    override fun getClipEditBeanList(): List<K> {
        return nodeClipEditBeanList
    }
}
