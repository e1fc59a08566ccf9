/*
 * Defines an edit item's data as its clip beans plus a basic bean. By default getNodeEditBeanList
 * wraps each clip bean in its own single-clip node.
 */
package com.melsatra.inskmp.editsdk.base.bean

import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean

/**
 * Edit SDK的业务数据接口
 * 不同编辑节点需要持有不同的业务数据，如果需要定制方法，需要业务层传递定制的类型IEditBean
 */
interface IEditBean {

    fun getClipEditBeanList(): List<IClipEditBean>

    /**
     * 获取与编辑项绑定的基础数据
     */
    fun getInsBasicEditBean(): BasicEditBean

    /**
     * 背景板等多源节点获取数据时需要以多个数据为单元去获取。单存数据场景，本方法不需实现
     */
    fun getNodeEditBeanList(): List<INodeEditBean> {
        // Example: clips [a, b] become two nodes, [a] and [b], keeping the order of
        // getClipEditBeanList.
        return getClipEditBeanList().map {
            DefaultNodeBean(
                nodeClipEditBeanList = listOf(it)
            )
        }
    }

}
