/*
 * Keeps a story node's editable clips, typed as KMPStoryClipEditBean, and hands them to
 * INodeEditBean callers as IClipEditBean.
 */
package com.melsatra.inskmp.business.story.data

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.INodeEditBean
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewSection
import com.melsatra.inskmp.editsdk.utils.generateUUID

data class KMPStoryNodeEditBean(
    var uuid: String = generateUUID(),
    var nodeClipEditBeanList: List<KMPStoryClipEditBean> = emptyList(),
    @Deprecated("multiViewInfoList该参数已经挪到了BasicNodeEditBean，上层因为数据库迁移不好做，先保留字段，在进入多轨草稿时才转换")
    var multiViewInfoList: List<MultiViewSection> = emptyList(),
) : INodeEditBean {
    /**
     * Returns the stored list itself, only widened to IClipEditBean.
     */
    override fun getClipEditBeanList(): List<IClipEditBean> = nodeClipEditBeanList

    companion object {
        /**
         * Yields a node with a new uuid and empty lists.
         */
        fun create() = KMPStoryNodeEditBean()
    }
}
