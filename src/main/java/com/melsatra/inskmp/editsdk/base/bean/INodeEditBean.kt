package com.melsatra.inskmp.editsdk.base.bean

/**
 * 编辑的节点Node数据接口
 * 如果有节点级别的数据，比如背景板的bg逻辑本身需要满足多个轨道的德父子层级关系，因此背景板的数据属于节点级别数据
 * 一般节点级别数据可作为子级数据和单个剪辑数据有更多的预处理业务逻辑
 */
interface INodeEditBean {

    /**
     * 一个节点持有的剪辑ClipBean数组
     */
    fun getClipEditBeanList(): List<IClipEditBean>

}
