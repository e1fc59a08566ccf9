/*
 * Stores the preview data for one material and exposes it through the IEditBean interface, so it
 * can be handled like any other edit bean. The clip list is returned as the bean's clips, and node
 * beans come from the interface default. deepCopy builds a new bean with copied clips but keeps
 * the same basicEditBean object, first giving it a new uuid.
 */
package com.melsatra.inskmp.business.quickedit.data.bean

import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.IEditBean
import com.melsatra.inskmp.editsdk.base.bean.INodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 每一个 PreviewEditBean 都为每一个 Material 存一份预览信息
 */
data class PreviewEditBean(
    // id
    val id: String,
    // 作品 id
    var workId: String,
    // 素材id
    var materialId: String,
    // 一些基本信息
    var basicEditBean: BasicEditBean,
    // 该Material中的 preview clip 列表
    var previewClipEditBeans: List<PreviewClipEditBean>
) : IEditBean {
    override fun getInsBasicEditBean(): BasicEditBean = this.basicEditBean

    /**
     * Returns the stored list itself, not a copy.
     */
    override fun getClipEditBeanList(): List<IClipEditBean> {
        return this.previewClipEditBeans
    }

    /**
     * Adds no node beans of its own and defers to the interface default.
     */
    override fun getNodeEditBeanList(): List<INodeEditBean> {
        return super.getNodeEditBeanList()
    }

    fun deepCopy() : PreviewEditBean {
        // This changes the uuid on the existing object, so the source bean also gets the new uuid
        // and shares it with the copy.
        this.basicEditBean.uuid = generateUUID() // 每次都刷新 uuid
        return PreviewEditBean(
            this.id,
            this.workId,
            this.materialId,
            this.basicEditBean,
            this.previewClipEditBeans.map {
                // Each clip is copied through its own deepCopy.
                it.deepCopy()
            }
        )
    }

}
