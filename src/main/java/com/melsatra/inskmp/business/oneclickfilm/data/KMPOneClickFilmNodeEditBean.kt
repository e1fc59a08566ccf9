/*
 * Holds one film node as an ordered clip list plus multi-view entries, exposed to the edit SDK as
 * an INodeEditBean.
 */
package com.melsatra.inskmp.business.oneclickfilm.data

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateClipType
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.MultiView
import com.melsatra.inskmp.editsdk.base.bean.IClipEditBean
import com.melsatra.inskmp.editsdk.base.bean.INodeEditBean
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * Each new instance gets a fresh uuid unless one is passed, and copy() keeps the uuid.
 */
data class KMPOneClickFilmNodeEditBean(
    var uuid: String = generateUUID(),
    var clipBeanList: List<KMPOneClickFilmClipEditBean> = emptyList(),
    var multiViewInfoList: List<MultiView> = emptyList()
) : INodeEditBean {

    override fun getClipEditBeanList(): List<IClipEditBean> = clipBeanList

    companion object {
        fun create() = KMPOneClickFilmNodeEditBean()

        fun create(clipBeanList: List<KMPOneClickFilmClipEditBean>) = KMPOneClickFilmNodeEditBean(
            clipBeanList = clipBeanList
        )
    }

    /**
     * The first clip counts as the main clip, and an empty list gives null.
     */
    val mainClipEditBean: KMPOneClickFilmClipEditBean?
        get() = clipBeanList.getOrNull(0)

    /**
     * Falls back to COMMON when there is no clip.
     */
    val clipType: TemplateClipType
        get() = mainClipEditBean?.nodeType ?: TemplateClipType.COMMON
}
